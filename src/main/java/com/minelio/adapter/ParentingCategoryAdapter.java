/*
 * Shows one ParentingCategoryBean name per row, with the TextView itself kept as the view tag. The
 * inflater, list and context are protected so that ParentingCategory1Adapter can reuse the
 * counting and item methods and override only getView, with its own layout and highlight.
 */
package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelio.bean.ParentingCategoryBean;
import com.minelio.mami.R;

import java.util.List;

/**
 * The parenting categories in the drop-down list: one name per row.
 */
public class ParentingCategoryAdapter extends BaseAdapter {
	/**
	 * Shared with subclasses. The list is read on every getCount and getView call, so the caller's
	 * later changes show after notifyDataSetChanged.
	 */
	protected LayoutInflater mInflater;
	protected List<ParentingCategoryBean> list;
	protected Context context;

	public ParentingCategoryAdapter(Context context, List<ParentingCategoryBean> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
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
		TextView name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_parenting_category, null);
			name = (TextView) convertView.findViewById(R.id.item_parenting_category_tv);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).getName());
		return convertView;
	}
}
