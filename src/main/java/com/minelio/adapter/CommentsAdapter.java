/*
 * Binds a list of CommentsListBean entries into rows from the item_comments layout, showing the
 * nickname, comment content, formatted creation time, avatar, an optional picture and a label
 * chosen by type. The constructor parses the system config JSON held in the login config into a
 * SystemConfigBean and keeps its arg2 value as the prefix for picture URLs, so that config must
 * already be stored before the adapter is built. Avatars load through Picasso and pictures through
 * Glide, both with default drawables as placeholders. Only a tap on the avatar posts a message,
 * 7005 with the row position, to the Handler.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.CommentsListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    private List<CommentsListBean> list;
    private Context context;
    private Handler handler;

    /**
     * Screen width is read once when the adapter is created and drives the picture size set on
     * each newly inflated row.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    /**
     * Prefix joined in front of each entry's image path and size suffix to form the picture URL.
     */
    private String imgUrl;

    public CommentsAdapter(Context context, List<CommentsListBean> list, Handler handler) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.handler = handler;
        this.context = context;
        Gson gson = new Gson();
        // Parsing happens once here rather than per row, so every row built by this adapter uses
        // the same prefix.
        SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_comments, null);
            viewHolder.item_comments_head = (SelectableRoundedImageView) convertView.findViewById(R.id.item_comments_head);
            viewHolder.item_comments_name = (TextView) convertView.findViewById(R.id.item_comments_name);
            viewHolder.item_comments_pic = (ImageView) convertView.findViewById(R.id.item_comments_pic);
            viewHolder.item_comments_text = (TextView) convertView.findViewById(R.id.item_comments_text);
            viewHolder.item_comments_comments = (TextView) convertView.findViewById(R.id.item_comments_comments);
            viewHolder.item_comments_time = (TextView) convertView.findViewById(R.id.item_comments_time);

            viewHolder.item_comments_head_rl = (RelativeLayout) convertView.findViewById(R.id.item_comments_head_rl);

            android.view.ViewGroup.LayoutParams localLayoutParams = viewHolder.item_comments_pic.getLayoutParams();
            // Multiplying before dividing keeps integer precision: a width of 1080 gives 21 * 1080
            // / 100 = 22680 / 100 = 226 px, whereas dividing first would give 10 * 21 = 210. The
            // square size is set only on inflation, and recycled rows keep it.
            localLayoutParams.width = 21 * width / 100;
            localLayoutParams.height = 21 * width / 100;

            viewHolder.item_comments_pic.setLayoutParams(localLayoutParams);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_comments_name.setText(list.get(position).getNickName());
        viewHolder.item_comments_comments.setText(list.get(position).getContent());
        // The raw createTime value is converted to display text by DateUtil.long2date.
        viewHolder.item_comments_time.setText(DateUtil.long2date(list.get(position).getCreateTime()));

        if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
            Picasso.with(context).load(list.get(position).getAdvatarUrl())
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.item_comments_head);
        } else {
            Picasso.with(context).load(R.drawable.def_head)
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.item_comments_head);
        }

        // The URL is plain concatenation of prefix, image path and getNewImageSize, with no
        // separator added between the parts.
        if (StringUtil.notEmpty(list.get(position).getImage())) {
            Glide.with(context)
                    .load(imgUrl + list.get(position).getImage() + list.get(position).getNewImageSize())
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .into(viewHolder.item_comments_pic);
        } else {
            // Glide.clear cancels any load still pending on this recycled view, so a late image
            // from an earlier entry cannot overwrite the default background set next.
            Glide.clear(viewHolder.item_comments_pic);
            viewHolder.item_comments_pic.setImageResource(R.drawable.def_img_bg);
        }

        // Type 2 gets its own label, while type 1 and any other value share the same label.
        switch (list.get(position).getType()) {
            case 1:
                viewHolder.item_comments_text.setText("评论了你");
                break;
            case 2:
                viewHolder.item_comments_text.setText("回复了你");
                break;
            default:
                viewHolder.item_comments_text.setText("评论了你");
                break;
        }

        // The listener is set again on each bind so the captured final position matches the entry
        // currently shown in the recycled row.
        viewHolder.item_comments_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message localMessage = new Message();
                localMessage.what = 7005;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                localMessage.setData(bundle);
                handler.sendMessage(localMessage);
            }

        });
        return convertView;
    }

    /**
     * Caches the row's views so they are looked up only once per inflated layout and found again
     * through the row's tag.
     */
    public class ViewHolder {

        public SelectableRoundedImageView item_comments_head;
        public TextView item_comments_name;
        public ImageView item_comments_pic;
        public TextView item_comments_text;
        public TextView item_comments_comments;
        public TextView item_comments_time;
        public RelativeLayout item_comments_head_rl;
    }

}
