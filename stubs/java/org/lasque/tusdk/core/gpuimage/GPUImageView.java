/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.GPUImageView, a view that shows a picture through a filter.
 *
 * Plain stand-in: filters hand the picture through unchanged, so the view shows the picture
 * itself, kept to the ratio it is given, and capture() returns a copy of it.
 */
package org.lasque.tusdk.core.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout
{
	private final ImageView imageView;
	private Bitmap image;
	private GPUImageFilter filter;
	private float ratio = 0.0f;

	public GPUImageView(Context context)
	{
		this(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (ratio != 0.0f)
		{
			// The largest box of width / height = ratio that fits the space given.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int newWidth;
			int newHeight;
			if (width / ratio < height)
			{
				newWidth = width;
				newHeight = Math.round(width / ratio);
			}
			else
			{
				newHeight = height;
				newWidth = Math.round(height * ratio);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Width over height that the view keeps to; 0 takes the size it is given. */
	public void setRatio(float ratio)
	{
		this.ratio = ratio;
		requestLayout();
	}

	public void setImage(Bitmap bitmap)
	{
		this.image = bitmap;
		requestRender();
	}

	public void setFilter(GPUImageFilter filter)
	{
		this.filter = filter;
		requestRender();
	}

	/** Shows the picture again through the current filter. */
	public void requestRender()
	{
		imageView.setImageBitmap(image);
		imageView.setVisibility(image == null ? View.INVISIBLE : View.VISIBLE);
	}

	/** The picture as the filter renders it (unchanged), as a new bitmap; null without a picture. */
	public Bitmap capture()
	{
		if (image == null) return null;
		Bitmap.Config config = image.getConfig() == null ? Bitmap.Config.ARGB_8888 : image.getConfig();
		return image.copy(config, false);
	}
}
