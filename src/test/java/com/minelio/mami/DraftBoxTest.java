/*
 * Runs the posting flow up to the upload service, then checks the draft box that holds posts which
 * did not reach the server. A post goes through the mood editor and the release screen with two
 * generated photos, and the upload service is built by hand from the intent the release screen
 * started. Drafts are read through ComUtilities.getUploadImg for the signed-in user. The box is
 * reached from the settings screen, where each row's upload button starts the draft upload
 * service. One test makes the server refuse the upload by signing in again elsewhere; the other
 * drops the upload by ending the service and clearing the main looper's queue.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.GetUserImageSelfBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.http.action.GetUserImageSelfAction;
import com.minelio.service.UploadPicDraftService;
import com.minelio.service.UploadPicService;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.minelio.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/** Posts that did not go up wait in the draft box, to be sent again or deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {
	private MamiApplication app;
	private LoginConfig me;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Selected bitmaps live in a static list, so each test starts with a fresh, empty one.
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		Screens.newProcess();
		me = Requests.register(app, "草稿妈妈");
	}

	/** Two photos through the editor and the publish screen, with these words: the upload service's start. */
	private ServiceController<UploadPicService> release(String words, boolean signInElsewhere) throws Exception {
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (int i = 0; i < 2; i++) {
			PhotoInfo photo = new PhotoInfo();
			// Two photos are made, 300 by 300 and 400 by 300, each with its own colour from
			// Photos.color.
			photo.setPath_absolute(Photos.add("DCIM", "p" + i + ".jpg", 300 + 100 * i, 300, Photos.color(i)));
			photos.add(photo);
		}
		Activity editor = Screens.open(new Intent(app, EditMoodActivity2.class).putExtra("photoNames", (Serializable) photos));
		Screens.settleRequests();
		Screens.click(editor.findViewById(R.id.title_textview_right));
		Screens.settleRequests();
		Activity release = Screens.open(Screens.started(EditReleaseActivity.class));
		((EditText) release.findViewById(R.id.release_content_ev)).setText(words);
		Screens.click(release.findViewById(R.id.title_head_next));
		// The service intent is taken before the optional sign-in, so the upload runs with the
		// session the post was made in; the service is then built and started with start id 1.
		Intent uploading = shadowOf(app).getNextStartedService();
		if (signInElsewhere) {
			// She signs in on another phone, which ends the session the post was made in.
			Requests.login(app, me.getPhone());
		}
		return Robolectric.buildService(UploadPicService.class, uploading).create().startCommand(0, 1);
	}

	/** The draft box, as the settings screen opens it. */
	private Activity box() throws Exception {
		Activity setup = Screens.open(new Intent(app, SetupActivity.class));
		Screens.click(setup.findViewById(R.id.setup_draft_box));
		Activity box = Screens.open(Screens.started(DraftBoxActivity.class));
		Screens.settle();
		return box;
	}

	private List<AddUserImageListBean> drafts() {
		return ComUtilities.getUploadImg(app, me.getUserId());
	}

	/** Taps "upload" on the draft's row and runs the draft upload service until it stops. */
	private static void upload(ListView list, int row) throws Exception {
		list.getAdapter().getView(row, null, list).findViewById(R.id.item_un_upload_img_upload).performClick();
		Screens.settle();
		// The upload button starts UploadPicDraftService. The test builds it from that intent and
		// runs requests up to five times, ending early once the service stops itself.
		Intent uploading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		UploadPicDraftService service = Robolectric.buildService(UploadPicDraftService.class, uploading).create()
				.startCommand(0, 1).get();
		for (int i = 0; i < 5 && !shadowOf(service).isStoppedBySelf(); i++) {
			Screens.settleRequests();
		}
		Screens.settle();
	}

	@Test
	public void aRefusedPostWaitsInTheBoxUntilItIsDeleted() throws Exception {
		release("没发出去的", true);
		// Waits up to five request rounds for the refused upload to be saved as a draft.
		for (int i = 0; i < 5 && drafts().isEmpty(); i++) {
			Screens.settleRequests();
		}
		assertEquals("上传失败，已保存为草稿", ShadowToast.getTextOfLatestToast());
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// Each draft picture is kept under mamicache on the SD card, named by the draft's
			// image entry. Both files must be non-empty, and their paths are kept to check the
			// delete later.
			files.add(FileUtil.SDCARD_PAHT + "/mamicache/" + drafts().get(0).getWebMultiUserImage().get(i).getImage());
			assertTrue(new File(files.get(i)).length() > 0);
		}

		Activity box = box();
		ListView list = (ListView) box.findViewById(R.id.draft_box_lv);
		// The box shows one row: the picture count with its not-uploaded state, and the upload
		// button.
		assertEquals(Arrays.asList(Arrays.asList("共2张图片，未上传", "上传")), Screens.rows(list));
		// Sent again it is refused again, and stays once.
		upload(list, 0);
		// Uploading again is refused because the session is still ended, and the draft is neither
		// lost nor duplicated.
		assertEquals("上传失败，已保存为草稿", ShadowToast.getTextOfLatestToast());
		assertEquals(1, drafts().size());
		assertEquals(1, list.getAdapter().getCount());

		// A long press asks for confirmation; confirming removes the stored draft, shows the empty
		// view, and deletes both cached picture files.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("是否确定删除该草稿？"));
		assertTrue(Screens.tapDialog("确定"));
		Screens.settle();
		assertTrue(drafts().isEmpty());
		assertEquals(View.VISIBLE, box.findViewById(R.id.draft_box_noview).getVisibility());
		for (String file : files) {
			assertFalse(file, new File(file).exists());
		}
	}

	@Test
	public void aPostLeftWhenTheAppClosedGoesUpFromTheBox() throws Exception {
		// nanoTime makes the words unique, so finding them in the saved draft shows it is this
		// post.
		String words = "关掉之前 " + System.nanoTime();
		// The app is closed before the upload starts: the service is destroyed and the process's
		// pending work ends with it (host part: the main looper's queue is dropped).
		release(words, false).destroy();
		((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
		// The draft appears without any further looper work, so the test polls every 20 ms for up
		// to 100 tries, about two seconds in all.
		for (int i = 0; i < 100 && drafts().isEmpty(); i++) {
			Thread.sleep(20);
		}
		// A fresh process is set up before the draft is read and the box opened.
		Screens.newProcess();
		assertTrue(new Gson().toJson(drafts().get(0)).contains(words));

		Activity box = box();
		ListView list = (ListView) box.findViewById(R.id.draft_box_lv);
		upload(list, 0);
		// This time the upload goes through: no drafts remain, and the empty view shows.
		assertTrue(drafts().isEmpty());
		assertEquals(View.VISIBLE, box.findViewById(R.id.draft_box_noview).getVisibility());
		GetUserImageSelfBean page = new GetUserImageSelfBean();
		page.setPageNumber("1");
		page.setPageSize("10");
		// Page 1 of this user's own images, newest first, has this post at index 0 with its words
		// and both pictures.
		JSONObject newest = ((JSONObject) Requests.result(Requests.send(
				new GetUserImageSelfAction(page, me.getUserId(), me.getToken())))).getJSONArray("rows").getJSONObject(0);
		assertEquals(words, newest.getString("comment"));
		assertEquals(2, newest.getJSONArray("webMultiUserImageList").length());
	}
}
