/*
 * Gives subclasses an activity-style setContentView inside the onCreateView(Bundle) hook, and
 * shared UI helpers: a progress dialog, prompts for server errors and login-token problems, and a
 * slide-from-bottom transition each time it starts an activity. The final onCreateView stores the
 * inflater and container, runs the hook, then returns the view the hook stored or the framework
 * default. The NiftyDialogBuilder reference is static, so every instance's prompt helpers share
 * it, and each new prompt first dismisses the one showing. onDetach nulls the framework's child
 * fragment manager field by reflection.
 */
package com.minelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.minelio.mami.LoginAccountActivity;
import com.minelio.mami.R;
import com.minelio.util.AnimUtil;
import com.minelio.util.LogUtil;
import com.minelio.view.CustomProgressDialog;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftyDialogBuilder;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
	/**
	 * Debounces clicks with one static timestamp shared by every caller in the process.
	 */
	public static class Utils {
	    private static long lastClickTime;
	    public static boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        // A click less than 500 ms after the last accepted one returns true and leaves
	        // lastClickTime alone: clicks at t, t+300 and t+600 give false, true, false, since the
	        // third is 600 ms after t. A clock that steps back gives timeD <= 0, which counts as a
	        // new click.
	        if ( 0 < timeD && timeD < 500) {
	            return true;
	        }     
	        lastClickTime = time;
	        return false;   
	    }
	}
	
	/**
	 * Replaced by a new dialog on every showProgress call.
	 */
	protected CustomProgressDialog pg = null;
	/**
	 * Static, so a prompt opened by one fragment can be dismissed or replaced by another.
	 */
	private static NiftyDialogBuilder niftyDialog ;
    private Context context;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the application context so it stays usable after the fragment leaves its
        // activity; getActivity() is non-null during onCreate.
        context = getActivity().getApplicationContext();
       
    }

    /**
     * Final so subclasses use the Bundle hook; inflater and container must be stored before the
     * hook, because setContentView(int) inflates with them.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return this.contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }
    
    /**
     * Hook for subclasses to call setContentView; doing nothing leaves the default view.
     */
    protected void onCreateView(Bundle savedInstanceState) {
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findViewById returns null until the next onCreateView sets a view again.
        contentView = null;
        container = null;
        inflater = null;
    }
    
    public Context getApplicationContext() {
        return context;
    }
    
    public void setContentView(final int layoutResID) {
        // attachToRoot is false, so the container only supplies layout params; the cast needs the
        // layout's root to be a ViewGroup.
        setContentView((ViewGroup) inflater.inflate(layoutResID, container, false));
    }
    
    public void setContentView(final View view) {
        this.contentView = view;
    }
    
    public View getContentView() {
        return this.contentView;
    }
    
    public View findViewById(final int id) {
        return this.contentView != null ? this.contentView.findViewById(id) : null;
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
        // 通过反射清空mChildFragmentManager
        try {
            // The field is private to the support Fragment, so it is looked up on Fragment.class;
            // if it is absent or inaccessible the checked exception is rethrown unchecked from
            // onDetach.
            final Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void showProgress(String msg)
    {
    	// Any visible dialog is closed first so two spinners never stack.
    	if(null != pg &&  pg.isShowing())
    		pg.dismiss(); 
		// Needs an attached activity; getActivity() is used unchecked.
		pg = CustomProgressDialog.createDialog(getActivity());
    	// Exceptions from setCancelable or show are printed and swallowed, so callers never see
    	// them.
    	try
    	{
        	pg.setCancelable(true); 
        	pg.show();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    public void dismissProgress()
    {
    	// cancel, unlike dismiss, also fires any cancel listener the dialog has.
    	if(null != pg && pg.isShowing())
    		pg.cancel();
	}
    public void logi(String TAG,String msg)
    {
    	LogUtil.i(TAG, msg);
    }
    
    /**
     * http返回提示框
     * @param errorMsg 服务器返回的errorMsg
     */
    public void httpErrorDialog(String errorMsg ){
    	try{
    		// The old prompt is closed before the builder is fetched again for the current
    		// activity and reconfigured.
    		if(niftyDialog != null && niftyDialog.isShowing())
    			niftyDialog.dismiss();
    		niftyDialog = NiftyDialogBuilder.getInstance(getActivity());
    		Effectstype effect = Effectstype.Shake;
    		niftyDialog
    		.withTitle(getResources().getString(R.string.prompt))
    		.withMessage(errorMsg)					
    		.isCancelableOnTouchOutside(true)
    		.withDuration(700)
    		.withEffect(effect)
    		.withButton1Text(getResources().getString(R.string.confirm))  
    		.setButton1Click(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				// Reads the static field at click time, so it closes whichever prompt is
    				// current then.
    				niftyDialog.dismiss();
    			}
    		}).show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * 令牌提示框
     */
    public void tokenErrorDialog(){
    	try{
    		if(niftyDialog != null && niftyDialog.isShowing())
    			niftyDialog.dismiss();
    		// Button 1 opens login; button 2 only closes the prompt and is given no text here.
    		niftyDialog = NiftyDialogBuilder.getInstance(getActivity());
    		Effectstype effect = Effectstype.Shake;
    		niftyDialog
    		.withTitle(getResources().getString(R.string.prompt))
    		.withMessage(getResources().getString(R.string.login_token_error))
    		.isCancelableOnTouchOutside(true)
    		.withDuration(700)
    		.withEffect(effect)
    		.withButton1Text(getResources().getString(R.string.confirm))
    		.setButton1Click(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intentLogin = new Intent(getActivity(),LoginAccountActivity.class);
    				// Goes through the startActivityForResult override below, so the slide-in
    				// transition plays too.
    				startActivityForResult(intentLogin, 5002);
    				niftyDialog.dismiss();
			}}
    		).setButton2Click(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	niftyDialog.dismiss();
    	    			}}
    	        )
    		.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * The caller's listener is attached to button 2 as given, so it must close the prompt itself
     * if needed.
     */
    public void noTokenDialog(View.OnClickListener onClickListener){
    	try{
    		if(niftyDialog != null && niftyDialog.isShowing())
    			niftyDialog.dismiss();
    		// Counts each time this prompt is shown; the cancel button records a second event.
    		MobclickAgent.onEvent(getActivity(), "209_anonymous_window");  	
    		
    		niftyDialog = NiftyDialogBuilder.getInstance(getActivity());
    		Effectstype effect = Effectstype.Shake;
    		niftyDialog
    		.withTitle(getResources().getString(R.string.prompt))
    		.withMessage(getResources().getString(R.string.no_login_token))
    		.isCancelableOnTouchOutside(true)
    		.withDuration(700)
    		.withEffect(effect)
    		.withButton1Text(getResources().getString(R.string.no_login_token_no))
    		.withButton2Text(getResources().getString(R.string.no_login_token_login))
    		.setButton2Click(onClickListener)
    		.setButton1Click(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	MobclickAgent.onEvent(getActivity(), "209_anonymous_cancel"); 
    	            	niftyDialog.dismiss();
    	    			}})
    		.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * Same as the no-argument version, but button 1 runs the caller's listener, which does not
     * close the prompt for it.
     */
    public void tokenErrorDialog(View.OnClickListener onClickListener){
    	try{
    		if(niftyDialog != null && niftyDialog.isShowing())
    			niftyDialog.dismiss();
    		niftyDialog = NiftyDialogBuilder.getInstance(getActivity());
    		Effectstype effect = Effectstype.Shake;
    		niftyDialog
    		.withTitle(getResources().getString(R.string.prompt))
    		.withMessage(getResources().getString(R.string.login_token_error))
    		.isCancelableOnTouchOutside(true)
    		.withDuration(700)
    		.withEffect(effect)
    		.withButton1Text(getResources().getString(R.string.confirm))
    		.setButton1Click(onClickListener)
    		.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	niftyDialog.dismiss();
    			}}     	    			
    	        )
    		.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * 用于关闭对话框
     */
    public void dissmissNiftyDialog(){
    	// Closes the shared prompt even if another instance opened it.
    	if(niftyDialog != null && niftyDialog.isShowing())
			niftyDialog.dismiss();
    }
    
    /**
	 * 从底部进入Activity时候的动画
	 * 
	 * @param activit
	 */
	public void slideInFromBottom(Activity activit) {
		// Must run right after the activity is started for the transition to apply to it.
		activit.overridePendingTransition(AnimUtil.goUpActivity1(),
				AnimUtil.goUpActivity2());
	}
	
	/**
	 * 从底部进入active的过渡屏幕动画
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// When the host activity is embedded in a parent activity, the transition is set on the
		// parent.
		if (getActivity().getParent() != null) {
			slideInFromBottom(getActivity().getParent());
		} else {
			slideInFromBottom(getActivity());
		}
	}
	
	/**
	 * 从顶部退出Activity时候的动画
	 * 
	 * @param activit
	 */
	public void slideInFromTop(Activity activit) {
		// Uses AnimUtil's finish-side pair instead of the start-side pair.
		activit.overridePendingTransition(AnimUtil.finishBottomActivity1(),
				AnimUtil.finishBottomActivity2());
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Same transition rule as startActivity.
		super.startActivityForResult(intent, requestCode);
			if (getActivity().getParent() != null) {
				slideInFromBottom(getActivity().getParent());
			} else {
				slideInFromBottom(getActivity());
			}
	}
	
}
