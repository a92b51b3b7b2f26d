/*
 * Supplies a gallery of WebMultiUserImageBean images, one ImageView per item. Each view is sized
 * from the width given to the constructor, at 1.2 times that width in height. Images load through
 * Glide from a URL made of the server prefix, the item's image path and the imageSize suffix.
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
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

public class DelInfoPicGalleryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<WebMultiUserImageBean> list;
    private int width = 0;
    //服务器地址
    private String imgUrl;
    /**
     * Suffix appended after each image path, letting the caller request a particular image size
     * from the server.
     */
    private String imageSize;
    /**
     * Holder for the row currently being bound; it is overwritten on every getView call.
     */
    private ViewHolder viewHolder;
    public DelInfoPicGalleryAdapter(Context context, List<WebMultiUserImageBean> list, int width, String imageSize) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.width = width;
        this.imageSize = imageSize;
        this.context = context;

        Gson gson = new Gson();
        // The server prefix is taken from the arg2 field of the system config JSON held in the
        // login config, once per adapter.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_del_info_pic_gallery, null);

            this.viewHolder.item_del_info_pic_gallery_img = (ImageView) convertView.findViewById(R.id.item_del_info_pic_gallery_img);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the image's parent in item_del_info_pic_gallery to be a
        // RelativeLayout. Sizing runs on every bind, so recycled views also get the current width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.item_del_info_pic_gallery_img.getLayoutParams();
        params.width = width;
        // Height is 12/10 of the width. A width of 300px gives 300*12/10 = 360px.
        params.height = width * 12 / 10;
        viewHolder.item_del_info_pic_gallery_img.setLayoutParams(params);

        // When StringUtil.notEmpty accepts the item, the image is loaded with def_img_bg as
        // placeholder and error image. Otherwise the placeholder is set directly, replacing any
        // image left from a recycled view.
        if (StringUtil.notEmpty(list.get(position))) {
            Glide.with(context).load(imgUrl + list.get(position).getImage() + imageSize).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(R.drawable.def_img_bg).into(viewHolder.item_del_info_pic_gallery_img);
        } else {
            viewHolder.item_del_info_pic_gallery_img.setImageResource(R.drawable.def_img_bg);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView item_del_info_pic_gallery_img;
    }
}
