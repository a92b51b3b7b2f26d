/*
 * Feeds a ListView grid of user photos for an event page and routes praise taps to a Handler owned
 * by the caller. The constructor reads the stored login config and parses its system config JSON
 * with Gson to get an image URL prefix, which getView joins with each item's image path and size
 * suffix. getView reuses rows through a tagged ViewHolder, sizes each photo from the screen width
 * and the item's ratio, loads photo and avatar, and rebinds the click listeners for the current
 * position. Head and name taps open the other user's profile; a praise tap on an unpraised item
 * posts a message and plays a heart animation.
 */
package com.minelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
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

public class ActivityEventDetailAdapter extends BaseAdapter {

    /**
     * Screen width in pixels, read once when the adapter is created and used to size every photo.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private String imgUrl;
    private LayoutInflater mInflater;
    private List<HotUserImageBean> list;
    private Handler handler;
    private Context context;

    /**
     * Needs a stored login config holding a system config JSON that parses; its arg2 becomes the
     * prefix of every photo URL.
     */
    public ActivityEventDetailAdapter(Context con, List<HotUserImageBean> li, Handler handler) {
        LoginConfig login = ComUtilities.getLoginConfig(con);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(login.getSystemConfigBean(),
                SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();
        mInflater = LayoutInflater.from(con);
        this.handler = handler;
        list = li;
        context = con;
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

    public class ViewHolder {
        private ImageView find_item_iv;
        private ImageView find_item_duotu_icon;
        private ImageView find_item_head;
        private LinearLayout find_item_number_ll;
        private ImageView find_item_number_iv;
        private TextView find_item_content;
        private TextView find_item_name, find_item_number;
        private View find_item_line;
    }

    private ViewHolder viewHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_event_detail_listview_item, null);
            viewHolder.find_item_iv = (ImageView) convertView.findViewById(R.id.find_item_iv);
            viewHolder.find_item_number_ll = (LinearLayout) convertView
                    .findViewById(R.id.find_item_number_ll);
            viewHolder.find_item_duotu_icon = (ImageView) convertView.findViewById(R.id.find_item_duotu_icon);
            viewHolder.find_item_head = (ImageView) convertView.findViewById(R.id.find_item_head);
            viewHolder.find_item_content = (TextView) convertView.findViewById(R.id.find_item_content);
            viewHolder.find_item_name = (TextView) convertView.findViewById(R.id.find_item_name);
            viewHolder.find_item_number_iv = (ImageView) convertView
                    .findViewById(R.id.find_item_number_iv);
            viewHolder.find_item_number = (TextView) convertView.findViewById(R.id.find_item_number);
            viewHolder.find_item_line = convertView.findViewById(R.id.find_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 2 shows the find_item_duotu_icon marker; any other type hides it, which also resets
        // it on recycled rows.
        switch (list.get(position).getType()) {
            case 2:
               viewHolder.find_item_duotu_icon.setVisibility(View.VISIBLE);
                break;

            default:viewHolder.find_item_duotu_icon.setVisibility(View.GONE);
                break;
        }

        // With an image path the photo URL is prefix + path + size suffix. Without one,
        // Glide.clear drops any request still tied to this recycled view, so an older load cannot
        // replace the default background set next.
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
        // Width is half of the screen width less 24dp; height is that same span divided by the
        // item's ratio and then halved, so the ratio reads as width over height. Example: a 1080
        // px screen where 24dp is 72 px gives width 504, and a ratio of 2 gives height 1008 / 2 /
        // 2 = 252.
        ViewGroup.LayoutParams layoutParams = viewHolder.find_item_iv.getLayoutParams();
        layoutParams.width = (width - DpToPxUtils.dip2px(context, 24))/ 2;
        layoutParams.height = (int) ((width - DpToPxUtils.dip2px(context, 24)) / list.get(position).getNewImageRatio()) / 2;
        viewHolder.find_item_iv.setLayoutParams(layoutParams);

        // Without an avatar URL the head view shows the default head drawable.
        if (null != list.get(position).getAdvatarUrl() && !list.get(position).getAdvatarUrl().equals("")) {
            Picasso.with(context).load(list.get(position).getAdvatarUrl())
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.find_item_head);
        } else {
            // Cancelling first keeps a pending avatar load for the previous item of this recycled
            // row from landing after the default head is set.
            Picasso.with(context).cancelRequest(viewHolder.find_item_head);
            viewHolder.find_item_head.setImageResource(R.drawable.def_head);
        }
        viewHolder.find_item_number.setText(list.get(position).getPraiseCount() + "");
        // An empty comment hides both the divider line and the comment text, and clears the text
        // so nothing from a recycled row lingers.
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
        // Praised items show the count in red with the red icon, others in white with the other
        // icon; both branches run so a recycled row always gets the right state.
        if (list.get(position).isPraiseStatus() == true) {
            viewHolder.find_item_number.setTextColor(context.getResources()
                    .getColor(R.color.base_bg_red));
            viewHolder.find_item_number_iv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.up_red));
        } else {
            viewHolder.find_item_number
                    .setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.find_item_number_iv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.up_write));
        }
        // Listeners are set anew on every bind, so each captures this bind's position and a
        // recycled row never keeps an old one. The transition call casts the context, so the
        // adapter must be built with an Activity.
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

        // Only an item not yet praised reacts. The adapter posts a message with what 7001 and the
        // position in its bundle, and does not change the item's praise status itself; any update
        // has to come from the handler's side.
        viewHolder.find_item_number_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.get(position).isPraiseStatus() != true) {
                    // 这里去请求点赞;
                    Message msg = new Message();
                    msg.what = 7001;
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    // The heart animation plays only when the stored login config has a non-empty
                    // token.
                    if (StringUtil.notEmpty(ComUtilities.getLoginConfig(context).getToken())) {
                        // The heart is looked up in the parent of the tapped layout, so it must be
                        // a view inside that parent.
                        final ImageView heart1 = (ImageView) ((View) v.getParent())
                                .findViewById(R.id.find_item_content_heart);
                        // setAlpha(255) makes the drawable opaque, the three animators grow the
                        // heart to four times its size and fade the view over one second, and the
                        // delayed call then sets the drawable alpha to 0 so it stays hidden after
                        // the run.
                        heart1.setAlpha(255);
                        ObjectAnimator.ofFloat(heart1, "scaleY", 1.0f, 4.0f).setDuration(1000).start();
                        ObjectAnimator.ofFloat(heart1, "scaleX", 1.0f, 4.0f).setDuration(1000).start();
                        ObjectAnimator.ofFloat(heart1, "alpha", 1.0f, 0.0f).setDuration(1000).start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                heart1.setAlpha(0);
                            }
                        }, 1000);
                    }
                }
            }
        });
        return convertView;
    }
}
