/*
 * Binds each failed draft to a row with a thumbnail, a picture count and a retry button, using a
 * ViewHolder kept in the view tag. The adapter does not upload anything itself. It passes the
 * retry to the caller's Handler, which gets the row position and looks the draft up in its own
 * list. The thumbnail is read from local storage.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.mami.R;
import com.minelio.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * The drafts whose upload failed: the first picture of each, how many pictures it holds, and a
 * button that asks the handler (what 0, "position") to upload it again. The pictures are the local
 * files the draft names under FileUtil.SDCARD_PAHT + "/mamicache/".
 */
public class UnUploadImgListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AddUserImageListBean> list;
	private Context context;
	private Handler handler;

	public UnUploadImgListViewAdapter(Context context, List<AddUserImageListBean> list, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_un_upload_img, null);
			viewHolder.item_un_upload_img_iv = (ImageView) convertView.findViewById(R.id.item_un_upload_img_iv);
			viewHolder.item_un_upload_img_count = (TextView) convertView.findViewById(R.id.item_un_upload_img_count);
			viewHolder.item_un_upload_img_upload = (Button) convertView.findViewById(R.id.item_un_upload_img_upload);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AddUserImageListBean draft = list.get(position);
		// A draft with no picture list counts as 0, which shows the default image and a count of 0
		// instead of failing.
		int count = draft.getWebMultiUserImage() == null ? 0 : draft.getWebMultiUserImage().size();
		if (count > 0) {
			// Only the first picture is shown. Its stored image name is joined to the cache
			// directory, so a name a.jpg gives SDCARD_PAHT + /mamicache/a.jpg.
			File first = new File(FileUtil.SDCARD_PAHT + "/mamicache/" + draft.getWebMultiUserImage().get(0).getImage());
			Glide.with(context).load(first).error(R.drawable.def_img_bg).placeholder(R.drawable.def_img_bg)
					.into(viewHolder.item_un_upload_img_iv);
		} else {
			Glide.clear(viewHolder.item_un_upload_img_iv);
			viewHolder.item_un_upload_img_iv.setImageResource(R.drawable.def_img_bg);
		}
		viewHolder.item_un_upload_img_count.setText("共" + count + "张图片，未上传");
		// A new listener is set on every bind, so a recycled button reports the position of the
		// row it now shows, captured through the final parameter.
		viewHolder.item_un_upload_img_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 0;
				Bundle b = new Bundle();
				b.putInt("position", position);
				msg.setData(b);
				// The handler gets what 0 with the position under the key "position"; it must map
				// that back to the same list this adapter shows.
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView item_un_upload_img_iv;
		TextView item_un_upload_img_count;
		Button item_un_upload_img_upload;
	}
}
