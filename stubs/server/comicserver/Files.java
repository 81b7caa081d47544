// Stand-in for the comic service: the files it hands out (generated images, chapter page lists,
// chapter archives, uploads), served with Range support, and the multipart reader for uploads.
package comicserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

	private Files() {
	}

	private static final Map<String, byte[]> PNG_CACHE = new HashMap<>();

	/**
	 * /file/img/KEY.png (solid colour from the key), /file/up/ID.EXT (uploads),
	 * /file/page/CONT/CONT_N.png (page N of a chapter; the names differ between chapters, as the
	 * reader caches pages by file name), /file/list/CONT.xml (page list), /file/pkg/CONT.zip
	 * (chapter archive), /file/apk/ID.apk (game or update package).
	 * A trailing "@..." (image-processing hint the app appends) is dropped.
	 */
	static void serve(HttpExchange ex, ComicServer.Req r) throws IOException {
		String[] seg = r.path.substring("/file/".length()).split("/");
		String last = seg[seg.length - 1];
		int at = last.indexOf('@');
		if (at >= 0) {
			last = last.substring(0, at);
		}
		String id = last.contains(".") ? last.substring(0, last.lastIndexOf('.')) : last;
		Store st = ComicServer.store();
		byte[] data = null;
		String type = "application/octet-stream";
		synchronized (st) {
			switch (seg[0]) {
			case "img":
				data = png(64, 64, colorOf(id));
				type = "image/png";
				break;
			case "up":
				data = st.uploads.get(toInt(id));
				type = last.endsWith(".png") ? "image/png" : last.endsWith(".amr") ? "audio/amr" : "image/jpeg";
				break;
			case "page":
				if (seg.length == 3) {
					data = pageBytes(st, st.chapters.get(toInt(seg[1])), toInt(id.substring(id.indexOf('_') + 1)));
					type = "image/png";
				}
				break;
			case "list":
				JsonObject c = st.chapters.get(toInt(id));
				if (c != null) {
					data = pageList(st, c).getBytes(StandardCharsets.UTF_8);
					type = "text/xml; charset=utf-8";
				}
				break;
			case "pkg":
				JsonObject ch = st.chapters.get(toInt(id));
				if (ch != null) {
					data = archive(st, ch);
					type = "application/zip";
				}
				break;
			case "apk":
				JsonObject g = st.games.get(toInt(id));
				String name = g == null ? "update" : Store.s(g, "advert_name");
				data = zip(new String[] { "package.txt" }, new byte[][] { name.getBytes(StandardCharsets.UTF_8) });
				type = "application/vnd.android.package-archive";
				break;
			default:
				break;
			}
		}
		if (data == null) {
			ComicServer.send(ex, 404, "text/html; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		sendRanged(ex, type, data, r.headers.get("range"));
	}

	/** 200 with the whole body, or 206 with exactly the bytes a "Range: bytes=a-b" asks for. */
	static void sendRanged(HttpExchange ex, String type, byte[] data, String range) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			ComicServer.send(ex, 200, type, data);
			return;
		}
		String spec = range.substring(6).trim();
		int dash = spec.indexOf('-');
		long total = data.length;
		long from;
		long to;
		try {
			if (dash == 0) {
				from = Math.max(0, total - Long.parseLong(spec.substring(1)));
				to = total - 1;
			} else {
				from = Long.parseLong(spec.substring(0, dash));
				String end = spec.substring(dash + 1);
				to = end.isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(end));
			}
		} catch (NumberFormatException e) {
			ComicServer.send(ex, 200, type, data);
			return;
		}
		if (from >= total || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
			ComicServer.send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		ComicServer.send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	// ---------------------------------------------------------------- chapters

	/** URL of page n (1-based) of a chapter, on the page host. */
	static String pageUrl(Store st, JsonObject chapter, int n) {
		List<String> up = Store.strings(chapter, "images");
		if (!up.isEmpty()) {
			return ComicServer.pageBase() + up.get(n - 1);
		}
		int id = Store.i(chapter, "id");
		return ComicServer.pageBase() + "/file/page/" + id + "/" + id + "_" + n + ".png";
	}

	static int pageCount(JsonObject chapter) {
		List<String> up = Store.strings(chapter, "images");
		return up.isEmpty() ? Store.i(chapter, "pages") : up.size();
	}

	static byte[] pageBytes(Store st, JsonObject chapter, int n) {
		if (chapter == null || n < 1 || n > pageCount(chapter)) {
			return null;
		}
		List<String> up = Store.strings(chapter, "images");
		if (!up.isEmpty()) {
			String p = up.get(n - 1);
			String file = p.substring(p.lastIndexOf('/') + 1);
			return st.uploads.get(toInt(file.substring(0, file.indexOf('.'))));
		}
		return png(120, 160, pageColor(Store.i(chapter, "id"), n));
	}

	/** Colour (0xRRGGBB) of generated page n of chapter contId; each page of the seed has its own. */
	public static int pageColor(int contId, int n) {
		int r = (contId * 29) % 200 + 40;
		int g = (n * 70) % 200 + 40;
		int b = (contId * 7 + n * 13) % 200 + 40;
		return (r << 16) | (g << 8) | b;
	}

	/** The XML page list the reader walks: cont with its file src in page order. */
	static String pageList(Store st, JsonObject c) {
		int n = pageCount(c);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<res code=\"0\">\n");
		sb.append("<cont cont_id=\"").append(Store.i(c, "id")).append("\" cont_name=\"").append(xml(Store.s(c, "name")))
				.append("\" pagenum=\"").append(n).append("\">\n");
		for (int i = 1; i <= n; i++) {
			sb.append("<file src=\"").append(xml(pageUrl(st, c, i))).append("\"/>\n");
		}
		return sb.append("</cont>\n</res>\n").toString();
	}

	/** The chapter as a zip archive: pages 001.png, 002.png ... (every entry is a page). */
	static byte[] archive(Store st, JsonObject c) {
		int n = pageCount(c);
		String[] names = new String[n];
		byte[][] data = new byte[n][];
		for (int i = 1; i <= n; i++) {
			byte[] b = pageBytes(st, c, i);
			boolean jpeg = b != null && b.length > 1 && (b[0] & 0xFF) == 0xFF;
			names[i - 1] = String.format("%03d.%s", i, jpeg ? "jpg" : "png");
			data[i - 1] = b == null ? new byte[0] : b;
		}
		return zip(names, data);
	}

	static byte[] zip(String[] names, byte[][] data) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (int i = 0; i < names.length; i++) {
					ZipEntry e = new ZipEntry(names[i]);
					e.setTime(1420070400000L);
					zip.putNextEntry(e);
					zip.write(data[i]);
					zip.closeEntry();
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- images

	static int colorOf(String key) {
		int h = key.hashCode();
		return ((h & 0x7F) + 64) << 16 | (((h >> 8) & 0x7F) + 64) << 8 | (((h >> 16) & 0x7F) + 64);
	}

	/** A w x h PNG filled with one colour. */
	static synchronized byte[] png(int w, int h, int rgb) {
		String key = w + "x" + h + ":" + rgb;
		byte[] cached = PNG_CACHE.get(key);
		if (cached != null) {
			return cached;
		}
		try {
			byte[] row = new byte[1 + w * 3];
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			byte[] ihdr = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
			put32(ihdr, 0, w);
			put32(ihdr, 4, h);
			chunk(out, "IHDR", ihdr);
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			cached = out.toByteArray();
			PNG_CACHE.put(key, cached);
			return cached;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		put32(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		put32(len, 0, (int) crc.getValue());
		out.write(len);
	}

	private static void put32(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	// ---------------------------------------------------------------- uploads

	/** The content of the multipart part called name, or null. */
	static byte[] part(ComicServer.Req r, String name) {
		int b = r.contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = r.contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delim, headStart);
			if (headEnd < 0 || next < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
			if (head.contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headEnd + 4, next - 2);
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** "jpg" or "png" from the first bytes of an image. */
	static String imageExt(byte[] b) {
		return b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' ? "png" : "jpg";
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
