/*
 * Shows a list of WebUserImageBean thumbnails in a RecyclerView and reports a tap to a
 * caller-supplied Handler as message 77 carrying both a group position and the tapped child
 * position. The constructor takes the image URL prefix from arg2 of the SystemConfigBean parsed
 * from the login config. onBindViewHolder then sizes the image from the screen width, loads it
 * with Glide and sets the caption. It follows the same sizing, URL and caption steps as
 * WebUserImageAdapter but has no next or more icons and no login check.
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

public class WebUserImageAdapter1 extends RecyclerView.Adapter<WebUserImageAdapter1.ViewHolder> {

    private List<WebUserImageBean> list;
    Context mContext;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private Handler handler;
    private String imgUrl;
    /**
     * Set once in the constructor, so every tap from this adapter reports the same group; only the
     * child position varies.
     */
    int groupPosition;

    public WebUserImageAdapter1(Context context, List<WebUserImageBean> advertBeanList, Handler handler,int groupPosition) {
        this.mContext = context;
        this.list = advertBeanList;
        this.handler = handler;
        this.groupPosition=groupPosition;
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
            // height; the rest take the full height. With width 720 the box is 160: ratio 2 gives
            // 160 x 80, ratio 0.5 gives 80 x 160.
            if (list.get(position).getImageRatio() > 1) {
                layoutParams.width = width * 2 / 9;
                layoutParams.height = (int) (width * 2 / 9 / list.get(position).getImageRatio());
            } else {
                layoutParams.width = (int) (width * list.get(position).getImageRatio() * 2 / 9);
                layoutParams.height = width * 2 / 9;
            }
            viewHolder.web_user_image.setLayoutParams(layoutParams);
            Glide.with(mContext).load(imgUrl + list.get(position).getImage() + list.get(position).getImageSize()).crossFade().into(viewHolder.web_user_image);
            viewHolder.web_user_image_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = 77;
                    Bundle bundle = new Bundle();
                    // The bundle keys are groupPosition and childPosition; the child value is the
                    // position captured when this row was bound.
                    bundle.putInt("groupPosition",groupPosition);
                    bundle.putInt("childPosition",position);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
            // Rows without caption text hide the TextView, so a recycled row does not keep showing
            // an earlier caption.
            if (StringUtil.notEmpty(list.get(position).getData())) {
                viewHolder.web_user_data.setVisibility(View.VISIBLE);
                viewHolder.web_user_data.setText(list.get(position).getData());
            } else {
                viewHolder.web_user_data.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_web_user_image, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView web_user_image_rl;
        public TextView web_user_data;
        public ImageView web_user_image;

        public ViewHolder(View itemView) {
            super(itemView);
            web_user_image_rl = (CardView) itemView.findViewById(R.id.web_user_image_rl);
            web_user_image = (ImageView) itemView.findViewById(R.id.web_user_image);
            web_user_data = (TextView) itemView.findViewById(R.id.web_user_data);
            // Needs the card's parent in the item layout to be a RelativeLayout; the card becomes
            // a square of width*2/9, set once per holder.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) web_user_image_rl.getLayoutParams();
            layoutParams.width = width * 2 / 9;
            layoutParams.height = width * 2 / 9;
            web_user_image_rl.setLayoutParams(layoutParams);
        }
    }
}
