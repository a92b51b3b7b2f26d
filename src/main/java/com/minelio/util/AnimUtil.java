/*
 * Runs view animations and swaps visibility around them. Fades, slides and flips each build a
 * fresh Animation, start it on the given view, and most attach a listener that sets the final
 * visibility when the animation ends. The translate and 3D-flip methods keep their latest
 * animation in static fields, so a new translate can cancel the previous one. The two flip methods
 * share the static enableRefresh flag, so only one flip should run at a time. The last group only
 * returns animation resource ids for screen transitions.
 */
package com.minelio.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.minelio.mami.R;

public class AnimUtil {
	/**
	 * Stored statically so the next call to the matching method can cancel whichever translate is
	 * still running before replacing it.
	 */
	public static TranslateAnimation mShowTranslateAnimation = null;		// 平移显示动画
	public static TranslateAnimation mHideTranslateAnimation = null;		// 平移隐藏动画
	public static RotateAnimationDispose mShowRotateAnimation = null;		// 3D翻转显示动画
	public static RotateAnimationDispose mHideRotateAnimation = null;		// 3D翻转隐藏动画
	/**
	 * Reset to true by each flip method and cleared once the swap is done, so a flip started while
	 * another runs re-arms the shared flag.
	 */
	public static boolean enableRefresh = true;		// 3D翻转动画的显隐切换使能，防止重复切换
	
	// 开始淡入淡出效果
	public static void startFlick(View view) {
		if (null == view) {
			return;
		}
		// Fades out over 300 ms, and REVERSE makes odd repeats fade back in; 5 repeats give 6
		// passes, 1800 ms in all, ending at full opacity.
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(300);						// 毫秒
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(5);						// 5次 
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(alphaAnimation);
	}
	
	// 开始淡入淡出效果
	public static void startFlick(final View view,int RepeatCount) {
		if (null == view) {
			return;
		}
		// 设置动画行为
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		// Each pass takes 1000 ms; for example RepeatCount 2 gives 3 passes, 3000 ms, before the
		// listener hides the view. Animation.INFINITE (-1) never ends, so the view is never
		// hidden.
		alphaAnimation.setDuration(1000);					// 毫秒
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(RepeatCount);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		// 开始动画
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
            }
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Uses GONE, so the view also gives up its layout space once the flicker ends.
				view.setVisibility(View.GONE);
			}
		});
	}  
	
	// 停止淡入淡出效果
	public static void stopFlick(View view) {
		if (null == view) {
			return;
		}
		// Clearing the animation skips onAnimationEnd, so a view stopped early by this method is
		// not set to GONE.
		view.clearAnimation();
	}
	
	// 隐藏渐变动画 (智能调用根据当前状态差异性)
	public static void setHideAnimation(View view,int duration) {
		// The view must not be null. Returning on INVISIBLE keeps a second call from replaying the
		// fade on a view that is already hidden.
		if (view.getVisibility() == View.INVISIBLE) {
			return;
		}
		AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		view.startAnimation(mHideAnimation);
		// Visibility changes at once; the parent still draws a view while it has a running
		// animation, so the 1.0-to-0.0 fade stays visible.
		view.setVisibility(View.INVISIBLE);
	}

	// 隐藏渐变动画 (智能调用根据当前状态差异性)
	public static void setHideHelpAnimation(View view) {
		// Only GONE counts as already hidden, so an INVISIBLE view still fades and ends up GONE.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(500);
		view.startAnimation(mHideAnimation);
		view.setVisibility(View.GONE);
	}

	// 显示渐变动画(智能调用根据当前状态差异性)
	public static void setShowAnimation(View view,int duration) {
		// Returns when the view is already VISIBLE, so only hidden views fade in, from 0.0 to 1.0
		// over the given duration.
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		AlphaAnimation mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		view.startAnimation(mShowAnimation);
		view.setVisibility(View.VISIBLE);
	}
	
	// 隐藏平移动画
	public static void setHideTranslateAnimation(final View view,int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if(AnimUtil.mHideTranslateAnimation != null) {
			AnimUtil.mHideTranslateAnimation.cancel();
		}
		// RELATIVE_TO_SELF from 0.0 to 1.0 in X slides the view right by its own width; Y stays at
		// 0.
		mHideTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideTranslateAnimation.setDuration(duration);
		view.startAnimation(mHideTranslateAnimation);
		mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) { }
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
					}
				});
	}

	// 显示平移动画
	public static void setShowTranslateAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if(AnimUtil.mShowTranslateAnimation != null) {
			AnimUtil.mShowTranslateAnimation.cancel();
		}
		// RELATIVE_TO_PARENT starting at X 1.0 begins one full parent width to the right and
		// slides back to its place.
		mShowTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		mShowTranslateAnimation.setDuration(duration);
		view.startAnimation(mShowTranslateAnimation);
		mShowTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) { }
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}
				});
	}

	// 将一个元素view隐藏的3D翻转动画
	public static void setHideRotateAnimation(final View viewHide, final View viewShow, int duration) {
		// Re-arms the one-time swap before the new flip starts.
		enableRefresh = true;
		// Pivot at the view's centre; a 200 x 100 view flips about (100, 50). A view not yet laid
		// out has size 0 and pivots at (0, 0).
		float cX = viewHide.getWidth() / 2.0f;
		float cY = viewHide.getHeight() / 2.0f;
		mHideRotateAnimation = new RotateAnimationDispose(cX, cY, true);
		mHideRotateAnimation.setDuration(duration);
		viewHide.startAnimation(mHideRotateAnimation);		// 隐藏翻转动画
		mHideRotateAnimation.setInterpolatedTimeListener(new RotateAnimationDispose.InterpolatedTimeListener() {
					public void interpolatedTime(float interpolatedTime) {
						// Past the halfway value 0.5 the views swap; enableRefresh makes the swap
						// happen once, even though the listener is called again for later values.
						if (interpolatedTime > 0.5f && enableRefresh == true) {
							viewHide.setVisibility(View.GONE);
							viewShow.setVisibility(View.VISIBLE);
							// 防止重复调用
							enableRefresh = false;
						}
					}
				});
	}

	// 将一个元素view显示出来的3D翻转动画
	public static void setShowRotateAnimation(final View viewShow, final View viewHide, int duration) {
		enableRefresh = true;
		float cX = viewShow.getWidth() / 2.0f;
		float cY = viewShow.getHeight() / 2.0f;
		// Same as the hide flip except that false is passed to the RotateAnimationDispose
		// constructor and this call animates the view being shown.
		mShowRotateAnimation = new RotateAnimationDispose(cX, cY, false);
		mShowRotateAnimation.setDuration(duration);
		viewShow.startAnimation(mShowRotateAnimation);				// 显示翻转动画
		mShowRotateAnimation.setInterpolatedTimeListener(new RotateAnimationDispose.InterpolatedTimeListener() {
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f && enableRefresh == true) {
							viewHide.setVisibility(View.GONE);
							viewShow.setVisibility(View.VISIBLE);
							// 防止重复调用
							enableRefresh = false;
						}
					}
				});
	}
	
	// 右进入动画
	public static void inRightAnimation(final View v) {
		int width = v.getWidth();
		// Offsets are in pixels: a 720 px wide view starts 720 px to the right and slides to 0.
		// With a width of 0 nothing moves.
		TranslateAnimation inRightAnimation = new TranslateAnimation(width, 0, 0, 0);
		inRightAnimation.setDuration(500);
		v.startAnimation(inRightAnimation);
		inRightAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.VISIBLE); 
					}
				});
	}
	
	// 右退出动画
	public static void outRightAnimation(final View view) {
		int width = view.getWidth();
		TranslateAnimation outRightAnimation = new TranslateAnimation(0, width, 0, 0);
		outRightAnimation.setDuration(500);
		view.startAnimation(outRightAnimation);
		outRightAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						// INVISIBLE keeps the layout space, and hiding at the end stops the view
						// from being drawn back at its start position when the translation is
						// dropped.
						view.setVisibility(View.INVISIBLE); 
					}
				});
	}
	
	// 从上进入
	public static void inTopAnimation(final View v) {
		// Only a view that is not VISIBLE slides in, from one height above its place; it becomes
		// VISIBLE only after the 500 ms slide.
		if(v.getVisibility() != View.VISIBLE) {
		int height = v.getHeight();
		TranslateAnimation inTopAnimation = new TranslateAnimation(0, 0, -height, 0);
		inTopAnimation.setDuration(500);
		v.startAnimation(inTopAnimation);
		inTopAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.VISIBLE);
					}
				});
		}
	}
	
	// 向上退出
	public static void outTopAnimation(final View view) {
		// A GONE view passes this test too and is animated, then left INVISIBLE.
		if(view.getVisibility() != View.INVISIBLE) {
		int height = view.getHeight();
		TranslateAnimation outTopAnimation = new TranslateAnimation(0, 0, 0, -height);
		outTopAnimation.setDuration(500);
		view.startAnimation(outTopAnimation);
		outTopAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.INVISIBLE);
					}
				});
		}
	}

	// 从下进入
	public static void inBottomAnimation(final View v,final View viewShow) {
		if(v.getVisibility() != View.VISIBLE) {
		int height = v.getHeight();
		TranslateAnimation inBottomAnimation = new TranslateAnimation(0, 0, height, 0);
		inBottomAnimation.setDuration(500);
		v.startAnimation(inBottomAnimation);
		inBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.VISIBLE);
						// The second view fades in over 100 ms only after the 500 ms slide of v
						// has ended.
						setShowAnimation(viewShow,100);
					}
				});
		}
	}
	
	// 向下退出（带渐隐动画） 相当于直接调用隐藏 ，只不过是动画的
	public static void outBottomAnimation(final View v,final View viewHide) {
		if(v.getVisibility() != View.INVISIBLE) {
		int height = v.getHeight();
		TranslateAnimation outBottomAnimation = new TranslateAnimation(0, 0, 0, height);
		outBottomAnimation.setDuration(500);
		v.startAnimation(outBottomAnimation);
		outBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// Unlike the other methods, this sets v GONE and fades viewHide out as the
						// slide starts, not when it ends. viewHide must not be null.
						v.setVisibility(View.GONE);
						setHideAnimation(viewHide,100);
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
					}
				});
		}
	}
	
	// 向下退出（不带渐隐动画）
	public static void outBottomAnimation(final View view) {
		// Same 500 ms downward slide by the view's height as the method above, but it hides only
		// this view, INVISIBLE, at the end.
		if(view.getVisibility() != View.INVISIBLE) {
		int height = view.getHeight();
		TranslateAnimation outBottomAnimation = new TranslateAnimation(0, 0, 0, height);
		outBottomAnimation.setDuration(500);
		view.startAnimation(outBottomAnimation);
		outBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.INVISIBLE);
					}
				});
		}
	}
	
	// 透明度由0.0f到1.0f的渐显动画
	public static void animate(View imageView, int durationMillis) {
		// Fades from 0 to 1 with a decelerating curve and leaves visibility unchanged, so the
		// caller must make the view visible.
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(fadeImage);
	}
	
	// 进入动画
	public static int goInActivity() {
		// This method and those below only return ids of animation resources from the app's R
		// class for screen transitions.
		return R.anim.activity_push_in;
	}

	// 退出动画
	public static int goOutActivity() {
		return R.anim.activity_push_out;
	}
	
	public static int goLeftActivity2() {
		return R.anim.push_left_out;
	}

	public static int finishRighthhActivity2() {
		return R.anim.push_right_out;
	}
	
	// 用于从下进入界面的切换动画
	public static int goUpActivity1() {
		return R.anim.push_up_in;
	}
	
	// 用于进入界面的切换动画
	public static int goInActivity1() {
		return R.anim.push_in;
	}
	
	// 用于向上退出界面的切换动画
	public static int goUpActivity2() {
		return R.anim.push_up_out;
	}
	
	// 从底部进入动画
	public static int finishBottomActivity1() {
		return R.anim.push_bottom_in;
	}
	
	// 底部退出动画
	public static int finishBottomActivity2() {
		return R.anim.push_bottom_out;
	}
	
}
