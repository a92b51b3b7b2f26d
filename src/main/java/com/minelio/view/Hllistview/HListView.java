/*
 * Lays adapter items out from left to right and scrolls them by its own pixel offset, scrollPos,
 * rather than by View scrolling. ensureMeasured measures every item once per data change into the
 * itemStarts table of item edges. layoutChildren then uses that table to keep as children only the
 * items that overlap the visible window, recycling the rest by view type. A drag becomes
 * scrollToPos calls, a fling runs a Scroller through scrollRunnable, and a release without a drag
 * becomes an item click.
 */
package com.minelio.view.Hllistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表：把 adapter 的各项从左到右排开，手指拖动、甩动滚动，点击某项回调
 * OnItemClickListener（android.widget 的和本包的都可）。只创建看得见的项，移出的项回收再用。
 */
public class HListView extends AdapterView<ListAdapter> {
	private static final int SMOOTH_SCROLL_DURATION = 250;

	private ListAdapter adapter;
	/**
	 * Set by the observer, by setAdapter and by a height change. While it is true the width table
	 * and the children are stale, and the next layout rebuilds them.
	 */
	private boolean dataChanged;
	/** itemStarts[i] 为第 i 项的左边 x（相对列表内容），itemStarts[count] 为内容总宽 */
	private int[] itemStarts = new int[1];
	/**
	 * Pixels of content hidden to the left of the padding; once the items are measured it is kept
	 * within 0 to maxScroll.
	 */
	private int scrollPos;
	/**
	 * Adapter position of child 0. The children always hold consecutive positions starting here.
	 */
	private int firstPosition;
	/**
	 * Scrap views keyed by getItemViewType; obtainView hands them back to the adapter as
	 * convertView.
	 */
	private final SparseArray<LinkedList<View>> recycled = new SparseArray<LinkedList<View>>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downX;
	private float lastX;
	private boolean dragging;

	/**
	 * Any adapter change, including invalidation, only marks the data stale and asks for a layout;
	 * the rebuild happens in onLayout.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Each animation frame moves to the scroller's current x and posts itself again until
			// the scroll ends or is forced to finish.
			if (scroller.computeScrollOffset()) {
				scrollToPos(scroller.getCurrX());
				postOnAnimation(this);
			}
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// ViewGroups skip drawing by default; this turns drawing on for this view.
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer to the new adapter, so the old adapter can no longer mark this list
		// stale.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Stops any running fling and returns to the start, since old offsets mean nothing for new
		// data.
		scroller.forceFinished(true);
		scrollPos = 0;
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Needs the width table, so before the list has a height this does nothing. The target is
		// not clamped here; scrollToPos clamps it.
		if (ensureMeasured() && position >= 0 && position < getCount()) {
			scroller.forceFinished(true);
			scrollToPos(itemStarts[position]);
		}
	}

	/**
	 * 平滑滚动到使第 position 项靠左显示
	 */
	public void smoothScrollToPosition(int position) {
		smoothScrollToPositionFromLeft(position, 0, SMOOTH_SCROLL_DURATION);
	}

	/**
	 * 平滑滚动到使第 position 项的左边距列表左边 offset 像素，用时 duration 毫秒
	 */
	public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
		if (!ensureMeasured() || position < 0 || position >= getCount()) {
			return;
		}
		// Item 3 starting at 450 with an offset of 50 targets 400, which is then clamped to 0 to
		// maxScroll so the last items cannot leave blank space at the end.
		int target = clamp(itemStarts[position] - offset);
		scroller.forceFinished(true);
		scroller.startScroll(scrollPos, 0, target - scrollPos, 0, Math.max(duration, 1));
		// Removing the runnable first keeps a single runnable driving the scroller.
		removeCallbacks(scrollRunnable);
		postOnAnimation(scrollRunnable);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Items default to their own width and the full height of the list.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With a loose height mode, the list takes the first item's height plus padding, capped
		// under AT_MOST; an exact height is kept.
		if (heightMode != MeasureSpec.EXACTLY && getCount() > 0) {
			View child = obtainView(0);
			// An inner height of 0 means no limit, so the item reports its natural height.
			measureItem(child, 0);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// Goes back to the scrap list, so the next obtainView for this view type can reuse it.
			recycle(child, 0);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!ensureMeasured()) {
			return;
		}
		// Clamped again because the content or the view may have narrowed since the last scroll,
		// for example after items were removed.
		scrollPos = clamp(scrollPos);
		layoutChildren();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh) {
			// 各项的高度随列表高度而定，要重新量
			dataChanged = true;
		}
	}

	/**
	 * 数据变了时丢掉现有的项，重新量出每项宽度。列表还没有高度时返回 false。
	 */
	private boolean ensureMeasured() {
		if (adapter == null) {
			removeAllViewsInLayout();
			return false;
		}
		if (!dataChanged) {
			return true;
		}
		// Items are measured against the inner height, so nothing can be measured before layout
		// gives the list a height; the stale flag stays set until then.
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (innerHeight <= 0) {
			return false;
		}
		// All children and scrap are dropped, because positions and view types may have changed.
		removeAllViewsInLayout();
		recycled.clear();
		int count = adapter.getCount();
		itemStarts = new int[count + 1];
		for (int i = 0; i < count; i++) {
			View child = obtainView(i);
			measureItem(child, innerHeight);
			// The widths add up as running totals: widths 100, 150 and 80 give itemStarts 0, 100,
			// 250 and 330, where 330 is the content width.
			itemStarts[i + 1] = itemStarts[i] + child.getMeasuredWidth();
			// Each measured view goes straight to scrap, so the next item of the same type reuses
			// it.
			recycle(child, i);
		}
		// The child list is empty now, so the run of children starts again at position 0.
		firstPosition = 0;
		dataChanged = false;
		return true;
	}

	/**
	 * 摆放看得见的项：移出可见区的回收，新进入的向 adapter 取
	 */
	private void layoutChildren() {
		int count = adapter.getCount();
		if (count == 0) {
			removeAllViewsInLayout();
			return;
		}
		// At least 1, so the last visible position is still defined when the width is 0.
		int innerWidth = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 1);
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// With itemStarts 0, 100, 250, 330, scrollPos 120 and an inner width of 150, newFirst is 1
		// and newLast is positionAt(269), which is 2.
		int newFirst = positionAt(scrollPos);
		int newLast = positionAt(scrollPos + innerWidth - 1);

		// Children that scrolled off the left are recycled, moving firstPosition forward once for
		// each.
		while (getChildCount() > 0 && firstPosition < newFirst) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycle(child, firstPosition);
			firstPosition++;
		}
		// Children past newLast are removed from the right end; firstPosition does not change.
		while (getChildCount() > 0 && firstPosition + getChildCount() - 1 > newLast) {
			int index = getChildCount() - 1;
			View child = getChildAt(index);
			removeViewInLayout(child);
			recycle(child, firstPosition + index);
		}
		// When every child was dropped, as after a long jump, the run starts again at newFirst.
		if (getChildCount() == 0) {
			firstPosition = newFirst;
		}
		// Missing items on the left are inserted at index 0, moving firstPosition back.
		while (firstPosition > newFirst) {
			firstPosition--;
			addItem(firstPosition, 0, innerHeight);
		}
		while (firstPosition + getChildCount() - 1 < newLast) {
			addItem(firstPosition + getChildCount(), -1, innerHeight);
		}

		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child's x comes from the table and the offset; padding 10, an item start of 250
			// and scrollPos 120 give a left edge of 140.
			int childLeft = getPaddingLeft() + itemStarts[firstPosition + i] - scrollPos;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	private void addItem(int position, int index, int innerHeight) {
		View child = obtainView(position);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		// Adding a view in this way during layout does not start another layout pass.
		addViewInLayout(child, index, params, true);
		measureItem(child, innerHeight);
	}

	private int positionAt(int x) {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Returns the first item whose right edge lies past x. A point past the end gives the
			// last item, so the result stays in range.
			if (itemStarts[i + 1] > x) {
				return i;
			}
		}
		return count - 1;
	}

	private View obtainView(int position) {
		View scrap = null;
		// A negative view type finds no scrap list, so the adapter makes a new view.
		LinkedList<View> views = recycled.get(adapter.getItemViewType(position));
		if (views != null) {
			scrap = views.poll();
		}
		return adapter.getView(position, scrap, this);
	}

	private void recycle(View child, int position) {
		int type = adapter.getItemViewType(position);
		// Negative view types, such as Adapter.IGNORE_ITEM_VIEW_TYPE, are never kept for reuse.
		if (type < 0) {
			return;
		}
		LinkedList<View> views = recycled.get(type);
		if (views == null) {
			views = new LinkedList<View>();
			recycled.put(type, views);
		}
		views.add(child);
	}

	/**
	 * innerHeight 为 0 时不限高度
	 */
	private void measureItem(View child, int innerHeight) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		int heightSpec;
		// An explicit pixel height wins; otherwise MATCH_PARENT fills the inner height, and any
		// other value is capped by it.
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (innerHeight <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
		}
		// Width is unconstrained unless it is fixed, so each item reports its natural width for
		// the table.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private int maxScroll() {
		// Content width minus visible width, floored at 0 when everything fits: 330 of content in
		// a width of 150 gives 180.
		return Math.max(0, itemStarts[itemStarts.length - 1] - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	private void scrollToPos(int x) {
		// Before the items are measured the offset is only stored, floored at 0, and onLayout
		// clamps it later.
		if (dataChanged || adapter == null) {
			scrollPos = Math.max(0, x);
			requestLayout();
			return;
		}
		int target = clamp(x);
		// Skips the relayout when clamping leaves the offset as it was, as when dragging past
		// either end.
		if (target != scrollPos) {
			scrollPos = target;
			layoutChildren();
			invalidate();
		}
	}

	private void startDragging(float x) {
		dragging = true;
		lastX = x;
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a parent, such as a vertical scroll view, from taking over the gesture once a
			// horizontal drag starts.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastX = downX;
			// A press during a fling stops the fling and intercepts at once, so the list rather
			// than a child gets the rest of the gesture.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDragging(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			scroller.forceFinished(true);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				startDragging(x);
			}
			if (dragging) {
				// Moving the finger left lowers x and raises scrollPos, so the content follows the
				// finger.
				scrollToPos(scrollPos + (int) (lastX - x));
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				// The velocity is negated because the offset moves against the finger. The fling
				// stays within 0 to maxScroll, and it is skipped while the data is stale because
				// the table is out of date.
				if (Math.abs(velocity) > minFlingVelocity && !dataChanged) {
					scroller.fling(scrollPos, 0, -velocity, 0, 0, maxScroll(), 0, 0);
					postOnAnimation(scrollRunnable);
				}
			} else {
				// A release that never passed the touch slop counts as a tap on the child under x.
				clickItemAt(x);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Always consumes the event, so the list keeps getting the gesture even where there is no
		// child.
		return true;
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void clickItemAt(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				int position = firstPosition + i;
				performItemClick(child, position, adapter.getItemId(position));
				return;
			}
		}
	}
}
