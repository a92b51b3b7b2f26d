/*
 * Binds SquareHeadListBen entries to list rows showing an image, title, content, an activity date
 * range and a hot marker. The first inflation of a row builds a ViewHolder stored in its tag;
 * later calls reuse it and only rebind the item's data. Image loading goes through Glide with a
 * default background image.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minelio.bean.SquareHeadListBen;
import com.minelio.mami.R;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageMainAdapter extends BaseAdapter {
	List<SquareHeadListBen> list = new ArrayList<SquareHeadListBen>();
	Handler handler;
	Context context;
	private LayoutInflater layoutInflater;

	public MessageMainAdapter(Context context, List<SquareHeadListBen> list,
			Handler handler) {
		super();
		this.handler = handler;
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder = null;
		SquareHeadListBen item = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.message_main_listview_item, null);
			viewHolder.message_main_img = (ImageView) convertView
					.findViewById(R.id.message_main_img);
			viewHolder.message_main_title = (TextView) convertView
					.findViewById(R.id.message_main_title);
			viewHolder.message_main_img_remen = (ImageView) convertView
					.findViewById(R.id.message_main_img_remen);
			viewHolder.message_main_content = (TextView) convertView
					.findViewById(R.id.message_main_content);
			viewHolder.message_main_time = (TextView) convertView
					.findViewById(R.id.message_main_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.message_main_title.setText(item.getTitle());
		viewHolder.message_main_content.setText(item.getContent());
		// Start and end times are each formatted by DateUtil.long2dateNormal2 and joined with a
		// hyphen after a fixed prefix label.
		viewHolder.message_main_time.setText("活动日期："
				+ DateUtil.long2dateNormal2(item.getStartTime()) + "-"
				+ DateUtil.long2dateNormal2(item.getEndTime()));
		// An empty image URL shows def_img_bg directly; otherwise Glide cross-fades in the image,
		// using def_img_bg while loading and on failure.
		if(StringUtil.notEmpty(item.getImage())){
			Glide.with(context).load(item.getImage())
			.crossFade().error(R.drawable.def_img_bg).placeholder(R.drawable.def_img_bg).into(viewHolder.message_main_img);
		}else{
			viewHolder.message_main_img.setImageResource(R.drawable.def_img_bg);
		}
		// Set in both branches because a recycled row may still show the previous item's marker;
		// GONE also removes the marker's space.
		if(item.getHotMark()){
			viewHolder.message_main_img_remen.setVisibility(View.VISIBLE);
		}else{
			viewHolder.message_main_img_remen.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	/**
	 * Fields are filled once at inflation and reused for every item the row later shows.
	 */
	public class ViewHolder {
		public ImageView message_main_img;
		public TextView message_main_title;
		public ImageView message_main_img_remen;
		public TextView message_main_content;
		public TextView message_main_time;
	}
	
}
