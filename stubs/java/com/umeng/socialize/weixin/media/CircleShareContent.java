/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.media.CircleShareContent), which Maven Central
 * does not serve. A plain stand-in: a share to WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
