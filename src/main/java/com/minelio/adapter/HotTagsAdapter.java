/*
 * Binds a list of HotTagListBean items to tag cells for an AdapterView, reusing recycled rows
 * through a ViewHolder kept in each row's tag. Each cell shows the show name or a fallback, a hot
 * marker icon, and a bold style on a tinted background when the item is selected. For lists of one
 * to four items, each newly inflated cell's text width is set to an equal share of the screen
 * width.
 */
package com.minelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelio.app.MamiApplication;
import com.minelio.bean.HotTagListBean;
import com.minelio.mami.R;
import com.minelio.util.StringUtil;

import java.util.List;

public class HotTagsAdapter extends BaseAdapter {
	/**
	 * Screen width in pixels, read once when the adapter is built; the per-cell width is derived
	 * from it.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private  LayoutInflater mInflater;
	private List<HotTagListBean> list;
	private Context context;
	public HotTagsAdapter(Context context, List<HotTagListBean> list) {
			// 根据context上下文加载布局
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 根据自定义的Item布局加载布局
			convertView = mInflater.inflate(R.layout.item_hot_tags, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.item_hot_tags_tv = (TextView) convertView
					.findViewById(R.id.item_hot_tags_tv);
			viewHolder.hot_tag_iv = (ImageView) convertView
					.findViewById(R.id.hot_tag_iv);
			viewHolder.hot_tag_ll = (LinearLayout) convertView
					.findViewById(R.id.hot_tag_ll);
			// This only runs on inflation, so the width is fixed to the list size at that moment:
			// with 1080px and 3 tags each text gets 360px, while lists of five or more keep the
			// layout's own width.
			if(list.size() >0 && list.size() <=4){
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.item_hot_tags_tv.getLayoutParams();
				ll.width = width/list.size();
				viewHolder.item_hot_tags_tv.setLayoutParams(ll);
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty show name falls back to a fixed placeholder string, so the cell never shows
		// blank.
		if (StringUtil.notEmpty(list.get(position).getShowName()))
			viewHolder.item_hot_tags_tv.setText(list.get(position).getShowName());
		else
			viewHolder.item_hot_tags_tv.setText("无");
		if (list.get(position).isHotShow())
			viewHolder.hot_tag_iv.setVisibility(View.VISIBLE);
		else
			viewHolder.hot_tag_iv.setVisibility(View.GONE);
		// Both branches set every style property because a recycled row may carry the opposite
		// state from its previous item; fake bold on the paint and a bold typeface are applied
		// together.
		if (list.get(position).isSelect()) {
			TextPaint tp = viewHolder.item_hot_tags_tv.getPaint();
			tp.setFakeBoldText(true);
			viewHolder.item_hot_tags_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			viewHolder.hot_tag_ll.setBackgroundColor(context.getResources().getColor(R.color.base_bg_color));
		} else {
			TextPaint tp = viewHolder.item_hot_tags_tv.getPaint();
			tp.setFakeBoldText(false);
			viewHolder.item_hot_tags_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			viewHolder.hot_tag_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView item_hot_tags_tv;
		ImageView hot_tag_iv;
		LinearLayout hot_tag_ll;
	}

}
