/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.activity.TuFragment, the SDK's fragment: it inflates its root layout,
 * calls loadView() and then viewDidLoad(), and finds views by id in that root.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TuFragment extends Fragment
{
	private int rootViewLayoutId;
	private ViewGroup rootView;
	private boolean fragmentPause;

	public TuFragment()
	{
	}

	/** The layout inflated as the fragment's root. */
	public void setRootViewLayoutId(int layoutId)
	{
		this.rootViewLayoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
		loadView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		viewDidLoad(rootView);
	}

	/** Finds and sets up the views, right after the root is inflated. */
	protected abstract void loadView(ViewGroup view);

	/** Called once the root view is made. */
	protected abstract void viewDidLoad(ViewGroup view);

	/** The view with that id in the root, null when there is none. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id)
	{
		if (rootView == null) return null;
		return (T) rootView.findViewById(id);
	}

	/** Shows (VISIBLE) or hides (GONE) the view. */
	public void showViewIn(View view, boolean show)
	{
		if (view == null) return;
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		fragmentPause = false;
	}

	@Override
	public void onPause()
	{
		fragmentPause = true;
		super.onPause();
	}

	/** Whether the fragment is paused. */
	public boolean isFragmentPause()
	{
		return fragmentPause;
	}

	/** Closes the activity that holds the fragment, fading out. */
	public void dismissActivityWithAnim()
	{
		Activity activity = getActivity();
		if (activity == null) return;
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** The colour resource's value. */
	@SuppressWarnings("deprecation")
	public int getResColor(int resId)
	{
		return getResources().getColor(resId);
	}
}
