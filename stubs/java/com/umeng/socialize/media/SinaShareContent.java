/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.SinaShareContent), which Maven Central does
 * not serve. A plain stand-in: a share to Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
