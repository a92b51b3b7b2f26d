/*
 * Shows a full-screen, zoomable pager of images whose addresses arrive as JSON in the launching
 * Intent, opening at a given index; tapping an image closes the screen. Unlike the base-address
 * viewer, each image string is loaded as the full address. The list and the current activity are
 * static so the static adapter and handler can reach them, and the pager's locked state survives
 * recreation.
 */
package com.minelio.mami;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.util.AnimUtil;
import com.minelio.view.photoview.HackyViewPager;
import com.minelio.view.photoview.PhotoView;
import com.minelio.view.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * 图片大图展示
 */
public class DragImageActivity2 extends BaseActivity {

	private static final String ISLOCKED_ARG = "isLocked";
	private ViewPager mViewPager;
	/**
	 * Static and shared by every instance; a newer instance replaces the list.
	 */
	private static List<WebMultiUserImageBean> imageUrls;
	private int imagePosition;
	private static Context dContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_image);
		Gson gson=new Gson();
		imageUrls=gson.fromJson(getIntent().getStringExtra("imageUrls"), new TypeToken<List<WebMultiUserImageBean>>(){}.getType());
		imagePosition=getIntent().getIntExtra("imagePosition", 0);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Replaces the layout set above with the pager alone.
		setContentView(mViewPager);
		// Lets the static handler finish this activity on a tap.
		dContext=this;
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(imagePosition);
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (dContext == this) {
			// Pending tap messages are dropped before the reference is cleared, because the
			// handler casts dContext without a null check.
			handler.removeMessages(0);
			dContext = null;
		}
		super.onDestroy();
	}

	static class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			 Glide.with(container.getContext())
             .load(imageUrls.get(position).getImage())
             .error(container.getContext().getResources().getDrawable(R.drawable.def_img_bg))
             .into(photoView);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A tap sends message 0, and the handler then finishes the activity.
					handler.sendEmptyMessage(0);

				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	 static Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					((Activity)dContext).finish();
					((Activity)dContext).overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
					break;
				default:
					break;
				}
			};
		};
}
