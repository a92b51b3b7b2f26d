/*
 * Binds a list of news entries, each with a small square image and a line of content. The
 * constructor stores the arg2 value of the system config JSON from the login config. That value is
 * the prefix joined with each item's image path before Glide loads it. Rows are recycled through a
 * ViewHolder kept as the view tag. Each bind resets both the image and the text, so nothing from
 * an earlier entry remains.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SubParentingNewsListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.List;

public class SubParentingNews2Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call.
	 */
	private ViewHolder viewHolder;
	private List<SubParentingNewsListBean> list;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private String imgUrl;

	public SubParentingNews2Adapter(Context context,
			List<SubParentingNewsListBean> list, Handler handler) {
		super();
		/** 接口地址 **/
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		Gson gson = new Gson();
		SystemConfigBean systemConfigBean = gson.fromJson(
				loginConfig.getSystemConfigBean(), SystemConfigBean.class);
		imgUrl = systemConfigBean.getArg2();

		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
			convertView = mInflater.inflate(
					R.layout.item_sub_parenting_news2, null);
			viewHolder.sub_news_item2_iv = (ImageView) convertView.findViewById(R.id.sub_news_item2_iv);
			viewHolder.sub_news_item2_tv = (TextView) convertView.findViewById(R.id.sub_news_item2_tv);
			/** 根据设备宽动态设置图片宽度 **/
			ViewGroup.LayoutParams layoutParams = viewHolder.sub_news_item2_iv.getLayoutParams();
			// The image is a square one eighth of the screen width, e.g. 1080 px gives 135 x 135.
			// It is set only when a row is inflated.
			layoutParams.width = width / 8;
			layoutParams.height = width / 8;
			viewHolder.sub_news_item2_iv.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With an image path, Glide loads prefix + path, with the default image as placeholder and
		// on error.
		if (StringUtil.notEmpty(list.get(position).getImage())) {
			Glide.with(context).load(imgUrl + list.get(position).getImage()).error(
					context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(
							R.drawable.def_img_bg).into(viewHolder.sub_news_item2_iv);
		} else {
				// Without a path, any pending request is cancelled, so a late load cannot
				// overwrite the default set next.
				Glide.clear(viewHolder.sub_news_item2_iv);
				viewHolder.sub_news_item2_iv.setImageResource(R.drawable.def_img_bg);
		}
		// Empty content hides the text view and clears its text, so a recycled row neither shows
		// old text nor keeps its space.
		if (StringUtil.notEmpty(list.get(position).getContent())) {
			viewHolder.sub_news_item2_tv.setVisibility(View.VISIBLE);
			viewHolder.sub_news_item2_tv.setText(list.get(position).getContent());
		} else {
			viewHolder.sub_news_item2_tv.setVisibility(View.GONE);
			viewHolder.sub_news_item2_tv.setText("");
		}
		return convertView;
	}

	/** 维护listview中控件 **/
	public class ViewHolder {
		private ImageView sub_news_item2_iv;
		private TextView sub_news_item2_tv;
	}
}
