/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.QZoneShareContent), which Maven Central does
 * not serve. A plain stand-in: a share to QZone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
