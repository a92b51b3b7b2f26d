package com.minelio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.PhotoSerializable;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.mami.R;

import java.io.File;
import java.util.List;

/**
 * The photo grid of one album. Arguments: "list" (PhotoSerializable, the album's pictures) and
 * "count" (pictures the post already holds). A tap marks or unmarks a picture; together with
 * count no more than BitmapArrayList.countSize can be marked. Each marked picture gets an SN
 * that grows with every mark, so the host can keep the order of choice. After every change the
 * whole list goes to the host activity, which must implement OnPhotoSelectClickListener.
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(List<PhotoInfo> list);
	}

	private OnPhotoSelectClickListener onPhotoSelectClickListener;
	protected List<PhotoInfo> list;
	private int count;
	/**
	 * The SN given to the last marked picture.
	 */
	private int lastSN = 0;
	private PhotoAdapter adapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onPhotoSelectClickListener = (OnPhotoSelectClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);
		list = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		count = getArguments().getInt("count", 0);
		GridView gridView = (GridView) view.findViewById(R.id.photo_gridview);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PhotoInfo photo = list.get(position);
				if (photo.isChoose()) {
					photo.setChoose(false);
				} else if (makeRoom()) {
					photo.setChoose(true);
					photo.setSN(++lastSN);
				} else {
					Toast.makeText(getActivity(), "最多只能选择" + BitmapArrayList.countSize + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.notifyDataSetChanged();
				onPhotoSelectClickListener.onPhotoSelectClickListener(list);
			}
		});
		return view;
	}

	/**
	 * Whether one more picture may be marked.
	 */
	protected boolean makeRoom() {
		return chosenCount() + count < BitmapArrayList.countSize;
	}

	private int chosenCount() {
		int chosen = 0;
		for (PhotoInfo photo : list) {
			if (photo.isChoose()) {
				chosen++;
			}
		}
		return chosen;
	}

	class PhotoAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
				holder.check = (ImageView) convertView.findViewById(R.id.photo_check);
				// Three square cells a row.
				ViewGroup.LayoutParams params = holder.image.getLayoutParams();
				params.height = MamiApplication.getDisplayMetrics().widthPixels / 3;
				holder.image.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PhotoInfo photo = list.get(position);
			holder.check.setImageResource(photo.isChoose() ? R.drawable.photo_choose_on : R.drawable.photo_choose_off);
			Glide.with(PhotoFragment.this).load(new File(photo.getPath_absolute())).centerCrop()
					.placeholder(R.drawable.photo_placeholder).into(holder.image);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView check;
		}
	}
}
