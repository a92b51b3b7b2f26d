/*
 * Camera screen built on TuSdk: it shows a square preview as wide as the screen, with flash-mode
 * buttons, a camera switch and a capture button. Horizontal flings move the shared index `number`
 * through `filterCodes`, and the filter name label and indicator dots follow it. A captured
 * picture is reported through `mCameraListener`, which shows a progress dialog and starts
 * `goAsyncTask` on the main thread. The task crops the bitmap to 1:1 in the background, stores it
 * on the application object, then opens `EditPicActivity` with the selected filter. The camera is
 * started in `onResume`, released in `onPause`, and released and nulled in `onDestroy`.
 */
package com.minelio.mami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.util.AnimUtil;
import com.minelio.util.FileUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

/**
 * 特效照相馆
 */
public class SimpleTu extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Progress dialog shown while a captured photo is being cropped; `showProgress` replaces it
	 * and `dismissProgress` cancels it.
	 */
	CustomProgressDialog pg = null;
	/**
	 * GestureDetector
	 */
	GestureDetector mGestureDetector;
	/**
	 * 自定义的所有类，getApplication()
	 */
	private MamiApplication mamiApplication;
	/**
	 * One indicator dot per filter code, in the same order, so `imageViews[i]` marks
	 * `filterCodes[i]`.
	 */
	ImageView[] imageViews = null;
	/**
	 * Screen width in pixels, used for both sides of the preview container and for the camera
	 * output size, giving a square width-by-width image.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private TuSdkCamera mCamera;
	private RelativeLayout cameraView;
	private ImageView cameraPhoto;
	private LinearLayout configBar;
	private TextView flashOffButton;
	private TextView flashAutoButton;
	private TextView flashOpenButton;
	private ImageView switchCameraButton;
	private RelativeLayout captureButton;
	private ImageView cancelButton;

	private TextView textFilterName;
	/**
	 * `number` indexes this array and `filterNames` together, so both must keep the same length
	 * (17) and the same order.
	 */
	String[] filterCodes = new String[] { "Normal", "Fade", "Clear", "Gloss",
			"Lightup", "Rough", "Newborn", "Brilliant", "Morning", "Relaxed",
			"Artistic", "Instant", "Harmony", "Noir", "Vintage", "Cheerful",
			"Forest" };
	String[] filterNames = new String[] { "滑动滤镜", "清新唯美", "玉洁冰清", "明艳动人",
			"出尘脱俗", "文艺复古", "一抹晨光", "巴厘时光", "匆匆那年", "潮流街拍", "青涩柠檬", "娇艳如花",
			"八月迷情", "赫本格调", "金色年华", "泛黄回忆", "弥漫森林" };
	private LinearLayout flashBar;
	/**
	 * Holds the three flash buttons, each tagged with its mode string, so `setFlashModel` can
	 * recolour them by comparing tags.
	 */
	private ArrayList<TextView> mFlashBtns = new ArrayList<TextView>(3);
	/**
	 * Current flash mode, kept so it can be applied again each time the camera reports it has
	 * started.
	 */
	private String mFlashModel = "off";
	int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		initView();
	}

	protected void initView() {
		mamiApplication = (MamiApplication) context.getApplicationContext();

		textFilterName = (TextView) findViewById(R.id.simple_camera_filter_name_textview);
		RelativeLayout simple_camera_view = (RelativeLayout) findViewById(R.id.cameraView);
		// The camera draws into this container, which is added at width by width pixels, not into
		// the layout view directly.
		cameraView = new RelativeLayout(
				context);
		simple_camera_view.addView(cameraView, new RelativeLayout.LayoutParams(
				width, width));
		configBar = (LinearLayout) findViewById(R.id.configBar);

		cameraPhoto = (ImageView) findViewById(R.id.simple_camera_image_photo);
		cameraPhoto.setOnClickListener(mClickListener);

		cancelButton = (ImageView) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(mClickListener);

		flashBar = (LinearLayout) findViewById(R.id.flashBar);

		flashOffButton = (TextView) findViewById(R.id.flashOffButton);
		flashOffButton.setOnClickListener(mClickListener);
		flashOffButton.setTag("off");
		mFlashBtns.add(flashOffButton);

		flashAutoButton = (TextView) findViewById(R.id.flashAutoButton);
		flashAutoButton.setOnClickListener(mClickListener);
		flashAutoButton.setTag("auto");
		mFlashBtns.add(flashAutoButton);

		flashOpenButton = (TextView) findViewById(R.id.flashOpenButton);
		flashOpenButton.setOnClickListener(mClickListener);
		flashOpenButton.setTag("on");
		mFlashBtns.add(flashOpenButton);

		switchCameraButton = (ImageView) findViewById(R.id.switchCameraButton);
		switchCameraButton.setOnClickListener(mClickListener);

		captureButton = (RelativeLayout) findViewById(R.id.simple_camera_layout_camera_rl);
		captureButton.setOnClickListener(mClickListener);

		// `mCamera` is still null at this point, so only the button colours change and the off
		// button shows as selected.
		setFlashModel(mFlashModel);
		ViewGroup main = (ViewGroup) findViewById(R.id.viewGroup);
		mGestureDetector = new GestureDetector(this);
		layout_gestures = (RelativeLayout) findViewById(R.id.layout_gestures);
		layout_gestures.setOnTouchListener(this);
		// `onTouch` returns the detector's result, which is false on the down event because
		// `onDown` returns false; being long-clickable lets the view itself consume the down, so
		// later move and up events still reach `onTouch` and flings are detected.
		layout_gestures.setLongClickable(true);

		imageViews = new ImageView[filterCodes.length];
		for (int i = 0; i < filterCodes.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_default);
			}
			main.addView(imageViews[i]);
		}
		// `handleSwitchCameraAction` does nothing while `mCamera` is null, so it must run after
		// `viewDidLoad` has created the camera.
		viewDidLoad();

		handleSwitchCameraAction();
	}

	protected void viewDidLoad() {
		// The listener is attached before `start`, so the started state reaches `mCameraListener`.
		mCamera = TuSdk.camera(context, 1, cameraView);
		mCamera.setCameraListener(mCameraListener);// 设置监听器
		mCamera.setCameraPosition(0);// 默认使用后置摄像头
		mCamera.setOutputSize(new TuSdkSize(width, width));
		mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());

		mCamera.start();// 开启相机
	}

	@Override
	public void onResume() {
		super.onResume();
		// `onResume` also runs right after `onCreate`, so `start` is called again on the camera
		// `viewDidLoad` already started; each `onPause` releases it and the next `onResume` starts
		// it.
		if (mCamera != null)
			mCamera.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCamera != null)
			mCamera.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			mCamera.release();
			// Nulling `mCamera` makes every later guard skip the camera, including `onPostExecute`
			// when a crop finishes after destruction.
			mCamera = null;
		}
	}

	/**
	 * 页面事件监听器
	 */
	private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener() {
		@Override
		public void onSafeClick(View v) {
			// Taps that `Utils.isFastDoubleClick` reports as too quick are ignored before any
			// action runs.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.cancelButton:
				SimpleTu.this.finish();
				break;
			case R.id.flashOffButton:
			case R.id.flashAutoButton:
			case R.id.flashOpenButton:
				handleFlashAction(v);
				break;
			case R.id.switchCameraButton:
				handleSwitchCameraAction();
				break;
			case R.id.simple_camera_layout_camera_rl:
				MobclickAgent.onEvent(context, "cam_take_evt");
				handleCaptureAction();
				break;
			case R.id.simple_camera_image_photo:
				MobclickAgent.onEvent(context, "cam_pic_evt");
				Intent edit_photo_intent = new Intent();
				edit_photo_intent.setClass(context,
						EditSelectPhotoActivity.class);
				startActivityForResult(edit_photo_intent, 3000);
				overridePendingTransition(AnimUtil.goUpActivity1(),
						AnimUtil.goUpActivity2());
				break;
			}
		}
	};

	private void handleFlashAction(View view) {
		setFlashModel((String) view.getTag());
	}

	private void setFlashModel(String flashMode) {
		mFlashModel = flashMode;
		for (TextView btn : mFlashBtns) {
			// Matching ignores case; for any of the tags "off", "auto" or "on" exactly one button
			// gets the selected colour.
			if (flashMode.equalsIgnoreCase(btn.getTag().toString()))
				btn.setTextColor(getResources().getColor(R.color.flash_selected));
			else
				btn.setTextColor(getResources().getColor(R.color.flash_normal));
		}
		// Before the camera exists, the mode is only remembered and is applied later in
		// `onCameraStateChanged`.
		if (mCamera != null)
			mCamera.setFlashMode(flashMode);
	}

	private void handleSwitchCameraAction() {
		if (mCamera != null)
			mCamera.rotateCamera();
	}

	private void handleCaptureAction() {
		if (mCamera != null)
			// *拍摄图片
			mCamera.captureImage();
	}

	/**
	 * What 0 shows the dialog and what 1 dismisses it; the handler is created with the activity,
	 * so both run on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showProgress("正在处理");
				break;
			case 1:
				dismissProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 相机事件监听器
	 */
	private TuSdkCamera.TuSdkCameraListener mCameraListener = new TuSdkCamera.TuSdkCameraListener() {
		/**
		 * 相机状态已改变
		 * 
		 * @param camera
		 *            相机实例
		 * @param state
		 *            相机状态
		 */
		public void onCameraStateChanged(TuSdkCamera camera,
				TuSdkCamera.CameraState state) {
			// 当前相机状态为已经开启
			if (state == TuSdkCamera.CameraState.StateStarted) {
				// On every start, the remembered flash mode is applied again, and the flash bar is
				// animated in or out over 500 ms only when its visibility doesn't match flash
				// support.
				if (camera.canSupportFlash()) {
					camera.setFlashMode(mFlashModel);
					if (flashBar.getVisibility() == View.GONE) {
						AnimUtil.setShowAnimation(flashBar, 500);
					}
				} else {
					// 关闭闪光灯条
					if (flashBar.getVisibility() == View.VISIBLE)
						AnimUtil.setHideAnimation(flashBar, 500);
				}
				CameraHelper.logParameters(mCamera.getCameraParameters());
			}
		}

		/**
		 * 相机拍照完成
		 * 
		 * @param camera
		 *            相机实例
		 * @param result
		 *            处理结果对象
		 */
		public void onCameraTakedPicture(TuSdkCamera camera,
				final TuSdkResult result) {
			// `onPreExecute` sends 0 again; because `showProgress` dismisses any open dialog
			// first, only one dialog remains.
			handler.sendEmptyMessage(0);
			// This local main-looper handler shadows the field; posting to it creates and executes
			// the AsyncTask on the main thread, whatever thread this callback runs on.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					new goAsyncTask(result.image).execute();
				}
			});
		}
	};

	/**
	 * The result is "1" when the crop succeeds and null when it throws; `onPostExecute` opens the
	 * editor only for a non-null result.
	 */
	class goAsyncTask extends AsyncTask<String, Integer, String> {
		Bitmap bitmap;

		public goAsyncTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			handler.sendEmptyMessage(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String code = "";
			try { // *把照片按1比1比例 剪切
				// The cropped bitmap goes to `MamiApplication.cropBitmap`; the task itself returns
				// only a status.
				mamiApplication.cropBitmap = BitmapHelper.imageCorp(bitmap, 1);
				code = "1";
			} catch (Exception e) {
				code = null;
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissing comes first, so the dialog closes even when the camera is gone and the
			// method returns early.
			handler.sendEmptyMessage(1);
			if (mCamera == null) {
				return;
			}
			if (result != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The same index selects the filter sent to analytics and to the editor; for
				// example, after two left flings `number` is 2 and "Clear" is sent.
				map.put("key:cam_filter", filterCodes[number]);
				MobclickAgent.onEvent(context, "cam_file_evt", map);
				Intent edit_pic_intent = new Intent();
				edit_pic_intent
						.setClass(context, EditPicActivity.class);
				edit_pic_intent.putExtra("cropPhotoName", FileUtil.SDCARD_PAHT
						+ "/" + "picIMG");
				edit_pic_intent.putExtra("isFaceFront", mCamera.isFaceFront());
				edit_pic_intent.putExtra("filterType", filterCodes[number]);
				startActivityForResult(edit_pic_intent, 3000);
			}
			// The preview resumes both after the editor is launched and after a failed crop.
			mCamera.resume();

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 用户轻触触摸屏
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Because the minimum velocity is 0, any nonzero speed passes, and the distance must exceed 50
	 * pixels.
	 */
	private static final int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

	/**
	 * 滑动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Fling left
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			System.out.println("向左手势");
			// Example: start x 300, end x 200 gives 100 > 50, a left fling, so `number` rises by
			// one but never past 16; a right fling lowers it but never below 0.
			if (number < (filterCodes.length - 1)) {
				number++;
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			System.out.println("向右手势");
			if (number > 0) {
				number--;
			}
		} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
		} else if (e1.getY() - e2.getY() < -FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
		}

		if (number < 0 || number >= filterCodes.length) {

			return false;
		}
		// Vertical flings leave `number` unchanged, but they still reach here and apply the
		// current filter again.
		handleSwitchFilter(filterCodes[number].toString());

		textFilterName.setText(filterNames[number].toString());
		// Each pass sets the selected dot to focus and resets dot i when it differs, so only
		// `imageViews[number]` ends focused.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[number].setBackgroundResource(R.drawable.guide_focus);
			if (number != i) {
				imageViews[i].setBackgroundResource(R.drawable.guide_default);
			}
		}

		return false;
	}

	/**
	 * 切换滤镜
	 * 
	 * @param filterName
	 * @return
	 */
	private boolean handleSwitchFilter(String filterName) {
		if (mCamera != null) {
			mCamera.setFilterCode(filterName);
			return true;
		}
		return false;
	}

	/**
	 * 长按
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 滑动
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * 用户按下触摸屏
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * 用户(轻触触摸屏后)松开
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	RelativeLayout layout_gestures;

	@Override
	public void showProgress(String text) {
		// An open dialog is dismissed before a new one is created, so a second call replaces the
		// first.
		if (pg != null) {
			if (pg.isShowing()) {
				pg.dismiss();
			}
		}
		pg = CustomProgressDialog.createDialog(context);
		// When `StringUtil.notEmpty` rejects the text, a default loading message is used instead.
		if (StringUtil.notEmpty(text)) {
			pg.setMessage(text);
		} else {
			pg.setMessage("数据加载中...");
		}
		try {
			pg.setCancelable(true);
			pg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissProgress() {
		if (pg != null) {
			if (pg.isShowing()) {
				pg.cancel();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on `resultCode`, so any child returning result 3000 sends an
		// "action_release" broadcast with isShow true and closes this screen.
		switch (resultCode) {
		case 3000:
			Intent loadreceiver = new Intent("action_release");
			loadreceiver.putExtra("isShow", true);
			context.sendBroadcast(loadreceiver);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
