/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.sso.SinaSsoHandler), which Maven Central
 * does not serve. A plain stand-in.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
