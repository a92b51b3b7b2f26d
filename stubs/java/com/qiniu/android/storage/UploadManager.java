/*
 * Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UploadManager, written from the
 * app's callers. It sends the service's form upload (POST multipart/form-data with the fields
 * "token", "key" and "file") to the upload host over HttpURLConnection on a background thread,
 * and calls the completion handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/** Uploads a file or bytes under a key, with an upload token the app's server issued. */
public final class UploadManager {
	private static final String UPLOAD_URL = "http://upload.qiniu.example/";
	private static final int TIMEOUT = 30 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "qiniu-upload-" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Handler handler = new Handler(Looper.getMainLooper());

	public UploadManager() {
		super();
	}

	/**
	 * Uploads the file at filePath. The callers always pass null for options (the SDK's upload
	 * options), which are not used.
	 */
	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler completionHandler, Object options) {
		// The options argument is never read and the request sends only the token, key and file
		// fields, with a fixed application/octet-stream type. In the SDK, upload options can add
		// custom parameters, set a MIME type, report progress and cancel the upload.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data;
				try {
					data = readAll(new FileInputStream(new File(filePath)));
				} catch (IOException e) {
					deliver(key, new ResponseInfo(-1, "file: " + e.getMessage()), null,
							completionHandler);
					return;
				}
				upload(data, key, token, completionHandler);
			}
		});
	}

	/** Uploads the bytes. options as in put(String, ...). */
	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler completionHandler, Object options) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				upload(data, key, token, completionHandler);
			}
		});
	}

	/** Runs on a background thread. */
	private void upload(byte[] data, String key, String token,
			UpCompletionHandler completionHandler) {
		String boundary = "----qiniu" + Long.toHexString(System.nanoTime());
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeField(body, boundary, "token", token);
			writeField(body, boundary, "key", key);
			body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			body.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\n")
					.getBytes("UTF-8"));
			body.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			byte[] bytes = body.toByteArray();

			// The upload is posted once to the fixed UPLOAD_URL, and any failure goes straight to
			// the handler. The SDK chooses its upload host from its zone configuration and can
			// retry on another host.
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}

			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			JSONObject json = null;
			try {
				json = new JSONObject(text);
			} catch (JSONException e) {
				// not JSON: told below through the error
			}
			if (status == 200 && json != null) {
				deliver(key, new ResponseInfo(status, null), json, completionHandler);
			} else {
				String error;
				if (json != null && json.has("error")) {
					error = json.optString("error");
				} else if (text.length() > 0) {
					error = text;
				} else {
					error = String.valueOf(conn.getResponseMessage());
				}
				deliver(key, new ResponseInfo(status, error), null, completionHandler);
			}
		} catch (IOException e) {
			deliver(key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null,
					completionHandler);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void deliver(final String key, final ResponseInfo info, final JSONObject response,
			final UpCompletionHandler completionHandler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				completionHandler.complete(key, info, response);
			}
		});
	}

	private static void writeField(ByteArrayOutputStream body, String boundary, String name,
			String value) throws IOException {
		if (value == null) {
			return;
		}
		body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
		body.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		body.write(value.getBytes("UTF-8"));
		body.write("\r\n".getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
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
