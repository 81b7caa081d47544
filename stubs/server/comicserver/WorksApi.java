// Stand-in for the comic service: authors and their works (author sign-up, opus and chapter
// uploads waiting for review, review messages, submissions to the call for works).
package comicserver;

import static comicserver.ComicServer.api;
import static comicserver.Store.i;
import static comicserver.Store.obj;
import static comicserver.Store.s;
import static comicserver.Store.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import comicserver.ComicServer.Fail;
import comicserver.ComicServer.Req;

import java.util.ArrayList;
import java.util.List;

final class WorksApi {

	private WorksApi() {
	}

	private static Store st() {
		return ComicServer.store();
	}

	private static final String[] AUTHOR_KEYS = { "pen_name", "sex", "author_name", "mobile", "qq", "province_name",
			"province_id", "author_img", "school_name", "des" };

	/** The signed-in user's author record. */
	static JsonObject author(Req r) throws Fail {
		JsonObject a = st().authors.get(i(r.login(), "author_id"));
		if (a == null) {
			throw new Fail("请先注册成为作者");
		}
		return a;
	}

	/** One of the author's own opus. */
	static JsonObject ownOpus(Req r) throws Fail {
		JsonObject o = st().opus.get(r.num("opus_id", -1));
		if (o == null || i(o, "author_id") != i(author(r), "author_id")) {
			throw new Fail("作品不存在");
		}
		return o;
	}

	/** "url#url#..." from /uploadZip -> the upload paths that become the chapter's pages. */
	static List<String> images(String zipUrl) throws Fail {
		List<String> out = new ArrayList<>();
		for (String u : zipUrl.split("#")) {
			int at = u.indexOf("/file/up/");
			if (at >= 0) {
				out.add(u.substring(at));
			}
		}
		if (out.isEmpty()) {
			throw new Fail("请先上传图片");
		}
		return out;
	}

	static void register() {
		api("uploadOpusCover", AccountApi::upload);
		api("uploadOpusCollect", AccountApi::upload);
		api("authorInsert", r -> {
			JsonObject u = r.login();
			if (i(u, "author_id") > 0) {
				throw new Fail("您已经是作者了");
			}
			if (!r.str("vercode").equals(st().codes.get(r.str("mobile")))) {
				throw new Fail("验证码错误");
			}
			int id = st().newId();
			JsonObject a = obj("author_id", id, "user_id", i(u, "user_id"), "stat", 1);
			for (String k : AUTHOR_KEYS) {
				a.addProperty(k, r.str(k));
			}
			st().authors.put(id, a);
			u.addProperty("author_id", id);
			return obj("author_id", String.valueOf(id));
		});
		api("authorUpdate", r -> {
			JsonObject a = author(r);
			if (r.num("author_id", -1) != i(a, "author_id")) {
				throw new Fail("作者信息不符");
			}
			for (String k : AUTHOR_KEYS) {
				if (r.params.containsKey(k)) {
					a.addProperty(k, r.str(k));
				}
			}
			return obj("author_id", String.valueOf(i(a, "author_id")));
		});
		api("createOpusInit", r -> {
			JsonArray zones = new JsonArray();
			st().zones.values().forEach(z -> zones.add(st().zoneInfo(z)));
			JsonArray cls = new JsonArray();
			st().classes.values().forEach(c -> cls.add(obj("class_id", String.valueOf(i(c, "class_id")), "class_name",
					s(c, "class_name"))));
			return obj("zonelist", zones, "classlist", cls);
		});
		// New opus wait for review (stat 0) until a test calls Store.review; changes to one apply at once.
		api("createOpus", r -> {
			JsonObject a = author(r);
			int id = st().newId();
			JsonObject o = obj("opus_id", id, "author_id", i(a, "author_id"), "stat", 0);
			st().opus.put(id, opusFields(o, r));
			return obj("opus_id", String.valueOf(id));
		});
		api("updateOpus", r -> {
			opusFields(ownOpus(r), r);
			return obj("opus_id", String.valueOf(r.num("opus_id", -1)));
		});
		api("uploadOpusManager", r -> {
			JsonObject a = author(r);
			JsonArray list = new JsonArray();
			for (JsonObject o : where(st().opus.values(), o -> i(o, "author_id") == i(a, "author_id"))) {
				JsonArray conts = new JsonArray();
				for (JsonObject c : where(st().chapters.values(), c -> i(c, "opus_id") == i(o, "opus_id"))) {
					conts.add(st().contentInfo(c));
				}
				list.add(obj("opus_info", st().opusInfo(o), "cont_list", conts, "opus_des", s(o, "opus_des")));
			}
			return obj("opus", list);
		});
		api("createOpusCont", r -> {
			JsonObject o = ownOpus(r);
			if (r.str("cont_name").trim().isEmpty()) {
				throw new Fail("请填写章节名称");
			}
			int type = r.num("order_type", 1);
			int order = 1 + where(st().chapters.values(), c -> i(c, "opus_id") == i(o, "opus_id") && i(c, "order_type") == type).size();
			int id = st().newId();
			st().chapters.put(id, obj("id", id, "opus_id", i(o, "opus_id"), "name", r.str("cont_name"), "order_type",
					type, "orderid", order, "images", images(r.str("zip_url")), "reg_time", Store.now(), "stat", 0));
			return obj("zip_url", r.str("zip_url"));
		});
		api("updateOpusCont", r -> {
			ownOpus(r);
			JsonObject c = st().chapters.get(r.num("cont_id", -1));
			if (c == null || i(c, "opus_id") != r.num("opus_id", -1)) {
				throw new Fail("章节不存在");
			}
			c.addProperty("name", r.str("cont_name"));
			c.addProperty("order_type", r.num("order_type", i(c, "order_type")));
			if (!r.str("zip_url").isEmpty()) {
				c.add("images", Store.json(images(r.str("zip_url"))));
			}
			c.addProperty("stat", 0);
			return obj("zip_url", r.str("zip_url"));
		});
		api("delOpusCont", r -> {
			JsonObject a = author(r);
			for (int id : Store.idList(r.str("cont_ids"))) {
				JsonObject c = st().chapters.get(id);
				if (c != null && i(st().opus.get(i(c, "opus_id")), "author_id") == i(a, "author_id")) {
					st().chapters.remove(id);
				}
			}
			r.msg = "删除成功";
			return null;
		});
		api("getFailMsg", r -> {
			JsonObject x = r.num("type", 3) == 2 ? st().opus.get(r.num("id", -1)) : st().chapters.get(r.num("id", -1));
			if (x == null) {
				throw new Fail("内容不存在");
			}
			String msg = s(x, "fail_msg");
			return obj("errorMsg", msg == null ? "" : msg);
		});
		api("opusCollect", r -> {
			JsonObject u = r.login();
			if (r.str("opus_collect_name").isEmpty() || r.str("opus_collect_path").isEmpty()) {
				throw new Fail("请填写作品名称并上传作品");
			}
			int id = st().newId();
			JsonObject c = obj("id", id, "user_id", i(u, "user_id"), "insert_time", Store.now());
			for (String k : new String[] { "opus_collect_name", "author_real_name", "telephone", "age", "address", "des",
					"opus_collect_path" }) {
				c.addProperty(k, r.str(k));
			}
			st().collects.put(id, c);
			return null;
		});
	}

	private static JsonObject opusFields(JsonObject o, Req r) throws Fail {
		if (r.str("opus_name").trim().isEmpty()) {
			throw new Fail("请填写作品名称");
		}
		o.addProperty("opus_name", r.str("opus_name").trim());
		o.add("class_id", Store.json(Store.idList(r.str("class_id"))));
		o.addProperty("is_orig", r.num("is_orig", 0));
		o.addProperty("is_only", r.num("is_only", 0));
		o.addProperty("zone_id", r.num("zone_id", 0));
		o.addProperty("opus_des", r.str("opus_des"));
		if (!r.str("cover_url").isEmpty()) {
			o.addProperty("cover_url", r.str("cover_url"));
		}
		return o;
	}
}
