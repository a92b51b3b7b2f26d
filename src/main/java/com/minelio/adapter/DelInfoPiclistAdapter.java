/*
 * Shows a list of uploaded pictures as square thumbnails whose side is a fixed fraction of a given
 * width, and marks selected items with a highlight background. The constructor parses the login
 * config's system config JSON once and keeps its getArg2 value as a URL prefix. getView loads each
 * picture from that prefix, followed by the item's image path and the imageSize suffix. Selection
 * is read from each bean's isSelect on every bind, so callers change the beans and then ask the
 * adapter to redraw.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

public class DelInfoPiclistAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<WebMultiUserImageBean> list;
    private ViewHolder viewHolder;
    private int width = 0;
    private Context context;
    private String imgUrl;
    private String imageSize;

    /**
     * width is the basis for the thumbnail size, and imageSize is appended after each image path;
     * both stay fixed for the adapter's lifetime.
     */
    public DelInfoPiclistAdapter(Context context, List<WebMultiUserImageBean> list, int width, String imageSize) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.width = width;
        this.imageSize = imageSize;
        this.context = context;

        // The prefix is read only here, so later config changes don't reach an adapter that
        // already exists.
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_del_info_pic_list, null);
            viewHolder.item_del_info_pic_list_img = (ImageView) convertView.findViewById(R.id.item_del_info_pic_list_img);
            viewHolder.item_del_info_pic_list_rl = (RelativeLayout) convertView.findViewById(R.id.item_del_info_pic_list_rl);

            //设置控件的宽高 15/80
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.item_del_info_pic_list_img.getLayoutParams();
            // Multiplying before dividing keeps precision: a width of 1080 gives 1080 * 15 / 80 =
            // 202 px per side (202.5 truncated). This runs only on inflate, since a recycled view
            // already carries these params.
            layoutParams.width = width * 15 / 80;
            layoutParams.height = width * 15 / 80;
            viewHolder.item_del_info_pic_list_img.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //加载图片
        if (StringUtil.notEmpty(list.get(position))) {
            // Only a non-empty item starts a load, and the placeholder and error image are the
            // same default drawable.
            Glide.with(context).load(imgUrl + list.get(position).getImage() + imageSize).crossFade()
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .into(viewHolder.item_del_info_pic_list_img);
        } else {
            // The default is set directly so a recycled view doesn't keep the previous row's
            // picture.
            viewHolder.item_del_info_pic_list_img.setImageResource(R.drawable.def_img_bg);
        }

        // Both branches set a background, so a recycled view never keeps a highlight from another
        // row.
        if (list.get(position).isSelect()){
            viewHolder.item_del_info_pic_list_img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bitmap_on));
        }else{
            viewHolder.item_del_info_pic_list_img.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView item_del_info_pic_list_img;
        private RelativeLayout item_del_info_pic_list_rl;
    }
}
