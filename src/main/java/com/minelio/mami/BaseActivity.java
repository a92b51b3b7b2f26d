/*
 * Base activity that the app's screens extend to share lifecycle bookkeeping, dialogs, toasts,
 * progress indicators and screen transition animations. Each instance adds itself to
 * MamiApplication's activity list in onCreate, removes itself in onDestroy, and reports resume and
 * pause to MobclickAgent. Dialog helpers use two NiftyDialogBuilder references: a per-instance
 * cached builder for confirm-style dialogs, and one static reference, shared by every instance,
 * for login, token and HTTP error prompts, which is dismissed before each new prompt is built. The
 * overridden startActivity, startActivityForResult and finish attach slide animations, and the
 * nested Utils class throttles rapid clicks through one process-wide timestamp.
 */
package com.minelio.mami;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.util.AnimUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.CustomProgressDialog;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftyDialogBuilder;

import org.lasque.tusdk.impl.view.widget.TuProgressHub;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Current progress dialog; showProgress replaces it and dismissProgress cancels it, so at most
	 * one is tracked per activity.
	 */
	protected CustomProgressDialog pg = null;
	/**
	 * Set to this activity in onCreate; showProgress(String), showLoadingDialog and dialog click
	 * handlers read it, so they need onCreate to have run.
	 */
	protected Context context = null;
	/**
	 * Lazily created by getdialogBuilder and reused by every showNiftyDialog overload;
	 * dissmissdialogBuilder closes it.
	 */
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Static, so a token or error prompt opened from one activity is the one the next prompt
	 * dismisses, even if another activity opened it.
	 */
	private static NiftyDialogBuilder niftyDialog;

	private Effectstype effect = Effectstype.RotateBottom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy undoes this, keeping the two
		// calls paired per instance.
		MamiApplication.getInstance().addActivity(this);
		context = this;

	}

	@Override
	protected void onDestroy() {
		MamiApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/*
	 * log信息打印
	 */
	public void logi(String TAG, String msg) {

		LogUtil.i(TAG, msg);

	}

	/**
	 * 弹出确认/取消窗口，标题为应用名
	 *
	 * @param onBtnClick
	 * @param content
	 */
	public void showNiftyDialog(View.OnClickListener onBtnClick, String content) {

		// Button 1 runs the caller's listener, which must close the dialog itself if needed;
		// button 2 only dismisses through dissmissdialogBuilder.
		getdialogBuilder().withTitle(getResources().getString(R.string.app_name)).withMessage(content)
				.isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).withButton1Text(getResources().getString(R.string.confirm))
				.withButton2Text(getResources().getString(R.string.cancel))
				.setButton1Click(onBtnClick)
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissmissdialogBuilder();

					}
				}).show();
	}

	/**
	 * 弹出自定义标题和按钮文字的窗口
	 *
	 * @param onBtnClick
	 * @param content    ，title，btnText1，btnText2
	 */
	public void showNiftyDialog(View.OnClickListener onBtnClick,
								String content, String title, String btnText1, String btnText2) {

		// Same layout as the confirm variant, but the caller picks title and both button labels;
		// button 2 still just dismisses.
		getdialogBuilder().withTitle(title).withMessage(content)
				.isCancelableOnTouchOutside(true).withDuration(700)
				.withEffect(effect).withButton1Text(btnText1)
				.withButton2Text(btnText2).setButton1Click(onBtnClick)
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissmissdialogBuilder();

					}
				}).show();
	}


	/**
	 * 弹出更新提示窗口
	 *
	 * @param onBtnClick1
	 * @param onBtnClick2
	 * @param content
	 */
	public void showNiftyDialog(View.OnClickListener onBtnClick1, View.OnClickListener onBtnClick2,
								String content, String btnText, boolean isCancelable) {

		// Both button handlers come from the caller, and isCancelable controls both back-key and
		// outside-touch dismissal, so passing false leaves the buttons as the only way out.
		getdialogBuilder().withTitle(getResources().getString(R.string.updatemessage)).withMessage(content)
				.isCancelableOnTouchOutside(isCancelable).isCancelable(isCancelable).withDuration(700).withEffect(effect).withButton1Text(getString(R.string.update))
				.withButton2Text(btnText)
				.setButton1Click(onBtnClick1)
				.setButton2Click(onBtnClick2).show();
	}

	/**
	 * 关闭token错误提示框
	 */
	public void closeTokenErrorDialog() {
		try {
			// Same check as dissmissNiftyDialog, but exceptions from dismiss are printed instead
			// of propagating.
			if (niftyDialog != null && niftyDialog.isShowing())
				niftyDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 没有登录
	 */
	public void noTokenDialog(View.OnClickListener onClickListener) {

		try {
			if (niftyDialog != null && niftyDialog.isShowing())
				niftyDialog.dismiss();

			// Counts each display of the not-logged-in prompt; the decline button logs a separate
			// cancel event.
			MobclickAgent.onEvent(this, "209_anonymous_window");


			// Replaces the shared static reference, so the click handlers below dismiss whatever
			// niftyDialog points to when they are clicked.
			niftyDialog = NiftyDialogBuilder.getInstance(this);
			Effectstype effect = Effectstype.Shake;

			niftyDialog.withTitle(getResources().getString(R.string.prompt))
					.withMessage(getResources().getString(R.string.no_login_token)).isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).withButton1Text(getResources().getString(R.string.no_login_token_no))
					.withButton2Text(getResources().getString(R.string.no_login_token_login)).setButton2Click(onClickListener).setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "209_anonymous_cancel");
					niftyDialog.dismiss();
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dissmissNiftyDialog() {
		if (niftyDialog != null && niftyDialog.isShowing()) {
			niftyDialog.dismiss();
		}
	}

	/**
	 * token失效
	 */
	public void tokenErrorDialog() {
		try {
			if (niftyDialog != null && niftyDialog.isShowing())
				niftyDialog.dismiss();

			// Button 1 opens the login screen with request code 5002; subclasses can react to that
			// code in onActivityResult.
			niftyDialog = NiftyDialogBuilder.getInstance(this);
			Effectstype effect = Effectstype.Shake;

			niftyDialog.withTitle(getResources().getString(R.string.prompt))
					.withMessage(getResources().getString(R.string.login_token_error)).isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).withButton1Text(getResources().getString(R.string.confirm))
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentLogin = new Intent(context, LoginAccountActivity.class);
							// Goes through the overridden startActivityForResult, so the bottom
							// slide-in animation is applied too.
							startActivityForResult(intentLogin, 5002);
							niftyDialog.dismiss();
						}
					})
					.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niftyDialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * token失效
	 */
	public void tokenErrorDialog(View.OnClickListener onClickListener) {

		try {
			if (niftyDialog != null && niftyDialog.isShowing())
				niftyDialog.dismiss();

			// Same prompt as tokenErrorDialog(), except button 1 runs the caller's listener
			// instead of opening the login screen.
			niftyDialog = NiftyDialogBuilder.getInstance(this);
			Effectstype effect = Effectstype.Shake;

			niftyDialog.withTitle(getResources().getString(R.string.prompt))
					.withMessage(getResources().getString(R.string.login_token_error)).isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).withButton1Text(getResources().getString(R.string.confirm))
					.setButton1Click(onClickListener)
					.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niftyDialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * http错误
	 */
	public void httpErrorDialog(String errorMsg) {
		try {
			if (niftyDialog != null && niftyDialog.isShowing())
				niftyDialog.dismiss();

			// Single-button prompt showing errorMsg as given; showError and the HTTP callbacks of
			// subclasses route here.
			niftyDialog = NiftyDialogBuilder.getInstance(this);
			Effectstype effect = Effectstype.Shake;

			niftyDialog.withTitle(getResources().getString(R.string.prompt))
					.withMessage(errorMsg).isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).withButton1Text(getResources().getString(R.string.confirm))
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niftyDialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// When this activity is embedded in a parent, the transition is applied to the parent,
		// whose window actually changes.
		Activity parent = getParent();
		Activity current;
		if (parent != null) {
			current = parent;
		} else {
			current = this;
		}
		// overridePendingTransition only takes effect when called right after the start or finish
		// call, which is why it follows super here.
		slideInFromBottom(current);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		Activity parent = getParent();
		Activity current;
		if (parent != null) {
			current = parent;
		} else {
			current = this;
		}
		slideInFromBottom(current);
	}

	@Override
	public void finish() {
		super.finish();
		Activity parent = getParent();
		Activity current;
		if (parent != null) {
			current = parent;
		} else {
			current = this;
		}
		// Closing uses the reverse animation pair from AnimUtil so the screen slides back down.
		slideInFromTop(current);
	}

	/**
	 * 隐藏dialogBuilder
	 */
	public void dissmissdialogBuilder() {
		if (dialogBuilder != null && dialogBuilder.isShowing())
			dialogBuilder.dismiss();
	}

	/**
	 * 获取dialogBuilder
	 */
	private NiftyDialogBuilder getdialogBuilder() {
		// Created once per activity and reused, so builder settings from a previous
		// showNiftyDialog call are overwritten each time.
		if (dialogBuilder == null)
			dialogBuilder = NiftyDialogBuilder.getInstance(this);
		return dialogBuilder;
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastCent(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 10);
		toast.show();
	}

	/**
	 * Dismisses any showing progress dialog first, then builds a new one on the given context; a
	 * null or empty text falls back to the default loading message.
	 */
	public void showProgress(String text, Context context) {
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
		}

		pg = CustomProgressDialog.createDialog(context);
		if (StringUtil.notEmpty(text)) {
			pg.setMessage(text);
		} else {
			pg.setMessage("数据加载中...");
		}
		// Exceptions from show are printed rather than thrown, so callers continue even when the
		// dialog cannot be shown.
		try {
			pg.setCancelable(true);
			pg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the two-argument overload but uses the context field set in onCreate.
	 */
	public void showProgress(String text) {
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
		}

		pg = CustomProgressDialog.createDialog(context);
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

	public void showLoadingDialog(String msg, String... params) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.view_loading_dialog, null);//得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		tipTextView.setText(msg);
		spaceshipImage.setBackgroundResource(R.anim.progress_style);
		final AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage.getBackground();
		// Starting the frame animation from a posted Runnable defers it until the view's message
		// queue runs it, after the dialog is shown.
		spaceshipImage.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Back key cannot close it; the Dialog is local, so nothing in this class keeps a
		// reference to it.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();

	}

	public void dismissLoadingDialog() {

	}

	public void showError(String text) {
		httpErrorDialog(text);
	}

	/**
	 * The two dismissals sit in separate try blocks so a failure closing TuProgressHub does not
	 * stop pg from being cancelled.
	 */
	public void dismissProgress() {
		try {
			TuProgressHub.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (pg != null && pg.isShowing()) {
				// cancel closes the dialog, then stopJumping is called on the same dialog; both
				// only run while pg is showing.
				pg.cancel();
				pg.stopJumping();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * activity切换动画，底部进入
	 */
	public void slideInFromBottom(Activity activity) {
		activity.overridePendingTransition(AnimUtil.goUpActivity1(),
				AnimUtil.goUpActivity2());
	}

	/**
	 * activity切换动画，底部退出
	 */
	public void slideInFromTop(Activity activity) {
		activity.overridePendingTransition(AnimUtil.finishBottomActivity1(),
				AnimUtil.finishBottomActivity2());
	}

	public static class Utils {
		private static long lastClickTime;

		/**
		 * Returns true when less than 500 ms passed since the last accepted click; e.g. clicks at
		 * 1000, 1300 and 1600 ms give false, true, false, because the rejected click at 1300 does
		 * not move lastClickTime.
		 */
		public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			// A difference of 0 (same millisecond) or a negative one from a clock change counts as
			// a new click, not a double click.
			if (0 < timeD && timeD < 500) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * Time of the last toast shown by toastShow, per activity instance.
	 */
	long lastClick;//toastShow()里面

	public void toastShow(String msg) {
		// Messages arriving within 1000 ms of the last shown toast are dropped, not queued.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}
}
