/*
 * RecyclerView version of the event photo grid adapter: it binds the same HotUserImageBean fields
 * to the same item layout, using the URL prefix read from the stored system config.
 * onCreateViewHolder inflates a row and the ViewHolder constructor looks up its children once;
 * onBindViewHolder then fills photo, photo size, avatar, comment, name and praise count and sets
 * the profile-opening listeners. Unlike the ListView version it takes no Handler and binds no
 * praise tap or praise colouring.
 */
package com.minelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class ActivityEventDetailAdapter1 extends RecyclerView.Adapter<ActivityEventDetailAdapter1.ViewHolder> {

    /**
     * Screen width in pixels, captured at construction and used to size each photo.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private String imgUrl;
    private LayoutInflater mInflater;
    private List<HotUserImageBean> list;
    private Context context;

    /**
     * The constructor needs a stored login config whose system config JSON parses; its arg2 is the
     * prefix of every photo URL.
     */
    public ActivityEventDetailAdapter1(Context con, List<HotUserImageBean> li) {
        LoginConfig login = ComUtilities.getLoginConfig(con);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(login.getSystemConfigBean(),
                SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();
        mInflater = LayoutInflater.from(con);
        list = li;
        context = con;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView find_item_iv;
        private ImageView find_item_duotu_icon;
        private ImageView find_item_head;
        private TextView find_item_content;
        private TextView find_item_name, find_item_number;
        private View find_item_line;

        /**
         * Looks up each child view once per holder, so binding only has to set content.
         */
        public ViewHolder(View view) {
            super(view);
            find_item_iv = (ImageView) view.findViewById(R.id.find_item_iv);
            find_item_duotu_icon = (ImageView) view.findViewById(R.id.find_item_duotu_icon);
            find_item_head = (ImageView) view.findViewById(R.id.find_item_head);
            find_item_content = (TextView) view.findViewById(R.id.find_item_content);
            find_item_name = (TextView) view.findViewById(R.id.find_item_name);
            find_item_line = (ImageView) view.findViewById(R.id.find_item_line);
            find_item_number = (TextView) view.findViewById(R.id.find_item_number);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Type 2 shows the find_item_duotu_icon marker; other types hide it, resetting recycled
        // holders.
        switch (list.get(position).getType()) {
            case 2:
                viewHolder.find_item_duotu_icon.setVisibility(View.VISIBLE);
                break;

            default:
                viewHolder.find_item_duotu_icon.setVisibility(View.GONE);
                break;
        }

        // The photo URL is prefix + image path + size suffix; with no path, Glide.clear stops any
        // load still tied to this recycled view before the default background is set.
        if (StringUtil.notEmpty(list.get(position).getImage())) {
            Glide.with(context)
                    .load(imgUrl + list.get(position).getImage() + list.get(position).getNewImageSize())
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .into(viewHolder.find_item_iv);
        } else {
            Glide.clear(viewHolder.find_item_iv);
            viewHolder.find_item_iv.setImageResource(R.drawable.def_img_bg);
        }
        // Photo width is half of the screen minus 24dp, and height is that span over the item's
        // ratio, halved; for example 1080 px with 24dp as 72 px gives 504 wide, and a ratio of 2
        // gives 252 high.
        ViewGroup.LayoutParams layoutParams = viewHolder.find_item_iv.getLayoutParams();
        layoutParams.width = (width - DpToPxUtils.dip2px(context, 24))/ 2;
        layoutParams.height = (int) ((width - DpToPxUtils.dip2px(context, 24)) / list.get(position).getNewImageRatio()) / 2;
        viewHolder.find_item_iv.setLayoutParams(layoutParams);

        // Without an avatar URL the head view shows the default head.
        if (null != list.get(position).getAdvatarUrl() && !list.get(position).getAdvatarUrl().equals("")) {
            Picasso.with(context).load(list.get(position).getAdvatarUrl())
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.find_item_head);
        } else {
            // Cancelling first stops a pending avatar load for an earlier item from overwriting
            // the default head.
            Picasso.with(context).cancelRequest(viewHolder.find_item_head);
            viewHolder.find_item_head.setImageResource(R.drawable.def_head);
        }
        viewHolder.find_item_number.setText(list.get(position).getPraiseCount() + "");
        // With no comment the divider and text are hidden and the text cleared, so a recycled
        // holder shows nothing stale.
        if (StringUtil.notEmpty(list.get(position).getComment())) {
            viewHolder.find_item_line.setVisibility(View.VISIBLE);
            viewHolder.find_item_content.setVisibility(View.VISIBLE);
            viewHolder.find_item_content.setText(list.get(position).getComment());
        } else {
            viewHolder.find_item_line.setVisibility(View.GONE);
            viewHolder.find_item_content.setVisibility(View.GONE);
            viewHolder.find_item_content.setText("");
        }
        if (StringUtil.notEmpty(list.get(position).getNickname())) {
            viewHolder.find_item_name.setText(list.get(position).getNickname());
        } else {
            viewHolder.find_item_name.setText("");
        }

        // Listeners are replaced on every bind and capture this bind's position. The transition
        // call casts the context, so the adapter must be built with an Activity.
        viewHolder.find_item_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intento = new Intent(context, OtherUserInfoActivity.class);
                intento.putExtra("otherId", list.get(position).getUserLoginId() + "");
                context.startActivity(intento);
                ((Activity) context).overridePendingTransition(AnimUtil.goUpActivity1(),
                        AnimUtil.goUpActivity2());

            }
        });
        viewHolder.find_item_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intento = new Intent(context, OtherUserInfoActivity.class);
                intento.putExtra("otherId", list.get(position).getUserLoginId() + "");
                context.startActivity(intento);
                ((Activity) context).overridePendingTransition(AnimUtil.goUpActivity1(),
                        AnimUtil.goUpActivity2());
            }
        });
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item's root are not
        // applied against the RecyclerView parent.
        View view= View.inflate(viewGroup.getContext(),R.layout.activity_event_detail_listview_item,null);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

}
