/*
 * Builds on MamiApplication the pictures and post bean that EditReleaseActivity hands over. It
 * then starts UploadPicService and runs the looper until the service stops itself. On success each
 * picture name must be served by the image host, and the post must be the user's newest image with
 * the same comment, id and picture order. No drafts may remain. On failure the fail broadcast and
 * toast appear, and the post is kept as a draft with its picture file in the cache folder.
 */
package com.minelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.GetUserImageSelfBean;
import com.minelio.bean.json.ImgWebMultiUserImageBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.action.GetUserImageSelfAction;
import com.minelio.testing.Requests;
import com.minelio.util.ComUtilities;
import com.minelio.util.FileUtil;
import com.minelio.util.qiniu.Conf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** UploadPicService against the backend stand-in: the Qiniu token, each picture, then the post. */
@RunWith(RobolectricTestRunner.class)
public class UploadPicServiceTest {
	private MamiApplication app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void uploadsEachPictureThenPostsTheList() throws Exception {
		LoginConfig login = Requests.login(app, "13800000004");
		// nanoTime makes the comment unique, so the newest row found later is this post and not
		// one from an earlier run.
		String comment = "两张照片 " + System.nanoTime();
		List<String> names = release(login, comment, 2);
		UploadPicService service = upload();
		assertTrue(broadcasts().contains("boradcast_success"));
		assertTrue(shadowOf(service).isStoppedBySelf());
		for (String name : names) {
			// A 200 for each name shows that the upload put that file on the image host.
			HttpURLConnection picture = (HttpURLConnection) new URL("http://img.photoshare.example/" + name).openConnection();
			assertEquals(name, 200, picture.getResponseCode());
		}

		GetUserImageSelfBean page = new GetUserImageSelfBean();
		page.setUserId(login.getUserId());
		page.setToken(login.getToken());
		page.setPageNumber("1");
		page.setPageSize("10");
		JSONObject newest = ((JSONObject) Requests.result(Requests.send(
				new GetUserImageSelfAction(page, login.getUserId(), login.getToken())))).getJSONArray("rows").getJSONObject(0);
		assertEquals(comment, newest.getString("comment"));
		// app.imageId must equal the id of that newest post.
		assertEquals(app.imageId, newest.getString("id"));
		JSONArray pictures = newest.getJSONArray("webMultiUserImageList");
		assertEquals(2, pictures.length());
		for (int i = 0; i < 2; i++) {
			assertEquals(names.get(i), pictures.getJSONObject(i).getString("image"));
		}
		assertEquals(0, ComUtilities.getUploadImg(app, login.getUserId()).size());
	}

	@Test
	public void aRefusedPostIsKeptAsADraft() throws Exception {
		LoginConfig login = Requests.login(app, "13800000004");
		List<String> names = release(login, "草稿", 1);
		// A new sign-in ends the session the post was made in: the stand-in refuses its token.
		Requests.login(app, "13800000004");
		upload();
		List<AddUserImageListBean> drafts = ComUtilities.getUploadImg(app, login.getUserId());
		// The draft can be written after the service stops, so this polls up to 250 times at 20
		// ms.
		for (int i = 0; i < 250 && drafts.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			drafts = ComUtilities.getUploadImg(app, login.getUserId());
		}
		assertTrue(broadcasts().contains("boradcast_fail"));
		assertEquals("上传失败，已保存为草稿", ShadowToast.getTextOfLatestToast());
		assertEquals(1, drafts.size());
		assertEquals(names.get(0), drafts.get(0).getWebMultiUserImage().get(0).getImage());
		assertTrue(new File(FileUtil.SDCARD_PAHT + "/mamicache/" + names.get(0)).length() > 0);
	}

	/** What EditReleaseActivity hands the service: the pictures, named for the upload, and the post. */
	private List<String> release(LoginConfig login, String comment, int count) {
		app.vWebMultiUserImageBeans = new ArrayList<ImgWebMultiUserImageBean>();
		List<WebMultiUserImageBean> pictures = new ArrayList<WebMultiUserImageBean>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Picture i is (30+10i)x40: first 30x40 red, then 40x40 blue, which gives image ratios
			// 0.75 and 1.0.
			Bitmap bitmap = Bitmap.createBitmap(30 + 10 * i, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
			WebMultiUserImageBean picture = new WebMultiUserImageBean();
			picture.setImageRatio((double) bitmap.getWidth() / bitmap.getHeight());
			// Names join the user id with the file name Conf generates. The same names are
			// returned, so the tests can check them on the host and in the server's records.
			picture.setImage(login.getUserId() + "_" + Conf.getUploadFileName() + ".jpg");
			ImgWebMultiUserImageBean item = new ImgWebMultiUserImageBean();
			item.setBitmap(bitmap);
			item.setBitmapShow(bitmap);
			item.setWebMultiUserImageBean(picture);
			app.vWebMultiUserImageBeans.add(item);
			pictures.add(picture);
			names.add(picture.getImage());
		}
		AddUserImageListBean post = new AddUserImageListBean();
		post.setUserId(login.getUserId());
		post.setToken(login.getToken());
		post.setWebMultiUserImage(pictures);
		post.setComment(comment);
		app.addUserImageListBean = post;
		return names;
	}

	/** Starts the service and runs it (its half-second delay, the requests, the uploads) until it stops itself. */
	private UploadPicService upload() throws InterruptedException {
		UploadPicService service = Robolectric.buildService(UploadPicService.class, new Intent()).create()
				.startCommand(0, 1).get();
		// Each round sleeps 20 ms and moves the main looper 100 ms on, for up to 250 rounds, until
		// the service has stopped itself.
		for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return service;
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		// Collects the action of every broadcast the application has sent, in the order sent, so
		// the tests can look for the success or fail action.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}
}
