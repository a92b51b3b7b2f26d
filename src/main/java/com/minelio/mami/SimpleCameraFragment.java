/*
 * Runs a camera screen that puts a TuSdk camera into a square preview as wide as the screen, and
 * lets the user pick a flash mode, switch cameras, swipe through a fixed list of filters and take
 * a picture. loadView builds the views and must run before viewDidLoad, because the camera renders
 * into the cameraView container that loadView creates. A capture reaches onCameraTakedPicture,
 * which posts to the main thread, shows a progress dialog through the message handler, stores the
 * image in the static vBitmap and runs goAsyncTask. That task either opens the editing screen or
 * closes the camera flow, depending on the static isNew flag, and then hides the dialog and
 * resumes the camera.
 */
package com.minelio.mami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.util.AnimUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

/**
 * 
 * 相机视图
 * 
 * 负责UI界面布局加载
 *
 */
public class SimpleCameraFragment extends TuFragment implements View.OnTouchListener, 
																GestureDetector.OnGestureListener
{
	/** 布局ID */
	public final static int layoutId = R.layout.activity_camera;
	/** 配置栏视图 */
	private LinearLayout configBar;
	/** 拍照按钮 */
	private RelativeLayout captureButton;
	/** 照片按钮 */
	private ImageView cameraPhoto;
	/** 拍摄的照片 */
	public static Bitmap vBitmap;
	/** 取消按钮 */
	private ImageView cancelButton;
	/**
	 * Progress dialog built by showProgress; each call replaces it with a new instance, and
	 * dismissProgress cancels it only while it is showing.
	 */
	CustomProgressDialog pg = null;
	
	/** 切换摄像头按钮  */
	private ImageView switchCameraButton;
	/** 切换闪光灯栏   */
	private LinearLayout flashBar;
	
	/** 闪光灯关 */
	private TextView flashOffButton;
	/** 闪光灯自动 */
	private TextView flashAutoButton;
	/** 闪光灯开 */
	private TextView flashOpenButton;
	/** TuSdk相机 */
	private TuSdkCamera mCamera;
	/** 滤镜名称 */
	private TextView textFilterName;
	
	/**
	 * Read once, when the fragment is constructed, and used as both sides of the preview container
	 * in loadView and of the camera output size.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * Filter codes passed to the camera, indexed by number; the same index selects the label in
	 * vAStringName and the indicator dot in imageViews, so all three must keep the same length and
	 * order.
	 */
	String[] vAString = new String[]{"Normal","Lomo","Noir","Abao","Instant",
			"Nostalgic","Newborn","Morning","Cheerful","Lightup",
			"Vintage","Forest"
		};
	    /**
	     * Labels shown in textFilterName, matched to vAString by index; index 0 is the text shown
	     * before any filter is chosen.
	     */
	    String[] vAStringName = new String[]{"滑动滤镜","LOMO","黑白","阿宝","鲜艳",
		                 "怀旧","新生","清晨","愉悦","明亮",
		                 "复古","森林"
	    									};
	/** 相机容器 */
	private RelativeLayout cameraView;
	/** 切换闪光灯状态 */
	private ArrayList<TextView> mFlashBtns = new ArrayList<TextView>(3);
	
	/** 当前闪光灯模式 */
	private String mFlashModel = "off";
	
	private MamiApplication mamiApplication;
	/**
	 * Shared static flag: when true, a capture or a tap on the photo button opens the next editing
	 * or selection screen; when false, both close this screen instead.
	 */
	public static Boolean isNew = true;
	
	public SimpleCameraFragment()
	{
		// Set in the constructor so the base fragment has the layout to inflate before loadView
		// looks up views by id.
		setRootViewLayoutId(layoutId);
	}
	
	/**
	 * @return isNew
	 */
	public static Boolean getIsNew() 
	{
		return isNew;
	}

	/**
	 * @param isNew the isNew to set
	 */
	public static void setIsNew(Boolean isNew) 
	{
		SimpleCameraFragment.isNew = isNew;
	}
	public static Bitmap getvBitmap() {
		return vBitmap;
	}

	public static void setvBitmap(Bitmap vBitmap) {
		SimpleCameraFragment.vBitmap = vBitmap;
	}
	
	@Override
	protected void loadView(ViewGroup view)
	{
		
		mamiApplication=(MamiApplication) getActivity().getApplicationContext();
		 textFilterName = (TextView) this.getViewById(R.id.simple_camera_filter_name_textview);
		 RelativeLayout cameraLayout = this.getViewById(R.id.cameraView);
		 cameraView=new RelativeLayout(getActivity());
		 // A width × width container, so the preview is square regardless of the height left in
		 // cameraLayout.
		 RelativeLayout.LayoutParams layoutp=new RelativeLayout.LayoutParams(width, width);
		 cameraLayout.addView(cameraView,layoutp);
		 
		 configBar = this.getViewById(R.id.configBar);
		
		//照片按钮
		cameraPhoto = this.getViewById(R.id.simple_camera_image_photo);
		cameraPhoto.setOnClickListener(this.mClickListener);
		cameraPhoto.setVisibility(View.INVISIBLE);
		
		//取消按钮
		cancelButton = this.getViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this.mClickListener);
		
		// 注册闪光灯按钮
		flashBar = this.getViewById(R.id.flashBar);
		flashOffButton = this.getViewById(R.id.flashOffButton);
		flashOffButton.setOnClickListener(this.mClickListener);
		// Each tag is the mode string that setFlashModel sends to the camera and compares
		// case-insensitively to pick which button gets the selected colour.
		flashOffButton.setTag("off");
		this.mFlashBtns.add(flashOffButton);
		flashAutoButton = this.getViewById(R.id.flashAutoButton);
		flashAutoButton.setOnClickListener(this.mClickListener);
		flashAutoButton.setTag("auto");
		this.mFlashBtns.add(flashAutoButton);
		flashOpenButton = this.getViewById(R.id.flashOpenButton);
		flashOpenButton.setOnClickListener(this.mClickListener);
		flashOpenButton.setTag("on");
		this.mFlashBtns.add(flashOpenButton);
		
		// 如果只有一个相机不显示摄像头切换
		switchCameraButton = this.getViewById(R.id.switchCameraButton);
		// The switch button is shown only when the device reports more than one camera.
		this.showViewIn(switchCameraButton, (CameraHelper.cameraCounts() > 1));
		
		// 注册拍照按钮
		captureButton = this.getViewById(R.id.simple_camera_layout_camera_rl);
		// 设置默认闪光灯模式
		this.setFlashModel(this.mFlashModel);
		

		ViewGroup vg = (ViewGroup) this.getViewById(R.id.viewGroup);
		// Touches on layout_gestures go to onTouch, which feeds them to this detector. The view is
		// made long-clickable so that its own touch handling consumes the down event, and the view
		// then keeps getting the move and up events that fling detection needs, even though onDown
		// returns false.
		mGestureDetector = new GestureDetector(this);
		layout_gestures = (RelativeLayout) this.getViewById(R.id.layout_gestures);
		layout_gestures.setOnTouchListener(this);
		layout_gestures.setLongClickable(true);
		// One 20×20 dot per filter, added to viewGroup in the same order as vAString; the first
		// dot starts focused to match number = 0.
		imageViews = new ImageView[vAString.length];  
		for (int i = 0; i < vAString.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					20, 20);
			imageView.setLayoutParams(params);
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			// 默认选中第一张图片
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_default);
			}
			vg.addView(imageViews[i]);

		}
		
		captureButton.setOnClickListener(this.mClickListener); // 拍照！!
		switchCameraButton.setOnClickListener(this.mClickListener); // 切换摄像头模式

		
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view)
	{
		// 初始化相机
		mCamera = TuSdk.camera(getActivity(), 1, this.cameraView);
		mCamera.setCameraListener(mCameraListener);
		// 手机相机默认配置
		mCamera.setCameraPosition(0); // 前后摄像头
		// 关闭拍照音和对焦音
		mCamera.setEnableCaptureSound(false);
		mCamera.setEnableFocusBeep(false);
		// The container is square, screen width on both sides; it is not measured yet here.
		mCamera.setOutputSize(new TuSdkSize(width, width));
		
		// 关闭取消默认持续对焦
		mCamera.cancelAutoFocus();
		
		// 设置桌面对焦指示层 
		mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());
		// 开始运行相机
		mCamera.start();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onPause releases the camera without clearing mCamera, so it can be started again here;
		// after onDestroyView mCamera is null and nothing is restarted.
		if (!this.isFragmentPause() && mCamera != null) mCamera.start();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (mCamera != null) mCamera.release();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (mCamera != null)
		{
			mCamera.release();
			// Setting mCamera to null makes every later null check skip camera calls once the view
			// is gone, including the one in goAsyncTask.onPostExecute.
			mCamera = null;
		}
	}
	
	/**
	 * 处理点击动作
	 * 
	 */
	private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener()
	{	
		// Dispatches on the clicked view's id; ids that are not listed fall to default and do
		// nothing.
		@Override
		public void onSafeClick(View v)
		{
			switch (v.getId())
			{
				// 取消
				case R.id.cancelButton:
					handleCancelAction();
					MobclickAgent.onEvent(getActivity(), "209_takephoto_cancel");
					break;
				// 闪光灯模式
				case R.id.flashOffButton:
				case R.id.flashAutoButton:
				case R.id.flashOpenButton:
					handleFlashAction(v);
					break;
				// 切换摄像机
				case R.id.switchCameraButton:
					handleSwitchCameraAction();
					break;
				// 拍摄
				case R.id.simple_camera_layout_camera_rl:
					MobclickAgent.onEvent(getActivity(), "cam_take_evt");//拍照点击
					handleCaptureAction();
					
				    break;
				case R.id.simple_camera_image_photo:
					if(isNew)
					{
						MobclickAgent.onEvent(getActivity(), "cam_pic_evt");//图库点击
						Intent intent=new Intent();
						intent.setClass(getActivity(), EditSelectPhotoActivity.class);
						intent.putExtra("isCameraGo", true);
						// Started with request code 3000; onActivityResult reacts to a result code
						// of 3000, not to this request code.
						startActivityForResult(intent,3000);
						getActivity().overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				
					}else
					{
						handleCancelAction();
						getActivity().overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
					}
					
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 相机状态改变回调接口
	 */
	private TuSdkCamera.TuSdkCameraListener mCameraListener = new TuSdkCamera.TuSdkCameraListener()
	{
		
		@Override
		public void onCameraStateChanged(TuSdkCamera camera, TuSdkCamera.CameraState state)
		{
			// Only the started state is handled. The flash mode is applied here because
			// setFlashModel could not reach the camera during loadView, and the mode is applied
			// again after each restart.
			if (state == TuSdkCamera.CameraState.StateStarted)
			{
				// 加载闪光灯
				if (camera.canSupportFlash())
				{
					camera.setFlashMode(mFlashModel);
					
					// 显示闪光灯设置
					if (flashBar.getVisibility() == View.INVISIBLE) 
					{
						// The flash bar fades in or out over 500 ms, and only when its current
						// visibility differs from what the camera supports.
						AnimUtil.setShowAnimation(flashBar, 500);
					}
				}
				else if (flashBar.getVisibility() == View.VISIBLE) 
				{
					AnimUtil.setHideAnimation(flashBar, 500);
				}
				
				CameraHelper.logParameters(mCamera.getCameraParameters());
			}
		}

		@Override
		public void onCameraTakedPicture(TuSdkCamera camera, final TuSdkResult result)
		{
			// The picture callback is moved onto the main looper so that the handler message, the
			// bitmap store and the AsyncTask start all happen on the UI thread, where
			// AsyncTask.execute must be called.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
						// Message 0 shows the progress dialog; goAsyncTask sends message 1 to hide
						// it once its post-processing is done.
						handler.sendEmptyMessage(0);
						setvBitmap(result.image);
						new goAsyncTask().execute();
				}
			});
			
		}
		
	};
	/**
	   * 处理模块
	   */
	private Handler handler = new Handler()
	  	{
	  		@Override  
	  		public void handleMessage(Message msg) 
	  		{  
	  			switch (msg.what) 
	  			{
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
	 * 处理取消按钮
	 *
	 */
	private void handleCancelAction()
	{
		dismissActivityWithAnim();
	}

	/**
	 * 闪光灯处理
	 */
	private void handleFlashAction(View view)
	{
		// The button's tag string becomes the new flash mode, e.g. "auto" for flashAutoButton.
		this.setFlashModel((String)view.getTag());
	}
	
	/**
	 * 设置闪光灯模式
	 *
	 * @param flashModel 闪光灯模式
	 */
	private void setFlashModel(String flashModel)
	{
		// Stored so that onCameraStateChanged can apply the same mode each time the camera starts.
		this.mFlashModel = flashModel;
		for (TextView btn : this.mFlashBtns)
		{
			// 选项中的字体颜色显示
			if (flashModel.equalsIgnoreCase(btn.getTag().toString()))
			{
				btn.setTextColor(getResColor(R.color.flash_selected));
			}
			else
			{
				btn.setTextColor(getResColor(R.color.flash_normal));
			}
		}
		
		// 设置相机闪光灯模式
		if (mCamera != null) mCamera.setFlashMode(flashModel);
	}

	/**
	 * 处理摄像头切换
	 */
	private void handleSwitchCameraAction()
	{
		 
		// 切换前后摄像头
		if (mCamera != null) mCamera.rotateCamera();
		
		
	}
	
	/**
	 * 拍摄事件
	 */
	private void handleCaptureAction()
	{
		if (mCamera != null){
			// The result arrives later through mCameraListener.onCameraTakedPicture rather than
			// being returned here.
			mCamera.captureImage();
		}
	}
	
	/**
	 * doInBackground always returns "1", so onPostExecute always gets a non-null result; all of
	 * the real work runs in onPostExecute on the UI thread.
	 */
	class goAsyncTask extends AsyncTask<String,Integer,String>
	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		

		@Override
		protected String doInBackground(String... params) {
			return "1";
		}



		@Override
		protected void onPostExecute(String result) {
			// If the view was destroyed while the capture was running, only the dialog is hidden
			// and no screen is opened.
			if (mCamera == null) {
				handler.sendEmptyMessage(1);
				return;
			}
			if (null != result) {
				if(isNew)
				{
					HashMap<String, String> mapEvent = new HashMap<String, String>(); 
					// Logs the filter code that was active when the picture was taken, using the
					// current swipe index.
					mapEvent.put("key:cam_filter", vAString[number].toString());
					MobclickAgent.onEvent(getActivity(), "cam_file_evt", mapEvent);
					Intent intent=new Intent();
					intent.setClass(getActivity(), EditMoodActivity2.class);
					intent.putExtra("save", true);
					startActivityForResult(intent,3000);
					getActivity().overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				}else
				{
					// Sets the shared static flag, then closes this screen and calls
					// exitActivities.
					BitmapArrayList.isCamera=true;
					
					dismissActivityWithAnim();
					MamiApplication.exitActivities();
					getActivity().overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
					
				}
				
			}
			handler.sendEmptyMessage(1);
			// Resumes the camera after each capture that is handled while the camera still exists.
			mCamera.resume();
		}
	}
	
	GestureDetector mGestureDetector;
	RelativeLayout layout_gestures;//手势控制器
	/**
	 * A fling counts only when it moves more than 50 px along an axis; a velocity threshold of 0
	 * accepts any nonzero speed in that direction.
	 */
	private static final int FLING_MIN_DISTANCE = 50; // 移动最小距离
	private static final int FLING_MIN_VELOCITY = 0; // 移动最小速度
	ImageView[] imageViews  = null ;
	GridView vGridView;
	int number=0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * Horizontal checks come first, so a fling 60 px left and 80 px up counts as a left fling. A
	 * left fling raises number, stopping at 11, and a right fling lowers it, stopping at 0. The
	 * filter, label and dots are then refreshed even when the index did not change; at 11, another
	 * left fling sends "Forest" again.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// 当手指从右到左划动时
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			System.out.println("向左手势");
			if(number<vAString.length-1)
			{
				number++;
			}
		}

		// 当手指从左到右划动时
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			System.out.println("向右手势");
			if(number>0)
			{
					number=number-1;
			}
			
		}
		else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向上手势不处理
		}

		else if (e1.getY() - e2.getY() < -FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向下手势不处理
		}
		if(number>=0 || number<vAString.length){
			handleSwitchFilter( vAString[number].toString());
			textFilterName.setText(vAStringName[number].toString());
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[number]
						.setBackgroundResource(R.drawable.guide_focus);
				if (number != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.guide_default);
				}
				
			}
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Returns whether the filter code reached the camera: false when mCamera is null, for example
	 * after onDestroyView. onFling ignores this result.
	 */
	private boolean handleSwitchFilter(String filterName) {
		if (mCamera != null)
		{
			mCamera.setFilterCode(filterName);
			
			return true;
		}
		return false;
	}
	/**
	 * 显示提示进度条
	 */
	public void showProgress(String msg)
	{
		// Any dialog that is still showing is dismissed first, so repeated calls never leave two
		// dialogs on screen.
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
		}
		pg = CustomProgressDialog.createDialog(getActivity());
		// An empty or missing message falls back to the default loading text.
		if (StringUtil.notEmpty(msg)) {
			pg.setMessage(msg);
		}else{
			pg.setMessage("数据加载中...");
		}
		// pg.show() is wrapped in a try block, so an exception from showing the dialog is only
		// printed and does not end the capture flow.
		try {
			pg.setCancelable(true);
			pg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭提示框
	 */
	public void dismissProgress()
	{
		if (pg != null && pg.isShowing()) {
			pg.cancel();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any child activity that returns result code 3000 triggers this branch. It broadcasts
		// "action_photo_camera" with isShow true, clears the shared selection list and closes this
		// screen, and then the base class still gets the result.
		switch (resultCode)
		{
		// 界面回调
		case 3000:
			Intent mIntent = new Intent("action_photo_camera");  
               mIntent.putExtra("isShow", true);
               getActivity().sendBroadcast(mIntent); 
			BitmapArrayList.tempSelectBitmap.clear();
			handleCancelAction();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
