package com.minelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelio.bean.PasterTypeBean;
import com.minelio.mami.R;

import java.util.List;

/**
 * The tabs of sticker types above the sticker strip, one name per tab. The tab at selected is
 * drawn highlighted; -1 highlights none.
 */
public class EditPicThemeTabAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PasterTypeBean> list;
	private Context context;
	private int selected;

	public EditPicThemeTabAdapter(Context context, List<PasterTypeBean> list, int selected) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.selected = selected;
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
		TextView tab;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_edit_pic_theme_tab, null);
			tab = (TextView) convertView.findViewById(R.id.item_edit_pic_theme_tab_tv);
			convertView.setTag(tab);
		} else {
			tab = (TextView) convertView.getTag();
		}
		tab.setText(list.get(position).getName());
		// Both colours are set on every bind because a recycled tab may have been the selected one.
		if (position == selected) {
			tab.setTextColor(context.getResources().getColor(R.color.base_font_yellow));
		} else {
			tab.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
