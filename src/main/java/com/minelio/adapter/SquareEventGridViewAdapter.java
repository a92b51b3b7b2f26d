/*
 * Binds a grid of topic tiles, each a square image one third of the screen wide with a title under
 * it; an item flagged as last becomes a load-more tile instead. The constructor reads the image
 * prefix once: it is the arg2 value of the system config JSON stored in the login config. getView
 * joins that prefix with each item's image path and size suffix and hands the URL to Glide. Views
 * are recycled through a ViewHolder kept as the row's tag, so every branch of getView must reset
 * what an earlier item may have set on the reused views.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.TopicImageBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

/**
 * 主题
 *
 */
public class SquareEventGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound right now; it is reassigned on every getView call, so its
     * value only means something during that call.
     */
    private ViewHolder viewHolder;
    private List<TopicImageBean> list;
    /**
     * Screen width in pixels, read once when the adapter is built; later changes to the width are
     * not picked up.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private Context context;
    private String imgUrl;
    public SquareEventGridViewAdapter(Context context,List<TopicImageBean> list) {
        LoginConfig loginConfig =  ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        // The login config keeps the system config as a JSON string, so it is parsed here and only
        // its arg2 value is kept, as the prefix for every image path.
        SystemConfigBean systemConfigBean= gson.fromJson(loginConfig.getSystemConfigBean(),SystemConfigBean.class);
        imgUrl=systemConfigBean.getArg2();
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
            convertView = mInflater.inflate(R.layout.item_topic,null);
            viewHolder.item_topic_rl = (RelativeLayout) convertView.findViewById(R.id.item_topic_rl);
            viewHolder.item_topic_iv = (ImageView) convertView.findViewById(R.id.item_topic_iv);
            RelativeLayout.LayoutParams del_info_bodylp = (RelativeLayout.LayoutParams)viewHolder.item_topic_iv.getLayoutParams();
            // Tiles are square at a third of the screen width, e.g. 1080 px wide gives 360 x 360.
            // This is set only on inflation, and recycled views keep it.
            del_info_bodylp.width = width / 3;
            del_info_bodylp.height = width / 3;
            viewHolder.item_topic_iv.setLayoutParams(del_info_bodylp);
            viewHolder.item_topic_tv = (TextView) convertView.findViewById(R.id.item_topic_tv);
            viewHolder.item_topic_tv_more = (TextView) convertView.findViewById(R.id.item_topic_tv_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A last-flagged item is a footer. Its label shows the end-of-list text when nothing more
        // exists, "loading" while a refresh runs, and a tap-to-load-more prompt otherwise.
        if(list.get(position).isLast()){
            // Clearing cancels any Glide request still bound to this recycled view, so a late
            // image cannot replace the default background.
            Glide.clear(viewHolder.item_topic_iv);
            viewHolder.item_topic_iv.setImageResource(R.drawable.def_topic_bg);
            if(list.get(position).isNoMore()){
                viewHolder.item_topic_tv.setText("");
                viewHolder.item_topic_tv_more.setVisibility(View.VISIBLE);
                viewHolder.item_topic_tv_more.setText(context.getResources().getString(R.string.get_more_bottom));
            }else{
                if(list.get(position).isReflush()){
                    viewHolder.item_topic_tv.setText("加载中");
                }else{
                    viewHolder.item_topic_tv.setText("点击加载更多");
                }
            }
        }else{
            // A normal topic hides the more-label and shows the title again, because the recycled
            // view may last have shown a footer.
            viewHolder.item_topic_tv_more.setVisibility(View.GONE);
            viewHolder.item_topic_tv.setVisibility(View.VISIBLE);
            viewHolder.item_topic_tv.setText(list.get(position).getLittleTitle());
            if(StringUtil.notEmpty(list.get(position).getImage())){
                // The URL is prefix + image path + image size, and the default image shows while
                // loading and on error.
                Glide.with(context).load(imgUrl+list.get(position).getImage()+list.get(position).getImageSize()).error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(viewHolder.item_topic_iv);
            }else{
                // With no image path, the pending load is cancelled and the default is set, so the
                // view does not keep an earlier item's picture.
                Glide.clear(viewHolder.item_topic_iv);
                viewHolder.item_topic_iv.setImageResource(R.drawable.def_img_bg);
            }
        }

        return convertView;
    }

    public class ViewHolder{
        public RelativeLayout item_topic_rl;
        public ImageView item_topic_iv;
        public TextView item_topic_tv;
        public TextView item_topic_tv_more;
    }
}
