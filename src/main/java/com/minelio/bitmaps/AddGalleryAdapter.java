/*
 * Feeds a grid of up to four thumbnails read from the shared static list
 * BitmapArrayList.tempSelectBitmap, plus an add cell while fewer than four are chosen. clickTemp
 * marks the highlighted cell and clickDelete the cell showing a delete icon; each public setter
 * changes one of them and redraws the grid. Tapping the delete icon removes that entry from the
 * shared list and posts message 457, with the removed index, to the Handler given at construction.
 */
package com.minelio.bitmaps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minelio.mami.R;

/**
 * 缩略图显示用的适配器
 */
public class AddGalleryAdapter extends BaseAdapter {


	private boolean shape;

	/**
	 * A value of -1 means no cell is highlighted, because positions start at 0.
	 */
	private int clickTemp = -1;

	/**
	 * A value of -1 means no cell shows its delete icon; it is reset to -1 after each removal.
	 */
	private int clickDelete = -1;

	
	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	


	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	Context context;
	private LayoutInflater inflater;
	Handler vHandler;

	public AddGalleryAdapter(Context context,Handler mHandler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		vHandler = mHandler;
	}

	 // 最多4张图片，未满时多出一格用于添加
	 @Override
		public int getCount() {
			// For example, with 2 images this returns 2 + 1 = 3 cells; with 4 images it returns
			// exactly 4, leaving no add cell.
			return (BitmapArrayList.tempSelectBitmap.size() == 4 ? 4 : (BitmapArrayList.tempSelectBitmap.size() + 1));
		}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setIsShowDelete(int position) {
		clickDelete = position;
			notifyDataSetChanged();
	}

	
	public class ViewHolder {
		public ImageView image;
		public ImageView delete;
		public LinearLayout image_icon_bg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_release_images_item, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.delete = (ImageView) convertView.findViewById(R.id.image_delete);
			holder.image_icon_bg = (LinearLayout) convertView.findViewById(R.id.image_icon_bg);

			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The cell just past the last image is the add cell; it shows the add icon and its delete
		// icon is always hidden.
		if (position == BitmapArrayList.tempSelectBitmap.size()) {
			
			holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.image_add_off));
			
			if (position == 4) {
				holder.image.setVisibility(View.GONE);
			}
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.image.setImageBitmap(BitmapArrayList.tempSelectBitmap.get(position).getBitmap());
		}

		// Background is set on every call because recycled views keep the previous row's state; 0
		// clears it to transparent.
		if (clickTemp == position) {
			holder.image_icon_bg.setBackgroundResource(R.drawable.image_bitmap_on);
		} else {
			holder.image_icon_bg.setBackgroundColor(0);
		}

		// The size check keeps the delete icon off the add cell, even when clickDelete points at
		// that position.
		if (clickDelete == position && position != BitmapArrayList.tempSelectBitmap.size()) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		
		 
    	 
    	  
		 // The listener is replaced on every getView call and reads clickDelete at click time, not
		 // the row's position.
		 holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removal is skipped while only one image remains, so this button cannot empty
					// the list.
					if (BitmapArrayList.tempSelectBitmap.size() != 1) {
						
						BitmapArrayList.tempSelectBitmap.remove(clickDelete);
						
						
						// The Handler receives what = 457 and arg1 = the removed index; removing
						// the second image, for example, sends arg1 = 1.
						Message vMessage = new Message();
						vMessage.what = 457;
						vMessage.arg1 = clickDelete;
						vHandler.sendMessage(vMessage);

						notifyDataSetChanged();
						clickDelete = -1;
					
					}
				}
			});
		
		return convertView;
	}
	

	
	
}
