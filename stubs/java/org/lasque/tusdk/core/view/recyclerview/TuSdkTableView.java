/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.recyclerview.TuSdkTableView, a horizontal RecyclerView with one cell
 * (inflated from the cell layout) per model and one selected position.
 */
package org.lasque.tusdk.core.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.lasque.tusdk.core.view.listview.TuSdkCellRelativeLayout;
import org.lasque.tusdk.core.view.listview.TuSdkListSelectableCellViewInterface;

public abstract class TuSdkTableView<M, V extends View> extends RecyclerView
{
	/** Hears about taps on cells. */
	public interface TuSdkTableViewItemClickDelegate<M, V>
	{
		void onTableViewItemClick(M model, V view, int position);
	}

	private List<M> modeList;
	private int cellLayoutId;
	private int selectedPosition = -1;
	private TuSdkTableViewItemClickDelegate<M, V> itemClickDelegate;

	public TuSdkTableView(Context context)
	{
		super(context);
		loadView();
	}

	public TuSdkTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadView();
	}

	public TuSdkTableView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadView();
	}

	/** Sets the list up; called from the constructor. */
	public void loadView()
	{
		setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		setAdapter(new TableAdapter());
	}

	/** Called once for each new cell. */
	protected abstract void onViewCreated(V cellView, ViewGroup parent, int viewType);

	/** Called each time a cell is bound to a position. */
	protected abstract void onViewBinded(V cellView, int position);

	public List<M> getModeList()
	{
		return modeList;
	}

	public void setModeList(List<M> modeList)
	{
		this.modeList = modeList;
	}

	/** Rebinds every cell. */
	public void reloadData()
	{
		getAdapter().notifyDataSetChanged();
	}

	/** The layout inflated for each cell. */
	public void setCellLayoutId(int cellLayoutId)
	{
		this.cellLayoutId = cellLayoutId;
	}

	public void setItemClickDelegate(TuSdkTableViewItemClickDelegate<M, V> delegate)
	{
		this.itemClickDelegate = delegate;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	/** Selects the position (-1 for none), rebinding the cells whose state changes. */
	public void setSelectedPosition(int position)
	{
		int old = selectedPosition;
		selectedPosition = position;
		if (old == position) return;
		int count = getAdapter().getItemCount();
		if (old >= 0 && old < count) getAdapter().notifyItemChanged(old);
		if (position >= 0 && position < count) getAdapter().notifyItemChanged(position);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child instanceof TuSdkCellRelativeLayout) ((TuSdkCellRelativeLayout<?>) child).viewWillDestory();
		}
		super.onDetachedFromWindow();
	}

	private class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public int getItemCount()
		{
			return modeList == null ? 0 : modeList.size();
		}

		@Override
		@SuppressWarnings("unchecked")
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final View view = LayoutInflater.from(parent.getContext()).inflate(cellLayoutId, parent, false);
			final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view)
			{
			};
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int position = holder.getAdapterPosition();
					if (itemClickDelegate == null || position == RecyclerView.NO_POSITION) return;
					itemClickDelegate.onTableViewItemClick(modeList.get(position), (V) view, position);
				}
			});
			onViewCreated((V) view, parent, viewType);
			return holder;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			View view = holder.itemView;
			if (view instanceof TuSdkCellRelativeLayout)
			{
				TuSdkCellRelativeLayout<M> cell = (TuSdkCellRelativeLayout<M>) view;
				cell.viewNeedRest();
				cell.setModel(modeList.get(position));
			}
			if (view instanceof TuSdkListSelectableCellViewInterface)
			{
				TuSdkListSelectableCellViewInterface selectable = (TuSdkListSelectableCellViewInterface) view;
				if (position == selectedPosition)
				{
					selectable.onCellSelected(position);
				}
				else
				{
					selectable.onCellDeselected();
				}
			}
			onViewBinded((V) view, position);
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder)
		{
			if (holder.itemView instanceof TuSdkCellRelativeLayout) ((TuSdkCellRelativeLayout<?>) holder.itemView).viewNeedRest();
		}
	}
}
