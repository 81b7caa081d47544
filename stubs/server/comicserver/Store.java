// Stand-in for the comic service: its store (accounts and sessions, comics and chapters, community,
// shop), seeded from seed.json, and the JSON objects that the app's parsers read, built from it.
package comicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/** Everything the service keeps. Records are JsonObjects keyed by id; the handlers lock the store. */
public final class Store {

	final JsonObject config;
	final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, Integer> devices = new HashMap<>();
	final Map<Integer, JsonObject> authors = new LinkedHashMap<>();
	final Map<Integer, JsonObject> classes = new LinkedHashMap<>();
	final Map<Integer, JsonObject> opus = new LinkedHashMap<>();
	final Map<Integer, JsonObject> chapters = new LinkedHashMap<>();
	final Map<Integer, JsonObject> cps = new LinkedHashMap<>();
	final Map<Integer, JsonObject> subjects = new LinkedHashMap<>();
	final Map<Integer, JsonObject> pubs = new LinkedHashMap<>();
	final Map<Integer, JsonObject> marks = new LinkedHashMap<>();
	final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
	final Map<Integer, JsonObject> replies = new LinkedHashMap<>();
	final Map<Integer, JsonObject> projectReplies = new LinkedHashMap<>();
	final Map<Integer, JsonObject> poststars = new LinkedHashMap<>();
	final Map<Integer, JsonObject> zones = new LinkedHashMap<>();
	final Map<Integer, JsonObject> games = new LinkedHashMap<>();
	final Map<Integer, JsonObject> gameComments = new LinkedHashMap<>();
	final Map<Integer, JsonObject> tickets = new LinkedHashMap<>();
	final Map<Integer, JsonObject> trades = new LinkedHashMap<>();
	final Map<Integer, JsonObject> prizes = new LinkedHashMap<>();
	final Map<Integer, JsonObject> exchangePrizes = new LinkedHashMap<>();
	final Map<Integer, JsonObject> follows = new LinkedHashMap<>();
	final Map<Integer, JsonObject> messages = new LinkedHashMap<>();
	final Map<Integer, JsonObject> feedbacks = new LinkedHashMap<>();
	final Map<Integer, JsonObject> feedDetails = new LinkedHashMap<>();
	final Map<Integer, JsonObject> prizeLog = new LinkedHashMap<>();
	final Map<Integer, JsonObject> exchanges = new LinkedHashMap<>();
	final Map<Integer, JsonObject> mobiLog = new LinkedHashMap<>();
	final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
	final Map<Integer, JsonObject> reports = new LinkedHashMap<>();
	final Map<Integer, JsonObject> collects = new LinkedHashMap<>();
	final List<JsonObject> banners = new ArrayList<>();
	final List<JsonObject> actives = new ArrayList<>();
	final List<JsonObject> squareBanners = new ArrayList<>();
	final List<JsonObject> gameBanners = new ArrayList<>();
	/** user id -> (opus id -> time added); removals are kept with their time so a sync can pass them on. */
	final Map<Integer, Map<Integer, Long>> favours = new HashMap<>();
	final Map<Integer, Map<Integer, Long>> favourDeletes = new HashMap<>();
	final Map<Integer, Map<Integer, JsonObject>> history = new HashMap<>();
	final Map<Integer, Map<Integer, Long>> subjectFavours = new HashMap<>();
	final Map<Integer, Map<Integer, Long>> subjectFavourDeletes = new HashMap<>();
	final Map<Integer, Map<Integer, Long>> subjectHistory = new HashMap<>();
	/** "kind:user:object" keys of votes, purchases, blocks and one-time awards. */
	final Set<String> flags = new HashSet<>();
	final Map<String, Integer> counters = new HashMap<>();
	/** Verification codes by e-mail address or mobile number. */
	final Map<String, String> codes = new HashMap<>();
	final Map<Integer, byte[]> uploads = new HashMap<>();
	final Random random = new Random(7);
	private int nextId = 10000;

	private Store(JsonObject seed) {
		config = seed.getAsJsonObject("config");
		fill(users, seed, "users", "user_id");
		fill(authors, seed, "authors", "author_id");
		fill(classes, seed, "classes", "class_id");
		fill(opus, seed, "opus", "opus_id");
		for (JsonObject o : opus.values()) {
			for (JsonElement c : arr(o, "chapters")) {
				JsonObject ch = c.getAsJsonObject();
				ch.addProperty("opus_id", i(o, "opus_id"));
				chapters.put(i(ch, "id"), ch);
			}
			o.remove("chapters");
		}
		fill(cps, seed, "cps", "cp_id");
		fill(subjects, seed, "subjects", "subject_id");
		fill(pubs, seed, "pubs", "pub_id");
		fill(marks, seed, "marks", "mark_id");
		fill(comments, seed, "comments", "comment_id");
		fill(replies, seed, "replies", "reply_id");
		fill(projectReplies, seed, "project_replies", "reply_id");
		fill(poststars, seed, "poststars", "poststar_id");
		fill(zones, seed, "zones", "id");
		fill(games, seed, "games", "advert_id");
		fill(gameComments, seed, "game_comments", "advert_comment_id");
		fill(tickets, seed, "tickets", "ticket_id");
		fill(trades, seed, "ticket_trades", "trade_no");
		fill(prizes, seed, "prizes", "id");
		fill(exchangePrizes, seed, "exchange_prizes", "id");
		fill(follows, seed, "follows", "atten_id");
		fill(messages, seed, "messages", "mess_id");
		fill(feedbacks, seed, "feedbacks", "feed_id");
		fill(prizeLog, seed, "prize_log", "id");
		for (String k : new String[] { "banners", "actives", "square_banners", "game_banners" }) {
			List<JsonObject> into = k.equals("banners") ? banners
					: k.equals("actives") ? actives : k.equals("square_banners") ? squareBanners : gameBanners;
			for (JsonElement e : arr(seed, k)) {
				into.add(e.getAsJsonObject());
			}
		}
		for (JsonObject u : users.values()) {
			for (JsonElement f : arr(u, "favours")) {
				favours(i(u, "user_id")).put(f.getAsInt(), System.currentTimeMillis());
			}
			if (has(u, "mcode")) {
				sessions.put(s(u, "mcode"), i(u, "user_id"));
			}
		}
	}

	private void fill(Map<Integer, JsonObject> into, JsonObject seed, String key, String idKey) {
		for (JsonElement e : arr(seed, key)) {
			JsonObject o = e.getAsJsonObject();
			into.put(i(o, idKey), o);
		}
	}

	/** A fresh store from comicserver/seed.json (class path, else stubs/server in the working directory). */
	static Store load() throws IOException {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = java.nio.file.Files.newInputStream(Paths.get("stubs/server/comicserver/seed.json"));
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject());
		}
	}

	int newId() {
		return nextId++;
	}

	// ---------------------------------------------------------------- values

	static boolean has(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull();
	}

	static int i(JsonObject o, String k) {
		return i(o, k, 0);
	}

	static int i(JsonObject o, String k, int def) {
		if (!has(o, k)) {
			return def;
		}
		try {
			return o.get(k).getAsInt();
		} catch (RuntimeException e) {
			return def;
		}
	}

	static long l(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsLong() : 0;
	}

	static double d(JsonObject o, String k, double def) {
		return has(o, k) ? o.get(k).getAsDouble() : def;
	}

	static String s(JsonObject o, String k) {
		return has(o, k) ? o.get(k).getAsString() : null;
	}

	static boolean bool(JsonObject o, String k) {
		return has(o, k) && o.get(k).getAsBoolean();
	}

	static JsonArray arr(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static List<Integer> ints(JsonObject o, String k) {
		List<Integer> out = new ArrayList<>();
		for (JsonElement e : arr(o, k)) {
			out.add(e.getAsInt());
		}
		return out;
	}

	static List<String> strings(JsonObject o, String k) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : arr(o, k)) {
			out.add(e.getAsString());
		}
		return out;
	}

	/** Comma list "1,2,,3" -> [1, 2, 3]. */
	static List<Integer> idList(String s) {
		List<Integer> out = new ArrayList<>();
		for (String p : s.split("[,;|]")) {
			int v = Files.toInt(p.trim());
			if (v >= 0 && !p.trim().isEmpty()) {
				out.add(v);
			}
		}
		return out;
	}

	static JsonElement json(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(json(x));
			}
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	/** obj("k1", v1, "k2", v2, ...); null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n + 1 < kv.length; n += 2) {
			if (kv[n + 1] != null) {
				o.add((String) kv[n], json(kv[n + 1]));
			}
		}
		return o;
	}

	/** Copies the listed keys that o has. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			if (has(o, k)) {
				out.add(k, o.get(k));
			}
		}
		return out;
	}

	static <T> List<T> where(Collection<T> all, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : all) {
			if (p.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Milliseconds of "yyyy-MM-dd[ HH:mm:ss]" or of a number, 0 if neither. */
	static long millis(String t) {
		if (t == null || t.isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(t);
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat(t.length() > 10 ? TIME : "yyyy-MM-dd").parse(t).getTime();
			} catch (ParseException p) {
				return 0;
			}
		}
	}

	/** Absolute URL for a stored path ("/file/..."), or the value itself. */
	static String url(String v) {
		return v != null && v.startsWith("/") ? ComicServer.base() + v : v;
	}

	static String img(String key) {
		return ComicServer.base() + "/file/img/" + key + ".png";
	}

	/** {total, begin, list} for the page of all that the request's begin (and page_size) ask for. */
	static JsonObject page(List<JsonObject> all, ComicServer.Req r) {
		int size = r.num("page_size", 20);
		int begin = Math.min(r.begin(), all.size());
		JsonArray list = new JsonArray();
		for (JsonObject o : all.subList(begin, Math.min(all.size(), begin + Math.max(1, size)))) {
			list.add(o);
		}
		return obj("total", all.size(), "begin", begin, "list", list);
	}

	int count(String key, int add) {
		int v = counters.getOrDefault(key, 0) + add;
		counters.put(key, v);
		return v;
	}

	// ---------------------------------------------------------------- users and sessions

	JsonObject userByMcode(String mcode) {
		Integer id = mcode == null ? null : sessions.get(mcode);
		return id == null ? null : users.get(id);
	}

	/** A new session token for the user. */
	String newSession(JsonObject u) {
		String mcode = "mc" + i(u, "user_id") + "x" + newId();
		sessions.put(mcode, i(u, "user_id"));
		return mcode;
	}

	JsonObject userByAccount(String account) {
		for (JsonObject u : users.values()) {
			if (account != null && account.equals(s(u, "account"))) {
				return u;
			}
		}
		return null;
	}

	JsonObject newUser(String nick) {
		int id = newId();
		JsonObject u = obj("user_id", id, "nick_name", nick, "sex", 1, "mobi", 0, "modou", 0, "moquan", 0, "level", 1);
		users.put(id, u);
		return u;
	}

	boolean isVip(JsonObject u) {
		return u != null && millis(s(u, "vip_end_date")) > System.currentTimeMillis();
	}

	JsonObject userInfo(JsonObject u) {
		if (u == null) {
			return null;
		}
		JsonObject o = pick(u, "user_id", "nick_name", "sex", "vip_end_date", "level", "user_sign", "address",
				"birthday", "migu_mobile", "mobi");
		o.addProperty("avatar_url", has(u, "avatar_url") ? url(s(u, "avatar_url")) : img("avatar" + i(u, "user_id")));
		boolean vip = isVip(u);
		o.addProperty("user_type", vip ? 1 : 0);
		o.addProperty("vip_level", vip ? 1 : 0);
		o.addProperty("money", i(u, "modou"));
		o.addProperty("isQ", "0");
		int author = i(u, "author_id");
		o.addProperty("is_author", author > 0 ? "1" : "0");
		o.addProperty("author_id", String.valueOf(author));
		// Author steps: 1 signed up, 2 has an opus, 3 has a chapter too.
		int step = author > 0 ? 1 : 0;
		for (JsonObject op : opus.values()) {
			if (author > 0 && i(op, "author_id") == author) {
				o.addProperty("opus_id", String.valueOf(i(op, "opus_id")));
				int oid = i(op, "opus_id");
				step = Math.max(step, where(chapters.values(), c -> i(c, "opus_id") == oid).isEmpty() ? 2 : 3);
			}
		}
		o.addProperty("author_step", step);
		o.addProperty("author_stat", author > 0 ? i(authors.get(author), "stat", 2) : 0);
		if (vip) {
			o.addProperty("left_url", img("vip"));
		}
		return o;
	}

	/** The account block of /reg, /login and /modifyUserinfo. */
	JsonObject account(JsonObject u, String mcode) {
		int id = i(u, "user_id");
		int unread = where(messages.values(), m -> i(m, "to_user_id") == id && !bool(m, "read")).size();
		JsonObject o = obj("account", s(u, "account"), "password", s(u, "password"), "mcode", mcode, "mobi",
				i(u, "mobi"), "attme_nums", fans(id).size(), "atten_nums", following(id).size(), "ltype",
				i(u, "ltype", 1), "is_validate", 1, "user_info", userInfo(u), "limit_trends", i(u, "limit_trends"),
				"limit_collect", i(u, "limit_collect"), "notreadMessNum", unread);
		o.add("today_modouinfo", modouInfo(u));
		return o;
	}

	JsonObject modouInfo(JsonObject u) {
		int keep = i(u, "keepdays");
		return obj("today_modou_show", String.valueOf(dailyModou(u, keep)), "tomorrow_modou_show",
				String.valueOf(dailyModou(u, keep + 1)), "firstday_modou_show", String.valueOf(dailyModou(u, 1)), "keepdays",
				keep, "last_obtaindate", s(u, "last_obtaindate"));
	}

	/** 魔豆 of the daily claim on the given day of a run: modou_daily more each day up to the fifth, twice for a VIP. */
	int dailyModou(JsonObject u, int day) {
		return i(config, "modou_daily") * Math.min(Math.max(day, 1), 5) * (isVip(u) ? 2 : 1);
	}

	List<JsonObject> fans(int userId) {
		return where(follows.values(), f -> i(f, "to_user_id") == userId);
	}

	List<JsonObject> following(int userId) {
		return where(follows.values(), f -> i(f, "from_user_id") == userId);
	}

	boolean follows(int from, int to) {
		return !where(follows.values(), f -> i(f, "from_user_id") == from && i(f, "to_user_id") == to).isEmpty();
	}

	/** Moves mobi (negative: spends; fails when the balance is short) and keeps a record of it, which it returns. */
	JsonObject mobi(JsonObject u, int change, String reason) throws ComicServer.Fail {
		if (i(u, "mobi") + change < 0) {
			throw new ComicServer.Fail("魔币不足，请先充值");
		}
		u.addProperty("mobi", i(u, "mobi") + change);
		int no = newId();
		// Only a recharge has a trade number and a fee (元); the app shows both for out_trade_no > 0.
		JsonObject record = obj("out_trade_no", change > 0 ? no : 0, "user_id", i(u, "user_id"), "show_type",
				change >= 0 ? "充值" : "消费", "total_fee", change > 0 ? change / Math.max(1, i(config, "mobi_per_yuan")) : 0,
				"reason", reason, "chg_mobi", (change >= 0 ? "+" : "") + change,
				"insert_time", now(), "info", reason);
		mobiLog.put(no, record);
		return record;
	}

	/** Credits a recharge (what a payment provider's confirmation does) and returns its record. Only tests call it. */
	public synchronized JsonObject recharge(int userId, int mobi) {
		try {
			return mobi(users.get(userId), mobi, "充值");
		} catch (ComicServer.Fail e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Completes a pending order (from /buyMobiByWeixin, /alipay or /ticketAlipay) by its prepay id or
	 * trade number, as the payment provider's confirmation would: credits the 魔币 or issues the
	 * tickets. Only tests call it.
	 */
	public synchronized boolean completeOrder(String id) {
		for (JsonObject o : orders.values()) {
			if ((id.equals(s(o, "prepayid")) || id.equals(s(o, "out_trade_no"))) && !bool(o, "paid")) {
				o.addProperty("paid", true);
				if ("ticket".equals(s(o, "kind"))) {
					int no = newId();
					trades.put(no, obj("trade_no", no, "user_id", i(o, "user_id"), "ticket_id", i(o, "ticket_id"),
							"ticket_acount", i(o, "ticket_acount"), "stat", 2));
				} else {
					// The recharge's record keeps the order's trade number.
					recharge(i(o, "user_id"), i(o, "mobi")).addProperty("out_trade_no", i(o, "out_trade_no"));
				}
				return true;
			}
		}
		return false;
	}

	/** The pending orders, newest last (to find the id a test completes). */
	public synchronized List<JsonObject> orders() {
		return new ArrayList<>(orders.values());
	}

	/** The verification code last sent to an e-mail address or mobile number. */
	public synchronized String code(String to) {
		return codes.get(to);
	}

	public synchronized JsonObject user(String account) {
		return userByAccount(account);
	}

	/** The reports sent through /commentFeedBack, oldest first. */
	public synchronized List<JsonObject> reports() {
		return new ArrayList<>(reports.values());
	}

	/** The works sent to a topic through /opusCollect, oldest first. */
	public synchronized List<JsonObject> collects() {
		return new ArrayList<>(collects.values());
	}

	public synchronized JsonObject user(int userId) {
		return users.get(userId);
	}

	/** Publishes a version of the app (url: a path on this service), announced at start-up too if atStart; only tests call it. */
	public synchronized void publishUpdate(String version, String url, boolean atStart) {
		JsonObject up = config.getAsJsonObject("update");
		up.addProperty("version", version);
		up.addProperty("url", url);
		config.addProperty("start_update", atStart);
	}

	void feedbackDetail(int feedId, int userId, int toUser, String text, int type) {
		int id = newId();
		feedDetails.put(id, obj("feed_detail_id", id, "feed_id", feedId, "user_id", userId, "to_user_id", toUser,
				"feed_content_detail", text, "reback_type", type, "insert_time", now()));
		JsonObject f = feedbacks.get(feedId);
		f.addProperty("last_update_time", now());
		f.addProperty("reback_stat", type == 2 ? 1 : 0);
	}

	/** The service's answer to a feedback thread; only tests call it. */
	public synchronized void answerFeedback(int feedId, String text) {
		feedbackDetail(feedId, -1, i(feedbacks.get(feedId), "user_id"), text, 2);
	}

	/** Review of an uploaded opus ("opus") or chapter ("cont"): published (stat 4) or refused (stat 2, reason); only tests call it. */
	public synchronized void review(String kind, int id, boolean pass, String reason) {
		JsonObject o = kind.equals("opus") ? opus.get(id) : chapters.get(id);
		o.addProperty("stat", pass ? 4 : 2);
		o.addProperty("fail_msg", pass ? null : reason);
	}

	/** Moves the contest to a stage (match_type 0 海选, 1 决赛, 5 已结束), as its organiser does; only tests call it. */
	public synchronized void contestStage(int type) {
		config.getAsJsonObject("match").addProperty("match_type", type);
	}

	Map<Integer, Long> favours(int userId) {
		return favours.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** The opus a user has on the service's shelf and in its reading history, and its topics; only tests call them. */
	public synchronized Set<Integer> shelf(int userId) {
		return new HashSet<>(favours(userId).keySet());
	}

	public synchronized Set<Integer> readHistory(int userId) {
		return new HashSet<>(of(history, userId).keySet());
	}

	public synchronized Set<Integer> topics(int userId) {
		return new HashSet<>(of(subjectFavours, userId).keySet());
	}

	/** The error reports and feedback received, oldest first; only tests call it. */
	public synchronized List<JsonObject> feedbacks() {
		return new ArrayList<>(feedbacks.values());
	}

	static <V> Map<Integer, V> of(Map<Integer, Map<Integer, V>> m, int userId) {
		return m.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	// ---------------------------------------------------------------- catalogue views

	List<JsonObject> chaptersOf(int opusId) {
		List<JsonObject> out = where(chapters.values(), c -> i(c, "opus_id") == opusId && i(c, "stat", 4) == 4);
		out.sort((a, b) -> i(a, "order_type") != i(b, "order_type") ? i(a, "order_type") - i(b, "order_type")
				: i(a, "orderid") - i(b, "orderid"));
		return out;
	}

	JsonObject lastChapter(int opusId) {
		JsonObject last = null;
		for (JsonObject c : chaptersOf(opusId)) {
			if (last == null || s(c, "reg_time").compareTo(s(last, "reg_time")) >= 0) {
				last = c;
			}
		}
		return last;
	}

	/** Posts on the comic's board, which the app opens with the comic's id as pub_id. */
	int commentCount(int opusId) {
		return where(comments.values(), c -> i(c, "pub_id") == opusId).size();
	}

	double mark(JsonObject o) {
		List<JsonObject> ps = where(poststars.values(), p -> i(p, "opus_id") == i(o, "opus_id"));
		if (ps.isEmpty()) {
			return d(o, "mark", 8.0);
		}
		double sum = 0;
		for (JsonObject p : ps) {
			sum += i(p, "post_star_mark");
		}
		return Math.round(sum / ps.size() * 10) / 10.0;
	}

	/** Hot value: kind "" total, "day", "week". */
	int hot(JsonObject o, String kind) {
		int id = i(o, "opus_id");
		return i(o, kind.isEmpty() ? "hot" : "hot_" + kind) + counters.getOrDefault("read" + kind + ":" + id, 0)
				+ counters.getOrDefault("vote:" + id, 0) * 10;
	}

	int price(int opusId) {
		int sum = 0;
		for (JsonObject c : chaptersOf(opusId)) {
			sum += i(c, "is_pay") == 1 ? i(c, "pay_money") : 0;
		}
		return sum;
	}

	JsonObject opusInfo(JsonObject o) {
		if (o == null) {
			return null;
		}
		int id = i(o, "opus_id");
		JsonObject v = pick(o, "opus_id", "opus_name", "opus_type", "class_id", "first_char", "author_id",
				"attr_area", "attr_seri", "opus_des", "is_vip", "is_pay", "pay_type", "zone_id", "provinceid",
				"school_name", "is_orig", "is_only", "is_first", "recommend_type", "open_type", "open_url");
		JsonObject a = authors.get(i(o, "author_id"));
		v.addProperty("stat", i(o, "stat", 4));
		v.addProperty("author_name", a != null ? s(a, "pen_name") : s(o, "author_name"));
		v.addProperty("vote_times", i(o, "vote_times") + counters.getOrDefault("vote:" + id, 0));
		v.addProperty("mark", mark(o));
		v.addProperty("poststar_num", where(poststars.values(), p -> i(p, "opus_id") == id).size());
		v.addProperty("comment_num", commentCount(id));
		JsonObject last = lastChapter(id);
		if (last != null) {
			v.addProperty("last_reg_name", s(last, "name"));
			v.addProperty("last_reg_time", s(last, "reg_time"));
			v.addProperty("last_seri_uptime", s(last, "reg_time"));
		}
		v.addProperty("down_times", i(o, "down_times") + counters.getOrDefault("down:" + id, 0));
		v.addProperty("cover_url", has(o, "cover_url") ? url(s(o, "cover_url")) : img("cover" + id));
		v.addProperty("total_money", price(id));
		v.addProperty("modou_nums", i(o, "modou_nums"));
		return v;
	}

	JsonArray opusList(Collection<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(opusInfo(o));
		}
		return a;
	}

	List<JsonObject> opusByIds(Collection<Integer> ids) {
		List<JsonObject> out = new ArrayList<>();
		for (int id : ids) {
			if (opus.containsKey(id)) {
				out.add(opus.get(id));
			}
		}
		return out;
	}

	/** Opus records turned into OpusInfo objects, for page(). */
	List<JsonObject> infos(Collection<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list) {
			out.add(opusInfo(o));
		}
		return out;
	}

	JsonObject contentInfo(JsonObject c) {
		JsonObject v = pick(c, "id", "name", "order_type", "orderid", "is_pay", "pay_money", "reg_time", "is_try");
		v.addProperty("contentCode", "c" + i(c, "id"));
		v.addProperty("page_nums", Files.pageCount(c));
		v.addProperty("cont_mobi", i(c, "pay_money"));
		v.addProperty("size", Files.archive(this, c).length);
		v.addProperty("stat", i(c, "stat", 4));
		return v;
	}

	/** ComicInfo: the opus, its description, chapters, topics and the size of its board. */
	JsonObject comicInfo(JsonObject o, boolean withChapters) {
		int id = i(o, "opus_id");
		JsonArray conts = new JsonArray();
		if (withChapters) {
			for (JsonObject c : chaptersOf(id)) {
				conts.add(contentInfo(c));
			}
		}
		JsonArray projects = new JsonArray();
		for (JsonObject sj : subjects.values()) {
			if (ints(sj, "opus_ids").contains(id)) {
				projects.add(subjectInfo(sj));
			}
		}
		// pub_account: the number of posts on the opus's board, shown on the detail page's board button.
		return obj("opus_info", opusInfo(o), "opus_des", s(o, "opus_des"), "cont_list", conts, "project_list",
				projects, "pub_account", commentCount(id));
	}

	JsonObject authorInfo(JsonObject a) {
		if (a == null) {
			return null;
		}
		JsonObject v = pick(a, "author_id", "author_name", "nationality", "famous_works", "pen_name", "qq", "email",
				"sex", "author_birthplace", "school_name", "province_id", "province_name", "des", "mobile");
		v.addProperty("author_img", has(a, "author_img") ? url(s(a, "author_img")) : img("author" + i(a, "author_id")));
		return v;
	}

	JsonObject subjectInfo(JsonObject sj) {
		int id = i(sj, "subject_id");
		JsonObject v = pick(sj, "subject_id", "title", "content", "content_html", "public_date", "opus_ids",
				"project_type", "showType", "push_content_detail", "project_music");
		v.addProperty("list_pic", img("subject" + id));
		v.addProperty("bannar_pic", img("subjectbanner" + id));
		v.addProperty("cmt_nums", where(projectReplies.values(), r -> i(r, "project_id") == id).size());
		return v;
	}

	JsonObject cpInfo(JsonObject c) {
		JsonObject v = pick(c, "cp_id", "cp_name", "linkman_name", "linkman_phone", "stat", "auth_start_date",
				"cp_intro", "opus_ids");
		v.addProperty("cp_img", img("cp" + i(c, "cp_id")));
		return v;
	}

	JsonObject zoneInfo(JsonObject z) {
		JsonObject v = pick(z, "id", "zone_name", "linkman_phone", "stat", "sort", "start_date", "end_date", "des",
				"opus_ids", "provinceids");
		v.addProperty("zone_pic", img("zone" + i(z, "id")));
		return v;
	}

	/** BannerData: {id, name, pic, action:{type, about_info}}; the seed's action names its object by id. */
	JsonObject banner(JsonObject b) {
		JsonObject act = b.getAsJsonObject("action");
		int type = i(act, "type", 1);
		JsonElement about = JsonNull.INSTANCE;
		if (type == 1) {
			about = opusInfo(opus.get(i(act, "opus_id")));
		} else if (type == 4 || type == 11) {
			about = subjectInfo(subjects.get(i(act, "subject_id")));
		} else if (type == 5) {
			about = gameInfo(games.get(i(act, "advert_id")));
		} else if (has(act, "url")) {
			about = new JsonPrimitive(url(s(act, "url")));
		}
		return obj("id", String.valueOf(i(b, "id")), "name", s(b, "name"), "pic", img("banner" + i(b, "id")), "action",
				obj("type", type, "about_info", about));
	}

	JsonArray bannerList(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject b : list) {
			a.add(banner(b));
		}
		return a;
	}

	JsonObject gameInfo(JsonObject g) {
		if (g == null) {
			return null;
		}
		int id = i(g, "advert_id");
		JsonObject v = pick(g, "advert_id", "advert_name", "advert_mark", "advert_des", "soft_name", "one_price",
				"commodityId", "advert_remarks");
		v.addProperty("advert_size", Files.zip(new String[] { "package.txt" },
				new byte[][] { s(g, "advert_name").getBytes(StandardCharsets.UTF_8) }).length);
		v.addProperty("icon_url", img("game" + id));
		v.addProperty("list_pic", img("gamelist" + id));
		v.add("des_small_pic", json(List.of(img("gamesmall" + id))));
		v.add("des_big_pic", json(List.of(img("gamebig" + id))));
		return v;
	}

	JsonObject ticketInfo(JsonObject t) {
		JsonObject v = pick(t, "ticket_id", "promtson_id", "ticket_name", "price", "discount_price", "address",
				"activity_time", "notice", "des", "islimit", "push_content_detail");
		v.addProperty("pic_path", img("ticket" + i(t, "ticket_id")));
		v.add("opus", opusInfo(opus.get(i(t, "opus_id"))));
		return v;
	}

	// ---------------------------------------------------------------- community views

	JsonObject pubInfo(JsonObject p) {
		int id = i(p, "pub_id");
		JsonObject v = pick(p, "pub_type", "pub_id", "opus_id", "pub_name");
		v.addProperty("pic", img("pub" + id));
		JsonObject last = null;
		for (JsonObject c : comments.values()) {
			if (i(c, "pub_id") == id) {
				last = c;
			}
		}
		if (last != null) {
			v.addProperty("last_nick_name", s(users.get(i(last, "user_id")), "nick_name"));
			v.addProperty("last_comment_content", s(last, "comment_content"));
			v.addProperty("last_update_time", s(last, "last_update_time"));
		}
		return v;
	}

	JsonObject markInfo(int id) {
		return pick(marks.get(id), "mark_id", "mark_name");
	}

	JsonObject comment(JsonObject c, int viewer) {
		int id = i(c, "comment_id");
		JsonObject v = pick(c, "comment_id", "pub_id", "is_top", "comment_title", "comment_content",
				"comment_img_content", "comment_adi_content", "last_update_time");
		v.add("comment_user", userInfo(users.get(i(c, "user_id"))));
		v.addProperty("up_num", counters.getOrDefault("up:c" + id, 0) + i(c, "up_num"));
		v.addProperty("down_num", counters.getOrDefault("down:c" + id, 0));
		List<JsonObject> rs = where(replies.values(), r -> i(r, "comment_id") == id);
		v.addProperty("reply_num", rs.size());
		v.addProperty("has_new", viewer == i(c, "user_id") && rs.stream().anyMatch(r -> !bool(r, "seen")) ? 1 : 0);
		if (!rs.isEmpty()) {
			v.add("last_reply", reply(rs.get(rs.size() - 1), false));
		}
		JsonObject p = pubs.get(i(c, "pub_id"));
		v.addProperty("pub_name", p == null ? "" : s(p, "pub_name"));
		JsonArray ms = new JsonArray();
		for (int m : ints(c, "mark_ids")) {
			if (marks.containsKey(m)) {
				ms.add(markInfo(m));
			}
		}
		v.add("marks", ms);
		return v;
	}

	/** CommentReply / SubjectReply; children are the replies whose parent it is. */
	JsonObject reply(JsonObject r, boolean children) {
		int id = i(r, "reply_id");
		JsonObject v = pick(r, "reply_id", "project_id", "reply_content", "reply_img_content", "reply_adi_content",
				"reply_time", "reply_type", "parent_reply_id", "floor");
		v.add("reply_user", userInfo(users.get(i(r, "user_id"))));
		if (has(r, "to_user")) {
			v.add("to_user", userInfo(users.get(i(r, "to_user"))));
		}
		v.addProperty("up_num", counters.getOrDefault("up:r" + id, 0));
		Map<Integer, JsonObject> all = has(r, "project_id") ? projectReplies : replies;
		List<JsonObject> kids = where(all.values(), k -> i(k, "parent_reply_id") == id);
		v.addProperty("reply_num", kids.size());
		JsonArray a = new JsonArray();
		if (children) {
			for (JsonObject k : kids) {
				a.add(reply(k, false));
			}
		}
		v.add("reply_children", a);
		return v;
	}
}
