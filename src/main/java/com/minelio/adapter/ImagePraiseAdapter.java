/*
 * Shows praising users' avatars in an AdapterView, each cell a square whose side scales with
 * screen width. New rows are inflated once, sized and tagged with a ViewHolder; recycled rows
 * reuse it. Avatars load through Picasso, with a default head for missing, pending or failed
 * images.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ImagePraiseBean;
import com.minelio.mami.R;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class ImagePraiseAdapter extends BaseAdapter {
	private  List<ImagePraiseBean> list;
	private  Context context;
	private  LayoutInflater mInflater;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	public ImagePraiseAdapter(Context context, List<ImagePraiseBean> list) {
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

	/**
	 * Holder of the row currently being bound, kept as a field and reassigned at the start of
	 * every getView call.
	 */
	private ViewHolder viewHolder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_image_praise, null);
			viewHolder.item_image_praise_head = (ImageView) convertView
					.findViewById(R.id.item_image_praise_head);
			viewHolder.del_info_head_pic_rl = (RelativeLayout) convertView
					.findViewById(R.id.del_info_head_pic_rl);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.del_info_head_pic_rl.getLayoutParams();
			// The side is 66/720 of the screen width plus 8dp; multiplying before dividing keeps
			// integer precision, so 1080px gives 1080*66/720 = 99px plus the 8dp in pixels.
			layoutParams.width = width*66/720+DpToPxUtils.dip2px(context,8);
			layoutParams.height = width*66/720+DpToPxUtils.dip2px(context,8);
			viewHolder.del_info_head_pic_rl.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder)convertView.getTag();
		// Whether or not an avatar size is present, the same Picasso load runs with def_head as
		// placeholder and error image.
		if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
			if (StringUtil.notEmpty(list.get(position).getAdvatarSize())) {
				Picasso
						.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))// 加载失败图片
						.placeholder(
								context.getResources().getDrawable(R.drawable.def_head))// 加载默认图片
						.into(viewHolder.item_image_praise_head);
			} else {
				Picasso
						.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))// 加载失败图片
						.placeholder(
								context.getResources().getDrawable(R.drawable.def_head))// 加载默认图片
						.into(viewHolder.item_image_praise_head);
			}
		} else {
			// Cancelling first keeps an earlier request for this recycled view from overwriting
			// the default head.
			Picasso.with(context).cancelRequest(viewHolder.item_image_praise_head);
			viewHolder.item_image_praise_head
					.setImageResource(R.drawable.def_head);
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView item_image_praise_head;
		private RelativeLayout del_info_head_pic_rl;
	}
}
