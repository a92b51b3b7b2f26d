package com.minelio.mami;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;

public class EditReleaseAdapter extends BaseAdapter {
	MamiApplication mamiApplication;

	Context context;
	private int clickTemp = -1;
	private int clickDelete = -1;
	private LayoutInflater inflater;
	Handler vHandler;
	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public EditReleaseAdapter(Context context, Handler vHandler) {
		mamiApplication = (MamiApplication) context.getApplicationContext();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.vHandler = vHandler;
	}

	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count comes from the static selection list, but getView reads
		// vWebMultiUserImageBeans at the same position, so that list must hold at least as many
		// entries.
		return BitmapArrayList.tempSelectBitmap.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; rows read their data by position instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setIsShowDelete(int clickDelete) {
		this.clickDelete = clickDelete;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent without attaching supplies root layout params, so getLayoutParams
			// below is not null.
			convertView = inflater.inflate(R.layout.activity_release_images_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.image_icon_bg = (LinearLayout) convertView.findViewById(R.id.image_icon_bg);
			android.view.ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			int countSize = BitmapArrayList.countSize;
			// Sized only when the view is first made; a 1080 px screen gives 1080 / 4 - 10 = 260
			// px per side. Reused views keep that size.
			params.width = MamiApplication.getDisplayMetrics().widthPixels/4-10;
			params.height = MamiApplication.getDisplayMetrics().widthPixels/4-10;
			holder.image.setLayoutParams(params);
			holder.delete = (ImageView) convertView.findViewById(R.id.image_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image_icon_bg.setBackgroundColor(Color.TRANSPARENT);
		holder.image.setImageBitmap(mamiApplication.vWebMultiUserImageBeans.get(position).getBitmapShow());
		holder.image.setBackgroundColor(Color.TRANSPARENT);
		// The delete icon is always hidden here, and backgrounds are reset on every bind.
		holder.delete.setVisibility(View.GONE);

		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView delete;
		public LinearLayout image_icon_bg;
	}
}
