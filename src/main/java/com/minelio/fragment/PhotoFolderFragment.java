/*
 * Queries the media store off the main thread and groups picture paths by their parent directory
 * in an insertion-ordered map. On the main thread the map is flattened into two parallel lists,
 * folderNames and folderPhotos, which the adapter and the click handler both read by the same
 * position. Because the query is sorted by modification date, newest first, the first folder is
 * the one holding the newest picture, and each folder's first entry is its newest picture, used as
 * the cover. A tap hands over the same list object the adapter shows.
 */
package com.minelio.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minelio.bean.PhotoInfo;
import com.minelio.mami.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The album list of the photo picker: the folders that hold pictures on the device, newest first,
 * each with its newest picture and its count. A tap hands the folder's pictures to the host
 * activity, which must implement OnPageLodingClickListener.
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> list);
	}

	private OnPageLodingClickListener onPageLodingClickListener;
	private ListView listView;
	/**
	 * Index i of folderNames is the display name of the folder whose pictures are at index i of
	 * folderPhotos; onPostExecute rebuilds both together.
	 */
	private List<String> folderNames = new ArrayList<String>();
	private List<List<PhotoInfo>> folderPhotos = new ArrayList<List<PhotoInfo>>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host is cast on attach, so a host without the interface fails here with a
		// ClassCastException rather than on the first tap.
		onPageLodingClickListener = (OnPageLodingClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
		listView = (ListView) view.findViewById(R.id.photo_folder_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onPageLodingClickListener.onPageLodingClickListener(folderPhotos.get(position));
			}
		});
		// The query runs again each time the view is created.
		new LoadFoldersTask(inflater.getContext()).execute();
		return view;
	}

	/**
	 * Reads every picture of the media store, newest first, and groups them by the folder that
	 * holds the file.
	 */
	class LoadFoldersTask extends AsyncTask<Void, Void, LinkedHashMap<String, List<PhotoInfo>>> {
		private Context context;

		LoadFoldersTask(Context context) {
			// The application context outlives the activity, so the background query holds no
			// reference to the activity itself.
			this.context = context.getApplicationContext();
		}

		@Override
		protected LinkedHashMap<String, List<PhotoInfo>> doInBackground(Void... params) {
			// Folders keep the order in which their first, and therefore newest, picture came out
			// of the cursor.
			LinkedHashMap<String, List<PhotoInfo>> folders = new LinkedHashMap<String, List<PhotoInfo>>();
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// The provider answers null when the media store cannot be read.
			if (cursor == null) {
				return folders;
			}
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null) {
						continue;
					}
					// Grouping is by the full parent path, so two folders of the same name in
					// different places stay separate rows with the same name.
					String folder = new File(path).getParent();
					List<PhotoInfo> photos = folders.get(folder);
					if (photos == null) {
						photos = new ArrayList<PhotoInfo>();
						folders.put(folder, photos);
					}
					PhotoInfo photo = new PhotoInfo();
					photo.setPath_absolute(path);
					photos.add(photo);
				}
			} finally {
				cursor.close();
			}
			return folders;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<String, List<PhotoInfo>> folders) {
			// Cleared first so that a second load replaces the rows instead of appending
			// duplicates.
			folderNames.clear();
			folderPhotos.clear();
			for (String folder : folders.keySet()) {
				// Only the last path segment is shown; "/storage/emulated/0/DCIM/Camera" shows as
				// "Camera".
				folderNames.add(new File(folder).getName());
				folderPhotos.add(folders.get(folder));
			}
			// Each finished load sets a fresh adapter over the rebuilt lists.
			listView.setAdapter(new FolderAdapter());
		}
	}

	class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return folderPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_folder, parent, false);
				holder = new ViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.folder_cover);
				holder.name = (TextView) convertView.findViewById(R.id.folder_name);
				holder.count = (TextView) convertView.findViewById(R.id.folder_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<PhotoInfo> photos = folderPhotos.get(position);
			holder.name.setText(folderNames.get(position));
			// The number of pictures followed by the photo measure word, for example "12张".
			holder.count.setText(photos.size() + "张");
			// get(0) cannot fail: a folder's list is created only at the moment its first picture
			// is added, so every list has at least one entry.
			Glide.with(PhotoFolderFragment.this).load(new File(photos.get(0).getPath_absolute())).centerCrop()
					.placeholder(R.drawable.photo_placeholder).into(holder.cover);
			return convertView;
		}

		class ViewHolder {
			ImageView cover;
			TextView name;
			TextView count;
		}
	}
}
