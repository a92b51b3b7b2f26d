/*
 * Binds a list of ImageCommentBean entries to rows that each hold two layouts: one for the
 * logged-in user's own entries and one for everyone else's. getView shows one layout and hides the
 * other. It then switches on the entry's type (1 comment, 2 reply) and media type (1 text, 2
 * image) to fill either a text view or a Glide-loaded image. Replies get a coloured 回复-plus-name
 * line built by addClickablePart or addClickablePartMY. Taps and long presses are not handled
 * here. They become Messages carrying the row position, sent to the Handler passed to the
 * constructor. changeList only swaps the backing list reference.
 */
package com.minelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ImageCommentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class DelInfoCommentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<ImageCommentBean> list;
    /**
     * Compared with each entry's user id to choose the own-layout or other-layout half, and with
     * reply target ids to decide when to show 我 instead of a nickname.
     */
    private String userLoginId;
    /**
     * Server prefix that is joined in front of every comment image path before Glide loads it;
     * avatars do not use it because their URLs are loaded as given.
     */
    private String imgUrl;
    /**
     * Screen width in pixels, read once when the adapter is created and used to scale both avatar
     * views.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    /**
     * Receives every click and long-press message from the rows; the adapter never handles the
     * events itself.
     */
    private Handler handler;

    public DelInfoCommentAdapter(Context context, List<ImageCommentBean> list, Handler handler, String userLoginId) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.userLoginId = userLoginId;
        this.handler = handler;

        Gson gson = new Gson();
        // The system config is stored as a JSON string in the login config, and its arg2 field
        // becomes the image prefix. It is read only here, so a config change after construction is
        // not seen by this adapter.
        imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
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
        // The position doubles as the id, so ids follow list order and change when changeList
        // supplies a reordered list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder groupHolder;
        //获取当前item视图
        if (convertView == null) {
            // 根据布局文件item_del_info_comment_g.xml生成转换视图对象
            convertView = mInflater.inflate(R.layout.item_del_info_comment_g, null);

            // A holder is built only for freshly inflated rows; recycled rows reuse the one stored
            // in the tag at the end of this block.
            groupHolder = new ViewHolder();
            groupHolder.item_del_info_comment_g_other = (LinearLayout) convertView.findViewById(R.id.item_del_info_comment_g_other);
            groupHolder.item_del_info_comment_g_head = (ImageView) convertView.findViewById(R.id.item_del_info_comment_g_head);
            groupHolder.item_del_info_comment_g_img_bg = (RelativeLayout) convertView.findViewById(R.id.item_del_info_comment_g_img_bg);
            groupHolder.item_del_info_comment_g_img = (ImageView) convertView.findViewById(R.id.item_del_info_comment_g_img);
            groupHolder.item_del_info_comment_g_content = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_content);
            groupHolder.item_del_info_comment_g_time = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_time);
            groupHolder.item_del_info_comment_g_name = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_name);

            ViewGroup.LayoutParams params = groupHolder.item_del_info_comment_g_head.getLayoutParams();
            // Avatars scale as 72/720 of the screen width plus 8dp. On a 1080px screen that is
            // 1080*72/720 = 108px plus dip2px(8). Multiplying before dividing keeps the integer
            // result from truncating to 0.
            params.width = width * 72 / 720 + DpToPxUtils.dip2px(context, 8);
            params.height = width * 72 / 720 + DpToPxUtils.dip2px(context, 8);
            groupHolder.item_del_info_comment_g_head.setLayoutParams(params);

            groupHolder.item_del_info_comment_g_my = (LinearLayout) convertView.findViewById(R.id.item_del_info_comment_g_my);
            groupHolder.item_del_info_comment_g_my_head = (ImageView) convertView.findViewById(R.id.item_del_info_comment_g_my_head);
            groupHolder.item_del_info_comment_g_my_img_bg = (RelativeLayout) convertView.findViewById(R.id.item_del_info_comment_g_my_img_bg);
            groupHolder.item_del_info_comment_g_my_img = (ImageView) convertView.findViewById(R.id.item_del_info_comment_g_my_img);

            groupHolder.item_del_info_comment_g_my_content = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_my_content);
            groupHolder.item_del_info_comment_g_my_name = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_my_name);
            groupHolder.item_del_info_comment_g_my_time = (TextView) convertView.findViewById(R.id.item_del_info_comment_g_my_time);

            // The own-row avatar gets the same size as the other-row avatar so both halves line
            // up.
            ViewGroup.LayoutParams myparams = groupHolder.item_del_info_comment_g_my_head.getLayoutParams();
            myparams.width = width * 72 / 720 + DpToPxUtils.dip2px(context, 8);
            myparams.height = width * 72 / 720 + DpToPxUtils.dip2px(context, 8);
            groupHolder.item_del_info_comment_g_my_head.setLayoutParams(myparams);

            // Storing the holder lets the else branch skip every findViewById call when Android
            // passes back a recycled row.
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        // The entry's user id is dereferenced first, so each entry must carry a non-null user id.
        // Matching entries use the "my" half and the other half is hidden. Because rows are
        // recycled, both visibilities must be set on every bind.
        if (list.get(position).getUserLoginId().equals(userLoginId)) {
            groupHolder.item_del_info_comment_g_other.setVisibility(View.GONE);
            groupHolder.item_del_info_comment_g_my.setVisibility(View.VISIBLE);

            groupHolder.item_del_info_comment_g_my_time.setText(DateUtil.long2date(list.get(position).getCreateTime()));
            // Own rows are labelled 我. In the image-reply case below, this is replaced by the
            // reply line when the reply target is known.
            groupHolder.item_del_info_comment_g_my_name.setText("我");
            switch (list.get(position).getType()) {
                case 1://评论
                    switch (list.get(position).getMediaType()) {
                        case 1://文本
                            // Text and image views share one slot, so each case sets both
                            // visibilities. Otherwise a recycled row could still show the previous
                            // entry's image beside new text.
                            groupHolder.item_del_info_comment_g_my_content.setVisibility(View.VISIBLE);
                            groupHolder.item_del_info_comment_g_my_img_bg.setVisibility(View.GONE);

                            groupHolder.item_del_info_comment_g_my_content.setText(list.get(position).getContent());
                            break;
                        case 2://图片
                            groupHolder.item_del_info_comment_g_my_content.setVisibility(View.GONE);
                            groupHolder.item_del_info_comment_g_my_img_bg.setVisibility(View.VISIBLE);

                            // The comment image URL is the config prefix plus the entry's image
                            // path. def_img_bg is shown while loading and if the load fails.
                            Glide.with(context).load(imgUrl + list.get(position).getCommentImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(groupHolder.item_del_info_comment_g_my_img);
                            break;
                    }
                    break;
                case 2://回复
                    switch (list.get(position).getMediaType()) {
                        case 1://文本
                            groupHolder.item_del_info_comment_g_my_content.setVisibility(View.VISIBLE);
                            groupHolder.item_del_info_comment_g_my_img_bg.setVisibility(View.GONE);

                            // A reply only gets the coloured prefix when a reply nickname is
                            // present. If the reply target is the logged-in user, 我 replaces the
                            // nickname, giving 回复我 followed by the content.
                            if (StringUtil.notEmpty(list.get(position).getReplyNickName())) {
                                if (userLoginId.equals(list.get(position).getReplyUserId())) {
                                    SpannableStringBuilder builder = addClickablePart("回复", "我", list.get(position).getContent());
                                    groupHolder.item_del_info_comment_g_my_content.setText(builder, android.widget.TextView.BufferType.SPANNABLE);
                                } else {
                                    SpannableStringBuilder builder = addClickablePart("回复", list.get(position).getReplyNickName(), list.get(position).getContent());
                                    groupHolder.item_del_info_comment_g_my_content.setText(builder, android.widget.TextView.BufferType.SPANNABLE);
                                }
                            } else {
                                groupHolder.item_del_info_comment_g_my_content.setText(list.get(position).getContent());
                            }

                            break;
                        case 2://图片
                            // For an image reply, the reply line goes into the name view, because
                            // the content view is hidden. The text reads 我回复 followed by the
                            // target, or 我回复我 when replying to oneself. If the target is neither
                            // the user nor named, the name view keeps the 我 set above.
                            if (userLoginId.equals(list.get(position).getReplyUserId())) {
                                SpannableStringBuilder builder = addClickablePartMY("回复", "我", "我");
                                groupHolder.item_del_info_comment_g_my_name.setText(builder);
                            } else if (StringUtil.notEmpty(list.get(position).getReplyNickName())) {
                                SpannableStringBuilder builder = addClickablePartMY("回复", list.get(position).getReplyNickName(), "我");
                                groupHolder.item_del_info_comment_g_my_name.setText(builder);
                            }

                            groupHolder.item_del_info_comment_g_my_content.setVisibility(View.GONE);
                            groupHolder.item_del_info_comment_g_my_img_bg.setVisibility(View.VISIBLE);

                            Glide.with(context).load(imgUrl + list.get(position).getCommentImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(groupHolder.item_del_info_comment_g_my_img);
                            break;
                    }
                    break;
            }
            // Listeners are replaced on every bind so a recycled row reports the position it
            // currently shows, not the one it was created for. Message code 7008 marks an image
            // tap.
            groupHolder.item_del_info_comment_g_my_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 7008;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });
            // Code 7004 is sent on a long press of an own image. Returning false tells Android the
            // long press was not consumed.
            groupHolder.item_del_info_comment_g_my_img.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Message msg = new Message();
                    msg.what = 7004;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    return false;
                }
            });
            // Code 7005 is sent for an avatar tap. The other-user half sends the same code, so the
            // handler tells rows apart only by the position in the Bundle.
            groupHolder.item_del_info_comment_g_my_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 7005;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });

            //设置头像
            if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
                // With an avatar URL, Picasso loads it directly, without the image prefix.
                // getAdvatarSize does not change the request, since both branches issue the same
                // call.
                if (StringUtil.notEmpty(list.get(position).getAdvatarSize())) {
                    Picasso.with(context).load(list.get(position).getAdvatarUrl()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_my_head);
                } else {
                    Picasso.with(context).load(list.get(position).getAdvatarUrl()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_my_head);
                }
            } else {
                // Without an avatar URL, the bundled def_head drawable is loaded through Picasso,
                // so the view still gets a request that replaces any avatar left from a recycled
                // row.
                Picasso.with(context).load(R.drawable.def_head).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_my_head);
            }
        } else {
            // Entries from other users show the "other" half. Here the name view shows the
            // author's nickname, or a reply line for image replies, and the time view shows the
            // creation time.
            groupHolder.item_del_info_comment_g_other.setVisibility(View.VISIBLE);
            groupHolder.item_del_info_comment_g_my.setVisibility(View.GONE);

            groupHolder.item_del_info_comment_g_time.setText(DateUtil.long2date(list.get(position).getCreateTime()));
            switch (list.get(position).getType()) {
                case 1://评论
                    // A plain comment shows the author's nickname. The content slot then holds
                    // either the text or the prefixed image.
                    groupHolder.item_del_info_comment_g_name.setText(list.get(position).getNickName());
                    switch (list.get(position).getMediaType()) {
                        case 1://文本
                            groupHolder.item_del_info_comment_g_content.setVisibility(View.VISIBLE);
                            groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.GONE);

                            groupHolder.item_del_info_comment_g_content.setText(list.get(position).getContent());
                            break;
                        case 2://图片
                            groupHolder.item_del_info_comment_g_content.setVisibility(View.GONE);
                            groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.VISIBLE);

                            Glide.with(context).load(imgUrl + list.get(position).getCommentImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(groupHolder.item_del_info_comment_g_img);
                            break;
                    }
                    break;
                case 2://回复
                    // A reply with a known target nickname gets the 回复 styling. A reply without
                    // one falls through to the plain rendering further down.
                    if (StringUtil.notEmpty(list.get(position).getReplyNickName())) {
                        switch (list.get(position).getMediaType()) {
                            case 1://文本
                                if (userLoginId.equals(list.get(position).getUserLoginId())) {
                                    groupHolder.item_del_info_comment_g_name.setText("我");
                                } else {
                                    groupHolder.item_del_info_comment_g_name.setText(list.get(position).getNickName());
                                }

                                groupHolder.item_del_info_comment_g_content.setVisibility(View.VISIBLE);
                                groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.GONE);

                                // In text replies the prefix goes inside the content. For example,
                                // replying to Ann with hi gives 回复Annhi, with 回复 grey and Ann
                                // orange.
                                if (userLoginId.equals(list.get(position).getReplyUserId())) {
                                    SpannableStringBuilder builder = addClickablePart("回复", "我", list.get(position).getContent());
                                    groupHolder.item_del_info_comment_g_content.setText(builder, android.widget.TextView.BufferType.SPANNABLE);
                                } else {
                                    SpannableStringBuilder builder = addClickablePart("回复", list.get(position).getReplyNickName(), list.get(position).getContent());
                                    groupHolder.item_del_info_comment_g_content.setText(builder, android.widget.TextView.BufferType.SPANNABLE);
                                }

                                break;
                            case 2://图片
                                // In image replies the name view reads author, then 回复, then the
                                // target, or 我 when the target is the logged-in user. The image
                                // replaces the text.
                                if (userLoginId.equals(list.get(position).getReplyUserId())) {
                                    SpannableStringBuilder builder = addClickablePartMY("回复", "我", list.get(position).getNickName());
                                    groupHolder.item_del_info_comment_g_name.setText(builder);
                                } else {
                                    SpannableStringBuilder builder = addClickablePartMY("回复", list.get(position).getReplyNickName(), list.get(position).getNickName());
                                    groupHolder.item_del_info_comment_g_name.setText(builder);
                                }

                                groupHolder.item_del_info_comment_g_content.setVisibility(View.GONE);
                                groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.VISIBLE);

                                Glide.with(context).load(imgUrl + list.get(position).getCommentImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(groupHolder.item_del_info_comment_g_img);
                                break;
                        }
                    } else {
                        // Without a target nickname, a reply renders exactly like a plain comment:
                        // the author's name plus text or image.
                        groupHolder.item_del_info_comment_g_name.setText(list.get(position).getNickName());

                        switch (list.get(position).getMediaType()) {
                            case 1://文本
                                groupHolder.item_del_info_comment_g_content.setVisibility(View.VISIBLE);
                                groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.GONE);

                                groupHolder.item_del_info_comment_g_content.setText(list.get(position).getContent());
                                break;
                            case 2://图片
                                groupHolder.item_del_info_comment_g_content.setVisibility(View.GONE);
                                groupHolder.item_del_info_comment_g_img_bg.setVisibility(View.VISIBLE);

                                Glide.with(context).load(imgUrl + list.get(position).getCommentImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(groupHolder.item_del_info_comment_g_img);
                                break;
                        }
                    }
                    break;
            }
            // The other-user half registers only tap listeners: 7005 for the avatar and 7008 for
            // the image. No long-press message is sent for these rows.
            groupHolder.item_del_info_comment_g_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 7005;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });

            groupHolder.item_del_info_comment_g_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 7008;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });
            //设置头像
            if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
                if (StringUtil.notEmpty(list.get(position).getAdvatarSize())) {
                    // Same avatar rules as the own-row half: the URL as given if present,
                    // otherwise the bundled def_head.
                    Picasso.with(context).load(list.get(position).getAdvatarUrl()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_head);
                } else {
                    Picasso.with(context).load(list.get(position).getAdvatarUrl()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_head);
                }
            } else {
                Picasso.with(context).load(R.drawable.def_head).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(groupHolder.item_del_info_comment_g_head);
            }
        }
        // The same row view is returned whichever half was shown; visibility alone decides which
        // one the user sees.
        return convertView;
    }

    /**
     * 重新加载最新的数据
     */
    public void changeList(List<ImageCommentBean> l) {
        // Only the reference changes. The list view is not refreshed until the caller notifies the
        // adapter, and getCount reads the new list from then on.
        list = l;
    }

    /**
     * Holds the views of both halves of one row, so binding only needs to pick the half and fill
     * it.
     */
    public class ViewHolder {
        private LinearLayout item_del_info_comment_g_other;
        private ImageView item_del_info_comment_g_head;
        private RelativeLayout item_del_info_comment_g_img_bg;
        private ImageView item_del_info_comment_g_img;
        private TextView item_del_info_comment_g_content;
        private TextView item_del_info_comment_g_time;
        private TextView item_del_info_comment_g_name;
        private LinearLayout item_del_info_comment_g_my;
        private ImageView item_del_info_comment_g_my_head;
        private RelativeLayout item_del_info_comment_g_my_img_bg;
        private ImageView item_del_info_comment_g_my_img;
        private TextView item_del_info_comment_g_my_content;
        private TextView item_del_info_comment_g_my_name;
        private TextView item_del_info_comment_g_my_time;
    }

    /**
     * Builds huifu followed by name followed by content, with huifu grey, name orange and content
     * unstyled. With name Ann, the grey span covers 0–2 and the orange span covers 2–5.
     */
    private SpannableStringBuilder addClickablePart(String huifu, String name, String content) {

        final SpannableString spanStr = new SpannableString("");
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);

        ssb.append(huifu);

        // Both spans are ClickableSpans, but their onClick bodies are empty. Only updateDrawState
        // matters: it sets the colour and removes the underline.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque grey #666666 for the 回复 word.
                ds.setColor(Color.argb(0xff, 0x66, 0x66, 0x66));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 0, huifu.length(), 0);

        ssb.append(name);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque orange #FF7000 for the name.
                ds.setColor(Color.argb(0xff, 0xff, 0x70, 0x00));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };

        // The name span starts at index 2, so it lines up only when huifu is two characters long.
        // That holds for the 回复 literal that every caller passes.
        ssb.setSpan(clickableSpan, 2, name.length() + 2, 0);

        // Content is appended after the last span, so it inherits no colour.
        ssb.append(content);

        return ssb;
    }

    /**
     * Builds content, then huifu, then name, so the unstyled part comes first. For example,
     * content 我 and name Ann give 我回复Ann: grey over 1–3 and orange over 3–6. Unlike
     * addClickablePart, all offsets are computed from the actual lengths.
     */
    private SpannableStringBuilder addClickablePartMY(String huifu, String name, String content) {

        final SpannableString spanStr = new SpannableString(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);

        ssb.append(huifu);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xff, 0x66, 0x66, 0x66));
                ds.setUnderlineText(false);    //去掉下划线
            }
        }, content.length(), content.length() + huifu.length(), 0);

        ssb.append(name);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xff, 0xff, 0x70, 0x00));
                ds.setUnderlineText(false);    //去掉下划线
            }
        }, content.length() + huifu.length(), content.length() + huifu.length() + name.length(), 0);

        return ssb;
    }
}
