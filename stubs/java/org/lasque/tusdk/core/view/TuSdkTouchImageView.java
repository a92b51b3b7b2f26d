/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.TuSdkTouchImageView, an image view that can fade a new picture in.
 */
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class TuSdkTouchImageView extends ImageView
{
	private static final long FADE_DURATION_MS = 260;
	private boolean inAnimation;

	public TuSdkTouchImageView(Context context)
	{
		super(context);
	}

	/** Whether a new picture is still fading in. */
	public boolean isInAnimation()
	{
		return inAnimation;
	}

	/** Shows the picture, fading it in. */
	public void setImageBitmapWithAnim(Bitmap bitmap)
	{
		setImageBitmap(bitmap);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(FADE_DURATION_MS);
		fade.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				inAnimation = false;
			}
		});
		inAnimation = true;
		startAnimation(fade);
	}
}
