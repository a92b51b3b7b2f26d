/*
 * Builds a vertical layout with a row of tabs above a ViewPager. setupLayout turns each map entry
 * into a tab (a title with an underline) and a page, keeping the three lists in the same index
 * order. A tab click sets the pager item, and the page-change listener calls selectTab, so the
 * highlight follows the pager.
 */
package com.minelio.view.ViewPager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上面一排标签、下面可左右翻的页面：点标签翻到对应页，翻页时选中的标签变色并显示下划线。
 */
public class ViewPagerIndicatorView extends LinearLayout {
	private static final int COLOR_SELECTED = Color.rgb(0xE7, 0x4C, 0x3C);
	private static final int COLOR_NORMAL = Color.DKGRAY;

	private final LinearLayout tabLayout;
	private final ViewPager viewPager;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> underlines = new ArrayList<View>();
	private final List<View> pages = new ArrayList<View>();

	public ViewPagerIndicatorView(Context context) {
		this(context, null);
	}

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// A view without an id can't save and restore its state, so the pager gets a generated
		// one.
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 gives the pager all the space below the tabs.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/**
	 * 每个键是一个标签的文字，值是它的页面
	 */
	public void setupLayout(Map<String, View> map) {
		// Clearing first lets a repeated call replace the tabs instead of adding to them.
		tabLayout.removeAllViews();
		tabs.clear();
		underlines.clear();
		pages.clear();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		// Tabs appear in the map's iteration order; an empty map gives no tabs and no pages.
		for (Map.Entry<String, View> entry : map.entrySet()) {
			// Read before the page is added, so it equals this tab's page position.
			final int index = pages.size();
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			TextView title = new TextView(getContext());
			title.setText(entry.getKey());
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, padding, 0, padding);
			tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View underline = new View(getContext());
			underline.setBackgroundColor(COLOR_SELECTED);
			tab.addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Equal weights give every tab the same width.
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(title);
			underlines.add(underline);
			pages.add(entry.getValue());
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Colours the tabs for the current item right away, because no page-change event fires for
		// it.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			underlines.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
