/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp (afinal is not served by Maven Central).
 * Only the members the app calls. Requests go over java.net.HttpURLConnection on a small pool of
 * background threads; the callbacks run on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sends GET and POST requests in the background. Headers added with addHeader() stay on this
 * instance and go with every later request; a header whose value is null is not sent.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "afinal-http-" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
	private int timeout = 10 * 1000;
	private String charset = "utf-8";
	private String userAgent;

	public FinalHttp() {
		super();
	}

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Kept for the callers and ignored: each request is sent once, without retries. */
	public void configRequestExecutionRetryCount(int count) {
	}

	/** Charset of the parameters sent and of the answer's body. */
	public void configCharset(String charset) {
		this.charset = charset;
	}

	public void configUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Kept for the callers and ignored: HttpURLConnection uses the platform's default socket
	 * factory for https, which is the default factory the callers pass.
	 */
	public void configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
	}

	/** Replaces an earlier value of the same header. A null value means it is not sent. */
	public void addHeader(String header, String value) {
		clientHeaderMap.put(header, value);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	/** The params' text values are added to the url as a query string. */
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(new Request<T>("GET", url, params, null, null, callBack));
	}

	/** Sends the params as a url-encoded body, or as multipart/form-data when they hold a file. */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(new Request<T>("POST", url, params, null, null, callBack));
	}

	/** Sends the entity's bytes with the given content type (the entity's own when null). */
	public <T> void post(String url, HttpEntity entity, String contentType,
			AjaxCallBack<T> callBack) {
		send(new Request<T>("POST", url, null, entity, contentType, callBack));
	}

	private <T> void send(final Request<T> request) {
		request.handler.post(new Runnable() {
			@Override
			public void run() {
				request.callBack.onStart();
			}
		});
		EXECUTOR.execute(request);
	}

	/** One request; the fields are fixed when it is made, so later addHeader calls don't reach it. */
	private class Request<T> implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Map<String, String> headers = new LinkedHashMap<String, String>(clientHeaderMap);
		private final String charset = FinalHttp.this.charset;
		private final String userAgent = FinalHttp.this.userAgent;
		private final int timeout = FinalHttp.this.timeout;
		private final String method;
		private final String url;
		private final AjaxParams params;
		private final HttpEntity entity;
		private final String contentType;
		private final AjaxCallBack<T> callBack;

		Request(String method, String url, AjaxParams params, HttpEntity entity,
				String contentType, AjaxCallBack<T> callBack) {
			this.method = method;
			this.url = url;
			this.params = params;
			this.entity = entity;
			this.contentType = contentType;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				String fullUrl = url;
				byte[] body = null;
				String bodyType = null;
				if ("GET".equals(method)) {
					String query = params == null ? "" : params.getParamString(charset);
					if (query.length() > 0) {
						fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
					}
				} else if (entity != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					entity.writeTo(out);
					body = out.toByteArray();
					bodyType = contentType;
					if (bodyType == null) {
						Header header = entity.getContentType();
						bodyType = header == null ? null : header.getValue();
					}
				} else if (params != null) {
					body = params.getBody(charset);
					bodyType = params.getContentType(charset);
				} else {
					body = new byte[0];
				}

				conn = (HttpURLConnection) new URL(fullUrl).openConnection();
				conn.setRequestMethod(method);
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setUseCaches(false);
				if (userAgent != null) {
					conn.setRequestProperty("User-Agent", userAgent);
				}
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				if (body != null) {
					conn.setDoOutput(true);
					if (bodyType != null) {
						conn.setRequestProperty("Content-Type", bodyType);
					}
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream os = conn.getOutputStream();
					try {
						os.write(body);
					} finally {
						os.close();
					}
				}

				final int status = conn.getResponseCode();
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				byte[] answer = readAll(in);
				final String text = new String(answer, charset);
				if (status >= 200 && status < 300) {
					final long length = answer.length;
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onLoading(length, length);
							callBack.onSuccess((T) text);
						}
					});
				} else {
					final String message = text.length() > 0 ? text : conn.getResponseMessage();
					final IOException error = new IOException("HTTP " + status + " "
							+ conn.getResponseMessage());
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, status, message);
						}
					});
				}
			} catch (final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
