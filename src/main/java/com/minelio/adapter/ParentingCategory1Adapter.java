package com.minelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelio.bean.ParentingCategoryBean;
import com.minelio.mami.R;

import java.util.List;

/**
 * The sub-categories of one parenting category, two to a grid row. The chosen one (isSelect) is
 * drawn highlighted.
 */
public class ParentingCategory1Adapter extends ParentingCategoryAdapter {

	public ParentingCategory1Adapter(Context context, List<ParentingCategoryBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_parenting_category1, null);
			name = (TextView) convertView.findViewById(R.id.item_parenting_category1_tv);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).getName());
		// Both states are set on every bind because cells are recycled.
		if (list.get(position).isSelect()) {
			name.setTextColor(context.getResources().getColor(R.color.white));
			name.setBackgroundColor(context.getResources().getColor(R.color.base_bg_red));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.base_text_gray));
			name.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
