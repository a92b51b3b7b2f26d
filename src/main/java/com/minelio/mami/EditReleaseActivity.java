/*
 * Gathers a caption, an optional topic and an optional place for the pictures in
 * MamiApplication.vWebMultiUserImageBeans, and hands them to the upload service through
 * MamiApplication.addUserImageListBean. Topic and place arrive in onActivityResult, which keys on
 * the result code the pickers return. They are kept in fields until release() reads them. The
 * place goes into the upload only while hasLocation is true, and release() picks the finishing
 * result code from whether editPic was passed.
 */
package com.minelio.mami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.EditReleaseAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.ImgWebMultiUserImageBean;
import com.minelio.bean.json.WebImageMoodBean;
import com.minelio.bean.json.WebImagePasterBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.service.UploadPicService;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;
import com.minelio.util.qiniu.Conf;
import com.minelio.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布：给编辑好的图片写上文字，选择话题(ActivityLabel)和位置(LocationActivity)，然后交给
 * UploadPicService 上传。
 * The pictures are MamiApplication.vWebMultiUserImageBeans, built by EditMoodActivity2. When
 * EditMoodActivity opens this screen it passes the one picture as the "editPic" file with its
 * moods, stickers and filter as extras, and the picture is built here. Publishing returns 3001 to
 * EditMoodActivity2 and 3002 to EditMoodActivity, the codes each of them checks.
 */
public class EditReleaseActivity extends BaseActivity implements View.OnClickListener {

	private MamiApplication mamiApplication;
	private EditText release_content_ev;
	private TextView release_label_tv;
	private TextView release_location_tv;
	/**
	 * The picture file passed by EditMoodActivity; null when opened by EditMoodActivity2.
	 */
	private String editPic;
	private String activityId;// 话题id
	/**
	 * Set by result 8 and cleared by result 9; the coordinates and texts below stay in place when
	 * it is cleared, but are then left out of the upload.
	 */
	private boolean hasLocation = false;
	private double latitude;
	private double longitude;
	private String detailLocation;
	/**
	 * Falls back to 4 when LocationActivity's result has no showLocation extra.
	 */
	private int showLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_release);
		mamiApplication = (MamiApplication) getApplicationContext();
		editPic = getIntent().getStringExtra("editPic");
		// Runs before initview so the grid adapter created there already finds the single-picture
		// lists this builds.
		if (editPic != null) {
			setEditPic();
		}
		initTitle();
		initview();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_edit_release));
		TextView title_head_next = (TextView) findViewById(R.id.title_head_next);
		title_head_next.setOnClickListener(this);
	}

	private void initview() {
		release_content_ev = (EditText) findViewById(R.id.release_content_ev);
		NoScrollGridView release_gridview = (NoScrollGridView) findViewById(R.id.release_gridview);
		release_gridview.setAdapter(new EditReleaseAdapter(this, null));
		release_label_tv = (TextView) findViewById(R.id.release_label_tv);
		release_location_tv = (TextView) findViewById(R.id.release_location_tv);
		findViewById(R.id.release_label).setOnClickListener(this);
		findViewById(R.id.release_location).setOnClickListener(this);
	}

	/**
	 * Builds the one picture EditMoodActivity hands over: the file, its moods and stickers (JSON
	 * extras) and its filter. BitmapArrayList gets the same single item, because EditReleaseAdapter
	 * counts that list.
	 */
	private void setEditPic() {
		Gson gson = new Gson();
		Bitmap bitmap = BitmapUtil.getLoacalBitmap(editPic);
		WebMultiUserImageBean webMultiUserImageBean = new WebMultiUserImageBean();
		// A missing extra is a null string, for which Gson returns null; moods are set even then,
		// while stickers below are set only when present.
		List<WebImageMoodBean> webImageMoodBeans = gson.fromJson(getIntent().getStringExtra("webImageMoodBeans"),
				new TypeToken<List<WebImageMoodBean>>() {
				}.getType());
		webMultiUserImageBean.setWebImageMood(webImageMoodBeans);
		List<WebImagePasterBean> webImagePasterBeans = gson.fromJson(getIntent().getStringExtra("webImagePasterBeans"),
				new TypeToken<List<WebImagePasterBean>>() {
				}.getType());
		if (webImagePasterBeans != null) {
			webMultiUserImageBean.setWebImagePaster(webImagePasterBeans);
		}
		// The filter is copied only when the extra is non-empty; otherwise the bean keeps its own
		// value.
		if (StringUtil.notEmpty(getIntent().getStringExtra("filterType"))) {
			webMultiUserImageBean.setFilterType(getIntent().getStringExtra("filterType"));
		}
		// The double cast avoids integer division: a 1080 by 1440 picture gives 0.75 rather than
		// 0. When the file could not be read, the ratio stays unset.
		if (bitmap != null) {
			webMultiUserImageBean.setImageRatio((double) bitmap.getWidth() / bitmap.getHeight());
		}
		ImgWebMultiUserImageBean imgWebMultiUserImageBean = new ImgWebMultiUserImageBean();
		imgWebMultiUserImageBean.setBitmap(bitmap);
		imgWebMultiUserImageBean.setBitmapShow(bitmap);
		imgWebMultiUserImageBean.setWebMultiUserImageBean(webMultiUserImageBean);
		// Replaces any list left by an earlier edit, so only this picture is published; the same
		// bitmap serves as both the original and the shown one.
		mamiApplication.vWebMultiUserImageBeans = new ArrayList<ImgWebMultiUserImageBean>();
		mamiApplication.vWebMultiUserImageBeans.add(imgWebMultiUserImageBean);
		ImageItem imageItem = new ImageItem();
		imageItem.setImagePath(editPic);
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		BitmapArrayList.tempSelectBitmap.add(imageItem);
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils treats as a fast double click are ignored, so one double tap cannot
		// start two uploads or open a picker twice.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			case R.id.title_head_next:
				release();
				break;
			case R.id.release_label:
				// Only the result code is checked on return, so ActivityLabel must finish with
				// result 7, and LocationActivity with 8 or 9, for the choice to take effect.
				startActivityForResult(new Intent(this, ActivityLabel.class), 7);
				break;
			case R.id.release_location:
				startActivityForResult(new Intent(this, LocationActivity.class), 8);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns a code matched by no case, so the earlier choice and the
		// label text stay as they were, and data, which may then be null, is not touched.
		switch (resultCode) {
		case 7:// 选择话题
			activityId = data.getStringExtra("labelId");
			release_label_tv.setText(data.getStringExtra("labelName"));
			break;
		case 8:// 选择位置
			hasLocation = true;
			// Missing coordinates read as 0.
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			detailLocation = data.getStringExtra("detailLocation");
			showLocation = data.getIntExtra("showLocation", 4);
			release_location_tv.setText(detailLocation);
			// Kept as the place LocationActivity offers first next time.
			SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
			systemConfig.setLatitude(latitude);
			systemConfig.setLongitude(longitude);
			systemConfig.setAddress(data.getStringExtra("address"));
			systemConfig.setDetailLocation(detailLocation);
			ComUtilities.saveSystemConfig(systemConfig, this);
			break;
		case 9:// 不显示位置
			hasLocation = false;
			release_location_tv.setText(getResources().getString(R.string.release_location_none));
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Names each picture for the upload (userId_xxx.jpg, also its draft file name), fills
	 * MamiApplication.addUserImageListBean and starts UploadPicService, which uploads the pictures
	 * and posts the list.
	 */
	private void release() {
		MobclickAgent.onEvent(context, "209_takephoto_release");
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		List<WebMultiUserImageBean> webMultiUserImageBeans = new ArrayList<WebMultiUserImageBean>();
		// Each picture gets a name from the user id and Conf.getUploadFileName(); a user id 12 and
		// a name abc give 12_abc.jpg.
		for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans.size(); i++) {
			WebMultiUserImageBean webMultiUserImageBean = mamiApplication.vWebMultiUserImageBeans.get(i).getWebMultiUserImageBean();
			webMultiUserImageBean.setImage(loginConfig.getUserId() + "_" + Conf.getUploadFileName() + ".jpg");
			webMultiUserImageBeans.add(webMultiUserImageBean);
		}
		AddUserImageListBean addUserImageListBean = new AddUserImageListBean();
		addUserImageListBean.setUserId(loginConfig.getUserId());
		addUserImageListBean.setToken(loginConfig.getToken());
		addUserImageListBean.setWebMultiUserImage(webMultiUserImageBeans);
		// The caption is trimmed and may be empty; activityId stays null when no topic was picked.
		addUserImageListBean.setComment(release_content_ev.getText().toString().trim());
		addUserImageListBean.setActivityId(activityId);
		if (hasLocation) {
			addUserImageListBean.setLatitude(latitude);
			addUserImageListBean.setLongitude(longitude);
			addUserImageListBean.setDetailLocation(detailLocation);
			addUserImageListBean.setShowLocation(showLocation);
		}
		// Stored on the application before the service starts, since the service is given nothing
		// in its Intent and takes the list from there.
		mamiApplication.addUserImageListBean = addUserImageListBean;
		startService(new Intent(this, UploadPicService.class));
		// editPic is non-null only when EditMoodActivity opened this screen, and that case picks
		// 3002 over 3001.
		if (editPic != null) {
			setResult(3002);
		} else {
			setResult(3001);
		}
		finish();
	}
}
