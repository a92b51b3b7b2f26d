/*
 * Shows the pictures picked for a release as a grid of square thumbnails. The item count comes
 * from the static BitmapArrayList.tempSelectBitmap, while each bitmap is read from the
 * application's vWebMultiUserImageBeans list. Callers must therefore keep the two lists the same
 * length, and call update or a setter after either one changes. Every bind clears the backgrounds
 * and hides the delete icon.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.mami.R;

public class EditReleaseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int clickTemp = -1;
    private boolean shape;
    private int clickDelete = -1;
    MamiApplication mamiApplication;
    Handler vHandler;
    Context context;

    public EditReleaseAdapter(Context context, Handler vHandler) {
        // Holds the application object because getView reads the picture beans from it.
        mamiApplication = (MamiApplication) context.getApplicationContext();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vHandler = vHandler;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Stores the position and redraws the grid; setIsShowDelete works the same way for its own
     * value.
     */
    public void setSeclection(int position) {
        clickTemp = position;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return BitmapArrayList.tempSelectBitmap.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null here, and getItemId returns 0 for every position, so callers must index the
        // backing lists themselves.
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setIsShowDelete(int clickDelete) {
        this.clickDelete = clickDelete;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_release_images_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.image_icon_bg = (LinearLayout) convertView.findViewById(R.id.image_icon_bg);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            int countSize = BitmapArrayList.countSize;
            // Four tiles fit across the screen width, each less 10 px: a width of 1080 px gives
            // 1080 / 4 - 10 = 260 px per side. This is set only on inflate.
            params.width = MamiApplication.getDisplayMetrics().widthPixels / 4 - 10;
            params.height = MamiApplication.getDisplayMetrics().widthPixels / 4 - 10;
            holder.image.setLayoutParams(params);
            holder.delete = (ImageView) convertView.findViewById(R.id.image_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Color 0 is fully transparent, which clears any tint a recycled view carried.
        holder.image_icon_bg.setBackgroundColor(0);
        // Requires vWebMultiUserImageBeans to have an entry at every position below
        // tempSelectBitmap's size; otherwise this throws.
        holder.image.setImageBitmap(mamiApplication.vWebMultiUserImageBeans.get(position).getBitmapShow());
        holder.image.setBackgroundColor(0);
        holder.delete.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView delete;
        public LinearLayout image_icon_bg;
    }
}
