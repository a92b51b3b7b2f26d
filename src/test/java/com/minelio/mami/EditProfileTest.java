/*
 * Covers the profile editor against the local backend. Each test registers a user, drives
 * EditMyInfoActivity and its sub-screens, taps finish, and reads the saved profile back through
 * GetInfoAction. Sub-screens are found through the intents the editor started and opened with
 * Screens.open. Their results go back with Screens.returnResult, innermost first, to the screen
 * that started them. The first test also returns the editor's result to the profile screen and
 * checks that it shows the new values.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.http.action.GetInfoAction;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Editing one's profile, saved by "finish" through updateUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aNewNameIntroRegionAndTwoBabiesAreSavedOnFinishAndTheProfileShowsThem() throws Exception {
		LoginConfig me = Requests.register(app, "编辑妈妈");
		// The user's own profile, opened by id; tapping its head picture starts
		// EditMyInfoActivity.
		Activity profile = Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", me.getUserId())).setup().get();
		Screens.settle();
		Screens.started();
		Screens.click(profile.findViewById(R.id.activity_other_user_info_head_pic));
		Intent toEdit = Screens.started(EditMyInfoActivity.class);
		Activity edit = Screens.open(toEdit);
		Screens.settle();

		Screens.click(edit.findViewById(R.id.editmyinfo_nickname));
		Intent toName = Screens.started(EditMyInfoNickNameActivity.class);
		// The nickname screen receives the current nickname in its extra.
		assertEquals("编辑妈妈", toName.getStringExtra("nickname"));
		Activity name = Screens.open(toName);
		// An empty name shows a toast and leaves the screen open; the new name closes it.
		assertFalse(typeAndFinish(name, R.id.editmyinfo_nickname_name, ""));
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(typeAndFinish(name, R.id.editmyinfo_nickname_name, "新名妈妈"));
		Screens.returnResult(edit, toName, name);

		Screens.click(edit.findViewById(R.id.editmyinfo_introduction));
		Intent toIntro = Screens.started(EditMyInfoContentActivity.class);
		Activity intro = Screens.open(toIntro);
		// A single space is refused like empty text, so the check is on blank content, not on
		// length.
		assertFalse(typeAndFinish(intro, R.id.editmyinfo_introduction_content_ev, " "));
		assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
		assertTrue(typeAndFinish(intro, R.id.editmyinfo_introduction_content_ev, "爱晒娃的妈妈"));
		Screens.returnResult(edit, toIntro, intro);

		Screens.click(edit.findViewById(R.id.editmyinfo_address));
		ShadowLooper.idleMainLooper();
		Dialog region = ShadowDialog.getLatestDialog();
		NumberPicker provinces = (NumberPicker) region.findViewById(R.id.province_picker);
		NumberPicker cities = (NumberPicker) region.findViewById(R.id.city_picker);
		((ViewGroup) provinces).getChildAt(0).performClick();
		cities.setValue(1);
		String city = cities.getDisplayedValues()[1];
		Screens.tapDialog("确定");
		assertEquals("天津 " + city, text(edit, R.id.editmyinfo_address_name));

		// With radio1 checked, both baby dates are set and the first baby's sex is chosen from a
		// dialog; the second keeps its default.
		Screens.click(edit.findViewById(R.id.radio1));
		pickDate(edit, R.id.editmyinfo_baby1_date, 2024, 0, 15);
		Screens.click(edit.findViewById(R.id.editmyinfo_baby1_sex));
		ShadowLooper.idleMainLooper();
		Screens.tapDialog("男");
		pickDate(edit, R.id.editmyinfo_baby2_date, 2025, 5, 1);
		// updateDate takes a zero-based month, so 2024, 0, 15 shows as 2024年01月15日.
		assertEquals("2024年01月15日", text(edit, R.id.editmyinfo_baby1_date_tv));

		Screens.click(edit.findViewById(R.id.title_head_finish));
		Screens.settle();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Finish shows the success toast and ends the editor with result code 9001.
		assertEquals(9001, shadowOf(edit).getResultCode());
		JSONObject info = info(me);
		assertEquals("新名妈妈|爱晒娃的妈妈|天津|" + city, info.getString("nickname") + "|" + info.getString("brief") + "|"
				+ info.getString("province") + "|" + info.getString("city"));
		JSONArray babies = info.getJSONArray("babies");
		assertEquals(2, babies.length());
		// The first baby, whose sex was picked, is saved as 2, and the second, left alone, as 1.
		assertEquals("2|1", babies.getJSONObject(0).getInt("badySex") + "|" + babies.getJSONObject(1).getInt("badySex"));

		// Once the editor's result is returned, the profile shows the new name, the intro and the
		// backend's motherDays text.
		Screens.returnResult(profile, toEdit, edit);
		Screens.settle();
		List<String> texts = Screens.texts(profile.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新名妈妈", "爱晒娃的妈妈", info.getString("motherDays"))));
		assertTrue(info.getString("motherDays").startsWith("当妈第"));
	}

	@Test
	public void expectingWithADueDateIsSavedAsTheWeekOfPregnancy() throws Exception {
		LoginConfig me = Requests.register(app, "孕期妈妈");
		Activity edit = Robolectric.buildActivity(EditMyInfoActivity.class).setup().get();
		Screens.settle();
		// A newly registered user opens the editor with radio3 already checked.
		assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.radio3)).isChecked());
		Calendar due = Calendar.getInstance();
		// 70 days ahead is 10 weeks before the due date. The saved text says week 30, so the count
		// reaches 40 on the due date, and no baby is saved.
		due.add(Calendar.DAY_OF_MONTH, 70);
		pickDate(edit, R.id.editmyinfo_baby0_date, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		Screens.click(edit.findViewById(R.id.title_head_finish));
		Screens.settle();
		JSONObject info = info(me);
		assertEquals(0, info.getJSONArray("babies").length());
		assertEquals("孕30周", info.getString("motherDays"));
	}

	@Test
	public void anAvatarPickedAndCroppedIsUploadedToQiniuAndSavedOnFinish() throws Exception {
		LoginConfig me = Requests.register(app, "头像妈妈");
		Photos.reset();
		// The only photo is 240 by 160 in DCIM/Camera, so it is folder row 0 and grid row 0 of the
		// picker.
		Photos.add("DCIM/Camera", "me.jpg", 240, 160, Color.RED);
		Activity edit = Robolectric.buildActivity(EditMyInfoActivity.class).setup().get();
		Screens.settle();
		Screens.started();
		Screens.click(edit.findViewById(R.id.editmyinfo_head));
		Intent toPick = Screens.started(SelectHeadActivity.class);
		assertTrue(toPick.getBooleanExtra("isHead", false));
		Activity pick = Screens.open(toPick);
		Screens.settle();
		Screens.tapRow((AbsListView) pick.findViewById(R.id.photo_folder_listview), 0);
		Screens.settle();
		Screens.tapRow((AbsListView) pick.findViewById(R.id.photo_gridview), 0);
		Screens.click(pick.findViewById(R.id.title_head_next));
		Intent toCrop = Screens.started(CropHeadActivity.class);
		assertTrue(toCrop.getStringExtra("photoName").endsWith("DCIM/Camera/me.jpg"));
		Activity crop = Screens.open(toCrop);
		Screens.click(crop.findViewById(R.id.crop_next));
		// The crop does not finish within the click, so the test polls up to 200 times, 20 ms
		// apart (about 4 s), for it to finish.
		for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// Results go back innermost first: from the crop to the picker, then from the picker to
		// the editor.
		Screens.returnResult(pick, toCrop, crop);
		Screens.returnResult(edit, toPick, pick);
		Screens.settleRequests();
		assertEquals("头像已上传，记得点击完成保存", ShadowToast.getTextOfLatestToast());

		Screens.click(edit.findViewById(R.id.title_head_finish));
		Screens.settle();
		assertEquals(9001, shadowOf(edit).getResultCode());
		String key = info(me).getString("advatar");
		// The saved key is the user id, an underscore and a name ending in .png. The login
		// config's avatar URL is the image host plus that key, and the host must serve bytes for
		// it.
		assertTrue(key, key.startsWith(me.getUserId() + "_") && key.endsWith(".png"));
		String url = "http://img.photoshare.example/" + key;
		assertEquals(url, ComUtilities.getLoginConfig(app).getAdvatarUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.read(new byte[16]) > 0);
		}
	}

	/** Types into the editor's field and taps finish; whether the editor closed. */
	private static boolean typeAndFinish(Activity editor, int field, String text) {
		((EditText) editor.findViewById(field)).setText(text);
		Screens.click(editor.findViewById(R.id.title_head_finish));
		// isFinishing is read right after the click, so a refused input returns false.
		return editor.isFinishing();
	}

	/** Taps the date row and sets the date on the picker it opens. */
	private static void pickDate(Activity edit, int row, int year, int month, int day) {
		Screens.click(edit.findViewById(row));
		// The cast requires the row to open a DatePickerDialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static JSONObject info(LoginConfig me) throws Exception {
		// Reads the saved profile with the user's id and token and returns the reply's result
		// object.
		return (JSONObject) Requests.result(Requests.send(new GetInfoAction(new GetInfoBean(), me.getUserId(), me.getToken())));
	}
}
