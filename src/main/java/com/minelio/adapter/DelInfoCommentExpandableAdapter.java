/*
 * Adapts a list of comments to an expandable list: each top-level ImageCommentBean is a group row,
 * and the ImageCommentBeans in its getImageCommentList are its child rows. The constructor reads
 * the image server prefix from the stored login config and sets up one FinalBitmap loader that
 * group and child rows share for avatars. Each row type inflates its layout once, caches its views
 * in a holder on the view's tag, and rebinds text and avatar on every call. Tapping a group avatar
 * posts a message carrying the group position to the Handler supplied by the caller.
 */
package com.minelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ImageCommentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import in.srain.cube.image.CubeImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 评论
 */
public class DelInfoCommentExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Top-level comments; each one's getImageCommentList supplies its children, so counts and
     * lookups index into both levels of this list.
     */
    private List<ImageCommentBean> groups = null;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen width in pixels, read once when the adapter is created; avatar frame sizes scale from
     * it against a 720-pixel reference width.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    /**
     * Receives the message posted when a group avatar is tapped.
     */
    private Handler handler;

    // 远程图像路径
    private String imgUrl;

    /**
     * Avatar loader shared by every row; it is configured once, in the constructor.
     */
    private FinalBitmap fb;

    public DelInfoCommentExpandableAdapter(Context context,
                                  List<ImageCommentBean> groups, Handler handler) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.context = context;
        this.handler = handler;

        // imgUrl is getArg2 of the SystemConfigBean stored as JSON in the login config; avatar
        // paths from the beans are appended to it as plain strings.
        Gson gson = new Gson();
        imgUrl = gson.fromJson(
                ComUtilities.getLoginConfig(context).getSystemConfigBean(),
                SystemConfigBean.class).getArg2();

        fb = FinalBitmap.create(context);
        // Sets up to 10 loader threads and shows def_head while loading and on failure. The disk
        // cache is 1024 * 1024 * 100 = 104,857,600 bytes.
        fb.configBitmapLoadThreadSize(10);
        fb.configLoadingImage(R.drawable.def_head);
        fb.configLoadfailImage(R.drawable.def_head);
        fb.configRecycleImmediately(true);
        fb.configDiskCacheSize(1024 * 1024 * 100);
    }

    /**
     * Swaps in a new comment list without notifying the list view, so callers need to call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void setContacter(List<ImageCommentBean> groups){
        this.groups=groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the child from the group's own nested comment list, not from a flat list.
        return groups.get(groupPosition).getImageCommentList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @SuppressLint("NewApi")
    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the same two-level lookup as getChild.
        final ImageCommentBean imageCommentBean = (ImageCommentBean) groups
                .get(groupPosition).getImageCommentList()
                .get(childPosition);


        ChildHolder childHolder;
        // Only a freshly inflated row needs its views found and its avatar frame sized. A recycled
        // row keeps both and gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_del_info_comment_c,
                    null);
            childHolder = new ChildHolder();
            childHolder.item_del_info_comment_c_head = (CubeImageView) convertView
                    .findViewById(R.id.item_del_info_comment_c_head);
            childHolder.item_del_info_comment_c_content = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_c_content);
            childHolder.item_del_info_comment_c_name = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_c_name);
            childHolder.item_del_info_comment_c_time = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_c_time);
            childHolder.item_del_info_comment_c_head_rl = (RelativeLayout) convertView
                    .findViewById(R.id.item_del_info_comment_c_head_rl);

            ViewGroup.LayoutParams item_del_info_comment_c_head_rlp = childHolder.item_del_info_comment_c_head_rl
                    .getLayoutParams();
            // The frame side is 72/720 of the screen width plus 8dp in pixels. On a 1080-pixel
            // screen, 1080 * 72 / 720 = 108. Integer math truncates, so 1001 pixels give 72072 /
            // 720 = 100.
            item_del_info_comment_c_head_rlp.width = width * 72 / 720
                    + DpToPxUtils.dip2px(context, 8);
            item_del_info_comment_c_head_rlp.height = width * 72 / 720
                    + DpToPxUtils.dip2px(context, 8);

            childHolder.item_del_info_comment_c_head_rl
                    .setLayoutParams(item_del_info_comment_c_head_rlp);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Name, content and formatted time are set on every call, because a recycled row still
        // shows the previous comment.
        childHolder.item_del_info_comment_c_name.setText(imageCommentBean
                .getNickName());
        childHolder.item_del_info_comment_c_content.setText(imageCommentBean
                .getContent());
        childHolder.item_del_info_comment_c_time.setText(DateUtil
                .long2date(imageCommentBean.getCreateTime()));

        childHolder.item_del_info_comment_c_head_rl
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        // The URL is imgUrl + advatar, with advatarSize appended only when it is non-empty. An
        // empty advatar shows def_head instead, which replaces whatever image a recycled row was
        // showing.
        if (StringUtil.notEmpty(imageCommentBean.getAdvatar())) {
            if (StringUtil.notEmpty(imageCommentBean.getAdvatarSize())) {
                fb.display(childHolder.item_del_info_comment_c_head, imgUrl
                        + imageCommentBean.getAdvatar()
                        + imageCommentBean.getAdvatarSize());
            } else {
                fb.display(childHolder.item_del_info_comment_c_head, imgUrl
                        + imageCommentBean.getAdvatar());
            }

        } else {
            childHolder.item_del_info_comment_c_head
                    .setImageResource(R.drawable.def_head);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose nested list is empty shows no children.
        return groups.get(groupPosition).getImageCommentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // There is one group per top-level comment in the current list.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Uses the same inflate-once, tag-holder pattern as child rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_del_info_comment_g,
                    null);
            groupHolder = new GroupHolder();
            groupHolder.item_del_info_comment_g_head = (CubeImageView) convertView
                    .findViewById(R.id.item_del_info_comment_g_head);
            groupHolder.item_del_info_comment_g_content = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_g_content);
            groupHolder.item_del_info_comment_g_name = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_g_name);
            groupHolder.item_del_info_comment_g_time = (TextView) convertView
                    .findViewById(R.id.item_del_info_comment_g_time);
            groupHolder.item_del_info_comment_g_head_rl = (RelativeLayout) convertView
                    .findViewById(R.id.item_del_info_comment_g_head_rl);

            ViewGroup.LayoutParams item_del_info_comment_g_head_rlp = groupHolder.item_del_info_comment_g_head_rl
                    .getLayoutParams();
            // Sized the same way as the child avatar frame: 72/720 of the screen width plus 8dp.
            item_del_info_comment_g_head_rlp.width = width * 72 / 720
                    + DpToPxUtils.dip2px(context, 8);
            item_del_info_comment_g_head_rlp.height = width * 72 / 720
                    + DpToPxUtils.dip2px(context, 8);

            groupHolder.item_del_info_comment_g_head_rl
                    .setLayoutParams(item_del_info_comment_g_head_rlp);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // All values for the group row come from the top-level bean at groupPosition.
        groupHolder.item_del_info_comment_g_name.setText(groups.get(
                groupPosition).getNickName());
        groupHolder.item_del_info_comment_g_content.setText(groups.get(
                groupPosition).getContent());
        groupHolder.item_del_info_comment_g_time.setText(DateUtil
                .long2date(groups.get(groupPosition).getCreateTime()));

        // The listener is set on every bind so that it captures this row's groupPosition. If it
        // were set only at inflate time, a recycled row would report the position it was first
        // bound to.
        groupHolder.item_del_info_comment_g_head_rl
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends what = 7005 with the group index under the Bundle key "position".
                        // The receiver reads it through getData, not obj.
                        Message msg = new Message();
                        msg.what = 7005;
                        Bundle b = new Bundle();
                        b.putInt("position", groupPosition);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                });

        // Builds the avatar URL by the same rule as child rows: prefix, path, then the size suffix
        // only when non-empty.
        if (StringUtil.notEmpty(groups.get(groupPosition).getAdvatar())) {
            if (StringUtil.notEmpty(groups.get(groupPosition).getAdvatarSize())) {
                fb.display(groupHolder.item_del_info_comment_g_head, imgUrl
                        + groups.get(groupPosition).getAdvatar()
                        + groups.get(groupPosition).getAdvatarSize());
            } else {
                fb.display(groupHolder.item_del_info_comment_g_head, imgUrl
                        + groups.get(groupPosition).getAdvatar());
            }
        } else {
            groupHolder.item_del_info_comment_g_head
                    .setImageResource(R.drawable.def_head);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views so that getGroupView skips findViewById on recycled rows.
     */
    class GroupHolder {
        public CubeImageView item_del_info_comment_g_head;
        public TextView item_del_info_comment_g_content,
                item_del_info_comment_g_name, item_del_info_comment_g_time;
        public RelativeLayout item_del_info_comment_g_head_rl;
    }

    /**
     * Caches a child row's views, matching GroupHolder, for getChildView.
     */
    class ChildHolder {
        public CubeImageView item_del_info_comment_c_head;
        public TextView item_del_info_comment_c_content,
                item_del_info_comment_c_name, item_del_info_comment_c_time;
        public RelativeLayout item_del_info_comment_c_head_rl;
    }




}
