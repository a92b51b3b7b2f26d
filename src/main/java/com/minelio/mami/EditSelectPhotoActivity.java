/*
 * Runs a multi-photo picker: an album list fragment comes first, and picking an album swaps in a
 * photo grid fragment above it on the back stack. The grid reports its current picks through
 * onPhotoSelectClickListener, and these are kept in hasList. The title shows the picked count plus
 * the count of photos already held, out of BitmapArrayList.countSize. backInt tracks which layer
 * is showing, and both back paths use it to decide whether to close the screen or return to the
 * album list. The next button either forwards the sorted picks to EditMoodActivity2 or returns
 * them to the caller. The camera button chains capture, then CropImageActivity, and finishes once
 * the crop step succeeds.
 */
package com.minelio.mami;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.PhotoSerializable;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.fragment.PhotoFolderFragment;
import com.minelio.fragment.PhotoFragment;
import com.minelio.util.AnimUtil;
import com.minelio.util.CheckImageLoaderConfiguration;
import com.minelio.util.ComUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditSelectPhotoActivity extends BaseActivity implements
		PhotoFolderFragment.OnPageLodingClickListener,
		PhotoFragment.OnPhotoSelectClickListener, View.OnClickListener {
	private List<PhotoInfo> hasList;
	private String TAG = "SelectPhotoActivityTAG";
	private FragmentManager manager;
	private PhotoFolderFragment photoFolderFragment;
	/**
	 * Kept in step with the back stack: 0 while the album list shows, 1 after an album has been
	 * opened; onKeyDown and onClick only act on these two values.
	 */
	private int backInt = 0; // 1为PhotoFragment 0为PhotoFolderFragment
	private TextView title_head_text;
	private TextView top_camera_tv;
	private Boolean isNew=true;//判断是不是从new进的
	private String localTempImgDir = "mamiImage";
	private String localTempImgFileName = "mamiimage";
	/**
	 * Read when the object is built, from the shared metrics object that onCreate refreshes
	 * afterwards.
	 */
	private int width=MamiApplication.getDisplayMetrics().widthPixels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		getWindowManager().getDefaultDisplay().getMetrics(
		MamiApplication.getDisplayMetrics());
		initTitle();
		initview();
		registerBoradcastReceiver();
		// Photos the caller already holds; added to hasList.size() in every title count and passed
		// on to the grid fragment.
		count = getIntent().getIntExtra("count", 0); //原有图片数量
		isNew=getIntent().getBooleanExtra("isNew", true);
		if(!isNew){
			MamiApplication.addVActivities(EditSelectPhotoActivity.this);
		}
		manager = getSupportFragmentManager();
		hasList = new ArrayList<PhotoInfo>();
		title_head_text.setText("请选择相册");
		if (savedInstanceState != null) {
			photoFolderFragment = (PhotoFolderFragment) manager.findFragmentByTag("photoFolder");
		}
		// After a restore, the tagged folder fragment is found again and backInt is rebuilt from
		// the stack depth: one entry (the folder) gives 0, two entries give 1.
		if (photoFolderFragment != null) {
			backInt = manager.getBackStackEntryCount() - 1;
		} else {
		photoFolderFragment = new PhotoFolderFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFolderFragment, "photoFolder");
		// Putting the folder on the back stack makes it entry 0, which popBackStack(0, 0) later
		// pops back to.
		transaction.addToBackStack(null);
		transaction.commit();
		}
	}

	private void initview() {
		top_camera_tv = (TextView) findViewById(R.id.top_camera_tv);
		ViewGroup.LayoutParams cl = top_camera_tv.getLayoutParams();
		// Bar height scales from a 78 px design on a 720 px wide screen, e.g. 1080 px wide gives
		// 1080 * 78 / 720 = 117 px.
		cl.height = width * 78 / 720;
		top_camera_tv.setLayoutParams(cl);
		top_camera_tv.setOnClickListener(this);
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		ViewGroup.LayoutParams cl = title_head_back.getLayoutParams();
		cl.height = width * 78 / 720;
		title_head_back.setLayoutParams(cl);
		title_head_back.setOnClickListener(this);
		title_head_text = (TextView) findViewById(R.id.title_head_text);
		TextView title_head_next = (TextView) findViewById(R.id.title_head_next);
		title_head_next.setVisibility(View.VISIBLE);
		title_head_next.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate, so the receiver lives exactly as long
		// as this activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("action_photo_camera");
		ComUtilities.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Another screen can close this picker: it re-sends "action_release" with isShow true,
			// empties the shared temp bitmap list and finishes with the bottom exit animation.
			if (action.equals("action_photo_camera")) {
				Intent mIntent = new Intent("action_release");
				mIntent.putExtra("isShow", true);
				context.sendBroadcast(mIntent);
				BitmapArrayList.tempSelectBitmap.clear();
				EditSelectPhotoActivity.this.finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
				return;
			}
		}
	};
	private int count;

	// PhotoFolderFragment 接口回调
	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		title_head_text.setText("已选择(" + (hasList.size()+count) + "/"
				+ BitmapArrayList.countSize + ")");
		manager.beginTransaction();
		PhotoFragment photoFragment = new PhotoFragment();
		Bundle args = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();
		for (PhotoInfo photo : list) {
			// Clearing every flag stops picks made in an earlier album visit from showing up
			// checked in the new grid.
			photo.setChoose(false);//初始化后全部设置为false
		}
		photoSerializable.setList(list);
		args.putInt("count",count);
		args.putSerializable("list", photoSerializable);
		photoFragment.setArguments(args);
		FragmentTransaction transaction = manager.beginTransaction();
		// The hide is committed on its own and kept off the back stack, so popping later does not
		// reverse it; the back paths therefore call show explicitly.
		transaction.hide(photoFolderFragment).commit();
		transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		backInt++;
	}

	// PhotoFragment 接口回调
	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		// The list is rebuilt from the chosen flags on every callback, not patched, so a
		// deselected photo simply drops out. E.g. 2 chosen, count 3, countSize 9 gives the title
		// 已选择(5/9).
		hasList.clear();
		for (PhotoInfo photoInfoBean : list) {
			if (photoInfoBean.isChoose()) {
				hasList.add(photoInfoBean);
			}
		}
		title_head_text.setText("已选择(" + (hasList.size()+count) + "/"
				+ BitmapArrayList.countSize + ")");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// At the album list, back closes the picker. In the grid, it clears the picks, shows the
		// hidden folder again and pops every entry above entry 0.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (backInt == 0x0)) {
			finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(),
					AnimUtil.finishBottomActivity2());
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (backInt == 0x1)) {
			backInt--;
			hasList.clear();
			title_head_text.setText("请选择相册");
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoFolderFragment).commit();
			manager.popBackStack(0, 0);
		}
		// Returns false for every key, including the back cases it handled itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too quick are dropped, so one tap cannot
		// push the grid or launch the camera twice.
		if(!Utils.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.title_head_back:
			if (backInt == 0x0) {
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
			} else if (backInt == 0x1) {
				backInt--;
				hasList.clear();
				title_head_text.setText("请选择相册");
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.show(photoFolderFragment).commit();
				manager.popBackStack(0, 0);
			}
			break;

		case R.id.top_camera_tv:
			MobclickAgent.onEvent(context, "209_takephoto_take");
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ localTempImgDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The capture is written to a fixed path, replacing any earlier photo;
					// onActivityResult rebuilds the same path to find it.
					File f = new File(dir, localTempImgFileName);

					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					// 0x7d1 is 2001, the case onActivityResult matches for the camera.
					startActivityForResult(intent, 0x7d1);

				} catch (ActivityNotFoundException e) {
					showToastCent("没有找到储存目录");
				}
			} else {

				showToastCent("没有储存卡");
			}

			break;
		case R.id.title_head_next:
			MobclickAgent.onEvent(context, "209_takephoto_album");
			// Proceeds if this visit picked something or the shared temp bitmap list is already
			// non-empty, so the list passed on may be empty.
			if (hasList.size() > 0 || BitmapArrayList.tempSelectBitmap.size()!=0) {
				if(isNew){
					//对获取的图片进行排序；
					Comparator comp = new Comparator() {
						// Orders ascending by getSN(): SN 5 vs SN 2 returns 1, so the SN 2 photo
						// comes first.
						public int compare(Object o1, Object o2) {
							PhotoInfo p1 = (PhotoInfo)o1;
							PhotoInfo p2 = (PhotoInfo)o2;
							int ret = 0;
							if(p1.getSN() < p2.getSN()) {
								ret = -1;
							} else if(p1.getSN() == p2.getSN()) {
								ret = 0;
					     } else if(p1.getSN() > p2.getSN()) {
								ret = 1;
							}
							return ret;
						}
					};
					Collections.sort(hasList, comp);
					if (!hasList.isEmpty()) {
						logi(TAG, hasList.get(0).getPath_absolute());
					}
					Intent intent = new Intent(this, EditMoodActivity2.class);
					// hasList is an ArrayList, which is Serializable, so the cast holds.
					intent.putExtra("photoNames", (Serializable) hasList);
					startActivityForResult(intent, 3000);
				}else{
					Intent intent = new Intent();
					intent.putExtra("photoNames", (Serializable) hasList);
					// Result code 7, carrying the picks under "photoNames", is how a caller that
					// opened this with isNew false gets them back.
					setResult(7, intent);
					finish();
					overridePendingTransition(AnimUtil.finishBottomActivity1(),
							AnimUtil.finishBottomActivity2());
				}
			} else {
				showToastCent("请选择一张图片");
			}
			break;
		}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2001:
			switch (resultCode) {
			case RESULT_OK:
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/" + localTempImgDir + "/"
							+ localTempImgFileName);
					try {
						// Adds the captured file to the system gallery before cropping;
						// insertImage throws FileNotFoundException if the file is missing.
						MediaStore.Images.Media.insertImage(
								getContentResolver(), f.getAbsolutePath(),
								null, null);
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("photoName", Environment
								.getExternalStorageDirectory()
								+ "/"
								+ localTempImgDir
								+ "/"
								+ localTempImgFileName);
						// The crop result comes back as request 8001, handled below.
						startActivityForResult(intent, 8001);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						showToastCent("照片保存失败");
					}
				}
				break;

			default:
				break;
			}

			break;
		case 3000:// 对应 EditMoodActivity2， 回调是否成功
			switch (resultCode) {
			// Only result code 3000 from EditMoodActivity2 counts as success; the picker then
			// tears down like the broadcast path and passes 3000 on to its own caller.
			case 3000:
				Intent mIntent = new Intent("action_release");
				mIntent.putExtra("isShow", true);
				context.sendBroadcast(mIntent);
				BitmapArrayList.tempSelectBitmap.clear();
				setResult(3000);
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
				break;

			default:
				break;
			}

			break;
		case 8001:// 对应 CropImageActivity， 回调是否成功
			switch (resultCode) {
			case 8001:
				Intent mIntent = new Intent("action_release");
				mIntent.putExtra("isShow", true);
				context.sendBroadcast(mIntent);
				BitmapArrayList.tempSelectBitmap.clear();
				setResult(3000);
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
				break;

			default:
				break;
			}

			break;
		}

	}
}
