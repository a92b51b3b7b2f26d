/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.listview.TuSdkCellRelativeLayout, a list cell bound to one model.
 */
package org.lasque.tusdk.core.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.lasque.tusdk.core.view.TuSdkRelativeLayout;

public abstract class TuSdkCellRelativeLayout<T> extends TuSdkRelativeLayout
{
	private T model;

	public TuSdkCellRelativeLayout(Context context)
	{
		super(context);
	}

	public TuSdkCellRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TuSdkCellRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public T getModel()
	{
		return model;
	}

	/** Binds the cell to the model. */
	public void setModel(T model)
	{
		this.model = model;
		bindModel();
	}

	/** Shows the model in the cell's views. */
	protected abstract void bindModel();

	/** Called before the cell is shown for another model; clears what the last one showed. */
	public void viewNeedRest()
	{
	}

	/** Called when the cell is thrown away. */
	public void viewWillDestory()
	{
		model = null;
	}

	/** Sets the text when there is a view. */
	public void setTextViewText(TextView textView, String text)
	{
		if (textView == null) return;
		textView.setText(text);
	}
}
