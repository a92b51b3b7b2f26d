package com.minelio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.mami.BaseActivity;
import com.minelio.mami.MainTabsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What a user sees and taps, for tests that follow the app's screens. */
public final class Screens {

	/** Lets HTTP replies arrive and the main looper run them, about 20 * 50 ms. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Like settle(), then on while an app request (afinal, Qiniu) is under way or the main looper has work due,
	 * at most about 10 s more: for chains of requests on a loaded machine.
	 */
	public static void settleRequests() throws InterruptedException {
		settle();
		for (int i = 0; i < 400 && (requestUnderWay() || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
	}

	private static boolean requestUnderWay() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ((thread.getName().startsWith("afinal-http-") || thread.getName().startsWith("qiniu-upload-"))
					&& thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** Taps the shown view under root whose text is text; false when there is none. */
	public static boolean tap(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (tap(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The texts of the dialog shown last, or an empty list. */
	public static List<String> dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
	}

	/** Taps the button with that text on the dialog shown last; false when there is none. */
	public static boolean tapDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && tap(d.getWindow().getDecorView(), text);
	}

	/** The texts of each row of a list (its adapter's rows, headers and footers left out). */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount(); i++) {
			out.add(texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list)));
		}
		return out;
	}

	/** Scrolls the list to its last row and lets it rest there, as a user's fling to the end does. */
	public static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, 0, list.getCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The position of the first row of the list whose texts include text (headers counted), or -1. */
	public static int row(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && texts(row).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row at position, as the list does on a tap. */
	public static void tapRow(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The activities started since the last call, as intents. */
	public static List<Intent> started() {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> out = new ArrayList<Intent>();
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			out.add(next);
		}
		return out;
	}

	/** Of the activities started since the last call to started(), the last one of the class, or null. */
	public static Intent started(Class<? extends Activity> cls) {
		for (Intent next : started()) {
			if (cls.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** Starts the screen an intent names, as the system would. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result the child finished with back to the caller that started it with request. */
	public static void returnResult(Activity caller, Intent request, Activity child) {
		shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Host part: Robolectric keeps the app's statics from test to test, where a new process starts without them.
	 * Clears those the screens share across activities: the dialogs of BaseActivity and the main tabs, and the
	 * main tabs' running flag.
	 */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(BaseActivity.class, "niftyDialog", null);
		ReflectionHelpers.setStaticField(MainTabsActivity.class, "niftyDialog", null);
		MainTabsActivity.isInground = false;
	}

	/** Taps the view as a user does after a pause (the screens drop a tap that comes within 500 ms of the last). */
	public static boolean click(View view) {
		ReflectionHelpers.setStaticField(BaseActivity.Utils.class, "lastClickTime", 0L);
		return view.performClick();
	}
}
