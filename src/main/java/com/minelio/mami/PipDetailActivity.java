/*
 * Shows one previously selected photo and a grid of picture-in-picture frame templates loaded from
 * the server, and lets the user preview the photo composed into a chosen frame. The photo comes
 * from BitmapArrayList.tempSelectBitmap at the index passed in the intent. Tapping a grid cell
 * runs getBitmapFilter, which downloads that template's frame and mask, scales and crops the photo
 * to the frame, and blends it in before showing the result in pip_iv. The request callback fills
 * pipDetailBeans, and both the click handler and the background task read from that list.
 * positionPip and bitmap1 carry the tapped cell and the downloaded frame from the UI thread into
 * the task.
 */
package com.minelio.mami;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.PipDetailAdapter;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PipDetailBean;
import com.minelio.bean.json.GetSubNewsBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetAction;
import com.minelio.mami.pip.Bitmap1Filter;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.view.PipImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PipDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stops a second list request from starting while one is running. It is cleared when the
	 * request is sent and set back to true on success, on failure or on any state code not handled
	 * by its own case; START and ONLOAD leave it false.
	 */
	private boolean getPipDetailListFinish = true;
	private GridView pip_gridview;

	private PipDetailAdapter pipDetailAdapter;
	private List<PipDetailBean> pipDetailBeans = new ArrayList<PipDetailBean>();

	private ImageView pip_iv;
	Bitmap1Filter alphaFilter;
	/**
	 * Frame bitmap downloaded by the background task, which also reads it for sizing and for the
	 * final composition.
	 */
	Bitmap bitmap1 = null;

	RelativeLayout pip_rl;

	/**
	 * Index into tempSelectBitmap of the photo being framed; it is 0 when the intent has no extra.
	 */
	int imageNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pip_detail);
		imageNumber = getIntent().getIntExtra("imageNumber", 0);
		initTitle();
		// initview must run before initdata because initdata writes into pip_iv; alphaFilter must
		// also exist before any grid tap can start a task.
		initview();
		alphaFilter = new Bitmap1Filter();
		initdata();
	}

	private void initdata() {
		pip_iv.setImageBitmap(BitmapArrayList.tempSelectBitmap.get(imageNumber)
				.getOriginalBitmap());
		getPipDetailList();
	}

	/**
	 * 设置Title
	 */
	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(
				R.string.title_activity_pip_detail));
	}

	/**
	 * Grid position of the most recent tap, overwritten by each tap; doInBackground reads it to
	 * pick the frame offsets.
	 */
	private int positionPip = 0;

	private void initview() {
		pip_gridview = (GridView) findViewById(R.id.pip_gridview);
		pip_iv = (ImageView) findViewById(R.id.pip_iv);
		pip_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				showProgress("处理中...");
				positionPip = position;
				// params[0] is the frame URL and params[1] is the mask URL, both taken from the
				// tapped template.
				new getBitmapFilter()
						.execute(pipDetailBeans.get(position).getFrameUrl(),
								pipDetailBeans.get(position).getMaskUrl());
			}
		});
		pip_rl = (RelativeLayout) findViewById(R.id.pip_rl);
		// Adds a PipImageView built from the same original photo and index to the relative layout.
		PipImageView mySinglePointImageView = new PipImageView(this,
				BitmapArrayList.tempSelectBitmap.get(imageNumber)
						.getOriginalBitmap(), imageNumber);
		pip_rl.addView(mySinglePointImageView);
	}

	/**
	 * 获取画中画列表
	 */
	private void getPipDetailList() {
		if (getPipDetailListFinish) {
			getPipDetailListFinish = false;
			GetSubNewsBean getSubNewsBean = new GetSubNewsBean();
			LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
			getSubNewsBean.setUserId(loginConfig.getUserId());
			getSubNewsBean.setToken(loginConfig.getToken());
			GetAction vGetAction = new GetAction(getSubNewsBean,
					getSubNewsBean.getUserId(), getSubNewsBean.getToken(),
					"http://app.sample-host.example".concat("/image/image/getPipDetailList.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {
				@Override
				public void httpStateListener(int code, Object obj) {
					switch (code) {
					case ActionConstant.HTTP_STATE_START:
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						getPipDetailListFinish = true;
						try {
							JSONObject item = new JSONObject(obj.toString());
							// returnCode 0 loads the templates, 1 shows the server message and 2
							// shows the token dialog; any other value is ignored.
							switch (item.getJSONObject("generalResult")
									.getInt("returnCode")) {
							case 0:
								try {
									JSONObject json = item
											.getJSONObject("generalResult");
									Gson gson = new Gson();
									// The list is cleared and refilled rather than replaced
									// because the adapter keeps a reference to this same list
									// instance.
									pipDetailBeans.clear();
									pipDetailBeans.addAll(gson.fromJson(
											json.getJSONArray("result")
													.toString(),
											new TypeToken<List<PipDetailBean>>() {
											}.getType()));
									setpipDetailBean();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								httpErrorDialog(item.getJSONObject(
										"generalResult").getString("message"));
								break;
							case 2:
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						getPipDetailListFinish = true;
						try {
							httpErrorDialog(getString(R.string.network_error));
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						getPipDetailListFinish = true;
						break;
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}

	/**
	 * 给页面赋值
	 */
	private void setpipDetailBean() {
		// The adapter is created on the first successful load; later loads only notify it of the
		// changed data.
		if (pipDetailAdapter == null) {
			pipDetailAdapter = new PipDetailAdapter(context, pipDetailBeans,
					null);
			pip_gridview.setAdapter(pipDetailAdapter);
		} else {
			pipDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores a tap that comes too soon after the previous one.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		}
	}

	class getBitmapFilter extends AsyncTask<String, String, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = BitmapArrayList.tempSelectBitmap
					.get(imageNumber).getOriginalBitmap();
			try {
				bitmap1 = BitmapUtil.getUrlBitmap(params[0]);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Bitmap bitmap2 = null;
			try {
				bitmap2 = BitmapUtil.getUrlBitmap(params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the frame could not be loaded, nothing to compose
			if (bitmap1 == null) {
				return null;
			}
			Bitmap bitmap4 = null;
			// ho is frame width divided by photo width, and wo is frame height divided by photo
			// height. Example: a 800x600 frame on a 1000x1000 photo gives ho=0.8 and wo=0.6, so
			// the first branch runs.
			float ho = bitmap1.getWidth() * 1.0f / bitmap.getWidth();
			float wo = bitmap1.getHeight() * 1.0f / bitmap.getHeight();
			Matrix m = new Matrix();
			if (ho > wo) {

				m.postScale(ho, ho);
				// Continuing the example: cropH = round(600/0.8) = 750, clamped to between 1 and
				// the photo height. The crop starts at y=(1000-750)/2=125, and after scaling by
				// 0.8 the 1000x750 band becomes 800x600, the frame's size.
				int cropH = Math.max(1, Math.min(bitmap.getHeight(),
						Math.round(bitmap1.getHeight() / ho)));
				bitmap4 = Bitmap.createBitmap(bitmap, 0,
						(bitmap.getHeight() - cropH) / 2,
						bitmap.getWidth(), cropH, m, true);
			} else {
				// Example: a 600x800 frame on a 1200x1200 photo gives wo≈0.667. A centred square
				// with the photo height as its side is cut out and scaled down to 800x800.
				m.postScale(wo, wo);
				bitmap4 = Bitmap.createBitmap(bitmap,
						(bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
						bitmap.getHeight(), bitmap.getHeight(), m, true);
			}
			// Blends the scaled photo with the mask at the tapped template's frameLeft and
			// frameTop, then createBitmapPip lays the frame over the result.
			Bitmap bitmap3 = alphaFilter.overlay(bitmap4, bitmap2, pipDetailBeans.get(positionPip).getFrameLeft(), pipDetailBeans.get(positionPip).getFrameTop());
			return BitmapUtil.createBitmapPip(bitmap3, bitmap1);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, returned when the frame could not be downloaded, leaves the previous
			// preview in place, and the progress dialog is closed in both cases.
			if (result != null) {
				pip_iv.setImageBitmap(result);
			}
			dismissProgress();
		}
	}
}
