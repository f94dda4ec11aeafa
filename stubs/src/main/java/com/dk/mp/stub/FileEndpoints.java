package com.dk.mp.stub;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: file upload (multipart, part "file1"), download of uploaded
 * files and of stubs/data/files, and pictures of stubs/data/pics resized by w/h.
 */
public class FileEndpoints {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	static void register(final CampusServer s) {
		// file/upload/<sid>/0/?idSession=..[&subService=..]
		s.route("file/upload/", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				if (r.user() == null) {
					r.json(Jsonp.fail(2, "您未登录，无权执行该操作!"));
					return;
				}
				CampusServer.Upload u = filePart(r, "file1");
				if (u == null) {
					r.json(Jsonp.fail(500, "没有上传的文件"));
					return;
				}
				String fileId = "f" + (s.uploads().size() + 1);
				s.uploads().put(fileId, u);
				JSONObject item = new JSONObject();
				item.put("fileId", fileId);
				item.put("msg", "上传成功");
				item.put("state", "SUCCESS");
				r.json(Jsonp.of(200, "上传成功", new JSONArray().put(item)));
			}
		});
		// file/download/<fileId of an upload, or name of a file in stubs/data/files>
		s.route("file/download/", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				CampusServer.Upload u = s.uploads().get(r.tail());
				if (u != null) {
					r.ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=\"" + u.name + "\"");
					r.bytes(200, "application/octet-stream", u.bytes);
					return;
				}
				File f = s.dataFile("files", r.tail());
				if (r.tail().length() == 0 || r.tail().contains("..") || !f.isFile()) {
					r.status(404, "no file " + r.tail());
					return;
				}
				r.bytes(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
			}
		});
		// file/pic?name=x.png[&w=320][&h=..]
		s.route("file/pic", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				BufferedImage img = picture(s, r.param("name"));
				if (img == null) {
					r.status(404, "no picture " + r.param("name"));
					return;
				}
				img = resize(img, r.intParam("w", 0), r.intParam("h", 0));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				r.bytes(200, "image/png", out.toByteArray());
			}
		});
	}

	/** A picture of stubs/data/pics, or null. */
	static BufferedImage picture(CampusServer s, String name) throws Exception {
		if (name == null || name.length() == 0 || name.contains("..")) {
			return null;
		}
		File f = s.dataFile("pics", name);
		return f.isFile() ? ImageIO.read(f) : null;
	}

	/** Scales down to width w (and within height h when given), keeping the aspect ratio. */
	static BufferedImage resize(BufferedImage img, int w, int h) {
		double scale = 1;
		if (w > 0) {
			scale = Math.min(scale, (double) w / img.getWidth());
		}
		if (h > 0) {
			scale = Math.min(scale, (double) h / img.getHeight());
		}
		if (scale >= 1) {
			return img;
		}
		int nw = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int nh = Math.max(1, (int) Math.round(img.getHeight() * scale));
		BufferedImage out = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, nw, nh, null);
		g.dispose();
		return out;
	}

	/** The named file part of a multipart/form-data body, or null. */
	static CampusServer.Upload filePart(Req r, String field) {
		String type = r.header("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!m.find()) {
			return null;
		}
		// ISO-8859-1 maps each byte to one char, so the text can be cut and turned back into bytes.
		String body = new String(r.body(), LATIN1);
		for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find() && field.equals(name.group(1))) {
				String content = part.substring(end + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				return new CampusServer.Upload(file.find() ? file.group(1) : field, content.getBytes(LATIN1));
			}
		}
		return null;
	}

	static String contentType(String name) {
		if (name.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}
}
