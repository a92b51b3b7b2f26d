/*
 * RecyclerView grid of HotUserImageBean items in two columns. Each bound holder gets mother-days
 * text, a multi-image icon for type 2, and an image loaded through Glide from a config-derived URL
 * prefix. Each cell is sized to half the screen width less 24dp, with its height taken from the
 * item's ratio. Clicks and long clicks go to an optional OnItemClickLitener with the bound
 * position, so the callback must be set before items are bound for their rows to react.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

	public class MyInfoImageAdapter1 extends RecyclerView.Adapter<MyInfoImageAdapter1.ViewHolder> {
		private int width = MamiApplication.getDisplayMetrics().widthPixels;
		private Context context;
		private List<HotUserImageBean> list;
		/**
		 * Prefix taken from arg2 of the SystemConfigBean parsed from the login config at
		 * construction; a null parse result makes getArg2 throw.
		 */
		private String imgUrl;
		private OnItemClickLitener mOnItemClickLitener;
		public MyInfoImageAdapter1(Context context, List<HotUserImageBean> list,
								   Handler handler, boolean isMySelf) {
			this.context = context;
			this.list = list;
			Gson gson = new Gson();
			imgUrl = gson.fromJson(
					ComUtilities.getLoginConfig(context).getSystemConfigBean(),
					SystemConfigBean.class).getArg2();
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			// Mother-days text needs both the mark and a non-empty value; otherwise it is
			// INVISIBLE so the cell layout keeps its space.
			if(list.get(position).isMarkMotherDays() &&
					StringUtil.notEmpty(list.get(position).getMotherDays())){
				viewHolder.my_info_image_item_motherdays.setVisibility(View.VISIBLE);
				viewHolder.my_info_image_item_motherdays.setText(list.get(position)
						.getMotherDays());
			}else{
				viewHolder.my_info_image_item_motherdays.setVisibility(View.INVISIBLE);
			}
			switch (list.get(position).getType()) {
				case 2:
					viewHolder.my_info_image_item_duotu_icon.setVisibility(View.VISIBLE);
					break;

				default:
					viewHolder.my_info_image_item_duotu_icon.setVisibility(View.GONE);
					break;
			}
			// The URL is prefix + image path + size suffix; an exception while starting the load
			// is printed and binding continues.
			if (StringUtil.notEmpty(list.get(position).getImage())) {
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
				// Clearing cancels any Glide load still pending for this recycled view before the
				// default image is set.
				Glide.clear(viewHolder.my_info_image_item_iv);
				viewHolder.my_info_image_item_iv
						.setImageResource(R.drawable.def_img_bg);
			}
			ViewGroup.LayoutParams layoutParams = viewHolder.my_info_image_item_iv.getLayoutParams();
			// The height is the half-width divided by the item's width-to-height ratio: if dip2px
			// gives 48 on 1080px, width is 516 and a ratio of 1.5 gives 344px after the int cast.
			layoutParams.width = (width-DpToPxUtils.dip2px(context,24))/2;
			layoutParams.height = (int) ((width-DpToPxUtils.dip2px(context, 24))/2/list.get(position).getNewImageRatio());
			viewHolder.my_info_image_item_iv.setLayoutParams(layoutParams);

			// Listeners are attached only when a callback is already set, so setting one later
			// affects only rows bound afterwards.
			if(mOnItemClickLitener != null){
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is the one captured at bind time, not read from the holder
						// at click time.
						mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
					}
				});
				viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemClickLitener.onItemLongClick(viewHolder.itemView,position);
						// Returning true consumes the long press, so the click listener does not
						// fire on release.
						return true;
					}
				});
			}

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = View.inflate(viewGroup.getContext(),R.layout.my_info_image_item,null);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		/**
		 * Callback for taps and long presses on a cell; both receive the item view and its bound
		 * position.
		 */
		public interface OnItemClickLitener {
			void onItemClick(View view, int position);
			void onItemLongClick(View view, int position);
		}
		public void setOnItemClickLitener(
				OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}

		public class ViewHolder extends RecyclerView.ViewHolder{
			public RelativeLayout my_info_image_item_rl;
			public ImageView my_info_image_item_iv;
			public TextView my_info_image_item_motherdays;
			private ImageView my_info_image_item_duotu_icon;
			public ViewHolder(View itemView) {
				super(itemView);
				my_info_image_item_rl = (RelativeLayout) itemView
						.findViewById(R.id.my_info_image_item_rl);
				my_info_image_item_iv = (ImageView) itemView.findViewById(R.id.my_info_image_item_iv);
				my_info_image_item_motherdays = (TextView) itemView.findViewById(R.id.my_info_image_item_motherdays);
				my_info_image_item_duotu_icon = (ImageView) itemView.findViewById(R.id.my_info_image_item_duotu_icon);
			}
		}
	}
