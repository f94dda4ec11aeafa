/*
 * Runs the HTTP helper against the server the harness provides: connectivity checks, the result
 * code each kind of response maps to, upload that needs a login followed by a download of the same
 * file, file download both inline and in a background thread, and a user edit that needs a
 * session. Tests that need a session call login first, and that call must return no error. Later
 * calls in the same test then carry that session.
 */
package com.dk.mp.core.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dk.mp.Harness;
import com.dk.mp.core.activity.user.UserHttpUtil;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class HttpClientUtilTest extends Harness {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Logs in the fixed test account through a freshly set-up activity. The test fails if the
	 * login result carries any error.
	 */
	private static void login() {
		assertNull(UserManager.login(Robolectric.buildActivity(Activity.class).setup().get(), "20210101", "123456").getError());
	}

	@Test
	public void checkConnectAndRequestFailureWhenServerDown() throws Exception {
		assertTrue(HttpClientUtil.checkConnect(ctx));
		server.stop();
		server = null;    // the next test starts a new one
		// Once the server is gone, the check reports false and both request methods return code 1.
		assertFalse(HttpClientUtil.checkConnect(ctx));
		assertEquals(1, HttpClientUtil.httpGet(ctx, "home/homeService/checkLogin").getCode());
		assertEquals(1, HttpClientUtil.httpPost(ctx, "login", null).getCode());
	}

	@Test
	public void resultCodes() throws Exception {
		Result r = HttpClientUtil.httpGet(ctx, "home/homeService/checkLogin");
		// Code 0 means the body parsed as JSON. The service's own payload sits under the jsonp
		// key.
		assertEquals(0, r.getCode());
		assertFalse(r.getJson().getJSONObject("jsonp").getBoolean("data"));
		// Code 2 is returned for bodies that are not JSON, whether an HTML page or plain text.
		assertEquals(2, HttpClientUtil.httpGet(ctx, "file/download/guide.html").getCode());    // HTML
		assertEquals(2, HttpClientUtil.httpGet(ctx, "no/such/service").getCode());    // plain text
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", "20210101");
		params.put("psw", "wrong");
		r = HttpClientUtil.httpPost(ctx, "login", params);
		// A rejected login is still a JSON reply, so the outer code is 0 while the inner code is
		// 500.
		assertEquals(0, r.getCode());
		assertEquals(500, r.getJson().getJSONObject("jsonp").getInt("code"));
	}

	@Test
	public void uploadNeedsLoginThenStoresTheFile() throws Exception {
		File file = File.createTempFile("upload", ".json");
		String text = new String(new char[3000]).replace("\0", "上传");    // 3-byte characters across 4096-byte reads
		Files.write(file.toPath(), ("{\"a\":\"" + text + "\"}").getBytes("UTF-8"));
		// Without a session the upload gives code 2 and the not-logged-in message. After login it
		// gives 200 and state SUCCESS, and the returned file id serves as the download path.
		UploadFile u = HttpClientUtil.upload(ctx, file.getPath(), "oa", null, "a.json");
		assertEquals(2, u.getCode());
		assertEquals("您未登录，无权执行该操作!", u.getMsg());

		login();
		u = HttpClientUtil.upload(ctx, file.getPath(), "oa", "sub", "a.json");
		assertEquals(200, u.getCode());
		assertEquals("SUCCESS", u.getState());
		// downloadFile parses the body as JSON, so the multibyte text must come back unchanged
		// after being split across reads.
		JSONObject back = HttpClientUtil.downloadFile(ctx, "file/download/" + u.getFileId());
		assertEquals(text, back.getString("a"));
	}

	@Test
	public void downloadLandsUnderPicPathMissingGivesNull() throws Exception {
		byte[] guide = Files.readAllBytes(new File("stubs/data/files/guide.html").toPath());
		// The result holds the local path under the picture base path, the name filterPath derives
		// from the full URL, and the size in whole kilobytes. For example, a 2500-byte file gives
		// 2500 / 1000 = 2, so "2k".
		String[] info = HttpClientUtil.download(ctx, "file/download/guide.html");
		String name = FileUtil.filterPath("http://127.0.0.1:8089/mp/file/download/guide.html");
		assertArrayEquals(new String[] { ImageUtil.BASEPICPATH + name, name, guide.length / 1000 + "k" }, info);
		assertArrayEquals(guide, Files.readAllBytes(new File(info[0]).toPath()));

		// The file is deleted first so that the background download must write it again. The wait
		// ends only when the full length is on disk.
		new File(info[0]).delete();
		HttpClientUtil.downloadThread(ctx, "file/download/guide.html");
		waitUntil(() -> new File(info[0]).length() == guide.length);

		// A missing remote file makes both download methods return null.
		assertNull(HttpClientUtil.download(ctx, "file/download/none.txt"));
		assertNull(HttpClientUtil.downloadFile(ctx, "file/download/none.txt"));
	}

	@Test
	public void checkLoginAndModifyUser() throws Exception {
		User user = new User();
		user.setEmail("wxm@example.cn");
		user.setMobile("13800000000");
		// Before login the check is false and modifyUser returns the server's not-logged-in
		// message. After login it returns null, and the stored user carries the new email and
		// mobile.
		assertFalse(UserManager.checkLogin(ctx));
		assertEquals("您未登录，无权执行该操作!", UserHttpUtil.modifyUser(ctx, user));

		login();
		assertTrue(UserManager.checkLogin(ctx));
		assertNull(UserHttpUtil.modifyUser(ctx, user));
		User stored = UserManager.getUser(ctx, "20210101");
		assertEquals("wxm@example.cn", stored.getEmail());
		assertEquals("13800000000", stored.getMobile());
	}
}
