/*
 * Hosts the app's bottom tab bar as an ActivityGroup, loading one child activity at a time into a
 * ViewFlipper through the local activity manager. onCreate starts background services, picks the
 * first tab from launch extras, registers a broadcast receiver and starts two network chains: the
 * system-config call, whose success triggers the login-score, unread-count and update-check calls,
 * and an IM token fetch that reconnects RongIM. A single AMap location fix is sent to the server,
 * then updates stop on the first fix, on a 12-second timeout or on pause. Broadcasts and timer
 * ticks reach the UI through one shared Handler. Login state lives in mamiApplication.islogin,
 * which tabs 1, 3 and 4 and the camera button check before opening anything.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ImtokenBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.AddLocationLogBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetSystemBean;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddLocationLogAction;
import com.minelio.http.action.GetSystemAction;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.http.action.ImGetTokenAction;
import com.minelio.http.action.LoginScoreAction;
import com.minelio.service.GetAppsService;
import com.minelio.service.NoticeService;
import com.minelio.util.AnimUtil;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DeviceUuidFactory;
import com.minelio.util.LogUtil;
import com.minelio.util.ShortcutUtils;
import com.minelio.util.StringUtil;
import com.minelio.view.IntegralAddView;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftyDialogBuilder;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

/**
 * Runnable is implemented so the activity itself can be posted as the location-timeout callback;
 * the AMap listener supplies the one-shot location fix.
 */
public class MainTabsActivity extends ActivityGroup implements OnClickListener, Runnable, AMapLocationListener {

	/**
	 * Placeholder only; onCreate replaces it with the package name plus "TAG" before any logging.
	 */
	private String TAG = "TAG";//屏幕tag
	public static MainTabsActivity instance = null;
	/**
	 * Static flag, true between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Set true in onCreate; this class never clears it.
	 */
	public static boolean isInground = false;
	/**
	 * Read from the launch extra, then cleared once tab 1 or tab 3 has been built, so the push
	 * flag reaches MessageMainActivity only once.
	 */
	public static boolean isPush = false;
	/**
	 * When the launch extra is true, onCreate opens the screen chosen by the "type" extra.
	 */
	public static boolean isGuanggao = false;

	/**选中页面号：1 主页   2 矩陈  3 消息  4 ME*/
	private int currentTab = 1;
	/**
	 * Assigned in onCreate but not read in this class.
	 */
	protected SharedPreferences preferences;

	/**
	 * Static login-prompt dialog; noTokenDialog dismisses any open one before building the next.
	 */
	private static NiftyDialogBuilder niftyDialog;
	/**
	 * Animation used by showNiftyDialog for the update prompt.
	 */
	private Effectstype effect = Effectstype.Shake;

	/**
	 * True only during the 2-second window after the first back press; exitBy2Click reads and
	 * resets it.
	 */
	private static Boolean isExit = false;//退出
	/**
	 * Read when the field initialises, so it is 0 if the shared metrics are not filled yet;
	 * initView and onResume then fill it in.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private RelativeLayout main_tabs_camera_rl;//摄像
	private ImageView main_tabs_pic_iv;//一多图
	private RelativeLayout main_tabs_pic_rl;//一多图
	private ImageView main_tabs_square_iv;//广场 //找人
	private RelativeLayout main_tabs_square_rl;//广场
	private ImageView main_tabs_personal_iv;//ME
	private RelativeLayout main_tabs_personal_rl;//ME
	private ImageView main_tabs_message_iv;//消息
	private RelativeLayout main_tabs_message_rl;//消息
	/**
	 * Holds exactly one child decor view; switchPage clears it before adding the new one.
	 */
	private ViewFlipper container;

	/**
	 * Last child intent built by switchPage; it is reused only when the chosen tab adds no new
	 * intent.
	 */
	private Intent mIntent;
	
	private TextView main_tabs_message_count;
	/**
	 * Visibility follows isShowButton in the saved system config (see check).
	 */
	private TextView main_tabs_square_count;//广场按钮的消息计数
	///////////发布成功界面/////////////
	private LinearLayout reg_in;
	/**
	 * Shown after a publish result of 2002 and hidden again by handler message 2.
	 */
	private LinearLayout release_ok_ll;//发布成功
	/**
	 * Rating prompt built by showPinglun; dismissed before it is rebuilt.
	 */
	private NiftyDialogBuilder niftyDialogpl;
	/**
	 * One-shot 5-second task that posts message 2; whoever reschedules cancels the old task and
	 * timer first, so only the newest one fires.
	 */
	private MyTimerTask mTimerTask;
	private Timer timer;
	//高德定位
	private AMapLocation aMapLocation;
	/**
	 * Set to null by stopLocation, so later stop calls and the timeout do nothing.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Runs this activity's run() once, 12 seconds after onCreate, as the location timeout.
	 */
	private Handler locationhandler= new Handler();
	//重新定义一个新消息类型
	private int newMessageType=1;
	/**
	 * Update-prompt dialog, created lazily by getdialogBuilder and reused.
	 */
	private NiftyDialogBuilder dialogBuilder;
	
	private MamiApplication mamiApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The application context is cast to MamiApplication because islogin, score, activityId
		// and webImageActivityInfoBean are read and written through it.
		mamiApplication = (MamiApplication) getApplicationContext();
		isInground = true;
		// NoticeService is started on every create; startService on a running service only
		// delivers a new start command.
		Intent service = new Intent(this, NoticeService.class);
		startService(service);
		// 获取是否从通知打开的
		isPush = getIntent().getBooleanExtra("isPush", false);//是否推送信息
		isGuanggao = getIntent().getBooleanExtra("isGuanggao", false);//是否推送广告
		// Defaults to 1 when absent; switchPage(3) forwards it to the message tab.
		newMessageType = getIntent().getIntExtra("newMessageType", 1);//1为默认
		// The layout must be inflated before initView, because every findViewById there depends on
		// it.
		setContentView(R.layout.activity_main_tabs);
		MamiApplication.getInstance().addActivity(this);

		/**
		 * 第一时间获取完全的屏幕参数
		 */
		getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		
		// TAG becomes the package name plus "TAG", so all later logs from this activity use that
		// tag.
		TAG = getPackageName() + "TAG";
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getSharedPreferences("stock_login_set", 0);
		// initView has to run before switchPage, which sets the tab icons and fills the container.
		initView();
		// After registration the reg_in banner is shown, and MyTimerTask posts message 2 after
		// 5000 ms to hide it.
		if (getIntent().getBooleanExtra("isReg", false)){
		//	 重置一次计时器 
		     reg_in.setVisibility(View.VISIBLE);
			 if(mTimerTask!=null){
				 mTimerTask.cancel();
			 }
			 mTimerTask = new MyTimerTask();
			 timer = new Timer();
		     timer.schedule(mTimerTask, 5 * 1000);
		} 
		// Chooses the first tab. A push with a type other than 4 or 9 opens the message tab. Type
		// 9 opens the square tab plus the ad detail for msgTarget. Anything else opens tab 2. The
		// default here is -1, not 1, so a push with no type extra also lands on tab 3.
		if (isPush && getIntent().getIntExtra("newMessageType", -1)!=4){//消息
			if(getIntent().getIntExtra("newMessageType", -1)!=9){//消息
				switchPage(3, false);
			}else{//广告
				switchPage(2, false);
				Intent intent3 = new Intent(this,ActivityEventDetail.class);
				intent3.putExtra("AdvertId", getIntent().getStringExtra("msgTarget"));
				startActivity(intent3);
				
			}
		
		} else {
			switchPage(2, false);
		}
		
		// Types 1, 2 and 3 open the detail, web and ad screens with the "target" extra; other
		// types open nothing extra.
		if (isGuanggao) {
			String target = getIntent().getStringExtra("target");
			switch (getIntent().getIntExtra("type", -1)) {
			case 1:// 跳转到一衣
				Intent intent1 = new Intent(this,DetailInfoActivity.class);
				intent1.putExtra("imageId", target);
				// Request code 10001 is not handled in onActivityResult, so its result only goes
				// to super.
				startActivityForResult(intent1, 10001);
				overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
				break;
			case 2:// 跳转到活动H5
				Intent intent2 = new Intent(this,WebShowActivity.class);
				intent2.putExtra("urlfrom", target);
				startActivity(intent2);
				overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
				break;
			case 3:// 跳转到广告
				Intent intent3 = new Intent(this,ActivityEventDetail.class);
				intent3.putExtra("AdvertId", target);
				startActivity(intent3);
				overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
				break;
			}
		}
		// The receiver is registered after the first tab is built, so broadcasts sent earlier are
		// not received here.
		registerBoradcastReceiver();
		// Starts the chain: system config, then on success loginScore and check.
		getSystem();
		getRongToken();

		// Handles a launch straight from the camera: the photo is wrapped as the only selected
		// image and the editor opens. Any exception, such as a failed decode, is swallowed, and
		// then no editor opens.
		try{
			if (getIntent().getBooleanExtra("isTakeCamera", false)) {
				String photoName = getIntent().getStringExtra("photoName");
				Intent resultIntent = new Intent(this, EditMoodActivity2.class);
			
				// The shared static list is replaced, not appended to, so the editor sees only
				// this photo.
				BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
				LogUtil.e("Time2", System.currentTimeMillis() + "");
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(photoName);
				takePhoto.setFilterName("滑动滤镜");
				takePhoto.setFilterId("Normal");
				takePhoto.setBitmap(BitmapHelper.getBitmap(new File(photoName)));
			
				BitmapArrayList.tempSelectBitmap.add(takePhoto);
				resultIntent.putExtra("photoName", getIntent().getStringExtra("photoName"));
				resultIntent.putExtra("isTakeCamera", true);// 是否直接拍照
				// Request code 8001 gets no special handling in onActivityResult.
				startActivityForResult(resultIntent, 8001);
			}
		}catch(Exception e){
			
		}
		
	
		
		// Asks the "lbs" provider for updates with a 2000 ms interval and a distance of 10. The
		// delayed post just after this gives the request 12 seconds, after which run() stops it if
		// no fix has arrived.
		aMapLocManager = LocationManagerProxy.getInstance(this);
        aMapLocManager.requestLocationUpdates(
        		"lbs", 2000, 10, this);
		
		/*设置定位的超时时间*/
		locationhandler.postDelayed(this,1000*12);
		
		// GetAppsService is started on every create, after the location request.
		Intent updateIntent=new Intent(this, GetAppsService.class);
		startService(updateIntent);
	}

	private void initView() {
		// Falls back to the display width and refreshes the shared metrics when the field
		// initialiser read 0.
		if(width <= 0){
			width = getWindowManager().getDefaultDisplay().getWidth();
			getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		}

		container = (ViewFlipper) this.findViewById(R.id.main_container);
		// Returning false leaves every touch to the child views.
		container.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
					
				return false;
			}
		});
		
		main_tabs_camera_rl = (RelativeLayout) this.findViewById(R.id.main_tabs_camera_rl);
		main_tabs_camera_rl.setOnClickListener(this);
		main_tabs_pic_iv = (ImageView) this.findViewById(R.id.main_tabs_pic_iv);
		main_tabs_pic_rl = (RelativeLayout) this.findViewById(R.id.main_tabs_pic_rl);
		main_tabs_pic_rl.setOnClickListener(this);
		
		main_tabs_personal_iv =(ImageView) this.findViewById(R.id.main_tabs_personal_iv);
		main_tabs_personal_rl = (RelativeLayout) this.findViewById(R.id.main_tabs_personal_rl);
		main_tabs_personal_rl.setOnClickListener(this);
		
		main_tabs_message_iv = (ImageView) this.findViewById(R.id.main_tabs_message_iv);
		main_tabs_message_count = (TextView) this.findViewById(R.id.main_tabs_message_count);
		main_tabs_message_rl = (RelativeLayout) this.findViewById(R.id.main_tabs_message_rl);
		main_tabs_message_rl.setOnClickListener(this);
		
		main_tabs_square_count  = (TextView) this.findViewById(R.id.main_tabs_square_count);
		main_tabs_square_iv = (ImageView) this.findViewById(R.id.main_tabs_square_iv);
		main_tabs_square_rl = (RelativeLayout) this.findViewById(R.id.main_tabs_square_rl);
		main_tabs_square_rl.setOnClickListener(this);
		
		reg_in = (LinearLayout) this.findViewById(R.id.reg_in);
		release_ok_ll = (LinearLayout) this.findViewById(R.id.release_ok_ll);
	}
	
	//注册广播
	private void registerBoradcastReceiver() {
		// Six actions are registered; onDestroy unregisters the same receiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_jpush");
		myIntentFilter.addAction("action_jpush_click");
		myIntentFilter.addAction("action_score");
		myIntentFilter.addAction("action_message");
		myIntentFilter.addAction("action_release");
		myIntentFilter.addAction("action_im_rong_login");//融云重新登录
		ComUtilities.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Receives app broadcasts on the main thread. The release, message, score and IM-login actions
	 * are handled here directly. Push clicks are repackaged as handler message 99.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After a publish, other activities are closed and tab 1 is rebuilt with isRelease
			// true. The rating prompt may then show, then the optional web callback opens.
			if(action.equals("action_release")){ //发布消息成功广播 消息框内切换
				MamiApplication.getInstance().exitother();
				switchPage(1,true);
				showPinglun();//弹出评论框
				
				
				// WebActivity 跳转
				if (mamiApplication.webImageActivityInfoBean != null && mamiApplication.webImageActivityInfoBean.isShow()) {
					Intent intentWeb = new Intent(context, WebShowActivity.class);
					intentWeb.putExtra("urlfrom", mamiApplication.webImageActivityInfoBean.getCallBackUrl());
					startActivity(intentWeb);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				}
				
				//发布之后显示积分
				if(mamiApplication.score > 0){
					Intent vIntent = new Intent("action_score");
					vIntent.putExtra("integra", "" + mamiApplication.score);
					vIntent.putExtra("integraMessage", mamiApplication.integraMessage);
					sendBroadcast(vIntent); 
					mamiApplication.score = 0;
				}

			}else if(action.equals("action_message")){//更新消息
				getUserMessageCount();
			}else if(action.equals("action_jpush_click")){
				// Extras are copied into a Bundle; a missing type becomes -1, which the handler's
				// inner switch ignores.
				Message msg = new Message();
				msg.what = 99;
				Bundle b = new Bundle();// 存放数据
				b.putInt("type",  intent.getIntExtra("type",  -1));
				b.putString("msgUrl",  intent.getStringExtra("msgUrl"));
				b.putString("imageId",  intent.getStringExtra("imageId"));
				b.putString("msgContent",  intent.getStringExtra("msgContent"));
				b.putString("msgTarget",  intent.getStringExtra("msgTarget"));
				msg.setData(b);
				handler.sendMessage(msg);
			}else if(action.equals("action_score")){//显示积分窗口
				LayoutInflater inflater = getLayoutInflater();
				// The custom layout is inflated with llToast as its parent, then shown as a long
				// toast 100 px below the top of the screen.
				View layout = inflater.inflate(R.layout.custom,  (ViewGroup) findViewById(R.id.llToast));
				ImageView image = (ImageView) layout.findViewById(R.id.tvImageToast);
				image.setImageResource(R.drawable.heart);
				TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
				// Builds the toast text from three parts, with the server message highlighted in
				// the middle.
				text.setText(addClickablePart("恭喜您，", intent.getStringExtra("integraMessage"), "获得积分+" + intent.getStringExtra("integra") + "!"));
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.TOP, 0, 100);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			} else if (action.equals("action_im_rong_login")) {
				// Reconnects IM by fetching a fresh token.
				getRongToken();
			}
		}
	};
	
	/**
	 * Main-thread sink for timer and broadcast work. What 2 hides both banners. What 99 routes a
	 * push click by its type: 1 opens system notices; 2, 3, 5 and 8 open the message tab carrying
	 * that type; 6 opens an image detail; 7 opens a web page; 9 opens an ad detail.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 2:
				// Both banners are set GONE whichever one was showing, so one message covers the
				// registration and publish cases.
				AnimUtil.setHideAnimation( release_ok_ll , 500 );
				reg_in.setVisibility(View.GONE);
				release_ok_ll.setVisibility(View.GONE);
			   break;	
			case 99://推送信息点击
				LogUtil.e(TAG, msg.getData().getString("msgContent"));
				 switch (msg.getData().getInt("type")) {
				case 1://系统消息
					
					switchTongzhi();
					break;
			    case 2:
				   
			    	// The push type becomes newMessageType before switchPage(3) reads it.
			    	switchxiaoxi(msg.getData().getInt("type"));
				break;
			    case 3:
					
			    	switchxiaoxi(msg.getData().getInt("type"));
				break;
				case 5:
					
					switchxiaoxi(msg.getData().getInt("type"));
					break;
				case 6://跳转到一衣
					intent = new Intent(MainTabsActivity.this,DetailInfoActivity.class);
					intent.putExtra("imageId",msg.getData().getString("imageId"));
					// NEW_TASK with CLEAR_TOP starts the detail screen from the handler and clears
					// anything above an existing instance of it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
			    case 7://跳转到活动H5
			    	// Types 7 and 9 do nothing when their URL or target is empty.
			    	if (StringUtil.notEmpty(msg.getData().getString("msgUrl"))){					
						MobclickAgent.onEvent(MainTabsActivity.this,"push_click_to_activity");
				    	Intent intent1 = new Intent(MainTabsActivity.this,WebShowActivity.class);
				    	intent1.putExtra("urlfrom",msg.getData().getString("msgUrl"));
				    	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				    			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	startActivity(intent1); 		
			    	}
			    	break; 
			    case 8:
			    	switchxiaoxi(msg.getData().getInt("type"));
			    	break;
			    case 9://跳转到广告
			    	if (StringUtil.notEmpty(msg.getData().getString("msgTarget"))){						
                        Intent intent3 = new Intent(MainTabsActivity.this,ActivityEventDetail.class);
                        intent3.putExtra("AdvertId", msg.getData().getString("msgTarget"));
                        startActivity(intent3);
                        overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());						
		    	}
                   break; 
				default:
					break;
				}				
				break;
			default:
				break;
			}
		}
	};
	
	/**JPush点击事件 到消息*/
	private void switchxiaoxi(int type) {
		// The assignment has to come before switchPage, which reads newMessageType and then resets
		// it to 1.
		newMessageType = type;
		switchPage(3, false);
	}
	
	/**JPush点击事件 到通知*/
	private void switchTongzhi() {
		// Type 1 pushes leave the tabs unchanged and open the system-notice screen on top.
		Intent intent = new Intent(MainTabsActivity.this,SystemNoticeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/***
	 * 积分提示文字，中间部分高亮显示
	 * @param cOne
	 * @param cTwo
	 * @param cThree
	 * @return
	 */
	private SpannableStringBuilder addClickablePart(String cOne, String cTwo, String cThree) {
		// Returns cOne + cTwo + cThree with a span over cTwo only. For example, cOne "恭喜您，"
		// (length 4) and a 3-character cTwo give a span over 4 to 7. The click handler is empty,
		// so the span only sets color and underline.
		SpannableString spanStr = new SpannableString("");
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
		ssb.append(cOne);
		ssb.append(cTwo);
		ssb.setSpan(new ClickableSpan() {             
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the middle part in opaque orange (255, 112, 0) with no underline.
                ds.setColor(Color.argb(255, 255, 112, 0));
                ds.setUnderlineText(false);         
            }
        },  cOne.length(), cOne.length() + cTwo.length(), 0);      
		ssb.append(cThree);
		return ssb;
	}
	
	/**
	 * 获取用户未读取消息数
	 */
	private void getUserMessageCount() {
		// Posts the unread-count request. On success with returnCode 0 it reads
		// generalResult.result.count and updates the badge. Other states and codes leave the badge
		// unchanged, and JSON errors are only printed.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		final GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();
		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(false);
		GetUserMessageCountAction getUserMessageCountAction = new GetUserMessageCountAction(getUserMessageCountBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						JSONObject generalResult = jsonObject.getJSONObject("generalResult");
						switch (generalResult.getInt("returnCode")) {
						case 0:
							setCountNum(jsonObject.getJSONObject("generalResult").getJSONObject("result").getInt("count"));
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		getUserMessageCountAction.sendJsonPost();
	}
	
	/**
	 * 设置消息栏未读取消息数
	 * @param count
	 */
	private void setCountNum(int count) {
		// Only the badge's visibility changes; the count itself is not shown. INVISIBLE keeps the
		// badge's layout space.
		if(count > 0){
			main_tabs_message_count.setVisibility(View.VISIBLE);
		}else{
			main_tabs_message_count.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs once per publish broadcast. The prompt shows only if the user has neither rejected nor
	 * rated and releaseNum is at least 3. The counter goes up after the check, so starting from 0
	 * the fourth call is the first that can show it.
	 */
	private void showPinglun() {
		try{
			SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
			if (!systemConfig.isRejectPinglun() && !systemConfig.isHasPinglun()
					&& systemConfig.getReleaseNum() >= 3) {
			
				// A dialog still showing is dismissed before the builder is fetched and configured
				// again.
				if(niftyDialogpl != null && niftyDialogpl.isShowing())
					niftyDialogpl.dismiss();
				
				niftyDialogpl = NiftyDialogBuilder.getInstance(this);
				Effectstype effect = Effectstype.Fall;
				niftyDialogpl.withTitle(getResources().getString(R.string.pinlun_title))
						.withMessage(getResources().getString(R.string.pinlun_content))
						.isCancelableOnTouchOutside(true)
						.withDuration(700).withEffect(effect)
						.withButton2Text(getResources().getString(R.string.pinlun_now))
						.withButton1Text(getResources().getString(R.string.pinlun_reject)).setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Reject stores rejectPinglun, so the prompt never returns.
								niftyDialogpl.dismiss();
								SystemConfig systemConfig = ComUtilities.getSystemConfig(MainTabsActivity.this);
								systemConfig.setRejectPinglun(true);
								ComUtilities.saveSystemConfig(systemConfig, MainTabsActivity.this);
							}
						}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Rate stores hasPinglun and opens the store listing for this
								// package. ActivityNotFoundException is caught when no app can
								// handle market URIs.
								niftyDialogpl.dismiss();
								SystemConfig systemConfig = ComUtilities.getSystemConfig(MainTabsActivity.this);
								systemConfig.setHasPinglun(true);
								ComUtilities.saveSystemConfig(systemConfig, MainTabsActivity.this);
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intentUri = new Intent(Intent.ACTION_VIEW, uri);
								intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
								try {
									MainTabsActivity.this.startActivity(intentUri);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						}).show();	
			}
			// The counter is saved whether or not the dialog showed; any exception in this method,
			// including config errors, is swallowed.
			systemConfig.setReleaseNum(systemConfig.getReleaseNum() + 1);
			ComUtilities.saveSystemConfig(systemConfig, this);
		}catch(Exception e){ 
			}
	}
	
	/**
	 * 客户端启动接口，上传版本等信息
	 */
	private void getSystem() {
		// Sends client info on start: channel, app version, OS version, type "2", device id and
		// user id.
		GetSystemBean getSystemBean = new GetSystemBean();
		getSystemBean.setAppChannel("官网");//设置渠道为官网
		getSystemBean.setAppVersion(ComUtilities.getAppVersionName(this));
		getSystemBean.setOsVersion(ComUtilities.getOsVersionName());
		getSystemBean.setType("2");
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(MainTabsActivity.this);
		getSystemBean.setPhoneId(deviceUuidFactory.getDeviceUuid().toString().trim());//设备编号
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getSystemBean.setUserId(loginConfig.getUserId());
		GetSystemAction getSystemAction = new GetSystemAction(getSystemBean, loginConfig.getUserId(), loginConfig.getToken());
		getSystemAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						JSONObject generalResult = jsonObject.getJSONObject("generalResult");
						switch (generalResult.getInt("returnCode")) {
						case 0:
							LoginConfig loginConfig = ComUtilities.getLoginConfig(MainTabsActivity.this);
							// The raw result JSON is saved as a string; check() parses it back
							// with Gson, so it must be saved before check runs.
							loginConfig.setSystemConfigBean(jsonObject.getJSONObject("generalResult").getString("result"));
							ComUtilities.saveLoginConfig(loginConfig, MainTabsActivity.this);
							// loginScore and check run only after a successful returnCode 0.
							loginScore();
							check();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				} 
			}
		});
		getSystemAction.sendJsonPost();
	}
	
	
	/**
	 * Claims the login score. On returnCode 0 it refreshes the unread count and, when score is
	 * above 0, opens IntegralAddView with the score and scoreText.
	 */
	private void loginScore() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		baseJsonBean.setToken(loginConfig.getToken());
		baseJsonBean.setUserId(loginConfig.getUserId());
		LoginScoreAction loginScoreAction = new LoginScoreAction(baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
		loginScoreAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						JSONObject generalResult = jsonObject.getJSONObject("generalResult");
						switch (generalResult.getInt("returnCode")) {
						case 0:
							getUserMessageCount();
							int score = jsonObject.getJSONObject("generalResult").getJSONObject("result").getInt("score");
							if(score > 0){
								Intent vIntent = new Intent(MainTabsActivity.this, IntegralAddView.class);
								vIntent.putExtra("integra", "" + score);
								vIntent.putExtra("integraMessage", jsonObject.getJSONObject("generalResult").getJSONObject("result").getString("scoreText"));
								startActivity(vIntent);
								overridePendingTransition(R.anim.hold, R.anim.fade);
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				} 
			}
		});
		loginScoreAction.sendJsonPost();
	}
	
	//融云IM重新连接登录
	private void getRongToken(){
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		if (!StringUtil.empty(loginConfig.getToken())){
			BaseJsonBean baseJsonBean = new BaseJsonBean();
			baseJsonBean.setToken(loginConfig.getToken());
			baseJsonBean.setUserId(loginConfig.getUserId());
			ImGetTokenAction imGetTokenAction = new ImGetTokenAction(baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
			imGetTokenAction.setHttpCallBack(new HttpCallBack() {
				@Override
				public void httpStateListener(int state, Object object) {
					LogUtil.i(TAG, state+"");
					switch (state) {
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							JSONObject generalResult = jsonObject.getJSONObject("generalResult");
							switch (generalResult.getInt("returnCode")) {
							case 0:
								Gson gson = new Gson();
								ImtokenBean s = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"), ImtokenBean.class);
								try {
									if (RongIM.getInstance() != null){
										RongIM.getInstance().disconnect();
									}
									RongIM.connect(s.getToken(), new RongIMClient.ConnectCallback() {

										@Override
										public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
											LogUtil.e("Connect:", "Login Failed " + arg0.getValue());
										}

										@Override
										public void onSuccess(String arg0) {
											LogUtil.e("Connect:", "Login Success " + arg0);
										}

									});
						        } catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					} 
				}
			});
			imGetTokenAction.sendJsonPost();
		}
	}
	
	/**
	 * 定位接口记录位置
	 */
	private void addLocationLog(Double logitude, Double latitude, String cityCode) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		AddLocationLogBean addLocationLogBean = new AddLocationLogBean();
		addLocationLogBean.setToken(loginConfig.getToken());
		addLocationLogBean.setUserId(loginConfig.getUserId());
		addLocationLogBean.setDetailLocation(cityCode);
		addLocationLogBean.setLongitude(logitude);
		addLocationLogBean.setLatitude(latitude);
		AddLocationLogAction addLocationLogAction = new AddLocationLogAction(addLocationLogBean, loginConfig.getUserId(), loginConfig.getToken());
		addLocationLogAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
			}
		});
		addLocationLogAction.sendJsonPost();
	}

	@Override
	protected void onResume() {
		// islogin is recomputed from the saved token on every resume; when onCreate switches tabs,
		// it still holds the value last set elsewhere.
		if(!StringUtil.notEmpty(ComUtilities.getLoginConfig(this).getToken())) {
			mamiApplication.islogin = false;
		}else{
			mamiApplication.islogin = true;
		}
		// A second fallback for a width that was 0 at construction.
		if(width == 0 ){
			width = MamiApplication.getDisplayMetrics().widthPixels;
		}
		isForeground = true;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
		// Location stops on each pause and is not restarted on resume, so each create makes at
		// most one location attempt.
		stopLocation();
	}
	
	@Override
	protected void onDestroy() {
		// Asks the application to close its tracked activities, then cancels the banner timer. The
		// receiver is unregistered after super.
		MamiApplication.getInstance().exit();
		if(timer!=null){
			timer.cancel();
		}

		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(mBroadcastReceiver);
	}
	
	
	/**
	 * Parses the saved config. The square badge shows only when isShowButton is set. A null config
	 * or enumValue "1" means no update prompt. "3" gives a forced prompt whose second button quits
	 * the app and which cannot be cancelled. Any other value, for example "2", gives an optional
	 * prompt: update opens arg1 and quits, cancel just closes.
	 */
	private void check() {
		Gson gson = new Gson();
		final SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(this).getSystemConfigBean(), SystemConfigBean.class);
		if(systemConfigBean != null && systemConfigBean.isShowButton()){//是否展示矩陈按钮
			main_tabs_square_count.setVisibility(View.VISIBLE);
		}else{
			main_tabs_square_count.setVisibility(View.GONE);
		}
			
		//是否进入应用升级
		if(systemConfigBean == null || "1".equals(systemConfigBean.getEnumValue())){
			return;
		}else if("3".equals(systemConfigBean.getEnumValue())){
			OnClickListener onBtnClick1 = new OnClickListener() { //update
				public void onClick(View v) {
					dissmissdialogBuilder();
					// The Runnable is called directly with run(), so the view intent starts
					// synchronously on the click thread.
					new Runnable() {
						public void run() {
							Uri uri = Uri.parse(systemConfigBean.getArg1());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}.run();
				}
			};
			OnClickListener onBtnClick2 = new OnClickListener() { // out
				public void onClick(View v) {
					dissmissdialogBuilder();
					MamiApplication.getInstance().exit();
				}
			};
			// arg0 is the message text; passing false blocks back-press and outside-touch
			// dismissal.
			showNiftyDialog(onBtnClick1, onBtnClick2, systemConfigBean.getArg0(), getString(R.string.button_out), false);
		}else{
			OnClickListener onBtnClick1 = new OnClickListener() { //update
				public void onClick(View v) {
					dissmissdialogBuilder();
					new Runnable() {
						public void run() {
							Uri uri = Uri.parse(systemConfigBean.getArg1());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							MamiApplication.getInstance().exit();
						}
					}.run();
				}
			};
			OnClickListener onBtnClick2 = new OnClickListener() { // cancel
				public void onClick(View v) {
					dissmissdialogBuilder();
				}
			};
			showNiftyDialog(onBtnClick1, onBtnClick2, systemConfigBean.getArg0(), getString(R.string.cancel), true);
		}
	}
	
	/**
	 * Creates the builder once and reuses it afterwards.
	 */
	private NiftyDialogBuilder getdialogBuilder() {
		if(dialogBuilder == null) {
			dialogBuilder = NiftyDialogBuilder.getInstance(this);
		}
		return dialogBuilder;
	}
	
	private void dissmissdialogBuilder() {
		if(dialogBuilder != null && dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
		}
	}
	
	/**
	 * Button 1 always reads "update"; the caller supplies the button-2 text and whether the dialog
	 * can be cancelled.
	 */
	private void showNiftyDialog(OnClickListener onBtnClick1, OnClickListener onBtnClick2, String content, String btnText, boolean isCancelable) {
		getdialogBuilder().withTitle(getResources().getString(R.string.updatemessage))
			 .withMessage(content).isCancelableOnTouchOutside(isCancelable)
			 									 .isCancelable(isCancelable)
												 .withDuration(700)
											     .withEffect(effect)
			                                     .withButton1Text(getString(R.string.update))
                                                 .withButton2Text(btnText)
                                                 .setButton1Click(onBtnClick1)
                                                 .setButton2Click(onBtnClick2)
			 									 .show();
	}
	
	@SuppressLint("NewApi")
	private void switchPage(int positoon,boolean isRelease) {
		switch (positoon) {
		case 1:
			//主页
			if(mamiApplication.islogin) {
				currentTab = 1;
				MobclickAgent.onEvent(MainTabsActivity.this,"209_hot_and_friend");
				main_tabs_pic_iv.setImageResource(R.drawable.tab_square_press);
				main_tabs_square_iv.setImageResource(R.drawable.tab_home_selector);
				main_tabs_message_iv.setImageResource(R.drawable.tab_message_selector);
				main_tabs_personal_iv.setImageResource(R.drawable.tab_my_selector);
				mIntent = new Intent(this, HomePage1Activity.class);
				mIntent.putExtra("isRelease", isRelease);
			    // Clears the push flag, since tab 1 does not use it.
			    isPush = false;
			} else {
				noTokenDialog();
				return;
			}
			break;
		case 2://
			currentTab = 2;
			MobclickAgent.onEvent(MainTabsActivity.this,"209_first_page");
			main_tabs_pic_iv.setImageResource(R.drawable.tab_square_selector);
			main_tabs_square_iv.setImageResource(R.drawable.tab_home_press);
			main_tabs_message_iv.setImageResource(R.drawable.tab_message_selector);
			main_tabs_personal_iv.setImageResource(R.drawable.tab_my_selector);
			mIntent = new Intent(this, SquareAndFindActivity.class);
			break;
		case 3:
			//消息
			if(mamiApplication.islogin) {
				currentTab = 3;
				MobclickAgent.onEvent(MainTabsActivity.this,"209_message");
				main_tabs_pic_iv.setImageResource(R.drawable.tab_square_selector);
				main_tabs_square_iv.setImageResource(R.drawable.tab_home_selector);
				main_tabs_message_iv.setImageResource(R.drawable.tab_message_press);
				main_tabs_personal_iv.setImageResource(R.drawable.tab_my_selector);
				mIntent = new Intent(this, MessageMainActivity.class);
				// Forwards the push details from the launching intent, then resets isPush and
				// newMessageType and hides the badge, so later opens of this tab start clean.
				mIntent.putExtra("newMessageType", newMessageType);//消息类型
				mIntent.putExtra("msgUrl", getIntent().getStringExtra("msgUrl"));
				mIntent.putExtra("imageId", getIntent().getStringExtra("imageId"));
				mIntent.putExtra("msgContent", getIntent().getStringExtra("msgContent"));
				mIntent.putExtra("isPush", isPush);
				isPush = false;
				newMessageType = 1;
				setCountNum(0);
			} else {
				noTokenDialog();
				return;
			}
			break;
		case 4://ME
			if(mamiApplication.islogin) {
				currentTab = 4;
				MobclickAgent.onEvent(MainTabsActivity.this,"209_my");
				main_tabs_pic_iv.setImageResource(R.drawable.tab_square_selector);
				main_tabs_square_iv.setImageResource(R.drawable.tab_home_selector);
				main_tabs_message_iv.setImageResource(R.drawable.tab_message_selector);
				main_tabs_personal_iv.setImageResource(R.drawable.tab_my_press);
				mIntent = new Intent(this ,OtherUserInfoActivity.class);
				// The own user id is passed as otherId, and isMyTab marks this as the user's own
				// page.
				mIntent.putExtra("otherId", ComUtilities.getLoginConfig(this).getUserId());
				mIntent.putExtra("isMyTab", (boolean) true);
			} else {
				noTokenDialog();
				return;
			}
			break;
		}

		// The old decor view is removed before the new child's view is added, so the flipper holds
		// exactly one page.
		container.removeAllViews();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = getLocalActivityManager().startActivity("subActivity",
				mIntent);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		container.addView(subActivity.getDecorView(), params);
	}

	@Override
	public void onClick(View view) {
		// Tapping the tab already shown does nothing. The camera button needs login: it clears
		// activityId, opens photo selection with request 3000, and logs an event named after the
		// current tab.
		switch (view.getId()) {
		case R.id.main_tabs_square_rl://矩陈
			if(currentTab != 2){
				switchPage(2, false);
			}
			break;
			
		case R.id.main_tabs_pic_rl://一多图			
			if(currentTab != 1){
				switchPage(1, false);
			}
			break;
			
		case R.id.main_tabs_camera_rl://拍摄
			if(mamiApplication.islogin) {
				mamiApplication.activityId = "";
				Intent vIntent = new Intent();
				vIntent.setClass(this, EditSelectPhotoActivity.class);
				vIntent.putExtra("isCameraGo", false);
				startActivityForResult(vIntent, 3000);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				
				switch(currentTab){
				case 1 :
					MobclickAgent.onEvent(MainTabsActivity.this,"209_hot_and_friend_takephoto");
					break;
				case 2:
					MobclickAgent.onEvent(MainTabsActivity.this,"209_square_takephoto");
					break;
				case 3:
					MobclickAgent.onEvent(MainTabsActivity.this,"209_message_takephoto");
					break;
				case 4:
					MobclickAgent.onEvent(MainTabsActivity.this,"209_my_takephoto");
					break;
				}
			}else{
				noTokenDialog();
			}
			break;
			
		case R.id.main_tabs_message_rl://消息
			if(currentTab != 3){
				switchPage(3, false);
			}
			break;
			
		case R.id.main_tabs_personal_rl://我的
			if(currentTab != 4){
				switchPage(4, false);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 2002 with result 2002 acts. It shows the publish banner and restarts the
		// 5-second hide timer, cancelling any earlier task and timer so only the newest fires.
		// Every path calls super exactly once.
		switch (requestCode) {
		case 2002://发布成功
			switch (resultCode) {
			case 2002:
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation( release_ok_ll , 1000 );
				if(mTimerTask!=null){
					 mTimerTask.cancel();
				 }
				if(timer!=null){
					 timer.cancel();
				 }
				 mTimerTask = new MyTimerTask();
				 timer = new Timer();
			     timer.schedule(mTimerTask, 5 * 1000);
			     super.onActivityResult(requestCode, resultCode, data);
				return;
	
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the double-press exit; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}
	/*退出提示*/
	private void exitBy2Click() {
		// The first press sets isExit, shows a toast and schedules a reset after 2000 ms. A second
		// press inside that window finishes and kills the process. For example, presses at 0 s and
		// 1.5 s exit, while a second press at 2.5 s just shows the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this,getString(R.string.exit_two), Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			TimerTask vTimerTask = new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			};
			tExit.schedule(vTimerTask, 2000);
		}else {
			finish();
			System.exit(0);
		}
	}
	

	/**
	 * Platform LocationListener callbacks reached through the AMap listener interface; they do
	 * nothing here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first non-null fix is stored, sent to the server with its address, and updates stop,
		// so each request uploads at most one location. Storing the fix also tells the timeout in
		// run() that it arrived.
		if (location != null) {
			aMapLocation=location;
			final Double geoLat = location.getLatitude();//纬度
			final Double geoLng = location.getLongitude();//经度
			
			addLocationLog(geoLng,geoLat, location.getAddress());
			
	        stopLocation();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Removes this listener before destroying the manager; the field is set to null so repeat
		// calls skip both.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	/**
	 * 用Handler处理定位超时时间时间到了，执行定位超时的程序
	 */
	@Override
	public void run() {
		// The 12-second timeout stops location only when no fix has been stored yet.
		if(aMapLocation==null){
			stopLocation();//停止定位
		}
		
	}
	
	/**
	 * 定时隐藏提示布局
	 */
	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the Timer thread, so it only posts message 2; the handler changes the views on
		 * the main thread.
		 */
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
	

	/**
	 * Prepares a home-screen shortcut named after the user. The background step downloads the
	 * avatar only when no shortcut with that name exists. The UI step falls back to the launcher
	 * icon whenever the bitmap is null.
	 */
	class goAsyncTask extends AsyncTask<Bitmap,Integer, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(final Bitmap... params) {
			Bitmap vBitmap = null;
			String imageUrl = ComUtilities.getLoginConfig(MainTabsActivity.this).getAdvatarUrl();
			if (!ShortcutUtils.hasShortcut(MainTabsActivity.this, ComUtilities.getLoginConfig(MainTabsActivity.this).getUserName())) {
				try {
					vBitmap = BitmapUtil.loadImageFromUrl(imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			return vBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap vBitmap) {// 在ui线程中执行
			Parcelable icon;
			if (vBitmap != null) {
				icon = vBitmap;
			} else {
				icon = Intent.ShortcutIconResource.fromContext(MainTabsActivity.this, R.drawable.ic_launcher);
			}
			//创建快捷方式并命名   
			if (ComUtilities.getLoginConfig(MainTabsActivity.this).getUserName() != null && !ComUtilities.getLoginConfig(MainTabsActivity.this).getUserName().equals("") &&  !ComUtilities.getLoginConfig(MainTabsActivity.this).getUserName().equals("null")) {
				ShortcutUtils.addShortcut(MainTabsActivity.this, ComUtilities.getLoginConfig(MainTabsActivity.this).getUserName(), icon);
			}
		}

	}
	
	/**
	 * Dismisses the shared static login prompt if it is showing.
	 */
	public void dissmissNiftyDialog() {
		if(niftyDialog != null && niftyDialog.isShowing())
			niftyDialog.dismiss();
	}
	
	/**
	 * Replaces any open login prompt with a new one. Login opens LoginAccountActivity with request
	 * 5002, and cancel only closes it. Each choice logs its own event, and any exception while
	 * building is printed.
	 */
	public void noTokenDialog () {
		try{
			dissmissNiftyDialog();
			MobclickAgent.onEvent(MainTabsActivity.this, "209_anonymous_window");
			niftyDialog = NiftyDialogBuilder.getInstance(this);
			Effectstype effect = Effectstype.Shake;
			niftyDialog.withTitle(getResources().getString(R.string.prompt))
			.withMessage(getResources().getString(R.string.no_login_token))
			.isCancelableOnTouchOutside(true)
			.withDuration(700).withEffect(effect)
			.withButton1Text(getResources().getString(R.string.no_login_token_no))
			.withButton2Text(getResources().getString(R.string.no_login_token_login))
			.setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentLogin = new Intent(MainTabsActivity.this,LoginAccountActivity.class);
					startActivityForResult(intentLogin, 5002);
					MobclickAgent.onEvent(MainTabsActivity.this, "209_anonymous_ok");
					dissmissNiftyDialog();
				}
			}).setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainTabsActivity.this, "209_anonymous_cancel");
					dissmissNiftyDialog();
				}
			}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
