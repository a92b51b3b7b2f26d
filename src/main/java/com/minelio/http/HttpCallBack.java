package com.minelio.http;

public interface  HttpCallBack {
	/**
	 * 请求事件回调接口
	 * @param state 请求状态，取值为 ActionConstant.HTTP_STATE_*
	 * @param data 数据，请求成功时为返回结果，否则为 null
	 */
	public void httpStateListener(int state, Object data);
}
