/*
 * Binds each HotUserImageBean to a recycled grid cell holding a thumbnail and a multi-picture
 * badge. The constructor fixes the address prefix once by parsing the stored system config JSON
 * with Gson. The screen width is also read once, when the adapter is made, so both values stay as
 * they were at construction. getView reuses the ViewHolder kept in the view tag and resets every
 * view it touches, because cells move between positions.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

/**
 * The "guess you like" strip under an image's detail: one square thumbnail per recommended image.
 * The image address is arg2 of the stored system config, then the image path, then its size
 * suffix.
 */
public class DelInfoGvAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HotUserImageBean> list;
	private Context context;
	private String imgUrl;
	/**
	 * Taken from the shared display metrics at construction; the cell size below is derived from
	 * it.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	public DelInfoGvAdapter(Context context, List<HotUserImageBean> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		Gson gson = new Gson();
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_del_info_gv, null);
			viewHolder.item_del_info_gv_iv = (ImageView) convertView.findViewById(R.id.item_del_info_gv_iv);
			viewHolder.item_del_info_gv_duotu_icon = (ImageView) convertView.findViewById(R.id.item_del_info_gv_duotu_icon);
			// Square cells scaled from 200 px at a 720 px wide screen.
			ViewGroup.LayoutParams params = viewHolder.item_del_info_gv_iv.getLayoutParams();
			// The multiply comes before the integer divide: a 1080 px screen gives 1080 * 200 /
			// 720 = 300 px, and a 720 px screen gives exactly 200. Only new cells are sized here;
			// recycled ones keep the size they already have.
			params.width = width * 200 / 720;
			params.height = width * 200 / 720;
			viewHolder.item_del_info_gv_iv.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HotUserImageBean item = list.get(position);
		if (StringUtil.notEmpty(item.getImage())) {
			Glide.with(context).load(imgUrl + item.getImage() + item.getNewImageSize())
					.error(R.drawable.def_img_bg).placeholder(R.drawable.def_img_bg)
					.into(viewHolder.item_del_info_gv_iv);
		} else {
			// Cancels any load still pending for this recycled view, so an earlier item's picture
			// cannot land on top of the default image.
			Glide.clear(viewHolder.item_del_info_gv_iv);
			viewHolder.item_del_info_gv_iv.setImageResource(R.drawable.def_img_bg);
		}
		// Type 2 is a post of several pictures.
		if (item.getType() == 2) {
			viewHolder.item_del_info_gv_duotu_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_del_info_gv_duotu_icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView item_del_info_gv_iv;
		ImageView item_del_info_gv_duotu_icon;
	}
}
