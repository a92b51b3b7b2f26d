/*
 * Supplies banner images for a gallery of adverts. Each image loads from the getArg2 prefix of the
 * login config's system config, followed by the advert's image path and size suffix. Banner size
 * depends on how many adverts there are when a view is inflated.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.AdvertListBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    Context mContext;
    private List<AdvertListBean> advertBeanList;
    private String imgUrl;
    /**
     * Screen width in pixels at construction, the basis for both banner sizes.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    /**
     * Shared across calls and holds only the view currently being bound.
     */
    private ViewHolder viewHolder;

    public GalleryAdapter(Context context, List<AdvertListBean> advertBeanList) {
        mContext = context;
        this.advertBeanList = advertBeanList;
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();
    }

    @Override
    public int getCount() {
        return advertBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return advertBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
            viewHolder.home_img = (ImageView) convertView.findViewById(R.id.home_img);
            ViewGroup.LayoutParams layoutParams = viewHolder.home_img.getLayoutParams();
            // Size is fixed on inflate from the list size at that moment, so recycled views keep
            // it if the list changes later. With more than one advert, a 1080 px width gives 1080
            // * 1019 / 1242 = 886 by 1080 * 509 / 1242 = 442. A single advert fills the width at
            // half its height, 1080 by 540.
            if (advertBeanList != null && advertBeanList.size() > 1) {
                layoutParams.width = width * 1019 / 1242;
                layoutParams.height = width * 509 / 1242;
            } else {
                layoutParams.width = width;
                layoutParams.height = width * 10 / 20;
            }
            viewHolder.home_img.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while building or starting the load is printed, and the view is returned
        // with whatever image it already had.
        try {
            Glide.with(mContext).load(imgUrl + advertBeanList.get(position).getImage() +
                    advertBeanList.get(position).getImageSize()).crossFade()
                    .error(mContext.getResources().getDrawable(R.drawable.def_adv))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.def_adv))
                    .into(viewHolder.home_img);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    public class ViewHolder {
        public ImageView home_img;
    }
}
