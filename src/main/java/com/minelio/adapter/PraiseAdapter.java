/*
 * Lists users who praised something, and each row shows an avatar, a nickname, a formatted time
 * and a square picture. The constructor parses the system config JSON from the login config to get
 * the arg2 prefix, which getView puts before each bean's image path and size suffix for Glide.
 * Avatars load through Picasso with def_head as the fallback. Rows are recycled through a
 * ViewHolder tag, and an avatar tap sends a Handler message carrying the row position.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PraiseListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {
    private Context context;
    private String imgUrl;
    private Handler handler;
    private List<PraiseListBean> list;
    private LayoutInflater mInflater;
    private ViewHolder viewHolder;
    /**
     * Read once at construction; new rows size their picture from it.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    public PraiseAdapter(Context context, List<PraiseListBean> list, Handler handler) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.handler = handler;
        Gson gson = new Gson();
        // Throws if the stored config yields no SystemConfigBean, since arg2 is read from the
        // result with no null check.
        SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            this.viewHolder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.item_praise, null);
            this.viewHolder.item_praise_head = (SelectableRoundedImageView) view.findViewById(R.id.item_praise_head);
            this.viewHolder.item_praise_name = (TextView) view.findViewById(R.id.item_praise_name);
            this.viewHolder.item_praise_pic = (ImageView) view.findViewById(R.id.item_praise_pic);
            this.viewHolder.item_praise_time = (TextView) view.findViewById(R.id.item_praise_time);
            this.viewHolder.item_praise_head_rl = (RelativeLayout) view.findViewById(R.id.item_praise_head_rl);
            ViewGroup.LayoutParams layoutParams = this.viewHolder.item_praise_pic.getLayoutParams();
            // The picture is made square at 21% of the screen width, for example 1080 × 21 / 100 =
            // 226 pixels.
            layoutParams.width = (this.width * 21) / 100;
            layoutParams.height = (this.width * 21) / 100;
            this.viewHolder.item_praise_pic.setLayoutParams(layoutParams);
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) view.getTag();
        }
        // Name and time are reset on every bind so a recycled row never shows the previous item's
        // text.
        this.viewHolder.item_praise_name.setText(this.list.get(position).getNickName());
        this.viewHolder.item_praise_time.setText(DateUtil.long2date(this.list.get(position).getCreateTime()));
        if (StringUtil.notEmpty(this.list.get(position).getAdvatarUrl())) {
            Picasso.with(this.context).load(this.list.get(position).getAdvatarUrl()).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_praise_head);
        } else {
            // When the avatar URL is empty, Picasso loads def_head itself into the view, which
            // also replaces any image left from the row's earlier binding.
            Picasso.with(this.context).load(R.drawable.def_head).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_praise_head);
        }
        if (StringUtil.notEmpty(this.list.get(position).getImage())) {
            // The URL is prefix + image + newImageSize as plain string concatenation; def_img_bg
            // covers the time before loading and any failure.
            Glide.with(this.context).load(this.imgUrl + this.list.get(position).getImage() + this.list.get(position).getNewImageSize()).error(this.context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(this.context.getResources().getDrawable(R.drawable.def_img_bg)).into(this.viewHolder.item_praise_pic);
        } else {
            // Clearing cancels an earlier Glide request on this recycled view before the default
            // background is set.
            Glide.clear(this.viewHolder.item_praise_pic);
            this.viewHolder.item_praise_pic.setImageResource(R.drawable.def_img_bg);
        }
        // Recreated on each bind so the captured position matches the item now shown; only the
        // avatar reports taps, and the picture has no listener.
        this.viewHolder.item_praise_head.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Message message = new Message();
                // What code 7005 with the bundle key "position" is the only message this adapter
                // sends, and the handler's owner uses the index to find the tapped item.
                message.what = 7005;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                message.setData(bundle);
                PraiseAdapter.this.handler.sendMessage(message);
            }
        });
        return view;
    }

    /**
     * Holds the looked-up child views of one row; item_praise_head_rl is looked up but never read
     * in getView.
     */
    public class ViewHolder {
        public SelectableRoundedImageView item_praise_head;
        public RelativeLayout item_praise_head_rl;
        public TextView item_praise_name;
        public ImageView item_praise_pic;
        public TextView item_praise_time;
    }
}
