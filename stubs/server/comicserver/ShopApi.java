// Stand-in for the comic service: games, tickets, the lottery, 魔豆/魔券/魔币 exchanges, VIP and
// recharge orders. No request completes a payment: orders wait for Store.completeOrder (tests only).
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
import com.sun.net.httpserver.HttpExchange;

import comicserver.ComicServer.Fail;
import comicserver.ComicServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ShopApi {

	private ShopApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	private static int uid(JsonObject u) {
		return u == null ? -1 : i(u, "user_id");
	}

	/** For the screens that show a refusal's status as its text: the reason is answered as the status. */
	private static ComicServer.Api reasonAsStatus(ComicServer.Api api) {
		return r -> {
			try {
				return api.handle(r);
			} catch (Fail f) {
				r.status = f.getMessage();
				return null;
			}
		};
	}

	private static JsonObject games(Req r, int soft) {
		List<JsonObject> l = new ArrayList<>();
		where(st().games.values(), g -> i(g, "soft") == soft).forEach(g -> l.add(st().gameInfo(g)));
		JsonObject res = obj("current_time", Store.now(), "adverts", page(l, r));
		if (r.begin() == 0) {
			res.add("banners", st().bannerList(st().gameBanners));
		}
		return res;
	}

	/** Draws left today (a guest has none). */
	private static int chance(JsonObject u) {
		return u == null || bool(u, "guest") ? 0 : Math.max(0, i(st().config, "lottery_daily_times")
				- st().counters.getOrDefault("draw:" + uid(u) + ":" + Store.today(), 0));
	}

	/** A payment order that waits for the provider's confirmation (Store.completeOrder). */
	private static JsonObject order(JsonObject u, String kind, int fee) {
		int no = st().newId();
		JsonObject o = obj("out_trade_no", String.valueOf(no), "prepayid", "wx" + no, "kind", kind, "user_id", uid(u),
				"total_fee", fee, "insert_time", Store.now());
		st().orders.put(no, o);
		return o;
	}

	static void register() {
		api("getAdvertList", r -> games(r, 0));
		api("getAdvertSoftWareList", r -> games(r, 1));
		api("getAdvertByid", r -> {
			JsonObject g = st().games.get(r.num("id", -1));
			if (g == null) {
				throw new Fail("游戏不存在");
			}
			return obj("advert", st().gameInfo(g));
		});
		api("advertCommentList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : st().gameComments.values()) {
				if (i(c, "advert_id") == r.num("advert_id", -1)) {
					l.add(0, obj("advert_comment_id", i(c, "advert_comment_id"), "advert_comment_user",
							st().userInfo(st().users.get(i(c, "user_id"))), "advert_comment_time",
							s(c, "advert_comment_time"), "advert_comment_content", s(c, "advert_comment_content")));
				}
			}
			return page(l, r);
		});
		// A review of a game, listed first by /advertCommentList.
		api("advertCommentSend", r -> {
			JsonObject u = r.login();
			if (!st().games.containsKey(r.num("advert_id", -1))) {
				throw new Fail("游戏不存在");
			}
			if (r.str("comment_content").trim().isEmpty()) {
				throw new Fail("内容不能为空");
			}
			int id = st().newId();
			st().gameComments.put(id, obj("advert_comment_id", id, "advert_id", r.num("advert_id", -1), "user_id", uid(u),
					"advert_comment_content", r.str("comment_content"), "advert_comment_time", Store.now()));
			r.msg = "评论成功";
			return null;
		});
		api("advertListRecommendation", r -> {
			JsonArray banners = new JsonArray();
			for (JsonObject g : st().games.values()) {
				banners.add(st().banner(obj("id", i(g, "advert_id"), "name", s(g, "advert_name"), "action",
						obj("type", 5, "advert_id", i(g, "advert_id")))));
			}
			return obj("banners", banners);
		});
		api("downloadAdvert", r -> {
			JsonObject g = st().games.get(r.num("advert_id", -1));
			if (g == null) {
				throw new Fail("游戏不存在");
			}
			st().count("down:g" + i(g, "advert_id"), 1);
			return obj("url", ComicServer.base() + "/file/apk/" + i(g, "advert_id") + ".apk");
		});

		api("ticketList", r -> {
			List<JsonObject> l = new ArrayList<>();
			st().tickets.values().forEach(t -> l.add(st().ticketInfo(t)));
			return page(l, r);
		});
		api("ticketDetail", r -> {
			JsonObject t = st().tickets.get(r.num("ticket_id", -1));
			if (t == null) {
				throw new Fail("票务不存在");
			}
			return st().ticketInfo(t);
		});
		api("ticketTradesListByUser", ShopApi::trades);
		api("ticketTradesDetail", r -> {
			JsonObject u = r.login();
			JsonObject t = st().trades.get(r.num("trade_no", -1));
			if (t == null || i(t, "user_id") != uid(u)) {
				throw new Fail("订单不存在");
			}
			JsonObject ticket = st().tickets.get(i(t, "ticket_id"));
			List<JsonObject> l = new ArrayList<>();
			for (int n = 1; n <= i(t, "ticket_acount"); n++) {
				l.add(obj("id", i(t, "trade_no") * 100 + n, "ticket_name", s(ticket, "ticket_name"), "activity_time",
						s(ticket, "activity_time"), "validate_code", String.format("%d%03d", i(t, "trade_no"), n), "stat",
						i(t, "stat"), "price", i(ticket, "price"), "discount_price", i(ticket, "discount_price"),
						"ticket_id", i(ticket, "ticket_id")));
			}
			return page(l, r);
		});
		// Refund request: a paid order (stat 2) becomes "refunding" (stat 3).
		api("ticketRefund", r -> {
			JsonObject u = r.login();
			JsonObject t = st().trades.get(r.num("trade_no", -1));
			if (t == null || i(t, "user_id") != uid(u) || i(t, "stat") != 2) {
				throw new Fail("该订单不能退票");
			}
			t.addProperty("stat", 3);
			r.params.put("begin", "0");
			return trades(r);
		});
		api("ticketAlipay", r -> {
			JsonObject u = r.login();
			JsonObject t = st().tickets.get(r.num("ticket_id", -1));
			int count = r.num("ticket_acount", 0);
			if (t == null || count < 1 || !r.str("mobile").matches("\\d{11}")) {
				throw new Fail("订单信息不完整");
			}
			JsonObject o = order(u, "ticket", count * i(t, "discount_price"));
			o.addProperty("ticket_id", i(t, "ticket_id"));
			o.addProperty("ticket_acount", count);
			return obj("result", alipay(o, s(t, "ticket_name")));
		});

		api("prizeListObtain", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : st().prizes.values()) {
				JsonObject v = Store.pick(p, "id", "name", "sort", "prize_type", "prize_num", "des", "insert");
				v.addProperty("pic_path", Store.img("prize" + i(p, "id")));
				l.add(v);
			}
			return obj("list", l, "chance", chance(r.user()));
		});
		// A draw: lottery_daily_times a day, each for lottery_cost_modou 魔豆; prizes by weight.
		api("prizeObtain", r -> {
			JsonObject u = r.login();
			int cost = i(st().config, "lottery_cost_modou");
			if (chance(u) <= 0) {
				throw new Fail("今日抽奖次数已用完");
			}
			if (i(u, "modou") < cost) {
				throw new Fail("魔豆不足");
			}
			u.addProperty("modou", i(u, "modou") - cost);
			st().count("draw:" + uid(u) + ":" + Store.today(), 1);
			int total = 0;
			for (JsonObject p : st().prizes.values()) {
				total += i(p, "weight", 1);
			}
			int pick = st().random.nextInt(Math.max(1, total));
			JsonObject prize = null;
			for (JsonObject p : st().prizes.values()) {
				prize = p;
				pick -= i(p, "weight", 1);
				if (pick < 0) {
					break;
				}
			}
			int type = i(prize, "prize_type");
			int num = i(prize, "prize_num");
			if (type == 1) {
				u.addProperty("modou", i(u, "modou") + num);
			} else if (type == 3) {
				u.addProperty("moquan", i(u, "moquan") + num);
			}
			if (type != 0) {
				int id = st().newId();
				st().prizeLog.put(id, obj("id", id, "user_id", uid(u), "prize_id", i(prize, "id"), "prize_name",
						s(prize, "name"), "des", s(prize, "des"), "insert_time", Store.now()));
			}
			return obj("prize_id", i(prize, "id"), "prize_type", type, "current_modou_total", i(u, "modou"),
					"current_mobi_total", i(u, "mobi"), "prize_name", s(prize, "name"), "chance", chance(u), "pic_path",
					Store.img("prize" + i(prize, "id")), "des", s(prize, "des"));
		});
		api("prizeObtainRule", r -> obj("rule", s(st().config, "lottery_rule")));
		api("prizeLogInfo", r -> {
			boolean mine = r.num("method", 2) == 1;
			int me = mine ? uid(r.login()) : -1;
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : st().prizeLog.values()) {
				if (mine ? i(p, "user_id") == me && !bool(p, "deleted") : true) {
					JsonObject v = Store.pick(p, "id", "prize_name", "des", "insert_time");
					if (!mine) {
						v.addProperty("user_name", s(st().users.get(i(p, "user_id")), "nick_name"));
					}
					l.add(0, v);
				}
			}
			return page(l, r);
		});
		api("prizeDelByid", r -> {
			JsonObject u = r.login();
			for (int id : Store.idList(r.str("ids"))) {
				JsonObject p = st().prizeLog.get(id);
				if (p != null && i(p, "user_id") == uid(u)) {
					p.addProperty("deleted", true);
				}
			}
			return null;
		});
		api("exchangePrizeListObtain", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : st().exchangePrizes.values()) {
				JsonObject v = Store.pick(p, "id", "name", "lottery_account", "des", "insert_time", "residue_prize_num",
						"prize_type");
				v.addProperty("pic_path", Store.img("xprize" + i(p, "id")));
				l.add(v);
			}
			JsonObject u = r.user();
			return obj("list", l, "total", l.size(), "user_lottery", u == null ? 0 : i(u, "moquan"));
		});
		// 魔券 exchange; the app reads des on failure too.
		api("exchangePrize", r -> {
			JsonObject u = r.user();
			JsonObject p = st().exchangePrizes.get(r.num("prize_id", -1));
			String why = u == null || Store.bool(u, "guest") ? "请先登录" : p == null ? "奖品不存在"
					: i(p, "residue_prize_num") <= 0 ? "奖品已兑完" : i(u, "moquan") < i(p, "lottery_account") ? "魔券不足"
							: i(p, "prize_type") == 10 && !r.str("telephone").matches("\\d{11}") ? "手机号码不正确" : null;
			if (why != null) {
				r.status = "fail";
				r.msg = why;
				return obj("des", why);
			}
			u.addProperty("moquan", i(u, "moquan") - i(p, "lottery_account"));
			p.addProperty("residue_prize_num", i(p, "residue_prize_num") - 1);
			int id = st().newId();
			st().exchanges.put(id, obj("id", id, "user_id", uid(u), "prize_id", i(p, "id"), "name", s(p, "name"),
					"telephone", r.str("telephone"), "insert_time", Store.now()));
			return obj("des", "兑换成功", "trade_no", String.valueOf(id), "prodid", s(p, "prodid"));
		});
		api("prizeListByUser", r -> {
			JsonObject u = r.login();
			List<JsonObject> l = new ArrayList<>();
			where(st().exchanges.values(), x -> i(x, "user_id") == uid(u))
					.forEach(x -> l.add(0, Store.pick(x, "name", "insert_time")));
			return obj("total", l.size(), "list", l);
		});
		api("mobiExchangeModou", reasonAsStatus(r -> {
			JsonObject u = r.login();
			int mobi = r.num("pay_mobi", 0);
			if (mobi <= 0) {
				throw new Fail("请选择兑换数量");
			}
			st().mobi(u, -mobi, "兑换魔豆");
			u.addProperty("modou", i(u, "modou") + mobi * i(st().config, "modou_per_mobi"));
			return null;
		}));
		api("duibaSendRedirectUrl", r -> {
			JsonObject u = r.login();
			return obj("duiba_url", ComicServer.base() + "/credits_mall?uid=" + uid(u) + "&credits=" + i(u, "modou"));
		});

		api("buyVipByMobi", reasonAsStatus(r -> {
			JsonObject u = r.login();
			int months = r.num("pay_month", 0);
			int price = i(st().config.getAsJsonObject("vip_prices"), String.valueOf(months), -1);
			if (price < 0) {
				throw new Fail("请选择开通时长");
			}
			st().mobi(u, -price, "开通VIP" + months + "个月");
			long from = Math.max(System.currentTimeMillis(), Store.millis(s(u, "vip_end_date")));
			u.addProperty("vip_end_date",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date(from + months * 30L * 24 * 3600 * 1000)));
			return null;
		}));
		api("buyMobiByWeixin", r -> {
			JsonObject u = r.login();
			JsonObject o = recharge(r, u);
			String nonce = Integer.toHexString(st().random.nextInt());
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			// The sign is the upper-case hex Java hash code of prepayid, noncestr and timestamp
			// joined together. WeChat Pay instead signs the sorted request parameters with the
			// merchant key, so a real WeChat Pay SDK would not accept this sign.
			return obj("appid", s(st().config, "wx_appid"), "partnerid", s(st().config, "wx_partnerid"), "prepayid",
					s(o, "prepayid"), "noncestr", nonce, "timestamp", time, "package", "Sign=WXPay", "sign",
					Integer.toHexString((s(o, "prepayid") + nonce + time).hashCode()).toUpperCase());
		});
		api("alipay", r -> {
			JsonObject o = recharge(r, r.login());
			return obj("result", alipay(o, i(o, "mobi") + "魔币"));
		});
		api("recordsConsumption", r -> {
			JsonObject u = r.login();
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : st().mobiLog.values()) {
				if (i(m, "user_id") == uid(u)) {
					l.add(0, Store.pick(m, "out_trade_no", "show_type", "total_fee", "reason", "chg_mobi", "insert_time",
							"info"));
				}
			}
			return page(l, r);
		});
		api("avatarList", r -> {
			List<String> l = new ArrayList<>();
			for (int n = 1; n <= i(st().config, "avatars"); n++) {
				l.add(Store.img("avatarlist" + n));
			}
			return obj("avatar_list", l);
		});
	}

	/**
	 * The phone top-up dealer that raw/release's pay19_url names: fills the phone credit of a 魔券
	 * exchange (orderid = its trade_no) once, answering resultno 0000, or an error code.
	 */
	static void directFill(HttpExchange ex, Req r) throws IOException {
		String code;
		synchronized (st()) {
			JsonObject x = st().exchanges.get(r.num("orderid", -1));
			JsonObject p = x == null ? null : st().exchangePrizes.get(i(x, "prize_id"));
			if (x == null || !r.str("prodid").equals(s(p, "prodid")) || !r.str("mobilenum").equals(s(x, "telephone"))) {
				code = "5003";
			} else if (bool(x, "filled")) {
				code = "5004";
			} else {
				x.addProperty("filled", true);
				code = "0000";
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fill><item name=\"resultno\" value=\"" + code
				+ "\"/><item name=\"orderid\" value=\"" + r.str("orderid") + "\"/></fill>";
		ComicServer.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The SMS billing of paid games that raw/release's migu_url names, as a stand-in that answers
	 * unpaid: /SendMessageWorker answers a transaction id for a game's commodity and a mobile number,
	 * /ValidateMessage always "error" (the charge never goes through).
	 */
	static void smsBilling(HttpExchange ex, Req r) throws IOException {
		String answer = "error";
		if (r.name.equals("SendMessageWorker") && r.str("mobile").matches("\\d{11}")) {
			synchronized (st()) {
				if (!where(st().games.values(), g -> r.str("commodityId").equals(s(g, "advert_remarks"))).isEmpty()) {
					answer = "tx" + st().newId();
				}
			}
		}
		ComicServer.send(ex, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The outside points mall (兑吧) that /duibaSendRedirectUrl sends the app to, as a stand-in: a
	 * plain page naming the user (uid) and the credits the address gives.
	 */
	static void creditsMall(HttpExchange ex, Req r) throws IOException {
		String nick;
		synchronized (st()) {
			nick = String.valueOf(s(st().users.get(r.num("uid", -1)), "nick_name"));
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body><p>"
				+ nick.replace("&", "&amp;").replace("<", "&lt;") + "（ID " + r.num("uid", -1) + "）</p><p>积分："
				+ r.num("credits", 0) + "</p></body></html>";
		ComicServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A recharge order of mobiCount 魔币 for total_fee. */
	private static JsonObject recharge(Req r, JsonObject u) throws Fail {
		int fee = r.num("total_fee", 0);
		int mobi = r.num("mobiCount", 0);
		if (fee <= 0 || mobi <= 0 || mobi > fee * i(st().config, "mobi_per_yuan")) {
			throw new Fail("充值金额不正确");
		}
		JsonObject o = order(u, "mobi", fee);
		o.addProperty("mobi", mobi);
		return o;
	}

	private static String alipay(JsonObject o, String subject) {
		// The order string names sign_type RSA but carries no sign parameter. An Alipay mobile
		// payment order string has to include an RSA signature over its other fields.
		return "partner=\"" + s(st().config, "alipay_partner") + "\"&out_trade_no=\"" + s(o, "out_trade_no")
				+ "\"&subject=\"" + subject + "\"&total_fee=\"" + i(o, "total_fee") + "\"&sign_type=\"RSA\"";
	}

	static JsonObject trades(Req r) throws Fail {
		JsonObject u = r.login();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : st().trades.values()) {
			if (i(t, "user_id") == uid(u)) {
				JsonObject ticket = st().tickets.get(i(t, "ticket_id"));
				l.add(0, obj("trade_no", i(t, "trade_no"), "ticket_acount", i(t, "ticket_acount"), "ticket_name",
						s(ticket, "ticket_name"), "activity_time", s(ticket, "activity_time"), "total_fee",
						String.valueOf(i(t, "ticket_acount") * i(ticket, "discount_price")), "stat", i(t, "stat")));
			}
		}
		return page(l, r);
	}
}
