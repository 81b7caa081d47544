// Stand-in for the comic service: a small HTTP server on 127.0.0.1 that answers the app's requests
// from its own store (Store), seeded from seed.json beside this file.
package comicserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The server: start/stop, routing on the last path segment, the reply envelope
 * {status, msg, results} and the files (images, page lists, chapter archives) under /file/.
 */
public final class ComicServer {

	public static final int DEFAULT_PORT = 18080;
	/** Host of the page images: the app turns http://img... into http://imgpicture... (stubs/hosts maps both). */
	public static final String PAGE_HOST = "img.comic.test";

	private static HttpServer server;
	private static Store store;
	private static int port;

	/** A request handler: returns the results object, or throws Fail. */
	interface Api {
		JsonObject handle(Req r) throws Fail;
	}

	/** A logical failure, answered as {"status":"fail","msg":...}. */
	static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	private static final Map<String, Api> APIS = new HashMap<>();

	static void api(String name, Api api) {
		APIS.put(name, api);
	}

	static {
		AccountApi.register();
		CatalogueApi.register();
		ReadingApi.register();
		CommunityApi.register();
		WorksApi.register();
		ShopApi.register();
	}

	private ComicServer() {
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port) with a fresh store; does nothing if it runs already. */
	public static synchronized void start(int wanted) throws IOException {
		if (server != null) {
			return;
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
		port = s.getAddress().getPort();
		store = Store.load();
		s.createContext("/", ComicServer::serve);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "comic-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	/** Starts the server on the port that res/raw/release's login_url names. */
	public static void start() throws IOException {
		start(DEFAULT_PORT);
	}

	/** Stops the server; does nothing if it is not running. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** The store of the running (or last run) server, for tests that look at or change it. */
	public static Store store() {
		return store;
	}

	public static int port() {
		return port;
	}

	/** Base of the API and of the plain files (covers, avatars, uploads). */
	public static String base() {
		return "http://127.0.0.1:" + port;
	}

	/** Base of the page images, on the host name the app rewrites. */
	public static String pageBase() {
		return "http://" + PAGE_HOST + ":" + port;
	}

	/** Start command: java comicserver.ComicServer [port] */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("comic service on " + base());
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- request

	/** One request: its parameters (query string, and form body), body bytes and session. */
	static final class Req {
		final String method;
		final String path;
		final String name;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
		String contentType = "";
		/** Optional msg sent with the reply. */
		String msg;
		/** Status of a reply that carries results: "ok", or "fail" where the app reads results on failure too. */
		String status = "ok";

		Req(String method, String path) {
			this.method = method;
			this.path = path;
			String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			this.name = p.substring(p.lastIndexOf('/') + 1);
		}

		String str(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(str(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int begin() {
			return Math.max(0, num("begin", 0));
		}

		/** The user that the mcode names (a device guest or an account), or null. */
		JsonObject user() {
			return store.userByMcode(str("mcode"));
		}

		/** The signed-in account that the mcode names. */
		JsonObject login() throws Fail {
			JsonObject u = user();
			if (u == null || Store.bool(u, "guest")) {
				throw new Fail("请先登录");
			}
			return u;
		}

		String mcode() {
			return str("mcode");
		}
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.replace('?', '&').split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			into.putIfAbsent(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- dispatch

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath());
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
			r.contentType = r.headers.getOrDefault("content-type", "");
			r.body = readAll(ex.getRequestBody());
			if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
			}
			if (r.path.startsWith("/file/")) {
				Files.serve(ex, r);
				return;
			}
			if (r.path.startsWith("/esales2/")) {
				ShopApi.directFill(ex, r);
				return;
			}
			if (r.path.startsWith("/migu/")) {
				ShopApi.smsBilling(ex, r);
				return;
			}
			if (r.path.equals("/credits_mall")) {
				ShopApi.creditsMall(ex, r);
				return;
			}
			JsonObject reply = new JsonObject();
			Api api = APIS.get(r.name);
			if (api == null) {
				reply.addProperty("status", "fail");
				reply.addProperty("msg", "unknown request " + r.name);
			} else {
				try {
					JsonObject results;
					synchronized (store) {
						results = api.handle(r);
					}
					reply.addProperty("status", r.status);
					if (r.msg != null) {
						reply.addProperty("msg", r.msg);
					}
					reply.add("results", results == null ? new JsonObject() : results);
				} catch (Fail f) {
					reply.addProperty("status", "fail");
					reply.addProperty("msg", f.getMessage());
				}
			}
			send(ex, 200, "text/html; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			JsonObject reply = new JsonObject();
			reply.addProperty("status", "fail");
			reply.addProperty("msg", String.valueOf(e));
			send(ex, 200, "text/html; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
