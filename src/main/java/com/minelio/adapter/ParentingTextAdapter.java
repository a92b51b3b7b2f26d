package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelio.bean.ParentingTextBean;
import com.minelio.mami.R;

import java.util.List;

/**
 * The articles of the chosen parenting sub-category, one title per row. The list that shows them
 * has a header, so its click positions are one past these.
 */
public class ParentingTextAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ParentingTextBean> list;

	public ParentingTextAdapter(Context context, List<ParentingTextBean> list) {
		mInflater = LayoutInflater.from(context);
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
		TextView title;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_parenting_text, null);
			title = (TextView) convertView.findViewById(R.id.item_parenting_text_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(list.get(position).getTitle());
		return convertView;
	}
}
