/*
 * Binds a list of HotUserImageBean feed items to list rows. Each row shows a picture sized to
 * screen width, the author's avatar and badge, the time, praise and comment counts, an optional
 * topic and comment, and overlays of brand tags and mood tags placed by percentages of the
 * picture. The constructor reads an image URL prefix from the login config's system settings JSON,
 * and getView puts that prefix in front of each item's image path. Row clicks are not handled
 * here: each click sends a Message to the caller's Handler with a fixed what code and the row
 * position in a Bundle, and the Handler's owner maps those codes to actions.
 */
package com.minelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.ImageMoodListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.ImageBrandBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

/**
 * Recycled rows keep their old state, so getView sets both the shown and the hidden case for every
 * optional part.
 */
public class HotAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Shared by all calls and reassigned at the start of each getView, so it only refers to the
	 * row being bound during that call.
	 */
	private ViewHolder viewHolder;
	private List<HotUserImageBean> list;
	private Handler handler;
	/**
	 * Screen width in pixels, read once at construction; it is the picture width and the base for
	 * horizontal tag positions.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * Prefix from the system config, put in front of each item's image path in getView.
	 */
	private String imgUrl;

	/**
	 * The list is stored as given, not copied, so the caller's later changes to it show up once
	 * the adapter is refreshed.
	 */
	public HotAdapter(Context c, List<HotUserImageBean> list, Handler handler) {
		mInflater = LayoutInflater.from(c);
		context = c;
		this.handler = handler;
		this.list = list;
		// 获取图片的头部url
		Gson gson = new Gson();
		// The login config holds the system settings as a JSON string, and it must be parsed
		// before arg2 can be read.
		SystemConfigBean mSystemConfigBean = gson.fromJson(
				ComUtilities.getLoginConfig(c).getSystemConfigBean(),
				SystemConfigBean.class);
		imgUrl = mSystemConfigBean.getArg2();
	}

	@Override
	public int getCount() {
		// Both branches give list.size(), so an empty list yields zero rows.
		return list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the list element at this position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular item, once the
		// list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hot, null);

			viewHolder.hot_item_attention = (ImageView) convertView
					.findViewById(R.id.hot_item_attention);
			viewHolder.hot_item_bottom_praise = (LinearLayout) convertView
					.findViewById(R.id.hot_item_bottom_praise);
			viewHolder.hot_item_bottom_comment = (LinearLayout) convertView
					.findViewById(R.id.hot_item_bottom_comment);
			viewHolder.hot_item_duotu_icon = (ImageView) convertView
					.findViewById(R.id.hot_item_duotu_icon);
			viewHolder.hot_item_bottom_comment_num = (TextView) convertView
					.findViewById(R.id.hot_item_bottom_comment_num);
			viewHolder.hot_item_bottom_praise_num = (TextView) convertView
					.findViewById(R.id.hot_item_bottom_praise_num);
			viewHolder.hot_item_iv = (ImageView) convertView
					.findViewById(R.id.hot_item_iv);
			viewHolder.hot_item_brand_rl = (RelativeLayout) convertView
					.findViewById(R.id.hot_item_brand_rl);
			viewHolder.hot_item_mood_rl = (RelativeLayout) convertView
					.findViewById(R.id.hot_item_mood_rl);
			viewHolder.hot_item_name = (TextView) convertView
					.findViewById(R.id.hot_item_name);
			viewHolder.hot_item_time = (TextView) convertView
					.findViewById(R.id.hot_item_time);
			viewHolder.hot_item_topic = (TextView) convertView
					.findViewById(R.id.hot_item_topic);
			viewHolder.hot_item_content_ll = (RelativeLayout) convertView
					.findViewById(R.id.hot_item_content_ll);
			viewHolder.hot_item_content = (TextView) convertView
					.findViewById(R.id.hot_item_content);
			viewHolder.hot_item_time = (TextView) convertView
					.findViewById(R.id.hot_item_time);
			viewHolder.hot_item_bottom_praise_iv = (ImageView) convertView
					.findViewById(R.id.hot_item_bottom_praise_iv);
			viewHolder.hot_item_ll = (LinearLayout) convertView
					.findViewById(R.id.hot_item_ll);
			viewHolder.hot_item_head = (SelectableRoundedImageView) convertView
					.findViewById(R.id.hot_item_head);
			viewHolder.hot_item_head_chao = (ImageView) convertView
					.findViewById(R.id.hot_item_head_chao);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups
			// above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An item already praised gets the pressed heart and red count; otherwise the selector
		// drawable and colour react to touch.
		if (list.get(position).isPraiseStatus()) {
			viewHolder.hot_item_bottom_praise_iv.setImageDrawable(context
					.getResources().getDrawable(
							R.drawable.hot_item_praise_press));
			viewHolder.hot_item_bottom_praise_num.setTextColor(context
					.getResources().getColor(R.color.base_bg_red));
		} else {
			viewHolder.hot_item_bottom_praise_iv.setImageDrawable(context
					.getResources().getDrawable(
							R.drawable.hot_item_praise_selector));
			viewHolder.hot_item_bottom_praise_num.setTextColor(context
					.getResources().getColor(R.color.praise_color_selector));
		}

		// The full URL is imgUrl + image path + newImageSize joined as plain strings, with the
		// default background shown while loading and on error.
		if (StringUtil.notEmpty(list.get(position).getImage())) {
			Glide.with(context)
					.load(imgUrl + list.get(position).getImage()
							+ list.get(position).getNewImageSize())
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.error(R.drawable.def_img_bg)
					.placeholder(R.drawable.def_img_bg)
					.into(viewHolder.hot_item_iv);

		} else {
			// Cancels any load still pending for this recycled view, so an older request cannot
			// overwrite the default image set next.
			Glide.clear(viewHolder.hot_item_iv);
			viewHolder.hot_item_iv.setImageResource(R.drawable.def_img_bg);
		}
		RelativeLayout.LayoutParams layoutParams_hot_item_all = (RelativeLayout.LayoutParams) viewHolder.hot_item_iv
				.getLayoutParams();
		layoutParams_hot_item_all.width = width;

		// Keeps the picture's aspect ratio at full width, e.g. width 1080 and ratio 1.5 give a
		// height of 720.
		layoutParams_hot_item_all.height = (int) (width / list.get(position)
				.getNewImageRatio());
		viewHolder.hot_item_iv.setLayoutParams(layoutParams_hot_item_all);

		// The brand and mood overlays get the same params object, so they cover exactly the
		// picture's box; the tag topMargin below reads this height.
		viewHolder.hot_item_brand_rl.setLayoutParams(layoutParams_hot_item_all);
		viewHolder.hot_item_mood_rl.setLayoutParams(layoutParams_hot_item_all);
		viewHolder.hot_item_name.setText(list.get(position).getNickname());

		viewHolder.hot_item_bottom_comment_num.setText(String.valueOf(list
				.get(position).getCommentCount()));
		viewHolder.hot_item_bottom_praise_num.setText(String.valueOf(list.get(
				position).getPraiseCount()));

		// The time row is shown only when createTime is non-empty, formatted by
		// DateUtil.long2date.
		if (StringUtil.notEmpty(list.get(position).getCreateTime())) {
			viewHolder.hot_item_time.setVisibility(View.VISIBLE);
			viewHolder.hot_item_time.setText(DateUtil.long2date(list.get(
					position).getCreateTime()));
		} else {
			viewHolder.hot_item_time.setVisibility(View.GONE);
		}

		// Type 2 shows the hot_item_duotu_icon; every other type hides it.
		switch (list.get(position).getType()) {
		case 2:
			viewHolder.hot_item_duotu_icon.setVisibility(View.VISIBLE);
			break;

		default:
			viewHolder.hot_item_duotu_icon.setVisibility(View.GONE);
			break;
		}

		// An empty avatar URL loads the def_head resource, so a recycled row never keeps the
		// previous author's avatar; a failure is printed and binding goes on.
		try {
			if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
				Picasso.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(
								R.drawable.def_head))
						.placeholder(
								context.getResources().getDrawable(
										R.drawable.def_head))
						.into(viewHolder.hot_item_head);
			} else {
				Picasso.with(context)
						.load(R.drawable.def_head)
						.error(context.getResources().getDrawable(
								R.drawable.def_head))
						.placeholder(
								context.getResources().getDrawable(
										R.drawable.def_head))
						.into(viewHolder.hot_item_head);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 个人专栏

		try {
			// The expert badge is shown and loaded only when its image URL is non-empty.
			if (StringUtil.notEmpty(list.get(position).getExpertTypeImage())) {
				viewHolder.hot_item_head_chao.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(list.get(position).getExpertTypeImage())
						.into(viewHolder.hot_item_head_chao);
			} else {
				viewHolder.hot_item_head_chao.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The follow icon appears only when a user id is stored and the item's author is someone
		// else; types 1, 2 and 3 pick its drawable, and any other value leaves it visible with
		// whatever drawable it last had.
		if (!StringUtil
				.empty(ComUtilities.getLoginConfig(context).getUserId())
				&& !ComUtilities.getLoginConfig(context).getUserId()
						.equals(list.get(position).getUserLoginId())) {
			viewHolder.hot_item_attention.setVisibility(View.VISIBLE);
			switch (list.get(position).getAttentioType()) {
			case 1:
				viewHolder.hot_item_attention.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.hot_item_attention));
				break;
			case 2:
				viewHolder.hot_item_attention.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.hot_item_attentioned));
				break;
			case 3:
				viewHolder.hot_item_attention.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.hot_item_attention_eachother));
				break;
			}
		} else {
			viewHolder.hot_item_attention.setVisibility(View.GONE);
		}

		// 品牌表情管理
		viewHolder.hot_item_brand_rl.removeAllViews();
		// Tags from the row's earlier binding were removed just above, so a recycled row starts
		// with no brand tags.
		if (list.get(position).getImageBrandList() != null
				&& list.get(position).getImageBrandList().size() > 0) {
			viewHolder.hot_item_brand_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.get(position).getImageBrandList().size(); i++) {
				// 创建一个TextView

				View mood_text_view = mInflater.inflate(
						R.layout.hotmood_text_view, null);
				TextView mood_text_tv = (TextView) mood_text_view
						.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(((ImageBrandBean) list.get(position)
						.getImageBrandList().get(i)).getBrandName());

				// 如果宽和高也是动态设置的
				RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Location 1 pins the tag's left edge at percentX of the width; otherwise
				// rightMargin = width - width*percentX/100 pins its right edge there. With width
				// 1080 and percentX 25, the left case gives leftMargin 270, and the right case
				// gives rightMargin 810, so the right edge also sits at x=270.
				if (((ImageBrandBean) list.get(position).getImageBrandList()
						.get(i)).getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.mood_content_bg_left));
					layoutParams4.leftMargin = (int) (width * ((ImageBrandBean) list
							.get(position).getImageBrandList().get(i))
							.getPercentX() / 100.0);
					layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.mood_content_bg_right));
					layoutParams4.rightMargin = width
							- (int) (width * ((ImageBrandBean) list.get(position)
									.getImageBrandList().get(i)).getPercentX() / 100.0);
					layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// The vertical offset is percentY of the overlay height set above, e.g. height 720
				// and percentY 50 give topMargin 360.
				layoutParams4.topMargin = (int) (viewHolder.hot_item_brand_rl
						.getLayoutParams().height * ((ImageBrandBean) list.get(position)
						.getImageBrandList().get(i)).getPercentY() / 100.0);
				layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				// 添加到容易在
				viewHolder.hot_item_brand_rl.addView(mood_text_view,
						layoutParams4);
			}

		} else {
			viewHolder.hot_item_brand_rl.setVisibility(View.GONE);
		}

		// 心情管理
		viewHolder.hot_item_mood_rl.removeAllViews();
		// Mood tags use the same clear-then-rebuild and placement rules as brand tags, on their
		// own overlay and with a layout that also holds an expression image.
		if (list.get(position).getImageMoodList() != null
				&& list.get(position).getImageMoodList().size() > 0) {
			viewHolder.hot_item_mood_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.get(position).getImageMoodList().size(); i++) {
				// 创建一个TextView

				View mood_text_view = mInflater.inflate(
						R.layout.hotmood_text_view1, null);
				TextView mood_text_tv = (TextView) mood_text_view
						.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(((ImageMoodListBean) list.get(position)
						.getImageMoodList().get(i)).getMoodContent());

				// 大图表情展现
				ImageView mood_text_iv = (ImageView) mood_text_view
						.findViewById(R.id.mood_text_iv);
				// Expressions 1 to 12 map to their drawables, and any other value falls back to
				// expression1.
				switch (((ImageMoodListBean) list.get(position).getImageMoodList()
						.get(i)).getExpression()) {
				case 1:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression1));
					break;
				case 2:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression2));
					break;
				case 3:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression3));
					break;
				case 4:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression4));
					break;
				case 5:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression5));
					break;
				case 6:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression6));
					break;
				case 7:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression7));
					break;
				case 8:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression8));
					break;
				case 9:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression9));
					break;
				case 10:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression10));
					break;
				case 11:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression11));
					break;
				case 12:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression12));
					break;

				default:
					mood_text_iv.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.expression1));
					break;
				}

				// 如果宽和高也是动态设置的
				RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (((ImageMoodListBean) list.get(position).getImageMoodList()
						.get(i)).getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.mood_content_bg_left));
					// Same geometry as for brand tags, but computed in float, e.g. percentX 40 on
					// width 1080 gives leftMargin 432.
					layoutParams4.leftMargin = (int) (((ImageMoodListBean) list.get(position)
							.getImageMoodList().get(i)).getPercentX() * (float) width / 100.0F);
					layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.mood_content_bg_right));
					layoutParams4.rightMargin = width
							- (int) (((ImageMoodListBean) list.get(position)
									.getImageMoodList().get(i)).getPercentX() * (float) width / 100.0F);
					layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				layoutParams4.topMargin = (int) (((ImageMoodListBean) list.get(position)
						.getImageMoodList().get(i)).getPercentY()
						* (float) viewHolder.hot_item_mood_rl.getLayoutParams().height
						/ 100.0F);
				layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				// 添加到容易在
				viewHolder.hot_item_mood_rl
						.addView(mood_text_view, layoutParams4);
			}

		} else {
			viewHolder.hot_item_mood_rl.setVisibility(View.GONE);
		}

		// A topic is shown only when the item has a web activity; tapping it sends what 77 with
		// this row's position.
		if (list.get(position).getWebActivity() != null) {

			viewHolder.hot_item_topic.setText(list.get(position)
					.getWebActivity().getTitle().toString());
			viewHolder.hot_item_topic.setVisibility(View.VISIBLE);
			viewHolder.hot_item_topic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 77;
					Bundle b = new Bundle();
					b.putInt("position", position);
					msg.setData(b);
					handler.sendMessage(msg);

				}
			});

		} else {
			viewHolder.hot_item_topic.setVisibility(View.GONE);
		}

		// The comment block is hidden when the comment text is empty.
		if (StringUtil.notEmpty(list.get(position).getComment())) {
			viewHolder.hot_item_content.setText(list.get(position).getComment());
			viewHolder.hot_item_content_ll.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hot_item_content_ll.setVisibility(View.GONE);
		}

		// 点击事件
		viewHolder.hot_item_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends what 7006 with the position; these listeners are set on every bind so that
				// a recycled row reports its current position.
				Message msg = new Message();
				msg.what = 7006;
				Bundle b = new Bundle();
				b.putInt("position", position);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});

		viewHolder.hot_item_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the row body sends what 7005 with the position.
				Message msg = new Message();
				msg.what = 7005;
				Bundle b = new Bundle();
				b.putInt("position", position);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});

		viewHolder.hot_item_bottom_comment
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tapping the comment area sends what 7002 with the position.
						Message msg = new Message();
						msg.what = 7002;
						Bundle b = new Bundle();
						b.putInt("position", position);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				});

		viewHolder.hot_item_bottom_praise
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A praise message (what 7001) is sent only when the item is not yet
						// praised, so repeated taps after the list is updated do nothing.
						if (!list.get(position).isPraiseStatus()) {
							Message msg = new Message();
							msg.what = 7001;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);

							// The heart animation runs only when a login token is present.
							if (StringUtil.notEmpty(ComUtilities
									.getLoginConfig(context).getToken())) {
								// The heart view is found two parents above the tapped praise
								// layout, so this lookup depends on that nesting in item_hot.
								final ImageView heart1 = (ImageView) ((View) arg0
										.getParent().getParent())
										.findViewById(R.id.hot_item_heart1);
								// Makes the heart fully visible before the animations start from
								// alpha 1.
								heart1.setAlpha(255);

								// The three animators run together for 1000 ms: the heart grows
								// from 1x to 4x and fades from alpha 1 to 0.
								ObjectAnimator.ofFloat(heart1, "scaleY", 1, 4)
										.setDuration(1000).start();
								ObjectAnimator.ofFloat(heart1, "scaleX", 1, 4)
										.setDuration(1000).start();
								ObjectAnimator.ofFloat(heart1, "alpha", 1, 0)
										.setDuration(1000).start();
								// Runs on the UI thread where onClick is called, and after the
								// same 1000 ms forces the heart fully transparent so it stays
								// hidden.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										heart1.setAlpha(0);
									}
								}, 1000);
							}


						}

					}
				});
		return convertView;
	}

	/**
	 * Holds the views looked up once when a row layout is inflated, reused each time that row is
	 * recycled.
	 */
	private class ViewHolder {
		private ImageView hot_item_attention;
		private LinearLayout hot_item_bottom_praise, hot_item_bottom_comment;
		private ImageView hot_item_duotu_icon;
		private TextView hot_item_bottom_comment_num;
		private TextView hot_item_bottom_praise_num;
		private TextView hot_item_name;
		private ImageView hot_item_iv;
		RelativeLayout hot_item_brand_rl;
		RelativeLayout hot_item_mood_rl;
		private TextView hot_item_time;
		private ImageView hot_item_bottom_praise_iv;
		private LinearLayout hot_item_ll;
		private SelectableRoundedImageView hot_item_head;
		private ImageView hot_item_head_chao;
		private TextView hot_item_content, hot_item_topic;
		private RelativeLayout hot_item_content_ll;

	}

	/**
	 * Moves the view along a 1000 ms arc built from count keyframes at fractions 1/300 up to 1. X
	 * uses int arithmetic, -(3i+1)*width/1100: with width 1080, i=0 gives 0 and i=299 gives -881,
	 * so the view drifts left. Y is -getY(i+1), which rises to a peak at mid-path and returns to 0
	 * at the end.
	 */
	@SuppressLint("NewApi")
	private void startAnimation(View imageView) {

		Keyframe[] keyframes = new Keyframe[count];
		float key = 1f / count;
		for (int i = 0; i < count; i++) {
			keyframes[i] = Keyframe.ofFloat(key, -(i * 30 / 10 + 1) * width
					/ 1100);
			key += (1f / count);
		}

		PropertyValuesHolder pvhX = PropertyValuesHolder
				.ofKeyframe("translationX", keyframes);
		key = 1f / count;
		for (int i = 0; i < count; i++) {
			keyframes[i] = Keyframe.ofFloat(key, -getY(i + 1));
			key += (1f / count);
		}
		PropertyValuesHolder pvhY = PropertyValuesHolder
				.ofKeyframe("translationY", keyframes);
		ObjectAnimator yxBouncer = ObjectAnimator
				.ofPropertyValuesHolder(imageView, pvhY, pvhX).setDuration(1000);
		yxBouncer
				.setInterpolator(new AccelerateDecelerateInterpolator());
		yxBouncer.start();
	}

	/**
	 * Number of keyframes per axis, and also the x value at which getY returns to zero.
	 */
	final int count = 300;
	/**
	 * With count 300, curveFactor*x*x + 4x is zero at x=0 and x=300 and peaks at 300 when x=150.
	 */
	final float curveFactor = -4f / 300;

	// 抛物线轨迹的纵向偏移，按屏幕宽度缩放
	private float getY(float x) {
		// Scales the parabola to the screen, e.g. x=150 with width 1080 gives 300 px, and with
		// width 720 gives 200 px.
		return ((curveFactor * x * x + 4 * x) * width / 1080);
	}
}
