package com.solnonia.activity;

import comicserver.ComicServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Chapter archives for the local readers, built here from the service's page images. */
final class Packs {

	private Packs() {
	}

	/** Page n of a chapter, as the service draws it (a PNG). */
	static byte[] page(int contId, int n) throws IOException {
		try (InputStream in = new URL(ComicServer.base() + "/file/page/" + contId + "/" + contId + "_" + n + ".png")
				.openStream()) {
			return in.readAllBytes();
		}
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	static byte[] zip(String[] names, byte[][] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < names.length; i++) {
				zip.putNextEntry(new ZipEntry(names[i]));
				zip.write(data[i]);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The reader's own container: big-endian lengths and ids, a directory of pages (id, type, the
	 * first 10 bytes, position and length of the rest), then the page bodies.
	 */
	static byte[] mosc(int opusId, String opusName, int contId, String contName, byte[][] pages) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(head);
		str(h, "mosc");
		h.writeInt(1);
		str(h, "test");
		h.writeInt(opusId);
		str(h, opusName);
		h.writeInt(contId);
		str(h, contName);
		h.writeInt(pages.length);
		ByteArrayOutputStream dir = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(dir);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < pages.length; i++) {
			d.writeInt(i + 1);
			str(d, "png");
			d.write(pages[i], 0, 10);
			d.writeLong(body.size());
			d.writeLong(pages[i].length - 10);
			body.write(pages[i], 10, pages[i].length - 10);
		}
		h.writeInt(dir.size());
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream a = new DataOutputStream(all);
		// the length before the directory, less the 8 bytes of the last two numbers
		a.writeInt(4 + head.size() - 8);
		a.write(head.toByteArray());
		a.write(dir.toByteArray());
		a.write(body.toByteArray());
		return all.toByteArray();
	}

	private static void str(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	/**
	 * An interactive book: a zip of its XML description and of its resources, each stored under its
	 * numeric id. Page "0" is the cover, the last page the back cover; each page shows one image.
	 */
	static byte[] book(String name, byte[][] images) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<book pagenum=\"")
				.append(images.length).append("\" version=\"1\">\n<fee>0</fee>\n<screen_width value=\"320\"/>\n")
				.append("<screen_height value=\"480\"/>\n<bookid value=\"1\"/>\n<packageid value=\"1\"/>\n<book_name value=\"")
				.append(name).append("\"/>\n");
		String[] names = new String[images.length + 1];
		byte[][] data = new byte[images.length + 1][];
		StringBuilder files = new StringBuilder("<resource_list>\n");
		for (int i = 0; i < images.length; i++) {
			int id = 11 + i;
			xml.append("<page value=\"").append(i).append("\">\n<focusnum value=\"0\"/>\n")
					.append("<item type=\"pool\" item_id=\"").append(i + 1).append("\" priority=\"0\" auto_seq_id=\"\">\n")
					.append("<style value1=\"0\" value2=\"0\"/>\n<bgimage id=\"").append(id)
					.append("\" encode=\"png\"/>\n</item>\n<sequences seqnum=\"0\"></sequences>\n</page>\n");
			files.append("<file id=\"").append(id).append("\" length=\"").append(images[i].length)
					.append("\" ext=\"png\" src=\"").append(id).append(".png\"/>\n");
			names[i + 1] = String.valueOf(id);
			data[i + 1] = images[i];
		}
		xml.append(files).append("</resource_list>\n</book>\n");
		names[0] = "book.xml";
		data[0] = xml.toString().getBytes(StandardCharsets.UTF_8);
		return zip(names, data);
	}

	/** A RAR 4 archive whose files are stored as they are (method 0x30, no compression). */
	static byte[] rar(String[] names, byte[][] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 });
		block(out, new byte[] { 0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 });
		for (int i = 0; i < names.length; i++) {
			byte[] name = names[i].getBytes(StandardCharsets.US_ASCII);
			CRC32 crc = new CRC32();
			crc.update(data[i]);
			int size = 32 + name.length;
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			h.write(0x74);
			le(h, 0x8000, 2);
			le(h, size, 2);
			le(h, data[i].length, 4);
			le(h, data[i].length, 4);
			h.write(0);
			le(h, (int) crc.getValue(), 4);
			le(h, 0x46210000, 4);
			h.write(20);
			h.write(0x30);
			le(h, name.length, 2);
			le(h, 0x20, 4);
			h.writeBytes(name);
			block(out, h.toByteArray());
			out.writeBytes(data[i]);
		}
		block(out, new byte[] { 0x7B, 0, 0x40, 7, 0 });
		return out.toByteArray();
	}

	/** A header block: the low 16 bits of the CRC32 of the rest, then the rest. */
	private static void block(ByteArrayOutputStream out, byte[] rest) {
		CRC32 crc = new CRC32();
		crc.update(rest);
		le(out, (int) crc.getValue(), 2);
		out.writeBytes(rest);
	}

	private static void le(ByteArrayOutputStream out, int v, int n) {
		for (int i = 0; i < n; i++) {
			out.write(v >>> (8 * i));
		}
	}
}
