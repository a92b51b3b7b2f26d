/*
 * Bar that lists filter names in a FilterTableView, marks and scrolls to a selection, and passes
 * taps to a FilterBarDelegate. The filters task is created lazily on the first getFiltersTask
 * call, from the sample image and filter group set at that moment. It is handed to the list view,
 * which passes it on to each cell so the cells can load thumbnails. Detaching resets the task and
 * drops it, so the next getFiltersTask asks FilterManager for a new one. Showing and hiding slide
 * the list view down by the bar's height. The animating flag keeps toggles from overlapping.
 */
package org.lasque.tusdk.impl.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.gpuimage.extend.FilterManager;
import org.lasque.tusdk.core.task.FiltersTaskBase;
import org.lasque.tusdk.core.utils.anim.AccelerateDecelerateInterpolator;
import org.lasque.tusdk.core.view.TuSdkRelativeLayout;
import org.lasque.tusdk.core.view.recyclerview.TuSdkTableView;

/**
 * 滤镜栏
 */
public class FilterBar extends TuSdkRelativeLayout
{
    /** 滤镜列表视图 */
    FilterTableView listView;
    /** 滤镜队列 */
    private FiltersTaskBase filtersTask;
    /** 滤镜代理 */
    FilterBarDelegate delegate;
    /** 样本图片 */
    private Bitmap inputSampleImage;
    /** 滤镜分组 */
    private List<String> filterGroup;
    
    /**
     * 滤镜Cell 点击事件
     */
    private TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView> itemClickDelegate = new TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView>()
    {
		@Override
		public void onTableViewItemClick(String model, FilterCellView view, int position)
		{
			// A tap on the position that is already selected is ignored, so the delegate only
			// hears about changes.
			if (delegate == null || position == listView.getSelectedPosition()) return;
			// The name comes from the cell's own model, not from the model argument.
			delegate.onFilterBarSelectedFilter(view.getModel(), position, listView);
		}
    };
    
    /** 
     * 滤镜代理事件
     */
    public static interface FilterBarDelegate
    {
        /**
         * 选中一个滤镜
         * 
         * @param activeCell 滤镜
         * @param index 选中位置
         * @param listView 列表
         */
        public void onFilterBarSelectedFilter(String activeCell, int index, FilterTableView listView);
    }

    /**
     * 获取视图布局
     * 
     * @return 布局资源ID
     */
    public static int getLayoutId()
    {
    	return TuSdkContext.getLayoutResId("tusdk_impl_component_widget_filter_bar");
    }

    /** 显示状态 */
    private boolean showed;
    /** 动画进行中标记 */
    boolean animating;
    
    /** 当前显示状态 */
    public boolean isShowed()
    {
    	return showed;
    }

    public FilterBar(Context context)
    {
        super(context);
    }

    public FilterBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FilterBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动到选中的滤镜位置
     * 
     * @param filterName 滤镜名称
     */
    public void scrollToSelectedFilter(String filterName)
    {
    	if (filterName == null) return;
    	// Reading through getListView resolves the view on first use. The local name shadows the
    	// field.
    	FilterTableView listView = getListView();
    	// This reads the field, not getFiltersTask, so nothing is scrolled before a task exists.
    	if (listView == null || listView.getModeList() == null || filtersTask == null) return;

    	int index = filtersTask.getFilerNames().indexOf(filterName);
    	
		// indexOf returns -1 for a name that is not in the list, and the call then leaves the list
		// unchanged.
		if (index < 0) return;
		listView.scrollToPosition(index);
		listView.setSelectedPosition(index);
	}

    /**
     * 返回滤镜列表
     * 
     * @param filterName 选中的滤镜名称
     */
    public void loadFilters(String filterName)
    {
    	if (filterName == null || getFiltersTask() == null) 
    	{
    		loadFilters();
    		return;
    	}
    	
    	// A name missing from the list gives -1, so the list is filled with nothing selected or
    	// scrolled.
    	int index = filtersTask.getFilerNames().indexOf(filterName);
    	loadFilters(index);
    }

    /**
     * 返回滤镜列表
     */
    public void loadFilters()
    {
    	loadFilters(-1);
    }

    /**
     * 返回滤镜列表
     * 
     * @param index 选中位置
     */
    public void loadFilters(int index)
    {
    	// The list always comes from the task's getFilerNames, so a temporary group set on a
    	// FiltersSampleTask shows up here.
    	setFilters(getFiltersTask().getFilerNames(), index);
    }

    /**
     * 获取滤镜视图列表
     * 
     * @return 滤镜列表视图
     */
    public FilterTableView getListView()
    {
    	if (listView == null)
    	{
    		listView = getViewById("lsq_list_view");
    	}
    	return listView;
    }

    /**
     * 获取滤镜分组
     */
    public List<String> getFilterGroup()
    {
        return filterGroup;
    }

    /**
     * 设置滤镜分组
     *
     * @param filterGroup 滤镜名称列表
     */
    public void setFilterGroup(List<String> filterGroup)
    {
		this.filterGroup = filterGroup;
	}

    /**
     * 返回队列
     */
    public FiltersTaskBase getFiltersTask()
    {
    	if (filtersTask == null)
    	{
    		// The sample image and group are read only here. Setting them after the task exists
    		// has no effect on it.
    		filtersTask = FilterManager.shared.getSamplesTask(inputSampleImage, getFilterGroup());
    		// Going through the setter also pushes the new task to the list view.
    		this.setFiltersTask(filtersTask);
    	}
    	
        return filtersTask;
    }
    
    /**
     * 设置队列
     * 
     * @param filtersTask the filtersTask to set
     */
    public void setFiltersTask(FiltersTaskBase filtersTask)
    {
    	this.filtersTask = filtersTask;
    	FilterTableView listView = getListView();
    	if (listView == null) return;
    	
    	// The list view only keeps this reference and gives it to cells as they are created. If
    	// the list view is not found, the task stays only on this bar.
    	listView.setFiltersTask(this.filtersTask);
    }

    /**
     * 返回样本图片
     */
    public Bitmap getInputSampleImage()
    {
        return inputSampleImage;
    }

    /**
     * 设置样本图片
     * 
     * @param inputSampleImage the inputSampleImage to set
     */
    public void setInputSampleImage(Bitmap inputSampleImage)
    {
        this.inputSampleImage = inputSampleImage;
    }

    /**
     * 滤镜列表视图委托
     * 
     * @return the delegate
     */
    public FilterBarDelegate getDelegate()
    {
        return delegate;
    }

    /**
     * 滤镜列表视图委托
     * 
     * @param delegate the delegate to set
     */
    public void setDelegate(FilterBarDelegate delegate)
    {
        this.delegate = delegate;
        
        FilterTableView listView = getListView();
    	if (listView == null) return;
    	
        // Removing the delegate also removes the click listener, so taps do nothing rather than
        // reach the internal handler.
        if (this.delegate == null)
        {
        	listView.setItemClickDelegate(null);
        }
        else
        {
        	listView.setItemClickDelegate(this.itemClickDelegate);
        }
    }

    /**
     * 设置滤镜列表
     * 
     * @param filters
     */
    public void setFilters(List<String> filters)
    {
	  setFilters(filters, -1);
    }

    /**
     * 设置滤镜列表
     * 
     * @param filters
     * @param index 位置
     */
    public void setFilters(List<String> filters, int index)
    {

	  FilterTableView listView = getListView();
	  if (listView == null) return;
	  
	  listView.setModeList(filters);
	  
	  // A negative index leaves both the selection and the scroll position unchanged.
	  if (index >= 0)
	  {
		  // The selection is set before reloadData and the scroll happens after it, so the reload
		  // runs with the new position already in place.
		  listView.setSelectedPosition(index);
	  }
	  
	  listView.reloadData();

	  if (index >= 0)
	  {
		  listView.scrollToPosition(index);
	  }
    }

	@Override
	public void loadView()
	{
		super.loadView();

		FilterTableView listView = getListView();
		if (listView == null) return;
		
		// The first item starts out selected until loadFilters or setFilters picks a different
		// index.
		listView.setSelectedPosition(0);
	}

    /** 移除视图时重置队列 */
    @Override
    protected void onDetachedFromWindow()
    {
        if (this.filtersTask != null)
        {
        	// Resetting the queues before dropping the reference lets the task clear its pending
        	// work. getFiltersTask will then build a new task.
        	this.filtersTask.resetQueues();
        	this.filtersTask = null;
        }
        super.onDetachedFromWindow();
    }
    
    /**
     * 设置显示状态
     * 
     * @param show
     */
    public void setIsShowed(boolean show)
    {
    	showed = show;
    	
    	// This moves the list without animation. Hidden means shifted down by the bar height, so a
    	// 120 px bar sets translationY to 120.
    	ViewHelper.setTranslationY(this.getListView(), show ? 0 : this.getHeight());
    }
    
    /**
     * 切换组件状态
     */
    public void toggleBarShowState()
    {
    	// While an animation is running, further toggles are ignored. The listener below clears
    	// the flag when the animation ends.
    	if (animating) return;
    	
		animating = true;
		showed = !showed;
		
		// The bar is made visible before animating, so it can be seen while sliding in or out.
		showViewIn(true);
    	
    	int y = showed ? 0 : this.getHeight();
        ViewPropertyAnimator.animate(this.getListView()).setDuration(260).
        setInterpolator(new AccelerateDecelerateInterpolator()).
        translationY(y).
        setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
            	// Only the hide animation hides the bar at the end. After a show animation it
            	// stays visible.
            	if (showed == false) showViewIn(false);
            	animating = false;
            }
        });
    }
}
