/*
 * Shows a square editing canvas over the cropped image kept by the application, and lets the user
 * add one sticker or text overlay chosen from lists the server supplies. It then renders the
 * canvas to a file and hands that file to EditMoodActivity2. onCreate reads the image base URL,
 * builds the views, and starts the sticker-type and user-info requests. An item click downloads a
 * bitmap on a worker thread and posts back to the main thread. There it fills the shared fields
 * bitmap, vPasterTextDetail and textId before the handler rebuilds the single
 * MySinglePointTextView2. The Next button queues message 456 to capture the canvas, and
 * goAsyncTask's onPostExecute then forwards the saved path, textId and filterType.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.EditPicThemeContentAdapter;
import com.minelio.adapter.EditPicThemeTabAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PasterDetailBean;
import com.minelio.bean.PasterTextDetail;
import com.minelio.bean.PasterTypeBean;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.bean.json.GetPasterTypeListBean;
import com.minelio.bean.json.WebImagePasterBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetInfoAction;
import com.minelio.http.action.GetPasterTypeDetailListAction;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.FileUtil;
import com.minelio.util.LogUtil;
import com.minelio.view.ClotheImage.DrawImageLayout;
import com.minelio.view.HorizontialListView;
import com.minelio.view.InputActivity;
import com.minelio.view.MySinglePointImageView;
import com.minelio.view.MySinglePointTextView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.view.TuSdkTouchImageView;

public class EditPicActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout edit_pic_tab_theme;
	private RelativeLayout edit_mypic_tab_theme;
	private RelativeLayout edit_pic_content;
	private LinearLayout edit_pic_title_back;
	private TextView edit_pic_title_next;
	private TextView edit_pic_theme_tab_tie;
	private TextView edit_pic_theme_tab_lv;
	private TextView edit_pic_theme_tab_my;
	/**
	 * Latest downloaded sticker bitmap. It is assigned on the main thread just before the handler
	 * passes it to a new overlay, and onDestroy recycles it.
	 */
	private Bitmap bitmap;
	private DrawImageLayout drawImageLayout;
	private HorizontialListView edit_pic_theme;
	private EditPicThemeTabAdapter editPicThemeTabAdapter;
	RelativeLayout issueLayoutNine;
	String resultString = "";
	private MamiApplication mamiApplication;
	private String TAG = "EditPicActivityTAG";
	/**
	 * Filled from the sticker-type response, then indexed by pasterTypePosition for both the tab
	 * list and the content list.
	 */
	private List<PasterTypeBean> pasterTypeBeans = new ArrayList<PasterTypeBean>();
	private List<PasterDetailBean> pasterDetailBeans = new ArrayList<PasterDetailBean>();
	/**
	 * The "Normal" default is replaced in onCreate by the intent extra, which is null when the
	 * caller sends none. The value is forwarded unchanged to EditMoodActivity2.
	 */
	private String filterType = "Normal";
	/**
	 * Index into pasterTypeBeans of the selected tab. setThemeList resets it to 0, and a tab click
	 * sets it.
	 */
	private int pasterTypePosition = 0;
	/**
	 * Blocks repeated Next presses while capture and navigation run. onResume clears it so the
	 * user can continue again after coming back.
	 */
	private boolean isNext = false;
	private HorizontialListView edit_pic_theme_content;
	private String imgUrl;
	private List<MySinglePointImageView> mySinglePointImageViews = new ArrayList<MySinglePointImageView>();
	/**
	 * Screen width in pixels. Every size below is width*n/720, so a 1080 px screen gives a title
	 * of 1080*78/720 = 117 px and a content strip of 319 px.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * Selected tab: 0 shows the sticker panel and 2 shows the my-sticker panel. With 1, setTab
	 * hides both panels.
	 */
	private int tabType = 0;
	private HorizontialListView my_pic_theme;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap !=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// imgUrl must be read before initview and initdata, because the click loaders and the
		// content adapter prefix every image path with it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pic);
		mamiApplication = (MamiApplication)getApplicationContext();
		isFaceFront = getIntent().getBooleanExtra("isFaceFront", false);
		filterType = getIntent().getStringExtra("filterType");
		Gson gson=new Gson();
		// The stored system config is a JSON string. Its arg2 value becomes the base URL for every
		// sticker image.
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(EditPicActivity.this).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		initview();
		initdata();
	}

	/**
	 * Sizes every view from width. The canvas edit_pic_content is width by width, with the touch
	 * image view added first and drawImageLayout added over it.
	 */
	@SuppressLint("SdCardPath")
	private void initview()
	{
		RelativeLayout edit_pic_title = (RelativeLayout)findViewById(R.id.edit_pic_title);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)edit_pic_title.getLayoutParams();
		layoutParams.height = width*78/720;
		edit_pic_title.setLayoutParams(layoutParams);
		
		edit_pic_title_back = (LinearLayout)findViewById(R.id.edit_pic_title_back);
		edit_pic_title_next = (TextView)findViewById(R.id.edit_pic_title_next);
		edit_pic_title_back.setOnClickListener(this);
		edit_pic_title_next.setOnClickListener(this);
		edit_pic_theme_tab_tie = (TextView)findViewById(R.id.edit_pic_theme_tab_tie);
		edit_pic_theme_tab_lv = (TextView)findViewById(R.id.edit_pic_theme_tab_lv);
		edit_pic_theme_tab_tie.setOnClickListener(this);
		edit_pic_theme_tab_lv.setOnClickListener(this);
		edit_pic_theme_tab_my = (TextView)findViewById(R.id.edit_pic_theme_tab_my);
		edit_pic_theme_tab_my.setOnClickListener(this);
		edit_pic_theme = (HorizontialListView)findViewById(R.id.edit_pic_theme);
		edit_pic_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers the tapped type, then rebuilds the content strip from that type's
				// detail list.
				pasterTypePosition = position;
				setThemeContent();
			}
		});
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.width = width;
		params1.height = width*70/720;
		edit_pic_theme.setLayoutParams(params1);
		
		edit_pic_theme_content = (HorizontialListView)findViewById(R.id.edit_pic_theme_content);
		edit_pic_theme_content.setPadding(0, width*2/720, 0, width*2/720);
		RelativeLayout.LayoutParams edit_pic_theme_contentp = (RelativeLayout.LayoutParams)edit_pic_theme_content.getLayoutParams();
		edit_pic_theme_contentp.height = width*213/720;
		edit_pic_theme_content.setLayoutParams(edit_pic_theme_contentp);
		edit_pic_theme_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The download runs on a worker thread. Any exception, such as a failed load or an
				// index out of range, is printed and leaves the overlay unchanged.
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							// The URL is imgUrl plus the image path of the detail's
							// PasterTextDetail, not the detail's own image.
							final Bitmap vBitmap = BitmapUtil.loadImageFromUrl(imgUrl+pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist().get(position).getPasterTextDetail().getImage());
							final Message msg = new Message();
							// A type named "文字" sends 3104 and every other type sends 3102. The
							// handler runs the same branch for both and never reads arg1.
							if(pasterTypeBeans.get(pasterTypePosition).getName().equals("文字")){//文字添加
								msg.what = 3104;
								msg.obj = pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist().get(position).getId();
							}else{//基本贴图
								msg.what = 3102;
								msg.arg1 = position;
								msg.obj = pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist().get(position).getId();
							}
							// These fields are set on the main thread right before the message is
							// handled, because the handler reads vPasterTextDetail when it
							// constructs the overlay.
							final PasterTextDetail vDetail = pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist().get(position).getPasterTextDetail();
							final String vId = pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist().get(position).getId();
							// Posting to the handler moves both the field writes and handleMessage
							// onto the main thread, where the overlay view may be touched.
							handler.post(new Runnable() {
								@Override
								public void run() {
									bitmap = vBitmap;
									vPasterTextDetail = vDetail;
									textId = vId;
									handler.handleMessage(msg);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		
		edit_mypic_tab_theme = (RelativeLayout)findViewById(R.id.edit_mypic_tab_theme);
		
		my_pic_theme = (HorizontialListView)findViewById(R.id.my_pic_theme);
		my_pic_theme.setPadding(0, width*2/720, 0, width*2/720);
		RelativeLayout.LayoutParams my_pic_themep = (RelativeLayout.LayoutParams)my_pic_theme.getLayoutParams();
		my_pic_themep.height = width*213/720;
		my_pic_theme.setLayoutParams(my_pic_themep);
		my_pic_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							// Unlike the sticker strip, this list builds the URL from the detail's
							// own image. It always sends 3102.
							final Bitmap vBitmap = BitmapUtil.loadImageFromUrl(imgUrl+pasterDetailBeans.get(position).getImage());
							final Message msg = new Message();
							msg.what = 3102;
							msg.obj = pasterDetailBeans.get(position).getId();
							final PasterTextDetail vDetail = pasterDetailBeans.get(position).getPasterTextDetail();
							final String vId = pasterDetailBeans.get(position).getId();
							handler.post(new Runnable() {
								@Override
								public void run() {
									bitmap = vBitmap;
									vPasterTextDetail = vDetail;
									textId = vId;
									handler.handleMessage(msg);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		edit_pic_content = (RelativeLayout)findViewById(R.id.edit_pic_content);
		edit_pic_tab_theme = (RelativeLayout)findViewById(R.id.edit_pic_tab_theme);
		
		// drawImageLayout is forced square at width by width so it covers the canvas exactly.
		drawImageLayout = new DrawImageLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.width = width;
		params.height = width;
		drawImageLayout.setLayoutParams(params);
		RelativeLayout.LayoutParams paramsEditPicContent = (RelativeLayout.LayoutParams)edit_pic_content.getLayoutParams();
		paramsEditPicContent.width = width;
		paramsEditPicContent.height = width;
		edit_pic_content.setLayoutParams(paramsEditPicContent);
		
		// This must come after edit_pic_content is found and before drawImageLayout is added, so
		// the touch image view sits beneath it.
		initTuSdkTouchImageView();
		edit_pic_content.addView(drawImageLayout);
		
		issueLayoutNine = (RelativeLayout)findViewById(R.id.issue_layout_nine);
		// Reuses the canvas's LayoutParams object, so this layer is also width by width. Messages
		// 3106 and 3107 show and hide it.
		issueLayoutNine.setLayoutParams(paramsEditPicContent);
		issueLayoutNine.setBackgroundResource(R.drawable.bg9);
	}

	/**
	 * 贴图按钮
	 */
	protected void handleThemeButton() {
		// Highlights the sticker tab and shows its panel only when tabType is 0. Any other value
		// hides the panel and resets the tab colour.
		if (edit_pic_tab_theme != null)
		{
			if (tabType == 0){
				edit_pic_theme_tab_tie.setBackgroundResource(R.color.white);
				edit_pic_tab_theme.setVisibility(View.VISIBLE);
			}else{
				edit_pic_theme_tab_tie.setBackgroundResource(R.color.editpic_tab_color_normal);
				edit_pic_tab_theme.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same pattern as handleThemeButton, but keyed to tabType 2 and the my-sticker panel.
	 */
	protected void handleMyThemeButton() {
		if (edit_mypic_tab_theme != null)
		{
			if (tabType == 2){
				edit_pic_theme_tab_my.setBackgroundResource(R.color.white);
				edit_mypic_tab_theme.setVisibility(View.VISIBLE);
			}else{
				edit_pic_theme_tab_my.setBackgroundResource(R.color.editpic_tab_color_normal);
				edit_mypic_tab_theme.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 切换滤镜
	 */
	protected boolean handleSwitchFilter(final String filter) {
		// Returns false when the touch view is missing or animating, or when filter is null.
		// Otherwise it shows progress, starts a thread and returns true.
		if (tuSdkTouchImageView != null&&!tuSdkTouchImageView.isInAnimation()&&tuSdkTouchImageView != null) {
			if (filter == null) return false;
			showProgress("切换中");
			new Thread(new Runnable() {
				public void run() {
					asyncProcessingFilter(filter);
				}
			}).start();
			return true;

		}

		return false;
	}

	/**
	 * 异步处理滤镜
	 */
	protected void asyncProcessingFilter(final String filter) {
		// Only writes filterType, and does so on the main looper, so the field is changed on the
		// UI thread. No bitmap is processed here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				filterType = filter;
			}
		});
	}
	
	/**
	 * 处理完毕滤镜
	 * 
	 * @param newBitmap
	 */
	protected void processedFilter(Bitmap newBitmap) {
		// Swaps in the filtered bitmap with animation and hides the progress that
		// handleSwitchFilter showed.
		if (tuSdkTouchImageView == null) return;
		tuSdkTouchImageView.setImageBitmapWithAnim(newBitmap);
		dismissProgress();
	}
	
	protected void initTuSdkTouchImageView() {
		// The view is added before getLayoutParams is read because the parent then supplies
		// RelativeLayout params. Without that, the cast would have nothing to cast.
		tuSdkTouchImageView = new TuSdkTouchImageView(this);
		edit_pic_content.addView(tuSdkTouchImageView);
		RelativeLayout.LayoutParams paramsEditPicContent = (RelativeLayout.LayoutParams)tuSdkTouchImageView.getLayoutParams();
		paramsEditPicContent.width = width;
		paramsEditPicContent.height = width;
		tuSdkTouchImageView.setLayoutParams(paramsEditPicContent);
		tuSdkTouchImageView.setImageBitmap(getImage());
	}
	
	/**
	 * 获取图片
	 */
	public Bitmap getImage() {
		// Returns the bitmap the application holds in cropBitmap, which this class only reads.
		return mamiApplication.cropBitmap;
	}

	@SuppressLint("SdCardPath")
	private void initdata()
	{
		// Both requests are sent independently. Only the sticker-type response changes the screen.
		getPasterTypeList();
		getInfo();
	}
	private void getInfo(){
		
		
		// On returnCode 0, motherDays from the result is copied into the stored login config and
		// saved. Other codes, HTTP states and JSON errors change nothing.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetInfoBean getInfoBean = new GetInfoBean();
		getInfoBean.setUserId(loginConfig.getUserId());
		getInfoBean.setToken(loginConfig.getToken());
		GetInfoAction getInfoAction = new GetInfoAction(getInfoBean, loginConfig.getUserId(), loginConfig.getToken());
		getInfoAction.setHttpCallBack((new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object object) {
				LogUtil.i(TAG, httpState+"");
				switch (httpState) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						int returnCode = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						switch (returnCode) {
						case 0:
							JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
							LoginConfig loginConfig = ComUtilities.getLoginConfig(EditPicActivity.this);
							loginConfig.setMotherDays(json.getString("motherDays"));
							ComUtilities.saveLoginConfig(loginConfig, EditPicActivity.this);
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
		}));
		getInfoAction.sendJsonPost();
	
	
		
	}
	
	private void setThemeList(){
		// Builds the tab adapter with -1, then selects the first type and fills the content strip
		// for it.
		editPicThemeTabAdapter = new EditPicThemeTabAdapter(this, pasterTypeBeans, -1);
		edit_pic_theme.setAdapter(editPicThemeTabAdapter);
		pasterTypePosition = 0;
		setThemeContent();
	}
	
	private void setThemeContent(){
		// A null or empty type list leaves the content strip untouched.
		if(pasterTypeBeans != null && pasterTypeBeans.size() > 0){
			for(int i=0;i<pasterTypeBeans.size();i++){
				editPicThemeTabAdapter.notifyDataSetChanged();
			}
			edit_pic_theme_content.setAdapter(new EditPicThemeContentAdapter(this, pasterTypeBeans.get(pasterTypePosition).getPasterDetaillist(), imgUrl));
		}else{
			return;
		}
	}
	
	/**
	 * 获取贴图类型和贴图列表
	 */
	private void getPasterTypeList(){
		
		// The progress dialog is dismissed on success, failure and any unlisted state.
		// HTTP_STATE_START shows it again with empty text.
		showProgress(getString(R.string.hold));
		GetPasterTypeListBean getPasterTypeListBean = new GetPasterTypeListBean();
		getPasterTypeListBean.setUserId(ComUtilities.getLoginConfig(this).getUserId());
		getPasterTypeListBean.setToken(ComUtilities.getLoginConfig(this).getToken());
		getPasterTypeListBean.setType("2");
		GetPasterTypeDetailListAction getPasterTypeListAction = new GetPasterTypeDetailListAction(getPasterTypeListBean,
				ComUtilities.getLoginConfig(this).getUserId(),ComUtilities.getLoginConfig(this).getToken());
		getPasterTypeListAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object object) {
				LogUtil.i(TAG, httpState+"");
				switch (httpState) {
				case ActionConstant.HTTP_STATE_START:
					showProgress("");
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						int returnCode = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						switch (returnCode) {
						case 0:
						{
							Gson gson = new Gson();
							// The "result" array is parsed by Gson into PasterTypeBean objects and
							// appended, then the tabs and content are built from them.
							pasterTypeBeans.addAll((Collection<? extends PasterTypeBean>) gson.fromJson(jsonObject.getJSONObject("generalResult").getJSONArray("result").toString(),
									new TypeToken<List<PasterTypeBean>>(){}.getType()));
							setThemeList();
						}
							break;
						// Code 1 shows the server's message, and code 2 opens the replaced-account
						// dialog. Any other code is ignored.
						case 1:
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
							
						case 2:
							//账号被顶替dialog
							tokenErrorDialog();
							break;
							
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		getPasterTypeListAction.sendJsonPost();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. 3000 or 3001 comes back from EditMoodActivity2
		// once the post is released and is passed up as 3000 before closing. 3103 comes back from
		// InputActivity with the edited text. Any other result calls SetCut(false) on mySinglePointTextView.
		switch (resultCode) {
		case 3000:
		case 3001:
			setResult(3000);
			finish();
			break;
		case 3103:
			// Assumes InputActivity returned extras holding "result". The text is queued as
			// message 77 so the overlay is reset through the handler.
			String str = data.getExtras().getString("result");
			Message vMessage = new Message();
			vMessage.what = 77;
			vMessage.obj = str;
			handler.sendMessage(vMessage);
			break;
		default:
			if(mySinglePointTextView != null)
				mySinglePointTextView.SetCut(false);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 77: {
				// Stores the edited text and redraws the existing overlay with it. This branch
				// needs an overlay to be present.
				result = msg.obj.toString();
				vMySinglePointTextView2.reset(result);
				break;
			}
			case 3101:
				// Asks for confirmation. Confirming removes the overlay and clears textId, so Next
				// then sends no sticker id and textStyle "0".
				showNiftyDialog(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			if(vMySinglePointTextView2 != null)
	        				edit_pic_content.removeView(vMySinglePointTextView2);
	        			vMySinglePointTextView2=null;
	        			textId = "";
	        			dissmissdialogBuilder();
	        		}
	        	}, "删除水印", "是否删除水印", "确定", "取消");
				break;
			case 3104:
			case 3102:
				// Only one overlay exists at a time. An existing one is removed and replaced by a
				// new one built from the current result text, bitmap and vPasterTextDetail.
				if (vMySinglePointTextView2 == null) {
					
					vMySinglePointTextView2 = new MySinglePointTextView2(EditPicActivity.this, result, handler, bitmap, vPasterTextDetail);				
					edit_pic_content.addView(vMySinglePointTextView2);

				}else {
					
					if(vMySinglePointTextView2 != null)
	        			edit_pic_content.removeView(vMySinglePointTextView2);
	        		vMySinglePointTextView2=null;
	        		vMySinglePointTextView2 = new MySinglePointTextView2(EditPicActivity.this, result, handler, bitmap, vPasterTextDetail);
					edit_pic_content.addView(vMySinglePointTextView2);
					
				}
				break;
				
			case 3103: {
				
				
				
				// Opens InputActivity with the current text. Its answer returns through
				// onActivityResult as resultCode 3103 and becomes message 77.
				result = msg.obj.toString();
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				intent.putExtras(bundle);
				
		        intent.setClass(EditPicActivity.this, InputActivity.class);

		        startActivityForResult(intent, 3103);
		        break;
			}
			case 3106:
				// Shows the nine-grid layer. msg.obj is parsed as an index, so with three views
				// and obj 2, view 2 gets SetCut(false) and views 0 and 1 get SetCut(true).
				if(issueLayoutNine.getVisibility() != View.VISIBLE){
					issueLayoutNine.setVisibility(View.VISIBLE);
				}
				
				for(int i=0;i<mySinglePointImageViews.size();i++){
					if(i == Integer.valueOf(String.valueOf(msg.obj))){
						mySinglePointImageViews.get(Integer.valueOf(String.valueOf(msg.obj))).SetCut(false);
					}else{
						mySinglePointImageViews.get(i).SetCut(true);
					}
				}
				break;
			case 456:
				// The drawing cache is copied with createBitmap before caching is turned off,
				// because the cache bitmap is released then. The copy is kept on the application
				// and written at quality 100.
				if (edit_pic_content != null) {
					
					edit_pic_content.setDrawingCacheEnabled(true);
					mamiApplication.editBitmap = Bitmap.createBitmap(edit_pic_content.getDrawingCache());
					edit_pic_content.setDrawingCacheEnabled(false);
					FileUtil.writeImage(mamiApplication.editBitmap, FileUtil.SDCARD_PAHT + Constant.EDIT_SAVE, 100);
				}
				break;
				
			case 454:
				
				
				// Asks the current overlay, if any, to lay itself out again.
				if (vMySinglePointTextView2 != null) {
					
					vMySinglePointTextView2.setLayout();
				}
				break;
			case 3107:
				// Hides the nine-grid layer that message 3106 showed.
				issueLayoutNine.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	Boolean isFaceFront = false;
	private TuSdkTouchImageView tuSdkTouchImageView;
	
	MySinglePointTextView2 vMySinglePointTextView2;
	
	MySinglePointImageView mySinglePointTextView = null;
	
	String result = "";
	
	/**
	 * Starts non-null so an overlay can be built even before any sticker detail has been loaded.
	 */
	PasterTextDetail vPasterTextDetail = new PasterTextDetail();

	
	/**
	 * Id of the detail behind the current overlay. The delete dialog clears it, and onPostExecute
	 * sends it as pasterDetailId.
	 */
	String textId = "";
	@Override
	public void onClick(View v) {
		// Ignores a tap that arrives too soon after the previous one.
		if(Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.edit_pic_title_back:
			finish();
			break;
		case R.id.edit_pic_title_next:
			// Every image view is put into SetCut(true) before the capture task starts, so the
			// snapshot from message 456 is taken in that state.
			if(!isNext){
				if(mySinglePointTextView != null)
					mySinglePointTextView.SetCut(true);
				isNext = true;
				MobclickAgent.onEvent(context, "editpicture");
				if(mySinglePointImageViews != null && mySinglePointImageViews.size()>0){
					for(int i=0;i<mySinglePointImageViews.size();i++){
						mySinglePointImageViews.get(i).SetCut(true);
					}
				}
				new goAsyncTask().execute(new String[] {});
			}
			break;
		case R.id.edit_pic_theme_tab_tie:
			// Each tab refreshes the panels only when the selection actually changes.
			if(tabType != 0){
				tabType = 0;
				setTab();
			}
			break;
		case R.id.edit_pic_theme_tab_my:
			if(tabType != 2){
				tabType = 2;
				setTab();
			}
			break;
		case R.id.edit_pic_theme_tab_lv:
			if(tabType != 1){
				tabType = 1;
				setTab();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		isNext = false;
		super.onResume();
	}

	/***
	 * 处理onclick响应
	 */
	private void setTab() {
		handleThemeButton();
		handleMyThemeButton();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, finishes the activity. Every key returns
		// false, so none is marked handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}
	
	/**
	 * Runs the capture-and-forward step. The capture itself happens on the main thread through
	 * message 456.
	 */
	class goAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgress("正在处理");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Only queues message 456. The message enters the main queue before doInBackground
				// returns, so the handler writes the file before onPostExecute reads the path.
				handler.sendEmptyMessage(456);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			dismissProgress();
			// Holds at most one entry, carrying textId, and only while an overlay exists.
			List<WebImagePasterBean> webImagePasterBeans = new ArrayList<>();
			
			if (vMySinglePointTextView2 != null) {
				
				WebImagePasterBean webImagePasterBean = new WebImagePasterBean();
				webImagePasterBean.setPasterDetailId(textId);
				webImagePasterBeans.add(webImagePasterBean);
				
			}
			
			Intent intent = new Intent(EditPicActivity.this,EditMoodActivity2.class);
			intent.putExtra("editPic", FileUtil.SDCARD_PAHT+"/mamiImage/editPic");
			PhotoInfo editPic = new PhotoInfo();
			// The single photo sent onward is the file that message 456 wrote.
			editPic.setPath_absolute(FileUtil.SDCARD_PAHT + Constant.EDIT_SAVE);
			intent.putExtra("photoNames", new ArrayList<PhotoInfo>(Arrays.asList(editPic)));
			Gson gson = new Gson();
			
			// "1" tells the next screen that a text or sticker overlay is present, and "0" that
			// none is.
			String textStyle = "0";
			if (vMySinglePointTextView2 != null) {
				textStyle = "1";
			}
			
			intent.putExtra("textStyle", textStyle);
			intent.putExtra("webImagePasterBeans", gson.toJson(webImagePasterBeans));
			intent.putExtra("filterType", filterType);
			// The request code is 3001, but onActivityResult switches on the result code that
			// EditMoodActivity2 returns.
			startActivityForResult(intent, 3001);
		}
	}
}
