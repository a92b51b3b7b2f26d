/*
 * Binds SubParentingNewsListBean entries into rows built from the item_sub_parenting_news layout,
 * using only its image, time and first text view. The constructor keeps the image URL prefix from
 * the stored login config. getView reuses rows through the ViewHolder tag, loads each image from
 * that prefix plus the entry's path, and fills or hides the content and time.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SubParentingNewsListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class SubParentingNewslistAdapter extends BaseAdapter {

    private Context context;
    private List<SubParentingNewsListBean> list;
    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private String imgUrl;
    private Handler handler;

    /**
     * Gson parses the stored system config JSON, and its arg2 value is kept as the image URL
     * prefix; the parsed object must be non-null. The list is held by reference.
     */
    public SubParentingNewslistAdapter(Context context, List<SubParentingNewsListBean> list, Handler handler) {
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.handler = handler;
        this.context = context;
    }

    /**
     * Holds only the three views this adapter binds; getView never touches the layout's other
     * views.
     */
    public class ViewHolder {
        private ImageView sub_news_item_img1;
        private TextView sub_news_item_time, sub_news_item_tv1;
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
            convertView = mInflater.inflate(R.layout.item_sub_parenting_news, null);
            viewHolder.sub_news_item_img1 = (ImageView) convertView.findViewById(R.id.sub_news_item_img1);
            viewHolder.sub_news_item_time = (TextView) convertView.findViewById(R.id.sub_news_item_time);
            viewHolder.sub_news_item_tv1 = (TextView) convertView.findViewById(R.id.sub_news_item_tv1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (StringUtil.notEmpty(list.get(position).getImage())) {
            // def_img_bg shows while the image loads and when it fails, and it is set directly
            // when the entry has no image path.
            Glide.with(context).load(imgUrl + list.get(position).getImage()).error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(R.drawable.def_img_bg).into(viewHolder.sub_news_item_img1);
        } else {
            viewHolder.sub_news_item_img1.setImageResource(R.drawable.def_img_bg);
        }

        // Resized on every bind to a square whose side is half of what remains after subtracting
        // 24dp from the width. With a 1080 px screen and dip2px(context, 24) returning 72, the
        // image is 504 by 504 px.
        ViewGroup.LayoutParams layoutParams = viewHolder.sub_news_item_img1.getLayoutParams();
        layoutParams.width = (width - DpToPxUtils.dip2px(context, 24)) / 2;
        layoutParams.height = (width - DpToPxUtils.dip2px(context, 24)) / 2;

        viewHolder.sub_news_item_img1.setLayoutParams(layoutParams);

        if (StringUtil.notEmpty(list.get(position).getContent())) {
            viewHolder.sub_news_item_tv1.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_tv1.setText(list.get(position).getContent());
        } else {
            // Hidden and cleared, so a recycled row does not show the previous entry's content.
            viewHolder.sub_news_item_tv1.setVisibility(View.GONE);
            viewHolder.sub_news_item_tv1.setText("");
        }

        // 1.顶部 时间
        if (StringUtil.notEmpty(list.get(position).getCreateTime())) {
            viewHolder.sub_news_item_time.setText(DateUtil.long2dateNormal1(list.get(position).getCreateTime()));
        } else {
            // Cleared so a recycled row does not keep the previous entry's time.
            viewHolder.sub_news_item_time.setText("");
        }
        return convertView;
    }
}
