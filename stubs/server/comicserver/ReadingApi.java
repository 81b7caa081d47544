// Stand-in for the comic service: comic detail, chapter access (page lists and archives),
// purchases, error reports, and the favourites / history sync.
package comicserver;

import static comicserver.ComicServer.api;
import static comicserver.Store.i;
import static comicserver.Store.l;
import static comicserver.Store.obj;
import static comicserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import comicserver.ComicServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReadingApi {

	private ReadingApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	/** Whether the user may read the chapter: free, bought (chapter or opus), or a VIP opus for a VIP. */
	static boolean mayRead(JsonObject u, JsonObject c) {
		if (i(c, "is_pay") != 1) {
			return true;
		}
		return bought(u, c) || (u != null && i(st().opus.get(i(c, "opus_id")), "is_vip") == 1 && st().isVip(u));
	}

	/** A paid chapter that the user bought, alone or with its opus. */
	static boolean bought(JsonObject u, JsonObject c) {
		if (u == null || c == null || i(c, "is_pay") != 1) {
			return false;
		}
		int uid = i(u, "user_id");
		return st().flags.contains("buy:" + uid + ":c" + i(c, "id"))
				|| st().flags.contains("buy:" + uid + ":o" + i(c, "opus_id"));
	}

	static void register() {
		// Chapters (and the opus) that the user has bought come as free, and the price of the rest.
		api("getComic", r -> {
			JsonObject u = r.user();
			JsonArray list = new JsonArray();
			for (JsonObject o : st().opusByIds(Store.idList(r.str("opus_ids")))) {
				JsonObject comic = st().comicInfo(o, r.num("need_cont", 1) == 1);
				int left = 0;
				for (JsonObject c : st().chaptersOf(i(o, "opus_id"))) {
					left += i(c, "is_pay") == 1 && !bought(u, c) ? i(c, "pay_money") : 0;
				}
				for (JsonElement e : comic.getAsJsonArray("cont_list")) {
					if (bought(u, st().chapters.get(i(e.getAsJsonObject(), "id")))) {
						e.getAsJsonObject().addProperty("is_pay", 0);
					}
				}
				JsonObject info = comic.getAsJsonObject("opus_info");
				info.addProperty("total_money", left);
				if (u != null && st().flags.contains("buy:" + i(u, "user_id") + ":o" + i(o, "opus_id"))) {
					info.addProperty("is_pay", 0);
				}
				list.add(comic);
			}
			if (list.isEmpty()) {
				throw new Fail("作品不存在");
			}
			return obj("opus", list);
		});
		// type 1: the page list of one chapter to read; type 2: the archives of chapters to download.
		api("viewComic", r -> {
			JsonObject u = r.user();
			boolean download = r.num("type", 1) == 2;
			JsonArray list = new JsonArray();
			for (int id : Store.idList(r.str("cont_ids"))) {
				JsonObject c = st().chapters.get(id);
				if (c == null) {
					throw new Fail("章节不存在");
				}
				if (!mayRead(u, c)) {
					throw new Fail("该章节需要购买后阅读");
				}
				int oid = i(c, "opus_id");
				String url = ComicServer.base() + (download ? "/file/pkg/" + id + ".zip" : "/file/list/" + id + ".xml");
				list.add(obj("opus_id", oid, "cont_id", id, "url", url));
				for (String k : download ? new String[] { "down:" } : new String[] { "read:", "readday:", "readweek:" }) {
					st().count(k + oid, 1);
				}
			}
			if (list.isEmpty()) {
				throw new Fail("章节不存在");
			}
			return obj("mobi_change", 0, "mobi", u == null ? 0 : i(u, "mobi"), "list", list);
		});
		api("view_comic", r -> null);
		api("buyOpus", r -> {
			JsonObject u = r.login();
			JsonObject o = st().opus.get(r.num("opus_id", -1));
			if (o == null) {
				throw new Fail("作品不存在");
			}
			String flag = "buy:" + i(u, "user_id") + ":o" + i(o, "opus_id");
			if (!st().flags.contains(flag)) {
				int price = 0;
				for (JsonObject c : st().chaptersOf(i(o, "opus_id"))) {
					price += mayRead(u, c) ? 0 : i(c, "pay_money");
				}
				if (price > 0) {
					st().mobi(u, -price, "购买《" + s(o, "opus_name") + "》");
				}
				st().flags.add(flag);
			}
			return obj("remobi", i(u, "mobi"));
		});
		api("buyOpusCont", r -> {
			JsonObject u = r.login();
			JsonObject c = st().chapters.get(r.num("cont_id", -1));
			if (c == null) {
				throw new Fail("章节不存在");
			}
			if (!mayRead(u, c)) {
				st().mobi(u, -i(c, "pay_money"), "购买《" + s(st().opus.get(i(c, "opus_id")), "opus_name") + "》"
						+ s(c, "name"));
				st().flags.add("buy:" + i(u, "user_id") + ":c" + i(c, "id"));
			}
			return obj("remobi", i(u, "mobi"));
		});
		// Reader error reports (feed_type 1) and feedback (feed_type 2), read back by /contErrList.
		api("contErrCommit", r -> {
			JsonObject u = r.user();
			int id = st().newId();
			JsonObject c = st().chapters.get(r.num("cont_id", -1));
			st().feedbacks.put(id, obj("feed_id", id, "user_id", u == null ? -1 : i(u, "user_id"), "feed_type",
					r.num("feed_type", 2), "feed_softv", r.str("android_app_version"), "feed_mobile",
					r.str("feed_mobile"), "feed_qq", r.str("feed_qq"), "feed_plat_id", 1, "feed_content",
					r.str("error_info"), "cont_errtype", r.num("err_type", 0), "opus_id", r.num("opus_id", 0),
					"cont_id", r.num("cont_id", 0), "page_num", r.num("page_num", 0), "cont_name",
					c == null ? "" : s(c, "name"), "reback_stat", 0, "insert_time", Store.now(), "last_update_time",
					Store.now()));
			return null;
		});
		// Shelf changes: method 0 adds, 1 removes the opus of gettui_tag_name "opus_<id>".
		api("collectionOpus", r -> {
			JsonObject u = r.user();
			String tag = r.str("gettui_tag_name");
			if (u == null || !tag.startsWith("opus_") || !r.params.containsKey("method")) {
				return null;
			}
			int oid = Files.toInt(tag.substring(5));
			int uid = i(u, "user_id");
			if (r.num("method", 0) == 0) {
				st().favours(uid).put(oid, System.currentTimeMillis());
				Store.of(st().favourDeletes, uid).remove(oid);
			} else {
				st().favours(uid).remove(oid);
				Store.of(st().favourDeletes, uid).put(oid, System.currentTimeMillis());
			}
			return null;
		});
		api("comicRsync", r -> {
			JsonObject u = r.user();
			if (u == null) {
				throw new Fail("请先登录");
			}
			int uid = i(u, "user_id");
			long since = Store.millis(r.str("last_favor_timestamp"));
			Map<String, String[]> client = new HashMap<>();
			for (String item : r.str("all_favor").split(",")) {
				String[] p = item.split("\\|", -1);
				if (!p[0].isEmpty()) {
					client.put(p[0], p);
				}
			}
			List<Integer> delete = new ArrayList<>();
			Set<Integer> clientIds = new LinkedHashSet<>();
			client.keySet().forEach(k -> clientIds.add(Files.toInt(k)));
			sync(st().favours(uid), Store.of(st().favourDeletes, uid), clientIds, since, delete);
			JsonArray add = new JsonArray();
			JsonArray reg = new JsonArray();
			JsonArray seri = new JsonArray();
			for (int oid : st().favours(uid).keySet()) {
				JsonObject o = st().opusInfo(st().opus.get(oid));
				String[] p = client.get(String.valueOf(oid));
				if (o == null) {
					continue;
				}
				if (p == null) {
					add.add(o);
				} else {
					if (p.length > 1 && !p[1].equals(s(o, "last_reg_time"))) {
						reg.add(oid);
					}
					if (p.length > 2 && !p[2].equals(s(o, "last_seri_uptime"))) {
						seri.add(oid);
					}
				}
			}
			Map<Integer, JsonObject> hist = Store.of(st().history, uid);
			Set<Integer> sent = new HashSet<>();
			for (String item : r.str("all_history").split(",")) {
				String[] p = item.split("\\|", -1);
				if (p.length < 4 || st().opus.get(Files.toInt(p[0])) == null) {
					continue;
				}
				sent.add(Files.toInt(p[0]));
				long t = Store.millis(p[3]);
				JsonObject old = hist.get(Files.toInt(p[0]));
				if (old == null || l(old, "time") <= t) {
					hist.put(Files.toInt(p[0]), obj("opus_id", Files.toInt(p[0]), "cont_id", Files.toInt(p[1]), "page",
							Files.toInt(p[2]), "time", t, "plat", p.length > 4 ? Files.toInt(p[4]) : 1, "cuttype",
							p.length > 5 ? Files.toInt(p[5]) : 1));
				}
			}
			// what the client lacks and was not read since its last sync was deleted there
			long read = Store.millis(r.str("last_history_timestamp"));
			hist.values().removeIf(h -> !sent.contains(i(h, "opus_id")) && l(h, "time") <= read);
			List<JsonObject> hs = new ArrayList<>(hist.values());
			hs.sort((a, b) -> Long.compare(l(b, "time"), l(a, "time")));
			JsonArray history = new JsonArray();
			for (JsonObject h : hs) {
				JsonObject c = st().chapters.get(i(h, "cont_id"));
				history.add(obj("opus_info", st().opusInfo(st().opus.get(i(h, "opus_id"))), "cont_id", i(h, "cont_id"),
						"cont_name", c == null ? "" : s(c, "name"), "read_page_nums", i(h, "page"), "total_page_nums",
						c == null ? 0 : Files.pageCount(c), "last_read_timestamp", l(h, "time"), "read_plat",
						i(h, "plat"), "cuttype", i(h, "cuttype")));
			}
			return obj("favor", obj("favor_timestamp", System.currentTimeMillis(), "add_opus_list", add,
					"delete_opus_list", delete, "reg_list", reg, "seri_up_list", seri), "history", history);
		});
		api("subjectRsync", r -> {
			JsonObject u = r.login();
			int uid = i(u, "user_id");
			Map<Integer, Long> fav = Store.of(st().subjectFavours, uid);
			Set<Integer> clientIds = new LinkedHashSet<>(Store.idList(r.str("subjectfavor")));
			List<Integer> delete = new ArrayList<>();
			sync(fav, Store.of(st().subjectFavourDeletes, uid), clientIds,
					Store.millis(r.str("last_favor_subject_timestamp")), delete);
			JsonArray add = new JsonArray();
			for (int id : fav.keySet()) {
				if (!clientIds.contains(id) && st().subjects.containsKey(id)) {
					add.add(st().subjectInfo(st().subjects.get(id)));
				}
			}
			JsonArray seen = new JsonArray();
			for (int id : Store.of(st().subjectHistory, uid).keySet()) {
				seen.add(st().subjectInfo(st().subjects.get(id)));
			}
			return obj("favor", obj("subfavor_timestamp", System.currentTimeMillis(), "add_subject_list", add,
					"delete_subject_list", delete), "history", seen);
		});
		api("getUserFavor", r -> {
			JsonObject owner = st().users.get(r.num("user_id", -1));
			if (owner == null) {
				throw new Fail("用户不存在");
			}
			JsonObject viewer = r.user();
			if (i(owner, "limit_collect") == 1 && (viewer == null || i(viewer, "user_id") != i(owner, "user_id"))) {
				throw new Fail("对方没有公开收藏");
			}
			int uid = i(owner, "user_id");
			JsonArray topics = new JsonArray();
			for (int id : Store.of(st().subjectFavours, uid).keySet()) {
				topics.add(st().subjectInfo(st().subjects.get(id)));
			}
			JsonArray list = st().opusList(st().opusByIds(st().favours(uid).keySet()));
			return obj("total", list.size(), "list", list, "subject_total", topics.size(), "subject_list", topics);
		});
	}

	/**
	 * Two-way sync of a favourites set against the client's list, given the client's last sync time:
	 * client entries unknown here are added unless removed here since; entries here that the client
	 * lacks stay if added since (the client gets them), else the client removed them.
	 */
	static void sync(Map<Integer, Long> fav, Map<Integer, Long> removed, Set<Integer> client, long since,
			List<Integer> delete) {
		long now = System.currentTimeMillis();
		for (int id : client) {
			if (!fav.containsKey(id)) {
				if (removed.getOrDefault(id, 0L) > since) {
					delete.add(id);
				} else {
					fav.put(id, now);
				}
			}
		}
		for (Integer id : new ArrayList<>(fav.keySet())) {
			if (!client.contains(id) && fav.get(id) <= since) {
				fav.remove(id);
				removed.put(id, now);
			}
		}
	}
}
