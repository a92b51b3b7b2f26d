/*
 * Feeds the grid of recently picked brands. Each cell is one map from the activity's history list,
 * and getView shows that map's brandName value in a single text view. Views are recycled through a
 * ViewHolder stored in the view's tag, so inflation and the view lookup happen only when no
 * recycled view is passed in.
 */
package com.minelio.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelio.mami.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandListViewHeadAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, Object>> vArrayList = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater inflater;

    public BrandListViewHeadAdapter(Context context,
                                    ArrayList<HashMap<String, Object>> vArrayList) {
        this.context = context;
        // The list is held by reference, so the adapter reads whatever the caller later stores in
        // that same list.
        this.vArrayList = vArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vArrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return vArrayList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        HashMap<String, Object> vHashMap = vArrayList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_brand_item_head_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView
                    .findViewById(R.id.brand_listview_head_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold a non-null brandName entry, or toString throws a
        // NullPointerException.
        holder.textView.setText(vHashMap.get("brandName").toString());
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
    }
}
