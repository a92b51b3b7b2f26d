/*
 * Drives the image detail screen's comment bar in Robolectric against the test backend. Each test
 * starts from one image whose poster has already commented on it, then signs in as a second user,
 * acts on the screen, and checks both the rows the comment list shows and what the server returns
 * for the image. The list shows comments oldest first, while the server's imageCommentListBytime
 * array puts the newest first, so row indexes and array indexes run in opposite directions. In
 * these tests, list positions run one ahead of the rows Screens.rows returns, which is why taps
 * and long presses on the first comment use position 1.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.AddImageCommentBean;
import com.minelio.http.action.AddImageCommentAction;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.BitmapUtil;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Commenting on an image and replying, commenting with a picture, deleting one's own comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private Application app;
	private LoginConfig poster;
	/**
	 * Id of the image posted in setUp, as returned by Requests.post; every test opens the detail
	 * for it.
	 */
	private String image;

	@Before
	public void postAnImage() throws Exception {
		// The backend is started before any register or post request is made against it.
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		poster = Requests.register(app, "晒图妈妈");
		image = Requests.post(poster, "宝宝会坐了", "yellow.png");
		// The poster's own text comment (mediaType 1, type 1) gives every test one existing row,
		// which the later assertions expect as the first row.
		AddImageCommentBean first = new AddImageCommentBean();
		first.setImageId(image);
		first.setMediaType(1);
		first.setType(1);
		first.setContent("谢谢大家");
		Requests.send(new AddImageCommentAction(first, poster.getUserId(), poster.getToken()));
	}

	@Test
	public void aCommentAndAReplyShowAtTheEnd() throws Exception {
		LoginConfig me = Requests.register(app, "留言妈妈");
		// With isComments set to true, the detail opens with its comment body shown, as the
		// assertion on del_info_body222 checks.
		Intent open = new Intent(app, DetailInfoActivity.class).putExtra("imageId", image).putExtra("isComments", true);
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, open).setup().get();
		Screens.settle();
		EditText input = (EditText) detail.findViewById(R.id.del_info_comment_send_ev2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.del_info_body222).getVisibility());
		// Input made only of spaces counts as empty: sending it must raise the empty-comment toast
		// instead of posting.
		input.setText("  ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("评论不能为空哦！", ShadowToast.getTextOfLatestToast());

		// This text ends up posted as a plain type 1 comment before the reply, as both the rows
		// and the stored array show below.
		input.setText("好可爱");
		Screens.click(detail.findViewById(R.id.del_info_chatbar_more));
		Screens.settle();
		ListView list = (ListView) detail.findViewById(R.id.del_info_comment_list);
		// Position 1 is the poster's comment row; tapping it turns the next send into a reply,
		// which the hint naming the poster confirms.
		Screens.tapRow(list, 1);
		assertEquals("回复晒图妈妈", input.getHint().toString());
		input.setText("想看更多");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.settle();

		// There are three rows, oldest first: the poster's comment, this user's comment shown
		// under 我, and the reply, whose text is prefixed with the reply target.
		List<List<String>> rows = Screens.rows(list);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("晒图妈妈", "谢谢大家")));
		assertTrue(rows.get(1).containsAll(Arrays.asList("我", "好可爱")));
		assertTrue(rows.get(2).containsAll(Arrays.asList("我", "回复晒图妈妈想看更多")));
		// After sending, the hint returns to the default and the input is cleared, so a further
		// send would not be a reply.
		assertEquals("求求你给个评论吧...", input.getHint().toString());
		assertEquals("", input.getText().toString());
		// Newest first: index 0 is the reply (type 2, with the poster as replyUserId), and index 1
		// is the plain comment (type 1).
		JSONArray stored = Requests.detail(me, image).getJSONArray("imageCommentListBytime");
		assertEquals("想看更多", stored.getJSONObject(0).getString("content"));
		assertEquals(2, stored.getJSONObject(0).getInt("type"));
		assertEquals(poster.getUserId(), stored.getJSONObject(0).getString("replyUserId"));
		assertEquals("好可爱", stored.getJSONObject(1).getString("content"));
		assertEquals(1, stored.getJSONObject(1).getInt("type"));
	}

	@Test
	public void picturesFromTheCameraAndTheGalleryUploadAndOpenFullScreen() throws Exception {
		LoginConfig me = Requests.register(app, "晒图评论");
		Photos.reset();
		// One 24 by 36 blue picture is placed in the camera folder for the gallery picker, and the
		// storage state is set to mounted before the screen is built.
		Photos.add("DCIM/Camera", "g.jpg", 24, 36, Color.BLUE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent(app, DetailInfoActivity.class).putExtra("imageId", image)).setup().get();
		Screens.settle();
		ListView list = (ListView) detail.findViewById(R.id.del_info_comment_list);
		Screens.click(detail.findViewById(R.id.del_info_chatbar_more));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.del_info_body224).getVisibility());

		// started() is read once first, so that get(0) after the click refers to the intent the
		// camera button starts.
		Screens.started();
		Screens.click(detail.findViewById(R.id.del_info_camera_btn));
		Intent camera = Screens.started().get(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a 40 by 30 red JPEG to the path in EXTRA_OUTPUT and
		// returns RESULT_OK with no data, so the picture can only come from that file.
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload does not finish at once, so the test waits for two rows: the poster's comment
		// plus the camera picture.
		waitForRows(list, 2);

		Screens.click(detail.findViewById(R.id.del_info_file_btn));
		Intent pick = Screens.started().get(0);
		Activity gallery = Screens.open(pick);
		Screens.settle();
		// Pressing next with nothing chosen keeps the picker open with a toast; then folder 0 and
		// grid item 0, the blue picture, are chosen.
		Screens.click(gallery.findViewById(R.id.title_head_next));
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
		((ListView) gallery.findViewById(R.id.photo_folder_listview)).performItemClick(null, 0, 0);
		Screens.settle();
		((GridView) gallery.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		Screens.click(gallery.findViewById(R.id.title_head_next));
		// The picker's result is delivered to the detail for the pick intent, and the test then
		// waits for a third row.
		Screens.returnResult(detail, pick, gallery);
		waitForRows(list, 3);

		JSONArray stored = Requests.detail(me, image).getJSONArray("imageCommentListBytime");
		// Arg2 of the stored system config serves as the prefix of picture URLs.
		String imgUrl = new Gson().fromJson(me.getSystemConfigBean(), SystemConfigBean.class).getArg2();
		// Stored newest first: index 0 is the gallery picture (24 wide) and index 1 is the camera
		// shot (40 wide). Each is a mediaType 2 comment whose file name is the user id, an
		// underscore, and 32 hex digits with .png, and each is downloaded to compare its width.
		int[] widths = {24, 40};
		for (int i = 0; i < 2; i++) {
			JSONObject comment = stored.getJSONObject(i);
			assertEquals(2, comment.getInt("mediaType"));
			assertTrue(comment.getString("commentImage").matches(me.getUserId() + "_[0-9a-f]{32}\\.png"));
			assertEquals(widths[i], BitmapUtil.getUrlBitmap(imgUrl + comment.getString("commentImage")).getWidth());
		}
		// Position 3 is the third row, the gallery picture, which is stored[0]; tapping its
		// picture starts DragImageActivity with that file in imageUrls.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_del_info_comment_g_my_img_bg).getVisibility());
		row.findViewById(R.id.item_del_info_comment_g_my_img).performClick();
		ShadowLooper.idleMainLooper();
		Intent zoom = Screens.started().get(0);
		assertEquals(DragImageActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getStringExtra("imageUrls").contains(stored.getJSONObject(0).getString("commentImage")));
	}

	@Test
	public void aLongPressDeletesOnlyOnesOwnCommentAfterAConfirm() throws Exception {
		LoginConfig me = Requests.register(app, "删评妈妈");
		AddImageCommentBean mine = new AddImageCommentBean();
		mine.setImageId(image);
		mine.setMediaType(1);
		mine.setType(1);
		mine.setContent("写错了");
		// The second user's comment is added directly, so the list holds the poster's row at
		// position 1 and this user's row at position 2.
		Requests.send(new AddImageCommentAction(mine, me.getUserId(), me.getToken()));
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent(app, DetailInfoActivity.class).putExtra("imageId", image)).setup().get();
		Screens.settle();
		ListView list = (ListView) detail.findViewById(R.id.del_info_comment_list);
		// A long press on someone else's comment opens no dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertTrue(Screens.dialog().isEmpty());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertTrue(Screens.dialog().contains("是否确定删除评论？"));
		Screens.tapDialog("取消");
		// Cancelling the confirm keeps both rows.
		assertEquals(2, Screens.rows(list).size());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		Screens.tapDialog("确定");
		// The main looper's clock is moved 1000 ms ahead before settling, so work posted with a
		// delay of up to that length runs.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Screens.settle();
		List<List<String>> rows = Screens.rows(list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("谢谢大家"));
		// The server also keeps only the poster's comment.
		assertEquals(1, Requests.detail(me, image).getJSONArray("imageCommentListBytime").length());
	}

	/**
	 * Settles at most 20 times, stopping as soon as the list holds at least the wanted number of
	 * rows, then asserts the exact count; a list that never grows, or grows past the count, fails
	 * here.
	 */
	private static void waitForRows(ListView list, int rows) throws InterruptedException {
		for (int i = 0; i < 20 && Screens.rows(list).size() < rows; i++) {
			Screens.settle();
		}
		assertEquals(rows, Screens.rows(list).size());
	}
}
