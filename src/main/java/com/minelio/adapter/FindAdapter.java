/*
 * Renders a two-column feed of popular user pictures. Each cell has its image, an icon for
 * multi-picture posts, the author's avatar, an optional comment and the nickname. Picture URLs are
 * the getArg2 prefix from the login config's system config plus the item's image path and size
 * suffix, loaded with Glide; avatars are full URLs loaded with Picasso. Each image's height
 * follows the item's own ratio, so cells differ in height. Every field is set in both branches of
 * its check, so recycled views never show a previous item's data.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class FindAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<HotUserImageBean> list;
    /**
     * Shared across calls and valid only for the view currently being bound.
     */
    private ViewHolder viewHolder;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private Context context;
    private String imgUrl;

    public FindAdapter(Context context, List<HotUserImageBean> list) {
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        imgUrl = systemConfigBean.getArg2();

        mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(R.layout.item_find, null);
            viewHolder.find_item_iv = (ImageView) convertView.findViewById(R.id.find_item_iv);
            viewHolder.find_item_duotu_icon = (ImageView) convertView.findViewById(R.id.find_item_duotu_icon);
            viewHolder.find_item_head = (ImageView) convertView.findViewById(R.id.find_item_head);
            viewHolder.find_item_content = (TextView) convertView.findViewById(R.id.find_item_content);
            viewHolder.find_item_name = (TextView) convertView.findViewById(R.id.find_item_name);
            viewHolder.find_item_line = convertView.findViewById(R.id.find_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 2 shows the multi-picture icon; any other value hides it.
        switch (list.get(position).getType()) {
            case 2:
                viewHolder.find_item_duotu_icon.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.find_item_duotu_icon.setVisibility(View.GONE);
                break;
        }

        if (StringUtil.notEmpty(list.get(position).getImage())) {
            Glide.with(context).load(imgUrl + list.get(position).getImage() +
                    list.get(position).getNewImageSize()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(R.drawable.def_img_bg).into(viewHolder.find_item_iv);
        } else {
            // Clearing cancels any pending load into this recycled view before the default image
            // is set, so a late result can't overwrite it.
            Glide.clear(viewHolder.find_item_iv);
            viewHolder.find_item_iv.setImageResource(R.drawable.def_img_bg);
        }

        // Set on every bind rather than only on inflate, because the height depends on each item's
        // ratio.
        ViewGroup.LayoutParams layoutParams = viewHolder.find_item_iv.getLayoutParams();
        layoutParams.width = (width - DpToPxUtils.dip2px(context, 24)) / 2;
        // The width is half the screen less 24dp. The height divides the full span by the ratio
        // and then halves it: at 1080 px, with 24dp as 72 px and a ratio of 2, the width is 504
        // and the height is 1008 / 2 / 2 = 252.
        layoutParams.height = (int) (((width - DpToPxUtils.dip2px(context, 24))) / list.get(position).getNewImageRatio()) / 2;
        viewHolder.find_item_iv.setLayoutParams(layoutParams);


        // An empty avatar URL still goes through Picasso with the default drawable, which replaces
        // any earlier request on this view.
        if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
            Picasso.with(context).load(list.get(position).getAdvatarUrl())
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.find_item_head);
        } else {
            Picasso.with(context).load(R.drawable.def_head)
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_head))
                    .into(viewHolder.find_item_head);
        }

        // The separator line and the comment text are shown or hidden together.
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
            // Cleared so a recycled row doesn't keep another item's name.
            viewHolder.find_item_name.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        private ImageView find_item_iv;
        private ImageView find_item_duotu_icon;
        private ImageView find_item_head;
        private View find_item_line;
        private TextView find_item_content;
        private TextView find_item_name;
    }
}
