/*
 * Stands in for the app's server (which can't be had): the in-memory store of the backend stand-in,
 * filled from stubs/backend/seed.json, and the views that turn its records into the reply shapes the
 * app's beans parse.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
	static final String IMG = "http://img.photoshare.example/";
	static final long MINUTE = 60000L, DAY = 86400000L;

	// Seeded (seed.json); lists are kept newest first, except comments and follows (oldest first).
	JsonObject system, startImage, scoreRules, shareTemplates;
	List<User> users;
	List<Post> images;
	List<Comment> comments;
	List<Follow> follows;
	List<JsonObject> tags, activities, categories, texts, news, brandTypes, pasterTypes, pips, notices, adverts, topics;

	// Runtime only.
	transient Map<String, String> codes, uploadTokens;
	transient Map<String, byte[]> files;
	transient Map<String, Object> userApps;
	transient List<Object> reports, feedback, locations;
	transient int nextId;

	static class User {
		String id, phone, password = "", nickname = "", advatar = "", brief = "", province = "", city = "",
				expectedBirthDate = "", expertTypeImage = "", expertTypeName = "", accountType = "1", accountId = "", token = "", imToken = "";
		int score, ago;
		long time, readTime;
		List<Baby> babies = new ArrayList<>();
		Set<String> awards = new HashSet<>();
	}

	static class Baby {
		String id = "", userLoginId = "", adminId = "", babyBirthday = "", babyBirthdayLongVal = "", createTime = "";
		int badySex, ago;
	}

	static class Post {
		String id, userId, comment = "", activityId = "", detailLocation = "", latitude = "", longitude = "", motherDays = "";
		int ago, browseCount, shareCount;
		/** How a feed row opens: 1 its detail, 2 the web page at url, 3 the event sourceId (seeded rows only). */
		int detailVisitType = 1;
		String url = "", sourceId = "";
		long time;
		List<JsonObject> pictures = new ArrayList<>();
		List<String> tagIds = new ArrayList<>();
		List<Praise> praises = new ArrayList<>();
	}

	static class Praise {
		String userId;
		int ago;
		long time;
	}

	static class Comment {
		String id, imageId, userId, content = "", commentImage = "", replyUserId = "", replyCommentId = "";
		int mediaType = 1, type = 1, ago;
		long time;
	}

	static class Follow {
		String from, to;
		int ago;
		long time;
	}

	static Store load(Path dir) throws IOException {
		Store s;
		try (Reader in = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(in, Store.class);
		}
		long now = System.currentTimeMillis();
		for (User u : s.users) {
			u.time = now - u.ago * MINUTE;
			u.password = md5(u.password);
			for (Baby b : u.babies) {
				b.babyBirthday = b.babyBirthdayLongVal = String.valueOf(now - b.ago * MINUTE);
				b.userLoginId = u.id;
			}
		}
		for (Post p : s.images) {
			p.time = now - p.ago * MINUTE;
			for (Praise pr : p.praises) pr.time = now - pr.ago * MINUTE;
			for (JsonObject pic : p.pictures) s.normalise(pic);
		}
		for (Comment c : s.comments) c.time = now - c.ago * MINUTE;
		for (Follow f : s.follows) f.time = now - f.ago * MINUTE;
		for (List<JsonObject> list : new List[] {s.activities, s.news, s.notices}) {
			for (JsonObject o : list) fixTimes(o, now);
		}
		for (JsonObject o : s.notices) o.add("pushTime", o.get("createTime"));
		s.codes = new HashMap<>();
		s.uploadTokens = new HashMap<>();
		s.files = new HashMap<>();
		s.userApps = new HashMap<>();
		s.reports = new ArrayList<>();
		s.feedback = new ArrayList<>();
		s.locations = new ArrayList<>();
		s.nextId = 1000;
		return s;
	}

	/** Seed times are given as minutes ago ("ago", "startAgo", "endAgo"; negative is in the future). */
	private static void fixTimes(JsonObject o, long now) {
		String[][] keys = {{"ago", "createTime"}, {"startAgo", "startTime"}, {"endAgo", "endTime"}};
		for (String[] k : keys) {
			if (o.has(k[0])) o.addProperty(k[1], String.valueOf(now - o.remove(k[0]).getAsLong() * MINUTE));
		}
	}

	/** Gives a stored picture the keys WebMultiUserImageBean reads back, brand names included. */
	void normalise(JsonObject pic) {
		if (!pic.has("imageRatio")) pic.addProperty("imageRatio", 1.0);
		pic.add("newImageRatio", pic.get("imageRatio"));
		if (!pic.has("filterType")) pic.addProperty("filterType", "Normal");
		for (String k : new String[] {"webImagePaster", "webImageMood", "webImageBrand"}) {
			if (!pic.has(k) || !pic.get(k).isJsonArray()) pic.add(k, new com.google.gson.JsonArray());
		}
		for (JsonElement e : pic.getAsJsonArray("webImageBrand")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject brand = brand(str(b, "brandDetailId"));
			if (brand != null) b.addProperty("brandName", str(brand, "name"));
		}
		pic.add("imageBrandList", pic.get("webImageBrand"));
		pic.add("imageMoodList", pic.get("webImageMood"));
	}

	// ---- look-ups ----

	String newId() {
		return String.valueOf(nextId++);
	}

	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) if ("1".equals(u.accountType) && phone.equals(u.phone)) return u;
		return null;
	}

	User byAccount(String type, String accountId) {
		for (User u : users) if (type.equals(u.accountType) && accountId.equals(u.accountId)) return u;
		return null;
	}

	Post post(String id) {
		for (Post p : images) if (p.id.equals(id)) return p;
		return null;
	}

	Comment comment(String id) {
		for (Comment c : comments) if (c.id.equals(id)) return c;
		return null;
	}

	static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) if (value.equals(str(o, key))) return o;
		return null;
	}

	JsonObject brand(String id) {
		for (JsonObject t : brandTypes) {
			JsonObject b = find(list(t, "webBrandDetailList"), "id", id);
			if (b != null) return b;
		}
		return null;
	}

	boolean follows(String from, String to) {
		for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return true;
		return false;
	}

	/** 1 not following, 2 following, 3 following each other (constant.AttentioType). */
	int attentioType(User viewer, User other) {
		if (viewer == null || !follows(viewer.id, other.id)) return 1;
		return follows(other.id, viewer.id) ? 3 : 2;
	}

	boolean praised(Post p, User viewer) {
		if (viewer != null) for (Praise pr : p.praises) if (pr.userId.equals(viewer.id)) return true;
		return false;
	}

	/** A comment the user receives: on one of her images or a reply to her, by someone else. */
	boolean toUser(Comment c, User u) {
		Post p = post(c.imageId);
		return !c.userId.equals(u.id) && (u.id.equals(c.replyUserId) || (p != null && p.userId.equals(u.id)));
	}

	int unread(User u) {
		int n = 0;
		for (Post p : images) {
			if (p.userId.equals(u.id)) for (Praise pr : p.praises) if (pr.time > u.readTime && !pr.userId.equals(u.id)) n++;
		}
		for (Comment c : comments) if (c.time > u.readTime && toUser(c, u)) n++;
		for (Follow f : follows) if (f.to.equals(u.id) && f.time > u.readTime) n++;
		for (JsonObject o : notices) if (Long.parseLong(str(o, "pushTime")) > u.readTime) n++;
		return n;
	}

	/** Points for a rule of seed.json's scoreRules, given once per key. */
	Map<String, Object> award(User u, String rule, String once, String text) {
		int points = scoreRules.has(rule) ? scoreRules.get(rule).getAsInt() : 0;
		if (points <= 0 || !u.awards.add(once)) points = 0;
		u.score += points;
		return m("score", points, "scoreText", points > 0 ? text : "");
	}

	// ---- views ----

	/** A user who never set one has the default avatar head.png (the app's Picasso calls refuse an empty URL). */
	static String avatarUrl(User u) {
		return u.advatar.startsWith("http") ? u.advatar : IMG + (u.advatar.isEmpty() ? "head.png" : u.advatar);
	}

	/** "当妈第N天" from the eldest baby, "孕N周" from the expected date, else empty. */
	static String motherDays(User u) {
		long now = System.currentTimeMillis(), born = Long.MAX_VALUE;
		for (Baby b : u.babies) born = Math.min(born, parse(b.babyBirthdayLongVal, Long.MAX_VALUE));
		if (born <= now) return "当妈第" + ((now - born) / DAY + 1) + "天";
		long due = parse(u.expectedBirthDate, 0);
		if (due > now) return "孕" + Math.max(0, 280 - (due - now) / DAY) / 7 + "周";
		return "";
	}

	/** UserInfoBean. */
	Map<String, Object> userInfo(User u, User viewer) {
		int imageCount = 0, praiseCount = 0, attention = 0, fans = 0;
		for (Post p : images) {
			if (p.userId.equals(u.id)) {
				imageCount++;
				praiseCount += p.praises.size();
			}
		}
		for (Follow f : follows) {
			if (f.from.equals(u.id)) attention++;
			if (f.to.equals(u.id)) fans++;
		}
		return m("id", u.id, "nickname", u.nickname, "advatar", u.advatar, "advatarUrl", avatarUrl(u), "advatarSize", "",
				"brief", u.brief, "province", u.province, "city", u.city, "motherDays", motherDays(u),
				"invitationCode", "YQ" + u.id, "expertTypeImage", u.expertTypeImage, "expectedBirthDate", u.expectedBirthDate,
				"babyCount", u.babies.size(), "babies", u.babies, "attentioType", attentioType(viewer, u),
				"attentionCount", String.valueOf(attention), "fansCount", String.valueOf(fans),
				"praiseCount", String.valueOf(praiseCount), "imageCount", String.valueOf(imageCount), "availableScore", u.score);
	}

	/** AttentionUserBean: loginId follows (or looks at) relationId; other is the user the row shows. */
	Map<String, Object> relRow(String loginId, String relationId, User other, User viewer) {
		return m("userLoginId", loginId, "relationUserId", relationId, "nickname", other.nickname,
				"advatarUrl", avatarUrl(other), "motherDays", motherDays(other), "attentioType", attentioType(viewer, other));
	}

	/** ImageCommentBean. */
	Map<String, Object> commentView(Comment c) {
		User u = user(c.userId), reply = user(c.replyUserId);
		return m("id", c.id, "userLoginId", u.id, "nickName", u.nickname, "advatar", u.advatar, "advatarUrl", avatarUrl(u),
				"advatarSize", "", "content", c.content, "commentImage", c.commentImage, "createTime", String.valueOf(c.time),
				"mediaType", c.mediaType, "type", c.type, "replyNickName", reply == null ? "" : reply.nickname,
				"replyUserId", c.replyUserId, "replyCommentId", c.replyCommentId);
	}

	/** HotUserImageBean. */
	Map<String, Object> imageRow(Post p, User viewer) {
		User a = user(p.userId);
		JsonObject first = p.pictures.get(0);
		List<Object> postComments = new ArrayList<>(), postTags = new ArrayList<>();
		// imageCommentListBytime is newest first: the feeds show its first two, the detail lists it oldest first.
		for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).imageId.equals(p.id)) postComments.add(commentView(comments.get(i)));
		for (String id : p.tagIds) {
			JsonObject t = find(tags, "id", id);
			if (t != null) postTags.add(m("tagDetailId", id, "tagName", str(t, "showName")));
		}
		JsonObject act = find(activities, "id", p.activityId);
		return m("id", p.id, "image", str(first, "image"), "newImageRatio", first.get("imageRatio"), "newImageSize", "",
				"comment", p.comment, "imageMoodList", first.get("imageMoodList"), "imageBrandList", first.get("imageBrandList"),
				"webMultiUserImageList", p.pictures, "type", p.pictures.size() > 1 ? 2 : 1,
				"detailVisitType", p.detailVisitType, "url", p.url, "isUrl", !p.url.isEmpty(), "sourceId", p.sourceId,
				"commentCount", postComments.size(), "praiseCount", p.praises.size(), "praiseStatus", praised(p, viewer),
				"userLoginId", a.id, "nickname", a.nickname, "advatarUrl", avatarUrl(a), "advatarSize", "",
				"expertTypeImage", a.expertTypeImage, "motherDays", p.motherDays, "userMotherDays", motherDays(a),
				"markMotherDays", !p.motherDays.isEmpty(), "createTime", String.valueOf(p.time),
				"attentioType", attentioType(viewer, a), "browseCount", String.valueOf(p.browseCount),
				"imageCommentListBytime", postComments, "imageTagList", postTags, "detailLocation", p.detailLocation,
				"webActivity", act == null ? null : m("id", str(act, "id"), "activityType", act.get("activityType"),
						"sourceId", str(act, "sourceId"), "title", str(act, "title"), "url", str(act, "url")));
	}

	/** UserImageDetailBean: the row plus the praisers (newest first) and the place. */
	Map<String, Object> imageDetail(Post p, User viewer) {
		Map<String, Object> d = imageRow(p, viewer);
		List<Object> praisers = new ArrayList<>();
		for (int i = p.praises.size() - 1; i >= 0; i--) {
			User u = user(p.praises.get(i).userId);
			praisers.add(m("userLoginId", u.id, "nickname", u.nickname, "advatarUrl", avatarUrl(u), "advatarSize", "",
					"expertTypeImage", u.expertTypeImage));
		}
		d.put("imagePraiseList", praisers);
		d.put("latitude", p.latitude);
		d.put("longitude", p.longitude);
		return d;
	}

	List<Object> imageRows(List<Post> posts, User viewer) {
		List<Object> rows = new ArrayList<>();
		for (Post p : posts) rows.add(imageRow(p, viewer));
		return rows;
	}

	// ---- paging and small helpers ----

	/**
	 * {pageNumber, totalPages, rows}. firstGetImageTime keeps rows made up to that time; lastImageTime (a row's
	 * createTime the app already holds) starts the page right after that row instead of at the page number.
	 */
	static Map<String, Object> page(List<Object> rows, BackendServer.Req r) {
		int size = Math.max(1, r.i("pageSize", 10)), number = Math.max(1, r.i("pageNumber", 1));
		long first = parse(r.s("firstGetImageTime"), Long.MAX_VALUE), last = parse(r.s("lastImageTime"), 0);
		List<Object> kept = new ArrayList<>();
		for (Object row : rows) {
			long t = parse(row instanceof JsonObject ? str((JsonObject) row, "createTime") : (String) ((Map<?, ?>) row).get("createTime"), 0);
			if (t <= first && (last == 0 || t < last)) kept.add(row);
		}
		int skip = last == 0 ? (number - 1) * size : 0, before = last == 0 ? 0 : number - 1;
		int from = Math.min(skip, kept.size()), to = Math.min(skip + size, kept.size());
		return m("pageNumber", number, "totalPages", before + (kept.size() + size - 1) / size,
				"rows", new ArrayList<>(kept.subList(from, to)));
	}

	/** The page of a list the app reads as a bare array. */
	static List<Object> slice(List<Object> rows, BackendServer.Req r) {
		int size = Math.max(1, r.i("pageSize", 10)), number = Math.max(1, r.i("pageNumber", 1));
		int from = Math.min((number - 1) * size, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	/** A map from key/value pairs; null values are left out of the JSON. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
		return out;
	}

	static long parse(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Lower-case hex MD5, the form the app sends passwords in. */
	static String md5(String s) {
		return hex(s.getBytes(StandardCharsets.UTF_8));
	}

	static String hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
