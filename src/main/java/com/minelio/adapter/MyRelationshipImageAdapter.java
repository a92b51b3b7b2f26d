/*
 * Binds a list of HotUserImageBean rows to one inflated item that holds two layouts. A row with a
 * recommendation block shows a grid of suggested users and a single post; any other row shows the
 * full post card with topic, up to two comments, praise and comment buttons. Clicks are not
 * handled here: each one builds a Message with a numeric code and an int under the "position" key,
 * and sends it to the Handler given to the constructor, whose owner must act on those codes. After
 * either branch, brand and mood tags are rebuilt and placed over the image by percentage
 * coordinates. Praising an unpraised post also plays a two-stage heart animation built by
 * startAnimation and getY.
 */
package com.minelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.ImageCommentBean;
import com.minelio.bean.ImageMoodListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.UserList;
import com.minelio.bean.json.ImageBrandBean;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.NoScrollGridView;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

public class MyRelationshipImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HotUserImageBean> list;
	private Context context;
	private Handler handler;
	private String imgUrl;
	/**
	 * Screen width in pixels, read once when the adapter is created. Each row's image area is this
	 * wide, and its height is this width divided by the post's image ratio. All tag offsets and
	 * animation offsets scale from it.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	/**
	 * The caller's list is kept by reference and is not copied. Changes the owner makes to it show
	 * up on the next rebind.
	 */
	public MyRelationshipImageAdapter(Context paramActivity,
			List<HotUserImageBean> list, Handler handler) {
		mInflater = LayoutInflater.from(paramActivity);
		context = paramActivity;
		this.handler = handler;
		this.list = list;
		// 调用缓存
		Gson gson = new Gson();
		// Parses the stored system config JSON with Gson and keeps its getArg2 value as the prefix
		// put before every image path. It is read only here, so a later config change needs a new
		// adapter.
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(paramActivity)
				.getSystemConfigBean(), SystemConfigBean.class).getArg2();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the HotUserImageBean at this position.
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with their items when items are
		// inserted or removed.
		return position;
	}

	/**
	 * Reassigned at the start of every getView call and read only within that call, so it always
	 * refers to the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;

	/**
	 * Caches the views found in item_my_relationship so a recycled row skips findViewById. It
	 * holds views for both the recommendation layout and the post card, because one inflated item
	 * contains both.
	 */
	private class ViewHolder {

		private ImageView chum_talent_image_icon;
		private TextView chum_talent_text_name;
		private TextView chum_talent_text_message;
		private NoScrollGridView vGridView;

		private SelectableRoundedImageView chum_talent_image_myrelationship_head;
		private TextView chum_talent_text_myrelationship_name;
		private ImageView chum_talent_image_myrelationship_attention;
		private ImageView chum_talent_image_image;

		private TextView item_myrelationship_topic; // 话题
		private RelativeLayout item_chum_myrelationship_rl, layoutViewPager,
				layoutMyrelationship, item_myrelationship_rl, item_myrelationship_brand_rl,
				item_myrelationship_mood_rl;
		private ImageView item_myrelationship_iv; // 主图图片
		private TextView item_myrelationship_name; // 名字
		private TextView item_myrelationship_time; // 时间
		private ImageView item_myrelationship_mypraise_iv; // 赞
		private ImageView item_myrelationship_mycomment_iv; // 评论
		private TextView item_myrelationship_browse_count; // 赞次数
		private ImageView item_myrelationship_duotu_icon; // 多图MARK图
		private LinearLayout item_myrelationship_ll;

		private SelectableRoundedImageView item_myrelationship_head; // 头像

		private ImageView item_myrelationship_head_chao; // 头像标

		// 评论
		// 第一条评论
		private LinearLayout item_myrelationship_comment1;
		private TextView item_myrelationship_comment1_name;
		private TextView item_myrelationship_comment1_content;

		// 第二条评论
		private LinearLayout item_myrelationship_comment2;
		private TextView item_myrelationship_comment2_name;
		private TextView item_myrelationship_comment2_content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled row, the layout is inflated and each view is looked up once and stored
		// in a new holder. Otherwise the holder saved in the view's tag is reused, and only the
		// data binding below runs.
		if (convertView == null) {
			// 最开始的，初始两个全局变量
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_relationship,
					null);
			
			viewHolder.item_myrelationship_brand_rl = (RelativeLayout) convertView.findViewById(R.id.item_myrelationship_brand_rl);
			viewHolder.item_myrelationship_mood_rl = (RelativeLayout) convertView.findViewById(R.id.item_myrelationship_mood_rl);
			viewHolder.layoutViewPager = (RelativeLayout) convertView
					.findViewById(R.id.item_layout_viewpage);
			viewHolder.chum_talent_image_icon = (ImageView) convertView
					.findViewById(R.id.chum_talent_image_icon);
			viewHolder.chum_talent_text_name = (TextView) convertView
					.findViewById(R.id.chum_talent_text_name);
			viewHolder.vGridView = (NoScrollGridView) convertView
					.findViewById(R.id.chum_talent_gridview);
			viewHolder.chum_talent_text_message = (TextView) convertView
					.findViewById(R.id.chum_talent_text_message);

			viewHolder.chum_talent_image_myrelationship_head = (SelectableRoundedImageView) convertView
					.findViewById(R.id.chum_talent_image_myrelationship_head);
			viewHolder.chum_talent_text_myrelationship_name = (TextView) convertView
					.findViewById(R.id.chum_talent_text_myrelationship_name);
			viewHolder.chum_talent_image_myrelationship_attention = (ImageView) convertView
					.findViewById(R.id.chum_talent_image_myrelationship_attention);
			viewHolder.chum_talent_image_image = (ImageView) convertView
					.findViewById(R.id.chum_talent_image_image);
			viewHolder.item_myrelationship_topic = (TextView) convertView
					.findViewById(R.id.item_myrelationship_topic);
			viewHolder.item_chum_myrelationship_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_chum_myrelationship_rl);

			viewHolder.layoutMyrelationship = (RelativeLayout) convertView
					.findViewById(R.id.item_myrelationship_all);
			viewHolder.item_myrelationship_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_myrelationship_rl);
			viewHolder.item_myrelationship_iv = (ImageView) convertView
					.findViewById(R.id.item_myrelationship_iv);
			viewHolder.item_myrelationship_name = (TextView) convertView
					.findViewById(R.id.item_myrelationship_name);
			viewHolder.item_myrelationship_time = (TextView) convertView
					.findViewById(R.id.item_myrelationship_time);
			viewHolder.item_myrelationship_mypraise_iv = (ImageView) convertView
					.findViewById(R.id.item_myrelationship_mypraise_iv);
			viewHolder.item_myrelationship_mycomment_iv = (ImageView) convertView
					.findViewById(R.id.item_myrelationship_mycomment_iv);
			viewHolder.item_myrelationship_duotu_icon = (ImageView) convertView
					.findViewById(R.id.item_myrelationship_duotu_icon);
			viewHolder.item_myrelationship_browse_count = (TextView) convertView
					.findViewById(R.id.item_myrelationship_browse_count);
			viewHolder.item_myrelationship_ll = (LinearLayout) convertView
					.findViewById(R.id.item_myrelationship_ll);
			viewHolder.item_myrelationship_head = (SelectableRoundedImageView) convertView
					.findViewById(R.id.item_myrelationship_head);
			viewHolder.item_myrelationship_head_chao = (ImageView) convertView
					.findViewById(R.id.item_myrelationship_head_chao);

			// 第一条评论
			viewHolder.item_myrelationship_comment1 = (LinearLayout) convertView
					.findViewById(R.id.item_myrelationship_comment1);
			viewHolder.item_myrelationship_comment1_name = (TextView) convertView
					.findViewById(R.id.item_myrelationship_comment1_name);
			viewHolder.item_myrelationship_comment1_content = (TextView) convertView
					.findViewById(R.id.item_myrelationship_comment1_content);

			// 第二条评论
			viewHolder.item_myrelationship_comment2 = (LinearLayout) convertView
					.findViewById(R.id.item_myrelationship_comment2);
			viewHolder.item_myrelationship_comment2_name = (TextView) convertView
					.findViewById(R.id.item_myrelationship_comment2_name);
			viewHolder.item_myrelationship_comment2_content = (TextView) convertView
					.findViewById(R.id.item_myrelationship_comment2_content);

			convertView.setTag(viewHolder);// 将这个复杂对象储存在convertView中
		} else {

			// 返回的就不为空了

			viewHolder = (ViewHolder) convertView.getTag();
		}

		/* 找猫星人的 */
		if (list.get(position).getRelationRecommendUserType() != null) {
			// Both layouts live in the same view, so each branch sets both visibilities. Otherwise
			// a recycled row would keep showing the previous row's layout.
			viewHolder.layoutViewPager.setVisibility(View.VISIBLE);
			viewHolder.layoutMyrelationship.setVisibility(View.GONE);

			// The recommendation icon is cached on disk in all forms and uses the default
			// background image as placeholder and on error.
			Glide.with(context)
					.load(list.get(position).getRelationRecommendUserType()
							.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade()
					.error(context.getResources().getDrawable(R.drawable.def_img_bg))
					.placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
					.into(viewHolder.chum_talent_image_icon);
			LogUtil.i("sssssssss", list.get(position)
					.getRelationRecommendUserType().getIconUrl());
			viewHolder.chum_talent_text_name.setText(list.get(position)
					.getRelationRecommendUserType().getIconTitle());

			// 设置高度
			ViewGroup.LayoutParams layoutParams1 = viewHolder.vGridView
					.getLayoutParams();
			// The grid is 80 pixels wide per suggested user and a fixed 80 pixels high; for
			// example, five users give a 400 by 80 grid. These are raw pixels, not dp.
			layoutParams1.width = list.get(position)
					.getRelationRecommendUserType().getUserList().size() * 80;
			layoutParams1.height = 80;

			viewHolder.vGridView.setLayoutParams(layoutParams1);

			// 列表 的 适配器
			viewHolder.vGridView.setAdapter(new MyAdapter(context, list.get(
					position).getRelationRecommendUserType().getUserList()));

			// The caption next to the grid is shown only when there is at least one suggested
			// user.
			if (list.get(position).getRelationRecommendUserType().getUserList()
					.size() != 0) {
				viewHolder.chum_talent_text_message.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chum_talent_text_message.setVisibility(View.GONE);
			}

			viewHolder.vGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					Message msg = new Message();
					msg.what = 7009;
					Bundle b = new Bundle();
					// Unlike the other messages, code 7009 puts the tapped user's id, converted
					// with Integer.valueOf, under the "position" key instead of the row position.
					// arg2 indexes the same user list the grid adapter was built from.
					b.putInt("position",
							Integer.valueOf(list.get(position)
									.getRelationRecommendUserType()
									.getUserList().get(arg2).getUserId()));
					msg.setData(b);
					handler.sendMessage(msg);

				}
			});

			viewHolder.chum_talent_text_myrelationship_name.setText(list.get(
					position).getNickname());
			// The nickname and the avatar below both send code 7005 with the row position. The
			// captured final position is current because every bind replaces these listeners.
			viewHolder.chum_talent_text_myrelationship_name
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Message msg = new Message();
							msg.what = 7005;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});
			Picasso.with(context)
					.load(list.get(position).getAdvatarUrl())
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(viewHolder.chum_talent_image_myrelationship_head);

			viewHolder.chum_talent_image_myrelationship_head
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Message msg = new Message();
							msg.what = 7005;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});

			// Only attention types 1, 2 and 3 set a background; any other value leaves the
			// button's background as it was.
			if (list.get(position).getAttentioType() == 3) {// 相互关注
				viewHolder.chum_talent_image_myrelationship_attention
						.setBackgroundResource(R.drawable.hot_item_attention_eachother);
			} else if (list.get(position).getAttentioType() == 2) {// 已关注
				viewHolder.chum_talent_image_myrelationship_attention
						.setBackgroundResource(R.drawable.hot_item_attentioned);
			} else if (list.get(position).getAttentioType() == 1) {
				viewHolder.chum_talent_image_myrelationship_attention
						.setBackgroundResource(R.drawable.hot_item_attention);
			}

			// The attention button sends code 7006 with the row position. The icon is not changed
			// here, so it updates only when the owner rebinds the list.
			viewHolder.chum_talent_image_myrelationship_attention
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Message msg = new Message();
							msg.what = 7006;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);

						}
					});

			// The post image URL is the config prefix, then the post's image path, then its size
			// suffix, joined with no separator.
			Glide.with(context)
					.load(imgUrl + list.get(position).getImage()+list.get(position).getNewImageSize())
					.crossFade()
					.error(context.getResources().getDrawable(R.drawable.def_img_bg))
					.placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
					.into(viewHolder.chum_talent_image_image);
			// 计算高度
			ViewGroup.LayoutParams vLayoutParams = viewHolder.item_chum_myrelationship_rl
					.getLayoutParams();
			// The image container is screen-wide, and its height is the width divided by the
			// post's image ratio; on a 1080-pixel screen a ratio of 2 gives 540 pixels.
			vLayoutParams.width = (int) width;
			vLayoutParams.height = (int) (width / list.get(position)
					.getNewImageRatio());
			viewHolder.item_chum_myrelationship_rl.setLayoutParams(vLayoutParams);
			
			viewHolder.chum_talent_image_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the post image logs an analytics event and opens DetailInfoActivity
					// with the post id as the "imageId" extra.
					MobclickAgent.onEvent(context, "myfriend_detail_evt");
					
					Intent intent = new Intent(context, DetailInfoActivity.class);
					intent.putExtra("imageId", list.get(position).getId());//传递主键
					context.startActivity(intent);
				}
			});
			
			

		} else {
			// 没有找到星人的
			viewHolder.layoutViewPager.setVisibility(View.GONE);
			// Post card branch. Every optional part below sets its visibility in both outcomes, so
			// a recycled row never keeps another post's topic, comments, badge or multi-image
			// mark.
			viewHolder.layoutMyrelationship.setVisibility(View.VISIBLE);

			// 话题
			if (list.get(position).getWebActivity() != null) {
				// When a web activity is present, its title is read with toString, so the title
				// must not be null. Tapping the topic sends code 77 with the row position.
				viewHolder.item_myrelationship_topic.setText(list.get(position)
						.getWebActivity().getTitle().toString());
				viewHolder.item_myrelationship_topic.setVisibility(View.VISIBLE);
				viewHolder.item_myrelationship_topic
						.setOnClickListener(new OnClickListener() {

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
				viewHolder.item_myrelationship_topic.setVisibility(View.GONE);
			}

			// 评论
			if (list.get(position).getImageCommentListBytime() == null
					|| list.get(position).getImageCommentListBytime().size() <= 0) {
				// With no comments, both comment lines are made INVISIBLE rather than GONE. They
				// still take up space, so the card keeps the same height.
				viewHolder.item_myrelationship_comment1
						.setVisibility(View.INVISIBLE);
				viewHolder.item_myrelationship_comment2
						.setVisibility(View.INVISIBLE);
			} else {

				// 有评论
				System.out.println("position:" + position);
				// Only the first two comments are shown; any further comments are ignored. A
				// comment with media type 2 shows a fixed label in place of its text.
				if (list.get(position).getImageCommentListBytime().size() >= 2) {
					// 大于等于两条评论
					viewHolder.item_myrelationship_comment1_name
							.setText(list.get(position)
									.getImageCommentListBytime().get(0)
									.getNickName());

					if (list.get(position).getImageCommentListBytime().get(0)
							.getMediaType() == 2) {
						viewHolder.item_myrelationship_comment1_content
								.setText("图片");
					} else {
						viewHolder.item_myrelationship_comment1_content
								.setText(list.get(position)
										.getImageCommentListBytime().get(0)
										.getContent());
					}

					viewHolder.item_myrelationship_comment2_name
							.setText(list.get(position)
									.getImageCommentListBytime().get(1)
									.getNickName());

					if (list.get(position).getImageCommentListBytime().get(1)
							.getMediaType() == 2) {
						viewHolder.item_myrelationship_comment2_content
								.setText("图片");
					} else {
						viewHolder.item_myrelationship_comment2_content
								.setText(list.get(position)
										.getImageCommentListBytime().get(1)
										.getContent());
					}

					viewHolder.item_myrelationship_comment1
							.setVisibility(View.VISIBLE);
					viewHolder.item_myrelationship_comment2
							.setVisibility(View.VISIBLE);

				} else {

					// With exactly one comment, the first line is filled and the second is hidden
					// while keeping its space.
					viewHolder.item_myrelationship_comment1_name
							.setText(list.get(position)
									.getImageCommentListBytime().get(0)
									.getNickName());

					if (list.get(position).getImageCommentListBytime().get(0)
							.getMediaType() == 2) {
						viewHolder.item_myrelationship_comment1_content
								.setText("图片");
					} else {
						viewHolder.item_myrelationship_comment1_content
								.setText(list.get(position)
										.getImageCommentListBytime().get(0)
										.getContent());
					}

					viewHolder.item_myrelationship_comment1
							.setVisibility(View.VISIBLE);
					viewHolder.item_myrelationship_comment2
							.setVisibility(View.INVISIBLE);

				}

			}

			// 多图MARK图
			switch (list.get(position).getType()) {
			case 2:// 多图
				viewHolder.item_myrelationship_duotu_icon
						.setVisibility(View.VISIBLE);
				break;

			// Any type other than 2 hides the mark, so a recycled row does not keep it.
			default:
				viewHolder.item_myrelationship_duotu_icon
						.setVisibility(View.GONE);
				break;
			}

			// StringUtil.notEmpty guards the load. When there is no image path, Glide.clear
			// cancels any load still running for this recycled view, so a late result cannot
			// replace the default background set next.
			if (StringUtil.notEmpty(list.get(position).getImage())) {
				Glide.with(context)
						.load(imgUrl + list.get(position).getImage()+list.get(position).getNewImageSize()).crossFade()
						.error(context.getResources().getDrawable(R.drawable.def_img_bg))
						.placeholder(context.getResources().getDrawable(R.drawable.def_img_bg))
						.into(viewHolder.item_myrelationship_iv);
			} else {
				Glide.clear(viewHolder.item_myrelationship_iv);
				viewHolder.item_myrelationship_iv.setImageResource(R.drawable.def_img_bg);
			}

			// The same LayoutParams object is given to the image container and to the brand and
			// mood overlays, so all three get the screen width and the ratio-based height. The tag
			// placement below reads this height back to compute top margins.
			ViewGroup.LayoutParams layoutParams = viewHolder.item_myrelationship_rl
					.getLayoutParams();
			layoutParams.width = (int) width;
			layoutParams.height = (int) (width / list.get(position)
					.getNewImageRatio());
			viewHolder.item_myrelationship_rl.setLayoutParams(layoutParams);

			viewHolder.item_myrelationship_brand_rl.setLayoutParams(layoutParams);//设置布局适配
			viewHolder.item_myrelationship_mood_rl.setLayoutParams(layoutParams);
			
			viewHolder.item_myrelationship_name.setText(list.get(position)
					.getNickname());
			// Creation time is formatted by DateUtil.long2date, and the counter shows the praise
			// count.
			viewHolder.item_myrelationship_time.setText(DateUtil
					.long2date(list.get(position).getCreateTime()));
			viewHolder.item_myrelationship_browse_count.setText(String
					.valueOf(list.get(position).getPraiseCount()));

			// An empty avatar URL loads the bundled default head image through Picasso instead, so
			// the recycled view's image is still replaced.
			if (StringUtil.notEmpty(list.get(position).getAdvatarUrl())) {
				Picasso.with(context)
						.load(list.get(position).getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))
						.placeholder(context.getResources().getDrawable(R.drawable.def_head))
						.into(viewHolder.item_myrelationship_head);
			} else {
				Picasso.with(context).load(R.drawable.def_head)
						.error(context.getResources().getDrawable(R.drawable.def_head))
						.placeholder(context.getResources().getDrawable(R.drawable.def_head))
						.into(viewHolder.item_myrelationship_head);
			}

			// The badge next to the avatar appears only when an expert type image URL exists. It
			// is loaded with Glide's defaults and has no placeholder.
			if (StringUtil.notEmpty(list.get(position).getExpertTypeImage())) {
				viewHolder.item_myrelationship_head_chao
						.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(list.get(position).getExpertTypeImage())
						.into(viewHolder.item_myrelationship_head_chao);
			} else {
				viewHolder.item_myrelationship_head_chao
						.setVisibility(View.GONE);
			}

			// Tapping the name area sends code 7005, the same code the avatar taps send in the
			// recommendation layout. The comment button sends code 7002.
			viewHolder.item_myrelationship_ll
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Message msg = new Message();
							msg.what = 7005;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});
			viewHolder.item_myrelationship_mycomment_iv
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Message msg = new Message();
							msg.what = 7002;
							Bundle b = new Bundle();
							b.putInt("position", position);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});

			// The praise icon shows isPraiseStatus as it was at bind time. It changes only when
			// the owner updates the bean and rebinds.
			if (list.get(position).isPraiseStatus()) {
				viewHolder.item_myrelationship_mypraise_iv
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.miyou_praise_press));
			} else {
				viewHolder.item_myrelationship_mypraise_iv
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.miyou_praise_normal));
			}

			viewHolder.item_myrelationship_mypraise_iv
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A click on an already praised post does nothing: no message is sent
							// and no animation plays.
							if (!list.get(position).isPraiseStatus()) {
								Message msg = new Message();
								msg.what = 7001;
								Bundle b = new Bundle();
								b.putInt("position", position);
								msg.setData(b);
								handler.sendMessage(msg);

								// Both heart views are found through the click target's
								// grandparent. The praise button must therefore stay exactly two
								// levels below the view that contains item_myrelationship_heart
								// and item_myrelationship_heart1.
								final ImageView heart1 = (ImageView) ((View) v
										.getParent().getParent())
										.findViewById(R.id.item_myrelationship_heart1);
								final ImageView heart = (ImageView) ((View) v
										.getParent().getParent())
										.findViewById(R.id.item_myrelationship_heart);
								// The heart is made opaque, and 1 ms animators snap it to alpha 1
								// and scale it from 2 down to 1. This clears any alpha or scale
								// left over from an earlier run before the arc motion starts.
								heart.setAlpha(255);
								ObjectAnimator
										.ofFloat(heart, "alpha", 1.0F, 1.0F,
												1.0F).setDuration(1).start();
								ObjectAnimator.ofFloat(heart, "scaleY", 2.0F,
										1.0F).setDuration(1).start();
								ObjectAnimator.ofFloat(heart, "scaleX", 2.0F,
										1.0F).setDuration(1).start();
								// Moves the heart along a curved path over 1000 ms.
								startAnimation(heart);
								// At 1000 ms, when the arc ends, the first heart is hidden and the
								// second is shown; the second then doubles in size and fades out
								// over another second. At 2000 ms its alpha is set to 0 so it ends
								// hidden.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										heart.setAlpha(0);
										heart1.setAlpha(255);
										ObjectAnimator
												.ofFloat(heart1, "scaleY", 1f,
														2f).setDuration(1000)
												.start();
										ObjectAnimator
												.ofFloat(heart1, "scaleX", 1f,
														2f).setDuration(1000)
												.start();
										ObjectAnimator
												.ofFloat(heart1, "alpha", 1.0f,
														0f).setDuration(1000)
												.start();
									}
								}, 1000);
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										heart1.setAlpha(0);
									}
								}, 2000);
							}
						}
					});
		}
		
		// The brand and mood overlays are built for both layouts. Their children are removed first
		// because they are rebuilt from scratch on every bind; otherwise a recycled row would pile
		// up old tags.
		viewHolder.item_myrelationship_brand_rl.removeAllViews();//先移除所有子view
		if(list.get(position).getImageBrandList()!=null && list.get(position).getImageBrandList().size()>0){
			viewHolder.item_myrelationship_brand_rl.setVisibility(View.VISIBLE);
			// A local copy of the screen width that shadows the field and holds the same value.
			int width = this.width;
			for(int i = 0; i<list.get(position).getImageBrandList().size(); i++){
				View mood_text_view = mInflater.inflate(R.layout.hotmood_text_view, null);//得到子view
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(list.get(position).getImageBrandList().get(i).getBrandName());
				
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The anchor point is percentX percent of the screen width. A left-anchored tag
				// starts there: with width 1080 and percentX 25, leftMargin is 270. A
				// right-anchored tag ends there: percentX 75 gives 810, so rightMargin is 1080
				// minus 810, which is 270.
				if(list.get(position).getImageBrandList().get(i).getExpressionLocation() == 1){//如果n=1,显示左边的布局
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_content_bg_left));
					layoutParams2.leftMargin = (int) ((double) width * list.get(position).getImageBrandList().get(i).getPercentX() / 100.0);
					layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}else{//否则显示在右边的布局
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_content_bg_right));
					layoutParams2.rightMargin = this.width - (int) (width * list.get(position).getImageBrandList().get(i).getPercentX() / 100.0);
					layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				
				// The top margin is percentY percent of the overlay height set earlier from the
				// image ratio; for example, a height of 540 and percentY 50 give 270.
				double height = viewHolder.item_myrelationship_brand_rl.getLayoutParams().height;
				layoutParams2.topMargin = (int) (height * list.get(position).getImageBrandList().get(i).getPercentY() / 100.0);
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				viewHolder.item_myrelationship_brand_rl.addView(mood_text_view,layoutParams2);
			}		
		}else{
			viewHolder.item_myrelationship_brand_rl.setVisibility(View.GONE);
		}
		
		viewHolder.item_myrelationship_mood_rl.removeAllViews();
		if(list.get(position).getImageMoodList()!=null && list.get(position).getImageMoodList().size()>0){
			viewHolder.item_myrelationship_mood_rl.setVisibility(View.VISIBLE);
			int width = this.width;
			for(int i = 0; i<list.get(position).getImageMoodList().size(); i++){
				View mood_text_view = mInflater.inflate(R.layout.hotmood_text_view1, null);//得到子view
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(list.get(position).getImageMoodList().get(i).getMoodContent());
				ImageView mood_text_iv = (ImageView) mood_text_view.findViewById(R.id.mood_text_iv);
				// Expression values 1 to 12 pick the matching drawable. Any other value, including
				// 0, falls back to the first drawable.
				switch (list.get(position).getImageMoodList().get(i).getExpression()) {
				case 1:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				case 2:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression2));
					break;
				case 3:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression3));
					break;
				case 4:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression4));
					break;
				case 5:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression5));
					break;
				case 6:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression6));
					break;
				case 7:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression7));
					break;
				case 8:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression8));
					break;
				case 9:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression9));
					break;
				case 10:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression10));
					break;
				case 11:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression11));
					break;
				case 12:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression12));
					break;

				default:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				}
				
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Same placement rules as the brand tags, computed in float instead of double, so
				// results can differ only by rounding.
				if(list.get(position).getImageMoodList().get(i).getExpressionLocation() == 1){//如果n=1,显示左边的布局
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_content_bg_left));
					layoutParams2.leftMargin = (int) ((float) width * list.get(position).getImageMoodList().get(i).getPercentX() / 100.0F);
					layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}else{//否则显示在右边的布局
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mood_content_bg_right));
					layoutParams2.rightMargin = this.width - (int) ((float) width * list.get(position).getImageMoodList().get(i).getPercentX() / 100.0F);
					layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				
				// As with the brand tags, the height read here is the ratio-based height shared
				// with the image container.
				float height = viewHolder.item_myrelationship_mood_rl.getLayoutParams().height;
				layoutParams2.topMargin = (int) (height * list.get(position).getImageMoodList().get(i).getPercentY() / 100.0F);
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				viewHolder.item_myrelationship_mood_rl.addView(mood_text_view,layoutParams2);
			}
			
		}else{
			viewHolder.item_myrelationship_mood_rl.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * The quadratic coefficient of the vertical path computed in getY; it works together with the
	 * 4.2 linear term there.
	 */
	final float quadraticCoefficient = -0.0133333333f; // 二次项系数
	final int count = 240; // 关键帧数量
	/**
	 * Builds one ObjectAnimator that drives translationX and translationY from 240 keyframes at
	 * equal fractions 1/240, 2/240 and so on up to 1. It runs for 1000 ms with an
	 * accelerate-decelerate interpolator, so the view moves left and up along a curve and then
	 * partly back down.
	 */
	private void startAnimation(View imageView) {
		


		Keyframe[] keyframe = new Keyframe[count];

		// 获取到每一帧要刷新的X轴的坐标
		float fraction = 1 / (float) (count);
		for (int i = 0; i < count; i++) {

			// The horizontal offset grows almost linearly to the left, and 33 * i / 10 is integer
			// division. On a 1080-pixel screen, i = 10 gives -34 and i = 239 gives -(788 + 1) =
			// -789 pixels. The width / 1080 factor scales the same path to other screens.
			keyframe[i] = Keyframe.ofFloat(fraction, -(33 * i / 10 + 1) * width / 1080);
			fraction = fraction + (1 / (float) (count));
		}

		// 整个动画是由水平和竖直方向平移合成的 ，这里是水平平移
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframe);

		// The fraction is reset so the vertical keyframes use the same time points, and the array
		// is refilled with new keyframe objects for translationY.
		fraction = 1 / (float) (count);
		// 重用x轴的值 ，得到在每一帧x对应的y轴的值
		for (int i = 0; i < count; i++) {
			// The vertical offset is the negated getY value, so the view moves upward.
			keyframe[i] = Keyframe.ofFloat(fraction, -getY(i + 1));

			fraction = fraction + (1 / (float) (count));
		}

		// PropertyValuesHolder 这里获得的是每一帧刷新时候要修改的属性
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframe);

		// 动画时间
		ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(imageView, new PropertyValuesHolder[] { pvhY, pvhX }).setDuration(1000);
		yxBouncer.setInterpolator(new AccelerateDecelerateInterpolator());
		yxBouncer.start();

	}

	private float getY(float startY) {

		// A parabola, -0.01333 y² + 4.2 y, scaled by width / 1080. It peaks near y = 157.5 at
		// about 330.75; at the last frame, y = 240, it gives 1008 - 768 = 240. On a 1080-pixel
		// screen the heart therefore rises about 331 pixels and ends 240 pixels above its start.
		return (float) (quadraticCoefficient * startY * startY + 42.0F * startY / 10.0F) * width / 1080;
	}

	/**
	 * Grid adapter for the suggested users of one recommendation row; a new instance is created
	 * each time that row is bound.
	 */
	class MyAdapter extends BaseAdapter {
		String imgUrl;
		Context context;
		List<UserList> userList;
		private LayoutInflater layoutInflater;// 定义layoutInflater

		public MyAdapter(Context context, List<UserList> userList) {
			this.context = context;
			this.userList = userList;
			layoutInflater = LayoutInflater.from(context);// 赋值
			// 调用缓存
			Gson gson = new Gson();
			imgUrl = gson
					.fromJson(
							ComUtilities.getLoginConfig(context)
									.getSystemConfigBean(),
							SystemConfigBean.class).getArg2();
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call rather than reusing convertView. Each cell
			// shows only the user's avatar, with the default head image as placeholder and on
			// error.
			View view = null;
			UserList item = userList.get(position);
			if (layoutInflater != null) {
				view = layoutInflater.inflate(
						R.layout.item_may_relationship_chum, null);
				// 头像
				SelectableRoundedImageView chum_talent_image_head = (SelectableRoundedImageView) view
						.findViewById(R.id.chum_talent_image_head);
				Picasso.with(context)
						.load(item.getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))
						.placeholder(context.getResources().getDrawable(R.drawable.def_head))
						.into(chum_talent_image_head);

			}
			return view;
		}

	}

}
