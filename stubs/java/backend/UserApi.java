/*
 * Stands in for the app's server (which can't be had): the config, account, score, IM, relationship and
 * notice paths of the backend stand-in. Each returns the envelope's result, or null for a path it lacks.
 */
package backend;

import static backend.BackendServer.refuse;
import static backend.Store.m;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;
import backend.Store.Baby;
import backend.Store.Follow;
import backend.Store.Post;
import backend.Store.User;

class UserApi {
	private final Store s;
	private final SecureRandom random = new SecureRandom();

	UserApi(Store s) {
		this.s = s;
	}

	Object call(String path, Req r) {
		switch (path) {
		case "/config/config/getSystem.json": return system(r);
		case "/config/config/getStartImage.json": return s.startImage;
		case "/config/config/addLocationLog.json": return addLocationLog(r);
		case "/config/config/getQiniuToken.json": return qiniuToken(r);
		case "/config/config/recordUserApp.json": s.userApps.put(r.me().id, r.a("apps")); return "";
		case "/user/user/getCode.json": return getCode(r);
		case "/user/user/register.json": return register(r);
		case "/user/user/loginApp.json": return login(r);
		case "/user/user/forgetUserPassword.json": return forgetPassword(r);
		case "/user/user/changePasswd.json": return changePassword(r);
		case "/user/user/getInfo.json": return s.userInfo(r.me(), r.me());
		case "/user/user/getOtherUserInfo.json": return s.userInfo(other(r.s("otherId")), r.user());
		case "/user/user/updateUserInfo.json": return updateUserInfo(r);
		case "/user/user/updateAvatar.json": return updateAvatar(r);
		case "/user/user/getUserMessageCount.json": return messageCount(r);
		case "/score/score/loginScore.json": return s.award(r.me(), "login", "login:" + LocalDate.now(), "每日登录");
		case "/score/score/changeScore.json": return changeScore(r);
		case "/im/im/getToken.json": return imToken(r);
		case "/im/im/checkPublishMessage.json": return checkPublishMessage(r);
		case "/im/im/doReport.json": return doReport(r);
		case "/message/message/getMessageList.json": return notices(r);
		case "/relationship/relationship/addRelationship.json": return addRelationship(r);
		case "/relationship/relationship/addRelationshipList.json": return addRelationshipList(r);
		case "/relationship/relationship/getRelationshipPageList.json": return relationshipPage(r);
		case "/relationship/relationship/getRelationshipMessageList.json": return newFans(r);
		case "/relationship/relationship/getPraiseUserRelationship.json": return praisers(r);
		case "/relationship/relationship/getRecommendRelationship.json": return recommend(r);
		case "/relationship/relationship/getRecommendRelationshipFirstUse.json": return recommendFirstUse(r);
		default: return null;
		}
	}

	// ---- config ----

	/** The config, its enumValue telling this app version of an update: 1 none, 2 optional, 3 forced (below leastVersion). */
	private Object system(Req r) {
		JsonObject out = s.system.deepCopy();
		String version = r.s("appVersion");
		boolean current = version.isEmpty() || !older(version, Store.str(out, "latestVersion"));
		out.addProperty("enumValue", current ? "1" : older(version, Store.str(out, "leastVersion")) ? "3" : "2");
		return out;
	}

	/** Whether dotted version a is older than b ("2.9" before "2.10"). */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Store.parse(x[i], 0) : 0, q = i < y.length ? Store.parse(y[i], 0) : 0;
			if (p != q) return p < q;
		}
		return false;
	}

	private Object addLocationLog(Req r) {
		User u = r.me();
		s.locations.add(m("userId", u.id, "latitude", r.s("latitude"), "longitude", r.s("longitude"),
				"detailLocation", r.s("detailLocation"), "time", System.currentTimeMillis()));
		return "";
	}

	private Object qiniuToken(Req r) {
		String token = Store.token();
		s.uploadTokens.put(token, r.me().id);
		return token;
	}

	// ---- accounts ----

	private Object getCode(Req r) {
		String phone = r.s("phone"), type = r.s("type");
		if (!phone.matches("1\\d{10}")) throw refuse("请输入正确的手机号");
		if (!"1".equals(type) && !"2".equals(type)) throw refuse("验证码类型错误");
		if ("1".equals(type) && s.byPhone(phone) != null) throw refuse("该手机号已注册");
		if ("2".equals(type) && s.byPhone(phone) == null) throw refuse("该手机号尚未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		s.codes.put(phone + "/" + type, code);
		BackendServer.smsCode(phone, type, code);
		return "";
	}

	private void checkCode(String phone, String type, String code) {
		if (code.isEmpty() || !code.equals(s.codes.get(phone + "/" + type))) throw refuse("验证码错误");
		s.codes.remove(phone + "/" + type);
	}

	private Object register(Req r) {
		String phone = r.s("phone"), nickname = r.s("nickname").trim(), password = r.s("password");
		if (s.byPhone(phone) != null) throw refuse("该手机号已注册");
		checkCode(phone, "1", r.s("randCode"));
		if (nickname.isEmpty() || password.isEmpty()) throw refuse("请填写昵称和密码");
		User u = newUser("1", nickname, "");
		u.phone = phone;
		u.password = password.toLowerCase();
		return session(u);
	}

	private Object login(Req r) {
		String type = r.s("accountType").isEmpty() ? "1" : r.s("accountType");
		User u;
		if ("1".equals(type)) {
			u = s.byPhone(r.s("phone"));
			if (u == null) throw refuse("该手机号尚未注册");
			if (!u.password.equalsIgnoreCase(r.s("password"))) throw refuse("密码错误");
		} else {
			if (r.s("accountId").isEmpty()) throw refuse("第三方账号信息缺失");
			u = s.byAccount(type, r.s("accountId"));
			if (u == null) {
				u = newUser(type, r.s("nickname").isEmpty() ? "妈咪" + s.nextId : r.s("nickname"), r.s("advatar"));
				u.accountId = r.s("accountId");
			}
		}
		return session(u);
	}

	private User newUser(String accountType, String nickname, String advatar) {
		User u = new User();
		u.id = s.newId();
		u.accountType = accountType;
		u.nickname = nickname;
		u.advatar = advatar;
		u.time = System.currentTimeMillis();
		s.users.add(u);
		return u;
	}

	/** Issues a new token; the reply login and register share. */
	private Map<String, Object> session(User u) {
		u.token = Store.token();
		boolean followsNobody = true;
		for (Follow f : s.follows) if (f.from.equals(u.id)) followsNobody = false;
		return m("id", u.id, "token", u.token, "nickname", u.nickname, "phone", u.phone == null ? "" : u.phone,
				"advatar", u.advatar, "advatarUrl", Store.avatarUrl(u), "accountType", Integer.parseInt(u.accountType),
				"motherDays", Store.motherDays(u), "invitationCode", "YQ" + u.id, "showRecomendUser", followsNobody,
				"webImageActivityInfo", m("isShow", false, "callBackUrl", ""));
	}

	private Object forgetPassword(Req r) {
		String phone = r.s("phone");
		User u = s.byPhone(phone);
		if (u == null) throw refuse("该手机号尚未注册");
		checkCode(phone, "2", r.s("randCode"));
		if (r.s("password").isEmpty()) throw refuse("请输入新密码");
		u.password = r.s("password").toLowerCase();
		return "";
	}

	private Object changePassword(Req r) {
		User u = r.me();
		if (!"1".equals(u.accountType)) throw refuse("三方账户无法修改密码");
		if (!u.password.equalsIgnoreCase(r.s("oldPassWD"))) throw refuse("原密码错误");
		if (r.s("newPassWD").isEmpty()) throw refuse("请输入新密码");
		u.password = r.s("newPassWD").toLowerCase();
		return "";
	}

	private User other(String id) {
		User u = s.user(id);
		if (u == null) throw refuse("用户不存在");
		return u;
	}

	private Object updateUserInfo(Req r) {
		User u = r.me();
		if (r.body.has("nickname") && r.s("nickname").trim().isEmpty()) throw refuse("昵称不能为空");
		if (r.body.has("nickname")) u.nickname = r.s("nickname").trim();
		if (r.body.has("brief")) u.brief = r.s("brief");
		if (r.body.has("province")) u.province = r.s("province");
		if (r.body.has("city")) u.city = r.s("city");
		if (r.body.has("advatar")) u.advatar = r.s("advatar");
		if (r.body.has("expectedBornLongVal")) {
			u.expectedBirthDate = r.s("expectedBornLongVal");
			u.babies.clear();
		}
		if (r.body.has("babies")) {
			u.babies.clear();
			for (JsonElement e : r.a("babies")) {
				JsonObject o = e.getAsJsonObject();
				Baby b = new Baby();
				b.id = s.newId();
				b.userLoginId = u.id;
				b.badySex = (int) Store.parse(Store.str(o, "badySex"), 1);
				b.babyBirthday = b.babyBirthdayLongVal = Store.str(o, "babyBirthdayLongVal");
				b.createTime = String.valueOf(System.currentTimeMillis());
				u.babies.add(b);
			}
		}
		return Store.avatarUrl(u);
	}

	private Object updateAvatar(Req r) {
		User u = r.me();
		if (r.s("qiniuUrl").isEmpty()) throw refuse("头像上传失败");
		u.advatar = r.s("qiniuUrl");
		return Store.avatarUrl(u);
	}

	/** Unread praises, comments, new fans and notices; isUpdate marks them read. */
	private Object messageCount(Req r) {
		User u = r.me();
		int count = s.unread(u);
		if ("true".equals(r.s("isUpdate"))) u.readTime = System.currentTimeMillis();
		return m("count", count);
	}

	private Object changeScore(Req r) {
		User u = r.me();
		if (!s.scoreRules.has(r.s("code"))) throw refuse("未知的积分类型");
		return s.award(u, r.s("code"), r.s("code") + ":" + r.s("targetId"), "感谢您的评价");
	}

	// ---- IM ----

	/** The user id, then ':' and a random part: the RongCloud stand-in connects as the id before the ':'. */
	private Object imToken(Req r) {
		User u = r.me();
		if (u.imToken.isEmpty()) u.imToken = u.id + ":" + Store.token();
		return m("token", u.imToken);
	}

	/** "true" when the sender may type: to the service account, between mutual followers, or in reply. */
	private Object checkPublishMessage(Req r) {
		User u = r.me(), to = other(r.s("toUserId"));
		for (Object o : s.reports) {
			Map<?, ?> report = (Map<?, ?>) o;
			if (to.id.equals(report.get("from")) && u.id.equals(report.get("to"))) return "false";
		}
		boolean open = to.id.equals(Store.str(s.system, "mamiId")) || s.attentioType(u, to) == 3
				|| to.id.equals(r.s("fromUserId"));
		return String.valueOf(open);
	}

	private Object doReport(Req r) {
		User u = r.me(), to = other(r.s("toUserId"));
		if (!"1".equals(r.s("type")) && !"2".equals(r.s("type"))) throw refuse("请选择举报类型");
		s.reports.add(m("from", u.id, "to", to.id, "type", r.s("type"), "time", System.currentTimeMillis()));
		return "";
	}

	private Object notices(Req r) {
		r.user();
		return Store.slice(new ArrayList<Object>(s.notices), r);
	}

	// ---- relationships ----

	private Object addRelationship(Req r) {
		User u = r.me(), to = other(r.s("relationUserId"));
		if (to == u) throw refuse("不能关注自己");
		if (!follow(u, to)) {
			for (int i = 0; i < s.follows.size(); i++) {
				if (s.follows.get(i).from.equals(u.id) && s.follows.get(i).to.equals(to.id)) s.follows.remove(i--);
			}
		}
		return s.attentioType(u, to);
	}

	/** Follows, unless already following or following oneself; true when a follow was added. */
	private boolean follow(User u, User to) {
		if (to == u || s.follows(u.id, to.id)) return false;
		Follow f = new Follow();
		f.from = u.id;
		f.to = to.id;
		f.time = System.currentTimeMillis();
		s.follows.add(f);
		return true;
	}

	private Object addRelationshipList(Req r) {
		User u = r.me();
		for (JsonElement e : r.a("relationshipList")) follow(u, other(Store.str(e.getAsJsonObject(), "relationUserId")));
		return "";
	}

	/** type 1: whom userGetId follows; type 2: her fans. Newest first. */
	private Object relationshipPage(Req r) {
		User viewer = r.user();
		String id = r.s("userGetId").isEmpty() && viewer != null ? viewer.id : r.s("userGetId");
		other(id);
		boolean fans = "2".equals(r.s("type"));
		List<Object> rows = new ArrayList<>();
		for (int i = s.follows.size() - 1; i >= 0; i--) {
			Follow f = s.follows.get(i);
			if ((fans ? f.to : f.from).equals(id)) rows.add(s.relRow(f.from, f.to, s.user(fans ? f.from : f.to), viewer));
		}
		return Store.page(rows, r);
	}

	private Object newFans(Req r) {
		User u = r.me();
		List<Object> rows = new ArrayList<>();
		for (int i = s.follows.size() - 1; i >= 0; i--) {
			Follow f = s.follows.get(i);
			if (f.to.equals(u.id)) rows.add(s.relRow(f.from, f.to, s.user(f.from), u));
		}
		return Store.page(rows, r);
	}

	private Object praisers(Req r) {
		User viewer = r.user();
		Post p = s.post(r.s("imageId"));
		if (p == null) throw refuse("图片不存在");
		List<Object> rows = new ArrayList<>();
		for (int i = p.praises.size() - 1; i >= 0; i--) rows.add(userRow(s.user(p.praises.get(i).userId), viewer));
		return Store.page(rows, r);
	}

	private Map<String, Object> userRow(User other, User viewer) {
		return s.relRow(viewer == null ? "" : viewer.id, other.id, other, viewer);
	}

	/** Users the viewer does not follow yet, those with most images first. */
	private List<User> suggestions(User viewer) {
		List<User> out = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		for (User u : s.users) {
			if (u == viewer || (viewer != null && s.follows(viewer.id, u.id)) || u.id.equals(Store.str(s.system, "mamiId"))) continue;
			int n = 0;
			for (Post p : s.images) if (p.userId.equals(u.id)) n++;
			int at = 0;
			while (at < counts.size() && counts.get(at) >= n) at++;
			out.add(at, u);
			counts.add(at, n);
		}
		return out;
	}

	/** A nickname search, or without a nickname the suggested users. */
	private Object recommend(Req r) {
		User viewer = r.user();
		String nickname = r.s("nickname").trim();
		List<Object> rows = new ArrayList<>();
		if (nickname.isEmpty()) {
			for (User u : suggestions(viewer)) rows.add(userRow(u, viewer));
		} else {
			for (User u : s.users) if (u != viewer && u.nickname.contains(nickname)) rows.add(userRow(u, viewer));
		}
		return Store.page(rows, r);
	}

	private Object recommendFirstUse(Req r) {
		User viewer = r.me();
		List<Object> out = new ArrayList<>();
		for (User u : suggestions(viewer)) {
			List<String> keys = new ArrayList<>();
			for (Post p : s.images) if (p.userId.equals(u.id) && keys.size() < 3) keys.add(Store.str(p.pictures.get(0), "image"));
			out.add(m("relationUserId", u.id, "nickname", u.nickname, "motherDays", Store.motherDays(u),
					"advatarUrl", Store.avatarUrl(u), "imageList", keys));
			if (out.size() == 10) break;
		}
		return out;
	}
}
