/*
 * Base for request objects: a subclass sets the address and parameters in setupRequest, one send
 * method posts or gets it through the shared FinalHttp client, progress is relayed to an
 * HttpCallBack, and a non-empty response body goes to the subclass's paramParse. Four async
 * senders cover form POST, JSON POST, plain GET and GET with parameters; sendUpLoad instead posts
 * str_json over HttpURLConnection on the calling thread. setHttpCallBack must run before any send
 * because every callback path dereferences httpCallBack.
 */
package com.minelio.http;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * 所有请求类的基类，包括请求方式的设置
 */

@SuppressLint("NewApi")
public abstract class BaseAction {
	private String url;
	/**
	 * Created once per action and never cleared, so a second send on the same object re-runs
	 * setupRequest, which adds to the same params.
	 */
	private AjaxParams params=new AjaxParams();
	/**
	 * Only sendGet and sendParamsGet read it, sending it under the header name "set-cookie".
	 */
	private String setcookie;
	private HttpCallBack httpCallBack;
	private Object obj_model;
	/**
	 * Body text for sendUpLoad; the model constructor fills it with the Gson JSON of obj_model.
	 */
	private String str_json;
	private StringEntity str_ent_json;
	private String str_conType;
	/**
	 * Relative path joined to ActionConstant.URL in sendUpLoad; the async senders use url instead.
	 */
	private String str_action;
	/**
	 * userId and token are sent only as headers in sendJsonPost and stay null until
	 * setHeaderIDandToken is called.
	 */
	private String userId;
	private String token;
	
	
	
	public BaseAction() {
		super();
	}

	/**
	 * Serialises the model at construction, so later changes to obj_model reach the request only
	 * if setStr_ent_json is called again.
	 */
	public BaseAction(Object obj_model) {
		this.obj_model = obj_model;
		setStr_ent_json();
	}

	/**
	 * Receives the response text on success, before the callback hears SUCCESS, and only when that
	 * text is non-empty.
	 */
	public abstract void paramParse(String str);

	/**
	 * Each async sender calls this first, so url, params and headers set here are what gets sent;
	 * sendUpLoad does not call it.
	 */
	protected abstract void setupRequest();

	public void sendParamsPost() {
		setupRequest();
		LogUtil.i("111url：", url+"?"+params);
		
		FinalHttpFactory.getIntance().post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_START,
						null);
			}

	
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_ONLOAD,
						null);
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_FAIL,
						null);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtil.e("a", "success");
				// An empty body skips paramParse but SUCCESS is still reported with the response
				// object; the other senders behave the same.
				if (!t.toString().isEmpty()) {
					paramParse(t.toString());
				}
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_SUCCESS,
						t);
			}
		});
	}
	
	public void sendJsonPost() {
		setupRequest();
		
		LogUtil.i("url",url+"**"+str_json);
		FinalHttp http=FinalHttpFactory.getIntance();
		//加header请求
		http.addHeader(ActionConstant.PARAME_USERID, userId);
		http.addHeader(ActionConstant.PARAME_TOKEN, token);
		http.addHeader(ActionConstant.PARAME_OSVERSION, ComUtilities.getOsVersionName());
		// The app version is hard-coded both here and in the User-Agent built by FinalHttpFactory,
		// so the two must change together.
		http.addHeader(ActionConstant.PARAME_APPVERSION, "2.9.3");

		// Sends str_ent_json, built from obj_model, with str_conType as content type; str_json is
		// only logged on this path.
		http.post(url,str_ent_json,str_conType, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_START,
						null);
			}

	
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_ONLOAD,
						null);
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_FAIL,
						null);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtil.e("a", "success");
				if (!t.toString().isEmpty()) {
					paramParse(t.toString());
				}
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_SUCCESS,
						t);
			}
		});
	}
	
	protected void setURL(String str_url) {
		url = str_url;
	}

	protected void addParameter(String str_name, String str_Value) {
		params.put(str_name, str_Value);
	}

	protected void addFileParameter(String str_name, String filePathValue) {
		try {
			// A null or empty path adds nothing; a missing file throws FileNotFoundException,
			// which is printed and the parameter dropped.
			if(null!=filePathValue && !"".equals(filePathValue))
			params.put(str_name, new File(filePathValue));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void addGetURL(String str_param) {
		// Appends with "&", so url must already hold a query: "/a.json?x=1" plus "y=2" gives
		// "/a.json?x=1&y=2".
		url += ("&" + str_param);
	}

	protected void setHeader(String str_cookie) {
		setcookie = str_cookie;
	}
	
	protected void setHeaderIDandToken(String userId,String token) {
		this.userId=userId;
		this.token=token;
		
	}

	public void sendGet() {
		setupRequest();

		LogUtil.i("url：", url);


		LogUtil.i("url", url+"***"+setcookie);

		// The stored cookie goes out as a request header named set-cookie on the shared client.
		FinalHttpFactory.getIntance().addHeader("set-cookie", setcookie);
		FinalHttpFactory.getIntance().get(url,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_START,
								null);
					}

			
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_ONLOAD,
								null);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_FAIL,
								null);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						LogUtil.e("a", "success");
						if (!t.toString().isEmpty()) {
							paramParse(t.toString());
						}
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_SUCCESS,
								t);
					}
				});
	}

	public void sendParamsGet() {
		setupRequest();

		LogUtil.i("url", url+"***"+setcookie);

		LogUtil.i("url", url+"?"+params);

		FinalHttpFactory.getIntance().addHeader("set-cookie", setcookie);
		
		FinalHttpFactory.getIntance().get(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_START,
								null);
					}

				
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_ONLOAD,
								null);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_FAIL,
								null);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						LogUtil.e("a", "success");
						if (!t.toString().isEmpty()) {
							paramParse(t.toString());
						}
						httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_SUCCESS,
								t);
					}
				});
		
		
	}

	/**
	 * Blocks the calling thread until the reply is read and skips setupRequest, so str_action,
	 * str_conType and a non-null str_json must be set first.
	 */
	public void sendUpLoad() {
		URLConnection conn = null;
		URL url = null;
		OutputStream out = null;
		DataInputStream dis = null;
		try {
			url = new URL(ActionConstant.URL + str_action);
			conn = url.openConnection();

			HttpURLConnection urlConnection = (HttpURLConnection) conn;

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			// setFollowRedirects is a static setting, so it applies to every HttpURLConnection
			// created later in the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			urlConnection.setRequestProperty("Connection", "keep-alive");
			urlConnection.setRequestProperty("Content-type", str_conType);

			urlConnection.connect();
			out = urlConnection.getOutputStream();
			out.write(this.str_json.getBytes("UTF-8"));
			out.flush();
			// getInputStream throws IOException for statuses of 400 and above, so those reach the
			// catch block; only other non-200 codes reach the check below.
			dis = new DataInputStream(urlConnection.getInputStream());
			if (urlConnection.getResponseCode() != 200) {

				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_UPLOAD_FAIL,
						null);
			} else {
				// 读取服务器返回的 JSON 并交给子类解析
				java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
				// Reads in chunks of up to 1024 bytes until end of stream; a 2500-byte body might
				// arrive as 1024, 1024 and 452.
				byte[] buf = new byte[1024];
				int n;
				while ((n = dis.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				String str_json = bos.toString("UTF-8");

				// A 200 reply with a body goes only to paramParse; no state is passed to
				// httpCallBack on this path.
				if (!str_json.isEmpty()) {
					paramParse(str_json);
				}
			}

		} catch (IOException e) {
			httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_UPLOAD_FAIL,
					null);
		} finally {
			// Close failures also report UPLOAD_FAIL, so one upload can notify the callback twice:
			// once from the catch and once here.
			try {
				if (out != null) {
					out.close();
				}
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
				httpCallBack.httpStateListener(ActionConstant.HTTP_STATE_UPLOAD_FAIL,
						null);
			}
		}
	}

	public void setStr_conType(String str_conType) {
		this.str_conType = str_conType;
	}

	public void setStr_action(String str_action) {

		this.str_action = str_action;
	}

	public void setStr_json(String str_json) {
		this.str_json = str_json;
	}

	public void setHttpCallBack(HttpCallBack httpcallback) {
		this.httpCallBack = httpcallback;
	}

	/**
	 * Overwrites any text given to setStr_json with the model's JSON and wraps it as a UTF-8
	 * entity for sendJsonPost.
	 */
	public void setStr_ent_json(){
		Gson gson=new Gson();
		str_json=gson.toJson(obj_model);
		try {
			str_ent_json=new StringEntity(str_json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
}
