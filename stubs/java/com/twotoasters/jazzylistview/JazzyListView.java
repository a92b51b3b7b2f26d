/*
 * Stand-in for JazzyListView (com.twotoasters.jazzylistview.JazzyListView), which Maven Central
 * does not serve: a plain ListView under the library's name.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.widget.ListView;

public class JazzyListView extends ListView {

	public JazzyListView(Context context) {
		super(context);
	}
}
