package com.minelio.mami;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.AllEventBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;

import java.util.List;

/**
 * Lists events, with entries that have no id acting as title-only header rows.
 */
public class ActivityAllEventAdapter extends BaseAdapter {
	private List<AllEventBean> list;
	private LayoutInflater mInflater;
	/**
	 * One holder field is shared across calls. Each getView points it at the row being drawn
	 * before touching any view.
	 */
	private ViewHolder viewHolder;
	private Context context;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private String imgUrl;
	
	public ActivityAllEventAdapter(Context context, List<AllEventBean> list){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		Gson gson = new Gson();
		// Needs a stored system config; if the config is missing, getArg2 throws.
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

		AllEventBean allEventBean = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_all_event_item,null);
			
			viewHolder.activity_all_event_item_title = (TextView) convertView.findViewById(R.id.activity_all_event_item_title);
			viewHolder.activity_all_event_item_content = (RelativeLayout) convertView.findViewById(R.id.activity_all_event_item_content);
			viewHolder.activity_all_event_imageview_icon = (ImageView) convertView.findViewById(R.id.activity_all_event_imageview_icon);
			viewHolder.activity_all_event_textview_title = (TextView) convertView.findViewById(R.id.activity_all_event_textview_title);
			viewHolder.activity_all_event_textview_content = (TextView) convertView.findViewById(R.id.activity_all_event_textview_content);
			viewHolder.activity_all_event_textview_time = (TextView) convertView.findViewById(R.id.activity_all_event_textview_time);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null id, or the literal text "null", marks a header row: the event layout is hidden
		// and only the title is shown.
		if(allEventBean.getId() != null && !allEventBean.getId().equals("null")){
			viewHolder.activity_all_event_item_title.setVisibility(View.GONE);
			viewHolder.activity_all_event_item_content.setVisibility(View.VISIBLE);
			
			viewHolder.activity_all_event_textview_title.setText(allEventBean.getTitle());
			viewHolder.activity_all_event_textview_content.setText(allEventBean.getContent());
			viewHolder.activity_all_event_textview_time.setText("活动日期:"+DateUtil.long2dateNormal2(allEventBean.getStartTime())+"-"+DateUtil.long2dateNormal2(allEventBean.getEndTime()));
			
			// The image address is loaded as given, with no prefix. The same default picture
			// covers both loading and failure.
			Glide.with(context).load(allEventBean.getImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(viewHolder.activity_all_event_imageview_icon);
			
			if(allEventBean.getHotMark()){
				Drawable drawable = context.getResources().getDrawable(R.drawable.remen);
				/// 这一步必须要做并且一定要设置"setBounds",否则图片不会显示. 
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
				viewHolder.activity_all_event_textview_title.setCompoundDrawables(null, null, drawable, null); 
			}else{
				// Clearing the badge matters because a recycled row may still carry the hot badge
				// of an earlier event.
				viewHolder.activity_all_event_textview_title.setCompoundDrawables(null, null, null, null); 
			}
		}else{
			// Both parts of the layout get their visibility set on every bind, because a recycled
			// view may come from either kind of row.
			viewHolder.activity_all_event_item_title.setVisibility(View.VISIBLE);
			viewHolder.activity_all_event_item_title.setText(allEventBean.getTitle());
			viewHolder.activity_all_event_item_content.setVisibility(View.GONE);
		
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView activity_all_event_item_title;
		RelativeLayout activity_all_event_item_content;
		ImageView activity_all_event_imageview_icon;
		TextView activity_all_event_textview_title;
		TextView activity_all_event_textview_content;
		TextView activity_all_event_textview_time;
		
	}
}
