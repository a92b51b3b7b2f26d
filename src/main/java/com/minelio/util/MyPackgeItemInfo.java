/*
 * Subclass of PackageInfo whose loadLabel and loadIcon ignore the given PackageManager, returning
 * a fixed label and a null icon.
 */
package com.minelio.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 模拟系统PackageInfo的实体类
 */
@SuppressWarnings("deprecation")
public class MyPackgeItemInfo extends PackageInfo{
	
	public CharSequence loadLabel(PackageManager pm){
		return "广东";
	}
	
	public Drawable loadIcon(PackageManager pm){
		// Callers must handle the null icon.
		return null;
	}

}
