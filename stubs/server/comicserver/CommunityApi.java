// Stand-in for the comic service: boards and posts, replies, topic replies, votes, tags, ratings,
// voice and picture uploads, follows, private messages and feedback threads.
package comicserver;

import static comicserver.ComicServer.api;
import static comicserver.Store.bool;
import static comicserver.Store.i;
import static comicserver.Store.obj;
import static comicserver.Store.page;
import static comicserver.Store.s;
import static comicserver.Store.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import comicserver.ComicServer.Fail;
import comicserver.ComicServer.Req;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class CommunityApi {

	private CommunityApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	private static int uid(JsonObject u) {
		return u == null ? -1 : i(u, "user_id");
	}

	static void register() {
		// Boards: the general board first, then the boards of the opus sent (flag 0: only those).
		api("getPubs", r -> {
			List<Integer> ids = Store.idList(r.str("opus_ids"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : st().pubs.values()) {
				if (i(p, "pub_type") == 0) {
					l.add(0, st().pubInfo(p));
				}
			}
			for (int oid : ids) {
				st().pubs.values().stream().filter(p -> i(p, "pub_type") != 0 && i(p, "opus_id") == oid)
						.forEach(p -> l.add(st().pubInfo(p)));
			}
			if (r.num("flag", 1) == 1) {
				st().pubs.values().stream().filter(p -> i(p, "pub_type") != 0 && !ids.contains(i(p, "opus_id")))
						.forEach(p -> l.add(st().pubInfo(p)));
			}
			JsonObject res = obj("total", l.size(), "list", l, "pub_list", l);
			if (r.num("need_banner", 0) == 1) {
				res.add("banners", st().bannerList(st().squareBanners));
			}
			return res;
		});
		// Posts of a board (pub_id), a tag (mark_key) or a user (user_id); top posts first, then newest.
		api("getComment", r -> {
			int viewer = uid(r.user());
			List<JsonObject> l = where(st().comments.values(), c -> !st().flags.contains("block:" + viewer + ":" + i(c, "user_id")));
			if (r.params.containsKey("pub_id")) {
				l = where(l, c -> i(c, "pub_id") == r.num("pub_id", -1));
			} else if (r.params.containsKey("mark_key")) {
				String key = r.str("mark_key");
				l = where(l, c -> Store.ints(c, "mark_ids").stream().anyMatch(m -> st().marks.containsKey(m)
						&& (s(st().marks.get(m), "mark_name").equals(key) || String.valueOf(m).equals(key))));
			} else if (r.params.containsKey("user_id")) {
				l = where(l, c -> i(c, "user_id") == r.num("user_id", -1));
			}
			l.sort(Comparator.comparingInt((JsonObject c) -> i(c, "is_top")).thenComparing(c -> s(c, "last_update_time"))
					.thenComparingInt(c -> i(c, "comment_id")).reversed());
			List<JsonObject> views = new ArrayList<>();
			l.forEach(c -> views.add(st().comment(c, viewer)));
			JsonObject res = page(views, r);
			res.addProperty("current_time", Store.now());
			// The board asked for (if any), then the boards of the posts on this page.
			List<Integer> pubIds = new ArrayList<>(List.of(r.num("pub_id", -1)));
			res.getAsJsonArray("list").forEach(c -> pubIds.add(i(c.getAsJsonObject(), "pub_id")));
			JsonArray pubs = new JsonArray();
			pubIds.stream().distinct().filter(st().pubs::containsKey)
					.forEach(id -> pubs.add(st().pubInfo(st().pubs.get(id))));
			res.add("pub_list", pubs);
			JsonArray marks = new JsonArray();
			st().marks.keySet().forEach(m -> marks.add(st().markInfo(m)));
			res.add("marks", marks);
			return res;
		});
		api("commentSend", r -> {
			JsonObject u = r.login();
			if (!st().pubs.containsKey(r.num("pub_id", -1)) && !st().opus.containsKey(r.num("pub_id", -1))) {
				throw new Fail("聊吧不存在");
			}
			if (r.str("comment_content").isEmpty() && r.str("comment_img_content").isEmpty()
					&& r.str("comment_adi_content").isEmpty()) {
				throw new Fail("内容不能为空");
			}
			int id = st().newId();
			st().comments.put(id, obj("comment_id", id, "pub_id", r.num("pub_id", -1), "user_id", uid(u), "is_top", 0,
					"comment_title", r.str("title"), "comment_content", r.str("comment_content"), "comment_img_content",
					r.str("comment_img_content"), "comment_adi_content", r.str("comment_adi_content"),
					"last_update_time", Store.now(), "mark_ids", Store.idList(r.str("mark_ids"))));
			r.msg = "发表成功";
			return obj("comment_id", id);
		});
		api("commentDel", r -> {
			JsonObject u = r.login();
			JsonObject c = st().comments.get(r.num("comment_id", -1));
			if (c == null || i(c, "user_id") != uid(u)) {
				throw new Fail("不能删除该帖子");
			}
			st().comments.remove(i(c, "comment_id"));
			st().replies.values().removeIf(x -> i(x, "comment_id") == i(c, "comment_id"));
			r.msg = "删除成功";
			return null;
		});
		api("commentUpDown", r -> {
			JsonObject u = r.login();
			int id = r.num("comment_id", -1);
			if (!st().comments.containsKey(id)) {
				throw new Fail("帖子不存在");
			}
			if (!st().flags.add("updown:" + uid(u) + ":c" + id)) {
				throw new Fail("您已经评价过了");
			}
			st().count((r.num("type", 1) == 2 ? "down:c" : "up:c") + id, 1);
			return null;
		});
		api("getCommentReply", CommunityApi::replies);
		api("commentReplySend", r -> {
			JsonObject u = r.login();
			JsonObject c = st().comments.get(r.num("comment_id", -1));
			if (c == null) {
				throw new Fail("帖子已删除");
			}
			if (r.str("reply_content").isEmpty() && r.str("reply_adi_content").isEmpty()) {
				throw new Fail("内容不能为空");
			}
			int id = st().newId();
			int parent = r.num("parent_reply_id", 0);
			int to = r.num("to_user", i(c, "user_id"));
			st().replies.put(id, obj("reply_id", id, "comment_id", i(c, "comment_id"), "user_id", uid(u), "to_user",
					st().users.containsKey(to) ? to : null, "parent_reply_id", parent, "reply_content",
					r.str("reply_content"), "reply_adi_content", r.str("reply_adi_content"), "reply_type", 1,
					"reply_time", Store.now()));
			c.addProperty("last_update_time", Store.now());
			r.params.put("begin", "0");
			return replies(r);
		});
		api("commentReplyDel", r -> {
			JsonObject u = r.login();
			JsonObject x = st().replies.get(r.num("reply_id", -1));
			if (x == null) {
				x = st().projectReplies.get(r.num("reply_id", -1));
				if (x == null) {
					throw new Fail("回复不存在");
				}
			}
			JsonObject c = st().comments.get(i(x, "comment_id"));
			if (i(x, "user_id") != uid(u) && (c == null || i(c, "user_id") != uid(u))) {
				throw new Fail("不能删除该回复");
			}
			int id = i(x, "reply_id");
			st().replies.values().removeIf(y -> i(y, "reply_id") == id || i(y, "parent_reply_id") == id);
			st().projectReplies.values().removeIf(y -> i(y, "reply_id") == id || i(y, "parent_reply_id") == id);
			return null;
		});
		api("commentReplyUpDown", r -> upReply(r,
				st().replies.containsKey(r.num("reply_id", -1)) ? st().replies : st().projectReplies));
		// Reports (type 1) and blocking a user (type 2; the user's posts are hidden from the blocker).
		api("commentFeedBack", r -> {
			JsonObject u = r.login();
			if (r.num("type", 1) == 2) {
				st().flags.add("block:" + uid(u) + ":" + r.num("shield_dest_user_id", -1));
				r.msg = "已屏蔽该用户";
				return null;
			}
			int id = st().newId();
			JsonObject rep = obj("id", id, "user_id", uid(u));
			for (String k : new String[] { "feed_comment_id", "feed_reply_id", "feed_dest_user_id", "feed_desc",
					"feed_type", "feed_qq", "feed_mobile" }) {
				rep.addProperty(k, r.str(k));
			}
			st().reports.put(id, rep);
			r.msg = "举报成功";
			return null;
		});

		api("getProjectReply", CommunityApi::projectReplies);
		api("projectReplySend", r -> {
			JsonObject u = r.login();
			int project = r.num("project_id", r.num("comment_id", -1));
			if (!st().subjects.containsKey(project)) {
				throw new Fail("专题不存在");
			}
			if (r.str("reply_content").isEmpty() && r.str("reply_adi_content").isEmpty()) {
				throw new Fail("内容不能为空");
			}
			int id = st().newId();
			int parent = r.num("parent_reply_id", 0);
			JsonObject p = st().projectReplies.get(parent);
			st().projectReplies.put(id, obj("reply_id", id, "project_id", project, "user_id", uid(u), "to_user",
					p == null ? null : i(p, "user_id"), "parent_reply_id", p == null ? 0 : parent, "reply_content",
					r.str("reply_content"), "reply_img_content", r.str("reply_img_content"), "reply_adi_content",
					r.str("reply_adi_content"), "reply_type", 1, "reply_time", Store.now()));
			r.params.put("project_id", String.valueOf(project));
			r.params.put("begin", "0");
			return projectReplies(r);
		});
		api("projectReplyDel", r -> {
			JsonObject u = r.login();
			JsonObject x = st().projectReplies.get(r.num("reply_id", -1));
			if (x == null || i(x, "user_id") != uid(u)) {
				throw new Fail("不能删除该回复");
			}
			int id = i(x, "reply_id");
			st().projectReplies.values().removeIf(y -> i(y, "reply_id") == id || i(y, "parent_reply_id") == id);
			return null;
		});
		api("projectReplyUpDown", r -> upReply(r, st().projectReplies));

		ComicServer.Api poststars = r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : st().poststars.values()) {
				if (i(p, "opus_id") == r.num("opus_id", -1)) {
					l.add(0, obj("poststar_id", i(p, "poststar_id"), "post_user", st().userInfo(st().users.get(i(p, "user_id"))),
							"time", s(p, "time"), "post_star_mark", i(p, "post_star_mark"), "post_content",
							s(p, "post_content")));
				}
			}
			return page(l, r);
		};
		api("poststarList", poststars);
		// One rating per user and opus; a new one replaces the old. The reply is the list from its start.
		api("poststarSend", r -> {
			JsonObject u = r.login();
			int oid = r.num("opus_id", -1);
			if (!st().opus.containsKey(oid)) {
				throw new Fail("作品不存在");
			}
			st().poststars.values().removeIf(p -> i(p, "opus_id") == oid && i(p, "user_id") == uid(u));
			int id = st().newId();
			st().poststars.put(id, obj("poststar_id", id, "opus_id", oid, "user_id", uid(u), "post_star_mark",
					Math.max(0, Math.min(10, r.num("post_star_mark", 0))), "post_content", r.str("post_content"), "time",
					Store.now()));
			r.params.put("begin", "0");
			return poststars.handle(r);
		});
		// Tags: type 0 those whose name holds the key, 1 the hot ones (most used first), 2 those on the user's own posts.
		api("searchMark", r -> {
			int type = r.num("type", 0);
			int me = uid(r.user());
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : st().marks.values()) {
				int id = i(m, "mark_id");
				if (type == 0 ? s(m, "mark_name").contains(r.str("key"))
						: type != 2 || !where(st().comments.values(), c -> i(c, "user_id") == me
								&& Store.ints(c, "mark_ids").contains(id)).isEmpty()) {
					l.add(st().markInfo(id));
				}
			}
			if (type == 1) {
				l.sort(Comparator.comparingInt((JsonObject m) -> where(st().comments.values(),
						c -> Store.ints(c, "mark_ids").contains(i(m, "mark_id"))).size()).reversed());
			}
			return obj("total", l.size(), "list", l);
		});
		api("addMark", r -> {
			r.login();
			String name = r.str("mark_name").trim();
			if (name.isEmpty()) {
				throw new Fail("标签不能为空");
			}
			for (JsonObject m : st().marks.values()) {
				if (name.equals(s(m, "mark_name"))) {
					return obj("mark", st().markInfo(i(m, "mark_id")));
				}
			}
			int id = st().newId();
			st().marks.put(id, obj("mark_id", id, "mark_name", name));
			return obj("mark", st().markInfo(id));
		});
		// Voice: the multipart part "1" kept as an upload; answered as "<url>#<seconds>".
		api("uploadAmr", r -> {
			byte[] amr = Files.part(r, "1");
			if (amr == null || amr.length == 0) {
				throw new Fail("上传失败");
			}
			int id = st().newId();
			st().uploads.put(id, amr);
			return obj("amr_url", ComicServer.base() + "/file/up/" + id + ".amr#" + r.num("amr_duration", 0));
		});
		// Pictures: the zip in part "1"; each image becomes an upload; answered as "url#url#...".
		api("uploadZip", r -> {
			byte[] zip = Files.part(r, "1");
			if (zip == null) {
				throw new Fail("上传失败");
			}
			Map<String, byte[]> images = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					if (!e.isDirectory()) {
						images.put(e.getName(), ComicServer.readAll(in));
					}
				}
			} catch (IOException e) {
				throw new Fail("图片包无法解压");
			}
			if (images.isEmpty()) {
				throw new Fail("图片包是空的");
			}
			List<String> urls = new ArrayList<>();
			for (byte[] b : images.values()) {
				int id = st().newId();
				st().uploads.put(id, b);
				urls.add(ComicServer.base() + "/file/up/" + id + "." + Files.imageExt(b));
			}
			return obj("zip_url", String.join("#", urls));
		});

		api("attentAndMeAttent", r -> {
			JsonObject me = r.user();
			int method = r.num("method", 3);
			if (method == 5) {
				int who = r.num("user_id", -1);
				return obj("attme_nums", st().fans(who).size(), "atten_nums", st().following(who).size(), "actNums",
						st().follows(uid(me), who) ? 1 : 0);
			}
			if (method == 1 || method == 2) {
				me = r.login();
				int to = r.num("to_user_id", -1);
				int from = uid(me);
				if (method == 2) {
					st().follows.values().removeIf(f -> i(f, "from_user_id") == from && i(f, "to_user_id") == to);
					return null;
				}
				if (to == from || !st().users.containsKey(to)) {
					throw new Fail("不能关注该用户");
				}
				if (st().follows(from, to)) {
					throw new Fail("已经关注过了");
				}
				int id = st().newId();
				st().follows.put(id, obj("atten_id", id, "from_user_id", from, "to_user_id", to, "insert_time", Store.now(),
						"is_new", 1));
				return null;
			}
			boolean fansList = method == 4;
			int owner = fansList ? r.num("to_user_id", -1) : r.num("from_user_id", -1);
			int viewer = uid(me);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : fansList ? st().fans(owner) : st().following(owner)) {
				int other = fansList ? i(f, "from_user_id") : i(f, "to_user_id");
				l.add(0, obj("atten_id", i(f, "atten_id"), "from_user_id", i(f, "from_user_id"), "to_user_id",
						i(f, "to_user_id"), "is_myatt", st().follows(viewer, other) ? 1 : 0, "is_atten_eachother",
						st().follows(other, owner) && st().follows(owner, other) ? 1 : 0, "is_new",
						fansList ? i(f, "is_new") : 0, "insert_time", s(f, "insert_time"), "meAttent_users",
						st().userInfo(st().users.get(other))));
				if (fansList && owner == viewer) {
					f.addProperty("is_new", 0);
				}
			}
			JsonObject res = page(l, r);
			res.addProperty("current_time", Store.now());
			return res;
		});
		api("actMessagePro", r -> {
			JsonObject me = r.login();
			int my = uid(me);
			switch (r.num("method", 2)) {
			case 1: {
				int to = r.num("to_user_id", -1);
				if (!st().users.containsKey(to) || r.str("mess_cont").isEmpty()) {
					throw new Fail("发送失败");
				}
				int id = st().newId();
				st().messages.put(id, obj("mess_id", id, "from_user_id", my, "to_user_id", to, "mess_cont",
						r.str("mess_cont"), "insert_time", Store.now()));
				return null;
			}
			case 3: {
				int a = r.num("from_user_id", my);
				int b = r.num("to_user_id", -1);
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject m : talk(my, a, b)) {
					l.add(0, Store.pick(m, "mess_id", "from_user_id", "to_user_id", "mess_cont", "insert_time"));
				}
				return page(l, r);
			}
			case 4:
				// An empty to_user_ids (the clear-all action) hides every conversation of this user.
				if (r.str("to_user_ids").isEmpty()) {
					where(st().messages.values(), m -> i(m, "from_user_id") == my || i(m, "to_user_id") == my)
							.forEach(m -> m.addProperty("hidden" + my, true));
				}
				for (int other : Store.idList(r.str("to_user_ids"))) {
					for (JsonObject m : talk(my, my, other)) {
						m.addProperty("hidden" + my, true);
					}
				}
				return null;
			case 5:
				for (JsonObject m : st().messages.values()) {
					if (i(m, "to_user_id") == my && (i(m, "from_user_id") == r.num("from_user_id", -1)
							|| i(m, "from_user_id") == r.num("to_user_id", -1))) {
						m.addProperty("read", true);
					}
				}
				return null;
			default: {
				Map<Integer, List<JsonObject>> byUser = new LinkedHashMap<>();
				for (JsonObject m : st().messages.values()) {
					int other = i(m, "from_user_id") == my ? i(m, "to_user_id") : i(m, "from_user_id");
					if ((i(m, "from_user_id") == my || i(m, "to_user_id") == my) && !bool(m, "hidden" + my)) {
						byUser.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
					}
				}
				List<JsonObject> l = new ArrayList<>();
				byUser.forEach((other, ms) -> {
					JsonObject last = ms.get(ms.size() - 1);
					l.add(obj("msg_new_nums", where(ms, m -> i(m, "to_user_id") == my && !bool(m, "read")).size(),
							"all_nums", ms.size(), "last_msg_cont", s(last, "mess_cont"), "last_msg_time",
							s(last, "insert_time"), "mess_user", st().userInfo(st().users.get(other))));
				});
				Collections.reverse(l);
				return page(l, r);
			}
			}
		});

		// Feedback threads belong to the device's user too, as /contErrCommit takes it from a guest.
		api("contErrList", r -> {
			JsonObject me = feeder(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : st().feedbacks.values()) {
				if (i(f, "user_id") == uid(me)) {
					JsonObject v = f.deepCopy();
					v.addProperty("nick_name", s(me, "nick_name"));
					v.addProperty("is_show_client_android", 1);
					v.addProperty("reward_money_nums", 0);
					v.add("user", st().userInfo(me));
					l.add(0, v);
				}
			}
			return page(l, r);
		});
		// Newest first: the talk screen turns each page around and puts earlier pages above.
		api("contErrDetailList", r -> {
			JsonObject me = feeder(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st().feedDetails.values()) {
				if (i(d, "feed_id") == r.num("feed_id", -1)) {
					JsonObject v = d.deepCopy();
					JsonObject from = st().users.get(i(d, "user_id"));
					v.add("user", from != null ? st().userInfo(from)
							: obj("user_id", -1, "nick_name", "客服", "avatar_url", Store.img("service")));
					l.add(0, v);
				}
			}
			JsonObject f = st().feedbacks.get(r.num("feed_id", -1));
			if (f != null && i(f, "user_id") == uid(me)) {
				f.addProperty("reback_stat", 0);
			}
			return page(l, r);
		});
		api("contErrDetailCommit", r -> {
			JsonObject me = feeder(r);
			JsonObject f = st().feedbacks.get(r.num("feed_id", -1));
			if (f == null || r.str("feed_content_detail").isEmpty()) {
				throw new Fail("提交失败");
			}
			st().feedbackDetail(i(f, "feed_id"), uid(me), -1, r.str("feed_content_detail"), 1);
			return null;
		});
	}

	/** The user (an account or the device's guest) whose feedback threads these are. */
	private static JsonObject feeder(Req r) throws Fail {
		JsonObject u = r.user();
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	/** Messages between a and b that the viewer has not hidden, oldest first. */
	private static List<JsonObject> talk(int viewer, int a, int b) {
		return where(st().messages.values(), m -> !bool(m, "hidden" + viewer)
				&& ((i(m, "from_user_id") == a && i(m, "to_user_id") == b)
						|| (i(m, "from_user_id") == b && i(m, "to_user_id") == a)));
	}

	/**
	 * Replies of a post: top-level ones (with floor numbers and children), or the children of parent_reply_id;
	 * replies by users the viewer blocked are left out.
	 */
	static JsonObject replies(Req r) {
		JsonObject c = st().comments.get(r.num("comment_id", -1));
		if (c == null) {
			return obj("total", -1, "list", new JsonArray());
		}
		int cid = i(c, "comment_id");
		int parent = r.num("parent_reply_id", 0);
		int me = uid(r.user());
		List<JsonObject> top = where(st().replies.values(), x -> i(x, "comment_id") == cid && i(x, "parent_reply_id") == 0);
		List<JsonObject> l = new ArrayList<>();
		if (parent > 0) {
			where(st().replies.values(), x -> i(x, "parent_reply_id") == parent
					&& !st().flags.contains("block:" + me + ":" + i(x, "user_id"))).forEach(x -> l.add(st().reply(x, false)));
		} else {
			for (int n = 0; n < top.size(); n++) {
				JsonObject x = top.get(n);
				if (st().flags.contains("block:" + me + ":" + i(x, "user_id"))) {
					continue;
				}
				if (r.num("only_main", 0) == 1 && i(x, "user_id") != i(c, "user_id")) {
					continue;
				}
				JsonObject v = st().reply(x, true);
				v.addProperty("floor", String.valueOf(n + 2));
				l.add(v);
			}
			if (r.num("order_by", 1) == 0) {
				Collections.reverse(l);
			}
		}
		JsonObject viewer = r.user();
		if (viewer != null && i(viewer, "user_id") == i(c, "user_id")) {
			where(st().replies.values(), x -> i(x, "comment_id") == cid).forEach(x -> x.addProperty("seen", true));
		}
		JsonObject res = page(l, r);
		res.add("comment", st().comment(c, uid(viewer)));
		return res;
	}

	static JsonObject projectReplies(Req r) {
		int project = r.num("project_id", -1);
		int parent = r.num("parent_reply_id", 0);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : st().projectReplies.values()) {
			if (i(x, "project_id") == project && i(x, "parent_reply_id") == parent) {
				l.add(0, st().reply(x, true));
			}
		}
		return page(l, r);
	}

	private static JsonObject upReply(Req r, Map<Integer, JsonObject> in) throws Fail {
		JsonObject u = r.login();
		int id = r.num("reply_id", -1);
		if (!in.containsKey(id)) {
			throw new Fail("回复不存在");
		}
		if (!st().flags.add("updown:" + uid(u) + ":r" + id)) {
			throw new Fail("您已经赞过了");
		}
		st().count("up:r" + id, 1);
		return null;
	}
}
