/*
 * Wraps Log and Toast behind one private constant, isPrint. It is false, so every method here
 * returns without logging, printing a stack trace or showing a toast.
 */
package com.minelio.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {
	public static final boolean test= false;
	private static final boolean isPrint = false;
	
	public static void i(String tag,String text){
		if(isPrint){
			Log.i(tag, text);
		}
	}
	
	public static void d(String tag,String text){
		if(isPrint){
			Log.d(tag, text);
		}
	}
	
	public static void e(String tag,String text){
		if(isPrint){
			Log.e(tag, text);
		}
	}
	public static void e(Exception e){
		if(isPrint){
			e.printStackTrace();
		}
	}
	
	public static void w(String tag,String text){
		if(isPrint){
			Log.w(tag, text);
		}
	}
	
	public static void showToast(Context context,String text){
		if(isPrint){
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
