package com.minelio.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minelio.mami.R;

import java.util.List;

/**
 * The A-Z brand list. The first brand of each letter shows the letter above it; the icon is
 * loaded from the image base imgUrl plus the brand's icon name.
 */
public class SortAdapter extends BaseAdapter {

    private List<SortModel> list;
    private Context mContext;
    private String imgUrl;

    public SortAdapter(Context mContext, List<SortModel> list, String imgUrl) {
        this.mContext = mContext;
        this.list = list;
        this.imgUrl = imgUrl;
    }

    /**
     * Shows another list, for example the brands matching the search text.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        SortModel mContent = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_brand_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.brand_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.brand_brief);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The letter heads its section only on the section's first row.
        if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getName());
        viewHolder.tvBrief.setText(mContent.getBrandBrief());
        Glide.with(mContext).load(imgUrl + mContent.getBrandIcon())
                .error(mContext.getResources().getDrawable(R.drawable.def_img_bg))
                .placeholder(mContext.getResources().getDrawable(R.drawable.def_img_bg))
                .into(viewHolder.ivIcon);
        return convertView;
    }

    /**
     * Position of the first brand whose sort letter is section (a char such as 'A' or '#'), or -1
     * when no brand has it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    final static class ViewHolder {
        TextView tvLetter;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvBrief;
    }
}
