/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.IndicatorViewPager),
 * which Maven Central does not serve. A small working replacement.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties an indicator to a ViewPager: a tab click turns the pager, and the pager's scrolling and
 * page changes move the selected tab and its bar.
 */
public class IndicatorViewPager {

	private final Indicator indicatorView;
	private final ViewPager viewPager;
	private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
	private int currentItem;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int preItem = currentItem;
				currentItem = position;
				indicatorView.setCurrentItem(position, true);
				if (onIndicatorPageChangeListener != null) {
					onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					indicatorView.setCurrentItem(IndicatorViewPager.this.viewPager.getCurrentItem(), false);
				}
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		indicatorView.setAdapter(adapter.indicatorAdapter);
		viewPager.setAdapter(adapter.pagerAdapter);
		currentItem = viewPager.getCurrentItem();
		indicatorView.setCurrentItem(currentItem, false);
	}

	public void setCurrentItem(int item, boolean anim) {
		viewPager.setCurrentItem(item, anim);
		currentItem = viewPager.getCurrentItem();
		indicatorView.setCurrentItem(item, anim);
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		onIndicatorPageChangeListener = listener;
	}

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	/**
	 * Tabs come from getViewForTab and pages from getFragmentForPage, through the support library's
	 * FragmentPagerAdapter.
	 */
	public static abstract class IndicatorFragmentPagerAdapter {

		final FragmentPagerAdapter pagerAdapter;
		final Indicator.IndicatorAdapter indicatorAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}
			};
			indicatorAdapter = new Indicator.IndicatorAdapter() {
				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return getViewForTab(position, convertView, parent);
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
