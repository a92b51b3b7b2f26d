/*
 * Binds a list of AllEventBean items to the rows of one layout for a ListView. Each row is either
 * a plain header showing only the title, or an event card with title, content, a date range, a
 * remotely loaded image and an optional hot badge; the item's id decides which. Inflated rows are
 * reused through a ViewHolder kept as the row's tag, so every bind must set the visibility of both
 * parts.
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
import com.minelio.bean.AllEventBean;
import com.minelio.mami.R;
import com.minelio.util.DateUtil;

import java.util.List;

public class ActivityAllEventAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so count, item lookup and
     * binding all read that list directly.
     */
    private List<AllEventBean> list;
    private Context context;


    public ActivityAllEventAdapter(Context con, List<AllEventBean> li) {
        mInflater = LayoutInflater.from(con);
        context = con;
        list = li;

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

    private class ViewHolder {
        TextView activity_all_event_item_title, activity_all_event_textview_title, activity_all_event_textview_content, activity_all_event_textview_time;
        RelativeLayout activity_all_event_item_content;
        ImageView activity_all_event_imageview_icon, activity_all_event_new_remen;
    }

    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so its
     * value only means something inside that call.
     */
    private ViewHolder viewHolder;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AllEventBean all = list.get(position);
        // A null convertView means a fresh row: inflate it, look up each child once and store the
        // holder in the tag. A recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_all_event_item, null);
            viewHolder.activity_all_event_item_title = (TextView) convertView.findViewById(R.id.activity_all_event_item_title);
            viewHolder.activity_all_event_item_content = (RelativeLayout) convertView.findViewById(R.id.activity_all_event_item_content);
            viewHolder.activity_all_event_imageview_icon = (ImageView) convertView.findViewById(R.id.activity_all_event_imageview_icon);
            viewHolder.activity_all_event_textview_title = (TextView) convertView.findViewById(R.id.activity_all_event_textview_title);
            viewHolder.activity_all_event_textview_content = (TextView) convertView.findViewById(R.id.activity_all_event_textview_content);
            viewHolder.activity_all_event_textview_time = (TextView) convertView.findViewById(R.id.activity_all_event_textview_time);
            viewHolder.activity_all_event_new_remen = (ImageView) convertView.findViewById(R.id.activity_all_event_new_remen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An item whose id is null or the literal text "null" becomes a header: only the title
        // line shows and the card is hidden. Any other id shows the card and hides the header
        // line.
        if (all.getId() == null || all.getId().equals("null")) {
            viewHolder.activity_all_event_item_title.setVisibility(View.VISIBLE);
            viewHolder.activity_all_event_item_title.setText(all.getTitle());
            viewHolder.activity_all_event_item_content.setVisibility(View.GONE);
        } else {
            viewHolder.activity_all_event_item_title.setVisibility(View.GONE);
            viewHolder.activity_all_event_item_content.setVisibility(View.VISIBLE);
            viewHolder.activity_all_event_textview_title.setText(all.getTitle());
            viewHolder.activity_all_event_textview_content.setText(all.getContent());
            // Both times go through DateUtil.long2dateNormal2 and are joined by a hyphen after a
            // fixed label.
            viewHolder.activity_all_event_textview_time.setText("活动日期:" + DateUtil.long2dateNormal2(all.getStartTime()) + "-" + DateUtil.long2dateNormal2(all.getEndTime()));
            // The image fades in, and the same default background shows while loading and if the
            // load fails.
            Glide.with(context)
                    .load(all.getImage())
                    .crossFade()//设置淡入淡出效果
                    .error(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
                    .into(viewHolder.activity_all_event_imageview_icon);
            // Both branches set the badge visibility, because a recycled row may still show the
            // badge from an earlier hot item.
            if(all.getHotMark()){
                viewHolder.activity_all_event_new_remen.setVisibility(View.VISIBLE);
            }else {
                viewHolder.activity_all_event_new_remen.setVisibility(View.GONE);
            }

        }
        return convertView;
    }
}
