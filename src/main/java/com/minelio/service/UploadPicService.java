/*
 * Uploads up to four bitmaps held on the application object to Qiniu storage, registers them with
 * the server, and keeps them as a local draft if the run fails or the service is destroyed first.
 * onStartCommand waits 500 ms and calls getQiniuToken, whose success starts doUpload; doUpload
 * issues one UploadManager.put per image, and the completion that finds every slot uploaded calls
 * addUserImage. Every step reports to the handler with codes 0, 1 or 2, which send broadcasts,
 * clean up or save the draft, and stop the service on 1 or 2. The application's
 * addUserImageListBean and vWebMultiUserImageBeans must be filled before start, with matching
 * indices, since image keys and bitmaps are paired by position.
 */
package com.minelio.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.WebImageActivityInfoBean;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddUserImageListAction;
import com.minelio.http.action.GetQiniuTokenAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.FileUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.util.qiniu.PutExtra;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

public class UploadPicService extends Service {
	private MamiApplication mamiApplication;
	private String TAG = "UploadPicServiceTAG";
	/**
	 * Stays empty until the token request returns code 0 with a non-empty result, and is then
	 * passed to every put.
	 */
	private String qiniuToken = "";
	/**
	 * Set on the first doUpload call, so later calls in the same service instance start no more
	 * puts.
	 */
	private boolean isUpload = false;
	/**
	 * Cleared by the first failed put, so later completions neither report failure again nor
	 * register the images.
	 */
	private boolean addUserImage = true;
	/**
	 * Set by the handler on success or failure; onDestroy saves a draft only while it is still
	 * false.
	 */
	private boolean hasFinish = false;
	/**
	 * Per-slot flag set when that image's put succeeds; the four slots bound the number of images
	 * one run handles.
	 */
	private boolean uploading[] = new boolean[4];
	/**
	 * Per-slot flag set when a put is started, so no slot is sent twice.
	 */
	private boolean isuploading[] = new boolean[4];

	/**
	 * Returns null, so the service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each start re-reads the application object and schedules a token request on the current
	 * thread's looper after 500 ms; a repeated start fetches another token, but the isUpload guard
	 * keeps puts from being started again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mamiApplication = (MamiApplication) getApplicationContext();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getQiniuToken(true);
			}
		}, 500);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtil.e(TAG, "onDestroy");
		// Service stopped before the upload ended: keep the images as a draft
		if (!hasFinish) 
		{
			LogUtil.e(TAG, "onDestroy:"+hasFinish);
			new saveAsyncTask().execute();
		}
		super.onDestroy();
	}

	// 0: upload in progress, 1: upload succeeded, 2: upload failed
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Code 0 is sent when the token request starts and again at every put completion, so
		// receivers may get several begin broadcasts for one run.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent mIntentb = new Intent("boradcast_begin");
				sendBroadcast(mIntentb);
				break;
			case 1:
				// Set before stopSelf so that the onDestroy it triggers does not save the
				// just-uploaded images as a draft.
				hasFinish = true;
				Intent mIntents = new Intent("boradcast_success");
				sendBroadcast(mIntents);
				try 
				{
					// Remove the matching draft and its cached files
					String userId = ComUtilities.getLoginConfig(
							UploadPicService.this).getUserId();
					List<AddUserImageListBean> l = ComUtilities.getUploadImg(
							UploadPicService.this, userId);
					boolean has = false;
					// A stored draft matches the current upload when its first image key equals
					// the current first key.
					String img0 = mamiApplication.addUserImageListBean
							.getWebMultiUserImage().get(0).getImage();
					// Every matching draft is removed, not only the first; i-- after remove keeps
					// i on the element that shifted into that index.
					for (int i = 0; i < l.size(); i++) 
					{
						if (l.get(i).getWebMultiUserImage().get(0).getImage()
								.equals(img0)) 
						{
							for (int j = 0; j < l.get(i).getWebMultiUserImage()
									.size(); j++) 
							{
								try 
								{
									// Each delete has its own try, so one failing file does not
									// stop the others from being removed.
									FileUtil.deleteFile(FileUtil.SDCARD_PAHT
											+ "/mamicache/"
											+ l.get(i).getWebMultiUserImage()
													.get(j).getImage());
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
							l.remove(i);
							i--;
							has = true;
						}
					}
					// The list is written back only when something was removed.
					if (has)
					{
						ComUtilities
								.saveUploadImg(l, UploadPicService.this, userId);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				stopSelf();
				break;
			case 2:
				// Set so the onDestroy that follows stopSelf does not start a second save; this
				// branch saves the draft itself.
				hasFinish = true;
				try 
				{
					new saveAsyncTask().execute();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				Intent mIntentf = new Intent("boradcast_fail");
				sendBroadcast(mIntentf);
				Toast.makeText(UploadPicService.this, "上传失败，已保存为草稿",
						2000).show();
				stopSelf();
				break;
			}
		}
	};


	// Writes the pending images to the cache and stores them as a draft
	class saveAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Writes files and appends a draft only when no stored draft shares the current first
		 * image key, so a failure save followed by a destroy save adds one entry. Each bitmap at
		 * index i is written at quality 100 under the cache folder, named by the key at index i of
		 * addUserImageListBean. Any exception is printed and swallowed, and null is always
		 * returned.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String userId = ComUtilities.getLoginConfig(
						UploadPicService.this).getUserId();
				List<AddUserImageListBean> l = ComUtilities.getUploadImg(
						UploadPicService.this, userId);
				boolean has = false;
				String img0 = mamiApplication.addUserImageListBean
						.getWebMultiUserImage().get(0).getImage();
				for (int i = 0; i < l.size(); i++) {
					if (l.get(i).getWebMultiUserImage().get(0).getImage()
							.equals(img0)) {
						has = true;
					}
				}

				if (!has) {
					for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans
							.size(); i++) {
								FileUtil.writeImage(
										mamiApplication.vWebMultiUserImageBeans
												.get(i).getBitmap(),
										FileUtil.SDCARD_PAHT
												+ "/mamicache/"
												+ mamiApplication.addUserImageListBean
														.getWebMultiUserImage().get(i)
														.getImage(), 100);
					}
					// Asks the media scanner to scan the cache folder the images were just written
					// to.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(FileUtil.SDCARD_PAHT
							+ "/mamicache/"));
					intent.setData(uri);
					sendBroadcast(intent);
					// The draft list is per user: the current bean is appended and the whole list
					// stored under the same user id.
					l.add(mamiApplication.addUserImageListBean);
					ComUtilities.saveUploadImg(l, UploadPicService.this, userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Sends the logged-in user id and token, both in the body and as action arguments. The
	 * callback sends code 0 on start; code 2 on request failure, a non-zero returnCode, an
	 * unparsable body or an empty token; and calls doUpload when returnCode is 0 with a non-empty
	 * result.
	 */
	private void getQiniuToken(final boolean isRelease) {
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(UploadPicService.this);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(baseJsonBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object object) {
				switch (httpState) {
				case ActionConstant.HTTP_STATE_START:
					handler.sendEmptyMessage(0);
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							qiniuToken = jsonObject.getJSONObject("generalResult").getString("result");
							// This break leaves only the inner switch, so an empty token ends with
							// the failure message and no upload.
							if (!StringUtil.notEmpty(qiniuToken)) {
								handler.sendEmptyMessage(2);
								break;
							}
							// Both branches start the upload; with isRelease false the share
							// template is also requested. onStartCommand passes true.
							if (isRelease) {
								if (StringUtil.notEmpty(qiniuToken)) {
									try {

										doUpload();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								if (StringUtil.notEmpty(qiniuToken)) {
									try {
										doUpload();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								getShareTemplate(true, null);
							}
							break;
						case 1:
						default:
							handler.sendEmptyMessage(2);
							break;
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					handler.sendEmptyMessage(2);
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}

	private void getShareTemplate(boolean isfirst, String id) {
	}

	/**
	 * Starts one put per image, with the bitmap compressed at quality 100 as data and the bean's
	 * image name as the storage key, all puts sharing one UploadManager and qiniuToken.
	 */
	private void doUpload() {
		LogUtil.i("DateTimeLongdoupload2", DateUtil.getCurDateStrLong());
		if (!isUpload) {
			isUpload = true;
			PutExtra extra = new PutExtra();
			extra.checkCrc = 1;
			extra.params.put("x:from", "android");
			UploadManager uploadManager = new UploadManager();
			// The loop stops at the end of the list or at the first slot already marked uploaded;
			// with three images and no flags set, i takes 0, 1 and 2. Each case repeats the same
			// call with its slot index written out, because the anonymous callback cannot read the
			// loop variable i, which is not effectively final.
			for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans.size() && !uploading[i]; i++) {
				switch (i) {
				case 0:
					LogUtil.i("DateTimeLonguploadstart0",
							DateUtil.getCurDateStrLong());
					if (!isuploading[0]) {
						isuploading[0] = true;
						uploadManager
								.put(BitmapHelper
										.bitmap2byteArray(
												mamiApplication.vWebMultiUserImageBeans
														.get(i).getBitmap(),
												100),
										mamiApplication.vWebMultiUserImageBeans
												.get(i)
												.getWebMultiUserImageBean()
												.getImage(),
										qiniuToken,
										new UpCompletionHandler() {
											// Completion for slot 0. A failed put sends code 2
											// only if no earlier failure cleared addUserImage. A
											// successful put marks its slot and checks every slot
											// up to the image count: with two images, slot 1
											// finishing first leaves add false, and slot 0
											// finishing next finds both set and calls
											// addUserImage. Any exception here sends code 2.
											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject response) {
												try {
													handler.sendEmptyMessage(0);
													LogUtil.i(TAG,
															info.toString());
													LogUtil.i(
															"DateTimeLonguploadfinish0",
															DateUtil.getCurDateStrLong());
													if (!info.isOK()) {
														if (addUserImage) {
															handler.sendEmptyMessage(2);
														}
														addUserImage = false;
														return;
													}
													uploading[0] = true;
													boolean add = true;
													for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans
															.size(); i++) {
														if (!uploading[i]) {
															add = false;
														}
													}
													if (add && addUserImage) {
														addUserImage();
													}
												} catch (Exception e) {
													handler.sendEmptyMessage(2);
													e.printStackTrace();
												}
											}
										}, null);
					}
					break;
				// Slot 1 follows the same steps as slot 0 with its own flags.
				case 1:
					LogUtil.i("DateTimeLonguploadstart1",
							DateUtil.getCurDateStrLong());
					if (!isuploading[1]) {
						isuploading[1] = true;
						uploadManager
								.put(BitmapHelper
										.bitmap2byteArray(
												mamiApplication.vWebMultiUserImageBeans
														.get(i).getBitmap(),
												100),
										mamiApplication.vWebMultiUserImageBeans
												.get(i)
												.getWebMultiUserImageBean()
												.getImage(),
										qiniuToken,
										new UpCompletionHandler() {
											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject response) {
												try {
													handler.sendEmptyMessage(0);
													LogUtil.i(
															"DateTimeLonguploadfinish1",
															DateUtil.getCurDateStrLong());
													if (!info.isOK()) {
														if (addUserImage) {
															handler.sendEmptyMessage(2);
														}
														addUserImage = false;
														return;
													}
													uploading[1] = true;
													boolean add = true;
													for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans
															.size(); i++) {
														if (!uploading[i]) {
															add = false;
														}
													}
													if (add && addUserImage) {
														addUserImage();
													}
												} catch (Exception e) {
													handler.sendEmptyMessage(2);
													e.printStackTrace();
												}
											}
										}, null);
					}
					break;
				// Slot 2 follows the same steps as slot 0 with its own flags.
				case 2:
					LogUtil.i("DateTimeLonguploadstart2",
							DateUtil.getCurDateStrLong());
					if (!isuploading[2]) {
						isuploading[2] = true;
						uploadManager
								.put(BitmapHelper
										.bitmap2byteArray(
												mamiApplication.vWebMultiUserImageBeans
														.get(i).getBitmap(),
												100),
										mamiApplication.vWebMultiUserImageBeans
												.get(i)
												.getWebMultiUserImageBean()
												.getImage(),
										qiniuToken,
										new UpCompletionHandler() {
											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject response) {
												try {
													handler.sendEmptyMessage(0);
													LogUtil.i(
															"DateTimeLonguploadfinish2",
															DateUtil.getCurDateStrLong());
													if (!info.isOK()) {
														if (addUserImage) {
															handler.sendEmptyMessage(2);
														}
														addUserImage = false;
														return;
													}
													uploading[2] = true;
													boolean add = true;
													for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans
															.size(); i++) {
														if (!uploading[i]) {
															add = false;
														}
													}
													if (add && addUserImage) {
														addUserImage();
													}
												} catch (Exception e) {
													handler.sendEmptyMessage(2);
													e.printStackTrace();
												}
											}
										}, null);
					}
					break;
				// Slot 3 follows the same steps as slot 0 with its own flags.
				case 3:
					LogUtil.i("DateTimeLonguploadstart3",
							DateUtil.getCurDateStrLong());
					if (!isuploading[3]) {
						isuploading[3] = true;
						uploadManager
								.put(BitmapHelper
										.bitmap2byteArray(
												mamiApplication.vWebMultiUserImageBeans
														.get(i).getBitmap(),
												100),
										mamiApplication.vWebMultiUserImageBeans
												.get(i)
												.getWebMultiUserImageBean()
												.getImage(),
										qiniuToken,
										new UpCompletionHandler() {
											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject response) {
												try {
													handler.sendEmptyMessage(0);
													LogUtil.i(
															"DateTimeLonguploadfinish3",
															DateUtil.getCurDateStrLong());
													if (!info.isOK()) {
														if (addUserImage) {
															handler.sendEmptyMessage(2);
														}
														addUserImage = false;
														return;
													}
													uploading[3] = true;
													boolean add = true;
													for (int i = 0; i < mamiApplication.vWebMultiUserImageBeans
															.size(); i++) {
														if (!uploading[i]) {
															add = false;
														}
													}
													if (add && addUserImage) {
														addUserImage();
													}
												} catch (Exception e) {
													handler.sendEmptyMessage(2);
													e.printStackTrace();
												}
											}
										}, null);
					}
					break;
				}
			}
		}
	}

	/**
	 * Registers the uploaded images by posting the application's addUserImageListBean with the
	 * user id and token it carries. Only returnCode 0 counts as success; any other code, a JSON
	 * error, a request failure or an unknown state sends code 2.
	 */
	private void addUserImage() {
		AddUserImageListAction addUserImageAction = new AddUserImageListAction(
				mamiApplication.addUserImageListBean,
				mamiApplication.addUserImageListBean.getUserId(),
				mamiApplication.addUserImageListBean.getToken());
		addUserImageAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object object) {
				LogUtil.i(TAG, httpState + "");
				switch (httpState) {
				case ActionConstant.HTTP_STATE_START:
					LogUtil.i("DateTimeLongStartLoadImInfo",
							DateUtil.getCurDateStrLong());
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					LogUtil.i("DateTimeLongUpLoadFinish",
							DateUtil.getCurDateStrLong());
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							// Code 1 is queued before the result fields are parsed; score,
							// scoreText, the new image id and the activity info are then copied
							// onto the application object for other screens to read.
							handler.sendEmptyMessage(1);
							mamiApplication.score = jsonObject.getJSONObject("generalResult").getJSONObject("result").getInt("score");
							mamiApplication.integraMessage = jsonObject.getJSONObject("generalResult").getJSONObject("result").getString("scoreText");
							mamiApplication.imageId = jsonObject.getJSONObject("generalResult").getJSONObject("result").getString("id");
							Gson gson = new Gson();
							// The activity info arrives as a JSON string inside the result and is
							// converted into a WebImageActivityInfoBean with Gson.
							mamiApplication.webImageActivityInfoBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getJSONObject("result").getString("webImageActivityInfo"),WebImageActivityInfoBean.class);
							break;
						case 1:
							handler.sendEmptyMessage(2);
							break;
						default:
							handler.sendEmptyMessage(2);
							break;
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					handler.sendEmptyMessage(2);
					break;
				default:
					handler.sendEmptyMessage(2);
					break;
				}
			}
		});
		addUserImageAction.sendJsonPost();
	}
}
