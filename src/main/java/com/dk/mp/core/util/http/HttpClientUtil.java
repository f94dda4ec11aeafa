package com.dk.mp.core.util.http;

import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpClient操作
 * 
 */
public class HttpClientUtil {

	/** 连接超时时间（毫秒） */
	private static final int REQUEST_TIMEOUT = 30 * 1000;
	/** 读取数据超时时间 */
	private static final int SO_TIMEOUT = 60 * 1000;
	/**
	 * Holds the client last fetched from MpApplication. Each request method reassigns it before
	 * use, so every static method and every thread calling them shares this one field.
	 */
	private static DefaultHttpClient httpclient = null;

	/**
	 * @Description:测试链接是否可用 
	 */
	public static boolean checkConnect(Context context) {
		// Stays false unless the server answers 200, so a malformed URL, an I/O failure or any
		// other status all report false.
		boolean result = false;
		HttpURLConnection conn=null;
		try {
			URL url = new URL(HttpClientUtil.getUrl(context, "/home/homeService/checkLogin"));// 取得资源对象
			conn = (HttpURLConnection) url.openConnection();// 生成连接对象
			// Only the connect timeout is set here; no read timeout is set, so getResponseCode
			// waits on the connection's default.
			conn.setConnectTimeout(5 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// conn is still null when building the URL or opening the connection throws.
			if (conn!=null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Returns the parsed body or null. An exception from execute is swallowed and leaves response
	 * null, which getJSONObject also turns into null, so a caller cannot tell a network failure
	 * from a non-JSON body.
	 */
	public static JSONObject getJsonByGet(Context context, String actionUrl) {
		//实例化HttpGet，并写入目标地址
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		HttpGet httpget = new HttpGet(getUrl(context, actionUrl));
		httpget.addHeader("user-agent", "android");
		// The session id is read from CoreSharedPreferencesHelper on every call, so a session
		// stored after login applies to the next request.
		httpget.addHeader("idSession",new CoreSharedPreferencesHelper(context).getIdSession());
		httpget.addHeader("visitMode", DeviceUtil.getVisitMode(context));
		// Sends the display size as width*height, for example 1080*1920.
		httpget.addHeader("screen", DeviceUtil.getScreenWidth(context) + "*"+ DeviceUtil.getScreenHeight(context));
		
		HttpResponse response = null;
		try {
			//发送请求并等待响应
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getJSONObject(response);
	}

	/**
	 * Same request as getJsonByGet, but the outcome is wrapped in a Result: code 1 for a transport
	 * exception and code 2 when no JSON could be parsed. On success only the JSON is set, and the
	 * code keeps Result's default.
	 */
	public static Result httpGet(Context context, String actionUrl){
		Result result=new Result();
		//实例化HttpGet，并写入目标地址
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		HttpGet httpget = new HttpGet(getUrl(context, actionUrl));
		httpget.addHeader("user-agent", "android");
		httpget.addHeader("idSession",new CoreSharedPreferencesHelper(context).getIdSession());
		httpget.addHeader("visitMode", DeviceUtil.getVisitMode(context));
		httpget.addHeader("screen",DeviceUtil.getScreenWidth(context) + "*"+ DeviceUtil.getScreenHeight(context));
		
		try {
			//发送请求并等待响应
			HttpResponse response = httpclient.execute(httpget);
			// getJSONObject catches its own read and parse errors, so a broken body ends in code 2
			// rather than code 1.
			JSONObject json=getJSONObject(response);
			if(json!=null){
				result.setJson(json);
			}else{
				result.setCode(2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result.setCode(1);
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(1);
		}
		return result;
	}

	/**
	 * Clears the cookie store of the shared client, so every later request from any caller goes
	 * out without the earlier cookies.
	 */
	public static void clearCookies(){
		httpclient = MpApplication.instance.getHttpClient();
		httpclient.getCookieStore().clear();
	}
	
	public static JSONObject getJsonByPost(Context context, String actionUrl,
			Map<String, String> params) {
		Logger.info(HttpClientUtil.getUrl(context, actionUrl));
		HttpPost httpPost = new HttpPost(getUrl(context, actionUrl));
		httpPost.addHeader("user-agent", "android");
		httpPost.addHeader("idSession",new CoreSharedPreferencesHelper(context).getIdSession());
		httpPost.addHeader("visitMode", DeviceUtil.getVisitMode(context));
		httpPost.addHeader("screen", DeviceUtil.getScreenWidth(context) + "*"+ DeviceUtil.getScreenHeight(context));

		// Each map entry becomes one form pair. A null map gives an empty form body.
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<Map.Entry<String, String>> entryseSet = params.entrySet();
			for (Map.Entry<String, String> entry : entryseSet) {
				paramsList.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		try {
			// stripNulls drops pairs whose value is empty, so {a=1, b=""} sends only a=1, encoded
			// as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(paramsList),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		// The timeouts are set on the shared client's parameters, so they stay in force for every
		// later request made through that client.
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		HttpResponse response = null;
		try {
			Logger.info("getJsonByPost execute====");
			// 用post请求请求并等待返回
			response = httpclient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getJSONObject(response);
	}
	
	/**
	 * Builds the same POST as getJsonByPost and reports the outcome with the same Result codes as
	 * httpGet: 1 for a transport failure and 2 when no JSON came back.
	 */
	public static Result httpPost(Context context, String actionUrl,Map<String, String> params) {
		Result result=new Result();
		Logger.info(HttpClientUtil.getUrl(context, actionUrl));
		HttpPost httpPost = new HttpPost(getUrl(context, actionUrl));
		httpPost.addHeader("user-agent", "android");
		httpPost.addHeader("idSession",new CoreSharedPreferencesHelper(context).getIdSession());
		httpPost.addHeader("visitMode", DeviceUtil.getVisitMode(context));
		httpPost.addHeader("screen", DeviceUtil.getScreenWidth(context) + "*"+ DeviceUtil.getScreenHeight(context));

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<Map.Entry<String, String>> entryseSet = params.entrySet();
			for (Map.Entry<String, String> entry : entryseSet) {
				paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(paramsList),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		try {
			Logger.info("getJsonByPost execute====");
			// 用post请求请求并等待返回
			JSONObject json=getJSONObject(httpclient.execute(httpPost));
			if(json!=null){
				result.setJson(json);
			}else{
				result.setCode(2);
			}
		} catch (ClientProtocolException e) {
			result.setCode(1);
			e.printStackTrace();
		} catch (IOException e) {
			result.setCode(1);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * <p>
	 * Discription:[上传文件]
	 * </p>
	 * 
	 * @param filePth
	 * @param fileName
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static UploadFile upload(Context context, String filePth, String sid,String subSid, String fileName) {
		// Any failure here, whether connecting, reading the file, parsing the reply or finding a
		// missing JSON key, is caught at the end and returns null instead of an UploadFile.
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The same boundary text must appear in the Content-Type header, before the part and
			// in the closing delimiter.
			String boundary = "*****";

			// 上传文件
			UploadFile u = new UploadFile();
			Logger.info("filePth:" + filePth);
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
			String sub = "";
			if(StringUtils.isNotEmpty(subSid)){
				sub = "&subService="+subSid;
			}
			// Path is sid, then /0/, then the session id as a query parameter, with subService
			// added only when subSid is not empty. For sid abc and subSid x this gives
			// file/upload/abc/0/?idSession=...&subService=x.
			URL url = new URL(getUrl(context, "file/upload/" + sid + "/0/?idSession=" + helper.getIdSession() + sub));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			// Part header: opening delimiter, a disposition naming field file1 and the given file
			// name, then a blank line before the raw bytes.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(filePth);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			// Copies the file into the request in 1024-byte chunks.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			// The closing delimiter ends with two extra hyphens, giving --*****--.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();

			// Reading the response completes the request. The body is decoded as UTF-8 one
			// character at a time.
			InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}

			is.close();
			ds.close();
			JSONObject json = new JSONObject(b.toString().trim());
			Logger.info(json.toString());
			if (json != null) {
				// Takes the code from jsonp.code. A 200 with a non-empty data array fills the
				// fields from the first item, and a 200 with an empty array leaves only the code
				// set. Code 2 gets a fixed not-logged-in message, and any other code takes
				// jsonp.msg.
				u.setCode(json.getJSONObject("jsonp").getInt("code"));
				if (json.getJSONObject("jsonp").getInt("code") == 200) {
					JSONArray array = json.getJSONObject("jsonp").getJSONArray("data");
					if (array.length() > 0) {
						JSONObject item = array.getJSONObject(0);
						u.setCode(200);
						u.setFileId(item.getString("fileId"));
						u.setMsg(item.getString("msg"));
						u.setState(item.getString("state"));
					}
				}else if (json.getJSONObject("jsonp").getInt("code") == 2) {
					u.setCode(2);
					u.setMsg("您未登录，无权执行该操作!");
				}else{
					u.setMsg(json.getJSONObject("jsonp").getString("msg"));
				}
			}
			return u;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 在新线程中下载文件
	 */
	public static void downloadThread(final Context context, final String actionUrl) {
		// Runs download on a new thread. The returned file info is discarded and failures are only
		// printed, so the caller gets no result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClientUtil.download(context, actionUrl);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 下载文件
	 * 
	 * @param actionUrl
	 *            文件下载路径
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static String[] download(Context context, String actionUrl)throws ClientProtocolException, IOException {
		// Returns {path, name, size}, or null when the status is not 200. Exceptions from execute
		// and from file writing reach the caller.
		Logger.info("download:   " + actionUrl);
		
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);

		// The file name is whatever FileUtil.filterPath returns for the full URL. FileOutputStream
		// replaces an existing file of that name.
		String fileName = FileUtil.filterPath(HttpClientUtil.getUrl(context,actionUrl));

		// 创建存储路径
		File f = new File(ImageUtil.BASEPICPATH);
		// The directory must exist before the FileOutputStream below can create the file.
		if (!f.exists()) {
			f.mkdirs();
		}

		// 保存文件路径,文件名,文件大小
		String[] fileInfo = new String[3];

		// 第一步：建立request对象，设置url。
		HttpGet httpGet = new HttpGet(getUrl(context, actionUrl));
		// 第二步：发送请求request、接收response。
		HttpResponse response = httpclient.execute(httpGet);
		// 第三步：按响应码判断请求是否成功。
		if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			// 第四步：引用response的entity对象，它是http内容的包装。
			HttpEntity entity = response.getEntity();

			// If a 200 response has no entity, fileInfo is returned with three null slots rather
			// than as null.
			if (entity != null) {
				// 保存文件路径
				fileInfo[0] = ImageUtil.BASEPICPATH + fileName;
				fileInfo[1] = fileName;
				long length = entity.getContentLength();
				// Size is the content length divided by 1000 with integer truncation, so 25600
				// bytes gives 25k, and an unknown length of -1 gives 0k.
				fileInfo[2] = (length / 1000) + "k";
				File storeFile = new File(ImageUtil.BASEPICPATH + fileName);
				FileOutputStream output = new FileOutputStream(storeFile);

				InputStream input = entity.getContent();

				try {
					// 读取数据流数据
					byte b[] = new byte[1024];
					int j = 0;
					while ((j = input.read(b)) != -1) {
						output.write(b, 0, j);
					}
					output.flush();
				} finally {
					// The finally block closes both streams even when a write fails, and the
					// exception still propagates.
					output.close();
					input.close();
				}
			}

			if (entity != null) {
				// 保证内容的完成消耗，确保连接管理器可以安全地重用内容
				entity.consumeContent();
			}
		} else {
			// For a non-200 status the method returns null, and the body is consumed so the
			// connection can be reused.
			fileInfo = null;
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		}

		return fileInfo;

	}

	/**
	 * 下载文件
	 */
	public static JSONObject downloadFile(Context context, String actionUrl)throws IOException, JSONException {
		// Returns the parsed JSON body of a 200 response and null otherwise. I/O and JSON parse
		// errors propagate to the caller.
		httpclient = MpApplication.instance.getHttpClient();
		// 请求超时
		httpclient.getParams().setParameter("http.connection.timeout",REQUEST_TIMEOUT);
		// 读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);

		StringBuffer out = new StringBuffer();
		// 第一步：建立request对象，设置url。
		HttpGet httpGet = new HttpGet(getUrl(context, actionUrl));
		// 第二步：发送请求request、接收response。
		HttpResponse response = httpclient.execute(httpGet);
		// 第三步：按响应码判断请求是否成功。
		if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			// 第四步：引用response的entity对象，它是http内容的包装。
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStreamReader input = new InputStreamReader(entity.getContent(), "UTF-8");
				char[] b = new char[4096];
				// Reads the body as UTF-8 in 4096-character chunks.
				for (int n; (n = input.read(b)) != -1;) {
					out.append(b, 0, n);
				}
				input.close();
				// Returns here, so the consumeContent below runs only when the status is not 200
				// or the entity is null.
				return new JSONObject(out.toString());
			}
		}
		if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return null;
	}

	/** 把httpResponse返回结果转化为JSONObject对象 */
	private static JSONObject getJSONObject(HttpResponse response) {
		// Joins the body's lines without line breaks, decoded with the platform default charset
		// because no charset is given. Any exception returns null.
		try {
			StringBuilder builder = new StringBuilder();
			if (response != null) {
				HttpEntity resEntity = response.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
				String s = reader.readLine();
				while (s != null) {
					builder.append(s);
					s = reader.readLine();
				}
				Logger.info("builder========================");
				Logger.info(builder.toString());
				// A body containing <html>, such as an error page, or an empty body counts as no
				// JSON and returns null before parsing.
				if (builder.toString().contains("<html>")||"".equals(builder.toString())) {
					return null;
				}
				// A parse failure is caught below and also yields null.
				JSONObject json = new JSONObject(builder.toString());
				Logger.info("getJSONObject========================");
				Logger.info(json.toString());
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 去掉空值的参数
	 * 
	 * @param nameValuePairs
	 * @return
	 */
	private static List<NameValuePair> stripNulls(
			List<NameValuePair> nameValuePairs) {
		// Keeps the input order. A null list gives an empty list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nameValuePairs != null) {
			for (NameValuePair nameValuePair : nameValuePairs) {
				// Drops every pair whose value StringUtils.isNotEmpty rejects.
				if (StringUtils.isNotEmpty(nameValuePair.getValue())) {
					params.add(nameValuePair);
				}
			}
		}
		return params;
	}

	/**
	 * 获取RootUrl
	 * 
	 * @return 指定后缀的URL地址
	 */
	private static String getUrl(Context context, String action) {
		if(!action.startsWith("http://")){
			Logger.info("rootUrl:" + context.getResources().getString(R.string.rootUrl)+ action);
			// Plain concatenation with no slash inserted, so the action must carry whatever
			// separator rootUrl lacks.
			return context.getResources().getString(R.string.rootUrl)+ action;
		}
		return action;
	}

	
}
