/*
 * Binds a list of SubParentingNewsListBean entries into rows of one shared layout, and chooses one
 * of two arrangements for each row. A grouped row embeds a nested ListView driven by
 * SubParentingNews2Adapter over the entry's sub-list; a single-article row shows a title and
 * content instead. The constructor reads the stored login config once and keeps its image URL
 * prefix, which getView puts in front of each image path. getView reuses recycled rows through the
 * ViewHolder tag, and because a recycled row may have shown the other arrangement, it resets the
 * visibility of every view it toggles on each call. Taps on the image or on a nested row open
 * WebShowActivity with the entry's target under the "urlfrom" extra.
 */
package com.minelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SubParentingNewsListBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.List;

public class SubParentingNewsAdapter extends BaseAdapter {

    private Context context;
    private List<SubParentingNewsListBean> list;
    /**
     * Holds the row currently being bound; getView reassigns it on every call, so it only has
     * meaning within that call.
     */
    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    /**
     * Screen width in pixels, read once when the adapter is created; every size computed in
     * getView derives from it.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private String imgUrl;
    private Handler handler;

    /**
     * Parses the system config JSON from the stored login config with Gson and keeps its arg2
     * value as the image URL prefix; the parsed object must be non-null, because getArg2 is called
     * on it directly. The list is kept by reference, so changes to it appear in the rows once the
     * view is refreshed.
     */
    public SubParentingNewsAdapter(Context context, List<SubParentingNewsListBean> list, Handler handler) {
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        Gson gson = new Gson();
        SystemConfigBean systemConfigBean = gson.fromJson(loginConfig.getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.handler = handler;
        this.context = context;
    }

    public class ViewHolder {
        private TextView sub_news_item_title, sub_news_item_time, sub_news_item_tv1, sub_news_item_tv1_copy;
        private LinearLayout sub_news_item_quanweng;
        private ImageView sub_news_item_img1;
        private ListView sub_news_item_list;
        private View sub_news_item_line, sub_news_item_line2;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list yields no rows.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sub_parenting_news, null);
            viewHolder.sub_news_item_img1 = (ImageView) convertView.findViewById(R.id.sub_news_item_img1);
            viewHolder.sub_news_item_time = (TextView) convertView.findViewById(R.id.sub_news_item_time);
            viewHolder.sub_news_item_title = (TextView) convertView.findViewById(R.id.sub_news_item_title);
            viewHolder.sub_news_item_tv1 = (TextView) convertView.findViewById(R.id.sub_news_item_tv1);
            viewHolder.sub_news_item_tv1_copy = (TextView) convertView.findViewById(R.id.sub_news_item_tv1_copy);
            viewHolder.sub_news_item_line = convertView.findViewById(R.id.sub_news_item_line);
            viewHolder.sub_news_item_quanweng = (LinearLayout) convertView.findViewById(R.id.sub_news_item_quanweng);
            viewHolder.sub_news_item_line2 = convertView.findViewById(R.id.sub_news_item_line2);

            viewHolder.sub_news_item_list = (ListView) convertView.findViewById(R.id.sub_news_item_list);

            // Sized only when a row is first inflated, because the size is the same for every
            // position: full width minus 32dp, at half that height. With a 1080 px screen and
            // dip2px(context, 32) returning 96, the image is 984 by 492 px.
            ViewGroup.LayoutParams layoutParams = viewHolder.sub_news_item_img1.getLayoutParams();
            layoutParams.width = width - DpToPxUtils.dip2px(context, 32);
            layoutParams.height = (width - DpToPxUtils.dip2px(context, 32)) / 2;

            viewHolder.sub_news_item_img1.setLayoutParams(layoutParams);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 1.顶部 时间
        if (StringUtil.notEmpty(list.get(position).getCreateTime())) {
            viewHolder.sub_news_item_time.setText(DateUtil.long2dateNormal1(list.get(position).getCreateTime()));
        } else {
            // Cleared rather than left alone, so a recycled row does not show the previous entry's
            // time.
            viewHolder.sub_news_item_time.setText("");
        }

        // 2.图片
        if (StringUtil.notEmpty(list.get(position).getImage())) {
            // The image path is appended to the configured prefix; a failed load shows def_adv.
            Glide.with(context).load(imgUrl + list.get(position).getImage())
                    .error(context.getResources().getDrawable(R.drawable.def_adv)).into(viewHolder.sub_news_item_img1);
        } else {
            // Cancels any load still pending on this recycled view, so it cannot replace the
            // default image set next.
            Glide.clear(viewHolder.sub_news_item_img1);
            viewHolder.sub_news_item_img1.setImageResource(R.drawable.def_img_bg);
        }

        // A new listener is attached on every bind; it reads list.get(position) at tap time, so it
        // opens the target of whatever entry sits at that index when tapped.
        viewHolder.sub_news_item_img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebShowActivity.class);
                intent.putExtra("urlfrom", list.get(position).getTarget());
                context.startActivity(intent);
            }
        });

        // The grouped arrangement is used when the entry carries at least one sub-item; a null or
        // empty sub-list falls through to the single-article arrangement.
        if (list.get(position).getSubParentingNewsList() != null && list.get(position).getSubParentingNewsList().size() >= 1) {
            viewHolder.sub_news_item_title.setVisibility(View.GONE);
            viewHolder.sub_news_item_tv1_copy.setVisibility(View.GONE);
            viewHolder.sub_news_item_line.setVisibility(View.GONE);
            viewHolder.sub_news_item_quanweng.setVisibility(View.GONE);
            viewHolder.sub_news_item_line2.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_list.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_tv1.setVisibility(View.VISIBLE);
            if (StringUtil.notEmpty(list.get(position).getContent())) {
                viewHolder.sub_news_item_tv1.setVisibility(View.VISIBLE);
                viewHolder.sub_news_item_tv1.setText(list.get(position).getContent());
            } else {
                viewHolder.sub_news_item_tv1.setVisibility(View.GONE);
                viewHolder.sub_news_item_tv1.setText("");
            }
            // A fresh nested adapter is built on every bind over this entry's sub-list, and it
            // shares this adapter's handler.
            SubParentingNews2Adapter subParentingNewsAdapter = new SubParentingNews2Adapter(context,
                    list.get(position).getSubParentingNewsList(), handler);
            viewHolder.sub_news_item_list.setAdapter(subParentingNewsAdapter);

            // 嵌套列表高度按子项数量计算
            ViewGroup.LayoutParams layoutParams = viewHolder.sub_news_item_list.getLayoutParams();
            // Each sub-item adds width / 8 plus 8dp to the height. For a 1080 px screen with
            // dip2px(context, 8) returning 24, each sub-item adds 135 + 24 = 159 px, so three
            // sub-items give 477 px.
            layoutParams.height = list.get(position).getSubParentingNewsList().size() * (width / 8 + DpToPxUtils.dip2px(context, 8));
            viewHolder.sub_news_item_list.setLayoutParams(layoutParams);

            viewHolder.sub_news_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                    Intent intent = new Intent(context, WebShowActivity.class);
                    // item is the tapped row's index within the nested list, and it picks the
                    // matching sub-item's target.
                    intent.putExtra("urlfrom", list.get(position).getSubParentingNewsList().get(item).getTarget());
                    context.startActivity(intent);
                }
            });
        } else {
            // Single-article arrangement: restores the views the grouped arrangement hides, and
            // hides the nested list and its second divider.
            viewHolder.sub_news_item_title.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_tv1_copy.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_line.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_quanweng.setVisibility(View.VISIBLE);
            viewHolder.sub_news_item_tv1.setVisibility(View.GONE);
            viewHolder.sub_news_item_line2.setVisibility(View.GONE);
            viewHolder.sub_news_item_list.setVisibility(View.GONE);
            // 3.内容
            if (StringUtil.notEmpty(list.get(position).getContent())) {
                viewHolder.sub_news_item_tv1_copy.setVisibility(View.VISIBLE);
                viewHolder.sub_news_item_tv1_copy.setText(list.get(position).getContent());
            } else {
                viewHolder.sub_news_item_tv1_copy.setVisibility(View.GONE);
                viewHolder.sub_news_item_tv1_copy.setText("");
            }

            // 4.标题
            if (StringUtil.notEmpty(list.get(position).getTitle())) {
                viewHolder.sub_news_item_title.setVisibility(View.VISIBLE);
                viewHolder.sub_news_item_title.setText(list.get(position).getTitle());
            } else {
                viewHolder.sub_news_item_title.setVisibility(View.GONE);
                viewHolder.sub_news_item_title.setText("");
            }
        }

        return convertView;
    }
}
