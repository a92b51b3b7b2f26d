/*
 * Lists topic labels from TopicDetailListBean entries, coloring the selected ones yellow and the
 * rest white. Taps are not handled here: each row's click listener posts a message with what 77
 * and the tapped position to the handler passed in. This adapter never changes isSelect itself.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelio.bean.TopicDetailListBean;
import com.minelio.mami.R;

import java.util.List;

public class TopicLabelAdapter extends BaseAdapter {
    List<TopicDetailListBean> vTagDetailListBeans;
    Context context;
    LayoutInflater inflater;
    private Handler handler;

    /**
     * The handler must be non-null, because every label tap sends to it. The list is kept by
     * reference, so selection flags changed elsewhere appear after a refresh.
     */
    public TopicLabelAdapter(final Context context, final List<TopicDetailListBean> vTagDetailListBeans, Handler handler) {

        this.context = context;
        this.handler = handler;
        this.vTagDetailListBeans = vTagDetailListBeans;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return vTagDetailListBeans.size();

    }

    @Override
    public Object getItem(int position) {

        return vTagDetailListBeans.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read first, so new rows and recycled rows bind the same bean.
        TopicDetailListBean item = vTagDetailListBeans.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.acitivity_label_item, null);
            holder = new ViewHolder();
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.labelAdp_item_textview);
            holder.mLinearLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextViewName.setText(item.getTitle());

        // Both colors are set explicitly, so a recycled row never keeps the previous label's
        // color.
        if (item.isSelect()) {
            holder.mTextViewName.setTextColor(context.getResources().getColor(R.color.base_font_yellow));
        } else {
            holder.mTextViewName.setTextColor(context.getResources().getColor(R.color.white));
        }
        // A new listener is attached on every bind and captures this position.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 通知 handler 被点击的标签位置
                Message msg = new Message();
                // Receivers tell this message apart by what = 77 and read the index from the
                // "position" key of its data bundle.
                msg.what = 77;
                Bundle b = new Bundle();
                b.putInt("position", position);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });
        return convertView;

    }

    class ViewHolder {
        TextView mTextViewName;
        RelativeLayout mLinearLayout;
    }
}
