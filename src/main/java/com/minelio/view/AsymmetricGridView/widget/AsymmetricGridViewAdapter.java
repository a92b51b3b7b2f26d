/*
 * Turns a flat item list into rows for AsymmetricGridView. The ListView sees one adapter position
 * per row, and getView fills a horizontal LinearLayout with the subclass's cell views for that
 * row. Cell views are reused slot by slot from the recycled row. The trailing slots of a short
 * last row are filled with invisible or blank placeholders, so every cell keeps the same width.
 */
package com.minelio.view.AsymmetricGridView.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * AsymmetricGridView 的 adapter：子类用 getActualView 给出单个格子，这里把格子按列数排成行，
 * 每格等宽。
 */
public abstract class AsymmetricGridViewAdapter<T> extends BaseAdapter {
	protected Context context;
	private AsymmetricGridView listView;
	private List<T> items;

	public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, List<T> items) {
		this.context = context;
		this.listView = listView;
		this.items = items;
	}

	/**
	 * 第 position 个格子的视图
	 */
	public abstract View getActualView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int columns = listView.getNumColumns();
		// Ceiling division gives the number of rows: 5 items in 2 columns gives (5 + 1) / 2 = 3
		// rows, and 0 items gives 0.
		return (items.size() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		// Position here is a row, so this returns the first item of that row; row 1 with 2 columns
		// returns item 2.
		return items.get(position * listView.getNumColumns());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int columns = listView.getNumColumns();
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
		}
		for (int column = 0; column < columns; column++) {
			int index = position * columns + column;
			// The view already in this column slot of a recycled row, or null when the row is new.
			View cell = column < row.getChildCount() ? row.getChildAt(column) : null;
			if (index < items.size()) {
				// A placeholder is never passed as convertView, so the subclass only gets back
				// views it made itself.
				View actual = getActualView(index, cell instanceof EmptyCell ? null : cell, row);
				// A new view replaces the old one in the same slot; width 0 with weight 1 splits
				// the row evenly.
				if (actual != cell) {
					if (cell != null) {
						row.removeViewAt(column);
					}
					row.addView(actual, column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				// Clears any INVISIBLE left over from when this recycled row was a short last row.
				actual.setVisibility(View.VISIBLE);
			} else if (cell != null) {
				// 最后一行不满时空出的格子仍占位，保持等宽
				cell.setVisibility(View.INVISIBLE);
			} else {
				// 最后一行不满时用空格子占位
				row.addView(new EmptyCell(context), column, new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
		return row;
	}

	/**
	 * 最后一行不满时的占位格子
	 */
	private static class EmptyCell extends View {
		EmptyCell(Context context) {
			super(context);
		}
	}
}
