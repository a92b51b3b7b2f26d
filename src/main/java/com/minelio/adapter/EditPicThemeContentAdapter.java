/*
 * Shows one sticker picture per PasterDetailBean, with the list and the image address prefix both
 * passed in by the caller. getView keeps the ImageView itself as the view tag instead of a holder
 * class, since each cell has only that one view.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minelio.bean.PasterDetailBean;
import com.minelio.mami.R;

import java.util.List;

/**
 * The sticker strip of one sticker type under the type tabs of EditPicActivity: each sticker's
 * picture, at imgUrl (the config's image base) plus its image path.
 */
public class EditPicThemeContentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PasterDetailBean> list;
	private Context context;
	private String imgUrl;

	/**
	 * imgUrl is stored as given and put in front of every sticker's path.
	 */
	public EditPicThemeContentAdapter(Context context, List<PasterDetailBean> list, String imgUrl) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.imgUrl = imgUrl;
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
		ImageView image;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_edit_pic_theme_content, null);
			image = (ImageView) convertView.findViewById(R.id.item_edit_pic_theme_content_iv);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		// The address is imgUrl, the sticker's image path and its imageSize suffix, joined in that
		// order; a failed load shows def_head.
		Glide.with(context).load(imgUrl + list.get(position).getImage() + list.get(position).getImageSize())
				.error(R.drawable.def_head).into(image);
		return convertView;
	}
}
