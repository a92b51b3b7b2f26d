/*
 * Shows a full-screen, zoomable pager of images whose file names arrive as JSON in the launching
 * Intent, opening at a given index; tapping an image closes the screen. Each image's address is
 * the server base from the stored system config, plus the file name, plus an optional size suffix.
 * The list, base, suffix and current activity are static so that the static adapter and handler
 * can reach them. The pager's locked state survives recreation through the saved-instance bundle.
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
import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;
import com.minelio.view.photoview.HackyViewPager;
import com.minelio.view.photoview.PhotoView;
import com.minelio.view.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * 图片大图展示
 */
public class DragImageActivity extends BaseActivity {

	private static final String ISLOCKED_ARG = "isLocked";
	private ViewPager mViewPager;
	/**
	 * Shared through static fields by every instance, so opening a second instance replaces what
	 * the first one shows.
	 */
	private static List<WebMultiUserImageBean> imageUrls;
	private static String imgUrl;//图片地址
	private int imagePosition;
	private static String ImageSize=null;//图片的分辨率
	private static Context dContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_image);
		Gson gson=new Gson();
		
		imageUrls=gson.fromJson(getIntent().getStringExtra("imageUrls"), new TypeToken<List<WebMultiUserImageBean>>(){}.getType());
		// The base address is the arg2 value of the system config saved with the login.
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		
		imagePosition=getIntent().getIntExtra("imagePosition", 0);
		// When present, this text is appended after each file name to ask for a given resolution.
		ImageSize=getIntent().getStringExtra("ImageSize");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Makes the pager itself the whole content view, replacing the layout set above.
		setContentView(mViewPager);
		// Lets the static handler finish this activity when an image is tapped.
		dContext=this;
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(imagePosition);

		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
		MobclickAgent.onEvent(context, "209_detail_detail");//用户进入大图模式的PV+UV
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer instance's reference stays
		// in place.
		if (dContext == this) {
			dContext = null;
		}
		super.onDestroy();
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

	static class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the static list parsed in onCreate, so the adapter must be set only after
			// parsing.
			return imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Example: base "B", file "x.jpg" and suffix "S" give "Bx.jpg S" without the space;
			// with no suffix the address is "Bx.jpg". A failed load shows def_img_bg.
			if(StringUtil.notEmpty(ImageSize)){
				 Glide.with(container.getContext())
	               .load(imgUrl+ imageUrls.get(position).getImage()+ ImageSize)
	               .error(container.getContext().getResources().getDrawable(R.drawable.def_img_bg))
	               .into(photoView);
			}else{
				Glide.with(container.getContext())
	               .load(imgUrl+imageUrls.get(position).getImage())
	               .error(container.getContext().getResources().getDrawable(R.drawable.def_img_bg))
	               .into(photoView);
			}
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override 
				public void onPhotoTap(View view, float x, float y) {
					// Goes through the static handler because this static adapter holds no
					// reference to the activity.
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
					// A tap message may still be queued after the activity is destroyed; the null
					// check skips it then.
					if (dContext == null) {
						break;
					}
					((Activity)dContext).finish();
					((Activity)dContext).overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
					break;
				default:
					break;
				}
			};
		};
}
