/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.TuSdkRelativeLayout, the SDK's RelativeLayout: child views looked up
 * by id name, a loadView() hook once inflated, and a drawer for a border stroke.
 */
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.TuSdkContext;

public class TuSdkRelativeLayout extends RelativeLayout
{
	/** Draws a border stroke inside the layout's edges. */
	public class Drawer
	{
		private float strokeWidth;
		private int strokeColor;

		/**
		 * @param widthDp stroke width in dp
		 * @param color stroke colour; 0 draws none
		 */
		public void setStrokeDP(int widthDp, int color)
		{
			strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
			setStrokeColor(color);
		}

		/** @param color stroke colour; 0 draws none */
		public void setStrokeColor(int color)
		{
			strokeColor = color;
			invalidate();
		}

		/** The stroke colour from the colour resource of that name. */
		public void setStrokeColorRes(String colorName)
		{
			setStrokeColor(TuSdkContext.getColor(colorName));
		}

		void draw(Canvas canvas)
		{
			if (strokeWidth <= 0 || strokeColor == 0) return;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			float half = strokeWidth / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
		}
	}

	private Drawer drawer;

	public TuSdkRelativeLayout(Context context)
	{
		super(context);
	}

	public TuSdkRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TuSdkRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		loadView();
	}

	/** Called once the layout's children are inflated. */
	public void loadView()
	{
	}

	/** The child view with the id of that name, null when there is none. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(String idName)
	{
		int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
		if (id == 0) return null;
		return (T) findViewById(id);
	}

	/** Shows (VISIBLE) or hides (GONE) the layout. */
	public void showViewIn(boolean show)
	{
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** The layout's border drawer. */
	public Drawer drawer()
	{
		if (drawer == null) drawer = new Drawer();
		return drawer;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (drawer != null) drawer.draw(canvas);
	}
}
