/*
 * Binds MessageListBean system notices into rows that show a push time, the content and an
 * optional picture. The constructor keeps the image URL prefix parsed from the stored login
 * config. getView reuses rows through the ViewHolder tag. When a notice's content ends with the
 * five-character detail marker, getView passes it through addClickablePart so that the marker is
 * drawn orange. Pictures load from the prefix plus the notice's image path and size suffix.
 */
package com.minelio.adapter;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.MessageListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;

import java.util.List;

public class SystemNoticeAdapter extends BaseAdapter {

    public class ViewHolder {
        public TextView item_system_notice_name, item_system_notice_time, item_system_notice_content;
        public ImageView item_system_notice_pic;
        public LinearLayout item_system_notice_main;

    }

    private Context context;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private LayoutInflater mInflater;
    private List<MessageListBean> list;
    private ViewHolder viewHolder;
    private String imgUrl;

    /**
     * The stored system config JSON must parse to a non-null object, because arg2 is read from it
     * directly; the list is kept by reference.
     */
    public SystemNoticeAdapter(Context context, List<MessageListBean> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(),
                SystemConfigBean.class);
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
            convertView = mInflater.inflate(R.layout.item_system_notice, null);
            viewHolder.item_system_notice_main = (LinearLayout) convertView.findViewById(R.id.item_system_notice_main);
            viewHolder.item_system_notice_pic = (ImageView) convertView.findViewById(R.id.item_system_notice_pic);
            viewHolder.item_system_notice_name = (TextView) convertView.findViewById(R.id.item_system_notice_name);
            viewHolder.item_system_notice_time = (TextView) convertView.findViewById(R.id.item_system_notice_time);
            viewHolder.item_system_notice_content = (TextView) convertView.findViewById(R.id.item_system_notice_content);

            // Picture height is set once, when the row is first inflated, to half the screen
            // width, and the width stays as the layout defines it. A 1080 px screen gives a height
            // of 540 px.
            ViewGroup.LayoutParams layoutParams1 = viewHolder.item_system_notice_pic.getLayoutParams();
            layoutParams1.height = width / 2;
            viewHolder.item_system_notice_pic.setLayoutParams(layoutParams1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every notice must carry content, because endsWith is called on it with no null check.
        viewHolder.item_system_notice_time.setText(DateUtil.long2date(list.get(position).getPushTime()));
        // Only content that ends with the marker gets the span. Other content is set as plain
        // text, which also replaces any span left on a recycled row.
        if (list.get(position).getContent().endsWith("查看详情>")) {
            viewHolder.item_system_notice_content.setText(addClickablePart(list.get(position).getContent()));
        } else {
            viewHolder.item_system_notice_content.setText(list.get(position).getContent());
        }
        if (StringUtil.notEmpty(list.get(position).getImage())) {
            viewHolder.item_system_notice_pic.setVisibility(View.VISIBLE);
            // The URL is prefix + image path + image size suffix, joined with no separator;
            // def_img_bg shows while the picture loads and when the load fails.
            Glide.with(context)
                    .load(imgUrl + list.get(position).getImage() + list.get(position).getImageSize())
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .into(viewHolder.item_system_notice_pic);
        } else {
            // Hidden when the notice has no image, and reset to the default so a recycled row does
            // not keep an earlier picture.
            viewHolder.item_system_notice_pic.setVisibility(View.GONE);
            viewHolder.item_system_notice_pic.setImageResource(R.drawable.def_img_bg);
        }

        return convertView;
    }

    /**
     * 将内容末尾的“查看详情>”标为橘色
     * 
     * @param content
     * @return
     */
    private SpannableStringBuilder addClickablePart(String content) {
        // Builds a spannable copy of the content, starting from an empty SpannableString. The span
        // covers the last five characters, the length of the marker: for content of 12 characters
        // it spans indices 7 to 12. Content shorter than five characters would give a negative
        // start, so getView passes only text already checked to end with the marker.
        SpannableString spanStr = new SpannableString("");
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        ssb.append(content);
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View arg0) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default clickable-span drawing, then overrides the color and removes
                // the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 255, 112, 0)); // 设置为橘色
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, content.length() - 5, content.length(), 0); // 只作用于末尾5个字符
        return ssb;
    }
}
