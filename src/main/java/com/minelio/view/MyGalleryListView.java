/*
 * JazzyListView subclass that adds only a context-only constructor.
 */
package com.minelio.view;

import android.content.Context;

import com.twotoasters.jazzylistview.JazzyListView;

public class MyGalleryListView extends   JazzyListView{
	 
	 public MyGalleryListView(Context context) {
	        super(context);
	    }
	 
}
