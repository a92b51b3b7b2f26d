/*
 * Binds the rows of a topic list, showing title, browse count, content and a picture loaded
 * straight from each item's image URL. Only the last row reveals an extra label and a divider.
 * Tapping that label opens ActivityAllEvent with a slide-up transition and logs a Umeng event. An
 * item's hot flag shows a badge image. Rows are recycled through a ViewHolder kept as the view
 * tag.
 */
package com.minelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.SquareHeadListBen;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.ActivityAllEvent;
import com.minelio.mami.R;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部数据
 *
 */
public class SquareHeadListViewAdapter extends BaseAdapter {

	/**
	 * The constructor body runs after the field initializers, so the list set here replaces the
	 * empty default list.
	 */
	public SquareHeadListViewAdapter(Context context,
			List<SquareHeadListBen> list, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
        Gson gson = new Gson();
		// The prefix is the arg2 value of the system config JSON, though getView loads item images
		// by their own URL without it.
		imgUrl=gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(),SystemConfigBean.class).getArg2();
	}

	List<SquareHeadListBen> list = new ArrayList<SquareHeadListBen>();
	Context context;
	private LayoutInflater layoutInflater;
	Handler handler;
	String imgUrl;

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
		final SquareHeadListBen item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.view_square_head_listview_item,null);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.image_square = (ImageView) convertView.findViewById(R.id.image_square);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.vView=convertView.findViewById(R.id.divide);
			viewHolder.image_square_new_remen=(ImageView)convertView.findViewById(R.id.image_square_new_remen);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.text.setText(item.getTitle());
		// The browse count is followed by 人, e.g. 25 shows as 25人.
		viewHolder.number.setText(item.getBrowseCount()+"人");
		viewHolder.text2.setText(item.getContent());

		//最后一条 大家在说
		if(list.size()-1 == position) {
			// Only the final row shows the label and divider, where position equals size minus one
			// (e.g. 4 in a list of 5). Every other row hides both, since a recycled view may last
			// have been the final row.
			viewHolder.text3.setVisibility(View.VISIBLE);
			viewHolder.vView.setVisibility(View.VISIBLE);
			// The listener is attached whenever the view is bound as the last row. A recycled view
			// moved elsewhere keeps it, but its label is hidden there.
			viewHolder.text3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent vIntent = new Intent(context,
							ActivityAllEvent.class);
					context.startActivity(vIntent);
					((Activity) context).overridePendingTransition(
							AnimUtil.goUpActivity1(),
							AnimUtil.goUpActivity2());

					MobclickAgent.onEvent(context,"209_topic_more");
				}
			});
		}else{
			viewHolder.vView.setVisibility(View.GONE);
			viewHolder.text3.setVisibility(View.GONE);
		}

		//new or re
		if(item.getHotMark()){
			// Visibility is set in both branches so a recycled row does not keep another item's
			// badge.
			viewHolder.image_square_new_remen.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image_square_new_remen.setVisibility(View.GONE);
		}

		// The item's image string is used as the full URL, with a cross-fade, and the default
		// image as placeholder and on error.
		Glide.with(context).load(item.getImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(viewHolder.image_square);
		return convertView;
	}

    public class ViewHolder{
        public TextView text;
        public TextView number;
        public ImageView image2;
        public ImageView image_square;
        public TextView text2;
        public TextView text3;
        public View vView;
        public ImageView image_square_new_remen;
    }

}
