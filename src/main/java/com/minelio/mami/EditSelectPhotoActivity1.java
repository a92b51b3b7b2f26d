/*
 * Runs a single-image picker: an album list fragment first, then an image grid for the chosen
 * album. The grid reports its picks back, and the title only says whether anything is picked. Next
 * returns the first picked image's absolute path under "photoName" with result code 0x7d1 (2001).
 * The camera button writes a capture to a fixed file from Constant. The camera result is handled
 * in this same activity, which adds the file to the gallery and returns its path with the same
 * code, without a crop step. backInt follows the same 0/1 layer scheme as the multi-photo picker.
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

public class EditSelectPhotoActivity1 extends BaseActivity implements
		HeadFolderFragment.OnPageLodingClickListener,
		HeadFragment.OnPhotoSelectClickListener, View.OnClickListener {
	private List<PhotoInfo> hasList;
	private String TAG = "SelectHeadActivityTAG";
	private FragmentManager manager;
	private HeadFolderFragment photoFolderFragment;
	/**
	 * Depth of the fragment stack above the folder list; the back handlers only act on 0 and 1.
	 */
	private int backInt = 0; // 1为HeadFragment 0为HeadFolderFragment
	private TextView title_head_text;
	private TextView top_camera_tv;
	private int width=MamiApplication.getDisplayMetrics().widthPixels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_head);
		getWindowManager().getDefaultDisplay().getMetrics(
		MamiApplication.getDisplayMetrics());
		showToastCent("请选择一张照片");
		initTitle();
		initview();
		manager = getSupportFragmentManager();
		hasList = new ArrayList<PhotoInfo>();
		title_head_text.setText("请选择相册");
		if (savedInstanceState != null) {
			photoFolderFragment = (HeadFolderFragment) manager.findFragmentByTag("photoFolder");
		}
		if (photoFolderFragment != null) {
			// After a restore, backInt is rebuilt from the back stack: one entry (the folder)
			// gives 0, two entries give 1.
			backInt = manager.getBackStackEntryCount() - 1;
		} else {
		photoFolderFragment = new HeadFolderFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFolderFragment, "photoFolder");
		transaction.addToBackStack(null);
		transaction.commit();
		}
	}

	private void initview() {
		top_camera_tv = (TextView) findViewById(R.id.top_camera_tv);
		// The camera bar is made visible here in code before it is sized.
		findViewById(R.id.top_camera).setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams cl = top_camera_tv.getLayoutParams();
		// Scales a 78 px design height at 720 px width, e.g. 1440 px wide gives 156 px.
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

	// HeadFolderFragment 接口回调
	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		title_head_text.setText("未选择");
		manager.beginTransaction();
		HeadFragment photoFragment = new HeadFragment();
		Bundle args = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();
		for (PhotoInfo photo : list) {
			// Clears stale picks so each album opens with nothing selected.
			photo.setChoose(false);
		}
		photoSerializable.setList(list);
		args.putSerializable("list", photoSerializable);
		photoFragment.setArguments(args);
		FragmentTransaction transaction = manager.beginTransaction();
		// Committed apart from the back stack, so after popping, the folder is shown again by an
		// explicit show.
		transaction.hide(photoFolderFragment).commit();
		transaction = manager.beginTransaction();
		transaction.add(R.id.body, photoFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		backInt++;
	}

	// HeadFragment 接口回调
	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		// Rebuilt from the chosen flags each time; the title only tells none from some, not how
		// many.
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

		// The same two-layer back logic as the title back button, but closing here runs no custom
		// exit animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (backInt == 0x0)) {
			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (backInt == 0x1)) {
			backInt--;
			hasList.clear();
			title_head_text.setText("请选择相册");
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoFolderFragment).commit();
			// Pops every entry above the folder's entry 0 without removing the folder itself.
			manager.popBackStack(0, 0);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(!Utils.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.title_head_back:
			if (backInt == 0x0) {
				finish();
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
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ Constant.localTempImgDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// A fixed file name from Constant, so each capture overwrites the last;
					// onActivityResult rebuilds the same path.
					File f = new File(dir, Constant.localTempImgFileName);

					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					// 0x7d1 (2001) is reused both as the camera request code and as the result
					// code this picker returns.
					startActivityForResult(intent, 0x7d1);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.title_head_next:

			if (hasList.size() > 0) {
				// Only the first entry is used, whatever order the grid reported the picks in.
				logi(TAG, hasList.get(0).getPath_absolute());
				Intent intent = new Intent();
				intent.putExtra("photoName", hasList.get(0).getPath_absolute());
				// The caller gets the path under "photoName" with result code 0x7d1 whether the
				// image came from the grid or the camera.
				setResult(0x7d1, intent);
				finish();

			} else {
				Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0x7d1:
			switch (resultCode) {
			case RESULT_OK:
				String status = Environment.getExternalStorageState();
				// If storage is unmounted when the camera returns, nothing happens and the picker
				// stays open.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/" + Constant.localTempImgDir + "/"
							+ Constant.localTempImgFileName);
					try {
						// Registers the capture in the system gallery; if the file is missing, the
						// FileNotFoundException branch shows a toast and the picker stays open.
						MediaStore.Images.Media.insertImage(
								getContentResolver(), f.getAbsolutePath(),
								null, null);
						Intent intent = new Intent();
						intent.putExtra("photoName", Environment
								.getExternalStorageDirectory()
								+ "/"
								+ Constant.localTempImgDir
								+ "/"
								+ Constant.localTempImgFileName);
						setResult(0x7d1, intent);
						finish();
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
		}

	}
}
