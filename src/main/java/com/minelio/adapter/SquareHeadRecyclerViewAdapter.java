/*
 * RecyclerView version of the topic list. onCreateViewHolder inflates a row, and the ViewHolder
 * constructor finds its views once. onBindViewHolder then fills in the title, browse count,
 * content and picture for each position. Only the last row shows an extra label and a divider.
 * Tapping that label opens ActivityAllEvent and logs a Umeng event, but only when the login config
 * holds a non-empty token. An item's hot flag puts a badge drawable to the right of the title.
 */
package com.minelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareHeadRecyclerViewAdapter extends RecyclerView.Adapter<SquareHeadRecyclerViewAdapter.ViewHolder> {

	/**
	 * The constructor body runs after the field initializers, so the list passed in replaces the
	 * empty default list.
	 */
	public SquareHeadRecyclerViewAdapter(Context context,
                                         List<SquareHeadListBen> list, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.list = list;
        Gson gson = new Gson();
		// The prefix is the arg2 value of the system config JSON in the login config; item images
		// below are loaded by their own URL.
		imgUrl=gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(),SystemConfigBean.class).getArg2();
	}

    List<SquareHeadListBen> list = new ArrayList<SquareHeadListBen>();
	Context context;
	Handler handler;
	String imgUrl;

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int position) {
		final SquareHeadListBen item = list.get(position);
		viewHolder.text.setText(item.getTitle());
		viewHolder.number.setText(item.getBrowseCount()+"人");
		viewHolder.text2.setText(item.getContent());

		//最后一条 大家在说
		if(list.size()-1 == position) {
			// Only the final row shows the label and divider, where position equals size minus
			// one, e.g. 4 of 5. Other rows hide both because holders are reused.
			viewHolder.text3.setVisibility(View.VISIBLE);
			viewHolder.vView.setVisibility(View.VISIBLE);
			viewHolder.text3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否登录
					if (StringUtil.notEmpty(ComUtilities.getLoginConfig(context).getToken())) {
							// Reached only with a non-empty token. The token is read at tap time,
							// so signing in after binding counts without a rebind; with no token
							// the tap does nothing.
							Intent vIntent = new Intent(context,ActivityAllEvent.class);
							context.startActivity(vIntent);
							((Activity) context).overridePendingTransition(AnimUtil.goUpActivity1(),AnimUtil.goUpActivity2());
							MobclickAgent.onEvent(context,"square_topic_more_click_evt");

					}
				}
			});
		}else{
			viewHolder.vView.setVisibility(View.GONE);
			viewHolder.text3.setVisibility(View.GONE);
		}

		//new or re
		if(item.getHotMark()){
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
			// set to its minimum size; without them it would have an empty area.
			Drawable drawable= context.getResources().getDrawable(R.drawable.new_remen);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.text.setCompoundDrawables(null, null,drawable, null);
		}else{
			// Clearing removes a badge left on a reused holder by an earlier item.
			viewHolder.text.setCompoundDrawables(null, null,null, null);
		}

		Glide.with(context).load(item.getImage()).crossFade().error(context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(context.getResources().getDrawable(R.drawable.def_img_bg)).into(viewHolder.image_square);

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout attributes from XML are not applied.
        View view = View.inflate(parent.getContext(), R.layout.view_square_head_listview_item, null);
        SquareHeadRecyclerViewAdapter.ViewHolder holder = new SquareHeadRecyclerViewAdapter.ViewHolder(view);
		return holder;
	}

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView number;
        public ImageView image2;
        public ImageView image_square;
        public TextView text2;
        public TextView text3;
        public View vView;
        public LinearLayout layout;
        /**
         * Views are looked up once per holder here, so binding never calls findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            text = (TextView) itemView.findViewById(R.id.text);
            number = (TextView) itemView.findViewById(R.id.number);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image_square = (ImageView) itemView.findViewById(R.id.image_square);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            text3 = (TextView) itemView.findViewById(R.id.text3);
            vView = (View) itemView.findViewById(R.id.divide);
        }
    }
}
