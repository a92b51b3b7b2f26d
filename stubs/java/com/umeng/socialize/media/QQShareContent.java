/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.QQShareContent), which Maven Central does
 * not serve. A plain stand-in: a share to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
