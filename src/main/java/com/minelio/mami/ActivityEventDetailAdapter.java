package com.minelio.mami;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class ActivityEventDetailAdapter extends BaseAdapter {
	private List<HotUserImageBean> list;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder;
	private Context context;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private String imgUrl;
	
	public ActivityEventDetailAdapter(Context context, List<HotUserImageBean> list){
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		Gson gson = new Gson();
		// Needs a stored system config. Its getArg2 value is prefixed to every image path below.
		final SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
		imgUrl = systemConfigBean.getArg2();
		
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_event_detail_listview_item,null);
			viewHolder.find_item_iv = (ImageView) convertView.findViewById(R.id.find_item_iv);
			viewHolder.find_item_duotu_icon = (ImageView) convertView.findViewById(R.id.find_item_duotu_icon);
			viewHolder.find_item_head = (ImageView) convertView.findViewById(R.id.find_item_head);
			viewHolder.find_item_content = (TextView) convertView.findViewById(R.id.find_item_content);
			viewHolder.find_item_name = (TextView) convertView.findViewById(R.id.find_item_name);
			viewHolder.find_item_number = (TextView) convertView.findViewById(R.id.find_item_number);
			viewHolder.find_item_line = (View) convertView.findViewById(R.id.find_item_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type 2 shows the multi-image badge. Every other type hides it, so a recycled cell never
		// keeps it.
		switch (list.get(position).getType()) {
		case 2:// 2多图
			viewHolder.find_item_duotu_icon.setVisibility(View.VISIBLE);
			break;
		default:
			viewHolder.find_item_duotu_icon.setVisibility(View.GONE);
			break;
			
		}

		
		if(StringUtil.notEmpty(list.get(position).getImage())){
			// The address is prefix + image path + size suffix, joined with no separator.
			Glide.with(context).load(new StringBuilder().append(imgUrl).append(list.get(position).getImage()).append(list.get(position).getNewImageSize()).toString()).error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(viewHolder.find_item_iv);
			}else{
			// With no image, the default is set directly so a recycled cell does not keep the
			// previous user's picture.
			Glide.clear(viewHolder.find_item_iv);
			viewHolder.find_item_iv.setImageResource(R.drawable.def_img_bg);
		}
		android.view.ViewGroup.LayoutParams layoutParams = viewHolder.find_item_iv.getLayoutParams();
		// If 24 dp comes to 72 px on a 1080 px screen, the cell is (1080 - 72) / 2 = 504 px wide.
		layoutParams.width = (width - DpToPxUtils.dip2px(context, 24))/2;
		// The ratio is width over height. With 1.5: 1008 / 1.5 = 672, cast to int, then halved to
		// 336 px tall. The cast happens before the halving.
		layoutParams.height = (int)((width - DpToPxUtils.dip2px(context, 24))/list.get(position).getNewImageRatio())/2;
		viewHolder.find_item_iv.setLayoutParams(layoutParams);
		
		if(list.get(position).getAdvatarUrl() != null && !list.get(position).getAdvatarUrl().equals("")){
			Picasso.with(context).load(list.get(position).getAdvatarUrl()).error(context.getResources().getDrawable(R.drawable.def_head)).placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(viewHolder.find_item_head);

		}else{
			Picasso.with(context).cancelRequest(viewHolder.find_item_head);
			viewHolder.find_item_head.setImageResource(R.drawable.def_head);
		}
		// Built as a string because setText with an int would be read as a resource id.
		viewHolder.find_item_number.setText(new StringBuilder().append(list.get(position).getPraiseCount()).toString());
		// Line and content are hidden and emptied on every bind.
		viewHolder.find_item_line.setVisibility(View.GONE);
		viewHolder.find_item_content.setVisibility(View.GONE);
		viewHolder.find_item_content.setText("");
		// The name is cleared when empty so that recycled text does not remain.
		if(StringUtil.notEmpty(list.get(position).getNickname())){
			viewHolder.find_item_name.setText(list.get(position).getNickname());
		}else{
			viewHolder.find_item_name.setText("");
		}
	
		
		// Listeners are set again on every bind so they use the position now shown. The context
		// must be an Activity, because the click casts it to one.
		viewHolder.find_item_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intento = new Intent(context, OtherUserInfoActivity.class);
            	intento.putExtra("otherId", String.valueOf(list.get(position).getUserLoginId()));
               context.startActivity(intento);
               ((Activity) context).overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					
				
			}
		});
		
		viewHolder.find_item_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intento = new Intent(context, OtherUserInfoActivity.class);
            	intento.putExtra("otherId", String.valueOf(list.get(position).getUserLoginId()));
               context.startActivity(intento);
               ((Activity) context).overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					
				
			}
		});
			 
     
		return convertView;
	}

	public class ViewHolder {
		private ImageView find_item_iv;
		private ImageView find_item_duotu_icon;
		private ImageView find_item_head;
		private TextView find_item_content;
		private TextView find_item_name;
		private TextView find_item_number;
		private View find_item_line;
	}
}
