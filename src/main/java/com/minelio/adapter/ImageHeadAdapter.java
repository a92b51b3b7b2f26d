/*
 * Feeds a RecyclerView with ImagePraiseBean users, each row showing an avatar loaded through
 * Picasso, an optional expert-type badge loaded through Glide, and the nickname. Taps are not
 * handled here: each row posts a message with what 77 and the bound position to the Handler given
 * at construction, so the owner of that Handler decides what a tap does.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.minelio.bean.ImagePraiseBean;
import com.minelio.mami.R;
import com.minelio.util.StringUtil;

import java.util.List;

public class ImageHeadAdapter extends RecyclerView.Adapter<ImageHeadAdapter.ViewHolder> {
	private  List<ImagePraiseBean> list;
	Handler handler;
	 private Context context;
	public ImageHeadAdapter(Context context, List<ImagePraiseBean> list,Handler handler) {
		this.list = list;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = View.inflate(viewGroup.getContext(),R.layout.item_image_head,null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// Whether or not an avatar size is present, the same URL is loaded with def_head as both
		// placeholder and error image.
		if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
			if (StringUtil.notEmpty(list.get(position).getAdvatarSize())) {
				Picasso
						.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))// 加载失败图片
						.placeholder(
								context.getResources().getDrawable(R.drawable.def_head))// 加载默认图片
						.into(viewHolder.item_image_head_head);
			} else {
				Picasso
						.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))// 加载失败图片
						.placeholder(
								context.getResources().getDrawable(R.drawable.def_head))// 加载默认图片
						.into(viewHolder.item_image_head_head);
			}
		} else {
			// Cancelling first stops a load started for the row's previous item from replacing the
			// default head after it is set.
			Picasso.with(context).cancelRequest(viewHolder.item_image_head_head);
			viewHolder.item_image_head_head.setImageResource(R.drawable.def_head);
		}
		if (StringUtil.notEmpty(list.get(position).getExpertTypeImage())) {
			viewHolder.gerenzhuyechao.setVisibility(View.VISIBLE);
			Glide.with(context).load(list.get(position).getExpertTypeImage())
					.into(viewHolder.gerenzhuyechao);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned whether or
			// not they have a badge.
			viewHolder.gerenzhuyechao.setVisibility(View.INVISIBLE);
		}
		viewHolder.item_image_head_name.setText(list.get(position).getNickname());
		// The listener is replaced on every bind, so it carries the position this holder was last
		// bound to.
		viewHolder.item_image_head_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver reads the index from the Bundle key "position"; what 77 lets it
				// tell this event from others on the same Handler.
				android.os.Message msg = new Message();
				msg.what = 77;
				Bundle b = new Bundle();
				b.putInt("position", position);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView item_image_head_head;
		public TextView item_image_head_name;
		public RelativeLayout item_image_head_rl;
		 private ImageView gerenzhuyechao;

		public ViewHolder(View itemView) {
			super(itemView);
			item_image_head_head = (ImageView) itemView
					.findViewById(R.id.item_image_head_head);
			item_image_head_name = (TextView) itemView
					.findViewById(R.id.item_image_head_name);
			gerenzhuyechao = (ImageView) itemView
					.findViewById(R.id.gerenzhuyechao);
			item_image_head_rl = (RelativeLayout) itemView
					.findViewById(R.id.item_image_head_rl);
		}
	}
}
