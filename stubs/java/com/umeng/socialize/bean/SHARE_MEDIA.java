/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA), which Maven Central
 * does not serve. A plain stand-in.
 */
package com.umeng.socialize.bean;

/**
 * The platforms the app shares to and signs in with.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
