/*
 * Shows a list of square thumbnails, one per bean, with Glide loading each bean's icon URL as
 * given. Each new row sizes its image to 21% of the screen width and keeps it in a ViewHolder for
 * reuse. The handler passed in is stored but never used here.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PipDetailBean;
import com.minelio.mami.R;
import com.minelio.util.StringUtil;

import java.util.List;

public class PipDetailAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<PipDetailBean> list;
    private LayoutInflater mInflater;
    private ViewHolder viewHolder;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    public PipDetailAdapter(Context context, List<PipDetailBean> list, Handler handler) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            this.viewHolder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.item_pip_detail, null);
            this.viewHolder.item_pip_detail_iv = (ImageView) view.findViewById(R.id.item_pip_detail_iv);
            ViewGroup.LayoutParams layoutParams = this.viewHolder.item_pip_detail_iv.getLayoutParams();
            // Side length = width × 21 / 100 with integer truncation, for example 720 × 21 =
            // 15120, and 15120 / 100 = 151 pixels on a 720-pixel screen.
            layoutParams.width = (this.width * 21) / 100;
            layoutParams.height = (this.width * 21) / 100;
            this.viewHolder.item_pip_detail_iv.setLayoutParams(layoutParams);
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) view.getTag();
        }
        // The icon URL is used whole, with no prefix added, unlike the other adapters that build
        // image URLs from the config.
        if (StringUtil.notEmpty(this.list.get(position).getIconUrl())) {
            Glide.with(this.context).load(this.list.get(position).getIconUrl()).error(this.context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(this.context.getResources().getDrawable(R.drawable.def_img_bg)).into(this.viewHolder.item_pip_detail_iv);
        } else {
            // Cancels any pending Glide request on the recycled view so it cannot later overwrite
            // the default background.
            Glide.clear(this.viewHolder.item_pip_detail_iv);
            this.viewHolder.item_pip_detail_iv.setImageResource(R.drawable.def_img_bg);
        }
        return view;
    }

    public class ViewHolder {
        public ImageView item_pip_detail_iv;
    }
}
