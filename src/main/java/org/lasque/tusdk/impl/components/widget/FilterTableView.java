/*
 * Recycler-style table of filter names that uses FilterCellView for every row. It holds the shared
 * filters task and gives it to each cell as the cell is created. Binding needs no extra step here,
 * because the cells load their own data.
 */
package org.lasque.tusdk.impl.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.lasque.tusdk.core.task.FiltersTaskBase;
import org.lasque.tusdk.core.view.recyclerview.TuSdkTableView;

/**
 * 滤镜列表视图
 */
public class FilterTableView extends TuSdkTableView<String, FilterCellView>
{
    /** 滤镜队列 */
    private FiltersTaskBase filtersTask;

    public FilterTableView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FilterTableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FilterTableView(Context context)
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
     * @param filtersTask the filtersTask to set
     */
    public void setFiltersTask(FiltersTaskBase filtersTask)
    {
        this.filtersTask = filtersTask;
    }
	
	@Override
	public void loadView()
	{
		super.loadView();
		
		// The cell layout has to be registered during loadView, before any cells are created from
		// it.
		this.setCellLayoutId(FilterCellView.getLayoutId());
		this.setHasFixedSize(true);
	}
	
    @Override
    protected void onViewCreated(FilterCellView cellView, ViewGroup rootView, int index)
    {
    	// Cells get the task only when they are created. Cells that already exist keep the task
    	// they had before a later setFiltersTask.
    	cellView.setFiltersTask(this.filtersTask);
    }
	@Override
	protected void onViewBinded(FilterCellView cellView, int index)
	{
		
	}
}
