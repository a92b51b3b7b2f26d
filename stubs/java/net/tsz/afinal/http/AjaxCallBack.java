/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not served by Maven Central).
 * Only the members the app calls. FinalHttp calls every method on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Receives the outcome of one FinalHttp request. Every method does nothing here, so a subclass
 * overrides what it needs and may call super.
 */
public abstract class AjaxCallBack<T> {

	public AjaxCallBack() {
		super();
	}

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called when the answer's body has been read: count is its length, current the bytes read. */
	public void onLoading(long count, long current) {
	}

	/**
	 * Called when no answer came (errorNo 0) or the answer's status was not 2xx (errorNo is the
	 * status).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/** Called with the body of a 2xx answer, as a String. */
	public void onSuccess(T t) {
	}
}
