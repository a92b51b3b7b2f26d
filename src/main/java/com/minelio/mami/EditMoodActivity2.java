/*
 * Runs the multi-photo editing screen. Photos from the picker or camera go into the shared static
 * list BitmapArrayList.tempSelectBitmap, and imageNumber picks the one shown in a GPU-rendered
 * view together with its filter, stickers, text watermark, brand tags and mood tags. Each list
 * entry owns its overlay views, and setImagesData re-adds them whenever the current photo changes.
 * Most UI changes go through one Handler keyed by integer message codes; the handler is also given
 * to background threads, timers, dialogs, adapters and overlay views. Child activities report back
 * through result codes that onActivityResult turns into list updates or Handler messages. On
 * publish, every photo is flattened into bitmaps and upload beans.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.EditPicThemeAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PasterTextDetail;
import com.minelio.bean.PasterTypeBean;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.GetOtherUserInfoBean;
import com.minelio.bean.json.GetPasterTypeListBean;
import com.minelio.bean.json.ImageBrandBean;
import com.minelio.bean.json.ImgWebMultiUserImageBean;
import com.minelio.bean.json.WebImageMoodBean;
import com.minelio.bean.json.WebImagePasterBean;
import com.minelio.bean.json.WebImageTagBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.bitmaps.AddGalleryAdapter;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.brand.BrandTypeDetailListActivity;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetOtherUserInfoAction;
import com.minelio.http.action.GetPasterTypeDetailListAction;
import com.minelio.mami.filter.GPUImageFilterTools;
import com.minelio.mami.filter.GPUImageFilterTools.FilterAdjuster;
import com.minelio.mami.filter.GPUImageFilterTools.FilterType;
import com.minelio.util.AnimUtil;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.FileUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.InputActivity;
import com.minelio.view.MoodTv;
import com.minelio.view.MySinglePointImageView;
import com.minelio.view.MySinglePointTextView2;
import com.minelio.view.MyTvS;
import com.minelio.view.NoScrollGridView;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftyDialogBuilder3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.gpuimage.GPUImageFilter;
import org.lasque.tusdk.core.gpuimage.GPUImageView;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

/**
 * Implements its own click, touch and gesture callbacks. onClick dispatches on the view id,
 * onTouch feeds the drawer handle's touches to mGestureDetector, and onFling opens or closes the
 * sticker drawer.
 */
@SuppressLint("HandlerLeak")
public class EditMoodActivity2 extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener {

	private NiftyDialogBuilder3 niftyDialog3;
	/**
	 * A fling counts only when it moves more than 50 px along one axis. With a minimum velocity of
	 * 0, any nonzero speed on that axis passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	GestureDetector mGestureDetector;
	/**
	 * Filter id and display name written into every newly built ImageItem, so fresh photos start
	 * unfiltered.
	 */
	String vAString = "Normal";
	String vAStringName = "原图";
	LinearLayout layoutBottomTool;
	RelativeLayout layoutBottomImage;
	View layout_title;
	RelativeLayout layoutCenterContent;
	ImageView swipe_btn; // 上下滑动按钮
	ImageView issueRightFilter;
	ImageView issueRightImage;
	ImageView issueRightText;
	ImageView issueRightTailoring;
	ImageView issue_slidingDrawer_btn;
	ImageView issue_slidingDrawer_close_btn;
	ImageView issue_slidingDrawer_uphands;
	ImageView issue_slidingDrawer_downhands;
	ImageView toolExit;
	ImageView help_delete;

	AddGalleryAdapter vAddGalleryAdapter;
	List<WebImagePasterBean> webImagePasterBeans = new ArrayList<WebImagePasterBean>();
	List<PasterTypeBean> pasterTypeBeansImage = new ArrayList<PasterTypeBean>();
	EditPicThemeAdapter editPicThemeAdapterImage = null;
	ListView issueListViewViewContentImage;
	/**
	 * Each drawer hint is shown once per activity. Messages 886 and 887 clear these flags after
	 * first use, while 884 and 885 only act while the flag is still set.
	 */
	boolean first_issue_slidingDrawer_uphands = true;
	boolean first_issue_slidingDrawer_downhands = true;
	/**
	 * Index of the sticker category last tapped. tagsDisPose sets it, and message 3102 reads it to
	 * tell text stickers (type "2") from image stickers.
	 */
	int pasterTypePosition = 0;
	/**
	 * Every image sticker created in this activity, across all photos. A sticker's index here is
	 * given to its view at creation and comes back in messages 3101, 3105 and 3106.
	 */
	List<MySinglePointImageView> mySinglePointImageViews = new ArrayList<MySinglePointImageView>();
	MySinglePointImageView mySinglePointImageView = null;
	Bitmap vBitmapImage = null;
	/**
	 * When true, each exit path reports result 3001 to the caller.
	 */
	boolean releaseOk = false;

	WebImageTagBean webImageTagBean;
	PasterTextDetail vPasterTextDetail = new PasterTextDetail();
	MySinglePointTextView2 vMySinglePointTextView2 = null;
	/**
	 * Current watermark text, set by message 77 (returned from InputActivity) and by message 3103.
	 */
	String result = "";
	/**
	 * Paster detail id of the chosen text sticker. It is stored on the photo, sent as a paster id
	 * on publish, and cleared when the watermark is deleted.
	 */
	String textId = "";
	MyTvS vMyTvS = null;
	MoodTv vMoodTv = null;

	/**
	 * Index into BitmapArrayList.tempSelectBitmap. Every handler case and click that reads
	 * per-photo state uses it, so it must stay below the list size.
	 */
	int imageNumber = 0; // 当前选择图片编号

	MamiApplication mamiApplication;

	Bitmap bitmapStickers; // 普通贴纸

	/**
	 * isAll is true while the sticker drawer is expanded to full height. isHead and isTab are true
	 * while the title bar and the bottom tool bar are on screen, and they stop the slide
	 * animations from running twice.
	 */
	Boolean isAll = false;
	Boolean isHead = true;
	Boolean isTab = true;

	LinearLayout help_pinpai;

	GPUImageView contentImageView;

	/**
	 * Filter currently set on contentImageView; switchFilterTo compares new filters against it.
	 */
	private GPUImageFilter mFilter;
	private FilterAdjuster mFilterAdjuster;

	/**
	 * Runs all UI work on the main thread. Worker threads, timers, dialogs, adapters and overlay
	 * views that hold this handler post to it by message code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0 and 1 show and hide the progress dialog.
			case 0:
				showProgress("数据加载");
				break;
			case 1:
				dismissProgress();
				break;
			// Sent by the timer in onCreate 5 seconds after the first-run hints appear.
			case 3:
				AnimUtil.setHideHelpAnimation(help_pinpai);
				AnimUtil.setHideHelpAnimation(help_delete);
				break;
			// Text returned from InputActivity updates the watermark view. It is also kept on the
			// current photo, so it survives switching photos.
			case 77:
				result = msg.obj.toString();
				vMySinglePointTextView2.reset(result);
				BitmapArrayList.tempSelectBitmap.get(imageNumber).setTextResult(result);
				break;
			// Asks the watermark view, if one exists, to lay itself out again.
			case 454:
				if (vMySinglePointTextView2 != null) {
					vMySinglePointTextView2.setLayout();
				}
				break;
			case 456:
				// 截取当前编辑区域
				if (layoutCenterContent != null) {
					// The drawing cache is enabled only long enough to copy it into
					// mamiApplication.editBitmap, then disabled again.
					layoutCenterContent.setDrawingCacheEnabled(true);
					mamiApplication.editBitmap = Bitmap.createBitmap(layoutCenterContent.getDrawingCache());
					layoutCenterContent.setDrawingCacheEnabled(false);
				}
				break;
			case 457:
				// 删除图片后修正当前编号
				if (imageNumber == msg.arg1) {
					imageNumber = 0;
				} else if (msg.arg1 < imageNumber) {
					imageNumber--;
					if (imageNumber < 0) {
						imageNumber = 0;
					}
				}
				setImagesData();
				break;
			case 801:
				// Hides everything around the photo: the title bar slides up, whichever bottom
				// panel is open (sticker drawer or filter bar) slides out, then the tool tab.
				outHeadAnimation();
				if (layoutBottomImage.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(layoutBottomImage, toolExit);
				} else if (lsq_filter_bar.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(lsq_filter_bar, toolExit);
				}
				outBottomTabAnimation();
				break;
			case 802:
				// Restores the normal layout: closes any open bottom panel, brings back the title
				// and tool tab, and shows the swipe button. Used as the general reset after photo
				// switches and panel closes.
				if (layoutBottomImage.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(layoutBottomImage, toolExit);
				} else if (lsq_filter_bar.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(lsq_filter_bar, toolExit);
				}
				inHeadAnimation();
				inBottomTabAnimation();
				swipe_btn.setVisibility(View.VISIBLE);
				break;
			case 884:
				// Codes 884 and 885 switch between the up and down hand hints during the first
				// drawer demo, only while their flags are still set.
				if (first_issue_slidingDrawer_uphands) {
					issue_slidingDrawer_downhands.setVisibility(View.GONE);
					issue_slidingDrawer_uphands.setVisibility(View.VISIBLE);
				}
				break;
			case 885:
				if (first_issue_slidingDrawer_downhands) {
					issue_slidingDrawer_downhands.setVisibility(View.VISIBLE);
					issue_slidingDrawer_uphands.setVisibility(View.GONE);
				}
				break;
			case 886:
				// Codes 886 and 887 show a hint once, clear its flag, and hide it again 2 seconds
				// later through 889 or 888.
				if (first_issue_slidingDrawer_uphands) {
					first_issue_slidingDrawer_uphands = false;
					issue_slidingDrawer_downhands.setVisibility(View.GONE);
					issue_slidingDrawer_uphands.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(889, 2000);
				}
				break;
			case 887:
				if (first_issue_slidingDrawer_downhands) {
					first_issue_slidingDrawer_downhands = false;
					issue_slidingDrawer_downhands.setVisibility(View.VISIBLE);
					issue_slidingDrawer_uphands.setVisibility(View.GONE);
					handler.sendEmptyMessageDelayed(888, 2000);
				}
				break;
			case 888:
				issue_slidingDrawer_downhands.setVisibility(View.GONE);
				break;
			case 889:
				issue_slidingDrawer_uphands.setVisibility(View.GONE);
				break;
			case 999: {
				// A sticker was picked in the category list: position1 is the category and
				// position2 the sticker inside it.
				int position1 = msg.getData().getInt("position1", 0);
				int position2 = msg.getData().getInt("position2", 0);
				tagsDisPose(position1, position2);
				break;
			}
			case 3004: {
				// 添加品牌标签
				String brandName = msg.getData().getString("brandName");
				String brandId = msg.getData().getString("brandId");
				vMyTvS = new MyTvS(EditMoodActivity2.this, brandName, brandId, true, brandName.length(), imageNumber, handler, BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().size());
				vMyTvS.setLeft(true);
				layoutCenterContent.addView(vMyTvS);
				vMyTvS.setBackgroundResource(R.drawable.mood_content_bg_left);
				BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().add(vMyTvS);
				break;
			}
			case 3101: {
				// Detaches the image sticker at this activity-wide index from the canvas, calls
				// SetShow on it, and resets the panels through 802.
				int position = Integer.valueOf(String.valueOf(msg.obj));
				mySinglePointImageViews.get(position).SetShow();
				layoutCenterContent.removeView(mySinglePointImageViews.get(position));
				handler.sendEmptyMessage(802);
				break;
			}
			case 3102:
				// 添加贴纸，类型 "2" 为文字贴纸
				if (pasterTypeBeansImage.get(pasterTypePosition).getType().equals("2")) {
					if (vMySinglePointTextView2 == null) {
						vMySinglePointTextView2 = new MySinglePointTextView2(EditMoodActivity2.this, result, handler, bitmapStickers, vPasterTextDetail);
						layoutCenterContent.addView(vMySinglePointTextView2);
					} else {
						if (vMySinglePointTextView2 != null) {
							layoutCenterContent.removeView(vMySinglePointTextView2);
						}
						vMySinglePointTextView2 = null;
						vMySinglePointTextView2 = new MySinglePointTextView2(EditMoodActivity2.this, BitmapArrayList.tempSelectBitmap.get(imageNumber).getTextResult(), handler, bitmapStickers, vPasterTextDetail);
						layoutCenterContent.addView(vMySinglePointTextView2);
					}
					BitmapArrayList.tempSelectBitmap.get(imageNumber).setMySinglePointTextView2(vMySinglePointTextView2);
					BitmapArrayList.tempSelectBitmap.get(imageNumber).setTextViewNumber(textId);
					AnimUtil.startFlick(vMySinglePointTextView2);
				} else {
					// For image stickers, the watermark is laid out again. The new sticker gets
					// the activity-wide list size as its index and msg.obj as its paster detail
					// id, and it is recorded in both the activity list and the current photo's
					// list.
					if (vMySinglePointTextView2 != null) {
						vMySinglePointTextView2.setLayout();
					}
					try {
						mySinglePointImageView = new MySinglePointImageView(EditMoodActivity2.this, bitmapStickers, handler, mySinglePointImageViews.size(), String.valueOf(msg.obj), imageNumber);
						mySinglePointImageViews.add(mySinglePointImageView);
						layoutCenterContent.addView(mySinglePointImageViews.get(mySinglePointImageViews.size() - 1));
						BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().add(mySinglePointImageView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3103: {
				// Opens InputActivity with the current text. Its answer returns as result code
				// 3103 in onActivityResult and then as message 77.
				result = msg.obj.toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				intent.putExtras(bundle);
				intent.setClass(EditMoodActivity2.this, InputActivity.class);
				startActivityForResult(intent, 3103);
				break;
			}
			case 3105:
				// Codes 3105 and 3106 do the same thing: the sticker whose index is in msg.obj
				// gets SetCut(false), and every other sticker gets SetCut(true).
				for (int i = 0; i < mySinglePointImageViews.size(); i++) {
					if (i == Integer.valueOf(String.valueOf(msg.obj)).intValue()) {
						mySinglePointImageViews.get(Integer.valueOf(String.valueOf(msg.obj))).SetCut(false);
					} else {
						mySinglePointImageViews.get(i).SetCut(true);
					}
				}
				break;
			case 3106:
				for (int i = 0; i < mySinglePointImageViews.size(); i++) {
					if (i == Integer.valueOf(String.valueOf(msg.obj)).intValue()) {
						mySinglePointImageViews.get(Integer.valueOf(String.valueOf(msg.obj))).SetCut(false);
					} else {
						mySinglePointImageViews.get(i).SetCut(true);
					}
				}
				break;
			case 3108:
				// Asks before deleting the watermark. On confirm, the view, textId and the photo's
				// stored watermark and text are all cleared, so publishing no longer sends it.
				if (vMySinglePointTextView2 != null) {
					showNiftyDialog(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							layoutCenterContent.removeView(vMySinglePointTextView2);
							vMySinglePointTextView2 = null;
							dissmissdialogBuilder();
							textId = "";
							BitmapArrayList.tempSelectBitmap.get(imageNumber).setMySinglePointTextView2(null);
							BitmapArrayList.tempSelectBitmap.get(imageNumber).setTextResult("");
						}
					}, "是否删除水印", "删除水印", "确定", "取消");
				}
				break;
			case 3201:
				// 品牌标签左右切换
				vMyTvS = BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().get(Integer.valueOf(String.valueOf(msg.obj)));
				if (vMyTvS.isLeft()) {
					vMyTvS.setBackgroundResource(R.drawable.mood_content_bg_right);
					vMyTvS.setLeft(false);
				} else {
					vMyTvS.setBackgroundResource(R.drawable.mood_content_bg_left);
					vMyTvS.setLeft(true);
				}
				break;
			case 3202: {
				// After confirmation, detaches the brand tag at index ps and calls SetShow on it.
				// The tag stays in the list, so indexes given to later tags remain valid.
				// setImagesData and goAsyncTask only use entries whose isShow() is true.
				final int ps = Integer.valueOf(String.valueOf(msg.obj));
				if (vMyTvS != null) {
					showNiftyDialog(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							layoutCenterContent.removeView(BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().get(ps));
							BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().get(ps).SetShow();
							dissmissdialogBuilder();
						}
					}, "是否删除品牌标签", "删除品牌标签", "确定", "取消");
				}
				break;
			}
			case 3301:
				// 心情标签左右切换
				vMoodTv = BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().get(Integer.valueOf(String.valueOf(msg.obj)));
				if (vMoodTv.isLeft()) {
					vMoodTv.setBackgroundResource(R.drawable.mood_content_bg_right);
					vMoodTv.setLeft(false);
				} else {
					vMoodTv.setBackgroundResource(R.drawable.mood_content_bg_left);
					vMoodTv.setLeft(true);
				}
				break;
			case 3302: {
				// Same confirmed removal as 3202, for the mood tag at index ps1.
				final int ps1 = Integer.valueOf(String.valueOf(msg.obj));
				if (vMoodTv != null) {
					showNiftyDialog(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							layoutCenterContent.removeView(BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().get(ps1));
							BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().get(ps1).SetShow();
							dissmissdialogBuilder();
						}
					}, "是否删除心情标签", "删除心情标签", "确定", "取消");
				}
				break;
			}
			case 3303: {
				// 添加心情标签
				String mood = msg.getData().getString("mood");
				vMoodTv = new MoodTv(EditMoodActivity2.this, mood, true, mood.length(), imageNumber, handler, BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().size(), msg.getData().getInt("expression"));
				vMoodTv.setLeft(true);
				layoutCenterContent.addView(vMoodTv);
				vMoodTv.setBackgroundResource(R.drawable.mood_content_bg_left);
				BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().add(vMoodTv);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Reports result 3001 when releaseOk is set, and frees the sticker bitmap and the current
	 * photo bitmap. It also marks the camera fragment so its next session starts a new photo list
	 * (see saveAsyncTask).
	 */
	@Override
	protected void onDestroy() {
		if (releaseOk) {
			this.setResult(3001);
		}
		super.onDestroy();
		if (bitmapStickers != null && !bitmapStickers.isRecycled()) {
			bitmapStickers.recycle();
			bitmapStickers = null;
		}
		if (vBitmapImage != null && !vBitmapImage.isRecycled()) {
			vBitmapImage.recycle();
			vBitmapImage = null;
		}
		SimpleCameraFragment.setIsNew(true);
	}

	
	/**
	 * Views are bound and the filter list built before the layout listener fires. This matters
	 * because the first load calls setImagesData, which needs contentImageView, the filter check
	 * marks and the gallery adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mood2);
		mamiApplication = (MamiApplication) getApplicationContext();
		// With the save extra, the camera bitmap is first written to disk and added to the list.
		// Parameter "0" makes onPostExecute skip displaying it.
		if (getIntent().getBooleanExtra("save", false)) {
			new saveAsyncTask().execute("0");
		}
		initview();
		layoutCenterContent = (RelativeLayout) findViewById(R.id.edit_pic_content);
		contentImageView = (GPUImageView) findViewById(R.id.ImageView_image);
		contentImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the photo resets the panels and opens the tag chooser.
				handler.sendEmptyMessage(802);
				labeDispse();
			}
		});
		initFiltersData();
		initfitbar();// 滤镜栏

		ViewTreeObserver vto = layoutCenterContent.getViewTreeObserver();// 获取控件宽高
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the size is recorded and the first photos are
				// loaded only once. Loading starts only after layout, so the measured size is
				// already stored in MamiApplication.
				layoutCenterContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				MamiApplication.zoomViewWidth = layoutCenterContent.getWidth();// 获取控件宽度
				MamiApplication.zoomViewHeight = layoutCenterContent.getHeight();// 获取控件高度
				
				new setFirstBitmapsAsyncTask(getIntent()).execute();
			}
		});

		NoScrollGridView title_gallery = (NoScrollGridView) findViewById(R.id.title_gridView);
		title_gallery.setSelector(new ColorDrawable(Color.TRANSPARENT));
		vAddGalleryAdapter = new AddGalleryAdapter(this, handler);
		title_gallery.setAdapter(vAddGalleryAdapter);
		title_gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The cell after the last photo opens the picker for more photos, with count set
				// to how many are already chosen. The picker answers with result code 7.
				if (arg2 == BitmapArrayList.tempSelectBitmap.size()) {
					Intent vIntent = new Intent();
					vIntent.setClass(EditMoodActivity2.this, EditSelectPhotoActivity.class);
					vIntent.putExtra("isNew", false);
					vIntent.putExtra("count", BitmapArrayList.tempSelectBitmap.size());
					startActivityForResult(vIntent, 7);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				} else {
					// Tapping another photo makes it current and rebuilds the canvas; tapping the
					// current one changes nothing. The delete marker is hidden in both cases.
					if (imageNumber != arg2) {
						imageNumber = arg2;
						setImagesData();
					}
				}
				vAddGalleryAdapter.setIsShowDelete(-1);
			}
		});

		title_gallery.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A long press shows the delete marker unless only one photo remains.
				if (BitmapArrayList.tempSelectBitmap.size() != 1) {
					vAddGalleryAdapter.setIsShowDelete(arg2);
				} else {
					toastShow("不能删除,至少保留一张图片");
				}
				return true;
			}
		});

		// 获取贴纸分类
		getPasterTypeList("");
		help_pinpai = (LinearLayout) findViewById(R.id.help_pinpai);
		help_delete = (ImageView) findViewById(R.id.help_delete);
		SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
		// First-run hints appear once per app version. The stored version name is compared with
		// the current one and updated, the hints scale in, and message 3 hides them 5 seconds
		// later. The Timer cancels itself after firing.
		if (StringUtil.empty(systemConfig.getHelpEdit()) || !systemConfig.getHelpEdit().equals(ComUtilities.getAppVersionName(this))) {
			systemConfig.setHelpEdit(ComUtilities.getAppVersionName(this));
			ComUtilities.saveSystemConfig(systemConfig, this);
			help_delete.setVisibility(View.VISIBLE);
			help_pinpai.setVisibility(View.VISIBLE);
			new ScaleInAnimation(help_delete).setDuration(1000).animate();
			new ScaleInAnimation(help_pinpai).setDuration(1000).animate();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(3);
					timer.cancel();
				}
			}, 5000);
		}
	}
	
	

	/**
	 * Fetches the user's own profile, with the user id also used as otherId. On returnCode 0 with
	 * a non-empty motherDays, it saves motherDays into the stored login config; other outcomes are
	 * ignored. Called after each successful paster category response.
	 */
	private void getInfo() {
		LoginConfig config = ComUtilities.getLoginConfig(this);
			GetOtherUserInfoBean getInfoBean = new GetOtherUserInfoBean();
			getInfoBean.setUserId(config.getUserId());
			getInfoBean.setToken(config.getToken());
			getInfoBean.setOtherId(config.getUserId());
			GetOtherUserInfoAction getOtherUserInfoAction = new GetOtherUserInfoAction(getInfoBean, config.getUserId(), config.getToken());
			getOtherUserInfoAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object object) {
					switch (state) {
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								String motherDays = jsonObject.getJSONObject("generalResult").getJSONObject("result").getString("motherDays");// 妈咪天数
								if (StringUtil.notEmpty(motherDays)) {
									LoginConfig l = ComUtilities.getLoginConfig(context);
									l.setMotherDays(motherDays);
									ComUtilities.saveLoginConfig(l, context);
								}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			});
			getOtherUserInfoAction.sendJsonPost();

	}

	/**
	 * Collapses the sticker drawer: it slides down by the screen height minus 150 dp, then shrinks
	 * to 200 dp tall and swaps the handle icon. Example: on a 1920 px screen at density 3, 150 dp
	 * is 450 px, so it moves 1470 px. isAll is cleared at the start.
	 */
	private void outBottomAnimation() {
		isAll = false;
		TranslateAnimation outBottomAnimation = new TranslateAnimation(0, 0, 0, MamiApplication.getDisplayMetrics().heightPixels - DpToPxUtils.dip2px(context, 150));
		outBottomAnimation.setDuration(500);
		outBottomAnimation.setFillEnabled(true);
		outBottomAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(886);
				LayoutParams vLayoutParams = (LayoutParams) layoutBottomImage.getLayoutParams();
				vLayoutParams.width = LayoutParams.MATCH_PARENT;
				vLayoutParams.height = DpToPxUtils.dip2px(context, 200);
				layoutBottomImage.setLayoutParams(vLayoutParams);
				issue_slidingDrawer_btn.setImageDrawable(getResources().getDrawable(R.drawable.up));
			}
		});
		layoutBottomImage.startAnimation(outBottomAnimation);
	}

	/**
	 * Expands the drawer to full parent height at the start of a slide up from its own height, and
	 * sets the down icon. fillAfter keeps it at the end position, and message 887 shows the down
	 * hint once.
	 */
	private void inBottomAnimation() {
		isAll = true;
		TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, layoutBottomImage.getHeight(), 0);
		inBottomAnimation.setDuration(500);
		inBottomAnimation.setFillAfter(true);
		inBottomAnimation.setFillEnabled(true);
		layoutBottomImage.startAnimation(inBottomAnimation);
		inBottomAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LayoutParams vLayoutParams = (LayoutParams) layoutBottomImage.getLayoutParams();
				vLayoutParams.width = LayoutParams.MATCH_PARENT;
				vLayoutParams.height = LayoutParams.MATCH_PARENT;
				layoutBottomImage.setLayoutParams(vLayoutParams);
				issue_slidingDrawer_btn.setImageDrawable(getResources().getDrawable(R.drawable.down));
				handler.sendEmptyMessage(887);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Slides the title bar up by its own height and holds it there. The isHead guard ignores
	 * repeat calls.
	 */
	private void outHeadAnimation() {
		if (isHead) {
			isHead = false;
			TranslateAnimation outBottomAnimation = new TranslateAnimation(0, 0, 0, -layout_title.getHeight());
			outBottomAnimation.setDuration(500);
			outBottomAnimation.setFillAfter(true);
			outBottomAnimation.setFillEnabled(true);
			layout_title.startAnimation(outBottomAnimation);
			swipe_btn.setImageDrawable(getResources().getDrawable(R.drawable.swipe_up));
		}
	}

	/**
	 * Reverse of outHeadAnimation, guarded the other way by isHead.
	 */
	private void inHeadAnimation() {
		if (!isHead) {
			isHead = true;
			TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, -layout_title.getHeight(), 0);
			inBottomAnimation.setDuration(500);
			inBottomAnimation.setFillAfter(true);
			inBottomAnimation.setFillEnabled(true);
			layout_title.startAnimation(inBottomAnimation);
			swipe_btn.setImageDrawable(getResources().getDrawable(R.drawable.swipe_down));
		}
	}

	/**
	 * Slides the tool bar down by its own height and makes it INVISIBLE at the end, so it no
	 * longer shows. Guarded by isTab.
	 */
	private void outBottomTabAnimation() {
		if (isTab) {
			isTab = false;
			TranslateAnimation outBottomAnimation = new TranslateAnimation(0, 0, 0, layoutBottomTool.getHeight());
			outBottomAnimation.setDuration(500);
			outBottomAnimation.setFillAfter(true);
			outBottomAnimation.setFillEnabled(true);
			layoutBottomTool.startAnimation(outBottomAnimation);
			outBottomAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					layoutBottomTool.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Reverse of outBottomTabAnimation. The bar becomes visible at the start, so it can be seen
	 * while sliding in.
	 */
	private void inBottomTabAnimation() {
		if (!isTab) {
			isTab = true;
			TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, layoutBottomTool.getHeight(), 0);
			inBottomAnimation.setDuration(500);
			inBottomAnimation.setFillAfter(true);
			inBottomAnimation.setFillEnabled(true);
			layoutBottomTool.startAnimation(inBottomAnimation);
			inBottomAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					layoutBottomTool.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}

	/**
	 * Demo run the first time the drawer opens. A 1 s slide-in is followed by hint 884 and
	 * firstInBottomAnimation. That expands the drawer and, when done, sends 885 and collapses it
	 * with outBottomAnimation, so both positions are shown.
	 */
	private void firstBottomInTabAnimation() {
		TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, layoutBottomImage.getHeight(), 0);
		inBottomAnimation.setDuration(1000);
		inBottomAnimation.setFillAfter(true);
		inBottomAnimation.setFillEnabled(true);
		layoutBottomImage.startAnimation(inBottomAnimation);
		inBottomAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				layoutBottomImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(884);
				firstInBottomAnimation();
			}
		});
	}

	private void firstInBottomAnimation() {
		isAll = true;
		TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, layoutBottomImage.getHeight(), 0);
		inBottomAnimation.setDuration(1000);
		inBottomAnimation.setFillAfter(true);
		inBottomAnimation.setFillEnabled(true);
		layoutBottomImage.startAnimation(inBottomAnimation);
		inBottomAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LayoutParams vLayoutParams = (LayoutParams) layoutBottomImage.getLayoutParams();
				vLayoutParams.width = LayoutParams.MATCH_PARENT;
				vLayoutParams.height = LayoutParams.MATCH_PARENT;
				layoutBottomImage.setLayoutParams(vLayoutParams);
				issue_slidingDrawer_btn.setImageDrawable(getResources().getDrawable(R.drawable.down));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(885);
				outBottomAnimation();
			}
		});
	}

	/**
	 * When the camera has flagged a new shot, it is saved and shown as the newest photo (parameter
	 * "1").
	 */
	@Override
	protected void onResume() {
		if (BitmapArrayList.isCamera) {
			new saveAsyncTask().execute("1");
		}
		super.onResume();
	}

	/**
	 * 加载内容图片
	 */
	@SuppressWarnings("deprecation")
	private void setImagesData() {
		// Rebuilds the canvas for tempSelectBitmap[imageNumber] from scratch. Children are added
		// in this order, so later ones draw on top: photo, visible image stickers, watermark,
		// visible brand tags, visible mood tags. The canvas takes the item's stored bWidth and
		// bHeight, and the saved filter position is applied again. An empty or null list shows a
		// damaged-image toast, resets the list and finishes.
		if (BitmapArrayList.tempSelectBitmap != null && BitmapArrayList.tempSelectBitmap.size() > 0) {
			// Every child, contentImageView included, is removed first, so the previous photo's
			// overlays do not stay on screen.
			layoutCenterContent.removeAllViews();
			android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutCenterContent.getLayoutParams();
			layoutParams.width = BitmapArrayList.tempSelectBitmap.get(imageNumber).getbWidth();
			
			layoutParams.height = BitmapArrayList.tempSelectBitmap.get(imageNumber).getbHeight();
			
			layoutCenterContent.setLayoutParams(layoutParams);
			
			
			handler.sendEmptyMessage(802);

			vBitmapImage = BitmapArrayList.tempSelectBitmap.get(imageNumber).getBitmap();
			setSwitchPosition(BitmapArrayList.tempSelectBitmap.get(imageNumber).getFilterPosition());
			float width = vBitmapImage.getWidth();
			float height = vBitmapImage.getHeight();
			// The view ratio comes from the bitmap itself; for example, 1080 by 1440 gives 0.75.
			float ratio = width/height;
			contentImageView.setRatio(ratio);
			contentImageView.setImage(vBitmapImage);
			
			layoutCenterContent.addView(contentImageView);
			if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().size() != 0) {
				for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().size(); j++) {
					if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().get(j).getVisibility() == View.VISIBLE) {
						layoutCenterContent.addView(BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().get(j));
					}
				}
				mySinglePointImageView.setImageNumber(imageNumber);
			}
			if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointTextView2() != null) {
				vMySinglePointTextView2 = BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointTextView2();
				layoutCenterContent.addView(vMySinglePointTextView2);
			}
			if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().size() != 0) {
				for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().size(); j++) {
					if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().get(j).isShow()) {
						layoutCenterContent.addView(BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().get(j));
					}
				}
			}
			if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().size() != 0) {
				for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().size(); j++) {
					if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().get(j).isShow()) {
						layoutCenterContent.addView(BitmapArrayList.tempSelectBitmap.get(imageNumber).getMoodTvS().get(j));
					}
				}
			}
			vAddGalleryAdapter.setSeclection(imageNumber);
			AnimUtil.animate(layoutCenterContent, 500);
			// A photo whose size is out of range goes straight to the cropper with isMessage set.
			// The crop answers with result code 8, which calls this method again.
			if (!BitmapArrayList.tempSelectBitmap.get(imageNumber).getIsLegal()) {
				if (layoutBottomImage.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(layoutBottomImage, toolExit);
				} else if (lsq_filter_bar.getVisibility() == View.VISIBLE) {
					AnimUtil.outBottomAnimation(lsq_filter_bar, toolExit);
				}
				inBottomTabAnimation();
				Intent vIntent = new Intent(this, CropImageActivity3.class);
				vIntent.putExtra("photoName", BitmapArrayList.tempSelectBitmap.get(imageNumber).getImagePath());
				vIntent.putExtra("isMessage", true);
				vIntent.putExtra("imageNumber", imageNumber);
				startActivityForResult(vIntent, 8);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
			}
			// The publish button gets its listener only here (initview clears it), so it does
			// nothing until a photo has been shown.
			findViewById(R.id.title_textview_right).setOnClickListener(this);
		} else {
			showToast("图片已损坏，请重新选择！");
			BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
			finish();
		}
	}

	/**
	 * Binds views and click listeners; the drawer handle gets both a click listener and the
	 * gesture detector. The four hot markers are shown according to flags in the SystemConfigBean
	 * JSON stored with the login config.
	 */
	private void initview() {
		layoutBottomTool = (LinearLayout) findViewById(R.id.issue_layout_bottom_tool);
		layoutBottomImage = (RelativeLayout) findViewById(R.id.issue_layout_image);
		layout_title = findViewById(R.id.layout_title);
		issueRightFilter = (ImageView) findViewById(R.id.issue_right_imageview_filter);
		issueRightFilter.setOnClickListener(this);
		issueRightImage = (ImageView) findViewById(R.id.issue_right_imageview_image);
		issueRightImage.setOnClickListener(this);
		issueRightText = (ImageView) findViewById(R.id.issue_right_imageview_text);
		issueRightText.setOnClickListener(this);
		findViewById(R.id.issue_right_imageview_pip).setOnClickListener(this);
		issue_slidingDrawer_uphands = (ImageView) findViewById(R.id.issue_slidingDrawer_uphands);
		issue_slidingDrawer_downhands = (ImageView) findViewById(R.id.issue_slidingDrawer_downhands);
		toolExit = (ImageView) findViewById(R.id.tool_imageview_exit);
		toolExit.setOnClickListener(this);
		swipe_btn = (ImageView) findViewById(R.id.swipe_btn);
		swipe_btn.setOnClickListener(this);
		issueRightTailoring = (ImageView) findViewById(R.id.issue_right_imageview_tailoring);
		issueRightTailoring.setOnClickListener(this);
		issue_slidingDrawer_btn = (ImageView) findViewById(R.id.issue_slidingDrawer_btn);
		issue_slidingDrawer_btn.setOnClickListener(this);
		issue_slidingDrawer_close_btn = (ImageView) findViewById(R.id.issue_slidingDrawer_close_btn);
		issue_slidingDrawer_close_btn.setOnClickListener(this);
		mGestureDetector = new GestureDetector(this);
		issue_slidingDrawer_btn.setOnTouchListener(this);
		issue_slidingDrawer_btn.setLongClickable(true);
		findViewById(R.id.title_textview_left).setOnClickListener(this);
		findViewById(R.id.title_textview_right).setOnClickListener(null);
		
		issueListViewViewContentImage = (ListView) findViewById(R.id.issue_listview_content_image);
		ImageView textHot = (ImageView) findViewById(R.id.issue_right_imageview_text_hot);
		ImageView filterHot = (ImageView) findViewById(R.id.issue_right_imageview_filter_hot);
		ImageView imageHot = (ImageView) findViewById(R.id.issue_right_imageview_image_hot);
		ImageView tailoringHot = (ImageView) findViewById(R.id.issue_right_imageview_tailoring_hot);
		Gson gson = new Gson();
		SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(this).getSystemConfigBean(), SystemConfigBean.class);
		if (systemConfigBean.isMarkBrandButton()) {
			textHot.setVisibility(View.VISIBLE);
		}
		if (systemConfigBean.isMarkFilterButton()) {
			filterHot.setVisibility(View.VISIBLE);
		}
		if (systemConfigBean.isMarkTailorButton()) {
			tailoringHot.setVisibility(View.VISIBLE);
		}
		if (systemConfigBean.isMarkPasterButton()) {
			imageHot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Clicks are dropped when Utils.isFastDoubleClick() reports true.
		if (Utils.isFastDoubleClick()) {
			return;
		} else {
			switch (arg0.getId()) {
			case R.id.tool_imageview_exit:
				handler.sendEmptyMessage(802);
				break;
			case R.id.issue_right_imageview_tailoring:
				MobclickAgent.onEvent(EditMoodActivity2.this, "pic_edit_caijian_evt");
				// Cropping replaces the image. If the photo already has a watermark, image
				// stickers or brand tags, the user confirms first. Both branches open
				// CropImageActivity3 with request 8.
				if (BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointTextView2() != null || BitmapArrayList.tempSelectBitmap.get(imageNumber).getMySinglePointImageView().size() != 0 || BitmapArrayList.tempSelectBitmap.get(imageNumber).getMyTvS().size() != 0) {
					showNiftyDialog(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (BitmapArrayList.tempSelectBitmap.size() != 0) {
								Intent vIntent = new Intent(EditMoodActivity2.this, CropImageActivity3.class);
								vIntent.putExtra("photoName", BitmapArrayList.tempSelectBitmap.get(imageNumber).getImagePath());
								vIntent.putExtra("imageNumber", imageNumber);
								startActivityForResult(vIntent, 8);
								overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
								dissmissdialogBuilder();
							}
						}
					}, "重新裁剪后图片贴纸/品牌标签/将会移除!", "裁剪贴纸", "确定", "取消");
				} else {
					if (BitmapArrayList.tempSelectBitmap.size() != 0) {
						Intent vIntent = new Intent(this, CropImageActivity3.class);
						vIntent.putExtra("photoName", BitmapArrayList.tempSelectBitmap.get(imageNumber).getImagePath());
						vIntent.putExtra("imageNumber", imageNumber);
						startActivityForResult(vIntent, 8);
						overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					}
				}
				break;
			case R.id.issue_right_imageview_filter:
				// The filter, tag, sticker and picture-in-picture tools all require a photo size
				// that is in range; otherwise a toast asks for cropping.
				if (!BitmapArrayList.tempSelectBitmap.get(imageNumber).getIsLegal()) {
					toastShow("图片尺寸超出范围,请先裁剪~");
				} else {
					MobclickAgent.onEvent(this, "209_takephoto_filter");
					outBottomTabAnimation();
					if (layoutBottomImage.getVisibility() == View.VISIBLE) {
						AnimUtil.outBottomAnimation(layoutBottomImage, toolExit);
					}
					// Opens the filter bar in place of the sticker drawer and hides the swipe
					// button until message 802 restores it.
					AnimUtil.inBottomAnimation(lsq_filter_bar, toolExit);
					swipe_btn.setVisibility(View.INVISIBLE);
				}

				break;
			case R.id.issue_right_imageview_text:
				if (!BitmapArrayList.tempSelectBitmap.get(imageNumber).getIsLegal()) {
					toastShow("图片尺寸超出范围,请先裁剪~");
				} else {
					labeDispse();
				}

				break;
			case R.id.issue_right_imageview_image:
				if (!BitmapArrayList.tempSelectBitmap.get(imageNumber).getIsLegal()) {
					toastShow("图片尺寸超出范围,请先裁剪~");
				} else {
					MobclickAgent.onEvent(this, "209_takephoto_tiezhi");
					// getPasterTypeList sends a request only while no adapter exists, so the
					// categories load once.
					getPasterTypeList("");
					outBottomTabAnimation();
					if (lsq_filter_bar.getVisibility() == View.VISIBLE) {
						AnimUtil.outBottomAnimation(lsq_filter_bar, toolExit);
					}
					// The first opening in this MamiApplication instance runs the demo animation.
					// Later openings slide the drawer in and show the up hint once.
					if (mamiApplication.first_issue_slidingDrawer_first) {
						firstBottomInTabAnimation();
						mamiApplication.first_issue_slidingDrawer_first = false;
					} else {
						AnimUtil.inBottomAnimation(layoutBottomImage, issue_slidingDrawer_close_btn);
						handler.sendEmptyMessage(886);
					}
					swipe_btn.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.issue_slidingDrawer_btn:
				// The handle toggles the drawer according to isAll.
				if (isAll) {
					outBottomAnimation();
				} else {
					inBottomAnimation();
				}
				break;
			case R.id.issue_slidingDrawer_close_btn:
				handler.sendEmptyMessage(802);
				break;
			case R.id.swipe_btn:
				if (isHead) {
					handler.sendEmptyMessage(801);
				} else {
					handler.sendEmptyMessage(802);
				}
				break;
			case R.id.title_textview_left:
				// Leaving asks for confirmation when photos exist. Either way, the shared list is
				// replaced with an empty one before finishing.
				if (BitmapArrayList.tempSelectBitmap != null && BitmapArrayList.tempSelectBitmap.size() > 0) {
					showNiftyDialog(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (releaseOk) {
								setResult(3001);
							}
							BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
							finish();
						}
					}, "确定放弃编辑过的图片吗？");
				} else {
					if (releaseOk) {
						setResult(3001);
					}
					BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
					finish();
				}
				break;
			case R.id.issue_right_imageview_pip:
				if (!BitmapArrayList.tempSelectBitmap.get(imageNumber).getIsLegal()) {
					toastShow("图片尺寸超出范围,请先裁剪~");
				} else {
					// Opens the picture-in-picture screen for the current photo with request 8003.
					Intent intent = new Intent(context, PipDetailActivity.class);
					intent.putExtra("imageNumber", imageNumber);
					startActivityForResult(intent, 8003);
				}
				break;
			case R.id.title_textview_right:
				// Publishing first scans all photos. The first one whose size is out of range
				// becomes current, and setImagesData sends the user to crop it. Only when every
				// photo passes does goAsyncTask build the upload data.
				for (int k = 0; k < BitmapArrayList.tempSelectBitmap.size(); k++) {
					if (!BitmapArrayList.tempSelectBitmap.get(k).getIsLegal()) {
						if (layoutBottomImage.getVisibility() == View.VISIBLE) {
							AnimUtil.outBottomAnimation(layoutBottomImage, toolExit);
						} else if (lsq_filter_bar.getVisibility() == View.VISIBLE) {
							AnimUtil.outBottomAnimation(lsq_filter_bar, toolExit);
						}
						inBottomTabAnimation();
						imageNumber = k;
						setImagesData();
						return;
					}
				}
				new goAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Kept parallel to filterString, to the check marks in selectList and to the filters list.
	 * Index i is the same filter in each, and 0 is the unfiltered original.
	 */
	private int[] images = { R.drawable.filter_normal, R.drawable.filter_valencia, R.drawable.filter_hefe, R.drawable.filter_early_bird, R.drawable.filter_in1977, R.drawable.filter_amaro, R.drawable.filter_xproii, R.drawable.filter_sepia, R.drawable.filter_sutro, R.drawable.filter_hudson, R.drawable.filter_lomofi, R.drawable.filter_toaster, R.drawable.filter_brannan, R.drawable.filter_inkwell, R.drawable.filter_nashville, R.drawable.filter_rise };
	private int[] filterString = { R.string.text_filter_normal, R.string.text_filter_valencia, R.string.text_filter_hefe, R.string.text_filter_early_bird, R.string.text_filter_in1977, R.string.text_filter_amaro, R.string.text_filter_xproii, R.string.text_filter_sepia, R.string.text_filter_sutro, R.string.text_filter_hudson, R.string.text_filter_lomofi, R.string.text_filter_toaster, R.string.text_filter_brannan, R.string.text_filter_inkwell, R.string.text_filter_nashville, R.string.text_filter_rise };
	private List<ImageView> selectList = new ArrayList<ImageView>();
	/**
	 * Filled by initFiltersData; setSwitchPosition reads it for positions above 0.
	 */
	private GPUImageFilterTools.FilterList filters = new GPUImageFilterTools.FilterList();

	HorizontalScrollView lsq_filter_bar;
	private LinearLayout images_layout;

	/**
	 * 滤镜栏初始化
	 */
	private void initfitbar() {
		// Inflates one cell for each entry of images. Each cell's click handler carries its index,
		// and its check mark goes into selectList at the same index. The first cell (the original)
		// starts checked.
		lsq_filter_bar = (HorizontalScrollView) findViewById(R.id.lsq_filter_bar);
		images_layout = (LinearLayout) findViewById(R.id.images_layout);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		images_layout.removeAllViews();
		for (int i = 0; i < images.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_image, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.image_iv);
			TextView textView = (TextView) view.findViewById(R.id.image_tv);
			ImageView selectIV = (ImageView) view.findViewById(R.id.filter_select);
			selectList.add(selectIV);
			imageview.setImageDrawable(getResources().getDrawable(images[i]));
			textView.setText(getResources().getString(filterString[i]));
			view.setOnClickListener(new ImageItemClick(i));
			images_layout.addView(view);
		}
		selectList.get(0).setVisibility(View.VISIBLE);
	}

	/**
	 * 设置当前图片滤镜
	 * 
	 * @param clickPostion
	 */
	private void setSwitchPosition(int clickPostion) {
		// Position 0 uses a plain GPUImageFilter; any other position looks up filters at the same
		// index. For example, 2 gives FilterType.I_HEFE, matching filter_hefe in images. Only the
		// chosen check mark stays visible, then a render is requested.
		if (clickPostion == 0) {
			switchFilterTo(new GPUImageFilter());
		} else {
			GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, filters.filters.get(clickPostion));
			switchFilterTo(filter);
		}
		for (int i = 0; i < selectList.size(); i++) {
			if (i == clickPostion) {
				selectList.get(i).setVisibility(View.VISIBLE);
			} else {
				selectList.get(i).setVisibility(View.INVISIBLE);
			}
		}
		contentImageView.requestRender();
	}

	/**
	 * 切换滤镜
	 * 
	 * @param filter
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		// Installs the filter only when none is set yet or its class differs from the current one.
		// A filter of the same class therefore keeps the existing instance, and the adjuster is
		// rebuilt only on a change.
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			contentImageView.setFilter(mFilter);
			mFilterAdjuster = new FilterAdjuster(mFilter);
		}
	}

	/**
	 * 系统内部滤镜数据信息
	 */
	private void initFiltersData() {
		// Valencia is added twice so that index i here matches index i in images and filterString
		// (1 is Valencia, 2 is Hefe, and so on). Slot 0 is not read, because setSwitchPosition
		// handles position 0 without this list.
		filters.addFilter("Valencia", FilterType.I_VALENCIA);
		filters.addFilter("Valencia", FilterType.I_VALENCIA);
		filters.addFilter("Hefe", FilterType.I_HEFE);
		filters.addFilter("Earlybird", FilterType.I_EARLYBIRD);
		filters.addFilter("1977", FilterType.I_1977);
		filters.addFilter("Amaro", FilterType.I_AMARO);
		filters.addFilter("Xproll", FilterType.I_XPROII);
		filters.addFilter("Sepia", FilterType.SEPIA);
		filters.addFilter("sutro", FilterType.I_SUTRO);
		filters.addFilter("Hudson", FilterType.I_HUDSON);
		filters.addFilter("Lomo", FilterType.I_LOMO);
		filters.addFilter("Toaster", FilterType.I_TOASTER);
		filters.addFilter("Brannan", FilterType.I_BRANNAN);
		filters.addFilter("Inkwell", FilterType.I_INKWELL);
		filters.addFilter("Nashville", FilterType.I_NASHVILLE);
		filters.addFilter("Rise", FilterType.I_RISE);
	}

	/**
	 * 获取贴纸分类列表
	 * 
	 * @param result
	 */
	private void getPasterTypeList(String result) {
		// The request is sent only while editPicThemeAdapterImage is null. setThemeList creates
		// the adapter on success, so later calls do nothing. On returnCode 0 the result array
		// replaces pasterTypeBeansImage; 1 shows the server message and 2 the token dialog.
		// getInfo runs after every successful response, whatever the code.
		if (editPicThemeAdapterImage == null) {
			GetPasterTypeListBean getPasterTypeListBean = new GetPasterTypeListBean();
			getPasterTypeListBean.setUserId(ComUtilities.getLoginConfig(this).getUserId());
			getPasterTypeListBean.setToken(ComUtilities.getLoginConfig(this).getToken());
			getPasterTypeListBean.setType(result);
			GetPasterTypeDetailListAction getPasterTypeListAction = new GetPasterTypeDetailListAction(getPasterTypeListBean, ComUtilities.getLoginConfig(this).getUserId(), ComUtilities.getLoginConfig(this).getToken());
			getPasterTypeListAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object object) {
					switch (state) {
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								Gson gson = new Gson();
								pasterTypeBeansImage = new ArrayList<PasterTypeBean>();
								pasterTypeBeansImage.addAll((List<PasterTypeBean>) gson.fromJson(jsonObject.getJSONObject("generalResult").getJSONArray("result").toString(), new TypeToken<List<PasterTypeBean>>() {
								}.getType()));
								setThemeList();
								break;
							case 1:
								showError(jsonObject.getJSONObject("generalResult").getString("message"));
								break;
							case 2:
								tokenErrorDialog();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getInfo();
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						// A network failure hides the progress and shows an error. The adapter
						// stays null, so the next sticker tap sends the request again.
						handler.sendEmptyMessage(1);
						showError(getString(R.string.network_error));
						break;
					default:
						handler.sendEmptyMessage(1);
						break;
					}
				}
			});
			getPasterTypeListAction.sendJsonPost();
		}
	}

	/**
	 * 加载主题
	 */
	private void setThemeList() {
		// The adapter also listens to scrolling and holds the handler, through which sticker taps
		// come back as message 999.
		editPicThemeAdapterImage = new EditPicThemeAdapter(this, pasterTypeBeansImage, handler);
		issueListViewViewContentImage.setAdapter(editPicThemeAdapterImage);
		issueListViewViewContentImage.setOnScrollListener(editPicThemeAdapterImage);
		AnimUtil.animate(issueListViewViewContentImage, 500);
	}

	/**
	 * 处理选中的贴纸
	 * 
	 * @param position1
	 * @param position2
	 */
	private void tagsDisPose(final int position1, final int position2) {
		// Downloads the chosen sticker's bitmap on a new thread, because loading from a URL cannot
		// run on the main thread. The URL is the arg2 value of the stored system config plus the
		// sticker's image path. Text stickers (type "2") take the image from their text detail and
		// also set textId and vPasterTextDetail. The result goes to message 3102 with the paster
		// detail id. On an exception, no sticker is added.
		pasterTypePosition = position1;
		new Thread() {
			public void run() {
				super.run();
				try {
					Gson gson = new Gson();
					webImagePasterBeans = gson.fromJson(getIntent().getStringExtra("webImagePasterBeans"), new TypeToken<List<WebImagePasterBean>>() {
					}.getType());
					String imgUrl = gson.fromJson(ComUtilities.getLoginConfig(EditMoodActivity2.this).getSystemConfigBean(), SystemConfigBean.class).getArg2();
					if (pasterTypeBeansImage.get(pasterTypePosition).getType().equals("2")) {
						bitmapStickers = BitmapUtil.loadImageFromUrl(imgUrl + pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getPasterTextDetail().getImage());
						textId = pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getId();
						vPasterTextDetail = pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getPasterTextDetail();
						Message msg = new Message();
						msg.what = 3102;
						msg.obj = pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getId();
						handler.sendMessage(msg);
					} else {
						bitmapStickers = BitmapUtil.loadImageFromUrl(imgUrl + pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getImage());
						Message msg = new Message();
						msg.what = 3102;
						msg.obj = pasterTypeBeansImage.get(pasterTypePosition).getPasterDetaillist().get(position2).getId();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		// The drawer collapses right away if it is expanded, without waiting for the download.
		if (isAll) {
			outBottomAnimation();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Dispatches on resultCode, not requestCode. 7 appends picked photos, and 8 refreshes the
		// gallery and canvas after a crop. 3001 clears the list and passes 3000 up before
		// finishing. 3004 forwards the chosen brand's extras to message 3004, and 3103 forwards
		// the edited text to message 77.
		switch (resultCode) {
		case 7:// 多选照片完成
			new setBitmapsAsyncTask(data).execute();

			break;
		case 8:// 裁剪完成
			vAddGalleryAdapter.notifyDataSetChanged();
			setImagesData();
			break;
		case 3001:
			BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
			setResult(3000);
			finish();
			break;
		case 3004:
			Bundle add = data.getExtras();// 得到新Activity 关闭后返回的数据
			Message vMessage1 = new Message();
			vMessage1.what = 3004;
			vMessage1.setData(add);
			handler.sendMessage(vMessage1);
			break;
		case 3103:
			String strr = data.getExtras().getString("result");// 得到新Activity 关闭后返回的数据
			Message vMessage = new Message();
			vMessage.what = 77;
			vMessage.obj = strr;
			handler.sendMessage(vMessage);
			break;
		}
	}

	/**
	 * Shows a full-screen dialog whose two choices scale in 50 ms and 150 ms after it opens.
	 * Tapping the backdrop plays the scale-outs in reverse order and dismisses after 500 ms, so
	 * the animations can finish. The first choice opens the mood dialog; the second opens the
	 * brand list with request 3004.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	private void labeDispse() {
		MobclickAgent.onEvent(EditMoodActivity2.this, "209_takephoto_tag");

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.view_labe_all);
		window.setLayout(MamiApplication.getDisplayMetrics().widthPixels, MamiApplication.getDisplayMetrics().heightPixels);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.layout);
		final ImageView labeAllAct_image1 = (ImageView) window.findViewById(R.id.labeAllAct_image1);
		final ImageView labeAllAct_image2 = (ImageView) window.findViewById(R.id.labeAllAct_image2);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new ScaleInAnimation(labeAllAct_image1).animate();
			}
		}, 50);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new ScaleInAnimation(labeAllAct_image2).animate();
			}
		}, 150);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						new ScaleOutAnimation(labeAllAct_image2).animate();
					}
				}, 50);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						new ScaleOutAnimation(labeAllAct_image1).animate();
					}
				}, 150);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dlg.dismiss();
					}
				}, 500);
			}
		});
		labeAllAct_image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(EditMoodActivity2.this, "pic_edit_xinqing_evt");
				xinQingDialog();
				dlg.dismiss();
			}
		});
		labeAllAct_image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(EditMoodActivity2.this, "pic_edit_pinpai_evt");
				startActivityForResult(new Intent(EditMoodActivity2.this, BrandTypeDetailListActivity.class), 3004);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				dlg.dismiss();
			}
		});
	}

	public void xinQingDialog() {
		try {
			// A dialog that is still showing is dismissed before getInstance is called again. On
			// the button, a non-empty mood text is sent with the chosen expression as message
			// 3303; empty text only closes the dialog.
			if (niftyDialog3 != null && niftyDialog3.isShowing()) {
				niftyDialog3.dismiss();
			}
			niftyDialog3 = NiftyDialogBuilder3.getInstance(this);
			Effectstype effect = Effectstype.Fadein;
			niftyDialog3.isCancelableOnTouchOutside(true).withDuration(200).withEffect(effect).setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String xq = niftyDialog3.getXingQing();
					if (StringUtil.notEmpty(xq)) {
						Bundle add = new Bundle();
						Message vMessage1 = new Message();
						vMessage1.what = 3303;
						add.putString("mood", xq);
						add.putInt("expression", niftyDialog3.getExpression());
						vMessage1.setData(add);
						handler.sendMessage(vMessage1);
					}
					niftyDialog3.dismiss();
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back (first press, not auto-repeat) follows the same leave path as the title's left
		// button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (BitmapArrayList.tempSelectBitmap != null && BitmapArrayList.tempSelectBitmap.size() > 0) {
				showNiftyDialog(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (releaseOk) {
							setResult(3001);
						}
						BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
						finish();
					}
				}, "确定放弃编辑过的图片吗？");
			} else {
				if (releaseOk) {
					setResult(3001);
				}
				BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
				finish();
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the drawer handle go to the gesture detector so flings are recognised; its
		// return value is passed back.
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Horizontal flings are checked first and ignored, so a diagonal fling that moves more
		// than 50 px sideways never moves the drawer. An upward fling expands a collapsed drawer,
		// and a downward one collapses an expanded drawer. Example: start y 800 and end y 700 give
		// 100 > 50, an upward fling.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 向左手势，不处理
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 向右手势，不处理
		} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向上手势
			if (!isAll) {
				inBottomAnimation();
			}
		} else if (e1.getY() - e2.getY() < -FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向下手势
			if (isAll) {
				outBottomAnimation();
			}
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 滤镜点击
	 */
	public class ImageItemClick implements OnClickListener {
		int clickPostion;

		public ImageItemClick(int postion) {
			clickPostion = postion;
		}

		/**
		 * Applies the filter, then stores the result of contentImageView.capture() as the photo's
		 * filter bitmap, along with the filter name and position. goAsyncTask prefers this bitmap,
		 * and setImagesData applies the position again when the photo is shown later.
		 */
		public void onClick(View v) {
			setSwitchPosition(clickPostion);
			BitmapArrayList.tempSelectBitmap.get(imageNumber).setFilterBitmap(contentImageView.capture());
			BitmapArrayList.tempSelectBitmap.get(imageNumber).setFilterId(getResources().getString(filterString[clickPostion]));
			BitmapArrayList.tempSelectBitmap.get(imageNumber).setFilterPosition(clickPostion);
		}
	}

	class contentImageOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		}

	}

	/**
	 * Saves the camera bitmap held by SimpleCameraFragment to disk and adds it to the shared list
	 * as a new ImageItem.
	 */
	class saveAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgress("正在处理");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			LogUtil.e("Time03", System.currentTimeMillis() + "");
			// The file path is the camera folder plus the current time in whole seconds; for
			// example, 12345678 ms gives a name ending in 12345.
			String file = FileUtil.fileCamera;
			File destDir = new File(file);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			LogUtil.e("Time1", System.currentTimeMillis() + "");
			Long tsLong = System.currentTimeMillis() / 1000;
			String ts = file + tsLong.toString();
			Boolean vBoolean = BitmapHelper.saveBitmap(new File(ts), SimpleCameraFragment.getvBitmap(), 0);// 存储照片
			// A failed write returns null, so onPostExecute only hides the progress.
			if (!vBoolean) {
				return null;// 如果存储照片失败，则返回null
			} else {
				// A new camera session replaces the list; otherwise the shot is appended to the
				// existing photos. The displayed bitmap is passed through BitmapHelper.imageCorp,
				// while the full bitmap goes to disk.
				if (SimpleCameraFragment.getIsNew()) {
					BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
				}
				LogUtil.e("Time2", System.currentTimeMillis() + "");
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(ts);
				takePhoto.setBitmap(BitmapHelper.imageCorp(SimpleCameraFragment.getvBitmap(), 1.0f));
				takePhoto.setFilterName(vAStringName);
				takePhoto.setFilterId(vAString);
				BitmapArrayList.tempSelectBitmap.add(takePhoto);
				LogUtil.e("Time3", System.currentTimeMillis() + "");
				// Returns the caller's parameter: "0" from onCreate, "1" from onResume.
				return params[0].toString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "1" makes the new shot current and clears isCamera, so the next onResume does
			// not save it again.
			if ("1".equals(result)) {
				imageNumber = BitmapArrayList.tempSelectBitmap.size() - 1;
				setImagesData();
				BitmapArrayList.isCamera = false;
			}
			dismissProgress();
		}

	}

	class setBitmapsAsyncTask extends AsyncTask<String, Integer, String> {
		Intent data;

		public setBitmapsAsyncTask(Intent data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			showProgress("正在处理");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// imageNumber is set to the old list size so the first appended photo becomes
				// current; for example, 2 existing plus 3 picked makes index 2 current. Each
				// item's number is the list size plus one when it is built, so these get 3, 4 and
				// 5. An exception stops the loop, but photos added so far remain.
				imageNumber = BitmapArrayList.tempSelectBitmap.size();
				@SuppressWarnings("unchecked")
				List<PhotoInfo> vPhotoInfo = (List<PhotoInfo>) data.getSerializableExtra("photoNames");
				for (int i = 0; i < vPhotoInfo.size(); i++) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(vPhotoInfo.get(i).getPath_absolute());
					takePhoto.setImageNumber(BitmapArrayList.tempSelectBitmap.size() + 1);
					takePhoto.setFilterName(vAStringName);
					takePhoto.setFilterId(vAString);
					takePhoto.setBitmap(BitmapHelper.getBitmap(new File(vPhotoInfo.get(i).getPath_absolute())));
					BitmapArrayList.tempSelectBitmap.add(takePhoto);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Always rebuilds the canvas, also after a failure.
			dismissProgress();
			setImagesData();
		}
	}

	class setFirstBitmapsAsyncTask extends AsyncTask<String, Integer, String> {
		Intent data;

		public setFirstBitmapsAsyncTask(Intent data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			showProgress("正在处理");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// With a photoNames list, the shared list is replaced and filled in order, numbered
			// from 0. Without one, the existing entries are kept, such as the camera shot saved in
			// onCreate. A null intent yields "2".
			String result = "1";
			try {
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<PhotoInfo> vPhotoInfo = (List<PhotoInfo>) data.getSerializableExtra("photoNames");
					if (vPhotoInfo != null) {
						if (BitmapArrayList.tempSelectBitmap != null) {
							BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
						}
						for (int i = 0; i < vPhotoInfo.size(); i++) {
							ImageItem takePhoto = new ImageItem();
							takePhoto.setImagePath(vPhotoInfo.get(i).getPath_absolute());
							takePhoto.setImageNumber(i);
							takePhoto.setFilterName(vAStringName);
							takePhoto.setFilterId(vAString);
							takePhoto.setBitmap(BitmapHelper.getBitmap(new File(vPhotoInfo.get(i).getPath_absolute())));
							BitmapArrayList.tempSelectBitmap.add(takePhoto);
						}
					}
				} else {
					result = "2";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Result "1" keeps imageNumber (0 at start); any other result makes the last photo
			// current. setImagesData then shows it, or finishes the screen if the list is empty.
			if (BitmapArrayList.tempSelectBitmap.size() != 0) {
				if (!result.equals("1")) {
					imageNumber = BitmapArrayList.tempSelectBitmap.size() - 1;
				}
			}

			setImagesData();
			dismissProgress();
		}
	}

	class goAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgress("正在处理");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The application-wide list is created or cleared before each run, so it holds
				// only this publish's photos. onPostExecute checks it before opening the release
				// screen.
				if (mamiApplication.vWebMultiUserImageBeans == null) {
					mamiApplication.vWebMultiUserImageBeans = new ArrayList<ImgWebMultiUserImageBean>();
				} else {
					mamiApplication.vWebMultiUserImageBeans.clear();
				}
				for (int i = 0; i < BitmapArrayList.tempSelectBitmap.size(); i++) {
					ImgWebMultiUserImageBean vImgWebMultiUserImageBean = new ImgWebMultiUserImageBean();
					WebMultiUserImageBean vWebMultiUserImageBean = new WebMultiUserImageBean();
					// Layers are merged in order: the filtered image (or the original when no
					// filter was applied), then the watermark, then image stickers, giving
					// newBitmap. shouwBitmap adds brand and mood tags on top, and both are stored.
					Bitmap bitmapDispose = BitmapArrayList.tempSelectBitmap.get(i).getFilterBitmap();
					if (bitmapDispose == null) {
						bitmapDispose = BitmapArrayList.tempSelectBitmap.get(i).getBitmap();
					}
					Bitmap vvB = BitmapUtil.createBitmap(bitmapDispose, BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointTextView2());
					Bitmap newBitmap = BitmapUtil.createBitmap(vvB, BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointImageView());
					Bitmap shouwBitmap = BitmapUtil.createBitmap1(newBitmap, BitmapArrayList.tempSelectBitmap.get(i).getMyTvS(), BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS());// 添加表情和标签

					vImgWebMultiUserImageBean.setBitmapShow(shouwBitmap);
					vImgWebMultiUserImageBean.setBitmap(newBitmap);

					vWebMultiUserImageBean.setFilterType(BitmapArrayList.tempSelectBitmap.get(i).getFilterId());// 图片高级滤镜类型

					// 上传普通贴纸和单点文字
					List<WebImagePasterBean> vWebImagePasterBeans = new ArrayList<WebImagePasterBean>();
					// Only visible stickers are sent, each by its paster detail id. A watermark
					// adds one more entry with the photo's text sticker id.
					for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointImageView().size(); j++) {
						if (BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointImageView().get(j).getVisibility() == View.VISIBLE) {
							WebImagePasterBean vWebImagePasterBean = new WebImagePasterBean();
							vWebImagePasterBean.setPasterDetailId(BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointImageView().get(j).getPasterDetailId());
							vWebImagePasterBeans.add(vWebImagePasterBean);
						}
					}
					if (BitmapArrayList.tempSelectBitmap.get(i).getMySinglePointTextView2() != null) {
						WebImagePasterBean vWebImagePasterBean = new WebImagePasterBean();
						vWebImagePasterBean.setPasterDetailId(BitmapArrayList.tempSelectBitmap.get(i).getTextViewNumber());
						vWebImagePasterBeans.add(vWebImagePasterBean);
					}
					vWebMultiUserImageBean.setWebImagePaster(vWebImagePasterBeans);
					// 上传品牌标签
					List<ImageBrandBean> imageBrandBeans = new ArrayList<ImageBrandBean>();
					for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().size(); j++) {
						if (BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).isShow()) {
							ImageBrandBean imageBrandBean = new ImageBrandBean();
							imageBrandBean.setBrandDetailId(BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).getBrandId());
							// Tag positions are sent as percentages of newBitmap. X is the left
							// edge for left-facing tags (location 1) or the right edge otherwise
							// (location 2), and Y is the top edge. Example: a left edge of 150 on
							// a 600 px wide bitmap gives percentX 25.0.
							if (BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).isLeft()) {
								imageBrandBean.setExpressionLocation(1);
								imageBrandBean.setPercentX(BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).getLeft() * 100.0F / newBitmap.getWidth());
							} else {
								imageBrandBean.setExpressionLocation(2);
								imageBrandBean.setPercentX(BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).getRight() * 100.0F / newBitmap.getWidth());
							}
							imageBrandBean.setPercentY(BitmapArrayList.tempSelectBitmap.get(i).getMyTvS().get(j).getTop() * 100.0F / newBitmap.getHeight());
							imageBrandBeans.add(imageBrandBean);
						}
					}
					List<WebImageMoodBean> webImageMoodBeans = new ArrayList<WebImageMoodBean>();
					// Mood tags follow the same position rules and also carry their text and
					// expression.
					for (int j = 0; j < BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().size(); j++) {
						if (BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).isShow()) {
							WebImageMoodBean imageBrandBean = new WebImageMoodBean();
							imageBrandBean.setMoodContent(BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).getText());
							imageBrandBean.setExpression(BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).getExpression());
							if (BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).isLeft()) {
								imageBrandBean.setExpressionLocation(1);
								imageBrandBean.setPercentX(BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).getLeft() * 100.0F / newBitmap.getWidth());
							} else {
								imageBrandBean.setExpressionLocation(2);
								imageBrandBean.setPercentX(BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).getRight() * 100.0F / newBitmap.getWidth());
							}
							imageBrandBean.setPercentY(BitmapArrayList.tempSelectBitmap.get(i).getMoodTvS().get(j).getTop() * 100.0F / newBitmap.getHeight());
							webImageMoodBeans.add(imageBrandBean);
						}
					}
					vWebMultiUserImageBean.setWebImageMood(webImageMoodBeans);
					vWebMultiUserImageBean.setWebImageBrand(imageBrandBeans);
					// 原图比例
					vWebMultiUserImageBean.setImageRatio((double) newBitmap.getWidth() / newBitmap.getHeight());
					vImgWebMultiUserImageBean.setWebMultiUserImageBean(vWebMultiUserImageBean);
					mamiApplication.vWebMultiUserImageBeans.add(vImgWebMultiUserImageBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress();
			// The release screen opens with request 3002 only if at least one photo was converted.
			if (mamiApplication.vWebMultiUserImageBeans.size() != 0) {
				Intent intent = new Intent(EditMoodActivity2.this, EditReleaseActivity.class);
				startActivityForResult(intent, 3002);
			} else {
				toastShow("失败,请重试!");
			}
		}
	}

}
