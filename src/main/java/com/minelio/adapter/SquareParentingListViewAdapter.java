package com.minelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.bean.RandomParentingKnowledgesBen;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists parenting entries as one line of text each, with an optional badge for some status values.
 */
public class SquareParentingListViewAdapter extends BaseAdapter {
	
	Context context;
	List<RandomParentingKnowledgesBen> list = new ArrayList<RandomParentingKnowledgesBen>();
	private LayoutInflater layoutInflater;
	Handler handler;
	String imgUrl;

	public SquareParentingListViewAdapter(Context context,List<RandomParentingKnowledgesBen> list, Handler handler) {
		this.handler= handler;
		this.context = context;
		this.list = list;
		layoutInflater=LayoutInflater.from(context);
		Gson gson = new Gson();
		// The stored login config must already hold the system config JSON; if it does not,
		// fromJson returns null and getArg2 throws.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RandomParentingKnowledgesBen ben = list.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.view_square_parenting_listview_item, null);
			viewHolder.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Status 1 clears the badge so a recycled row drops the one it showed before. Statuses 3
		// and 4 each put their own badge to the right of the text.
		if(ben.getStatus()==1){
			viewHolder.text.setCompoundDrawables(null, null, null, null);
		}else if(ben.getStatus() == 3){
			//热门
			Drawable drawable = context.getResources().getDrawable(R.drawable.remen);
			/// 这一步必须要做并且一定要设置"setBounds",否则图片不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.text.setCompoundDrawables(null, null, drawable, null);
		}else if(ben.getStatus() == 4){
			//推荐
			Drawable drawable = context.getResources().getDrawable(R.drawable.tuijian);
			/// 这一步必须要做并且一定要设置"setBounds",否则图片不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.text.setCompoundDrawables(null, null, drawable, null);
		}else{
			viewHolder.text.setCompoundDrawables(null, null, null, null);
		}
		// Shows the parent name in brackets before the entry name, e.g. " [Feeding] Weaning".
		viewHolder.text.setText(" ["+ben.getParentName()+"] "+ ben.getName());
		return convertView;
	}
	public class ViewHolder{
		public TextView text;
	}
}
