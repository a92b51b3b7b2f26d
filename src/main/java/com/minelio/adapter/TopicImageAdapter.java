/*
 * Feeds TopicImageBean entries to an AsymmetricGridView through its AsymmetricGridViewAdapter base
 * class, which obtains each cell from getActualView. A normal cell is a topic tile with a caption
 * and an image loaded from the configured prefix plus the bean's path and size suffix. A bean
 * flagged as last becomes a tile that shows a text label in place of the caption.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.TopicImageBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;
import com.minelio.view.AsymmetricGridView.widget.AsymmetricGridView;
import com.minelio.view.AsymmetricGridView.widget.AsymmetricGridViewAdapter;

import java.util.List;

public class TopicImageAdapter extends AsymmetricGridViewAdapter<TopicImageBean> {
    private List<TopicImageBean> list;
    private String imgUrl;

    /**
     * Passes the list to the base class and also keeps its own reference for getActualView; the
     * image URL prefix comes from arg2 of the stored system config, parsed with Gson.
     */
    public TopicImageAdapter(Context context, AsymmetricGridView listView, List<TopicImageBean> list) {
        super(context, listView, list);
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public class ViewHolder {
        public ImageView item_topic_iv;
        public TextView item_topic_tv, item_topic_tv_more;
    }

    private LayoutInflater mInflater;
    private ViewHolder viewHolder;

    @Override
    public View getActualView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so no state carries
        // over between cells; the holder is still stored as the tag.
        viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_topic, null);
        viewHolder.item_topic_iv = (ImageView) convertView.findViewById(R.id.item_topic_iv);
        viewHolder.item_topic_tv = (TextView) convertView.findViewById(R.id.item_topic_tv);
        viewHolder.item_topic_tv_more = (TextView) convertView.findViewById(R.id.item_topic_tv_more);
        convertView.setTag(viewHolder);
        // The last bean becomes a placeholder tile with the default image and no caption. Its
        // label is chosen by isNoMore: one text when it is true, another when it is false.
        if (list.get(position).isLast()) {
            viewHolder.item_topic_iv.setImageResource(R.drawable.def_img_bg);
            viewHolder.item_topic_tv.setVisibility(View.GONE);
            viewHolder.item_topic_tv_more.setVisibility(View.VISIBLE);
            if (list.get(position).isNoMore()) {
                viewHolder.item_topic_tv_more.setText("没有更多了");
            } else {
                viewHolder.item_topic_tv_more.setText("更多");
            }
        } else {
            viewHolder.item_topic_tv_more.setVisibility(View.GONE);
            viewHolder.item_topic_tv.setVisibility(View.VISIBLE);
            viewHolder.item_topic_tv.setText(list.get(position).getLittleTitle());
            // The image loads from prefix + path + size suffix; def_img_bg shows while loading, on
            // failure, and when the path is empty.
            if (StringUtil.notEmpty(list.get(position).getImage())) {
                Glide.with(context)
                        .load(imgUrl + list.get(position).getImage() + list.get(position).getImageSize())
                        .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                        .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                        .into(viewHolder.item_topic_iv);
            } else {
                viewHolder.item_topic_iv.setImageResource(R.drawable.def_img_bg);
            }
        }

        return convertView;
    }
}
