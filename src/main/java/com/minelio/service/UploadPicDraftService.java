/*
 * Runs as a started service that uploads the images of the application's current image-list bean
 * to Qiniu storage, then registers the list with the server, and saves it as a local draft if
 * anything fails. After a 500 ms delay it fetches an upload token, doUpload starts one put per
 * image, and when every put has completed OK, addUserImage posts the list. Outcomes all go through
 * the handler: message 0 broadcasts begin, 1 broadcasts success and removes the matching draft,
 * and 2 saves a draft, broadcasts failure and stops the service. The state flags are never reset,
 * so a second start on the same instance uploads nothing.
 */
package com.minelio.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicDraftService extends Service {
	/**
	 * Log tag, used only for the state log in addUserImage's callback.
	 */
	private String TAG = "UploadPicDraftServiceTAG";
	/**
	 * Set in onStartCommand. Its addUserImageListBean is the list being uploaded, and on success
	 * its score, message, image id and activity info fields are filled.
	 */
	private MamiApplication mamiApplication;
	/**
	 * Stays empty until the token request returns code 0; every put uses it.
	 */
	private String qiniuToken = "";
	/**
	 * Set on the first doUpload call and never cleared, so any later call on the same instance
	 * returns at once.
	 */
	private boolean isUpload = false;
	/**
	 * Stays true until any image upload fails. After that, further failures send no message and an
	 * all-done state no longer calls addUserImage, so the failure path runs only once.
	 */
	private boolean addUserImage = true;
	/**
	 * Slot k is set when image k completes OK. addUserImage runs only when every slot below the
	 * list size is set, and the four slots match the four cases in doUpload.
	 */
	private boolean[] uploading = new boolean[4];
	/**
	 * Slot k is set when image k's put starts, so another pass over the list does not start it
	 * twice.
	 */
	private boolean[] isuploading = new boolean[4];

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mamiApplication = (MamiApplication) getApplicationContext();
		// onStartCommand runs on the main thread, so this Handler posts the token request there
		// after 500 ms. mamiApplication must already be set by then, because doUpload reads it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getQiniuToken(true);

			}
		}, 500);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Built with the no-arg constructor during field initialisation, so it uses the looper of the
	 * thread creating the service. Messages from the upload and HTTP callbacks are handled there
	 * one at a time, in the order they were sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is sent when the token request starts and again on every upload
				// completion, so receivers can get several begin broadcasts.
				Intent mIntentb = new Intent("boradcast_draft_begin");
				sendBroadcast(mIntentb);

				break;

			case 1:
				Intent mIntents = new Intent("boradcast_draft_success");
				sendBroadcast(mIntents);
				// Drafts are matched by the first image's name. Each cached list whose first image
				// equals the current first image is dropped, and all its files under mamicache are
				// deleted. For example, with cache [a.jpg…, b.jpg…] and current a.jpg, entry 0
				// goes and its files are deleted.
				try {
					String userId = ComUtilities.getLoginConfig(
							UploadPicDraftService.this).getUserId();
					List<AddUserImageListBean> uploadImgCache = ComUtilities
							.getUploadImg(UploadPicDraftService.this, userId);
					boolean hasPic = false;
					String img1 = ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
							.getWebMultiUserImage().get(0)).getImage();
					for (int i = 0; i < uploadImgCache.size(); i++) {
						String img2 = ((WebMultiUserImageBean) uploadImgCache.get(i)
								.getWebMultiUserImage().get(0)).getImage();
						if (img2.equals(img1)) {
							for (int j = 0; j < uploadImgCache.get(i)
									.getWebMultiUserImage().size(); j++) {
								try {
									FileUtil.deleteFile(FileUtil.SDCARD_PAHT
											+ "/mamicache/"
											+ ((WebMultiUserImageBean) uploadImgCache.get(i)
													.getWebMultiUserImage()
													.get(j)).getImage());
								} catch (Exception e) {
									// A failed delete is only logged, and the remaining files are
									// still tried.
									e.printStackTrace();
								}
							}

							uploadImgCache.remove(i);
							// Stepping i back after the remove stops the entry that shifted into
							// index i from being skipped.
							i--;
							hasPic = true;
						}
					}
					// The cache is rewritten only when an entry was removed.
					if (hasPic)
						ComUtilities.saveUploadImg(uploadImgCache,
								UploadPicDraftService.this, userId);

				} catch (Exception e) {
					// Any failure here, such as a missing login or an empty image list, is only
					// logged; the success broadcast has already gone out.
					e.printStackTrace();
				}

				break;
			case 2:
				// Saves the current list as a draft unless a cached list already has the same
				// first image, so a repeated failure of the same upload adds no duplicate.
				try {
					String userId = ComUtilities.getLoginConfig(
							UploadPicDraftService.this).getUserId();
					List<AddUserImageListBean> uploadImgCache = ComUtilities
							.getUploadImg(UploadPicDraftService.this, userId);
					boolean addPic = false;
					String img1 = ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
							.getWebMultiUserImage().get(0)).getImage();
					for (int i = 0; i < uploadImgCache.size(); i++) {
						String img2 = ((WebMultiUserImageBean) uploadImgCache.get(i)
								.getWebMultiUserImage().get(0)).getImage();
						if (img2.equals(img1))
							addPic = true;
					}
					if (!addPic) {
						uploadImgCache
								.add(mamiApplication.addUserImageListBean);
						ComUtilities.saveUploadImg(uploadImgCache,
								UploadPicDraftService.this, userId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The failure broadcast and toast ("upload failed, saved as draft") happen even if
				// saving the draft threw.
				Intent mIntentf = new Intent("boradcast_draft_fail");
				sendBroadcast(mIntentf);
				Toast.makeText(UploadPicDraftService.this, "上传失败，已保存为草稿",
						2000).show();
				// On failure the service stops here; on success it stops in addUserImage's
				// callback.
				UploadPicDraftService.this.stopSelf();
				break;
			}
		}

	};

	/**
	 * Requests a token with the logged-in user's id and token. Either value of isRelease uploads
	 * when the token is non-empty, and false also calls getShareTemplate. If the code is 0 but the
	 * token is empty, nothing uploads and no message is sent.
	 */
	private void getQiniuToken(final boolean isRelease) {
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		LoginConfig loginConfig = ComUtilities
				.getLoginConfig(UploadPicDraftService.this);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(
				baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {
			public void httpStateListener(int state, Object object) {
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// START only broadcasts begin, while FAIL goes through message 2 and saves the
					// draft.
					handler.sendEmptyMessage(0);
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					handler.sendEmptyMessage(2);
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						// Return code 0 carries the upload token in generalResult.result. Any other
						// code and unparsable JSON count as failure.
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0: {
							qiniuToken = jsonObject
									.getJSONObject("generalResult").getString(
											"result");
							if (isRelease) {
								if (StringUtil.notEmpty(qiniuToken))
									try {
										doUpload();
									} catch (Exception e) {
										e.printStackTrace();
									}
							} else {
								if (StringUtil.notEmpty(qiniuToken))
									try {
										doUpload();
									} catch (Exception e) {
										e.printStackTrace();
									}
								getShareTemplate(true, null);
							}
							break;
						}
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
				}
			}
		});

		getQiniuTokenAction.sendJsonPost();
	}

	/**
	 * Has no body; it is reached only when isRelease is false.
	 */
	private void getShareTemplate(boolean isfirst, String TAGCODE) {

	}

	/**
	 * Starts one Qiniu put per image of the current list. Each put reads mamicache/<name> under
	 * SDCARD_PAHT and uses the name as the storage key. Completions arrive asynchronously; each
	 * one marks its slot, and the one that finds every slot marked calls addUserImage.
	 */
	private void doUpload() {
		LogUtil.i("DateTimeLongdoupload2",
				DateUtil.getCurDateStrLong());
		if (isUpload)
			return;
		isUpload = true;
		PutExtra extra = new PutExtra();
		extra.checkCrc = 1;
		extra.params.put("x:from", "android");
		UploadManager uploadManager = new UploadManager();
		// stops at the first image that has already finished uploading
		for (int i = 0; i < mamiApplication.addUserImageListBean
				.getWebMultiUserImage().size() && !uploading[i]; i++) {
			// The cases differ only in the slot they guard and mark. Path and key come from i,
			// which always equals the case value.
			switch (i) {
			case 0:
				LogUtil.i("DateTimeLonguploadstart0",
						DateUtil.getCurDateStrLong());
				// A put already started for this slot is skipped. The loop then moves on to the
				// next index.
				if (isuploading[0])
					break;
				isuploading[0] = true;
				uploadManager.put(FileUtil.SDCARD_PAHT
						+ "/mamicache/"
						+ ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						qiniuToken, new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
								try {
									// Each completion sends message 0 first, whether or not it
									// succeeded.
									handler.sendEmptyMessage(0);
									LogUtil.i(
											"DateTimeLonguploadfinish0",
											DateUtil.getCurDateStrLong());
									// Only the first failed image sends message 2. Clearing
									// addUserImage also keeps a later all-done state from posting
									// the list. For example, if images 0 and 1 both fail, image 0
									// sends message 2 and image 1 sends nothing.
									if (!info.isOK()) {
										if (addUserImage) {
											handler.sendEmptyMessage(2);
										}
										addUserImage = false;
										return;
									}
									// Every successful completion marks its image finished. The scan below
									// then calls addUserImage only when all images in the list are
									// flagged.
									uploading[0] = true;
									boolean isFinish = true;
									for (int i = 0; i < mamiApplication.addUserImageListBean
											.getWebMultiUserImage().size(); i++) {
										if (uploading[i] == false) {
											isFinish = false;
										}
									}
									if (isFinish) {
										if (addUserImage)
											addUserImage();
									}

								} catch (Exception e) {
									// An exception here, including one thrown while addUserImage
									// sets up its request, reports failure but leaves addUserImage
									// set.
									handler.sendEmptyMessage(2);
									e.printStackTrace();
								}

							}
						}, null);
				break;
			case 1:
				LogUtil.i("DateTimeLonguploadstart1",
						DateUtil.getCurDateStrLong());
				if (isuploading[1])
					break;
				isuploading[1] = true;
				uploadManager.put(FileUtil.SDCARD_PAHT
						+ "/mamicache/"
						+ ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						qiniuToken, new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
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
									// Same completion logic as image 0, applied to slot 1.
									uploading[1] = true;
									boolean isFinish = true;
									for (int i = 0; i < mamiApplication.addUserImageListBean
											.getWebMultiUserImage().size(); i++) {
										if (uploading[i] == false) {
											isFinish = false;
										}
									}
									if (isFinish) {
										if (addUserImage)
											addUserImage();
									}

								} catch (Exception e) {
									handler.sendEmptyMessage(2);
									e.printStackTrace();
								}
							}
						}, null);
				break;
			case 2:
				LogUtil.i("DateTimeLonguploadstart2",
						DateUtil.getCurDateStrLong());
				if (isuploading[2])
					break;
				isuploading[2] = true;
				uploadManager.put(FileUtil.SDCARD_PAHT
						+ "/mamicache/"
						+ ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						qiniuToken, new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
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
									// Same completion logic as image 0, applied to slot 2.
									uploading[2] = true;
									boolean isFinish = true;
									for (int i = 0; i < mamiApplication.addUserImageListBean
											.getWebMultiUserImage().size(); i++) {
										if (uploading[i] == false) {
											isFinish = false;
										}
									}
									if (isFinish) {
										if (addUserImage)
											addUserImage();
									}

								} catch (Exception e) {
									handler.sendEmptyMessage(2);
									e.printStackTrace();
								}
							}
						}, null);
				break;
			case 3:
				LogUtil.i("DateTimeLonguploadstart3",
						DateUtil.getCurDateStrLong());
				if (isuploading[3])
					break;
				isuploading[3] = true;
				uploadManager.put(FileUtil.SDCARD_PAHT
						+ "/mamicache/"
						+ ((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						((WebMultiUserImageBean) mamiApplication.addUserImageListBean
								.getWebMultiUserImage().get(i)).getImage(),
						qiniuToken, new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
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
									// Same completion logic as image 0, applied to slot 3.
									uploading[3] = true;
									boolean isFinish = true;
									for (int i = 0; i < mamiApplication.addUserImageListBean
											.getWebMultiUserImage().size(); i++) {
										if (uploading[i] == false) {
											isFinish = false;
										}
									}
									if (isFinish) {
										if (addUserImage)
											addUserImage();
									}

								} catch (Exception e) {
									handler.sendEmptyMessage(2);
									e.printStackTrace();
								}
							}
						}, null);
				break;
			}

		}
	}

	/**
	 * Posts the current list using the user id and token stored in the bean itself. Return code 0
	 * broadcasts success, copies score, scoreText, id and webImageActivityInfo into the
	 * application and stops the service. Every other outcome sends message 2.
	 */
	private void addUserImage() {
		AddUserImageListAction addUserImageAction = new AddUserImageListAction(
				mamiApplication.addUserImageListBean,
				mamiApplication.addUserImageListBean.getUserId(),
				mamiApplication.addUserImageListBean.getToken());
		addUserImageAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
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
						int returnCode = jsonObject.getJSONObject(
								"generalResult").getInt("returnCode");
						switch (returnCode) {
						case 0:

							// Message 1 is queued before the result fields are read. A
							// JSONException from those reads therefore queues message 2 after it,
							// and that saves the list back as a draft.
							handler.sendEmptyMessage(1);
							mamiApplication.score = jsonObject.getJSONObject(
									"generalResult").getJSONObject("result")
									.getInt("score");

							mamiApplication.integraMessage = jsonObject
									.getJSONObject("generalResult")
									.getJSONObject("result")
									.getString("scoreText");

							mamiApplication.imageId = jsonObject
									.getJSONObject("generalResult")
									.getJSONObject("result").getString("id");

							Gson gson = new Gson();
							// webImageActivityInfo arrives as a string field and is parsed by Gson
							// into the bean.
							mamiApplication.webImageActivityInfoBean = gson
									.fromJson(
											jsonObject
													.getJSONObject(
															"generalResult")
													.getJSONObject("result")
													.getString(
															"webImageActivityInfo"),
											WebImageActivityInfoBean.class);
							// The service stops only after all result fields have been stored.
							UploadPicDraftService.this.stopSelf();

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
				// Any state other than START, ONLOAD and SUCCESS counts as failure.
				default:
					handler.sendEmptyMessage(2);
					break;
				}
			}
		});

		addUserImageAction.sendJsonPost();
	}

}
