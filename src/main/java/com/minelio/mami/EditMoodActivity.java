/*
 * Lets the user place mood captions over a square picture and then hands the picture and captions
 * on to EditReleaseActivity. onCreate reads the picture path from the intent, sizes the layout
 * from the screen width, and sends a request that stores motherDays in the login config. Each
 * added caption becomes a MyTvS view inside edit_mood_pic_rl and an entry in myTextViews; the
 * Handler acts on those views by their index in that list. Pressing next turns every caption still
 * shown into a WebImageMoodBean positioned in percent of the width and passes them on as JSON.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.bean.json.WebImageMoodBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetInfoAction;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.ValidateUtil;
import com.minelio.view.MyTvS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMoodActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "EditMoodActivityTAG";

	private LinearLayout edit_mood_title_back;
	private TextView edit_mood_title_next;

	private ImageView edit_mood_surprise_img, edit_mood_smile_img,
			edit_mood_sad_img, edit_mood_angry_img;
	// 情绪、新增
	private ImageView edit_mood_content_type_show, edit_mood_content_add;
	private RelativeLayout edit_mood_pic_rl;
	private EditText edit_mood_content_ev;

	private String editPic;
	private ImageView edit_mood_pic;
	/**
	 * Holds the expression for the next caption, as set in onClick: 1 surprise, 2 smile (the
	 * default), 3 sad, 4 angry.
	 */
	private int mood = 2;
	/**
	 * Holds every caption added, in creation order. Deleting only hides a view and clears its show
	 * flag, so indexes stay fixed and still match the index each MyTvS was given.
	 */
	private List<MyTvS> myTextViews = new ArrayList<>();

	/**
	 * Screen width in pixels. The picture is drawn width by width, so this is also the picture's
	 * side.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is turned into an index through its string form. A null or non-numeric obj
			// throws NumberFormatException here, before either case runs.
			final int position = Integer.valueOf(String.valueOf(msg.obj));
			switch (msg.what) {
			// A tap flips the caption's side, swapping the right and left backgrounds and the
			// isLeft flag that onClick later exports as the expression location.
			case 3201:// 点击
				LogUtil.i(TAG, "Edit_Mood_Click" + msg.obj);
				if (myTextViews.get(Integer.valueOf(String.valueOf(msg.obj)))
						.isLeft()) {
					myTextViews.get(Integer.valueOf(String.valueOf(msg.obj)))
							.setLeft(false);
					myTextViews
							.get(Integer.valueOf(String.valueOf(msg.obj)))
							.setBackgroundDrawable(
									getResources()
											.getDrawable(
													R.drawable.mood_content_bg_right));
				} else {
					myTextViews.get(Integer.valueOf(String.valueOf(msg.obj)))
							.setLeft(true);
					myTextViews
							.get(Integer.valueOf(String.valueOf(msg.obj)))
							.setBackgroundDrawable(
									getResources()
											.getDrawable(
													R.drawable.mood_content_bg_left));
				}
				break;
			// A long press only asks for confirmation; the hiding happens inside the listener
			// passed to showNiftyDialog.
			case 3202:// 长按
				View.OnClickListener delete = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i(TAG, "Edit_Mood_Long" + position);
						// The caption is hidden rather than removed so the other captions' indexes
						// stay valid; onClick skips captions whose show flag is false.
						myTextViews.get(position).setShow(false);
						myTextViews.get(position)
								.setVisibility(View.GONE);
						dissmissdialogBuilder();
					}
				};

				showNiftyDialog(
						delete,
						"是否确定删除心情："
								+ myTextViews.get(
										Integer.valueOf(String.valueOf(msg.obj)))
										.getText() + "?");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// editPic must be read before initview, which decodes that file into the preview.
		setContentView(R.layout.activity_edit_mood);
		editPic = getIntent().getStringExtra("editPic");
		initview();
		getInfo();
	}

	/**
	 * init view
	 */
	private void initview() {

		RelativeLayout edit_mood_title = (RelativeLayout) findViewById(R.id.edit_mood_title);
		ViewGroup.LayoutParams edit_mood_titlep = edit_mood_title.getLayoutParams();
		// The title bar is 78/720 of the width; on a 1080-pixel screen that is 117 pixels.
		edit_mood_titlep.height = width * 78 / 720;
		edit_mood_title.setLayoutParams(edit_mood_titlep);

		edit_mood_content_ev = (EditText) findViewById(R.id.edit_mood_content_ev);

		edit_mood_title_back = (LinearLayout) findViewById(R.id.edit_mood_title_back);
		edit_mood_title_back.setOnClickListener(this);

		edit_mood_title_next = (TextView) findViewById(R.id.edit_mood_title_next);
		edit_mood_title_next.setOnClickListener(this);

		edit_mood_content_type_show = (ImageView) findViewById(R.id.edit_mood_content_type_show);
		edit_mood_content_add = (ImageView) findViewById(R.id.edit_mood_content_add);

		edit_mood_content_add.setOnClickListener(this);

		LinearLayout edit_mood_content_type = (LinearLayout) findViewById(R.id.edit_mood_content_type);
		ViewGroup.LayoutParams edit_mood_content_typep = edit_mood_content_type
				.getLayoutParams();
		// The expression bar is 101/720 of the width: 1080 * 101 / 720 = 151.5, truncated to 151.
		edit_mood_content_typep.height = width * 101 / 720;
		edit_mood_content_type.setLayoutParams(edit_mood_content_typep);

		edit_mood_surprise_img = (ImageView) findViewById(R.id.edit_mood_surprise_img);
		edit_mood_surprise_img.setOnClickListener(this);
		ViewGroup.LayoutParams edit_mood_surprise_imgp = edit_mood_surprise_img
				.getLayoutParams();
		// Each expression icon is a square 75/720 of the width, so 112 pixels on a 1080-pixel
		// screen.
		edit_mood_surprise_imgp.width = width * 75 / 720;
		edit_mood_surprise_imgp.height = width * 75 / 720;
		edit_mood_surprise_img.setLayoutParams(edit_mood_surprise_imgp);

		edit_mood_smile_img = (ImageView) findViewById(R.id.edit_mood_smile_img);
		edit_mood_smile_img.setOnClickListener(this);
		ViewGroup.LayoutParams edit_mood_smile_imgp = edit_mood_smile_img
				.getLayoutParams();
		edit_mood_smile_imgp.width = width * 75 / 720;
		edit_mood_smile_imgp.height = width * 75 / 720;
		edit_mood_smile_img.setLayoutParams(edit_mood_smile_imgp);

		edit_mood_sad_img = (ImageView) findViewById(R.id.edit_mood_sad_img);
		edit_mood_sad_img.setOnClickListener(this);
		ViewGroup.LayoutParams edit_mood_sad_imgp = edit_mood_sad_img.getLayoutParams();
		edit_mood_sad_imgp.width = width * 75 / 720;
		edit_mood_sad_imgp.height = width * 75 / 720;
		edit_mood_sad_img.setLayoutParams(edit_mood_sad_imgp);

		edit_mood_angry_img = (ImageView) findViewById(R.id.edit_mood_angry_img);
		edit_mood_angry_img.setOnClickListener(this);
		ViewGroup.LayoutParams edit_mood_angry_imgp = edit_mood_angry_img
				.getLayoutParams();
		edit_mood_angry_imgp.width = width * 75 / 720;
		edit_mood_angry_imgp.height = width * 75 / 720;
		edit_mood_angry_img.setLayoutParams(edit_mood_angry_imgp);

		edit_mood_pic_rl = (RelativeLayout) findViewById(R.id.edit_mood_pic_rl);
		edit_mood_pic = (ImageView) findViewById(R.id.edit_mood_pic);
		// The preview loads the local file at editPic and is sized width by width, so onClick can
		// use width as the divisor for both axes.
		edit_mood_pic.setImageBitmap(BitmapUtil.getLoacalBitmap(editPic));
		ViewGroup.LayoutParams params1 = edit_mood_pic.getLayoutParams();
		params1.width = width;
		params1.height = width;
		edit_mood_pic.setLayoutParams(params1);
	}

	/*
	 * 初始化信息
	 */
	private void getInfo() {
		// The request carries the stored userId and token, both in the bean and as constructor
		// arguments.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetInfoBean getInfoBean = new GetInfoBean();
		getInfoBean.setUserId(loginConfig.getUserId());
		getInfoBean.setToken(loginConfig.getToken());
		GetInfoAction getInfoAction = new GetInfoAction(getInfoBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getInfoAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(
								object.toString());
						// Only returnCode 0 is handled: result.motherDays is written back into the
						// stored login config. Other codes, other HTTP states and malformed JSON
						// leave the config unchanged; malformed JSON only prints a stack trace.
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							JSONObject json = jsonObject.getJSONObject(
									"generalResult").getJSONObject("result");
							LoginConfig loginConfig = ComUtilities
									.getLoginConfig(EditMoodActivity.this);
							loginConfig.setMotherDays(json
									.getString("motherDays"));
							ComUtilities.saveLoginConfig(loginConfig,
									EditMoodActivity.this);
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
		getInfoAction.sendJsonPost();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When EditReleaseActivity, started with request 3002, returns result 3002, this screen
		// sets result 3001 and finishes, so the outcome reaches its own caller. Any other result
		// falls through.
		switch (requestCode) {
		case 3002:
			switch (resultCode) {
			case 3002:
				setResult(3001);
				finish();
				super.onActivityResult(requestCode, resultCode, data);
				// Returns early so that super.onActivityResult is not called a second time below.
				return;

			default:
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while Utils.isFastDoubleClick returns true.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.edit_mood_title_back:
				finish();
				break;
			case R.id.edit_mood_title_next:
				List<WebImageMoodBean> webImageMoodBeans = new ArrayList<>();
				// Only captions still shown are exported, so the exported list can be shorter than
				// myTextViews.
				for (int i = 0; i < myTextViews.size(); i++) {
					if (myTextViews.get(i).isShow()) {
						WebImageMoodBean webImageMoodBean = new WebImageMoodBean();
						webImageMoodBean.setMoodContent(myTextViews.get(i)
								.getText());
						webImageMoodBean
								.setExpression(myTextViews.get(i).getMoodType());
						LogUtil.i(TAG,
								myTextViews.get(i).getLeft() + "");
						LogUtil.i(TAG,
								myTextViews.get(i).getTop() + "");
						// Positions are integer percentages of the width. A caption at left 360
						// and top 180 on a 720-pixel screen gives percentX 50 and percentY 25. Top
						// is also divided by width because the picture is square.
						webImageMoodBean.setPercentX(myTextViews.get(i).getLeft() * 100
								/ width);
						webImageMoodBean.setPercentY(myTextViews.get(i).getTop() * 100
								/ width);
						// The expression location is 1 for a left-side bubble and 2 for a
						// right-side one.
						if (myTextViews.get(i).isLeft()) {
							webImageMoodBean.setExpressionLocation(1);
						} else {
							webImageMoodBean.setExpressionLocation(2);
						}
						webImageMoodBeans.add(webImageMoodBean);
					}
				}

				Intent intent = new Intent(this, EditReleaseActivity.class);
				intent.putExtra("editPic", editPic);
				// Captions travel as a JSON array. The paster and filter extras are forwarded
				// unchanged from this screen's own intent.
				intent.putExtra("webImageMoodBeans",
						new Gson().toJson(webImageMoodBeans));
				intent.putExtra("webImagePasterBeans",
						getIntent().getStringExtra("webImagePasterBeans"));
				intent.putExtra("filterType",
						getIntent().getStringExtra("filterType"));
				// 3002 is the request code that onActivityResult checks for.
				startActivityForResult(intent, 3002);
				break;
			case R.id.edit_mood_content_add:
				addMood();
				break;
			// Each expression button sets the mood for captions added after it and shows that
			// expression's icon. Captions already added keep their mood.
			case R.id.edit_mood_surprise_img:
				mood = 1;
				edit_mood_content_type_show.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.mood_surprise_showin));
				break;
			case R.id.edit_mood_smile_img:
				mood = 2;
				edit_mood_content_type_show.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.mood_smile_showin));
				break;
			case R.id.edit_mood_sad_img:
				mood = 3;
				edit_mood_content_type_show.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.mood_sad_showin));
				break;
			case R.id.edit_mood_angry_img:
				mood = 4;
				edit_mood_content_type_show.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.mood_angry_showin));
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 新增心情
	 */
	private void addMood() {
		// Nothing is added when ValidateUtil.isEmpty reports the field empty.
		if (!ValidateUtil.isEmpty(edit_mood_content_ev, "心情")) {
			// The new view gets the trimmed text, the mood chosen so far, the shared handler, and
			// myTextViews.size() as its index. That index is the slot it takes when it is added to
			// myTextViews below.
			MyTvS dragScaleView = new MyTvS(this, edit_mood_content_ev.getText()
					.toString().trim(), true,
                    edit_mood_content_ev.getText().toString().trim()
                            .toCharArray().length
                            * 42, mood, handler, myTextViews.size());
			RelativeLayout.LayoutParams lLayoutlayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Width is 36 pixels per character plus 70; for example, 4 characters give 4 * 36 + 70
			// = 214. Height is a fixed 54. Both are raw pixels, not scaled by the width.
			lLayoutlayoutParams.width = edit_mood_content_ev.getText()
					.toString().trim().toCharArray().length * 36 + 70;
			lLayoutlayoutParams.height = 54;
			dragScaleView.setLayoutParams(lLayoutlayoutParams);
			dragScaleView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mood_content_bg_left));
			dragScaleView.setClickable(true);
			myTextViews.add(dragScaleView);
			// Adding the view to the picture container draws it over the picture. The field is
			// then cleared for the next caption.
			edit_mood_pic_rl.addView(myTextViews.get(myTextViews.size() - 1));
			edit_mood_content_ev.setText("");
		}
	}

}
