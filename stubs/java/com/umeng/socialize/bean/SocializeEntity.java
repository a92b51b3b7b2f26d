/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeEntity), which Maven Central
 * does not serve. A plain stand-in: the share listener receives one and the app reads nothing
 * from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
