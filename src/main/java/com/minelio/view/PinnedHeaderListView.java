/*
 * A ListView that draws one extra header view over its rows. The header is measured and laid out
 * with the list but never added as a child, and dispatchDraw paints it last so it sits on top.
 * controlPinnedHeader asks the adapter for a state at the first visible position and lets the
 * adapter fill the header. It then moves the header and sets whether it is drawn.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minelio.mami.R;

/**
 * 顶部固定分组标题的 ListView：标题由 adapter（PinnedHeaderAdapter）按第一个可见项填写，
 * 下一组到来时被顶上去。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 第 position 项时标题的状态：0 不显示，1 显示，2 被顶上去
		 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter pinnedHeaderAdapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot false gives the header layout params from this list without making it a
		// child.
		headerView = LayoutInflater.from(context).inflate(R.layout.pinned_header, this, false);
		setFadingEdgeLength(0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Adapters that don't implement the interface get no header, and controlPinnedHeader then
		// returns at once.
		pinnedHeaderAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		headerWidth = headerView.getMeasuredWidth();
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		headerView.layout(0, 0, headerWidth, headerHeight);
		controlPinnedHeader(getFirstVisiblePosition());
	}

	/**
	 * 按第一个可见项 position 更新固定标题
	 */
	public void controlPinnedHeader(int position) {
		if (pinnedHeaderAdapter == null) {
			return;
		}
		// A state other than the three constants leaves headerVisible unchanged.
		switch (pinnedHeaderAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			headerVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			pinnedHeaderAdapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int top = 0;
			int alpha = MAX_ALPHA;
			// When the first row's bottom is above the header's bottom, the header slides up and
			// fades. Example: a header 40 high and a row bottom at 30 give top -10 and alpha 255 *
			// 30 / 40 = 191 in integer math.
			if (firstView != null && firstView.getBottom() < headerHeight) {
				top = firstView.getBottom() - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + top) / headerHeight;
			}
			pinnedHeaderAdapter.configurePinnedHeader(headerView, position, alpha);
			// Lays the header out again only when its offset changed, which avoids a layout pass
			// on every call.
			if (headerView.getTop() != top) {
				headerView.layout(0, top, headerWidth, headerHeight + top);
			}
			headerVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
