// Stand-in for the comic service: start-up handshake, settings and accounts (registration,
// sign-in, profile, verification codes, daily 魔豆).
package comicserver;

import static comicserver.ComicServer.api;
import static comicserver.Store.i;
import static comicserver.Store.obj;
import static comicserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import comicserver.ComicServer.Fail;
import comicserver.ComicServer.Req;

final class AccountApi {

	private AccountApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	static void register() {
		// Handshake: the session of the mcode sent, else the device's guest (by hid), else a new guest.
		api("netStart", r -> {
			JsonObject u = r.user();
			String mcode = r.mcode();
			if (u == null) {
				String hid = r.str("hid");
				Integer known = hid.isEmpty() ? null : st().devices.get(hid);
				u = known == null ? null : st().users.get(known);
				if (u == null) {
					u = st().newUser("游客");
					u.addProperty("nick_name", "游客" + i(u, "user_id"));
					u.addProperty("guest", true);
					if (!hid.isEmpty()) {
						st().devices.put(hid, i(u, "user_id"));
					}
				}
				mcode = st().newSession(u);
			}
			JsonObject res = obj("api_base_url", ComicServer.base(), "user_id", i(u, "user_id"), "mcode", mcode);
			// A newer version is announced at start-up too where the service is set to (config start_update).
			if (Store.bool(st().config, "start_update")) {
				JsonObject up = update(r);
				if (up != null) {
					res.add("update", up);
				}
			}
			return res;
		});
		api("softUpdate", r -> {
			JsonObject up = update(r);
			return up == null ? null : obj("update", up);
		});
		api("visitspage", r -> {
			st().count("visit:" + r.str("type") + ":" + r.str("object_id"), 1);
			return null;
		});
		api("updateUserExt2", r -> {
			JsonObject u = r.user();
			if (u != null) {
				for (String k : new String[] { "deviceid", "android_model", "getui_client_id" }) {
					u.addProperty(k, r.str(k));
				}
			}
			return null;
		});
		// The download folder chosen on the device, kept on its user (a guest too).
		api("updateUserOpusPath", r -> {
			JsonObject u = r.user();
			if (u == null) {
				throw new Fail("请先联网");
			}
			u.addProperty("opus_save_path", r.str("opus_save_path"));
			return obj("opus_save_path", r.str("opus_save_path"));
		});
		api("selectOpusClassids", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : st().classes.values()) {
				if (s(c, "class_name").contains(r.str("key"))) {
					list.add(obj("class_id", String.valueOf(i(c, "class_id")), "class_name", s(c, "class_name"),
							"class_img", Store.img("class" + i(c, "class_id"))));
				}
			}
			return obj("classlist", list);
		});
		api("speedtest_commit", r -> null);
		// Offline reads: "opusid|contid|status|time,..." counted as reads.
		api("offline_read", r -> {
			for (String item : r.str("read_info").split(",")) {
				String[] p = item.split("\\|");
				if (p.length > 1) {
					st().count("read:" + p[0], 1);
				}
			}
			return null;
		});

		api("reg", r -> {
			String account = r.str("account").trim();
			if (account.isEmpty() || r.str("password").isEmpty()) {
				throw new Fail("帐号和密码不能为空");
			}
			if (st().userByAccount(account) != null) {
				throw new Fail("该帐号已被注册");
			}
			JsonObject u = st().newUser(r.str("nick_name").isEmpty() ? account : r.str("nick_name"));
			u.addProperty("account", account);
			u.addProperty("password", r.str("password"));
			u.addProperty("ltype", 1);
			if (!r.str("avatar_url").isEmpty()) {
				u.addProperty("avatar_url", r.str("avatar_url"));
			}
			device(u, r);
			return st().account(u, st().newSession(u));
		});
		api("login", r -> {
			int ltype = r.num("ltype", 1);
			JsonObject u;
			if (ltype == 1) {
				u = st().userByAccount(r.str("account").trim());
				if (u == null || !r.str("password").equals(s(u, "password"))) {
					throw new Fail("帐号或密码错误");
				}
			} else {
				// Third-party sign-in: the account is the provider's uid; the first sign-in opens it.
				String openId = ltype + ":" + (r.str("openId").isEmpty() ? r.str("account") : r.str("openId"));
				if (openId.length() < 3) {
					throw new Fail("授权失败");
				}
				u = null;
				for (JsonObject x : st().users.values()) {
					if (openId.equals(s(x, "openid"))) {
						u = x;
					}
				}
				if (u == null) {
					u = st().newUser("用户" + (st().users.size() + 1));
					u.addProperty("openid", openId);
					u.addProperty("account", openId.substring(2));
					u.addProperty("password", r.str("tokenId"));
					u.addProperty("ltype", ltype);
				}
			}
			device(u, r);
			return st().account(u, st().newSession(u));
		});
		api("modifyUserinfo", r -> {
			JsonObject u = r.login();
			for (String k : new String[] { "avatar_url", "user_sign", "nick_name", "birthday" }) {
				if (r.params.containsKey(k)) {
					u.addProperty(k, r.str(k));
				}
			}
			if (r.params.containsKey("sex")) {
				u.addProperty("sex", r.num("sex", 1));
			}
			if (r.params.containsKey("provincename")) {
				u.addProperty("address", r.str("provincename"));
			}
			return st().account(u, r.mcode());
		});
		api("setUserLimit", r -> {
			JsonObject u = r.login();
			u.addProperty("limit_trends", r.num("limit_trends", 0));
			u.addProperty("limit_collect", r.num("limit_collect", 0));
			r.msg = "设置成功";
			return null;
		});
		api("uploadPic", AccountApi::upload);

		api("findPassWordByMail", r -> {
			String email = r.str("email").trim();
			JsonObject u = st().userByAccount(email);
			if (u == null) {
				throw new Fail("该邮箱未注册");
			}
			if (r.num("method", 0) == 0) {
				st().codes.put(email, code());
				r.msg = "验证码已发送到您的邮箱";
				return null;
			}
			if (!r.str("ver_code").equals(st().codes.get(email))) {
				throw new Fail("验证码错误");
			}
			if (r.str("password").isEmpty() || !r.str("password").equals(r.str("confirmPassword"))) {
				throw new Fail("两次输入的密码不一致");
			}
			u.addProperty("password", r.str("password"));
			st().codes.remove(email);
			r.msg = "密码已修改";
			return null;
		});
		api("sendVercode", r -> {
			if (!r.str("mobile").matches("\\d{11}")) {
				throw new Fail("手机号码不正确");
			}
			st().codes.put(r.str("mobile"), code());
			return null;
		});
		// Binds a mobile number with its code; with no number it is the survey's one-time 魔豆 award.
		api("miguBingding", r -> {
			JsonObject u = r.login();
			if (r.str("mobile").isEmpty()) {
				if (!st().flags.add("survey:" + i(u, "user_id"))) {
					throw new Fail("已经参加过调查");
				}
				u.addProperty("modou", i(u, "modou") + i(st().config, "survey_modou"));
				return null;
			}
			if (!r.str("vercode").equals(st().codes.get(r.str("mobile")))) {
				throw new Fail("验证码错误");
			}
			u.addProperty("migu_mobile", r.str("mobile"));
			return null;
		});
		// Daily sign-in: 魔豆 grow with the days signed in a row.
		api("modouObtain", r -> {
			JsonObject u = r.login();
			String today = Store.today();
			int add = 0;
			String message = "今天已经领取过魔豆了";
			if (!today.equals(s(u, "last_obtaindate"))) {
				long last = Store.millis(s(u, "last_obtaindate"));
				boolean inRow = last > 0 && Store.millis(today) - last <= 24L * 3600 * 1000;
				int keep = inRow ? i(u, "keepdays") + 1 : 1;
				add = st().dailyModou(u, keep);
				u.addProperty("keepdays", keep);
				u.addProperty("last_obtaindate", today);
				u.addProperty("modou", i(u, "modou") + add);
				message = "签到成功，获得" + add + "魔豆";
			}
			JsonObject info = st().modouInfo(u);
			return obj("modou_obtain", obj("modou_total", i(u, "modou"), "modou_add", add, "tomorrow_modou_show",
					s(info, "tomorrow_modou_show"), "keepdays", i(u, "keepdays"), "last_obtaindate",
					s(u, "last_obtaindate"), "show_message", message));
		});
	}

	/** The version on offer when it is newer than the client's (softv), else null. */
	private static JsonObject update(Req r) {
		JsonObject up = st().config.getAsJsonObject("update");
		if (!newer(s(up, "version"), r.str("softv"))) {
			return null;
		}
		JsonObject v = up.deepCopy();
		v.addProperty("url", Store.url(s(up, "url")));
		return v;
	}

	private static void device(JsonObject u, Req r) {
		for (String k : new String[] { "deviceid", "android_model", "getui_client_id" }) {
			if (r.params.containsKey(k)) {
				u.addProperty(k, r.str(k));
			}
		}
	}

	private static String code() {
		return String.valueOf(100000 + st().random.nextInt(900000));
	}

	/** A raw image body kept as an upload: {image_url}. */
	static JsonObject upload(Req r) throws Fail {
		if (r.body.length == 0) {
			throw new Fail("上传失败");
		}
		int id = st().newId();
		st().uploads.put(id, r.body);
		return obj("image_url", ComicServer.base() + "/file/up/" + id + "." + Files.imageExt(r.body));
	}

	/** True when version a is above b ("3.0.1" > "3.0.0"). */
	static boolean newer(String a, String b) {
		if (a == null) {
			return false;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int n = 0; n < Math.max(x.length, y.length); n++) {
			int p = n < x.length ? Files.toInt(x[n]) : 0;
			int q = n < y.length ? Files.toInt(y[n]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}
}
