/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxParams (afinal is not served by Maven Central).
 * Only the members the app calls, plus the body builders FinalHttp uses.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values and files. Without files they make a query string or an
 * application/x-www-form-urlencoded body; with a file, a multipart/form-data body.
 */
public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final String boundary = "----AjaxParams" + Long.toHexString(System.nanoTime());

	public AjaxParams() {
		super();
	}

	/** A null key or value is not kept. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** The file is read when the request is sent; a missing file is refused here. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	/** The text values as a query string ("a=1&b=2"), encoded in the given charset. */
	public String getParamString(String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
					.append(URLEncoder.encode(entry.getValue(), charset));
		}
		return sb.toString();
	}

	/** The Content-Type of the body that getBody(charset) makes. */
	public String getContentType(String charset) {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + charset;
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	/** The POST body: url-encoded text values, or a multipart body when a file was put. */
	public byte[] getBody(String charset) throws IOException {
		if (fileParams.isEmpty()) {
			return getParamString(charset).getBytes(charset);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\n").getBytes(charset));
			out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n")
					.getBytes(charset));
			out.write(("Content-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
			out.write(entry.getValue().getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			File file = entry.getValue();
			out.write(("--" + boundary + "\r\n").getBytes(charset));
			out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\n").getBytes(charset));
			out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(charset));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		return out.toByteArray();
	}

	/** The text values as a query string, for log lines. */
	@Override
	public String toString() {
		try {
			return getParamString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
