/*
 * Binds a list of WebUserImageBean items to a RecyclerView as thumbnails sized from the screen
 * width, and passes taps to a Handler supplied by the caller. The constructor reads the login
 * config once and keeps its parsed image URL prefix. onBindViewHolder joins that prefix with each
 * item's image path and size for Glide. ViewHolder makes each row's outer card square, while
 * onBindViewHolder resizes the inner image to keep the item's ratio. A card tap posts message 77
 * with the row position and the next icon posts 78. Only the last row chooses between the more and
 * next icons, from login state, has and size.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.WebUserImageBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

public class WebUserImageAdapter extends RecyclerView.Adapter<WebUserImageAdapter.ViewHolder> {

    private List<WebUserImageBean> list;
    Context mContext;
    MamiApplication mami;
    /**
     * Screen width in pixels, read once when the adapter is created; every size below is a
     * fraction of it, so a later change of width is not reflected.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private Handler handler;
    boolean has;
    int size;
    private String imgUrl;

    /**
     * Parses the login config's systemConfigBean JSON with Gson and keeps its arg2 as the prefix
     * for every image load; the list is held by reference, not copied.
     */
    public WebUserImageAdapter( Context context, List<WebUserImageBean> advertBeanList,Handler handler,int size,boolean has) {
        mami = (MamiApplication)context.getApplicationContext();
        this.mContext = context;
        this.list = advertBeanList;
        this.handler = handler;
        this.has = has;
        this.size = size;
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.web_user_image.getLayoutParams();
            // Wide images (ratio above 1) take the full box width of width*2/9 and a reduced
            // height; the rest take the full height. With width 1080 the box is 240: ratio 1.5
            // gives 240 x 160 and ratio 0.75 gives (int)(1080*0.75*2/9) = 180 x 240.
            if(list.get(position).getImageRatio() > 1){
                layoutParams.width = width*2/9;
                layoutParams.height = (int) (width*2/9/list.get(position).getImageRatio());
            } else {
                layoutParams.width = (int) (width*list.get(position).getImageRatio()*2/9);
                layoutParams.height = width*2/9;
            }
            viewHolder.web_user_image.setLayoutParams(layoutParams);
            // The URL is the config prefix followed directly by the item's image path and size
            // string, with no separator added.
            Glide.with(mContext).load(imgUrl + list.get(position).getImage() + list.get(position).getImageSize()).crossFade().into(viewHolder.web_user_image);
            viewHolder.web_user_image_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = 77;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",position);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
            viewHolder.web_user_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = 78;
                    handler.sendMessage(msg);
                }
            });

            if(StringUtil.notEmpty(list.get(position).getData())){
                viewHolder.web_user_data.setVisibility(View.VISIBLE);
                viewHolder.web_user_data.setText(list.get(position).getData());
            }else{
                viewHolder.web_user_data.setVisibility(View.GONE);
            }

            // Only the last row can show a trailing icon; every other row hides both.
            if(list.size()-1==position){
                if(mami.islogin&&!has){
                    viewHolder.web_user_more.setVisibility(View.VISIBLE);
                    viewHolder.web_user_next.setVisibility(View.GONE);
                }
                // Runs after the login check, so when size is 10 or more the next icon wins even
                // for a logged-in user without has.
                if(size>=10){
                    viewHolder.web_user_more.setVisibility(View.GONE);
                    viewHolder.web_user_next.setVisibility(View.VISIBLE);
                }

            }else{
                viewHolder.web_user_more.setVisibility(View.GONE);
                viewHolder.web_user_next.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_web_user_image,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        private CardView web_user_image_rl;
        public TextView web_user_data;
        public ImageView web_user_image;
        public ImageView web_user_next;
        public ImageView web_user_more;

        /**
         * The card's parent in item_web_user_image must be a RelativeLayout for the cast below;
         * the card is fixed as a square of width*2/9 once per holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            web_user_image_rl = (CardView) itemView.findViewById(R.id.web_user_image_rl);
            web_user_image = (ImageView) itemView.findViewById(R.id.web_user_image);
            web_user_data = (TextView) itemView.findViewById(R.id.web_user_data);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web_user_image_rl.getLayoutParams();
            layoutParams.width = width*2/9;
            layoutParams.height = width*2/9;
            web_user_image_rl.setLayoutParams(layoutParams);
            web_user_next = (ImageView) itemView.findViewById(R.id.web_user_next);
            web_user_more = (ImageView) itemView.findViewById(R.id.web_user_more);
        }
    }
}
