/*
 * Displays sticker categories as a list in which each row holds a non-scrolling grid of that
 * category's stickers, with a pinned header showing the current category name. Rows are grouped by
 * name: needTitle compares a row with the one before it to decide whether its inline title shows.
 * isMove compares a row with the next one, so the pinned header list knows when the header must be
 * pushed up. Taps on a grid cell are sent to the supplied Handler as message 999, carrying the row
 * and cell indices, and the handler also receives message 454 each time a row is bound. Sticker
 * images load from the getArg2 prefix of the login config's system config.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PasterDetailBean;
import com.minelio.bean.PasterTypeBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.view.NoScrollGridView;
import com.minelio.view.PinnedHeaderListView;

import java.util.List;

public class EditPicThemeAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    private LayoutInflater mInflater;
    private List<PasterTypeBean> list;
    /**
     * Screen width in pixels, read once at construction; the inner grid adapter uses it to size
     * its tiles.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    Context context;
    /**
     * Receives every tap message and every bind message, and getView sends to it without a null
     * check, so it must be set.
     */
    Handler vHandler;

    public EditPicThemeAdapter(Context context, List<PasterTypeBean> list, Handler vHandler) {
        this.context = context;
        this.vHandler = vHandler;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pic_theme, null);
            viewHolder.vNoScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.editPicThemeAdp_gridview);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only a row that starts a new category name gets its title shown; other rows hide it.
        // Every row gets its own stickers in a fresh grid adapter and a click listener.
        if (needTitle(position)) {
            viewHolder.title.setText(list.get(position).getName());
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // Setting a new adapter on every bind keeps a recycled row from showing another category's
        // stickers.
        viewHolder.vNoScrollGridView.setAdapter(new gridViewAdapter(context, list.get(position).getPasterDetaillist()));
        // The listener captures this row's position, so a recycled row gets a new listener each
        // time it is rebound.
        viewHolder.vNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                Message vMessage = new Message();
                Bundle vBundle = new Bundle();
                // position1 is the row in this list and position2 is the cell in that row's grid.
                vBundle.putInt("position1", position);
                vBundle.putInt("position2", position2);
                vMessage.setData(vBundle);
                vMessage.what = 999;
                vHandler.sendMessage(vMessage);
            }
        });
        // This is sent once per bind, so the handler receives it many times while the list
        // scrolls.
        vHandler.sendEmptyMessage(454);
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, both here and in getItem.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null at or past the end, which lets needTitle and isMove look one row back or
        // ahead without going out of bounds.
        return list != null && position < getCount() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView title;
        NoScrollGridView vNoScrollGridView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwards the first visible row index to the pinned header list on each scroll; other
        // list types are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up
        if (getCount() == 0 || position < 0) {
            return 0;
        }

        // With names A, A, B, row 1 returns 2 because row 2 starts B, while row 0 returns 1. The
        // last row always returns 1, since isMove finds no next item.
        if (isMove(position)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        // Expects a valid position, because getItem returns null otherwise and getName would then
        // throw.
        PasterTypeBean itemEntity = (PasterTypeBean) getItem(position);
        String headerValue = itemEntity.getName(); // 设置标题的内容
        // A null or empty name leaves the header showing whatever text it had before.
        if (!TextUtils.isEmpty(headerValue)) {
            TextView headerTextView = (TextView) headerView.findViewById(R.id.header);
            headerTextView.setText(headerValue);
        }
    }

    private boolean needTitle(int position) {
        // Row 0 always starts a group, so for names A, A, B rows 0 and 2 show a title and row 1
        // does not.
        if (position == 0) {
            return true;
        }

        if (position < 0) {
            return false;
        }

        PasterTypeBean currentEntity = (PasterTypeBean) getItem(position);
        PasterTypeBean previousEntity = (PasterTypeBean) getItem(position - 1);
        if (currentEntity == null || previousEntity == null) {
            return false;
        }

        String currentTitle = currentEntity.getName();

        String previousTitle = previousEntity.getName();
        // A null name on either side hides the title rather than starting a new group.
        if (previousTitle == null || currentTitle == null) {
            return false;
        }

        return !currentTitle.equals(previousTitle);
    }

    /**
     * True when the next row has a different name, meaning this row is the last of its group. A
     * missing next item or a null name returns false.
     */
    private boolean isMove(int position) {
        PasterTypeBean currentEntity = (PasterTypeBean) getItem(position);
        PasterTypeBean nextEntity = (PasterTypeBean) getItem(position + 1);
        if (currentEntity == null || nextEntity == null) {
            return false;
        }

        String currentTitle = currentEntity.getName();
        String nextTitle = nextEntity.getName();
        if (currentTitle == null || nextTitle == null) {
            return false;
        }

        return !currentTitle.equals(nextTitle);
    }

    /**
     * Binds one category's stickers into its grid. A new instance is made on each row bind, and
     * each one parses the config JSON again for its URL prefix.
     */
    class gridViewAdapter extends BaseAdapter {

        List<PasterDetailBean> list;
        private LayoutInflater layoutInflater;
        Context context;
        String imgUrl;

        public gridViewAdapter(Context context, List<PasterDetailBean> list) {
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(context);

            Gson gson = new Gson();
            SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class);
            imgUrl = systemConfigBean.getArg2();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
            PasterDetailBean item = list.get(position);
            final ViewHolderGridView viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolderGridView();
                convertView = layoutInflater.inflate(R.layout.activity_edit_mood2_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);

                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                // Four tiles share the width left after 40dp: at 1080 px, with 40dp as 120 px,
                // each tile is (1080 - 120) / 4 = 240 px per side. This is set only on inflate.
                ll.width = (width - DpToPxUtils.dip2px(context, 40)) / 4;
                ll.height = (width - DpToPxUtils.dip2px(context, 40)) / 4;
                viewHolder.imageView.setLayoutParams(ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderGridView) convertView.getTag();
            }

            // The URL is the prefix, the sticker's image and its own size suffix, and
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(context).load(imgUrl + item.getImage() + item.getImageSize())
                    .error(context.getResources().getDrawable(R.drawable.def_head))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.imageView);

            return convertView;
        }
    }

    public class ViewHolderGridView {
        ImageView imageView;
    }

}
