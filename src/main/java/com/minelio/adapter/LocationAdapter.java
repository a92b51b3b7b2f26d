/*
 * Lists AMap PoiItem results, binding getTitle to the first line and getSnippet to the second
 * through a ViewHolder kept in the view tag. The list is held by reference, so the caller can
 * change it and call notifyDataSetChanged to redraw. getItem hands back the PoiItem itself for
 * click handlers to cast.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.minelio.mami.R;

import java.util.List;

/**
 * Places found around the user or by keyword: the place's name over its address.
 */
public class LocationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PoiItem> list;

	public LocationAdapter(Context context, List<PoiItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PoiItem at that position; getItemId is just the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_location, null);
			viewHolder.item_location_name = (TextView) convertView.findViewById(R.id.item_location_name);
			viewHolder.item_location_address = (TextView) convertView.findViewById(R.id.item_location_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_location_name.setText(list.get(position).getTitle());
		// A place without an address shows an empty second line.
		if (list.get(position).getSnippet() != null) {
			viewHolder.item_location_address.setText(list.get(position).getSnippet());
		} else {
			// Clearing matters for recycled rows: without it, a row reused for a place with no
			// address would keep the previous place's address.
			viewHolder.item_location_address.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView item_location_name;
		TextView item_location_address;
	}
}
