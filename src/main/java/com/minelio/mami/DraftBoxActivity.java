/*
 * Shows the logged-in user's saved but not yet uploaded image drafts in a list, and lets the user
 * delete a draft or start uploading it. initdata reloads the drafts from storage into one list
 * that the adapter also holds, and setEventData switches between that list and an empty view. The
 * adapter sends message 0 to the handler to start an upload, which hands the draft through the
 * application object to UploadPicDraftService. Broadcasts from the upload flow set and clear the
 * isUpload flag and reload the list, so only one draft upload is started at a time.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.adapter.UnUploadImgListViewAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.service.UploadPicDraftService;
import com.minelio.util.ComUtilities;
import com.minelio.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class DraftBoxActivity extends BaseActivity implements View.OnClickListener {
	private MamiApplication mamiApplication;
	/**
	 * The same list instance is given to the adapter, so it is always refilled in place and never
	 * replaced; otherwise notifyDataSetChanged would refresh a stale list.
	 */
	private List<AddUserImageListBean> addUserImageListBeans = new ArrayList<AddUserImageListBean>();
	private UnUploadImgListViewAdapter unUploadImgListViewAdapter;
	LinearLayout draft_box_noview;
	private ListView draft_box_lv;

	/**
	 * Set when an upload is started from the handler or a begin broadcast arrives, and cleared on
	 * a success or fail broadcast; while set, further upload requests are refused.
	 */
	boolean isUpload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);
		initTitle();
		// Views must be found before initdata runs, because setEventData uses draft_box_noview and
		// draft_box_lv.
		initview();
		// Assigned before any upload can be requested, since the handler writes the chosen draft
		// into this object.
		mamiApplication = (MamiApplication) getApplicationContext();
		 registerBoradcastReceiver();
		initdata();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_draft_box));
	}
	private void initdata() {
		addUserImageListBeans.clear();
		// Drafts are stored per user, so the current login's user id selects which stored list is
		// loaded.
		addUserImageListBeans.addAll(ComUtilities.getUploadImg(context,ComUtilities.getLoginConfig(context).getUserId()));
		setEventData();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the screen.
		unregisterReceiver(mBroadcastReceiver);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("boradcast_draft_begin");
		myIntentFilter.addAction("boradcast_draft_success");
		myIntentFilter.addAction("boradcast_draft_fail");
		ComUtilities.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A begin broadcast only raises the flag, while success and fail both clear it and
			// reload, because a finished draft may have been removed from storage.
			if (action.equals("boradcast_draft_begin")) {
				isUpload=true;
			}else if (action.equals("boradcast_draft_success")) {
				isUpload=false;
				initdata();
			} else if (action.equals("boradcast_draft_fail")) {
				isUpload=false;
				initdata();
			}
		}
	};
	private void setEventData() {
		try {
			if (addUserImageListBeans.size() > 0) {
				draft_box_noview.setVisibility(View.GONE);
				// The adapter is created once, on the first non-empty load; later loads only
				// notify it. If the first load is empty, no adapter exists and only the empty view
				// is shown.
				if (unUploadImgListViewAdapter == null) {
					unUploadImgListViewAdapter = new UnUploadImgListViewAdapter(context, addUserImageListBeans, handler);
					draft_box_lv.setAdapter(unUploadImgListViewAdapter);
				} else {
					unUploadImgListViewAdapter.notifyDataSetChanged();
				}
			} else {
				draft_box_noview.setVisibility(View.VISIBLE);
				if (unUploadImgListViewAdapter != null) {
					unUploadImgListViewAdapter.notifyDataSetChanged();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	private void initview() {
		draft_box_noview = (LinearLayout) findViewById(R.id.draft_box_noview);
		draft_box_lv = (ListView) findViewById(R.id.draft_box_lv);
		draft_box_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				View.OnClickListener delete = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteDraftImage(position);
						dissmissdialogBuilder();
					}
				};
				showNiftyDialog(delete, "是否确定删除该草稿？");

				// Returning false reports the long click as not consumed.
				return false;
			}

		});

	}
	/**
	 * 删除草稿内容
	 */
	private void deleteDraftImage(int position) {
		try {

			String userId = ComUtilities.getLoginConfig(context).getUserId();
			List<AddUserImageListBean> l=ComUtilities.getUploadImg(context,userId);
			boolean has = false;
			// A draft is identified by the name of its first image, not by its list position,
			// because the list is reloaded from storage here.
			String firstImage=addUserImageListBeans.get(position).getWebMultiUserImage().get(0).getImage();
			// Every stored draft whose first image matches is removed, so duplicates go together.
			for (int i = 0; i < l.size(); i++) {
				if(l.get(i).getWebMultiUserImage().get(0).getImage().equals(firstImage)){
					for (int j = 0; j < l.get(i).getWebMultiUserImage().size(); j++) {
						try {
								// Each file is deleted in its own try, so one failed delete does
								// not stop the rest of the draft's files or the removal of the
								// draft.
								FileUtil.deleteFile(FileUtil.SDCARD_PAHT+"/mamicache/" + l.get(i).getWebMultiUserImage().get(j).getImage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					l.remove(i);
					// Steps back so the element that shifted into index i is checked. Example:
					// with drafts A, B, C where B and C match, B is removed at i=1, i becomes 0,
					// then 1 again, which is now C.
					i--;
					has = true;
				}
			}
			if (has) {
				// Storage is rewritten only when something was removed, but the list is reloaded
				// either way.
				ComUtilities.saveUploadImg(l,context,userId);
			}
			initdata();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are ignored.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter puts the row index under "position" in the message data.
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 0:
				if(isUpload){
					showToast("正在上传，请稍后");
				}else{
					// The flag is raised here, before the begin broadcast arrives, so a second tap
					// in between is refused.
					isUpload=true;
					// The service reads the draft from this application field, so it must be set
					// before startService.
					mamiApplication.addUserImageListBean = addUserImageListBeans.get(position);
					Intent uploadIntent = new Intent(context, UploadPicDraftService.class);
					startService(uploadIntent);
				}
			default:
				break;
			}
		}

	};
}
