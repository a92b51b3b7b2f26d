/*
 * Lays out a user's posted images as two-column cells in an AdapterView, each cell sized to half
 * the screen width less a margin and given a height from the item's image ratio. The image URL is
 * built from a prefix read out of the stored login system config, plus the item's image path and
 * size suffix, and loaded through Glide with full disk caching. Overlays show mother-days text and
 * a multi-image icon depending on the item.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class MyInfoImageAdapter extends BaseAdapter {
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler;
	private List<HotUserImageBean> list;
	private boolean isMySelf;
	/**
	 * URL prefix taken from arg2 of the SystemConfigBean parsed from the login config at
	 * construction; the stored config must parse to a non-null object or getArg2 throws.
	 */
	private String imgUrl;
	public MyInfoImageAdapter(Context context, List<HotUserImageBean> list,
			Handler handler, boolean isMySelf) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.isMySelf = isMySelf;
		Gson gson = new Gson();
		imgUrl = gson.fromJson(
				ComUtilities.getLoginConfig(context).getSystemConfigBean(),
				SystemConfigBean.class).getArg2();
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

	/**
	 * Shared holder for the row being bound, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_info_image_item,
					null);
			viewHolder.my_info_image_item_motherdays = (TextView) convertView
					.findViewById(R.id.my_info_image_item_motherdays);
			viewHolder.my_info_image_item_rl = (RelativeLayout) convertView
					.findViewById(R.id.my_info_image_item_rl);
			viewHolder.my_info_image_item_iv = (ImageView) convertView
					.findViewById(R.id.my_info_image_item_iv);
			viewHolder.my_info_image_item_duotu_icon = (ImageView) convertView
					.findViewById(R.id.my_info_image_item_duotu_icon);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The text shows only when the item is marked and has non-empty mother days; otherwise
		// INVISIBLE keeps its space.
		if(list.get(position).isMarkMotherDays() &&
				StringUtil.notEmpty(list.get(position).getMotherDays())){
			viewHolder.my_info_image_item_motherdays.setVisibility(View.VISIBLE);
			viewHolder.my_info_image_item_motherdays.setText(list.get(position)
					.getMotherDays());
		}else{
			viewHolder.my_info_image_item_motherdays.setVisibility(View.INVISIBLE);
		}
		// Type 2 items get the multi-image icon; every other type hides it.
		switch (list.get(position).getType()) {
		case 2:
			viewHolder.my_info_image_item_duotu_icon.setVisibility(View.VISIBLE);
			break;

		default:
			viewHolder.my_info_image_item_duotu_icon.setVisibility(View.GONE);
			break;
		}
		if (StringUtil.notEmpty(list.get(position).getImage())) {
			// Any exception while building or starting the Glide request is printed, and the row
			// is still returned.
			try {
				Glide.with(context)
						.load(imgUrl
								+ list.get(position).getImage()
								+ list.get(position).getNewImageSize())
						.error(context.getResources().getDrawable(
								R.drawable.def_img_bg))// 加载失败图片
						.placeholder(
								context.getResources().getDrawable(
										R.drawable.def_img_bg))// 加载默认图片
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(viewHolder.my_info_image_item_iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Clearing stops a pending load for the row's previous item from replacing the default
			// image.
			Glide.clear(viewHolder.my_info_image_item_iv);
			viewHolder.my_info_image_item_iv
					.setImageResource(R.drawable.def_img_bg);
		}
		ViewGroup.LayoutParams layoutParams = viewHolder.my_info_image_item_iv.getLayoutParams();
		// Two columns share the width less 12dp, and the height divides that by the ratio, so the
		// ratio is width over height: if dip2px gives 24 on 720px, width is 348 and a ratio of
		// 0.75 gives 464px, truncated by the cast.
		layoutParams.width = (width-DpToPxUtils.dip2px(context,12))/2;
		layoutParams.height = (int) ((width-DpToPxUtils.dip2px(context, 12))/2/list.get(position).getNewImageRatio());
		viewHolder.my_info_image_item_iv.setLayoutParams(layoutParams);
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout my_info_image_item_rl;
		public ImageView my_info_image_item_iv;
		public TextView my_info_image_item_motherdays;
		private ImageView my_info_image_item_duotu_icon;
	}

}
