/*
 * Component whose showComponent only returns itself and whose initComponent does nothing, so it
 * only holds the Activity context.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;

/**
 * 辅助组件
 */
public class TuSdkHelperComponent extends TuSdkComponent{
	/**
	 * 构建组件
	 * 
	 * @param context Activity上下文
	 */
	public TuSdkHelperComponent(Activity context) {
		super(context);
	}
	
	/**
	 * 显示组件
	 */
	@Override
	public TuSdkHelperComponent showComponent()
	{
		return this;
	}

	@Override
	protected void initComponent() {
		
	}
}
