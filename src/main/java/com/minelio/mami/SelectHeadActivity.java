/*
 * Lets the user pick a single photo, either from a gallery album or by taking a new picture, and
 * passes it to a crop screen or straight back to the caller. A folder list fragment opens first,
 * and choosing a folder stacks a photo grid fragment over it. The grid reports each change of
 * selection back here. backInt tracks which of the two levels is showing, and the back key and the
 * back button use it to step between them. Photo paths go to CropHeadActivity, and the crop result
 * is returned to this activity's caller with result code 2002.
 */
package com.minelio.mami;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.Toast;

import com.minelio.app.MamiApplication;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.PhotoSerializable;
import com.minelio.constant.Constant;
import com.minelio.fragment.HeadFolderFragment;
import com.minelio.fragment.HeadFragment;
import com.minelio.util.CheckImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class SelectHeadActivity extends BaseActivity implements HeadFolderFragment.OnPageLodingClickListener,
		HeadFragment.OnPhotoSelectClickListener, View.OnClickListener {

	/**
	 * Shared by every fragment switch; set in onCreate before any transaction is made.
	 */
	private FragmentManager manager;
	private HeadFolderFragment photoFolderFragment;
	private TextView title_head_text;
	/**
	 * Currently chosen photos, rebuilt on each grid callback; only the first entry is ever sent
	 * on.
	 */
	private List<PhotoInfo> hasList;
	/**
	 * Selection limit taken from the launching intent, 0 when absent, and passed on unchanged to
	 * each grid fragment.
	 */
	private int count;
	private TextView top_camera_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_head);
		// Refreshes the shared display metrics. The width field further down was already read from
		// them when this object was constructed, before this call runs.
		getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		showToastCent("请选择一张照片");
		initTitle();
		initview();
		count = getIntent().getIntExtra("count", 0);
		manager = getSupportFragmentManager();
		hasList = new ArrayList<PhotoInfo>();
		title_head_text.setText("请选择相册");
		// After a recreation the folder fragment is still attached under its tag, so it is found
		// and reused rather than added a second time.
		if (savedInstanceState != null) {
			photoFolderFragment = (HeadFolderFragment) manager.findFragmentByTag("photoFolder");
		}
		if (photoFolderFragment != null) {
			// Rebuilds the level from the back stack: the folder entry alone gives 1 - 1 = 0, and
			// with the grid open, 2 - 1 = 1.
			backInt = manager.getBackStackEntryCount() - 1;
		} else {
		photoFolderFragment = new HeadFolderFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFolderFragment, "photoFolder");
		// The folder is the bottom back stack entry, and popBackStack(0, 0) in the back handlers
		// unwinds to it.
		transaction.addToBackStack(null);
		transaction.commit();
		}
	}

	private void initview() {
		top_camera_tv = (TextView) findViewById(R.id.top_camera_tv);
		// With isImg the camera bar is hidden, so the camera button never gets its click listener.
		if (getIntent().getBooleanExtra("isImg", false)) {
			findViewById(R.id.top_camera).setVisibility(View.GONE);
		} else {
			findViewById(R.id.top_camera).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) top_camera_tv.getLayoutParams();
			// Scales the bar height to a 720-pixel design: a width of 1080 gives 1080 * 78 / 720 =
			// 117 pixels.
			layoutParams.height = width * 78 / 720;
			top_camera_tv.setLayoutParams(layoutParams);
			top_camera_tv.setOnClickListener(this);
		}

	}

	private String TAG = "SelectHeadActivityTAG";
	private int backInt = 0;
	/**
	 * Read once at construction; both bar heights are sized from it.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		ViewGroup.LayoutParams layoutParams2 = (ViewGroup.LayoutParams) title_head_back.getLayoutParams();
		layoutParams2.height = width * 78 / 720;
		title_head_back.setLayoutParams(layoutParams2);
		title_head_back.setOnClickListener(this);
		title_head_text = (TextView) findViewById(R.id.title_head_text);
		TextView title_head_next = (TextView) findViewById(R.id.title_head_next);
		// In isImg mode the next button is relabelled, and onClick returns the path directly
		// instead of opening the crop screen.
		if (getIntent().getBooleanExtra("isImg", false)) {
			title_head_next.setText("确定");
		}
		title_head_next.setVisibility(View.VISIBLE);
		title_head_next.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 检查ImageLoader配置
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		title_head_text.setText("未选择");
		FragmentTransaction transaction = manager.beginTransaction();
		HeadFragment photoFragment = new HeadFragment();

		Bundle bundle = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();

		// Clears every stale choose flag so that a folder opened again starts with nothing
		// selected.
		for (PhotoInfo photoInfoBean : list) {
			photoInfoBean.setChoose(false);
		}
		photoSerializable.setList(list);
		bundle.putInt("count", count);
		bundle.putSerializable("list", photoSerializable);
		photoFragment.setArguments(bundle);

		FragmentTransaction transaction1 = manager.beginTransaction();
		// The hide is committed on its own with no back stack entry, so popping the grid leaves
		// the folder hidden; the back handlers show it again by hand.
		transaction1.hide(photoFolderFragment).commit();
		transaction1 = manager.beginTransaction();

		transaction1.add(R.id.body, photoFragment);
		transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction1.addToBackStack(null);
		transaction1.commit();
		// Only the grid add goes on the back stack, so one folder pick moves backInt from 0 to 1.
		backInt++;
	}

	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		hasList.clear();
		for (PhotoInfo photoInfoBean : list) {
			if (photoInfoBean.isChoose()) {
				hasList.add(photoInfoBean);
			}
		}
		if (hasList.size() > 0) {
			title_head_text.setText("已选择");
		} else {
			title_head_text.setText("未选择");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At level 0 the activity closes. At level 1 the state is reset and the stack is popped
		// back to the folder entry, since the flags value 0 keeps that entry in place.
		if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
			SelectHeadActivity.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
			backInt--;
			hasList.clear();
			title_head_text.setText("请选择相册");
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoFolderFragment).commit();
			manager.popBackStack(0, 0);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that comes too soon after the previous one.
		if (Utils.isFastDoubleClick()) {
			return ;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			// Mirrors the back key handling in onKeyDown.
			if (backInt == 0) {
				SelectHeadActivity.this.finish();
			} else if (backInt == 1) {
				backInt--;
				hasList.clear();
				title_head_text.setText("请选择相册");
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.show(photoFolderFragment).commit();
				manager.popBackStack(0, 0);
			}
			break;
		case R.id.top_camera_tv:
			// The camera is launched only when external storage is mounted, because the photo is
			// written there.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File dir = new File(Environment.getExternalStorageDirectory() + "/" + Constant.localTempImgDir);
					if(!dir.exists()){
						dir.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(dir, Constant.localTempImgFileName);
					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					// The camera saves its picture to the file at u, so onActivityResult rebuilds
					// that same path when request 2001 returns.
					startActivityForResult(intent, 2001);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.title_head_next:
			// Only the first chosen photo is used, even if the grid allowed more.
			if (hasList.size() > 0) {
				if (getIntent().getBooleanExtra("isImg", false)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("cropPhotoName", hasList.get(0).getPath_absolute());
					// Returns the raw path under cropPhotoName with code 2002, without cropping.
					setResult(2002, mIntent);
					SelectHeadActivity.this.finish();
					return ;
				}
				logi(TAG, hasList.get(0).getPath_absolute());
				Intent intent = new Intent(this, CropHeadActivity.class);
				intent.putExtra("photoName", hasList.get(0).getPath_absolute());
				startActivityForResult(intent, 8002);
			} else {
				Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2001:
			switch (resultCode) {
			case RESULT_OK:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Rebuilds the path that the capture intent was given as its output file.
					File f = new File(Environment.getExternalStorageDirectory() + "/" + Constant.localTempImgDir + "/" + Constant.localTempImgFileName);
					try {
						// Adds the new photo to the system gallery before cropping; a
						// FileNotFoundException stops the crop and shows a save-failure toast
						// instead.
						MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
						Intent intent = new Intent(this, CropHeadActivity.class);
						intent.putExtra("photoName", Environment.getExternalStorageDirectory() + "/" + Constant.localTempImgDir
								+ "/" + Constant.localTempImgFileName);
						startActivityForResult(intent, 8002);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "照片保存失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
			break;
		case 3000:
			switch (resultCode) {
			case 3000:
				// Returns code 2002 with no data, unlike the crop branch below.
				SelectHeadActivity.this.setResult(2002);
				SelectHeadActivity.this.finish();
				break;
			default:
				break;
			}
			break;
		case 8002:
			switch (resultCode) {
			case 8002:
				// Forwards the crop screen's result data to the caller under code 2002.
				setResult(2002, data);
				SelectHeadActivity.this.finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
