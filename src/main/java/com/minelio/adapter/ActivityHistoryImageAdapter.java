/*
 * Lists history entries in a ListView, each row showing a title and a horizontal strip of that
 * entry's user images. Rows are reused through a tagged ViewHolder; the strip's layout manager is
 * set once when the row is inflated, while a new WebUserImageAdapter1, given the caller's Handler
 * and the row position, is attached on every bind.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelio.app.MamiApplication;
import com.minelio.bean.ActivityHistoryImageBean;
import com.minelio.mami.R;

import java.util.List;

public class ActivityHistoryImageAdapter extends BaseAdapter {


    /**
     * Holder of the row currently being bound; it is replaced on each getView call.
     */
    private ViewHolder viewHolder;
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private LayoutInflater mInflater;
    private List<ActivityHistoryImageBean> list;
    private Handler handler;


    Context context;

   public ActivityHistoryImageAdapter(Context con, List<ActivityHistoryImageBean> li,Handler handler) {
        mInflater = LayoutInflater.from(con);
        list = li;
       this.handler=handler;
        context = con;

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

    public class ViewHolder {
        private TextView item_activity_history_image_title;
        private RecyclerView item_activity_history_image_gridview;
        public ImageView image, selectImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity_history_image, null);
            viewHolder.item_activity_history_image_title = (TextView) convertView
                    .findViewById(R.id.item_activity_history_image_title);
            viewHolder.item_activity_history_image_gridview = (RecyclerView) convertView
                    .findViewById(R.id.item_activity_history_image_gridview);
            // The horizontal layout manager is attached only on inflation; a recycled row keeps
            // the one it already has.
            LinearLayoutManager layoutManager= new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.item_activity_history_image_gridview.setLayoutManager(layoutManager);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            viewHolder.item_activity_history_image_title.setText(list.get(position).getTitle());
            // A null or empty image list hides the strip; otherwise a fresh adapter is built for
            // this item, so a recycled row never shows another entry's images.
            if (list.get(position).getWebUserImageList() != null
                    && list.get(position).getWebUserImageList().size() > 0) {
                WebUserImageAdapter1 webUserImageAdapter = new WebUserImageAdapter1(context,
                        list.get(position).getWebUserImageList(),handler,position);
                viewHolder.item_activity_history_image_gridview.setVisibility(View.VISIBLE);
                viewHolder.item_activity_history_image_gridview.setAdapter(webUserImageAdapter);
                // The cast needs the strip's parent to be a RelativeLayout. The strip's height is
                // two ninths of the screen width with integer division, for example 1080 * 2 / 9 =
                // 240 px.
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)viewHolder.item_activity_history_image_gridview.getLayoutParams();
                params.height=width*2/9;
                viewHolder.item_activity_history_image_gridview.setLayoutParams(params);
            } else {
                viewHolder.item_activity_history_image_gridview.setVisibility(View.GONE);
            }
        return convertView;
    }
}
