/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.media.WeiXinShareContent), which Maven Central
 * does not serve. A plain stand-in: a share to a WeChat chat.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
