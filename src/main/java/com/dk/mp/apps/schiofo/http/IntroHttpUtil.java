/*
 * Fetches school introduction data from REST endpoints through HttpClientUtil: history entries,
 * departments, and the main introduction. Each fetch runs only when checkNet reports an available
 * network, and each request sends a fixed "0" as its time parameter. Departments and the
 * introduction are also written to local storage through IntroDBHelper, while history is only
 * returned. Every method catches any exception, prints it, and returns whatever it had built by
 * then.
 */
package com.dk.mp.apps.schiofo.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroHttpUtil {
	
	private Context context;
	
	/**
	 * The context is kept for network checks, HTTP calls and creating IntroDBHelper instances.
	 */
	public IntroHttpUtil(Context context) {
		this.context = context;
	}

	/**
	 * Builds one History for each element of the response's "data" array. getString throws if a
	 * key is absent, which ends the loop, so only the entries parsed before that element are
	 * returned. When offline, the list is empty.
	 */
	public List<History> initHistory() {
		List<History> historys = new ArrayList<History>();
		try {
			if (checkNet(context)) {
				JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,
						"apps/introduRest/updateHistory?hisTimeStamp=" + "0");
				Logger.info("initHistory:" + "\n" + "0" + "\n" + jsonObject.toString());
				if (jsonObject != null) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						History history = new History();
						history.setTimeStamp(object.getString("timeStamp"));
						history.setContext(object.getString("context"));
						history.setIdHistory(object.getString("idHistory"));
						history.setImage(object.getString("image"));
						history.setTime(object.getString("time"));
						history.setTitle(object.getString("title"));
						historys.add(history);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historys;
	}
	
	/**
	 * Reads the array at data.departsList and maps each element to a Depart; an empty list is
	 * returned when offline or when parsing fails early.
	 */
	public List<Depart> initDeparts() {
		IntroDBHelper helper = new IntroDBHelper(context);
		List<Depart> departs = new ArrayList<Depart>();
		try {
			if (checkNet(context)) {
				JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,
						"apps/introduRest/getDeparts?lastTime=" + "0");
				Logger.info("initDeparts:" + "\n" + "0" + "\n" + jsonObject.toString());
				if (jsonObject != null) {
					JSONArray dataJsonArray = jsonObject.getJSONObject("data").getJSONArray("departsList");
					if (dataJsonArray != null) {
						for (int j = 0; j < dataJsonArray.length(); j++) {
							Depart depart = new Depart();
							JSONObject dataJsonObject = dataJsonArray
									.getJSONObject(j);
							depart.setId(dataJsonObject.getString("id"));
							depart.setName(dataJsonObject.getString("name"));
							depart.setContent(dataJsonObject.getString("content"));
							depart.setTimeStamp(dataJsonObject
									.getString("timeStamp"));
							departs.add(depart);
						}
					}
				}
				// insertTable is called only when at least one department was parsed and nothing
				// threw before this point, so an empty result never reaches the database.
				if (departs != null && departs.size() > 0) {
					helper.insertTable(departs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the count is logged even after a failure.
		Logger.info("initDeparts:" + departs.size());
		return departs;
	}
	
	/**
	 * Returns null when offline or when the response is null. If parsing throws after the object
	 * is created, a partly filled Introduction is returned and is not saved.
	 */
	public Introduction initSchoolInfo() {
		IntroDBHelper helper = new IntroDBHelper(context);
		Introduction introduction = null;
		try {
			if (checkNet(context)) {
				JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,
						"apps/introduRest/index?lastTime=" + "0");
				if (jsonObject != null) {
					Logger.info(jsonObject.toString());
					introduction = new Introduction();
					JSONObject dataObject = jsonObject.getJSONObject("data");
					introduction.setTimeStamp(dataObject
							.getString("timeStamp"));
					introduction
							.setContent(dataObject.getString("content"));
					introduction.setImg(dataObject.getString("img"));
					introduction.setIdIntroduction(dataObject.getString("idIntroduction"));
				}
				// The introduction reaches updateSchoolInfo only after all four fields were read
				// without an exception.
				if (introduction != null) {
					helper.updateSchoolInfo(introduction);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return introduction;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network, the result stays false.
	 */
	public boolean checkNet(Context context) {
		boolean isHaveNet = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cwjManager.getActiveNetworkInfo()) != null) {
			isHaveNet = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return isHaveNet;
	}
}
