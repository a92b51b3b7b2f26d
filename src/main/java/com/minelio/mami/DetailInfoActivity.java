/*
 * Shows one user image post on a single screen. The header holds the picture, or a pager of
 * pictures, with brand and mood labels placed by percentages, the caption, praise avatars and the
 * follow icon; below it are the comment list and a footer strip of recommended posts. onCreate
 * first draws a HotUserImageBean passed in the intent through the setDef* methods. initdata then
 * fetches the post by imageId, and the set* methods redraw the same views from
 * userImageDetailBean. Praise, follow, comment, reply, delete and picture upload each send a
 * request whose HttpCallBack updates the shared fields and views. One Handler takes page changes,
 * timer ticks and messages from the adapters it is handed to.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easyandroidanimations.library.PuffInAnimation;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideInUnderneathAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.DelInfoCommentAdapter;
import com.minelio.adapter.DelInfoGvAdapter;
import com.minelio.adapter.DelInfoPiclistAdapter;
import com.minelio.adapter.ImagePraiseAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.ImageCommentBean;
import com.minelio.bean.ImagePraiseBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.UserImageDetailBean;
import com.minelio.bean.json.AddImageCommentBean;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.DeleteImageCommentBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.bean.json.ImageBrandBean;
import com.minelio.bean.json.ImageTagBean;
import com.minelio.bean.json.ShareImageBean;
import com.minelio.bean.json.WebImageMoodBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImageCommentAction;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.DeleteImageCommentAction;
import com.minelio.http.action.GetImageRecommendAction;
import com.minelio.http.action.GetQiniuTokenAction;
import com.minelio.http.action.GetUserImageDetailWithCommentBytimeAction;
import com.minelio.http.action.ShareImageAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.util.qiniu.Conf;
import com.minelio.util.qiniu.PutExtra;
import com.minelio.view.Hllistview.HListView;
import com.minelio.view.HorizontialListView;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftyDialogBuilder;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every clickable view wired in initview and OnRefreshListener for
 * the pull-to-refresh container. The fields hold the post currently shown, the comment list in
 * display order and the state of the comment input bar.
 */
public class DetailInfoActivity extends BaseActivity implements OnClickListener, OnRefreshListener {
	RelativeLayout activity_detail_info_l;
	private String TAG = "DetailInfoActivityTAG";
	/**
	 * Screen width in pixels, read when the activity is constructed and again in onResume. Every
	 * size in the header and footer is derived from it, and initview falls back to the display
	 * width when it is zero or less.
	 */
	@SuppressWarnings("deprecation")
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	private SwipeRefreshLayout swipeLayoutAsset;
	private RelativeLayout del_info_head_ll;
	private TextView del_info_head_motherdays;
	private TextView del_info_name;
	private ImageView del_info_head;
	private ImageView del_info_back;
	private TextView del_info_time;
	/**
	 * Carries view_detail_head as header and view_detail_bottom as footer, so list positions are
	 * one ahead of indexes into imageCommentListBytime.
	 */
	private ListView del_info_comment_list;
	private DelInfoCommentAdapter delInfoCommentAdapter;
	/**
	 * Built only for posts with more than one picture, in setDefImage or setImage, and notified
	 * when the selected picture changes.
	 */
	DelInfoPiclistAdapter delInfoPiclistAdapter;
	private HorizontialListView del_info_head_pic_list;
	private ImageView del_info_head_shuiying;
	private ImageView del_info_good_xin;
	private ImageView del_info_good_btn1;
	private ImageView del_info_good_btn11;
	private ImageView del_info_comment_btn1;
	private ImageView del_info_share_btn1;
	private ImageView del_info_attention_iv;
	private TextView del_info_content;
	private TextView del_info_detailLocation;
	private RelativeLayout del_info_body224;
	private ImageView del_info_file_btn;
	private ImageView del_info_camera_btn;
	private EditText del_info_comment_send_ev;
	private ImageView del_info_chatbar_more;
	private RelativeLayout del_info_body3;
	private HorizontialListView del_info_body_praise;
	private ImagePraiseAdapter imagePraiseAdapter;
	private TextView del_info_body_praise_num;
	private InputMethodManager imm;
	/**
	 * Comment kind sent by addImageComment: 2 adds replyUserId and replyCommentId to the request,
	 * 1 sends neither. A tap on another user's comment sets 2, and a successful text comment sets
	 * 1 again.
	 */
	private int type = 1;
	/**
	 * Reply target copied from the tapped comment; setNewComment also stores these values on the
	 * locally added reply.
	 */
	private String replyUserId;
	private String replyCommentId;
	private String replyCommentNickName = "";
	/**
	 * Starts as the isComments extra. While it is true the bar del_info_body222 is shown in place
	 * of del_info_body223, and setGvList uses it once to focus the input and open the keyboard.
	 */
	private boolean isCommontClick = false;
	/**
	 * True while the trimmed input is empty. It decides whether del_info_chatbar_more toggles the
	 * del_info_body224 panel or sends the comment, and which icon that button shows.
	 */
	private boolean noText = true;
	/**
	 * Set by the global layout listener from the height test; the del_info_chatbar_more click
	 * reads it to hide the keyboard instead of opening the panel.
	 */
	private boolean isKeyboardShow = false;
	DetailInfoViewPagerAdapter detailInfoViewPagerAdapter;
	/**
	 * Guards the entrance animations so they run once per activity, although setDefImage and
	 * setImage each schedule them.
	 */
	private boolean isFinished = false;
	/**
	 * Key that the upload response returns for a picture comment; it is then posted as a comment
	 * of media type 2.
	 */
	private String qiniuPicName = "";
	/**
	 * Set while an upload is running so a second doUpload call does not start another one.
	 */
	private boolean uploading = false;
	/**
	 * Local path of the picked picture, taken from the cropPhotoName extra.
	 */
	private String commentPic = "";
	/**
	 * Upload token, cached after the first request. It is fetched after the recommendations load,
	 * or on demand when a picture is ready to upload.
	 */
	private String qiniuToken = "";
	ViewPager vPager;
	/**
	 * List header and footer, inflated in initview; most header views are looked up inside
	 * view_detail_head and not in the activity layout.
	 */
	private View view_detail_head;
	private View view_detail_bottom;
	/**
	 * Prefix joined with an image name and the image size suffix to form every picture URL; read
	 * from getArg2 of the system config stored in the login config.
	 */
	private String imgUrl;
	/**
	 * Loaded over the picture and fetched again as a bitmap when the share image is built.
	 */
	private String watermarkUrl;
	/**
	 * Frame that holds both the pager and the single-picture view; it is sized together with
	 * vPager_imageView.
	 */
	private RelativeLayout vPager_layout;
	ImageView vPager_imageView;
	/**
	 * Three overlay layers for brand labels, mood labels and the watermark; they share one
	 * LayoutParams object and so always have the same size.
	 */
	private RelativeLayout del_info_head_brand_rl;
	private RelativeLayout del_info_head_mood_rl;
	private RelativeLayout del_info_head_shuiying_rl;
	/**
	 * Index of the picture on show. initdata resets it to 0, and it is used when the viewer is
	 * opened and when the share bitmap is built.
	 */
	private int imagePosition = 0;
	/**
	 * Post data passed in by the caller and drawn before the network detail arrives. It may be
	 * null, in which case only the fetched detail is shown.
	 */
	HotUserImageBean hotUserImageBean;
	private LinearLayout del_info_body222;
	private RelativeLayout del_info_body223;
	private HListView del_info_gv;
	private DelInfoGvAdapter delInfoGvAdapter;
	/**
	 * Comments in display order, the reverse of the server's list. New comments are appended at
	 * the end, and positions from the handler and the list listeners index into it.
	 */
	private List<ImageCommentBean> imageCommentListBytime = new ArrayList<ImageCommentBean>();
	private boolean isComments;
	/**
	 * Post id sent with every request on this screen; it changes when the user steps to a
	 * neighbouring post.
	 */
	private String imageId;
	/**
	 * Drives the auto-scroll of the recommendation strip. It is created once in setGvList and
	 * cancelled in onDestroy.
	 */
	private Timer timer;
	private MamiApplication mamiApplication;
	/**
	 * Recommended posts for the footer strip; it is replaced in place on each load so the adapter
	 * keeps the same list object.
	 */
	private List<HotUserImageBean> hotUserImageBeans = new ArrayList<HotUserImageBean>();
	/**
	 * Target item for the next auto-scroll of del_info_gv, advanced by task.
	 */
	private int index = 0;
	/**
	 * Detail fetched from the server. It stays null until the first successful fetch, and most
	 * click handlers do nothing while it is null.
	 */
	private UserImageDetailBean userImageDetailBean;
	/**
	 * True when the caller passed a non-empty List of posts; only then do edge swipes on the pager
	 * step to a neighbouring post.
	 */
	boolean canScoll = false;
	/**
	 * Posts the user can step through with swipes, as passed in the List extra; current is this
	 * post's index in it.
	 */
	List<HotUserImageBean> selfUserImageBeans = new ArrayList<HotUserImageBean>();
	int current = 0;
	/**
	 * Down and up coordinates of a touch on the single-picture view, compared to tell a swipe from
	 * a tap.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Set by a swipe on the single-picture view that loaded another post; it is cleared again at
	 * the end of the same touch-up.
	 */
	Boolean isMove = false;
	/**
	 * Each tick moves index forward by five while it is below del_info_gv's item count and
	 * otherwise wraps it to 0. It then sends message 2 so the scroll runs in handleMessage. With
	 * 10 items the scroll targets run 5, 10, 0, 5 and so on.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 2;
			if (index < del_info_gv.getCount()) {
				index += 5;
			} else {
				index = 0;
			}
			handler.sendMessage(message);
		}
	};

	/**
	 * Created with the activity on the main thread, so every case runs there. It is also passed to
	 * DelInfoCommentAdapter and DetailInfoViewPagerAdapter. Each case reads its position from the
	 * message bundle, which gives 0 when none was set.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			final int position = b.getInt("position");
			Intent intento;
			switch (msg.what) {
			// Opens DragImageActivity with all pictures of the fetched post as JSON, the size
			// suffix and the picture to start at. The message is ignored until userImageDetailBean
			// has arrived.
			case 97:
				Intent intentDr;
				if (userImageDetailBean != null) {
					Gson vGson = new Gson();
					intentDr = new Intent(context, DragImageActivity.class);
					intentDr.putExtra("imageUrls", vGson.toJson(userImageDetailBean.getWebMultiUserImageList()));
					intentDr.putExtra("ImageSize", userImageDetailBean.getNewImageSize());
					intentDr.putExtra("imagePosition", position);
					startActivity(intentDr);
					overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
				}
				break;
			// Sent by onPageSelected. It records the page, redraws the overlays for that picture
			// and marks only that thumbnail as selected. The fetched detail takes priority over
			// the passed-in bean.
			case 9:
				imagePosition = b.getInt("position");
				if (userImageDetailBean != null) {
					setPicImage(b.getInt("position"));
					for (int i = 0; i < userImageDetailBean.getWebMultiUserImageList().size(); i++) {
						if (b.getInt("position") == i) {
							userImageDetailBean.getWebMultiUserImageList().get(i).setSelect(true);
						} else {
							userImageDetailBean.getWebMultiUserImageList().get(i).setSelect(false);
						}
					}
				} else if (hotUserImageBean != null) {
					setDefPicImage(imagePosition);
					for (int i = 0; i < hotUserImageBean.getWebMultiUserImageList().size(); i++) {
						if (imagePosition == i) {
							hotUserImageBean.getWebMultiUserImageList().get(i).setSelect(true);
						} else {
							hotUserImageBean.getWebMultiUserImageList().get(i).setSelect(false);
						}
					}
				}
				// The pager, and so this message, appears only for posts with several pictures,
				// which is also when the thumbnail adapter is built.
				delInfoPiclistAdapter.notifyDataSetChanged();
				break;
			// Opens the profile of the author of the comment at position.
			case 7005:
				MobclickAgent.onEvent(context, "209_detail_comment_avatar");
				intento = new Intent(context, OtherUserInfoActivity.class);
				intento.putExtra("otherId",
						String.valueOf(imageCommentListBytime.get(position).getUserLoginId()));
				LogUtil.i(TAG, String.valueOf(position));
				LogUtil.i(TAG, String.valueOf(imageCommentListBytime.get(position).getUserLoginId()));
				startActivity(intento);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			// Asks for confirmation. After a one-second delay it sends the delete for the comment
			// at position. The dialog closes at once, while the progress stays up until the
			// delayed run has sent the request.
			case 7004:
				OnClickListener delete = new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showProgress("正在删除");
						new Handler().postDelayed(new Runnable() {
							public void run() {
								deleteImageComment(imageCommentListBytime.get(position).getId(), position);
								dismissProgress();
							}
						}, 1000);
						dissmissdialogBuilder();
					}
				};
				showNiftyDialog(delete, "是否确定删除评论？");
				break;
			// Wraps the single comment picture in a one-element list so DragImageActivity receives
			// it in the same imageUrls JSON format as post pictures.
			case 7008:
				final Gson gson = new Gson();
				final Intent i = new Intent(context, DragImageActivity.class);
				List<WebMultiUserImageBean> s = new ArrayList<WebMultiUserImageBean>();
				WebMultiUserImageBean ss = new WebMultiUserImageBean();
				ss.setImage(imageCommentListBytime.get(position).getCommentImage());
				s.add(ss);
				i.putExtra("imageUrls", gson.toJson(s));
				startActivity(i);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			// Timer tick: index 0 brings the strip back to its first item through
			// smoothScrollToPositionFromLeft, and any other index scrolls to that item.
			case 2: {
				if (index == 0) {
					del_info_gv.smoothScrollToPositionFromLeft(index, 10, 1);
				} else {
					del_info_gv.smoothScrollToPosition(index);
				}
			}
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_info);
		// The application object later receives the share bitmap built by goAsyncTask.
		mamiApplication = (MamiApplication) getApplicationContext();
		imageId = getIntent().getStringExtra("imageId");
		isComments = getIntent().getBooleanExtra("isComments", false);
		// Opening with isComments set shows the comment bar at once and, once the recommendations
		// have loaded, focuses the input.
		isCommontClick = isComments;
		Gson gson = new Gson();
		// Both values are parsed from the same system config JSON held in the login config.
		imgUrl = gson
				.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		watermarkUrl = gson.fromJson(ComUtilities.getLoginConfig(DetailInfoActivity.this).getSystemConfigBean(),
				SystemConfigBean.class).getWatermarkUrl();
		// Optional. When present, deftDataView draws the page from it before any request returns.
		hotUserImageBean = (HotUserImageBean) getIntent().getSerializableExtra("hotUserImageBean");
		selfUserImageBeans = (List<HotUserImageBean>) getIntent().getSerializableExtra(
				"List");
		current = getIntent().getIntExtra(
				"current", 0);
		// Edge swipes to neighbouring posts are enabled only for a non-empty list.
		if (selfUserImageBeans != null && selfUserImageBeans.size() > 0) {
			canScoll = true;
		} else {
			canScoll = false;
		}
		// Order matters: initview finds the views and sets the sizes that deftDataView fills, and
		// initdata starts the fetch whose result redraws the same views.
		initview();
		deftDataView();
		initdata();

	}

	/**
	 * Sizes the single-picture view and frame to the picture's aspect ratio, or to a 12:10 frame
	 * for several pictures, then draws the passed-in post and its comments. With width 1080, one
	 * picture of ratio 0.75 gives a height of 1440 and several pictures give 1296. Does nothing
	 * when no bean was passed.
	 */
	private void deftDataView() {
		if (hotUserImageBean != null) {
			if (hotUserImageBean.getWebMultiUserImageList() != null
					&& hotUserImageBean.getWebMultiUserImageList().size() == 1) {
				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vPager_imageView
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = (int) (width / hotUserImageBean.getWebMultiUserImageList().get(0)
						.getNewImageRatio());
				vPager_imageView.setLayoutParams(layoutParams);
				vPager_layout.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vPager_imageView
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = width * 12 / 10;
				vPager_imageView.setLayoutParams(layoutParams);
				vPager_layout.setLayoutParams(layoutParams);
			}
			// Cleared so that setDefCommentList attaches a fresh adapter.
			delInfoCommentAdapter = null;
			setDefImage();
			setDefCommentList();
		}
	}

	/**
	 * Copies the passed-in comments in reverse order into imageCommentListBytime and attaches a
	 * new adapter, which also receives the handler and the viewer's user id.
	 */
	private void setDefCommentList() {
		del_info_comment_list.setVisibility(View.VISIBLE);
		imageCommentListBytime.clear();
		for (int i = hotUserImageBean.getImageCommentListBytime().size() - 1; i >= 0; i--) {
			imageCommentListBytime.add(hotUserImageBean.getImageCommentListBytime().get(i));
		}

		delInfoCommentAdapter = new DelInfoCommentAdapter(this, imageCommentListBytime, handler, ComUtilities
				.getLoginConfig(context).getUserId());
		del_info_comment_list.setAdapter(delInfoCommentAdapter);

	}

	private void setDefImage() {
		if (StringUtil.notEmpty(hotUserImageBean.getMotherDays())) {
			del_info_head_motherdays.setText(hotUserImageBean.getMotherDays());
			del_info_head_motherdays.setVisibility(View.VISIBLE);
		} else {
			del_info_head_motherdays.setVisibility(View.GONE);
		}
		del_info_name.setText(hotUserImageBean.getNickname());
		// Caption rules: with a web activity, its title becomes a clickable lead-in followed by
		// the comment. Otherwise the first tag, written as #name#, leads the comment. A comment
		// without tags is set as plain text, and tags without a comment show the tag alone. With
		// none of these the previous text stays.
		if (StringUtil.notEmpty(hotUserImageBean.getWebActivity()) && hotUserImageBean.getWebActivity() != null) {
			if (StringUtil.notEmpty(hotUserImageBean.getComment())) {
				del_info_content.setText(addClickablePart1(hotUserImageBean.getWebActivity().getTitle(),
						hotUserImageBean.getComment()), BufferType.SPANNABLE);
			} else {
				del_info_content.setText(addClickablePart1(hotUserImageBean.getWebActivity().getTitle(), ""),
						BufferType.SPANNABLE);
			}

		} else if (StringUtil.notEmpty(hotUserImageBean.getComment())) {

			if (hotUserImageBean.getImageTagList() != null && hotUserImageBean.getImageTagList().size() > 0) {
				del_info_content.setText(addClickablePart("#" + hotUserImageBean.getImageTagList().get(0).getTagName()
						+ "#", hotUserImageBean.getComment()), BufferType.SPANNABLE);
			} else {
				del_info_content.setText(hotUserImageBean.getComment());
			}

		} else if (hotUserImageBean.getImageTagList() != null && hotUserImageBean.getImageTagList().size() > 0) {
			del_info_content.setText(addClickablePart("#" + hotUserImageBean.getImageTagList().get(0).getTagName()
					+ "#", ""), BufferType.SPANNABLE);
		}

		// INVISIBLE rather than GONE keeps the row's space when there is no location.
		if (StringUtil.notEmpty(hotUserImageBean.getDetailLocation())) {
			del_info_detailLocation.setVisibility(View.VISIBLE);
			del_info_detailLocation.setText(hotUserImageBean.getDetailLocation());
		} else {
			del_info_detailLocation.setVisibility(View.INVISIBLE);
		}

		del_info_time.setText(DateUtil.long2date(hotUserImageBean.getCreateTime()));
		// Drawing always starts on the first picture, matching the thumbnail marked below.
		setDefPicImage(0);
		if (hotUserImageBean.getWebMultiUserImageList() != null
				&& hotUserImageBean.getWebMultiUserImageList().size() > 1) {
			ViewGroup.LayoutParams layoutParams = del_info_head_pic_list.getLayoutParams();
			// The thumbnail strip is a fifth of the width high, 216 pixels at width 1080; the
			// first thumbnail is marked selected to match page 0.
			layoutParams.height = width * 16 / 80;
			del_info_head_pic_list.setLayoutParams(layoutParams);
			hotUserImageBean.getWebMultiUserImageList().get(0).setSelect(true);
			delInfoPiclistAdapter = new DelInfoPiclistAdapter(this, hotUserImageBean.getWebMultiUserImageList(),
					width, hotUserImageBean.getNewImageSize());
			del_info_head_pic_list.setAdapter(delInfoPiclistAdapter);
		} else {
			del_info_head_pic_list.setVisibility(View.GONE);
		}
		// Without an avatar URL the default head drawable is loaded, so the view never keeps a
		// previous post's avatar.
		if (StringUtil.notEmpty(hotUserImageBean.getAdvatarUrl())) {
			Picasso.with(context).load(hotUserImageBean.getAdvatarUrl())
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(del_info_head);
		} else {
			Picasso.with(context).load(R.drawable.def_head)
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(del_info_head);
		}
		// Runs 50 ms later. isFinished limits the entrance animations to one run, whichever of
		// setDefImage and setImage gets here first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinished) {
					isFinished = true;
					new ScaleInAnimation(del_info_content).animate();
					new PuffInAnimation(vPager_layout).setDuration(200).animate();
					new ScaleInAnimation(del_info_head_pic_list).animate();
					new SlideInAnimation(del_info_head_pic_list).setDirection(1).animate();
					new ScaleInAnimation(del_info_head_ll).animate();
					new SlideInUnderneathAnimation(findViewById(R.id.del_info_body22)).setDirection(4).animate();
				}
			}
		}, 50);
		// Follow icon state comes from the passed-in bean until the detail replaces it.
		setDefAttentionType();

	}

	/**
	 * Hides the follow icon on the viewer's own post. Otherwise it shows one of three icons for
	 * attention type 1, 2 or 3; any other value leaves the current drawable.
	 */
	private void setDefAttentionType() {
		if (ComUtilities.getLoginConfig(context).getUserId().equals(hotUserImageBean.getUserLoginId())) {
			del_info_attention_iv.setVisibility(View.GONE);
		} else {

			del_info_attention_iv.setVisibility(View.VISIBLE);
			switch (hotUserImageBean.getAttentioType()) {
			case 1:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.hot_item_attention));
				break;
			case 2:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.hot_item_attentioned));
				break;
			case 3:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.hot_item_attention_eachother));
				break;
			}
		}
	}

	/**
	 * Draws picture position of the passed-in post: it sizes the three overlay layers, shows
	 * either the pager or the single-picture view, and rebuilds the brand and mood labels for that
	 * picture. position must be valid for the bean's picture list.
	 */
	@SuppressLint("InflateParams")
	private void setDefPicImage(int position) {
		// An exception while loading the watermark is ignored and drawing goes on.
		if (StringUtil.notEmpty(watermarkUrl)) {
			try {
				Glide.with(context).load(watermarkUrl).into(del_info_head_shuiying);
			} catch (Exception error) {
			}
		}

		if (hotUserImageBean.getWebMultiUserImageList() != null
				&& hotUserImageBean.getWebMultiUserImageList().size() > 1) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) del_info_head_brand_rl
					.getLayoutParams();
			// Fits the overlays to the picture inside the 12:10 frame. A ratio of at least 10/12,
			// about 0.833, is limited by width: full width and height width/ratio, so ratio 1.0 at
			// 1080 gives 1080×1080. A narrower picture is limited by height: height 1296 and width
			// 1296×ratio, so ratio 0.5 gives 648×1296.
			if (hotUserImageBean.getWebMultiUserImageList().get(position).getNewImageRatio() * 10.0 >= 10d * 10d / 12d) {
				layoutParams.width = width;
				layoutParams.height = (int) (width / hotUserImageBean.getWebMultiUserImageList().get(position)
						.getNewImageRatio());
			} else {
				layoutParams.width = (int) (width * 12.0 * hotUserImageBean.getWebMultiUserImageList().get(position)
						.getNewImageRatio() / 10.0);

				layoutParams.height = width * 12 / 10;
			}
			// All three layers receive the same params object, so any later change to it resizes
			// all of them.
			del_info_head_brand_rl.setLayoutParams(layoutParams);
			del_info_head_mood_rl.setLayoutParams(layoutParams);
			del_info_head_shuiying_rl.setLayoutParams(layoutParams);
		} else if (hotUserImageBean.getWebMultiUserImageList() != null
				&& hotUserImageBean.getWebMultiUserImageList().size() == 1) {
			// One picture fills the width at its own ratio, as in deftDataView.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) del_info_head_brand_rl
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width / hotUserImageBean.getWebMultiUserImageList().get(position)
					.getNewImageRatio());
			del_info_head_brand_rl.setLayoutParams(layoutParams);
			del_info_head_mood_rl.setLayoutParams(layoutParams);
			del_info_head_shuiying_rl.setLayoutParams(layoutParams);
		}
		// With several pictures the pager is shown. An existing adapter is only moved to the page,
		// and initdata nulls it so that a new post gets a new adapter.
		if (hotUserImageBean.getWebMultiUserImageList().size() > 1) {
			vPager_imageView.setVisibility(View.GONE);
			vPager.setVisibility(View.VISIBLE);
			if (detailInfoViewPagerAdapter == null) {
				detailInfoViewPagerAdapter = new DetailInfoViewPagerAdapter(
						hotUserImageBean.getWebMultiUserImageList(), 0, imgUrl, handler, width,
						hotUserImageBean.getNewImageSize());
				vPager.setAdapter(detailInfoViewPagerAdapter);
				vPager.setCurrentItem(position, true);
			} else {
				vPager.setCurrentItem(position, true);
				detailInfoViewPagerAdapter.notifyDataSetChanged();
			}
		} else {
			vPager.setVisibility(View.GONE);
			vPager_imageView.setVisibility(View.VISIBLE);
			try {
				// The URL is imgUrl, then the image name, then the size suffix. fitCenter keeps
				// the whole picture inside the view, and def_img_bg is shown on error.
				Glide.with(context)
						.load(imgUrl + hotUserImageBean.getWebMultiUserImageList().get(0).getImage()
								+ hotUserImageBean.getNewImageSize()).fitCenter().error(R.drawable.def_img_bg)
						.into(vPager_imageView);
			} catch (Exception error) {
			}
		}
		// Old labels are removed first because this runs again on every page change.
		del_info_head_brand_rl.removeAllViews();

		if (hotUserImageBean.getWebMultiUserImageList() != null
				&& hotUserImageBean.getWebMultiUserImageList().size() > 0
				&& hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList() != null
				&& hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList().size() > 0) {
			del_info_head_brand_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList()
					.size(); i++) {
				// Each label is inflated without a parent so that addView can attach it with its
				// own params.
				View mood_text_view = getLayoutInflater().inflate(R.layout.hotmood_text_view, null);
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList()
						.get(i).getBrandName());
				RelativeLayout.LayoutParams brandLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// An expressionLocation of 1 anchors the label's left edge at percentX of the
				// width. Any other value anchors its right edge there, using the rest of the width
				// as the right margin. At width 1080, percentX 25 gives a left margin of 270, and
				// percentX 75 gives a right margin of 1080 − 810 = 270.
				if (hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList().get(i)
						.getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_left));
					brandLayoutParams.leftMargin = (int) (width * hotUserImageBean.getWebMultiUserImageList()
							.get(position).getImageBrandList().get(i).getPercentX() / 100);
					brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_right));
					brandLayoutParams.rightMargin = width
							- (int) (width
									* hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList()
											.get(i).getPercentX() / 100);
					brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// The top margin is percentY of the overlay height set above, so 50 of 1296 gives
				// 648.
				brandLayoutParams.topMargin = (int) (del_info_head_brand_rl.getLayoutParams().height
						* hotUserImageBean.getWebMultiUserImageList().get(position).getImageBrandList().get(i)
								.getPercentY() / 100);
				brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				del_info_head_brand_rl.addView(mood_text_view, brandLayoutParams);
			}
		} else {
			// With no brands the layer stays in place but invisible.
			del_info_head_brand_rl.setVisibility(View.INVISIBLE);
		}
		del_info_head_mood_rl.removeAllViews();
		if (hotUserImageBean.getWebMultiUserImageList() != null
				&& hotUserImageBean.getWebMultiUserImageList().size() > 0
				&& hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList() != null
				&& hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList().size() > 0) {
			del_info_head_mood_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList()
					.size(); i++) {
				// Mood labels use a second layout that also carries an icon, and they are placed
				// with the same percentage rules as brand labels.
				View mood_text_view = getLayoutInflater().inflate(R.layout.hotmood_text_view1, null);
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList()
						.get(i).getMoodContent());
				ImageView mood_text_iv = (ImageView) mood_text_view.findViewById(R.id.mood_text_iv);
				// Expressions 1 to 12 choose one of twelve icons, and any other value falls back
				// to the first.
				switch (hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
						.getExpression()) {
				case 1:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				case 2:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression2));
					break;
				case 3:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression3));
					break;
				case 4:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression4));
					break;
				case 5:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression5));
					break;
				case 6:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression6));
					break;
				case 7:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression7));
					break;
				case 8:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression8));
					break;
				case 9:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression9));
					break;
				case 10:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression10));
					break;
				case 11:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression11));
					break;
				case 12:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression12));
					break;
				default:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				}
				RelativeLayout.LayoutParams moodLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
						.getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_left));
					moodLayoutParams.leftMargin = (int) (width * hotUserImageBean.getWebMultiUserImageList()
							.get(position).getImageMoodList().get(i).getPercentX() / 100);
					moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_right));
					moodLayoutParams.rightMargin = width
							- (int) (width
									* hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList()
											.get(i).getPercentX() / 100);
					moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// Measured against the mood layer, which shares its params with the brand layer.
				moodLayoutParams.topMargin = (int) (del_info_head_mood_rl.getLayoutParams().height
						* hotUserImageBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
								.getPercentY() / 100);
				moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				del_info_head_mood_rl.addView(mood_text_view, moodLayoutParams);
			}
		} else {
			del_info_head_mood_rl.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * A touch down that reaches the activity hides the soft keyboard when a focused view has a
	 * window; the event then takes the normal path.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sends a follow request for relationUserId. On returnCode 0 the server's result becomes the
	 * new attention type and the icon is redrawn; 1 shows the server message and 2 the token error
	 * dialog. Success and failure both stop the refresh spinner and the progress.
	 */
	private void addRelationship(String relationUserId) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean.setRelationUserId(relationUserId);
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean,
				loginConfig.getUserId(), loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				JSONObject jsonObj = null;
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							userImageDetailBean.setAttentioType(jsonObj.getJSONObject("generalResult").getInt(
									"result"));
							setAttentionType();
							break;
						case 1:
							httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
	}

	@Override
	protected void onResume() {
		// Re-read on each resume so that later size calculations use the current width.
		width = MamiApplication.getDisplayMetrics().widthPixels;
		super.onResume();
	}

	/**
	 * Cancels the scroll timer and drops any tick already queued for the handler.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(2);
		super.onDestroy();
	}

	/**
	 * Finds every view, wires the listeners, adds the header and footer to the comment list and
	 * sizes views from width. Runs once from onCreate, before any data is drawn.
	 */
	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initview() {
		// Fallback for a width of zero or less: takes the display width and fills the
		// application's shared display metrics as well.
		if (width <= 0) {
			@SuppressWarnings("deprecation")
			int width1 = getWindowManager().getDefaultDisplay().getWidth();
			width = width1;
			getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		}

		activity_detail_info_l = (RelativeLayout) findViewById(R.id.activity_detail_info_l);
		// Hides the keyboard and returns the result of hideSoftInputFromWindow, so the touch is
		// consumed only when the keyboard was shown. With no focused view the exception is caught
		// and true is returned.
		activity_detail_info_l.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {


				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = true;
				try {
					isOpen = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					return isOpen;
				} catch (Exception e) {
					e.printStackTrace();
					return isOpen;
				}
			}
		});
		// a height difference above 100 pixels means the soft keyboard is shown
		activity_detail_info_l.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					// While the input is empty, a shown keyboard closes the del_info_body224 panel
					// and switches the button to the keyboard icon, and a hidden keyboard brings
					// back the more icon. With text present the button keeps the send icon.
					public void onGlobalLayout() {

						if (noText) {
							// Root height minus layout height is the area the keyboard covers;
							// with a 1920 root and a 1100 layout that is 820, so the keyboard
							// counts as shown.
							if (activity_detail_info_l.getRootView().getHeight()
									- activity_detail_info_l.getHeight() > 100) {
								isKeyboardShow = true;
								if (del_info_body224.isShown()) {
									del_info_body224.setVisibility(View.GONE);
								}
								del_info_chatbar_more.setImageDrawable(getResources().getDrawable(
										R.drawable.chatbar_keyboard));
								LogUtil.i(TAG, "大小大于100时，为显示虚拟键盘或虚拟键盘显示");
							} else {
								isKeyboardShow = false;
								del_info_chatbar_more.setImageDrawable(getResources().getDrawable(
										R.drawable.chatbar_more));
								LogUtil.i(TAG, "大小小于100时，为不显示虚拟键盘或虚拟键盘隐藏");
							}
						} else {
							del_info_chatbar_more.setImageDrawable(getResources().getDrawable(
									R.drawable.picxiangqingye_send_icon));
						}
					}
				});
		// Pulling down calls onRefresh, which reloads the post.
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_detail_info);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		del_info_head_ll = (RelativeLayout) findViewById(R.id.del_info_head_ll);
		del_info_head_ll.setOnClickListener(this);
		del_info_head_motherdays = (TextView) findViewById(R.id.del_info_head_motherdays);
		del_info_name = (TextView) findViewById(R.id.del_info_name);
		del_info_head = (ImageView) findViewById(R.id.del_info_head);
		del_info_good_xin = (ImageView) findViewById(R.id.del_info_good_xin);
		del_info_back = (ImageView) findViewById(R.id.del_info_back);
		del_info_back.setOnClickListener(this);
		del_info_good_btn1 = (ImageView) findViewById(R.id.del_info_good_btn1);
		del_info_good_btn11 = (ImageView) findViewById(R.id.del_info_good_btn11);
		del_info_comment_btn1 = (ImageView) findViewById(R.id.del_info_comment_btn1);
		del_info_body222 = (LinearLayout) findViewById(R.id.del_info_body222);
		del_info_body223 = (RelativeLayout) findViewById(R.id.del_info_body223);
		del_info_share_btn1 = (ImageView) findViewById(R.id.del_info_share_btn1);
		del_info_good_btn1.setOnClickListener(this);
		del_info_good_btn11.setOnClickListener(this);
		del_info_comment_btn1.setOnClickListener(this);
		del_info_share_btn1.setOnClickListener(this);

		del_info_body224 = (RelativeLayout) findViewById(R.id.del_info_body224);
		del_info_file_btn = (ImageView) findViewById(R.id.del_info_file_btn);
		del_info_file_btn.setOnClickListener(this);
		del_info_camera_btn = (ImageView) findViewById(R.id.del_info_camera_btn);
		del_info_camera_btn.setOnClickListener(this);
		del_info_comment_send_ev = (EditText) findViewById(R.id.del_info_comment_send_ev2);
		// Kept in a field because the send action, the click handler and several listeners reuse
		// it.
		imm = (InputMethodManager) del_info_comment_send_ev.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		del_info_comment_send_ev.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.i(TAG, "beforeTextChanged");
			}

			// Changes noText and the button icon only when the input switches between empty and
			// non-empty, so the drawable is not set on every keystroke.
			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i(TAG, del_info_comment_send_ev.getText().toString().trim());
				if (StringUtil.notEmpty(del_info_comment_send_ev.getText().toString().trim())) {
					if (noText) {
						noText = false;
						del_info_chatbar_more.setImageDrawable(getResources().getDrawable(
								R.drawable.picxiangqingye_send_icon));
					}
				} else if (!noText) {
					noText = true;
					del_info_chatbar_more.setImageDrawable(getResources()
							.getDrawable(R.drawable.chatbar_keyboard));
				}
			}
		});
		del_info_comment_send_ev.setOnEditorActionListener(new OnEditorActionListener() {

			// The keyboard's send action hides the keyboard and posts the trimmed text as a text
			// comment of media type 1; empty text only shows a toast. Returning true for the send
			// action stops the default editor handling.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEND) {

					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					if (StringUtil.notEmpty(del_info_comment_send_ev.getText().toString().trim())) {
						addImageComment(del_info_comment_send_ev.getText().toString().trim(), 1);
					} else {
						showToast("评论不能为空哦！");
					}

					handled = true;
				}
				return handled;
			}
		});
		del_info_chatbar_more = (ImageView) findViewById(R.id.del_info_chatbar_more);
		del_info_chatbar_more.setOnClickListener(this);

		del_info_comment_list = (ListView) findViewById(R.id.del_info_comment_list);

		// Only the viewer's own comments can be deleted, after a confirmation and a one-second
		// delay.
		del_info_comment_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
				// Subtracts the header. Out-of-range positions, such as the header or the footer,
				// are ignored.
				final int position = itemPosition - 1;
				if (position >= 0 && position < imageCommentListBytime.size()) {
					if (ComUtilities.getLoginConfig(context).getUserId().equals(
							imageCommentListBytime.get(position).getUserLoginId())) {
						OnClickListener delete = new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								showProgress("正在删除");
								new Handler().postDelayed(new Runnable() {
									public void run() {
										deleteImageComment(imageCommentListBytime.get(position).getId(), position);
										dismissProgress();
									}
								}, 1000);
								dissmissdialogBuilder();
							}
						};
						showNiftyDialog(delete, "是否确定删除评论？");
					}
				}
				// Returns false, so the long press is not marked as handled.
				return false;
			}
		});
		// A tap on someone else's comment switches to reply mode: type 2 with that comment's
		// author, id and nickname, a reply hint, and the keyboard opened on the input. Taps on the
		// viewer's own comments do nothing.
		del_info_comment_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int itemPosition, long arg3) {
				final int position = itemPosition - 1;
				if (position >= 0 && position < imageCommentListBytime.size()) {
					if (!ComUtilities.getLoginConfig(context).getUserId().equals(
							imageCommentListBytime.get(position).getUserLoginId())) {
						isCommontClick = true;
						if (isCommontClick || userImageDetailBean.isPraiseStatus()) {
							del_info_body222.setVisibility(View.VISIBLE);
							del_info_body223.setVisibility(View.GONE);
						} else {
							del_info_body222.setVisibility(View.GONE);
							del_info_body223.setVisibility(View.VISIBLE);
						}
						type = 2;
						replyUserId = imageCommentListBytime.get(position).getUserLoginId();
						replyCommentId = imageCommentListBytime.get(position).getId();
						replyCommentNickName = imageCommentListBytime.get(position).getNickName();
						del_info_comment_send_ev.setHint("回复" + imageCommentListBytime.get(position).getNickName());
						del_info_comment_send_ev.setFocusable(true);
						del_info_comment_send_ev.setFocusableInTouchMode(true);
						del_info_comment_send_ev.requestFocus();
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						LogUtil.i(TAG, "arg2" + position);
					}
				}
			}
		});
		// Touching the list hides the keyboard and the del_info_body224 panel. Returning false
		// leaves scrolling and clicks to the list.
		del_info_comment_list.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (del_info_body224.isShown()) {
						del_info_body224.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});
		// The header holds the picture area, caption, praise row and follow icon, so those views
		// are looked up in view_detail_head.
		view_detail_head = getLayoutInflater().inflate(R.layout.view_detail_head, null);
		del_info_comment_list.addHeaderView(view_detail_head);
		vPager_layout = (RelativeLayout) view_detail_head.findViewById(R.id.vPager_layout);
		vPager_imageView = (ImageView) view_detail_head.findViewById(R.id.vPager_imageView);
		del_info_head_shuiying = (ImageView) view_detail_head.findViewById(R.id.del_info_head_shuiying);
		del_info_head_brand_rl = (RelativeLayout) view_detail_head.findViewById(R.id.del_info_head_brand_rl);
		del_info_head_mood_rl = (RelativeLayout) view_detail_head.findViewById(R.id.del_info_head_mood_rl);
		del_info_head_shuiying_rl = (RelativeLayout) view_detail_head.findViewById(R.id.del_info_head_shuiying_rl);
		vPager = (ViewPager) view_detail_head.findViewById(R.id.vPager);
		// Swipe refresh is turned off while a finger moves over the pager, so that a horizontal
		// drag is not taken as a pull to refresh, and back on when the finger lifts or the gesture
		// is cancelled. Returning false lets the pager still handle the event.
		vPager.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					swipeLayoutAsset.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipeLayoutAsset.setEnabled(true);
					break;
				}

				return false;
			}
		});
		// isScrolled is kept per listener and records whether the last drag reached the settling
		// state.
		vPager.setOnPageChangeListener(new OnPageChangeListener() {
			boolean isScrolled = false;

			// Hands the new page to handler case 9 instead of redrawing here.
			@Override
			public void onPageSelected(int arg0) {
				System.out.println("arg0:" + arg0);
				final Message msg = new Message();
				msg.what = 9;
				final Bundle b = new Bundle();
				b.putInt("position", arg0);
				msg.setData(b);
				handler.sendMessage(msg);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Refresh is allowed only while the pager is idle. In ViewPager's states, 1 is
				// dragging, 2 is settling and 0 is idle. A drag that goes straight back to idle
				// without settling did not change the page.
				enableDisableSwipeRefresh(arg0 == ViewPager.SCROLL_STATE_IDLE);
				try {
					switch (arg0) {
					case 1:
						isScrolled = false;
						break;
					case 2:
						isScrolled = true;

						break;
					case 0:
						// at the first or last page, move on to the neighbouring image of the list
						if (canScoll) {
							// An unsettled drag on the last page loads the next post of the list,
							// and one on the first page loads the previous post; at either end of
							// the list nothing changes. Exceptions from this stepping are caught
							// and printed.
							if (vPager.getCurrentItem() == vPager.getAdapter().getCount() - 1 && !isScrolled) {
								if (current < selfUserImageBeans.size() - 1) {
									current++;
									imageId = selfUserImageBeans.get(current).getId();
									initdata();
								}
								System.out.println("右边");
							} else if (vPager.getCurrentItem() == 0 && !isScrolled) {
								System.out.println("左边");
								if (current > 0) {
									current--;
									imageId = selfUserImageBeans.get(current).getId();
									initdata();
								} else if (current == 0) {
									current = 0;
								}
							}
						}
						break;
					}
				} catch (Exception error) {
					error.printStackTrace();
				}

			}
		});

		// Handles swipes and taps for the single-picture view and consumes every event by
		// returning true. A rightward move of more than 10 pixels loads the previous post in
		// selfUserImageBeans and a leftward one the next post. A null list throws inside the try,
		// where it is caught, and nothing loads.
		vPager_imageView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					y1 = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					y2 = event.getY();
					if (x2 - x1 > 10 && !isMove) {
						try {
							if (current > 0) {
								current--;
								imageId = selfUserImageBeans.get(current).getId();
								initdata();
								isMove = true;
							} else if (current == 0) {
								current = 0;
							}
						} catch (Exception error) {
							error.printStackTrace();
						}
						System.out.println("向右");
					} else if (x1 - x2 > 10 && !isMove) {
						try {
							if (current < selfUserImageBeans.size() - 1) {
								current++;
								imageId = selfUserImageBeans.get(current).getId();
								initdata();
								isMove = true;
							}
						} catch (Exception error) {
							error.printStackTrace();
						}
						System.out.println("向左");
					}

					// A swipe that loaded a post sets isMove, and the else branch clears it in
					// this same event, so its only effect is to keep that gesture from also
					// counting as a tap.
					if (!isMove) {
						float Y = Math.abs(y2 - y1);
						float X = Math.abs(x2 - x1);

						// a tap opens the image viewer
						if (X < 10 && Y < 10) {
							// The viewer needs the fetched detail, so taps before it arrives do
							// nothing.
							if (userImageDetailBean != null) {
								Gson gson = new Gson();
								Intent intentDr = new Intent(context, DragImageActivity.class);
								intentDr.putExtra("imageUrls",
										gson.toJson(userImageDetailBean.getWebMultiUserImageList()));
								intentDr.putExtra("ImageSize", userImageDetailBean.getNewImageSize());
								intentDr.putExtra("imagePosition", imagePosition);
								startActivity(intentDr);
								overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
							}
						}
					} else {
						isMove = false;
					}
					break;
				}
				return true;
			}

		});

		vPager_layout.setOnClickListener(this);
		// The header starts as a 12:10 frame, 1080×1296 at width 1080, until the post's pictures
		// are known.
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vPager_layout
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width * 12 / 10;
		vPager_layout.setLayoutParams(layoutParams);

		del_info_head_pic_list = (HorizontialListView) findViewById(R.id.del_info_head_pic_list);
		// Same selection logic as handler case 9, but for a tapped thumbnail.
		del_info_head_pic_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				imagePosition = position;
				if (userImageDetailBean != null) {
					setPicImage(position);
					for (int i = 0; i < userImageDetailBean.getWebMultiUserImageList().size(); i++) {
						if (position == i) {
							userImageDetailBean.getWebMultiUserImageList().get(i).setSelect(true);
						} else {
							userImageDetailBean.getWebMultiUserImageList().get(i).setSelect(false);
						}
					}
				} else if (hotUserImageBean != null) {
					setDefPicImage(position);
					for (int i = 0; i < hotUserImageBean.getWebMultiUserImageList().size(); i++) {
						if (position == i) {
							hotUserImageBean.getWebMultiUserImageList().get(i).setSelect(true);
						} else {
							hotUserImageBean.getWebMultiUserImageList().get(i).setSelect(false);
						}
					}
				}
				delInfoPiclistAdapter.notifyDataSetChanged();

			}
		});

		del_info_content = (TextView) view_detail_head.findViewById(R.id.del_info_content);
		del_info_content.setMovementMethod(LinkMovementMethod.getInstance());

		del_info_time = (TextView) view_detail_head.findViewById(R.id.del_info_time);
		del_info_attention_iv = (ImageView) view_detail_head.findViewById(R.id.del_info_attention_iv);
		del_info_attention_iv.setOnClickListener(this);
		del_info_detailLocation = (TextView) view_detail_head.findViewById(R.id.del_info_detailLocation);
		del_info_detailLocation.setOnClickListener(this);
		del_info_body3 = (RelativeLayout) view_detail_head.findViewById(R.id.del_info_body3);
		del_info_body_praise = (HorizontialListView) view_detail_head.findViewById(R.id.del_info_body_praise);
		// Opens the profile of the praiser at position, taken from the fetched detail's praise
		// list; taps before the detail arrives are ignored.
		del_info_body_praise.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				if (userImageDetailBean != null) {
					Intent intento;
					MobclickAgent.onEvent(context, "209_detail_good_avatar");
					intento = new Intent(context, OtherUserInfoActivity.class);
					intento.putExtra("otherId",
							String.valueOf(userImageDetailBean.getImagePraiseList().get(position).getUserLoginId()));
					LogUtil.i(TAG, String.valueOf(userImageDetailBean.getUserLoginId()));
					startActivity(intento);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());

				}
			}
		});
		android.widget.RelativeLayout.LayoutParams praiseLp = (android.widget.RelativeLayout.LayoutParams) del_info_body_praise
				.getLayoutParams();
		// The praise row and the count badge are sized from the width at 66/720 of it, 99 pixels
		// at width 1080; the row adds 8 dp to that.
		praiseLp.width = width * 66 / 720 + DpToPxUtils.dip2px(context, 8);
		praiseLp.height = width * 66 / 720 + DpToPxUtils.dip2px(context, 8);
		del_info_body_praise.setLayoutParams(praiseLp);
		del_info_body_praise_num = (TextView) view_detail_head.findViewById(R.id.del_info_body_praise_num);

		del_info_body_praise_num.setOnClickListener(this);
		android.widget.RelativeLayout.LayoutParams praiseNumLp = (android.widget.RelativeLayout.LayoutParams) del_info_body_praise_num
				.getLayoutParams();
		praiseNumLp.width = width * 66 / 720;
		praiseNumLp.height = width * 66 / 720;
		del_info_body_praise_num.setLayoutParams(praiseNumLp);

		// The footer holds the recommendation strip that setGvList fills and the timer scrolls.
		view_detail_bottom = getLayoutInflater().inflate(R.layout.view_detail_bottom, null);
		del_info_comment_list.addFooterView(view_detail_bottom);
		del_info_gv = (HListView) view_detail_bottom.findViewById(R.id.del_info_gv);
		ImageView del_info_gv_title = (ImageView) view_detail_bottom.findViewById(R.id.del_info_gv_title);
		android.widget.RelativeLayout.LayoutParams del_info_gv_titlelp = (android.widget.RelativeLayout.LayoutParams) del_info_gv_title
				.getLayoutParams();
		// 146/1080 and 34/1080 of the width, which is 146×34 at width 1080.
		del_info_gv_titlelp.width = width * 146 / 1080;
		del_info_gv_titlelp.height = width * 34 / 1080;
		del_info_gv_title.setLayoutParams(del_info_gv_titlelp);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) del_info_gv.getLayoutParams();
		// width*720/720 is simply the full width.
		lp.width = width * 720 / 720;
		del_info_gv.setLayoutParams(lp);
		del_info_gv.setOnItemClickListener(new com.minelio.view.Hllistview.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(com.minelio.view.Hllistview.AdapterView<?> parent, View view, final int position,
					long id) {
				// A tap on a recommended post opens a new DetailInfoActivity for its id on top of
				// this one; repeated fast taps are dropped through Utils.isFastDoubleClick().
				if (!Utils.isFastDoubleClick()) {
					MobclickAgent.onEvent(context, "209_detail_guess");
					final Intent intent = new Intent(context, DetailInfoActivity.class);
					intent.putExtra("imageId", hotUserImageBeans.get(position).getId());
					startActivity(intent);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				}
			}
		});

	}

	/**
	 * Reloads the current imageId from the server. Nulling detailInfoViewPagerAdapter makes
	 * setPicImage build a fresh pager for the new pictures, and imagePosition goes back to the
	 * first picture. Called at start, on pull to refresh and when stepping to a neighbouring post.
	 */
	private void initdata() {
		detailInfoViewPagerAdapter = null;
		imagePosition = 0;
		getUserImageDetail();
	}

	/**
	 * Enables or disables swipe refresh according to view state.
	 */
	protected void enableDisableSwipeRefresh(final boolean enable) {
		if (swipeLayoutAsset != null) {
			swipeLayoutAsset.setEnabled(enable);
		}
	}

	/**
	 * Asks the server to delete commentId from this post; on returnCode 0 the local item at
	 * position is removed. Only the index is kept, so it must still point at the same comment when
	 * the reply arrives.
	 */
	private void deleteImageComment(String commentId, final int position) {

		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

		DeleteImageCommentBean deleteImageCommentBean = new DeleteImageCommentBean();
		deleteImageCommentBean.setUserId(loginConfig.getUserId());
		deleteImageCommentBean.setToken(loginConfig.getToken());
		deleteImageCommentBean.setImageId(imageId);
		deleteImageCommentBean.setCommentId(commentId);

		DeleteImageCommentAction deleteImageCommentAction = new DeleteImageCommentAction(deleteImageCommentBean,
				loginConfig.getUserId(), loginConfig.getToken());
		deleteImageCommentAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");

				JSONObject jsonObj = null;

				switch (state) {

				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							deleteComment(position);
							break;
						case 1:
							httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		deleteImageCommentAction.sendJsonPost();
	}

	/**
	 * Removes locally without a reload; the adapter shares imageCommentListBytime, so notifying it
	 * is enough.
	 */
	private void deleteComment(int position) {
		imageCommentListBytime.remove(position);
		delInfoCommentAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws the page from the fetched detail. The header is sized as in deftDataView, then the
	 * post, the praise bar and the comments are drawn. delInfoCommentAdapter is nulled first so
	 * that setCommentList builds a new one.
	 */
	private void setImageDetail() {
		if (userImageDetailBean.getWebMultiUserImageList() != null
				&& userImageDetailBean.getWebMultiUserImageList().size() == 1) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vPager_imageView
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width / userImageDetailBean.getWebMultiUserImageList().get(0)
					.getNewImageRatio());
			vPager_imageView.setLayoutParams(layoutParams);
			vPager_layout.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vPager_imageView
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width * 12 / 10;
			vPager_imageView.setLayoutParams(layoutParams);
			vPager_layout.setLayoutParams(layoutParams);
		}
		delInfoCommentAdapter = null;
		setImage();
		setImagePraiseList();
		setCommentList();
	}

	/**
	 * The comment bar del_info_body222 replaces del_info_body223 once the user has chosen to
	 * comment or has praised the post. The praise button, count and avatar row follow the detail,
	 * and the avatar row is hidden when nobody has praised.
	 */
	private void setImagePraiseList() {
		if (isCommontClick || userImageDetailBean.isPraiseStatus()) {
			del_info_body222.setVisibility(View.VISIBLE);
			del_info_body223.setVisibility(View.GONE);
		} else {
			del_info_body222.setVisibility(View.GONE);
			del_info_body223.setVisibility(View.VISIBLE);
		}
		if (userImageDetailBean.isPraiseStatus()) {
			del_info_good_btn1.setImageResource(R.drawable.miyou_praise_press);
		} else {
			del_info_good_btn1.setImageResource(R.drawable.miyou_praise_normal);
		}

		del_info_body_praise_num.setText(String.valueOf(userImageDetailBean.getPraiseCount()));
		if (userImageDetailBean.getImagePraiseList() != null && userImageDetailBean.getImagePraiseList().size() > 0) {
			del_info_body3.setVisibility(View.VISIBLE);
			imagePraiseAdapter = new ImagePraiseAdapter(this, userImageDetailBean.getImagePraiseList());
			del_info_body_praise.setAdapter(imagePraiseAdapter);
		} else {
			del_info_body3.setVisibility(View.GONE);
		}
	}

	/**
	 * Counterpart of setDefImage for the fetched detail. The thumbnail strip is set visible again
	 * here, since an earlier single-picture post may have hidden it. An exception while drawing is
	 * caught and printed, and the rest of the page stays as it was.
	 */
	private void setImage() {
		try {
			if (StringUtil.notEmpty(userImageDetailBean.getMotherDays())) {
				del_info_head_motherdays.setText(userImageDetailBean.getMotherDays());
				del_info_head_motherdays.setVisibility(View.VISIBLE);
			} else {
				del_info_head_motherdays.setVisibility(View.GONE);
			}
			del_info_name.setText(userImageDetailBean.getNickname());
			// Caption follows the same rules as in setDefImage.
			if (StringUtil.notEmpty(userImageDetailBean.getWebActivity())
					&& userImageDetailBean.getWebActivity() != null) {
				if (StringUtil.notEmpty(userImageDetailBean.getComment())) {
					del_info_content.setText(addClickablePart1(userImageDetailBean.getWebActivity().getTitle(),
							userImageDetailBean.getComment()), BufferType.SPANNABLE);
				} else {
					del_info_content.setText(addClickablePart1(userImageDetailBean.getWebActivity().getTitle(), ""),
							BufferType.SPANNABLE);
				}

			} else if (StringUtil.notEmpty(userImageDetailBean.getComment())) {

				if (userImageDetailBean.getImageTagList() != null && userImageDetailBean.getImageTagList().size() > 0) {
					del_info_content.setText(addClickablePart(
							"#" + userImageDetailBean.getImageTagList().get(0).getTagName() + "#",
							userImageDetailBean.getComment()), BufferType.SPANNABLE);
				} else {
					del_info_content.setText(userImageDetailBean.getComment());
				}

			} else if (userImageDetailBean.getImageTagList() != null && userImageDetailBean.getImageTagList().size() > 0) {
				del_info_content.setText(addClickablePart(
						"#" + userImageDetailBean.getImageTagList().get(0).getTagName() + "#", ""),
						BufferType.SPANNABLE);
			}

			if (StringUtil.notEmpty(userImageDetailBean.getDetailLocation())) {
				del_info_detailLocation.setVisibility(View.VISIBLE);
				del_info_detailLocation.setText(userImageDetailBean.getDetailLocation());
			} else {
				del_info_detailLocation.setVisibility(View.INVISIBLE);
			}
			del_info_time.setText(DateUtil.long2date(userImageDetailBean.getCreateTime()));
			setPicImage(0);
			if (userImageDetailBean.getWebMultiUserImageList() != null
					&& userImageDetailBean.getWebMultiUserImageList().size() > 1) {
				del_info_head_pic_list.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = del_info_head_pic_list.getLayoutParams();
				layoutParams.height = width * 16 / 80;
				del_info_head_pic_list.setLayoutParams(layoutParams);
				userImageDetailBean.getWebMultiUserImageList().get(0).setSelect(true);
				delInfoPiclistAdapter = new DelInfoPiclistAdapter(this,
						userImageDetailBean.getWebMultiUserImageList(), width, userImageDetailBean.getNewImageSize());
				del_info_head_pic_list.setAdapter(delInfoPiclistAdapter);
			} else {
				del_info_head_pic_list.setVisibility(View.GONE);
			}

			if (StringUtil.notEmpty(userImageDetailBean.getAdvatarUrl())) {
				Picasso.with(context).load(userImageDetailBean.getAdvatarUrl())
						.error(context.getResources().getDrawable(R.drawable.def_head))
						.placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(del_info_head);
			} else {
				Picasso.with(context).load(R.drawable.def_head)
						.error(context.getResources().getDrawable(R.drawable.def_head))
						.placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(del_info_head);
			}

			// Shares isFinished with setDefImage, so the animations are not played a second time
			// when the detail arrives.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinished) {
						isFinished = true;
						new ScaleInAnimation(del_info_content).animate();
						new PuffInAnimation(vPager_layout).setDuration(200).animate();
						new ScaleInAnimation(del_info_head_pic_list).animate();
						new SlideInAnimation(del_info_head_pic_list).setDirection(1).animate();
						new ScaleInAnimation(del_info_head_ll).animate();
						new SlideInUnderneathAnimation(findViewById(R.id.del_info_body22)).setDirection(4).animate();
					}
				}
			}, 50);
			setAttentionType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout steps as setDefPicImage, but for userImageDetailBean; setImage, handler case 9
	 * and the thumbnail strip call it.
	 */
	@SuppressLint("InflateParams")
	private void setPicImage(int position) {
		if (StringUtil.notEmpty(watermarkUrl)) {
			try {
				Glide.with(context).load(watermarkUrl).into(del_info_head_shuiying);
			} catch (Exception error) {
			}
		}

		if (userImageDetailBean.getWebMultiUserImageList() != null
				&& userImageDetailBean.getWebMultiUserImageList().size() > 1) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) del_info_head_brand_rl
					.getLayoutParams();
			// Same 10/12 threshold as in setDefPicImage separates width-limited from
			// height-limited pictures.
			if (userImageDetailBean.getWebMultiUserImageList().get(position).getNewImageRatio() * 10.0 >= 10d * 10d / 12d) {
				layoutParams.width = width;
				layoutParams.height = (int) (width / userImageDetailBean.getWebMultiUserImageList().get(position)
						.getNewImageRatio());
			} else {
				layoutParams.width = (int) (width * 12.0 * userImageDetailBean.getWebMultiUserImageList().get(position)
						.getNewImageRatio() / 10.0);
				layoutParams.height = width * 12 / 10;
			}
			del_info_head_brand_rl.setLayoutParams(layoutParams);
			del_info_head_mood_rl.setLayoutParams(layoutParams);
			del_info_head_shuiying_rl.setLayoutParams(layoutParams);
		} else if (userImageDetailBean.getWebMultiUserImageList() != null
				&& userImageDetailBean.getWebMultiUserImageList().size() == 1) {
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) del_info_head_brand_rl
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width / userImageDetailBean.getWebMultiUserImageList().get(position)
					.getNewImageRatio());
			del_info_head_brand_rl.setLayoutParams(layoutParams);
			del_info_head_mood_rl.setLayoutParams(layoutParams);
			del_info_head_shuiying_rl.setLayoutParams(layoutParams);
		}
		if (userImageDetailBean.getWebMultiUserImageList().size() > 1) {
			vPager_imageView.setVisibility(View.GONE);
			vPager.setVisibility(View.VISIBLE);

			// The pager adapter receives the handler, imgUrl and width together with the picture
			// list; it is rebuilt only after initdata has nulled it.
			if (detailInfoViewPagerAdapter == null) {
				detailInfoViewPagerAdapter = new DetailInfoViewPagerAdapter(
						userImageDetailBean.getWebMultiUserImageList(), 0, imgUrl, handler, width,
						userImageDetailBean.getNewImageSize());
				vPager.setAdapter(detailInfoViewPagerAdapter);
				vPager.setCurrentItem(position, true);
			} else {
				vPager.setCurrentItem(position, true);
				detailInfoViewPagerAdapter.notifyDataSetChanged();
			}
		} else {
			vPager.setVisibility(View.GONE);
			vPager_imageView.setVisibility(View.VISIBLE);
			try {
				Glide.with(context)
						.load(imgUrl + userImageDetailBean.getWebMultiUserImageList().get(0).getImage()
								+ userImageDetailBean.getNewImageSize()).fitCenter().error(R.drawable.def_img_bg)
						.into(vPager_imageView);
			} catch (Exception error) {
			}
		}
		del_info_head_brand_rl.removeAllViews();

		if (userImageDetailBean.getWebMultiUserImageList() != null
				&& userImageDetailBean.getWebMultiUserImageList().size() > 0
				&& userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList() != null
				&& userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList().size() > 0) {
			del_info_head_brand_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList()
					.size(); i++) {
				View mood_text_view = getLayoutInflater().inflate(R.layout.hotmood_text_view, null);
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList()
						.get(i).getBrandName());
				RelativeLayout.LayoutParams brandLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList().get(i)
						.getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_left));
					brandLayoutParams.leftMargin = (int) (width * userImageDetailBean.getWebMultiUserImageList()
							.get(position).getImageBrandList().get(i).getPercentX() / 100);
					brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_right));
					brandLayoutParams.rightMargin = width
							- (int) (width
									* userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList()
											.get(i).getPercentX() / 100);
					brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				brandLayoutParams.topMargin = (int) (del_info_head_brand_rl.getLayoutParams().height
						* userImageDetailBean.getWebMultiUserImageList().get(position).getImageBrandList().get(i)
								.getPercentY() / 100);
				brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				del_info_head_brand_rl.addView(mood_text_view, brandLayoutParams);
			}
		} else {
			del_info_head_brand_rl.setVisibility(View.INVISIBLE);
		}
		del_info_head_mood_rl.removeAllViews();
		if (userImageDetailBean.getWebMultiUserImageList() != null
				&& userImageDetailBean.getWebMultiUserImageList().size() > 0
				&& userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList() != null
				&& userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList().size() > 0) {
			del_info_head_mood_rl.setVisibility(View.VISIBLE);
			for (int i = 0; i < userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList()
					.size(); i++) {
				View mood_text_view = getLayoutInflater().inflate(R.layout.hotmood_text_view1, null);
				TextView mood_text_tv = (TextView) mood_text_view.findViewById(R.id.mood_text_tv);
				mood_text_tv.setText(userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList()
						.get(i).getMoodContent());
				ImageView mood_text_iv = (ImageView) mood_text_view.findViewById(R.id.mood_text_iv);
				switch (userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
						.getExpression()) {
				case 1:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				case 2:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression2));
					break;
				case 3:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression3));
					break;
				case 4:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression4));
					break;
				case 5:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression5));
					break;
				case 6:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression6));
					break;
				case 7:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression7));
					break;
				case 8:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression8));
					break;
				case 9:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression9));
					break;
				case 10:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression10));
					break;
				case 11:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression11));
					break;
				case 12:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression12));
					break;
				default:
					mood_text_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expression1));
					break;
				}
				RelativeLayout.LayoutParams moodLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
						.getExpressionLocation() == 1) {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_left));
					moodLayoutParams.leftMargin = (int) (width * userImageDetailBean.getWebMultiUserImageList()
							.get(position).getImageMoodList().get(i).getPercentX() / 100);
					moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					mood_text_view.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.mood_content_bg_right));
					moodLayoutParams.rightMargin = width
							- (int) (width
									* userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList()
											.get(i).getPercentX() / 100);
					moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				moodLayoutParams.topMargin = (int) (del_info_head_mood_rl.getLayoutParams().height
						* userImageDetailBean.getWebMultiUserImageList().get(position).getImageMoodList().get(i)
								.getPercentY() / 100);
				moodLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				del_info_head_mood_rl.addView(mood_text_view, moodLayoutParams);
			}
		} else {
			del_info_head_mood_rl.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds tag followed by content, with only the first tag.length() characters clickable and
	 * drawn orange without an underline. The click opens TagActivity for the fetched detail's
	 * first tag, so it does nothing while only the passed-in bean is shown.
	 */
	private SpannableStringBuilder addClickablePart(String tag, String content) {

		SpannableString spanStr = new SpannableString("");
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
		ssb.append(tag);
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (userImageDetailBean != null) {
					Intent intenttag = new Intent(context, TagActivity.class);
					intenttag.putExtra("tagDetailId", String.valueOf(userImageDetailBean.getImageTagList().get(0)
							.getTagDetailId()));
					intenttag.putExtra("tagDetailName", String.valueOf(userImageDetailBean.getImageTagList().get(0)
							.getTagName()));
					startActivity(intenttag);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				}
			}

			public void updateDrawState(TextPaint ds) {// 重写此方法可以修改样式
				super.updateDrawState(ds);
				ds.setColor(Color.argb(255, 255, 112, 0));
				ds.setUnderlineText(false);// true 表示有下划线
			}
		}, 0, tag.length(), 0);
		// content is appended after the span, so it keeps the default text style.
		return ssb.append(content);
	}

	/**
	 * Same styling as addClickablePart, but the click follows the post's web activity. Type 1 with
	 * a sourceId opens that post in another DetailInfoActivity, type 2 with a URL opens
	 * WebShowActivity, type 3 opens ActivityEventDetail by id, and anything else opens
	 * WebShowActivity with the URL.
	 */
	private SpannableStringBuilder addClickablePart1(String tag, String content) {

		SpannableString spanStr = new SpannableString("");
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
		ssb.append(tag);
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (userImageDetailBean != null) {
					Intent intent;
					final HashMap<String, String> map = new HashMap<String, String>();
					if (userImageDetailBean.getWebActivity().getActivityType() == 1
							&& userImageDetailBean.getWebActivity().getSourceId() != null) {
						intent = new Intent(context, DetailInfoActivity.class);
						intent.putExtra("imageId", userImageDetailBean.getWebActivity().getSourceId());
						startActivity(intent);
						map.put("imageId", userImageDetailBean.getWebActivity().getSourceId());
					} else if (userImageDetailBean.getWebActivity().getActivityType() == 2
							&& StringUtil.notEmpty(userImageDetailBean.getWebActivity().getUrl())) {
						intent = new Intent(context, WebShowActivity.class);
						intent.putExtra("urlfrom", userImageDetailBean.getWebActivity().getUrl());
						startActivity(intent);
						map.put("urlfrom", userImageDetailBean.getWebActivity().getUrl());
					} else if (userImageDetailBean.getWebActivity().getActivityType() == 3) {
						intent = new Intent(context, ActivityEventDetail.class);
						intent.putExtra("AdvertId", userImageDetailBean.getWebActivity().getId() + "");
						startActivity(intent);
						map.put("AdvertId", userImageDetailBean.getWebActivity().getId() + "");
					} else {
						intent = new Intent(context, WebShowActivity.class);
						intent.putExtra("urlfrom", userImageDetailBean.getWebActivity().getUrl());
						startActivity(intent);
						map.put("urlfrom", userImageDetailBean.getWebActivity().getUrl());
					}

					// The extra chosen above is also sent with the analytics event.
					MobclickAgent.onEvent(context, "209_detail_topic", map);
				}
			}

			public void updateDrawState(TextPaint ds) {// 重写此方法可以修改样式
				super.updateDrawState(ds);
				ds.setColor(Color.argb(255, 255, 112, 0));
				ds.setUnderlineText(false);// true 表示有下划线
			}
		}, 0, tag.length(), 0);
		return ssb.append(content);
	}

	/**
	 * Same mapping as setDefAttentionType, read from the fetched detail; addRelationship calls it
	 * after storing the server's new type.
	 */
	private void setAttentionType() {
		if (ComUtilities.getLoginConfig(context).getUserId().equals(userImageDetailBean.getUserLoginId())) {
			del_info_attention_iv.setVisibility(View.GONE);
		} else {

			del_info_attention_iv.setVisibility(View.VISIBLE);
			switch (userImageDetailBean.getAttentioType()) {
			case 1:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.hot_item_attention));
				break;
			case 2:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.hot_item_attentioned));
				break;
			case 3:
				del_info_attention_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.hot_item_attention_eachother));
				break;
			}
		}
	}

	/**
	 * Binds the recommended posts to the footer strip and, half a second later, acts on a pending
	 * request to open the comment input.
	 */
	@SuppressLint("NewApi")
	private void setGvList() {
		if (hotUserImageBeans != null) {
			delInfoGvAdapter = new DelInfoGvAdapter(this, hotUserImageBeans);
			del_info_gv.setAdapter(delInfoGvAdapter);
			// The timer is created only on the first call, starting after 5 seconds and repeating
			// every 5 seconds, since a TimerTask can be scheduled only once.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 5000, 5000);
			}
			// A pending isCommontClick from the isComments extra focuses the input and opens the
			// keyboard once, then is cleared.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (isCommontClick) {
						isCommontClick = false;
						del_info_comment_send_ev.setFocusable(true);
						del_info_comment_send_ev.setFocusableInTouchMode(true);
						del_info_comment_send_ev.requestFocus();
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}, 500);
		}
	}

	/**
	 * Replaces the displayed comments with the fetched ones and attaches a new adapter bound to
	 * the handler.
	 */
	private void setCommentList() {
		del_info_comment_list.setVisibility(View.VISIBLE);
		imageCommentListBytime.clear();
		// Reversed copy: server comments [c1, c2, c3] are shown as c3, c2, c1, and new comments
		// are appended after c1.
		for (int i = userImageDetailBean.getImageCommentListBytime().size() - 1; i >= 0; i--) {
			imageCommentListBytime.add(userImageDetailBean.getImageCommentListBytime().get(i));
		}
		delInfoCommentAdapter = new DelInfoCommentAdapter(this, imageCommentListBytime, handler, ComUtilities
				.getLoginConfig(context).getUserId());
		del_info_comment_list.setAdapter(delInfoCommentAdapter);
	}

	/**
	 * Fetches the post by imageId. START turns the refresh spinner on, and SUCCESS or FAIL turns
	 * it off.
	 */
	private void getUserImageDetail() {

		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(imageId);

		GetUserImageDetailWithCommentBytimeAction getUserImageDetailAction = new GetUserImageDetailWithCommentBytimeAction(
				getUserImageDetailBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserImageDetailAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");

				JSONObject jsonObj = null;

				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					swipeLayoutAsset.setRefreshing(true);
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							// The recommendation request is sent before the detail is parsed and
							// drawn; returnCode 1 shows the server message and 2 the token dialog.
							getImageRecommend();
							Gson gson = new Gson();
							userImageDetailBean = gson.fromJson(jsonObj.getJSONObject("generalResult").getString(
									"result"), UserImageDetailBean.class);
							setImageDetail();
							break;
						case 1:
							httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					swipeLayoutAsset.setRefreshing(false);
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		getUserImageDetailAction.sendJsonPost();
	}

	/**
	 * Loads the recommended posts for imageId into hotUserImageBeans, replacing the previous ones,
	 * and binds them with setGvList.
	 */
	private void getImageRecommend() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(imageId);

		GetImageRecommendAction getImageRecommendAction = new GetImageRecommendAction(getUserImageDetailBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getImageRecommendAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");

				JSONObject jsonObj = null;

				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							hotUserImageBeans.clear();
							Gson gson = new Gson();
							hotUserImageBeans.addAll((ArrayList<HotUserImageBean>) gson.fromJson(jsonObj
									.getJSONObject("generalResult").getJSONArray("result").toString(),
									new TypeToken<ArrayList<HotUserImageBean>>() {
									}.getType()));
							setGvList();
							// Requests the upload token here without an upload when none is cached
							// yet, so a later picture comment can start at once.
							if (StringUtil.empty(qiniuToken)) {
								getQiniuToken(false, null);
							}

							break;
						case 1:
							httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		getImageRecommendAction.sendJsonPost();
	}

	/**
	 * Acts only when the post is not praised yet, so praising twice sends nothing.
	 */
	private void addImagePraise() {
		if (!userImageDetailBean.isPraiseStatus()) {
			// Heart animation: it grows to three times its size while fading over one second, and
			// the posted runnable then forces it fully transparent.
			ObjectAnimator.ofFloat(del_info_good_xin, "scaleY", 1.0f, 3.0f).setDuration(1000).start();
			ObjectAnimator.ofFloat(del_info_good_xin, "scaleX", 1.0f, 3.0f).setDuration(1000).start();
			ObjectAnimator.ofFloat(del_info_good_xin, "alpha", 1f, 0f).setDuration(1000).start();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					del_info_good_xin.setAlpha(0);
				}
			}, 1000);
			LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
			GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
			getUserImageDetailBean.setUserId(loginConfig.getUserId());
			getUserImageDetailBean.setToken(loginConfig.getToken());
			getUserImageDetailBean.setImageId(imageId);

			// The server's boolean result goes to setNewPraise, which updates the page without a
			// reload.
			AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean,
					loginConfig.getUserId(), loginConfig.getToken());
			addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object object) {
					LogUtil.i(TAG, state + "");

					JSONObject jsonObj = null;

					switch (state) {
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							jsonObj = new JSONObject(object.toString());
							switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								setNewPraise(jsonObj.getJSONObject("generalResult").getBoolean("result"));
								break;
							case 1:
								httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
								break;
							case 2:
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						httpErrorDialog(getString(R.string.network_error));
						break;
					}
				}
			});
			addImagePraiseAction.sendJsonPost();
		}

	}

	/**
	 * Updates the local praise state to match the server's answer and scrolls the list to the top,
	 * where the praise row is.
	 */
	@SuppressLint("NewApi")
	private void setNewPraise(boolean praised) {
		try {
			if (praised) {
				LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
				ImagePraiseBean imagePraiseBean = new ImagePraiseBean();
				imagePraiseBean.setUserLoginId(loginConfig.getUserId());
				if (StringUtil.notEmpty(loginConfig.getAdvatarUrl())) {
					imagePraiseBean.setAdvatarUrl(loginConfig.getAdvatarUrl());
				} else {
					imagePraiseBean.setAdvatarUrl("");
				}
				imagePraiseBean.setAdvatarSize("?imageView2/1/w/100/h/100/q/100/format/JPG");
				imagePraiseBean.setNickName(loginConfig.getUserName());

				// true puts the viewer first in the avatar list, with a fixed avatar size suffix,
				// and adds one to the count.
				userImageDetailBean.getImagePraiseList().add(0, imagePraiseBean);
				userImageDetailBean.setPraiseStatus(praised);
				userImageDetailBean.setPraiseCount(userImageDetailBean.getPraiseCount() + 1);
				setImagePraiseList();
			} else {
				// false removes avatar entries with the viewer's id and subtracts the number
				// removed, so one match turns 5 into 4. With a null praise list the state is left
				// as it was.
				int hasId = 0;
				if (userImageDetailBean.getImagePraiseList() != null) {
					for (int i = 0; i < userImageDetailBean.getImagePraiseList().size(); i++) {
						if (userImageDetailBean.getImagePraiseList()
								.get(i).getUserLoginId()
								.equals(ComUtilities.getLoginConfig(context).getUserId())) {
							userImageDetailBean.getImagePraiseList().remove(i);
							hasId++;
						}
					}
					userImageDetailBean.setPraiseStatus(praised);
					userImageDetailBean.setPraiseCount(userImageDetailBean.getPraiseCount() - hasId);
					setImagePraiseList();
				}

			}
			// The bars and the praise button follow the new state whether praise was added or
			// removed.
			if (isCommontClick || praised) {
				del_info_body222.setVisibility(View.VISIBLE);
				del_info_body223.setVisibility(View.GONE);
			} else {
				del_info_body222.setVisibility(View.GONE);
				del_info_body223.setVisibility(View.VISIBLE);
			}
			if (praised) {
				del_info_good_btn1.setImageResource(R.drawable.miyou_praise_press);
			} else {
				del_info_good_btn1.setImageResource(R.drawable.miyou_praise_normal);
			}
			LogUtil.i(TAG, del_info_body3.getBottom() + "");
			del_info_comment_list.smoothScrollToPosition(0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a comment on imageId. mediaType 1 sends content as text and 2 sends it as the key of
	 * an uploaded picture. In reply mode, type 2, the reply target is added and a different
	 * analytics event is logged.
	 */
	private void addImageComment(final String content, final int mediaType) {
		showProgress("评论中");
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		AddImageCommentBean addImageCommentBean = new AddImageCommentBean();
		addImageCommentBean.setUserId(loginConfig.getUserId());
		addImageCommentBean.setToken(loginConfig.getToken());
		addImageCommentBean.setImageId(imageId);
		addImageCommentBean.setMediaType(mediaType);
		switch (mediaType) {
		case 1:
			addImageCommentBean.setContent(content);
			break;
		case 2:
			addImageCommentBean.setCommentImage(content);
			break;
		}

		addImageCommentBean.setType(type);
		if (type == 2) {
			addImageCommentBean.setReplyUserId(replyUserId);
			addImageCommentBean.setReplyCommentId(replyCommentId);
			MobclickAgent.onEvent(context, "209_detail_comment_feedback");
		} else {
			MobclickAgent.onEvent(context, "209_detail_comment");
		}
		AddImageCommentAction addImageCommentAction = new AddImageCommentAction(addImageCommentBean,
				loginConfig.getUserId(), loginConfig.getToken());
		addImageCommentAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");

				JSONObject jsonObj = null;

				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						// On returnCode 0 the new comment id from the server goes to setNewComment
						// together with the same content.
						case 0:
							setNewComment(content, jsonObj.getJSONObject("generalResult").getString("result"),
									mediaType);
							break;
						case 1:
							httpErrorDialog(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addImageCommentAction.sendJsonPost();
	}

	/**
	 * Appends the new comment locally, with the viewer's login data and the current time, so it
	 * shows without a reload; a reply also carries its target. content is stored both as text and
	 * as comment image.
	 */
	@SuppressLint("NewApi")
	private void setNewComment(String content, String id, int mediaType) {
		try {
			if (type == 1) {
				LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
				ImageCommentBean imageCommentBean = new ImageCommentBean();
				imageCommentBean.setUserLoginId(loginConfig.getUserId());
				imageCommentBean.setAdvatarUrl(loginConfig.getAdvatarUrl());
				imageCommentBean.setNickName(loginConfig.getUserName());
				imageCommentBean.setId(id);
				imageCommentBean.setType(type);
				imageCommentBean.setContent(content);
				imageCommentBean.setCreateTime(DateUtil.getCurDateStrLong());
				imageCommentBean.setMediaType(mediaType);
				imageCommentBean.setCommentImage(content);
				imageCommentListBytime.add(imageCommentBean);
			} else {
				LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
				ImageCommentBean imageCommentBean = new ImageCommentBean();
				imageCommentBean.setUserLoginId(loginConfig.getUserId());
				imageCommentBean.setAdvatarUrl(loginConfig.getAdvatarUrl());
				imageCommentBean.setNickName(loginConfig.getUserName());
				imageCommentBean.setContent(content);
				imageCommentBean.setId(id);
				imageCommentBean.setType(type);
				imageCommentBean.setReplyCommentId(replyCommentId);
				imageCommentBean.setReplyNickName(replyCommentNickName);
				imageCommentBean.setReplyUserId(replyUserId);
				imageCommentBean.setMediaType(mediaType);
				imageCommentBean.setCommentImage(content);
				imageCommentBean.setCreateTime(DateUtil.getCurDateStrLong());
				imageCommentListBytime.add(imageCommentBean);
			}
			// Only the local count changes; the next fetch replaces it with the server value.
			userImageDetailBean.setCommentCount(userImageDetailBean.getCommentCount() + 1);
			// Only a text comment leaves reply mode and clears the input; after a picture comment
			// the type and reply target stay as they were.
			if (mediaType == 1) {
				type = 1;
				replyUserId = "";
				replyCommentId = "";
				replyCommentNickName = "";
				del_info_comment_send_ev.setHint("求求你给个评论吧...");
				del_info_comment_send_ev.setText("");
			}
			if (del_info_body224.isShown()) {
				del_info_body224.setVisibility(View.GONE);
			}

			if (delInfoCommentAdapter == null) {
				delInfoCommentAdapter = new DelInfoCommentAdapter(this, imageCommentListBytime, handler, ComUtilities
						.getLoginConfig(context).getUserId());
				del_info_comment_list.setAdapter(delInfoCommentAdapter);
			} else {
				delInfoCommentAdapter.notifyDataSetChanged();
			}
			del_info_comment_list.setVisibility(View.VISIBLE);
			if (imageCommentListBytime != null) {
				// Position size + 1 counts the header at position 0. With 4 comments it scrolls to
				// position 5, the footer after the newest comment, which brings that comment into
				// view.
				del_info_comment_list.smoothScrollToPosition(imageCommentListBytime.size() + 1);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	// 获取七牛token
	private void getQiniuToken(final boolean isRelease, final String path) {
		// Requests an upload token and caches it in qiniuToken. When isRelease is true and path is
		// not empty, the upload of path starts as soon as the token arrives; otherwise the token
		// is only stored.
		BaseJsonBean baseJsonBean = new BaseJsonBean();

		LoginConfig loginConfig = ComUtilities.getLoginConfig(DetailInfoActivity.this);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());

		GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(baseJsonBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, state + "");

				JSONObject jsonObj = null;

				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						jsonObj = new JSONObject(object.toString());
						switch (jsonObj.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							qiniuToken = jsonObj.getJSONObject("generalResult").getString("result");
							if (isRelease && StringUtil.notEmpty(path)) {
								doUpload(path);
							}
							break;
						case 1:
							showError(jsonObj.getJSONObject("generalResult").getString("message"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					showError(getString(R.string.network_error));
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}

	// 上传七牛
	private void doUpload(final String filePath) {
		// While an upload is running, a second call only shows the progress again and returns.
		if (uploading) {
			showProgress("上传中");
			return;
		}

		uploading = true;
		// The object key is the user id, an underscore, the name from Conf.getUploadFileName() and
		// .png.
		String key = ComUtilities.getLoginConfig(this).getUserId() + "_" + Conf.getUploadFileName() + ".png";
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:from", "android");
		showProgress("上传中");
		UploadManager uploadManager = new UploadManager();

		// On completion the flag and progress are cleared. The key from the response becomes a
		// picture comment of media type 2, and a null response or empty key posts nothing.
		uploadManager.put(filePath, key, qiniuToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				LogUtil.i(TAG, String.valueOf(response));

				uploading = false;
				dismissProgress();
				try {
					qiniuPicName = response == null ? "" : response.getString("key");
					if (StringUtil.notEmpty(qiniuPicName)) {

						addImageComment(qiniuPicName, 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, null);
	}

	/************************** onclick ***********************************************************/
	@Override
	public void onClick(View v) {
		// Every button is ignored while Utils.isFastDoubleClick() reports a repeated tap.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			// When the detail has been fetched, sets result code 10011 with the post id, praise
			// flag, attention type and author id, then finishes with the bottom exit animation.
			case R.id.del_info_back:
				if (userImageDetailBean != null) {
					final Intent data = new Intent();
					data.putExtra("imageId", imageId);
					data.putExtra("isPraise", userImageDetailBean.isPraiseStatus());
					data.putExtra("attentioType", userImageDetailBean.getAttentioType());
					data.putExtra("userLoginId", userImageDetailBean.getUserLoginId());
					setResult(10011, data);
				}
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				break;
			// Opens the author's profile and logs the avatar event; ignored before the detail
			// arrives.
			case R.id.del_info_head_ll:
				if (userImageDetailBean != null) {
					Intent intento;
					intento = new Intent(context, OtherUserInfoActivity.class);
					intento.putExtra("otherId", String.valueOf(userImageDetailBean.getUserLoginId()));
					LogUtil.i(TAG, String.valueOf(userImageDetailBean.getUserLoginId()));
					startActivity(intento);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					MobclickAgent.onEvent(context, "209_detail_avatar");
				}
				break;

			// Starts building the share bitmap and, at the same time, reports the share to the
			// server.
			case R.id.del_info_share_btn1:
				if (userImageDetailBean != null) {
					MobclickAgent.onEvent(this, "detail_share_evt");
					new goAsyncTask().execute();
					shareImage(userImageDetailBean.getId());
				}

				break;
			// Both praise buttons lead to the same request.
			case R.id.del_info_good_btn1:
			case R.id.del_info_good_btn11:
				MobclickAgent.onEvent(context, "209_detail_good");
				addImagePraise();
				break;
			// With an empty input this toggles the del_info_body224 panel, or only hides the
			// keyboard when it is up. With text it sends the text comment, as the keyboard's send
			// action does.
			case R.id.del_info_chatbar_more:
				if (noText) {
					if (del_info_body224.isShown()) {
						del_info_body224.setVisibility(View.GONE);
					} else {
						if (isKeyboardShow) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						} else {
							del_info_body224.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					if (StringUtil.notEmpty(del_info_comment_send_ev.getText().toString().trim())) {
						addImageComment(del_info_comment_send_ev.getText().toString().trim(), 1);
					} else {
						showToast("评论不能为空哦！");
					}
				}
				break;
			// Shows the comment bar, focuses the input and opens the keyboard.
			case R.id.del_info_comment_btn1:
				isCommontClick = true;
				if (isCommontClick || userImageDetailBean.isPraiseStatus()) {
					del_info_body222.setVisibility(View.VISIBLE);
					del_info_body223.setVisibility(View.GONE);
				} else {
					del_info_body222.setVisibility(View.GONE);
					del_info_body223.setVisibility(View.VISIBLE);
				}
				del_info_comment_send_ev.setFocusable(true);
				del_info_comment_send_ev.setFocusableInTouchMode(true);
				del_info_comment_send_ev.requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// Captures into the fixed temp file under external storage and creates its directory
			// first; onActivityResult uploads the same path. Without a camera app a toast is shown
			// instead.
			case R.id.del_info_camera_btn:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						File dir = new File(Environment.getExternalStorageDirectory() + "/"
								+ Constant.localTempImgDir);

						if (!dir.exists()) {
							dir.mkdirs();
						}
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						File f = new File(dir, Constant.localTempImgFileName);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intent, 2001);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
				}
				break;
			// Picks a picture through SelectHeadActivity in image mode; the picked path comes back
			// in the cropPhotoName extra.
			case R.id.del_info_file_btn:
				Intent intentSelectHead = new Intent(context, SelectHeadActivity.class);
				intentSelectHead.putExtra("isImg", true);
				startActivityForResult(intentSelectHead, 2002);
				break;
			// Opens TagActivity for the fetched detail's first tag.
			case R.id.del_info_content:

				if (userImageDetailBean != null) {
					Intent intenttag = new Intent(context, TagActivity.class);
					intenttag.putExtra("tagDetailId", String.valueOf(userImageDetailBean.getImageTagList().get(0)
							.getTagDetailId()));
					intenttag.putExtra("tagDetailName", String.valueOf(userImageDetailBean.getImageTagList().get(0)
							.getTagName()));
					startActivity(intenttag);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				}
				break;
			// Sends the follow request, and addRelationship redraws the icon from the server's
			// answer.
			case R.id.del_info_attention_iv:
				if (userImageDetailBean != null) {
					addRelationship(userImageDetailBean.getUserLoginId());
				}
				break;
			// Opens the location in the first installed map app found by checkGaoDeMap, then
			// checkBaiDuMap, passing the place name and coordinates in that app's URI format. With
			// neither installed nothing happens.
			case R.id.del_info_detailLocation:
				if (checkGaoDeMap()) {
					StringBuffer sb = new StringBuffer();// 拼接字符串
					sb.append("androidamap://viewMap?");
					sb.append("sourceApplication=").append(getPackageName());// 应用名称
					sb.append("&poiname=").append(userImageDetailBean.getDetailLocation());// 地址(地点)
					sb.append("&lat=").append(userImageDetailBean.getLatitude());// 纬度
					sb.append("&lon=").append(userImageDetailBean.getLongitude());// 经度
					sb.append("&dev=").append("1");
					try {
						Intent intent = Intent.getIntent(sb.toString());
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (checkBaiDuMap()) {
					StringBuffer sb = new StringBuffer();// 拼接字符串
					sb.append("intent://map/marker?");
					sb.append("location=")
							.append(userImageDetailBean.getLatitude()).append(",")
							.append(userImageDetailBean.getLongitude()); // 纬度、经度
					sb.append("&title=").append(userImageDetailBean.getDetailLocation());// 地址(地点)
					sb.append("&content=").append(userImageDetailBean.getDetailLocation());// 地址(地点)
					sb.append("&src=").append(getPackageName())
							.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");// 应用名称
					try {
						Intent intent = Intent.getIntent(sb.toString());
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				break;
			// Opens the full list of users who praised this post.
			case R.id.del_info_body_praise_num:
				Intent intenp;
				if (userImageDetailBean != null) {
					intenp = new Intent(context, ImagePraiseAttentionActivity.class);
					intenp.putExtra("imageId", String.valueOf(userImageDetailBean.getId()));
					LogUtil.i(TAG, String.valueOf(userImageDetailBean.getUserLoginId()));
					startActivity(intenp);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					MobclickAgent.onEvent(context, "209_detail_good_list");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports the share of imageId to the server. The callback ignores every state, so the result
	 * never reaches the page.
	 */
	private void shareImage(final String imageId) {
		try {

			final ShareImageBean baseJsonBean = new ShareImageBean();

			LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
			baseJsonBean.setUserId(loginConfig.getUserId());
			baseJsonBean.setToken(loginConfig.getToken());
			baseJsonBean.setImageId(imageId);
			ShareImageAction changeScoreAction = new ShareImageAction(baseJsonBean, loginConfig.getUserId(),
					loginConfig.getToken());
			changeScoreAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object object) {
				}
			});
			changeScoreAction.sendJsonPost();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the result code returned by the child activity. RESULT_OK uploads the camera
	 * temp file, and result 2002 uploads the path in cropPhotoName; both fetch a token first when
	 * none is cached. Result 10021 follows a share.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The path is rebuilt from the same Constant values that the camera intent wrote to.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (StringUtil.notEmpty(qiniuToken)) {
					doUpload(Environment.getExternalStorageDirectory() + "/" + Constant.localTempImgDir + "/"
							+ Constant.localTempImgFileName);
				} else {
					getQiniuToken(true, Environment.getExternalStorageDirectory() + "/" + Constant.localTempImgDir
							+ "/" + Constant.localTempImgFileName);
				}
			} else {
				return;
			}
			break;
		case 2002:
			switch (resultCode) {
			case 2002:
				commentPic = data.getStringExtra("cropPhotoName");
				if (StringUtil.notEmpty(qiniuToken)) {
					if (StringUtil.notEmpty(commentPic) && StringUtil.notEmpty(commentPic)) {
						doUpload(commentPic);
					}
				} else {
					getQiniuToken(true, commentPic);
				}
			default:
				break;
			}
			break;
		// Counts shares in the saved SystemConfig and offers the rating dialog when the count is
		// at least 1 and the user has neither rated nor declined. Trace: the first share finds 0,
		// shows nothing and saves 1; the second finds 1 and shows the dialog. Either button saves
		// its choice, so the dialog stops appearing.
		case 10021:
			final SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
			if (!systemConfig.isRejectPinglun() && !systemConfig.isHasPinglun() && systemConfig.getShareNum() >= 1) {

				final NiftyDialogBuilder niftyDialog = NiftyDialogBuilder.getInstance(this);
				Effectstype effect = Effectstype.Fall;
				niftyDialog.withTitle(getResources().getString(R.string.pinlun_title))
						.withMessage(getResources().getString(R.string.pinlun_content)).isCancelableOnTouchOutside(true)
						.withDuration(700).withEffect(effect)
						.withButton1Text(getResources().getString(R.string.pinlun_now))
						.withButton2Text(getResources().getString(R.string.pinlun_reject))
						.setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								niftyDialog.dismiss();
								MobclickAgent.onEvent(context, "209_app_comment_cancel");
								SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
								systemConfig.setRejectPinglun(true);
								ComUtilities.saveSystemConfig(systemConfig, context);
							}
						}).setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								niftyDialog.dismiss();
								MobclickAgent.onEvent(context, "209_app_comment_ok");
								SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
								systemConfig.setHasPinglun(true);
								ComUtilities.saveSystemConfig(systemConfig, context);
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intentUri = new Intent(Intent.ACTION_VIEW, uri);
								intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intentUri);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						}).show();

			}
			// The count is increased and saved on every share result, whether or not the dialog
			// was shown.
			systemConfig.setShareNum(systemConfig.getShareNum() + 1);
			ComUtilities.saveSystemConfig(systemConfig, context);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected boolean checkGoogleMap() {
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

		boolean isInstallGMap = false;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.google.android.apps.maps".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}
		return isInstallGMap;
	}

	/**
	 * Scans the installed packages for the package named here, skipping entries without a
	 * versionName, and returns true on the first match.
	 */
	protected boolean checkGaoDeMap() {
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

		boolean isInstallGMap = false;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.autonavi.minimap".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}
		return isInstallGMap;
	}

	/**
	 * Same scan as checkGaoDeMap for a different package; only reached when that check fails.
	 */
	protected boolean checkBaiDuMap() {
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

		boolean isInstallGMap = false;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.baidu.BaiduMap".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}
		return isInstallGMap;
	}

	/**
	 * Pull to refresh posts initdata to run after the current message instead of calling it inside
	 * the listener.
	 */
	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}

	/**
	 * A back key press without repeat does the same as the back button but also returns praiseNum.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (userImageDetailBean != null) {
				final Intent data = new Intent();
				data.putExtra("imageId", imageId);
				data.putExtra("isPraise", userImageDetailBean.isPraiseStatus());
				data.putExtra("praiseNum", userImageDetailBean.getPraiseCount());
				data.putExtra("attentioType", userImageDetailBean.getAttentioType());
				data.putExtra("userLoginId", userImageDetailBean.getUserLoginId());
				setResult(10011, data);
			}
			finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
			return_value = true;
		} else {
			return_value = super.onKeyDown(keyCode, event);
		}
		return return_value;
	}

	/**
	 * Builds the share picture, then opens the share screen. doInBackground combines the current
	 * picture, the bitmaps of the brand and mood layers and the watermark into
	 * mamiApplication.shareBitmap. onPostExecute opens ShareImgActivity or ShareActivity, chosen
	 * by the shareImage flag of the system config, with request code 10021.
	 */
	class goAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgress("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// imagePosition picks the picture on show, so the share image matches the page the
				// user is looking at.
				mamiApplication.shareBitmap = BitmapUtil.createBitmapShare(BitmapUtil.getUrlBitmap(imgUrl
						+ userImageDetailBean.getWebMultiUserImageList().get(imagePosition).getImage()),
						BitmapUtil.createViewBitmap(del_info_head_brand_rl),
						BitmapUtil.getUrlBitmap(watermarkUrl), BitmapUtil.createViewBitmap(del_info_head_mood_rl));
				// Any non-null value marks success. An exception returns null, and onPostExecute
				// then only closes the progress.
				return "a";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					if (userImageDetailBean != null) {
						Intent intent;
						Gson gson1 = new Gson();
						SystemConfigBean systemConfigBean = gson1.fromJson(ComUtilities.getLoginConfig(
								DetailInfoActivity.this).getSystemConfigBean(), SystemConfigBean.class);
						// Both branches pass the same extras and differ only in the activity they
						// open.
						if (systemConfigBean.isShareImage()) {
							intent = new Intent(context, ShareImgActivity.class);
							intent.putExtra("image", userImageDetailBean.getImage());
							intent.putExtra("imageId", userImageDetailBean.getId());
							intent.putExtra("userHead", userImageDetailBean.getAdvatarUrl());
							intent.putExtra("username", userImageDetailBean.getNickname());
							startActivityForResult(intent, 10021);
							overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
						} else {
							intent = new Intent(context, ShareActivity.class);
							intent.putExtra("image", userImageDetailBean.getImage());
							intent.putExtra("imageId", userImageDetailBean.getId());
							intent.putExtra("userHead", userImageDetailBean.getAdvatarUrl());
							intent.putExtra("username", userImageDetailBean.getNickname());
							startActivityForResult(intent, 10021);
							overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
						}
					}
					dismissProgress();
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
				}
			} else {
				dismissProgress();
			}
		}

	}
}
