/*
 * Stands in for the app's server (which can't be had): the image, praise, comment, share, sticker, brand,
 * parenting and activity paths of the backend stand-in. Each returns the envelope's result, or null for a
 * path it lacks.
 */
package backend;

import static backend.BackendServer.refuse;
import static backend.Store.m;
import static backend.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;
import backend.Store.Comment;
import backend.Store.Post;
import backend.Store.Praise;
import backend.Store.User;

class ImageApi {
	private final Store s;

	ImageApi(Store s) {
		this.s = s;
	}

	Object call(String path, Req r) {
		switch (path) {
		case "/image/image/addUserImageList.json": return addImages(r);
		case "/image/image/deleteUserImage.json": return deleteImage(r);
		case "/image/image/getTagListToHot.json": return s.tags;
		case "/image/image/getHotUserImageByTag.json": return byTag(r);
		case "/image/image/getRelationshipImageHasRecommend.json": return followed(r);
		case "/image/image/getUserImageOther.json": return byUser(s.user(r.s("otherId")), r.user(), r);
		case "/image/image/getUserImageSelf.json": return byUser(r.me(), r.me(), r);
		case "/image/image/getUserImageDetailWithCommentBytime.json": return detail(r);
		case "/image/image/getImageRecommend.json": return recommend(r);
		case "/image/image/getImageShow.json": return Store.page(s.imageRows(s.images, r.user()), r);
		case "/image/image/getSamePlaceImages.json": return same(r, true);
		case "/image/image/getSameAgeImages.json": return same(r, false);
		case "/image/image/getPasterTypeDetailList.json": return pasters(r);
		case "/image/image/getPipDetailList.json": return s.pips;
		case "/image/image/getBrandTypeDetailList.json": return brands();
		case "/image/image/addBrandFeedBack.json": return brandFeedBack(r);
		case "/was/was/shareImage.json": return share(r);
		case "/template/template/getShareTemplate.json": return shareTemplate(r);
		case "/praise/praise/addImagePraise.json": return praise(r);
		case "/praise/praise/getPraiseList.json": return praiseList(r);
		case "/comment/comment/addImageComment.json": return addComment(r);
		case "/comment/comment/deleteImageComment.json": return deleteComment(r);
		case "/comment/comment/getCommentsList.json": return commentList(r);
		case "/parentingNews/parentingNews/getParentingNewsPage.json": return Store.page(new ArrayList<Object>(s.news), r);
		case "/parenting/parenting/getShowParentingCategory.json": return str(Store.find(s.categories, "parentId", ""), "id");
		case "/parenting/parenting/getParentingCategory.json": return categories(r);
		case "/parenting/parenting/getParentingText.json": return texts(r);
		case "/parenting/parenting/plusParentingPageView.json": return pageView(r);
		case "/activity/activity/getWebActivityList.json": return Store.page(new ArrayList<Object>(s.activities), r);
		case "/activity/activity/getActivityPublishMore.json": return topics();
		case "/activity/activity/getMarkActivityList.json": return markActivities();
		case "/activity/activity/getWebActivityDetail.json": return activityDetail(r);
		case "/image/image/getImageByActivity.json": return byActivity(r);
		case "/advatar/advatar/getAdvertList.json": return s.adverts;
		case "/topics/topics/getTopicsList.json": return s.topics;
		case "/image/image/getFineGoods.json": return fineGoods(r);
		case "/parenting/parenting/getSquareParentingData.json": return squareParenting();
		case "/image/image/getUserExpertAndImages.json": return experts();
		default: return null;
		}
	}

	private Post post(Req r) {
		Post p = s.post(r.s("imageId"));
		if (p == null) throw refuse("图片不存在或已删除");
		return p;
	}

	// ---- images ----

	/**
	 * Stores a post: its pictures (with stickers, moods and brands) and, when sent, comment, webImageTag
	 * [{tagDetailId}], activityId (the topic), latitude, longitude and detailLocation.
	 */
	private Object addImages(Req r) {
		User u = r.me();
		if (r.a("webMultiUserImage").size() == 0) throw refuse("请选择图片");
		Post p = new Post();
		for (JsonElement e : r.a("webMultiUserImage")) {
			JsonObject pic = e.getAsJsonObject();
			if (str(pic, "image").isEmpty()) throw refuse("图片上传失败");
			s.normalise(pic);
			p.pictures.add(pic);
		}
		for (JsonElement e : r.a("webImageTag")) {
			String id = e.isJsonObject() ? str(e.getAsJsonObject(), "tagDetailId") : e.getAsString();
			if (Store.find(s.tags, "id", id) != null) p.tagIds.add(id);
		}
		// The app sends no tags: a #name# in the text files the post under that tag of the hot list.
		for (JsonObject tag : s.tags) {
			if (r.s("comment").contains("#" + str(tag, "showName") + "#") && !p.tagIds.contains(str(tag, "id"))) p.tagIds.add(str(tag, "id"));
		}
		JsonObject activity = Store.find(s.activities, "id", r.s("activityId"));
		p.id = s.newId();
		p.userId = u.id;
		p.comment = r.s("comment");
		p.activityId = activity == null ? "" : r.s("activityId");
		p.latitude = r.s("latitude");
		p.longitude = r.s("longitude");
		p.detailLocation = r.s("detailLocation");
		p.motherDays = Store.motherDays(u);
		p.time = System.currentTimeMillis();
		s.images.add(0, p);
		Map<String, Object> reply = s.award(u, "post", "post:" + LocalDate.now(), "今日首次发图");
		reply.put("id", p.id);
		String callBack = str(activity, "callBackUrl");
		reply.put("webImageActivityInfo", m("isShow", !callBack.isEmpty(), "callBackUrl", callBack,
				"activityTitle", str(activity, "title"), "activityContent", str(activity, "content")));
		return reply;
	}

	private Object deleteImage(Req r) {
		User u = r.me();
		Post p = post(r);
		if (!p.userId.equals(u.id)) throw refuse("只能删除自己的图片");
		s.images.remove(p);
		for (int i = 0; i < s.comments.size(); i++) if (s.comments.get(i).imageId.equals(p.id)) s.comments.remove(i--);
		return "";
	}

	private Object byTag(Req r) {
		String tag = r.s("tagDetailId");
		List<Post> posts = new ArrayList<>();
		for (Post p : s.images) if (tag.isEmpty() || p.tagIds.contains(tag)) posts.add(p);
		return Store.page(s.imageRows(posts, r.user()), r);
	}

	/** Her own and followed users' posts; the first page also suggests users to follow. */
	private Object followed(Req r) {
		User u = r.me();
		List<Post> posts = new ArrayList<>();
		for (Post p : s.images) if (p.userId.equals(u.id) || s.follows(u.id, p.userId)) posts.add(p);
		Map<String, Object> page = Store.page(s.imageRows(posts, u), r);
		List<Object> suggested = new ArrayList<>();
		for (User other : s.users) {
			if (other != u && !s.follows(u.id, other.id) && !other.id.equals(str(s.system, "mamiId")) && suggested.size() < 6) {
				suggested.add(m("userId", other.id, "advatarUrl", Store.avatarUrl(other)));
			}
		}
		List<Object> rows = (List<Object>) page.get("rows");
		if ((Integer) page.get("pageNumber") == 1 && !suggested.isEmpty()) {
			rows.add(Math.min(2, rows.size()), m("relationRecommendUserType",
					m("iconTitle", "你可能感兴趣的妈咪", "iconUrl", Store.IMG + "pink.png", "userList", suggested)));
		}
		return page;
	}

	private Object byUser(User owner, User viewer, Req r) {
		if (owner == null) throw refuse("用户不存在");
		List<Post> posts = new ArrayList<>();
		for (Post p : s.images) if (p.userId.equals(owner.id)) posts.add(p);
		return Store.page(s.imageRows(posts, viewer), r);
	}

	private Object detail(Req r) {
		User viewer = r.user();
		Post p = post(r);
		p.browseCount++;
		return s.imageDetail(p, viewer);
	}

	/** Up to six other posts, those sharing most tags (then the topic, then praises) first. */
	private Object recommend(Req r) {
		User viewer = r.user();
		Post p = post(r);
		List<Post> out = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		for (Post o : s.images) {
			if (o == p) continue;
			int score = o.praises.size() + (!p.activityId.isEmpty() && p.activityId.equals(o.activityId) ? 100 : 0);
			for (String t : o.tagIds) if (p.tagIds.contains(t)) score += 1000;
			int at = 0;
			while (at < scores.size() && scores.get(at) >= score) at++;
			out.add(at, o);
			scores.add(at, score);
		}
		return s.imageRows(out.subList(0, Math.min(6, out.size())), viewer);
	}

	/** Posts by mothers in the same city, or with a first baby (or due date) in the same month. */
	private Object same(Req r, boolean place) {
		User viewer = r.user();
		Post of = s.post(r.s("id"));
		if (!r.s("id").isEmpty() && of == null) throw refuse("图片不存在或已删除");
		User ref = of == null ? r.me() : s.user(of.userId);
		String key = place ? ref.city : month(ref);
		List<Post> posts = new ArrayList<>();
		for (Post p : s.images) {
			User a = s.user(p.userId);
			if (!key.isEmpty() && key.equals(place ? a.city : month(a))) posts.add(p);
		}
		return Store.page(s.imageRows(posts, viewer), r);
	}

	private static String month(User u) {
		long t = u.babies.isEmpty() ? Store.parse(u.expectedBirthDate, 0) : Store.parse(u.babies.get(0).babyBirthdayLongVal, 0);
		return t == 0 ? "" : java.time.Instant.ofEpochMilli(t).toString().substring(0, 7);
	}

	private Object pasters(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : s.pasterTypes) if (r.s("type").isEmpty() || r.s("type").equals(str(t, "type"))) out.add(t);
		return out;
	}

	/** Brand types with their brands; "domain" is the image base of the brand icons. */
	private Object brands() {
		for (JsonObject t : s.brandTypes) t.addProperty("domain", Store.IMG);
		return s.brandTypes;
	}

	private Object brandFeedBack(Req r) {
		User u = r.me();
		if (r.s("brandFeedBack").trim().isEmpty()) throw refuse("请输入品牌名称");
		s.feedback.add(m("userId", u.id, "brandFeedBack", r.s("brandFeedBack"), "time", System.currentTimeMillis()));
		return "";
	}

	private Object share(Req r) {
		r.user();
		post(r).shareCount++;
		return "";
	}

	/** The template of seed.json's shareTemplates for the type (else "0"), with the post's picture. */
	private Object shareTemplate(Req r) {
		r.user();
		JsonObject t = s.shareTemplates.has(r.s("type")) ? s.shareTemplates.getAsJsonObject(r.s("type"))
				: s.shareTemplates.getAsJsonObject("0");
		Post p = s.post(r.s("imageId"));
		return m("title", str(t, "title"), "content", str(t, "content"), "downLoadUrl", str(t, "downLoadUrl"),
				"image", p == null ? str(t, "image") : str(p.pictures.get(0), "image"), "imageSize", "");
	}

	// ---- praises and comments ----

	/** Toggles the praise; the new state. */
	private Object praise(Req r) {
		User u = r.me();
		Post p = post(r);
		for (Praise pr : p.praises) {
			if (pr.userId.equals(u.id)) {
				p.praises.remove(pr);
				return false;
			}
		}
		Praise pr = new Praise();
		pr.userId = u.id;
		pr.time = System.currentTimeMillis();
		p.praises.add(pr);
		return true;
	}

	/** isGetSelf 1: praises her images got from others; 0: those she gave. Newest first. */
	private Object praiseList(Req r) {
		User u = r.me();
		boolean received = r.i("isGetSelf", 1) == 1;
		List<Object[]> found = new ArrayList<>();
		for (Post p : s.images) {
			for (Praise pr : p.praises) {
				if (received ? p.userId.equals(u.id) && !pr.userId.equals(u.id) : pr.userId.equals(u.id)) {
					int at = 0;
					while (at < found.size() && ((Praise) found.get(at)[1]).time >= pr.time) at++;
					found.add(at, new Object[] {p, pr});
				}
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Object[] f : found) {
			Post p = (Post) f[0];
			User by = s.user(((Praise) f[1]).userId);
			rows.add(m("userLoginId", by.id, "nickName", by.nickname, "advatarUrl", Store.avatarUrl(by),
					"createTime", String.valueOf(((Praise) f[1]).time), "userImageId", p.id,
					"image", str(p.pictures.get(0), "image"), "newImageSize", ""));
		}
		return Store.page(rows, r);
	}

	/** mediaType 1 text in content, 2 a picture key in commentImage; type 2 replies to replyCommentId. */
	private Object addComment(Req r) {
		User u = r.me();
		Post p = post(r);
		Comment c = new Comment();
		c.mediaType = r.i("mediaType", 1);
		c.type = r.i("type", 1);
		c.content = r.s("content").trim();
		c.commentImage = r.s("commentImage");
		if (c.mediaType == 2 ? c.commentImage.isEmpty() : c.content.isEmpty()) throw refuse("评论内容不能为空");
		if (c.type == 2) {
			Comment to = s.comment(r.s("replyCommentId"));
			if (to == null || !to.imageId.equals(p.id)) throw refuse("回复的评论不存在");
			c.replyCommentId = to.id;
			c.replyUserId = to.userId;
		}
		c.id = s.newId();
		c.imageId = p.id;
		c.userId = u.id;
		c.time = System.currentTimeMillis();
		s.comments.add(c);
		return c.id;
	}

	private Object deleteComment(Req r) {
		User u = r.me();
		Comment c = s.comment(r.s("commentId"));
		if (c == null) throw refuse("评论不存在");
		if (!c.userId.equals(u.id)) throw refuse("只能删除自己的评论");
		s.comments.remove(c);
		return "";
	}

	/** isGetSelf 1: comments she received (on her images, or replies to her); 0: those she wrote. */
	private Object commentList(Req r) {
		User u = r.me();
		boolean received = r.i("isGetSelf", 1) == 1;
		List<Object> rows = new ArrayList<>();
		for (int i = s.comments.size() - 1; i >= 0; i--) {
			Comment c = s.comments.get(i);
			if (!(received ? s.toUser(c, u) : c.userId.equals(u.id))) continue;
			User by = s.user(c.userId);
			Post p = s.post(c.imageId);
			rows.add(m("userLoginId", by.id, "nickName", by.nickname, "advatarUrl", Store.avatarUrl(by),
					"content", c.content, "commentImage", c.commentImage, "createTime", String.valueOf(c.time),
					"type", c.type, "mediaType", c.mediaType, "userImageId", p.id,
					"image", str(p.pictures.get(0), "image"), "newImageSize", ""));
		}
		return Store.page(rows, r);
	}

	// ---- parenting and activities ----

	private Object categories(Req r) {
		List<Object> out = new ArrayList<>();
		for (JsonObject c : s.categories) {
			if (r.s("parentId").equals(str(c, "parentId"))) out.add(m("id", str(c, "id"), "name", str(c, "name")));
		}
		return out;
	}

	private Object texts(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : s.texts) if (r.s("parentId").equals(str(t, "categoryId"))) out.add(t);
		return out;
	}

	/** Counts a read of a parenting text. */
	private Object pageView(Req r) {
		JsonObject t = Store.find(s.texts, "id", r.s("id"));
		if (t == null) throw refuse("文章不存在");
		t.addProperty("pageView", Store.parse(str(t, "pageView"), 0) + 1);
		return "";
	}

	/** The topics (activities of type 1) after the newest one, which getActivityPublish would give. */
	private Object topics() {
		List<Object> out = new ArrayList<>();
		for (JsonObject a : s.activities) {
			if (a.get("activityType").getAsInt() == 1) out.add(m("id", str(a, "id"), "title", str(a, "title")));
		}
		return out.isEmpty() ? out : out.subList(1, out.size());
	}

	/** The activities still running, with how often their detail was opened. */
	private Object markActivities() {
		List<Object> out = new ArrayList<>();
		for (JsonObject a : s.activities) {
			if (Store.parse(str(a, "endTime"), 0) < System.currentTimeMillis()) continue;
			out.add(m("title", str(a, "title"), "content", str(a, "content"), "image", str(a, "image"),
					"hotMark", a.get("hotMark"), "startTime", str(a, "startTime"), "endTime", str(a, "endTime"),
					"browseCount", String.valueOf(Store.parse(str(a, "browseCount"), 0))));
		}
		return out;
	}

	private JsonObject activity(Req r) {
		JsonObject a = Store.find(s.activities, "id", r.s("id"));
		if (a == null) throw refuse("活动不存在");
		return a;
	}

	/** The activity; each look counts as a browse. */
	private Object activityDetail(Req r) {
		r.user();
		JsonObject a = activity(r);
		a.addProperty("browseCount", Store.parse(str(a, "browseCount"), 0) + 1);
		return m("id", str(a, "id"), "title", str(a, "title"), "content", str(a, "content"), "image", str(a, "image"),
				"sourceId", str(a, "sourceId"), "url", str(a, "url"), "hotMark", a.get("hotMark"),
				"activityType", a.get("activityType"), "startTime", str(a, "startTime"), "endTime", str(a, "endTime"));
	}

	private Object byActivity(Req r) {
		String id = str(activity(r), "id");
		List<Post> posts = new ArrayList<>();
		for (Post p : s.images) if (p.activityId.equals(id)) posts.add(p);
		return Store.page(s.imageRows(posts, r.user()), r);
	}

	/** The six most praised posts (the newer first among equals), with the caller's own praise. */
	private Object fineGoods(Req r) {
		User viewer = r.user();
		List<Post> posts = new ArrayList<>(s.images);
		Collections.sort(posts, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return b.praises.size() - a.praises.size();
			}
		});
		List<Object> out = new ArrayList<>();
		for (Post p : posts.subList(0, Math.min(6, posts.size()))) {
			out.add(m("id", p.id, "image", str(p.pictures.get(0), "image"), "comment", p.comment,
					"praiseStatus", s.praised(p, viewer)));
		}
		return out;
	}

	/** Subcategories in random order under their parent's name; the most read (by its texts' page views) is marked hot (3). */
	private Object squareParenting() {
		List<Map<String, Object>> out = new ArrayList<>();
		Map<String, Object> hottest = null;
		long most = 0;
		for (JsonObject c : s.categories) {
			if (str(c, "parentId").isEmpty()) continue;
			long views = 0;
			for (JsonObject t : s.texts) if (str(c, "id").equals(str(t, "categoryId"))) views += Store.parse(str(t, "pageView"), 0);
			Map<String, Object> row = m("name", str(c, "name"), "parentName",
					str(Store.find(s.categories, "id", str(c, "parentId")), "name"), "status", 1);
			if (views > most) {
				most = views;
				hottest = row;
			}
			out.add(row);
		}
		if (hottest != null) hottest.put("status", 3);
		Collections.shuffle(out);
		return m("randomParentingKnowledges", out, "superParentingKnowledges", new ArrayList<Object>());
	}

	/** The experts (users with an expert type), each with the first picture of her newest post. */
	private Object experts() {
		List<Object> out = new ArrayList<>();
		for (User u : s.users) {
			if (u.expertTypeImage.isEmpty()) continue;
			String image = "";
			for (Post p : s.images) {
				if (p.userId.equals(u.id)) {
					image = str(p.pictures.get(0), "image");
					break;
				}
			}
			out.add(m("userLoginId", u.id, "nickname", u.nickname, "advatarUrl", Store.avatarUrl(u),
					"expertTypeName", u.expertTypeName, "image", image, "newImageSize", ""));
		}
		return out;
	}
}
