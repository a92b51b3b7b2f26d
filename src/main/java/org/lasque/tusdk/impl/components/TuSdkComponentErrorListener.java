package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * 组件错误监听器
 */
public interface TuSdkComponentErrorListener {
	/**
	 * 组件错误监听
	 * 
	 * @param component
	 * @param result
	 * @param error
	 */
	public void onComponentError(TuFragment component,
			TuSdkResult result, Error error);
}
