/*
 * Binds a grid of goods cells, each with an image, a comment line and a button whose look and
 * action depend on the item's praise status. The constructor takes the image prefix from the arg2
 * value of the system config JSON in the login config. Picasso then loads that prefix joined with
 * each image path. Tapping the image opens DetailInfoActivity for the item. Tapping the button
 * opens the same screen in comment mode for a praised item; otherwise it posts a message to the
 * handler passed in, and the handler's owner decides what happens. Each tap that opens a screen
 * also logs a Umeng event with the position and image id.
 */
package com.minelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.SquareGoodsBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.R;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareGoodsGridviewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with its argument, so the adapter reads the caller's list
	 * itself.
	 */
	List<SquareGoodsBean> list = new ArrayList<SquareGoodsBean>();
	Context context;
	private LayoutInflater layoutInflater;
	Handler handler;
	String imgUrl;

	public SquareGoodsGridviewAdapter(Context context,List<SquareGoodsBean> list,Handler handler) {
		this.handler = handler;
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		Gson gson = new Gson();
		imgUrl=gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(),SystemConfigBean.class).getArg2();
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
		final SquareGoodsBean item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.view_square_goods_item,null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.button = (Button) convertView.findViewById(R.id.button);
			// The button's text colors from the layout are saved on first inflation. An unpraised
			// row can then restore them after a praised row set white text on the same recycled
			// button.
			viewHolder.defaultButtonColors = viewHolder.button.getTextColors();
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Appending an empty string turns the comment into a String whatever its type; a null
		// becomes the text "null".
		viewHolder.text.setText(item.getComment()+"");
		Picasso.with(context).load(imgUrl+item.getImage()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(viewHolder.image);

		// Both branches set color, background and label, since a recycled button may still carry
		// the other state.
		if(item.getPraiseStatus()){
			viewHolder.button.setTextColor(Color.WHITE);
			viewHolder.button.setBackgroundResource(R.drawable.goods_item_off);
			viewHolder.button.setText("聊聊吧");
		}else{
			viewHolder.button.setTextColor(viewHolder.defaultButtonColors);
			viewHolder.button.setBackgroundResource(R.drawable.goods_item_on);
			viewHolder.button.setText("用过");
		}
		// position and item are final, so the listeners, which are created anew on every bind,
		// capture this row's values.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,DetailInfoActivity.class);
				intent.putExtra("imageId", item.getId());
				// The context must be an Activity, because the next step casts it to set the
				// slide-up transition.
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());

				// Analytics payload: the row position as text and the item's image id, e.g.
				// position 3 is sent as "3".
				HashMap<String, String> hashMap=new HashMap<String, String>();
				hashMap.put("position", position +"");
				hashMap.put("imageId", item.getId());
				MobclickAgent.onEvent(context,"good_infodel_evt",hashMap);
			}
		});
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise status is read from the item at tap time, so a status changed on the same
				// object after binding takes effect without a rebind.
				if(item.getPraiseStatus()){

					Intent intentComment=new Intent(context,DetailInfoActivity.class);
					intentComment.putExtra("isComments", true);
					intentComment.putExtra("imageId", item.getId());
					context.startActivity(intentComment);
					((Activity)context).overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());

					HashMap<String, String> hashMap=new HashMap<String, String>();
					hashMap.put("position", position +"");
					hashMap.put("imageId", item.getId());
					MobclickAgent.onEvent(context,"good_used_talk_evt",hashMap);
				}else{
					// Not praised yet: a message is sent to the handler with what 1, the image id
					// as obj and the position in its bundle. The request and any list update are
					// left to the handler's owner.
					Message vMessage = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putInt("position", position);
					vMessage.setData(b);
					vMessage.obj = item.getId();
					vMessage.what = 1;
					handler.sendMessage(vMessage);
				}
			}
		});
		return convertView;
	}
	public class ViewHolder {
		public ImageView image;
		public TextView text;
		public Button button;
		public ColorStateList defaultButtonColors;
	}
}
