/*
 * Lazily builds and caches two FinalHttp clients, each with a 10000 timeout, 10 retries and the
 * default SSL socket factory; the first uses UTF-8 and a custom User-Agent, the second GB2312 and
 * none. Both getters are static synchronized, so concurrent first calls still create only one
 * client each.
 */
package com.minelio.http;

import com.minelio.util.ComUtilities;

import net.tsz.afinal.FinalHttp;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** 
 * 网络请求帮助类,单例，线程安全
 */  
public class FinalHttpFactory {  
	private static FinalHttp intance=null;
	private static FinalHttp intance1=null;

	public static synchronized FinalHttp getIntance(){
		if (intance!=null) {
			return intance;
		}
		
		intance=new FinalHttp();
		intance.configTimeout(10000);
		intance.configRequestExecutionRetryCount(10);
		intance.configCharset("UTF-8");
		intance.configUserAgent("MaMi/Android2.9.3 ("+ComUtilities.getOsVersionName()+")");
		intance.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		
		return intance;
	}

	public static synchronized FinalHttp getIntance1(){
		if (intance1!=null) {
			return intance1;
		}
		
		intance1=new FinalHttp();
		intance1.configTimeout(10000);
		intance1.configRequestExecutionRetryCount(10);
		intance1.configCharset("GB2312");
		
		intance1.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		
		return intance1;
	}
	
  
}
