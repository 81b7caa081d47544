// Stand-in for the comic service: the catalogue (home page, recommendations, rankings, search,
// topics, CP and contest lists, votes, authors), computed from the store.
package comicserver;

import static comicserver.ComicServer.api;
import static comicserver.Store.i;
import static comicserver.Store.ints;
import static comicserver.Store.obj;
import static comicserver.Store.page;
import static comicserver.Store.s;
import static comicserver.Store.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import comicserver.ComicServer.Fail;
import comicserver.ComicServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CatalogueApi {

	private CatalogueApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	private static List<JsonObject> all() {
		return where(st().opus.values(), o -> i(o, "stat", 4) == 4);
	}

	/** All opus, newest chapter first. */
	private static List<JsonObject> latest() {
		List<JsonObject> l = all();
		l.sort(Comparator.comparing((JsonObject o) -> {
			JsonObject c = st().lastChapter(i(o, "opus_id"));
			return c == null ? "" : s(c, "reg_time");
		}).reversed());
		return l;
	}

	private static List<JsonObject> byHot(List<JsonObject> l, String kind) {
		l.sort(Comparator.comparingInt((JsonObject o) -> st().hot(o, kind)).reversed());
		return l;
	}

	/** {total, list} of the first opus of a list, for the home page rows. */
	private static JsonObject row(List<JsonObject> l) {
		return obj("total", l.size(), "list", st().opusList(l.subList(0, Math.min(6, l.size()))));
	}

	private static JsonObject more(List<JsonObject> l, Req r) {
		return page(st().infos(l), r);
	}

	private static boolean matches(JsonObject o, String key) {
		if (key.isEmpty()) {
			return true;
		}
		JsonObject a = st().authors.get(i(o, "author_id"));
		return s(o, "opus_name").contains(key) || (a != null && s(a, "pen_name").contains(key));
	}

	static void register() {
		// Home page: paged recommendations; the first page also carries the banners and rows.
		api("index", r -> {
			List<JsonObject> items = new ArrayList<>();
			int n = 0;
			for (JsonObject o : byHot(all(), "")) {
				items.add(obj("width_type", n++ % 3 == 0 ? 2 : 1, "recommend_pic", Store.img("rec" + i(o, "opus_id")),
						"opus", st().opusInfo(o)));
			}
			JsonObject res = obj("recommend", page(items, r));
			if (r.begin() == 0) {
				res.add("banners", st().bannerList(st().banners));
				res.add("actives", st().bannerList(st().actives));
				res.add("new", row(latest()));
				res.add("boy", row(byHot(where(all(), o -> i(o, "sex") == 1), "")));
				res.add("girl", row(byHot(where(all(), o -> i(o, "sex") == 2), "")));
				res.add("vip", row(where(all(), o -> i(o, "is_vip") == 1)));
				JsonArray cps = new JsonArray();
				for (JsonObject c : st().cps.values()) {
					cps.add(st().cpInfo(c));
				}
				res.add("cp", obj("total", cps.size(), "list", cps));
			}
			res.addProperty("default_view", s(st().config, "default_view"));
			for (String k : new String[] { "hot_img_0", "hot_img_1", "rec_img_0", "rec_img_1" }) {
				res.addProperty(k, Store.img(k));
			}
			return res;
		});
		// Recommendations: type 1 (detail page) and 2 share the classes of the opus; 3 is the VIP list.
		api("opusRecommend", r -> {
			int type = r.num("recommendType", 1);
			int self = r.num("opus_id", -1);
			List<Integer> cls = Store.idList(r.str("class_id"));
			List<JsonObject> l = type == 3 ? where(all(), o -> i(o, "is_vip") == 1)
					: where(all(), o -> i(o, "opus_id") != self
							&& (cls.isEmpty() || ints(o, "class_id").stream().anyMatch(cls::contains)));
			if (l.isEmpty()) {
				l = where(all(), o -> i(o, "opus_id") != self);
			}
			return obj("list", st().opusList(byHot(l, "")));
		});
		// Weekly recommendations: the opus grouped by the day of their newest chapter.
		api("opusWeekRecommend", r -> {
			JsonArray days = new JsonArray();
			String day = null;
			JsonArray list = null;
			for (JsonObject o : latest()) {
				JsonObject c = st().lastChapter(i(o, "opus_id"));
				String d = c == null ? Store.today() : s(c, "reg_time").substring(0, 10);
				if (!d.equals(day)) {
					day = d;
					list = new JsonArray();
					days.add(obj("date", d, "list", list));
				}
				list.add(st().opusInfo(o));
			}
			return obj("recommendList", days);
		});
		api("ranking", r -> {
			int type = r.num("type", 2);
			if (type == 3) {
				List<JsonObject> items = new ArrayList<>();
				for (JsonObject a : st().authors.values()) {
					int hot = 0;
					for (JsonObject o : where(all(), o -> i(o, "author_id") == i(a, "author_id"))) {
						hot += st().hot(o, "");
					}
					items.add(obj("hot_value", String.valueOf(hot), "author", st().authorInfo(a)));
				}
				items.sort(Comparator.comparingInt((JsonObject x) -> Integer.parseInt(s(x, "hot_value"))).reversed());
				return obj("author_ranking", page(items, r));
			}
			String kind = type == 6 ? "day" : type == 7 ? "week" : "";
			List<JsonObject> l = all();
			if (type == 5) {
				l.sort(Comparator.comparingDouble((JsonObject o) -> st().mark(o)).reversed());
			} else {
				byHot(l, kind);
			}
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject o : l) {
				String v = type == 5 ? String.valueOf(st().mark(o)) : String.valueOf(st().hot(o, kind));
				items.add(obj("hot_value", v, "opus", st().opusInfo(o)));
			}
			String key = type == 5 ? "star_opus_ranking" : type == 6 ? "day_opus_ranking"
					: type == 7 ? "week_opus_ranking" : "opus_ranking";
			return obj(key, page(items, r));
		});
		// Category lists: class_id (0 = all) or pay=1, area and series (0 = all), orderby 1 hot / 2 updated.
		api("search", r -> {
			int cls = r.num("class_id", 0);
			int area = r.num("attr_area", 0);
			int seri = r.num("attr_seri", 0);
			boolean pay = r.num("pay", 0) == 1;
			String key = r.str("key");
			List<JsonObject> l = r.num("orderby", 1) == 2 ? latest() : byHot(all(), "");
			l = where(l, o -> (cls <= 0 || ints(o, "class_id").contains(cls)) && (area <= 0 || i(o, "attr_area") == area)
					&& (seri <= 0 || i(o, "attr_seri") == seri) && (!pay || st().price(i(o, "opus_id")) > 0)
					&& matches(o, key));
			return more(l, r);
		});
		api("searchGlobal", r -> {
			String key = r.str("key");
			List<JsonObject> found = where(byHot(all(), ""), o -> matches(o, key));
			List<JsonObject> posts = posts(key);
			List<JsonObject> topics = where(st().subjects.values(),
					sj -> s(sj, "title").contains(key) || String.valueOf(s(sj, "content")).contains(key));
			JsonArray ps = new JsonArray();
			posts.stream().limit(3).forEach(c -> ps.add(st().comment(c, -1)));
			JsonArray ts = new JsonArray();
			topics.stream().limit(3).forEach(sj -> ts.add(st().subjectInfo(sj)));
			return obj("opus_total", found.size(), "opus_list", st().opusList(found.subList(0, Math.min(6, found.size()))),
					"rank_list", st().opusList(byHot(all(), "").subList(0, Math.min(6, all().size()))), "comment_total",
					posts.size(), "comment_list", ps, "project_total", topics.size(), "project_list", ts);
		});
		api("searchGlobalMore", r -> {
			String key = r.str("key");
			if (r.num("type", 1) == 3) {
				List<JsonObject> l = new ArrayList<>();
				posts(key).forEach(c -> l.add(st().comment(c, -1)));
				JsonObject p = page(l, r);
				return obj("comment_total", p.get("total"), "comment_begin", p.get("begin"), "comment_list", p.get("list"));
			}
			JsonObject p = more(where(byHot(all(), ""), o -> matches(o, key)), r);
			return obj("opus_total", p.get("total"), "opus_begin", p.get("begin"), "opus_list", p.get("list"));
		});
		api("searchSuggest", r -> {
			JsonArray keys = new JsonArray();
			for (JsonObject o : all()) {
				if (!r.str("key").isEmpty() && s(o, "opus_name").contains(r.str("key"))) {
					keys.add(s(o, "opus_name"));
				}
			}
			return obj("keys", keys);
		});
		api("serchHotKey", r -> obj("hotkey", st().config.get("hotkeys")));
		// Topics: type 1 lists the activities (project_type 1), any other type the other topics.
		api("subject", r -> {
			int type = r.num("type", 0);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject sj : st().subjects.values()) {
				if ((i(sj, "project_type") == 1) == (type == 1)) {
					l.add(st().subjectInfo(sj));
				}
			}
			l.sort(Comparator.comparing((JsonObject x) -> s(x, "public_date")).reversed());
			JsonObject res = obj("subject", page(l, r));
			if (r.begin() == 0) {
				res.add("hotkey", st().config.get("hotkeys"));
			}
			return res;
		});
		api("subjectByid", r -> {
			JsonObject sj = st().subjects.get(r.num("id", -1));
			if (sj == null) {
				throw new Fail("专题不存在");
			}
			JsonObject u = r.user();
			if (u != null) {
				Store.of(st().subjectHistory, i(u, "user_id")).put(i(sj, "subject_id"), System.currentTimeMillis());
			}
			return obj("subject", st().subjectInfo(sj));
		});
		api("lastOpus", r -> more(latest(), r));
		api("sexOpus", r -> more(byHot(where(all(), o -> i(o, "sex") == r.num("sex", 1)), ""), r));
		api("vipOpus", r -> more(byHot(where(all(), o -> i(o, "is_vip") == 1), ""), r));
		api("cP", r -> {
			List<JsonObject> l = new ArrayList<>();
			st().cps.values().forEach(c -> l.add(st().cpInfo(c)));
			return page(l, r);
		});
		api("getCPComics", r -> more(st().opusByIds(Store.idList(r.str("opus_ids"))), r));
		api("comicOpusZone", r -> {
			JsonArray l = new JsonArray();
			st().zones.values().forEach(z -> l.add(st().zoneInfo(z)));
			return obj("total", l.size(), "des", s(st().config, "zone_des"), "list", l);
		});
		api("getComicOpusByZoneId", r -> {
			int zone = r.num("zone_id", 0);
			return more(byHot(where(all(), o -> i(o, "zone_id") > 0 && (zone <= 0 || i(o, "zone_id") == zone)), ""), r);
		});
		api("getMatchComicOpus", r -> more(byHot(where(all(), o -> i(o, "zone_id") > 0), ""), r));
		// The contest's PK pairs, from the seed's match block, with the live vote counts.
		api("matchType", r -> {
			JsonObject m = st().config.getAsJsonObject("match");
			JsonArray list = new JsonArray();
			List<Integer> ids = new ArrayList<>();
			for (var e : Store.arr(m, "pairs")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject a = st().opus.get(i(p, "opus1"));
				JsonObject b = st().opus.get(i(p, "opus2"));
				ids.add(i(a, "opus_id"));
				ids.add(i(b, "opus_id"));
				list.add(obj("pkStat", i(p, "pkStat", 1), "show", 1, "start_time", s(p, "start_time"), "end_time",
						s(p, "end_time"), "author1", st().authorInfo(st().authors.get(i(a, "author_id"))), "author2",
						st().authorInfo(st().authors.get(i(b, "author_id"))), "comicOpus1", st().opusInfo(a),
						"comicOpus2", st().opusInfo(b)));
			}
			List<String> sids = new ArrayList<>();
			ids.forEach(x -> sids.add(String.valueOf(x)));
			return obj("match_type", i(m, "match_type"), "opus_ids", sids, "pkRule", s(m, "pkRule"), "resultUrl",
					Store.url(s(m, "resultUrl")), "dateflag", i(m, "dateflag", 1), "list", list);
		});
		// One vote a day per user and opus.
		api("opusVote", r -> {
			JsonObject u = r.login();
			JsonObject o = st().opus.get(r.num("opus_id", -1));
			if (o == null) {
				throw new Fail("作品不存在");
			}
			if (!st().flags.add("vote:" + i(u, "user_id") + ":" + i(o, "opus_id") + ":" + Store.today())) {
				throw new Fail("今天已经投过票了");
			}
			st().count("vote:" + i(o, "opus_id"), 1);
			r.msg = "投票成功";
			return null;
		});
		api("authorInfo", r -> {
			JsonObject a = st().authors.get(r.num("author_id", -1));
			if (a == null) {
				throw new Fail("作者不存在");
			}
			return obj("author", st().authorInfo(a), "author_birthday", s(a, "birthday"), "author_info", s(a, "des"),
					"about_opus", st().opusList(where(all(), o -> i(o, "author_id") == i(a, "author_id"))));
		});
	}

	/** Posts whose title or text holds the key. */
	static List<JsonObject> posts(String key) {
		return where(st().comments.values(), c -> String.valueOf(s(c, "comment_title")).contains(key)
				|| String.valueOf(s(c, "comment_content")).contains(key));
	}
}
