package com.minelio.testing;

import android.content.Context;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetCodeBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.bean.json.RegisterBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.BaseAction;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddUserImageListAction;
import com.minelio.http.action.GetCodeAction;
import com.minelio.http.action.GetSystemAction;
import com.minelio.http.action.GetUserImageDetailWithCommentBytimeAction;
import com.minelio.http.action.LoginAppAction;
import com.minelio.http.action.RegisterAction;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Steps several tests share: the app's own requests against the backend stand-in. */
public final class Requests {

	/** Sends the action as the screens do, idling the main looper; the reply (state 3), or null when it failed. */
	public static String send(BaseAction action) throws InterruptedException {
		final String[] reply = new String[1];
		final boolean[] done = new boolean[1];
		action.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				if (state == 3) {
					reply[0] = String.valueOf(object);
				}
				done[0] |= state == 3 || state == 4;
			}
		});
		action.sendJsonPost();
		for (int i = 0; i < 250 && !done[0]; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return reply[0];
	}

	/** The "result" of a reply. */
	public static Object result(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("generalResult").get("result");
	}

	/**
	 * Logs a seed phone in (password 123456) and keeps what the login and splash screens keep: the
	 * user id, the token and the system config.
	 */
	public static LoginConfig login(Context context, String phone) throws Exception {
		LoginAppBean bean = new LoginAppBean();
		bean.setPhone(phone);
		bean.setPassword(ComUtilities.MD5("123456"));
		bean.setAccountType("1");
		JSONObject user = (JSONObject) result(send(new LoginAppAction(bean, null)));
		LoginConfig config = ComUtilities.getLoginConfig(context);
		config.setUserId(user.getString("id"));
		config.setToken(user.getString("token"));
		config.setUserName(user.getString("nickname"));
		config.setInvitationCode(user.getString("invitationCode"));
		config.setPhone(phone);
		config.setAccountType(user.getInt("accountType"));
		config.setSystemConfigBean(result(send(new GetSystemAction(new BaseJsonBean(), null, null))).toString());
		ComUtilities.saveLoginConfig(config, context);
		return config;
	}

	/** Keeps the system config as the splash screen does, for a user who has not logged in. */
	public static void anonymous(Context context) throws Exception {
		LoginConfig config = ComUtilities.getLoginConfig(context);
		config.setSystemConfigBean(result(send(new GetSystemAction(new BaseJsonBean(), null, null))).toString());
		ComUtilities.saveLoginConfig(config, context);
	}

	/** Registers a new phone account (the stand-in's SMS code, password 123456) and logs it in as login() does. */
	public static LoginConfig register(Context context, String nickname) throws Exception {
		String phone = String.format("139%08d", nextPhone++ % 100000000L);
		GetCodeBean code = new GetCodeBean();
		code.setPhone(phone);
		code.setType("1");
		send(new GetCodeAction(code, null));
		RegisterBean bean = new RegisterBean();
		bean.setPhone(phone);
		bean.setRandCode(backend.BackendServer.lastCode(phone));
		bean.setNickname(nickname);
		bean.setPassword(ComUtilities.MD5("123456"));
		bean.setAccountType("1");
		send(new RegisterAction(bean, null));
		return login(context, phone);
	}

	/** Posts the seed pictures (names in stubs/backend/img) with the text, as the user; the new image's id. */
	public static String post(LoginConfig by, String comment, String... pictures) throws Exception {
		List<WebMultiUserImageBean> list = new ArrayList<WebMultiUserImageBean>();
		for (String name : pictures) {
			WebMultiUserImageBean picture = new WebMultiUserImageBean();
			picture.setImage(name);
			list.add(picture);
		}
		AddUserImageListBean bean = new AddUserImageListBean();
		bean.setWebMultiUserImage(list);
		bean.setComment(comment);
		return ((JSONObject) result(send(new AddUserImageListAction(bean, by.getUserId(), by.getToken())))).getString("id");
	}

	/** The image as the stand-in holds it for the viewer (praiseStatus, praiseCount, imageCommentListBytime, ...). */
	public static JSONObject detail(LoginConfig viewer, String imageId) throws Exception {
		GetUserImageDetailBean bean = new GetUserImageDetailBean();
		bean.setImageId(imageId);
		return (JSONObject) result(send(new GetUserImageDetailWithCommentBytimeAction(bean, viewer.getUserId(), viewer.getToken())));
	}

	private static long nextPhone = System.currentTimeMillis();
}
