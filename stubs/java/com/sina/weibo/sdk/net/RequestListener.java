/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.RequestListener), which Maven Central
 * does not serve. A plain stand-in.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Told the reply of a Weibo API request: its JSON text, or the failure.
 */
public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
