/*
 * List cell that shows one filter name as a thumbnail, a title and a bordered wrapper. bindModel
 * asks the shared filters task to load the thumbnail and looks up the title as a string resource.
 * onCellSelected colours the title and border. viewNeedRest clears the image, cancels its load,
 * and restores the border and the original title colour, so a reused cell starts clean. The task
 * reference is set from outside, by FilterTableView when the cell is created.
 */
package org.lasque.tusdk.impl.components.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.task.FiltersTaskBase;
import org.lasque.tusdk.core.view.TuSdkRelativeLayout;
import org.lasque.tusdk.core.view.listview.TuSdkCellRelativeLayout;
import org.lasque.tusdk.core.view.listview.TuSdkListSelectableCellViewInterface;

/**
 * 滤镜视图
 */
public class FilterCellView extends TuSdkCellRelativeLayout<String> implements
		TuSdkListSelectableCellViewInterface
{
	/** 缩略图 */
	private ImageView imageView;
	/** 标题 */
	private TextView textView;
	/** 外围视图 */
	private TuSdkRelativeLayout wrapView;
	/** 滤镜队列 */
	private FiltersTaskBase filtersTask;
	/** 标题默认颜色 */
	private ColorStateList defaultTextColors;

	/**
	 * 获取滤镜CELL VIEW 资源ID
	 * 
	 * @return 布局资源ID
	 */
	public static int getLayoutId()
	{
		return TuSdkContext.getLayoutResId("tusdk_impl_component_widget_filter_cell_view");
	}

	/**
	 * 滤镜视图
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FilterCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 滤镜视图
	 * 
	 * @param context
	 * @param attrs
	 */
	public FilterCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 滤镜视图
	 * 
	 * @param context
	 */
	public FilterCellView(Context context)
	{
		super(context);
	}

	/**
	 * 滤镜队列
	 * 
	 * @return the filtersTask
	 */
	public FiltersTaskBase getFiltersTask()
	{
		return filtersTask;
	}

	/**
	 * 滤镜队列
	 * 
	 * @param filtersTask
	 *            the filtersTask to set
	 */
	public void setFiltersTask(FiltersTaskBase filtersTask)
	{
		this.filtersTask = filtersTask;
	}

	/**
	 * 滤镜缩略图
	 * 
	 * @return the imageView
	 */
	public ImageView getImageView()
	{
		if (imageView == null)
		{
			imageView = getViewById("lsq_filter_image");
		}
		return imageView;
	}

	/**
	 * 滤镜标题视图
	 * 
	 * @return the textView
	 */
	public TextView getTextView()
	{
		if (textView == null)
		{
			textView = getViewById("lsq_filter_txt");
			if (textView != null)
			{
				// The title's original colours are captured once, on the first lookup, so
				// viewNeedRest can restore them after a selection highlight.
				defaultTextColors = textView.getTextColors();
			}
		}
		return textView;
	}

	/**
	 * 外围边框视图
	 * 
	 * @return 外围视图
	 */
	public TuSdkRelativeLayout getWrapView()
	{
		if (wrapView == null)
		{
			wrapView = getViewById("lsq_filter_wrap");
		}
		return wrapView;

	}

	/** 加载控件 */
	@Override
	public void loadView()
	{
		super.loadView();

		if (getWrapView() != null)
		{
			// The border stroke is set up once here. Later steps only change its colour.
			getWrapView().drawer().setStrokeDP(2, 0);
		}
	}

	/** 销毁视图 */
	@Override
	public void viewWillDestory()
	{
		// The reset runs before super, while the task reference is still held, so the pending
		// thumbnail load can be cancelled.
		this.viewNeedRest();
		super.viewWillDestory();
	}

	/** 重置UI数据 */
	@Override
	public void viewNeedRest()
	{
		super.viewNeedRest();

		if (getImageView() != null)
		{
			// The old bitmap is cleared before the load is cancelled, so a reused cell does not
			// keep showing the previous filter.
			getImageView().setImageBitmap(null);
		}

		if (filtersTask != null)
		{
			filtersTask.cancelLoadImage(getImageView());
		}

		if (getWrapView() != null)
		{
			// Colour 0 is fully transparent in Android colour ints, so the border is hidden while
			// keeping its width.
			getWrapView().drawer().setStrokeColor(0);
		}

		if (getTextView() != null)
		{
			getTextView().setTextColor(defaultTextColors);
		}
	}

	/**
	 * 绑定数据
	 */
	@Override
	protected void bindModel()
	{
		String filter = this.getModel();
		// A null model leaves the cell as viewNeedRest left it.
		if (filter == null) return;
		
		if (filtersTask != null)
		{
			// Without a task no thumbnail is requested, but the title is still set.
			filtersTask.loadImage(getImageView(), filter);
		}

		// The filter name becomes a resource key, so a filter named "abc" is looked up as
		// "lsq_filter_abc".
		String title = "lsq_filter_" + filter;

		setTextViewText(getTextView(), TuSdkContext.getString(title));
	}

	/** 选中时触发事件 */
	@Override
	public void onCellSelected(int position)
	{
		if (getTextView() != null)
		{
			getTextView().setTextColor(
					TuSdkContext.getColor("lsq_seekbar_drag_color"));
		}

		if (getWrapView() != null)
		{
			getWrapView().drawer().setStrokeColorRes(
					"lsq_seekbar_drag_color");
		}

	}

	/** 取消选中 */
	@Override
	public void onCellDeselected()
	{
	}
}
