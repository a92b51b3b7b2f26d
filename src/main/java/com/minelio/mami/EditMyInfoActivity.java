/*
 * Shows and edits the signed-in user's profile: avatar, nickname, province and city, a short
 * introduction, and either an expected birth date or up to four babies' birthdays and sexes. On
 * creation it requests the profile from the server, fills the views through initdata and
 * setBodies, and fetches a Qiniu upload token in the background. Edits come back from child
 * activities through onActivityResult, from dialog fragments, or from date pickers. They are kept
 * only as view text or in the province, city and avatar fields until the finish button is pressed.
 * A newly cropped avatar is uploaded to Qiniu first, and the returned key is stored in
 * qiniuPicName. The finish button then calls updateUserInfo, which builds the request from the
 * current view text and babyCount, saves the returned avatar URL into the login config and closes
 * with result 9001.
 */
package com.minelio.mami;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.BabyBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.UserInfoBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.bean.json.UpdateUserInfoBean;
import com.minelio.fragment.CustomDialogFragment;
import com.minelio.fragment.SexDialogFragment;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetInfoAction;
import com.minelio.http.action.GetQiniuTokenAction;
import com.minelio.http.action.UpdateUserInfoAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.util.qiniu.Conf;
import com.minelio.util.qiniu.PutExtra;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable row and both title buttons, so all taps go
 * through onClick.
 */
public class EditMyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "EditMyInfoActivityTAG";
	/**
	 * Screen width in pixels, read once when the activity is constructed; initview sizes the
	 * avatar frame from it.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * Number of baby rows in use, where 0 means expected-birth-date mode. It is first copied from
	 * the server profile, then reassigned to 0, 1, 2 or 3 by the radio listener whenever the
	 * checked button changes. updateUserInfo switches on it to decide which rows to send.
	 */
	private int babyCount = 0;

	private LinearLayout editmyinfo_head;
	private ImageView editmyinfo_head_iv;
	private RelativeLayout editmyinfo_head_rl;
	private LinearLayout editmyinfo_nickname;
	private TextView editmyinfo_nickname_name;
	private LinearLayout editmyinfo_address;
	private TextView editmyinfo_address_name;
	private LinearLayout editmyinfo_introduction;
	private TextView editmyinfo_introduction_content;

	private RadioGroup radioGroup1;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;

	private LinearLayout editmyinfo_baby0_date;
	private TextView editmyinfo_baby0_date_tv;

	private LinearLayout editmyinfo_baby1;
	private LinearLayout editmyinfo_baby1_date;
	private LinearLayout editmyinfo_baby1_sex;

	private TextView editmyinfo_baby1_date_tv;
	private TextView editmyinfo_baby1_sex_tv;

	private LinearLayout editmyinfo_baby2;
	private LinearLayout editmyinfo_baby2_date;
	private LinearLayout editmyinfo_baby2_sex;
	private TextView editmyinfo_baby2_date_tv;
	private TextView editmyinfo_baby2_sex_tv;

	private LinearLayout editmyinfo_baby3;
	private LinearLayout editmyinfo_baby3_date;
	private LinearLayout editmyinfo_baby3_sex;
	private TextView editmyinfo_baby3_date_tv;
	private TextView editmyinfo_baby3_sex_tv;

	private LinearLayout editmyinfo_baby4;
	private LinearLayout editmyinfo_baby4_date;
	private LinearLayout editmyinfo_baby4_sex;
	private TextView editmyinfo_baby4_date_tv;
	private TextView editmyinfo_baby4_sex_tv;

	/**
	 * Profile parsed from the getInfo response; it stays null until that request succeeds, and
	 * initdata and setBodies read it.
	 */
	private UserInfoBean userInfoBean;

	/**
	 * Empty means no new avatar was picked. onActivityResult sets it from the crop result, and the
	 * upload completion handler compares against it to detect a newer pick.
	 */
	private String headPic = "";// 选择刚上传的图片的路径
	/**
	 * Upload token from GetQiniuTokenAction, empty until that request succeeds. Both the finish
	 * button and onActivityResult fetch it again with isRelease true while it is still empty.
	 */
	private String qiniuToken = "";
	/**
	 * Stops a second doUpload call from starting while one is in flight; cleared in the completion
	 * handler.
	 */
	private boolean uploading = false;// 是否正在上传
	/**
	 * Storage key returned by a finished upload. Non-empty means the current headPic is already
	 * uploaded and can be sent as the avatar; it is reset to empty whenever a new picture is
	 * picked.
	 */
	private String qiniuPicName = "";
	/**
	 * Held in a field so the address dialog's listener, which is created before the fragment, can
	 * read the chosen province and city from it.
	 */
	private CustomDialogFragment newFragment;
	/**
	 * Both stay null unless the address dialog is confirmed during this visit, so updateUserInfo
	 * sends province and city only when they were picked here. initdata shows the server values
	 * but does not set these fields.
	 */
	private String province = null;
	private String city = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_info);
		initTitle();
		initview();
		// Views must be looked up before getInfo, whose callback fills them. The token request
		// starts with isRelease false, so an avatar picked later can upload without waiting for a
		// token.
		getInfo();
		getQiniuToken(false);
	}

	/**
	 * Looks up every view and routes clicks to this activity. The radio listener refers to baby
	 * row views that are looked up further down, so no radio button may be checked before this
	 * method finishes.
	 */
	private void initview() {
		editmyinfo_head = (LinearLayout) findViewById(R.id.editmyinfo_head);
		editmyinfo_head.setOnClickListener(this);
		editmyinfo_head_iv = (ImageView) findViewById(R.id.editmyinfo_head_iv);
		editmyinfo_head_rl = (RelativeLayout) findViewById(R.id.editmyinfo_head_rl);
		ViewGroup.LayoutParams layoutParams = editmyinfo_head_rl
				.getLayoutParams();
		// The avatar frame is a square 21% of the screen width in integer math: on a
		// 1080-pixel-wide screen, 1080 * 21 / 100 = 226 pixels.
		layoutParams.width = width * 21 / 100;
		layoutParams.height = width * 21 / 100;
		editmyinfo_head_rl.setLayoutParams(layoutParams);
		editmyinfo_nickname = (LinearLayout) findViewById(R.id.editmyinfo_nickname);
		editmyinfo_nickname_name = (TextView) findViewById(R.id.editmyinfo_nickname_name);
		editmyinfo_nickname.setOnClickListener(this);
		editmyinfo_address = (LinearLayout) findViewById(R.id.editmyinfo_address);
		editmyinfo_address_name = (TextView) findViewById(R.id.editmyinfo_address_name);
		editmyinfo_address.setOnClickListener(this);
		editmyinfo_introduction = (LinearLayout) findViewById(R.id.editmyinfo_introduction);
		editmyinfo_introduction_content = (TextView) findViewById(R.id.editmyinfo_introduction_content);
		editmyinfo_introduction.setOnClickListener(this);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button fixes babyCount and which rows show. radio3 means no baby
						// yet and shows only the expected-date row, radio0 shows one baby row and
						// radio1 two.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.radio0:
							babyCount = 1;
							editmyinfo_baby0_date.setVisibility(View.GONE);
							editmyinfo_baby1.setVisibility(View.VISIBLE);
							editmyinfo_baby2.setVisibility(View.GONE);
							editmyinfo_baby3.setVisibility(View.GONE);
							editmyinfo_baby4.setVisibility(View.GONE);
							break;
						case R.id.radio1:
							babyCount = 2;
							editmyinfo_baby0_date.setVisibility(View.GONE);
							editmyinfo_baby1.setVisibility(View.VISIBLE);
							editmyinfo_baby2.setVisibility(View.VISIBLE);
							editmyinfo_baby3.setVisibility(View.GONE);
							editmyinfo_baby4.setVisibility(View.GONE);
							break;
						// radio2 sets babyCount to 3 and shows rows baby1 through baby4;
						// updateUserInfo's case 3 likewise reads all four rows.
						case R.id.radio2:
							babyCount = 3;
							editmyinfo_baby0_date.setVisibility(View.GONE);
							editmyinfo_baby1.setVisibility(View.VISIBLE);
							editmyinfo_baby2.setVisibility(View.VISIBLE);
							editmyinfo_baby3.setVisibility(View.VISIBLE);
							editmyinfo_baby4.setVisibility(View.VISIBLE);
							break;
						case R.id.radio3:
							babyCount = 0;
							editmyinfo_baby0_date.setVisibility(View.VISIBLE);
							editmyinfo_baby1.setVisibility(View.GONE);
							editmyinfo_baby2.setVisibility(View.GONE);
							editmyinfo_baby3.setVisibility(View.GONE);
							editmyinfo_baby4.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				});

		editmyinfo_baby0_date = (LinearLayout) findViewById(R.id.editmyinfo_baby0_date);
		editmyinfo_baby0_date_tv = (TextView) findViewById(R.id.editmyinfo_baby0_date_tv);
		editmyinfo_baby0_date.setOnClickListener(this);

		editmyinfo_baby1 = (LinearLayout) findViewById(R.id.editmyinfo_baby1);
		editmyinfo_baby1_date = (LinearLayout) findViewById(R.id.editmyinfo_baby1_date);
		editmyinfo_baby1_date.setOnClickListener(this);
		editmyinfo_baby1_sex = (LinearLayout) findViewById(R.id.editmyinfo_baby1_sex);
		editmyinfo_baby1_sex.setOnClickListener(this);
		editmyinfo_baby1_date_tv = (TextView) findViewById(R.id.editmyinfo_baby1_date_tv);
		editmyinfo_baby1_sex_tv = (TextView) findViewById(R.id.editmyinfo_baby1_sex_tv);

		editmyinfo_baby2 = (LinearLayout) findViewById(R.id.editmyinfo_baby2);
		editmyinfo_baby2_date = (LinearLayout) findViewById(R.id.editmyinfo_baby2_date);
		editmyinfo_baby2_date.setOnClickListener(this);
		editmyinfo_baby2_sex = (LinearLayout) findViewById(R.id.editmyinfo_baby2_sex);
		editmyinfo_baby2_sex.setOnClickListener(this);
		editmyinfo_baby2_date_tv = (TextView) findViewById(R.id.editmyinfo_baby2_date_tv);
		editmyinfo_baby2_sex_tv = (TextView) findViewById(R.id.editmyinfo_baby2_sex_tv);

		editmyinfo_baby3 = (LinearLayout) findViewById(R.id.editmyinfo_baby3);
		editmyinfo_baby3_date = (LinearLayout) findViewById(R.id.editmyinfo_baby3_date);
		editmyinfo_baby3_date.setOnClickListener(this);
		editmyinfo_baby3_sex = (LinearLayout) findViewById(R.id.editmyinfo_baby3_sex);
		editmyinfo_baby3_sex.setOnClickListener(this);
		editmyinfo_baby3_date_tv = (TextView) findViewById(R.id.editmyinfo_baby3_date_tv);
		editmyinfo_baby3_sex_tv = (TextView) findViewById(R.id.editmyinfo_baby3_sex_tv);

		editmyinfo_baby4 = (LinearLayout) findViewById(R.id.editmyinfo_baby4);
		editmyinfo_baby4_date = (LinearLayout) findViewById(R.id.editmyinfo_baby4_date);
		editmyinfo_baby4_date.setOnClickListener(this);
		editmyinfo_baby4_sex = (LinearLayout) findViewById(R.id.editmyinfo_baby4_sex);
		editmyinfo_baby4_sex.setOnClickListener(this);
		editmyinfo_baby4_date_tv = (TextView) findViewById(R.id.editmyinfo_baby4_date_tv);
		editmyinfo_baby4_sex_tv = (TextView) findViewById(R.id.editmyinfo_baby4_sex_tv);
	}

	/**
	 * 获得个人信息
	 */
	private void getInfo() {
		// The user id and token come from the stored login config and are passed both in the bean
		// and to the action constructor.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(EditMyInfoActivity.this);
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
				case ActionConstant.HTTP_STATE_START:// 开始
					showProgress("获取个人资料");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 成功+
					// The progress is closed before parsing, so every returnCode path and a JSON
					// error leave no spinner showing.
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						// generalResult.returnCode 0 carries the profile in result, 1 carries a
						// message for the error dialog, and 2 goes to tokenErrorDialog. Other
						// codes and parse errors leave the screen unfilled.
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							dismissProgress();
							Gson gson = new Gson();
							// result is a JSON string, so Gson parses it a second time into
							// UserInfoBean before initdata reads it.
							userInfoBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"), UserInfoBean.class);
							initdata();
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 失败
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		getInfoAction.sendJsonPost();
	}

	/**
	 * Copies userInfoBean into the views and is called only after getInfo succeeds. An empty
	 * nickname, province or brief leaves the layout's existing text in place.
	 */
	private void initdata() {
		// A missing avatar URL loads the default head drawable, which is also the placeholder and
		// error image for a remote load.
		if (StringUtil.notEmpty(userInfoBean.getAdvatarUrl())) {
			Picasso.with(context).load(userInfoBean.getAdvatarUrl())
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(editmyinfo_head_iv);
		} else {
			Picasso.with(context).load(R.drawable.def_head)
				.error(context.getResources().getDrawable(R.drawable.def_head))
				.placeholder(context.getResources().getDrawable(R.drawable.def_head))
				.into(editmyinfo_head_iv);
		}
		if (StringUtil.notEmpty(userInfoBean.getNickname())) {
			editmyinfo_nickname_name.setText(userInfoBean.getNickname());
		}
		if (StringUtil.notEmpty(userInfoBean.getProvince())) {
			// Only the province is checked; the city is appended after a space as returned.
			editmyinfo_address_name.setText(userInfoBean.getProvince() + " "
					+ userInfoBean.getCity());
		}
		if (StringUtil.notEmpty(userInfoBean.getBrief())) {
			editmyinfo_introduction_content.setText(userInfoBean.getBrief());
		}
		// babyCount is taken from the server first, but checking a radio button below can fire the
		// listener, which reassigns it. For example, a server count of 4 checks radio2, whose
		// listener sets 3.
		babyCount = userInfoBean.getBabyCount();
		switch (userInfoBean.getBabyCount()) {
		case 0:
			radio3.setChecked(true);
			break;
		case 1:
			radio0.setChecked(true);
			break;
		case 2:
			radio1.setChecked(true);
			break;
		case 3:
			radio2.setChecked(true);
			break;
		case 4:
			radio2.setChecked(true);
			break;
		}
		// Rows are filled once per entry of the babies list, not per babyCount. Entry i goes to
		// row i + 1, and entries past the fourth match no case in setBodies. With a count of zero
		// the expected-birth-date row is filled instead.
		if (userInfoBean.getBabyCount() > 0) {
			for (int i = 0; i < userInfoBean.getBabies().size(); i++) {
				setBodies(i + 1);
			}
		} else {
			setBodies(0);
		}
	}

	/**
	 * num 0 fills the expected-birth-date row, and 1 to 4 fill the matching baby row from babies
	 * entry num - 1. Each case makes its row visible even if the radio listener hid it.
	 */
	private void setBodies(int num) {
		switch (num) {
		case 0:
			editmyinfo_baby0_date.setVisibility(View.VISIBLE);
			// Skipped when the stored expected date is empty, which leaves the row's current text.
			if (StringUtil.notEmpty(userInfoBean.getExpectedBirthDate())) {
				editmyinfo_baby0_date_tv.setText(DateUtil
						.long2dateNormal(userInfoBean.getExpectedBirthDate()));
			}
			break;
		case 1:
			editmyinfo_baby1.setVisibility(View.VISIBLE);
			// Date and sex text are filled only when this entry passes StringUtil.notEmpty; the
			// birthday is formatted by DateUtil.long2dateNormal.
			if (StringUtil.notEmpty(userInfoBean.getBabies().get(num - 1))) {
				editmyinfo_baby1_date_tv.setText(DateUtil
						.long2dateNormal(((BabyBean) userInfoBean.getBabies().get(num - 1))
								.getBabyBirthday()));
				// Sex code 2 shows 男 and any other value shows 女. This matches updateUserInfo,
				// which saves 男 as 2 and everything else as 1.
				if (((BabyBean) userInfoBean.getBabies().get(num - 1)).getBadySex() == 2) {
					editmyinfo_baby1_sex_tv.setText("男");
				} else {
					editmyinfo_baby1_sex_tv.setText("女");
				}
			}
			break;
		case 2:
			editmyinfo_baby2.setVisibility(View.VISIBLE);
			if (StringUtil.notEmpty(userInfoBean.getBabies().get(num - 1))) {
				editmyinfo_baby2_date_tv.setText(DateUtil
						.long2dateNormal(((BabyBean) userInfoBean.getBabies().get(num - 1))
								.getBabyBirthday()));
				if (((BabyBean) userInfoBean.getBabies().get(num - 1)).getBadySex() == 2) {
					editmyinfo_baby2_sex_tv.setText("男");
				} else {
					editmyinfo_baby2_sex_tv.setText("女");
				}
			}
			break;
		case 3:
			editmyinfo_baby3.setVisibility(View.VISIBLE);
			if (StringUtil.notEmpty(userInfoBean.getBabies().get(num - 1))) {
				editmyinfo_baby3_date_tv.setText(DateUtil
						.long2dateNormal(((BabyBean) userInfoBean.getBabies().get(num - 1))
								.getBabyBirthday()));
				if (((BabyBean) userInfoBean.getBabies().get(num - 1)).getBadySex() == 2) {
					editmyinfo_baby3_sex_tv.setText("男");
				} else {
					editmyinfo_baby3_sex_tv.setText("女");
				}
			}
			break;
		case 4:
			editmyinfo_baby4.setVisibility(View.VISIBLE);
			if (StringUtil.notEmpty(userInfoBean.getBabies().get(num - 1))) {
				editmyinfo_baby4_date_tv.setText(DateUtil
						.long2dateNormal(((BabyBean) userInfoBean.getBabies().get(num - 1))
								.getBabyBirthday()));
				if (((BabyBean) userInfoBean.getBabies().get(num - 1)).getBadySex() == 2) {
					editmyinfo_baby4_sex_tv.setText("男");
				} else {
					editmyinfo_baby4_sex_tv.setText("女");
				}
			}
			break;
		}
	}

	/**
	 * Makes the finish text visible and sends both back and finish taps to onClick; the title
	 * comes from a string resource.
	 */
	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		TextView title_head_finish = (TextView) findViewById(R.id.title_head_finish);
		title_head_finish.setVisibility(View.VISIBLE);
		title_head_finish.setOnClickListener(this);
		title_head_text.setText(getResources().getString(
				R.string.title_activity_edit_my_info));

	}

	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick flags as a rapid repeat are dropped before any branch
		// runs.
		if (Utils.isFastDoubleClick()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			case R.id.editmyinfo_head:// 头像点击
				// Each editing branch logs a Umeng analytics event before acting.
				MobclickAgent.onEvent(context, "209_my_avatar_update");
				Intent intentSelectHead = new Intent(context,
						SelectHeadActivity.class);
				intentSelectHead.putExtra("isHead", true);
				// Request code 2002 is matched in onActivityResult, which also requires result
				// code 2002 before reading the cropped picture path.
				startActivityForResult(intentSelectHead, 2002);
				break;
			case R.id.editmyinfo_nickname:// 昵称
				MobclickAgent.onEvent(context, "209_my_update_nickname");
				Intent intentNickName = new Intent(context,
						EditMyInfoNickNameActivity.class);
				// The nickname currently shown is passed in so the editor starts from it; the
				// answer comes back under request 9002.
				intentNickName.putExtra("nickname", editmyinfo_nickname_name
						.getText().toString().trim());
				startActivityForResult(intentNickName, 9002);
				break;
			case R.id.editmyinfo_address:// 地址
				MobclickAgent.onEvent(context, "209_my_city_update");
				CustomDialogFragment.DialogClickListener dialogClickListenerCP = new CustomDialogFragment.DialogClickListener() {
					@Override
					public void doPositiveClick() {
						// Province and city are read from the dialog only on confirm. Cancelling
						// leaves both fields and the shown text unchanged.
						province = newFragment
								.getProvince();
						city = newFragment
								.getCity();
						editmyinfo_address_name.setText(province + " " + city);
					}

					@Override
					public void doNegativeClick() {
						// 什么都不做
					}
				};
				// newFragment is assigned before show, so it is set by the time the positive click
				// can arrive.
				newFragment = CustomDialogFragment
						.newInstance("选择城市", "message",
								dialogClickListenerCP);
				newFragment.show(getSupportFragmentManager(), "dialog");
				break;
			case R.id.editmyinfo_introduction:// 介绍
				MobclickAgent.onEvent(context, "209_my_brief_update");
				Intent intentContent = new Intent(context,
						EditMyInfoContentActivity.class);
				// The current introduction is passed to the editor, and its answer comes back
				// under request 9003.
				intentContent.putExtra("content",
						editmyinfo_introduction_content.getText().toString()
								.trim());
				startActivityForResult(intentContent, 9003);
				break;
			// The baby0 row holds the expected birth date, used when babyCount is 0.
			case R.id.editmyinfo_baby0_date:
				DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int dayOfMonth) {
						// Calendar months are zero-based like the picker's, so the values pass
						// through unchanged. The resulting text is what updateUserInfo later
						// converts back with DateUtil.str2long.
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, dayOfMonth);
						editmyinfo_baby0_date_tv.setText(DateUtil.date2Str(calendar,
								"yyyy年MM月dd日"));
					}
				};
				// The picker opens on today, and the limits set after show allow dates from now up
				// to one year ahead.
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d = new DatePickerDialog(context,
						onDateSetListener, mYear, mMonth, mDay);
				d.show();
				d.getDatePicker().setMinDate(c.getTimeInMillis());
				Calendar c10 = Calendar.getInstance();
				// c10 keeps the current time of day and moves the date forward one year. Because
				// Calendar is lenient by default, starting from 29 February gives 1 March of the
				// following year.
				c10.set(mYear + 1, mMonth, mDay);
				d.getDatePicker().setMaxDate(c10.getTimeInMillis());
				break;
			case R.id.editmyinfo_baby1_date:
				DatePickerDialog.OnDateSetListener onDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, dayOfMonth);
						editmyinfo_baby1_date_tv.setText(DateUtil.date2Str(calendar,
								"yyyy年MM月dd日"));
					}
				};
				// Baby birthdays open on today and cannot be later than now; there is no lower
				// limit.
				Calendar c1 = Calendar.getInstance();
				int mYear1 = c1.get(Calendar.YEAR);
				int mMonth1 = c1.get(Calendar.MONTH);
				int mDay1 = c1.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d1 = new DatePickerDialog(context,
						onDateSetListener1, mYear1, mMonth1, mDay1);
				d1.show();
				d1.getDatePicker().setMaxDate(c1.getTimeInMillis());
				break;
			case R.id.editmyinfo_baby1_sex:
				// The sex dialog writes 男 or 女 straight into the row's label, and updateUserInfo
				// maps that label to a code when saving.
				SexDialogFragment.SexDialogClickListener dialogClickListener1 = new SexDialogFragment.SexDialogClickListener() {
					@Override
					public void doManClick() {
						editmyinfo_baby1_sex_tv.setText("男");
					}

					@Override
					public void doFemaleClick() {
						editmyinfo_baby1_sex_tv.setText("女");
					}
				};
				SexDialogFragment newFragment1sex = SexDialogFragment
						.newInstance("选择性别", dialogClickListener1);
				newFragment1sex.show(getSupportFragmentManager(), "dialog");
				break;
			// Rows 2 to 4 repeat the baby1 date and sex handlers, each writing only to its own
			// labels.
			case R.id.editmyinfo_baby2_date:
				DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, dayOfMonth);
						editmyinfo_baby2_date_tv.setText(DateUtil.date2Str(calendar,
								"yyyy年MM月dd日"));
					}
				};
				Calendar c2 = Calendar.getInstance();
				int mYear2 = c2.get(Calendar.YEAR);
				int mMonth2 = c2.get(Calendar.MONTH);
				int mDay2 = c2.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d2 = new DatePickerDialog(context,
						onDateSetListener2, mYear2, mMonth2, mDay2);
				d2.show();
				d2.getDatePicker().setMaxDate(c2.getTimeInMillis());
				break;
			case R.id.editmyinfo_baby2_sex:
				SexDialogFragment.SexDialogClickListener dialogClickListener2 = new SexDialogFragment.SexDialogClickListener() {
					@Override
					public void doManClick() {
						editmyinfo_baby2_sex_tv.setText("男");
					}

					@Override
					public void doFemaleClick() {
						editmyinfo_baby2_sex_tv.setText("女");
					}
				};
				SexDialogFragment newFragment2sex = SexDialogFragment
						.newInstance("选择性别", dialogClickListener2);
				newFragment2sex.show(getSupportFragmentManager(), "dialog");
				break;
			case R.id.editmyinfo_baby3_date:
				DatePickerDialog.OnDateSetListener onDateSetListener3 = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, dayOfMonth);
						editmyinfo_baby3_date_tv.setText(DateUtil.date2Str(calendar,
								"yyyy年MM月dd日"));
					}
				};
				Calendar c3 = Calendar.getInstance();
				int mYear3 = c3.get(Calendar.YEAR);
				int mMonth3 = c3.get(Calendar.MONTH);
				int mDay3 = c3.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d3 = new DatePickerDialog(context,
						onDateSetListener3, mYear3, mMonth3, mDay3);
				d3.show();
				d3.getDatePicker().setMaxDate(c3.getTimeInMillis());
				break;
			case R.id.editmyinfo_baby3_sex:
				SexDialogFragment.SexDialogClickListener dialogClickListener3 = new SexDialogFragment.SexDialogClickListener() {
					@Override
					public void doManClick() {
						editmyinfo_baby3_sex_tv.setText("男");
					}

					@Override
					public void doFemaleClick() {
						editmyinfo_baby3_sex_tv.setText("女");
					}
				};
				SexDialogFragment newFragment3sex = SexDialogFragment
						.newInstance("选择性别", dialogClickListener3);
				newFragment3sex.show(getSupportFragmentManager(), "dialog");
				break;
			case R.id.editmyinfo_baby4_date:
				DatePickerDialog.OnDateSetListener onDateSetListener4 = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, dayOfMonth);
						editmyinfo_baby4_date_tv.setText(DateUtil.date2Str(calendar,
								"yyyy年MM月dd日"));
					}
				};
				Calendar c4 = Calendar.getInstance();
				int mYear4 = c4.get(Calendar.YEAR);
				int mMonth4 = c4.get(Calendar.MONTH);
				int mDay4 = c4.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d4 = new DatePickerDialog(context,
						onDateSetListener4, mYear4, mMonth4, mDay4);
				d4.show();
				d4.getDatePicker().setMaxDate(c4.getTimeInMillis());
				break;
			case R.id.editmyinfo_baby4_sex:
				SexDialogFragment.SexDialogClickListener dialogClickListener4 = new SexDialogFragment.SexDialogClickListener() {
					@Override
					public void doManClick() {
						editmyinfo_baby4_sex_tv.setText("男");
					}

					@Override
					public void doFemaleClick() {
						editmyinfo_baby4_sex_tv.setText("女");
					}
				};
				SexDialogFragment newFragment4sex = SexDialogFragment
						.newInstance("选择性别", dialogClickListener4);
				newFragment4sex.show(getSupportFragmentManager(), "dialog");
				break;
			case R.id.title_head_finish:// 完成按钮监听
				MobclickAgent.onEvent(context, "209_my_info_save");
				// Saves at once when the picked avatar is already uploaded (qiniuPicName is set)
				// or no new avatar was picked (headPic is empty), passing the key or an empty
				// string. Otherwise the picture still needs uploading: with a token it uploads
				// now, and without one getQiniuToken(true) fetches a token and then uploads.
				// Neither upload path saves; the upload's toast asks for another tap on finish,
				// which then takes the first branch.
				if (StringUtil.notEmpty(qiniuPicName) || StringUtil.empty(headPic)) {
					updateUserInfo(qiniuPicName);
				} else if (StringUtil.notEmpty(qiniuToken)) {
					if (StringUtil.notEmpty(headPic)) {
						doUpload(headPic);
					}
				} else {
					getQiniuToken(true);
				}
				break;
			}
		}
	}

	/***
	 * 获取七牛上传token，isRelease为true时获取后上传头像
	 */
	private void getQiniuToken(final boolean isRelease) {
		// Uses the same stored user id and token as the other requests. No progress is shown for
		// this fetch; failures surface through showError.
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(EditMyInfoActivity.this);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(
				baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:// 成功+
					try {
						JSONObject jsonObject = new JSONObject(
								object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							qiniuToken = jsonObject.getJSONObject("generalResult").getString("result");
							// An upload after the token arrives happens only for isRelease calls
							// and only when a picture has been picked. The startup call with false
							// just stores the token.
							if (isRelease && StringUtil.notEmpty(headPic)) {
								doUpload(headPic);
							}
							break;
						// returnCode 1 shows the server message. Other codes are ignored and leave
						// qiniuToken as it was.
						case 1:
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 失败
					showError(getString(R.string.network_error));
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}

	/**
	 * Uploads the local file at filePath to Qiniu with qiniuToken, one upload at a time through
	 * the uploading flag. A call during an upload only reshows the progress; the completion
	 * handler notices when headPic has moved on and uploads the newer file then.
	 */
	private void doUpload(String filePath) {
		if (uploading) {
			showProgress("上传中");
			return;
		}

		uploading = true;
		final String uploadPath = filePath;

		// The storage key is the user id, an underscore, the name from Conf.getUploadFileName, and
		// .png.
		String key = ComUtilities.getLoginConfig(this).getUserId() + "_"
				+ Conf.getUploadFileName() + ".png";
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:from", "android");
		showProgress("上传中");
		UploadManager uploadManager = new UploadManager();
		// The completion handler first clears uploading and the progress, then decides whether to
		// retry with a newer picture or record the result.
		uploadManager.put(filePath, key, qiniuToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
								 JSONObject response) {
				LogUtil.i(TAG, String.valueOf(response));
				uploading = false;
				dismissProgress();
				// A newer picture was picked while this one was uploading: upload that one instead.
				if (!uploadPath.equals(headPic)) {
					doUpload(headPic);
					return;
				}
				// 上传失败时没有返回内容
				if (response == null) {
					return;
				}
				try {
					// The returned key becomes the avatar value that the finish button sends. A
					// JSON error leaves qiniuPicName empty, so the next finish tap uploads again.
					qiniuPicName = response.getString("key");
					if (StringUtil.notEmpty(qiniuPicName)) {
						showToast("头像已上传，记得点击完成保存");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * 调用接口上传用户信息
	 *
	 * @param pic
	 */
	private void updateUserInfo(String pic) {
		// Builds the save request from what the views show now rather than from userInfoBean, so
		// any label the user never touched is sent with its loaded text.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(EditMyInfoActivity.this);
		UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
		updateUserInfoBean.setUserId(loginConfig.getUserId());
		// The user id is sent both as userId and as id.
		updateUserInfoBean.setId(loginConfig.getUserId());
		updateUserInfoBean.setToken(loginConfig.getToken());
		// With an empty pic the request carries no avatar.
		if (StringUtil.notEmpty(pic)) {
			updateUserInfoBean.setAdvatar(pic);
		}
		// Brief and nickname are always sent, trimmed, even when empty.
		updateUserInfoBean.setBrief(editmyinfo_introduction_content.getText()
				.toString().trim());
		updateUserInfoBean.setNickname(editmyinfo_nickname_name.getText()
				.toString().trim());
		if (StringUtil.notEmpty(province)) {
			updateUserInfoBean.setProvince(province);
		}
		if (StringUtil.notEmpty(city)) {
			updateUserInfoBean.setCity(city);
		}

		// babyCount chooses which rows are read: 0 sends only the expected birth date, 1 reads row
		// baby1, 2 reads baby1 and baby2, and 3 reads baby1 to baby4. Rows with an empty date are
		// left out, so the babies list can be shorter than the count. Any other value sends no
		// baby or expected-date data.
		switch (babyCount) {
		case 0:
			if (StringUtil.notEmpty(editmyinfo_baby0_date_tv.getText()
					.toString().trim())) {
				updateUserInfoBean.setExpectedBornLongVal(DateUtil.str2long(
						editmyinfo_baby0_date_tv.getText().toString().trim()));
			}
			break;

		case 1:
			if (StringUtil.notEmpty(editmyinfo_baby1_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean1 = new BabyBean();
				babyBean1.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby1_date_tv.getText().toString().trim()));
				// Label 男 becomes code 2, and anything else, including an empty label, becomes 1.
				if ("男".equals(editmyinfo_baby1_sex_tv.getText().toString()
						.trim())) {
					babyBean1.setBadySex(2);
				} else {
					babyBean1.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean1);
			}
			break;
		case 2:
			if (StringUtil.notEmpty(editmyinfo_baby1_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean1 = new BabyBean();
				babyBean1.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby1_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby1_sex_tv.getText().toString()
						.trim())) {
					babyBean1.setBadySex(2);
				} else {
					babyBean1.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean1);
			}
			if (StringUtil.notEmpty(editmyinfo_baby2_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean2 = new BabyBean();
				babyBean2.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby2_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby2_sex_tv.getText().toString()
						.trim())) {
					babyBean2.setBadySex(2);
				} else {
					babyBean2.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean2);
			}
			break;
		case 3:
			if (StringUtil.notEmpty(editmyinfo_baby1_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean1 = new BabyBean();
				babyBean1.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby1_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby1_sex_tv.getText().toString()
						.trim())) {
					babyBean1.setBadySex(2);
				} else {
					babyBean1.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean1);
			}
			if (StringUtil.notEmpty(editmyinfo_baby2_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean2 = new BabyBean();
				babyBean2.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby2_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby2_sex_tv.getText().toString()
						.trim())) {
					babyBean2.setBadySex(2);
				} else {
					babyBean2.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean2);
			}
			if (StringUtil.notEmpty(editmyinfo_baby3_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean3 = new BabyBean();
				babyBean3.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby3_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby3_sex_tv.getText().toString()
						.trim())) {
					babyBean3.setBadySex(2);
				} else {
					babyBean3.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean3);
			}
			if (StringUtil.notEmpty(editmyinfo_baby4_date_tv.getText()
					.toString().trim())) {
				BabyBean babyBean4 = new BabyBean();
				babyBean4.setBabyBirthdayLongVal(DateUtil.str2long(
						editmyinfo_baby4_date_tv.getText().toString().trim()));
				if ("男".equals(editmyinfo_baby4_sex_tv.getText().toString()
						.trim())) {
					babyBean4.setBadySex(2);
				} else {
					babyBean4.setBadySex(1);
				}
				updateUserInfoBean.getBabies().add(babyBean4);
			}
			break;
		}
		UpdateUserInfoAction updateUserInfoAction = new UpdateUserInfoAction(
				updateUserInfoBean, loginConfig.getUserId(), loginConfig.getToken());
		updateUserInfoAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:// 开始
					showProgress("上传个人信息");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 成功+
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
							// On success, result is stored as the avatar URL in the saved login
							// config.
							loginConfig.setAdvatarUrl(jsonObject.getJSONObject("generalResult").getString("result"));
							ComUtilities.saveLoginConfig(loginConfig, context);
							// Result code 9001 is returned to the calling screen; the toast is
							// shown after finish has been requested.
							setResult(9001);
							finish();
							showToast("修改成功！");
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:// 过程
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 失败
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				// Any other state only hides the progress.
				default:
					dismissProgress();
					break;
				}
			}
		});
		updateUserInfoAction.sendJsonPost();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择头像后返回
		case 2002:
			switch (resultCode) {
			case 2002:
				// A newly cropped file replaces headPic and clears qiniuPicName, so finish will
				// not save the key of an earlier picture for the new one.
				headPic = data.getStringExtra("cropPhotoName");
				qiniuPicName = "";
				// The preview is decoded directly from the file path before any upload.
				Bitmap bit = BitmapFactory.decodeFile(headPic);
				editmyinfo_head_iv.setImageBitmap(bit);
				// The new picture uploads right away if a token is known; otherwise a token fetch
				// with isRelease true uploads it once the token arrives.
				if (StringUtil.notEmpty(qiniuToken)) {
					if (StringUtil.notEmpty(headPic) && StringUtil.notEmpty(headPic)) {
						doUpload(headPic);
					}
				} else {
					getQiniuToken(true);
				}
				break;
			}
			break;
		case 9002:
			switch (resultCode) {
			case 9002:
				// The edited nickname replaces the label, which is where updateUserInfo reads it
				// from.
				editmyinfo_nickname_name.setText(data
						.getStringExtra("nickname"));
				break;
			}
			break;
		case 9003:
			switch (resultCode) {
			case 9003:
				// The edited introduction replaces the label, which updateUserInfo sends as the
				// brief.
				editmyinfo_introduction_content.setText(data
						.getStringExtra("content"));
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
