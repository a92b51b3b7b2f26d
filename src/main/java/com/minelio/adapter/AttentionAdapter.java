/*
 * Binds a list of AttentionUserBean entries into rows built from the item_attention layout,
 * reusing row views through a ViewHolder kept in each row's tag. For each row it shows the
 * nickname, an optional days text, an avatar loaded through Picasso with a default head fallback,
 * and an icon chosen by attention type. Taps on the row layout or the avatar post message 7005,
 * and taps on the icon post 7006, to the supplied Handler. Each message carries the row position
 * under "position", so the receiver looks the entry up in the same list.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.minelio.bean.AttentionUserBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * Holder of the row bound most recently; getView overwrites it on every call, so it is only
	 * meaningful inside a single getView call.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater mInflater;
	/**
	 * Stored by reference, not copied, so changes the caller makes to this list show in rows once
	 * the adapter is notified.
	 */
	private List<AttentionUserBean> list;
	private Context context;
	private Handler handler;
	/**
	 * Selects which id on each entry is compared with the logged-in user's id when deciding
	 * whether to hide the icon.
	 */
	private boolean isMyself = true;

	public AttentionAdapter(Context context, List<AttentionUserBean> list,
			Handler handler, boolean isMyself) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;

		this.context = context;
		this.isMyself = isMyself;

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

		// A layout is inflated only when the list has no recycled row to reuse; the holder is then
		// stored in the tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_attention, null);

			viewHolder.item_attention_head = (SelectableRoundedImageView) convertView
					.findViewById(R.id.item_attention_head);
			viewHolder.item_attention_ll = (LinearLayout) convertView
					.findViewById(R.id.item_attention_ll);
			viewHolder.item_attention_name = (TextView) convertView
					.findViewById(R.id.item_attention_name);
			viewHolder.item_attention_bemotherdays = (TextView) convertView
					.findViewById(R.id.item_attention_bemotherdays);
			viewHolder.item_attention_iv = (ImageView) convertView
					.findViewById(R.id.item_attention_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When isMyself is true the entry's relationUserId is compared, otherwise its userLoginId.
		// For example, with logged-in id "42" and a matching id "42", the icon becomes INVISIBLE,
		// which keeps its space in the row.
		if (isMyself) {
			if (ComUtilities.getLoginConfig(context).getUserId()
					.equals(list.get(position).getRelationUserId())) {
				viewHolder.item_attention_iv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.item_attention_iv.setVisibility(View.VISIBLE);
			}
		} else {
			if (ComUtilities.getLoginConfig(context).getUserId()
					.equals(list.get(position).getUserLoginId())) {
				viewHolder.item_attention_iv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.item_attention_iv.setVisibility(View.VISIBLE);
			}
		}


		viewHolder.item_attention_name.setText(list.get(position).getNickname());
		// Both branches set the text so a recycled row never keeps the previous entry's text; an
		// empty value also collapses the view with GONE.
		if (StringUtil.notEmpty(list.get(position).getMotherDays())){
			viewHolder.item_attention_bemotherdays.setVisibility(View.VISIBLE);
			viewHolder.item_attention_bemotherdays.setText(list.get(position)
					.getMotherDays());
		}else {
			viewHolder.item_attention_bemotherdays.setVisibility(View.GONE);
			viewHolder.item_attention_bemotherdays.setText(list.get(position)
					.getMotherDays());
		}


		// With no avatar URL the default head resource is loaded explicitly, so a recycled row's
		// earlier avatar is replaced rather than left showing.
		if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
			Picasso.with(context).load(list.get(position).getAdvatarUrl())
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(viewHolder.item_attention_head);
		} else {
			Picasso.with(context).load(R.drawable.def_head)
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(viewHolder.item_attention_head);
		}

		// Types 1, 2 and 3 each pick their own icon, and any other value falls back to the same
		// icon as type 1.
		switch (list.get(position).getAttentioType()) {
			case 1:
				viewHolder.item_attention_iv
						.setImageDrawable(context.getResources()
								.getDrawable(
										R.drawable.hot_item_attention));
				break;
			case 2:
				viewHolder.item_attention_iv
						.setImageDrawable(context.getResources()
								.getDrawable(
										R.drawable.hot_item_attentioned));
				break;
			case 3:
				viewHolder.item_attention_iv
						.setImageDrawable(context.getResources()
								.getDrawable(
										R.drawable.hot_item_attention_eachother));
				break;

			default:
				viewHolder.item_attention_iv
						.setImageDrawable(context.getResources()
								.getDrawable(
										R.drawable.hot_item_attention));
				break;
		}


		// Listeners are set again on every bind because the views are recycled, and the final
		// position captured here makes each tap report the entry bound last.
		viewHolder.item_attention_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message localMessage = new Message();
				localMessage.what = 7005;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				localMessage.setData(bundle);
				handler.sendMessage(localMessage);
			}

		});


		viewHolder.item_attention_head
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message localMessage = new Message();
						localMessage.what = 7005;
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						localMessage.setData(bundle);
						handler.sendMessage(localMessage);
					}

				});
		// The icon posts 7006 rather than 7005, so the Handler can tell an icon tap apart from a
		// tap on the row or avatar.
		viewHolder.item_attention_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message localMessage = new Message();
				localMessage.what = 7006;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				localMessage.setData(bundle);
				handler.sendMessage(localMessage);
			}

		});

		return convertView;
	}

	public class ViewHolder {

		public SelectableRoundedImageView item_attention_head;
		public LinearLayout item_attention_ll;
		public TextView item_attention_name;
		public TextView item_attention_bemotherdays;
		public ImageView item_attention_iv;
	}

}
