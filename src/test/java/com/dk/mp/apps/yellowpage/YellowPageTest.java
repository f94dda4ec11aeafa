/*
 * Exercises the campus phone directory. It covers the group list opened from the launcher,
 * per-group number lists fetched from the server and stored locally, and the offline fallback. It
 * also covers dialling and the per-group search screen. openGroup launches the app, waits for the
 * ten-row group list, taps a group and checks the group id handed to the number list. Tests change
 * the harness's server data and the shadow network state. Stored numbers carry over between
 * openings within one test, and several assertions depend on that.
 */
package com.dk.mp.apps.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dk.mp.Harness;
import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.manager.YellowPageManager;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.framework.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class YellowPageTest extends Harness {

	/**
	 * Exact-count polling, so a list that still shows old rows keeps the wait going until it
	 * reaches n.
	 */
	private static void waitRows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** 从应用入口打开黄页，显示示例分组，点分组打开该组的号码列表 */
	private YellowPageListActivity openGroup(int position, String id) {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("900000", "0", "校园黄页");
		YellowPageGroupActivity groups = follow(home, YellowPageGroupActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.listView);
		// Ten groups are expected; the label "部门" plus the position must be among them.
		waitRows(list, 10);
		assertTrue(texts(list).contains("部门" + position));
		list.performItemClick(null, position, 0);
		YellowPageListActivity numbers = follow(groups, YellowPageListActivity.class);
		// The number list receives the group id as its "id" extra; the stored and fetched numbers
		// are keyed by it.
		assertEquals(id, numbers.getIntent().getStringExtra("id"));
		return numbers;
	}

	@Test
	public void groupsOpenTheirNumbers() {
		openGroup(3, "id3");
	}

	/** 每组只取本组号码；刷新一组不动另一组里同一部门的号码 */
	@Test
	public void eachGroupKeepsItsOwnNumbers() throws Exception {
		ListView two = (ListView) openGroup(2, "id2").findViewById(R.id.listView);
		// Row counts are the group's numbers plus 2, because the adapter also returns two
		// non-number rows; row 0 is the pull-to-refresh header. Group id2 has 8 numbers, giving 10
		// rows.
		waitRows(two, 8 + 2);
		ListView one = (ListView) openGroup(1, "id1").findViewById(R.id.listView);
		waitRows(one, 2 + 2);
		assertTrue(texts(one).contains("党委办公室"));
		// Group 1 must not show a number belonging to group 2.
		assertFalse(texts(one).contains("教务处"));
		// 第1组新添一个号码，再打开第1组：先显示存下的2个，刷新后3个
		server.data("yellowpage").getJSONArray("phones").put(new JSONObject()
				.put("id", "y10").put("name", "组织部").put("tel", "027-60810003").put("time", "20250104090000").put("idGroup", "id1"));
		one = (ListView) openGroup(1, "id1").findViewById(R.id.listView);
		waitRows(one, 3 + 2);
		assertEquals(3, new YellowPageDBHelper(RuntimeEnvironment.getApplication()).getList("id1").size());
		assertEquals(8, new YellowPageDBHelper(RuntimeEnvironment.getApplication()).getList("id2").size());
	}

	/** 补足号码时从服务器取到的号码存入本机库，离线也能读到 */
	@Test
	public void toppedUpNumbersAreKept() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call runs with the network up; clearing the active network makes the second
		// call depend on what the first one stored.
		List<PhoneNum> online = new YellowPageManager().getPhoneNumList(RuntimeEnvironment.getApplication(), "id2");
		shadowOf(cm).setActiveNetworkInfo(null);
		List<PhoneNum> offline = new YellowPageManager().getPhoneNumList(RuntimeEnvironment.getApplication(), "id2");
		assertFalse(online.isEmpty());
		assertEquals(online.get(0).getNum(), offline.get(0).getNum());
	}

	/** 号码列表：离线且无缓存时显示空提示；在线取服务器号码并存入本机库（与消息库不冲突），点行拨该行号码 */
	@Test
	public void numbersAreFetchedStoredAndDialled() {
		// Creating the message database first means the yellow page store is written while that
		// database already exists.
		new MessageDBHelper(RuntimeEnvironment.getApplication()).close();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored once the offline part is done.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		YellowPageListActivity offline = Robolectric.buildActivity(YellowPageListActivity.class,
				new Intent().putExtra("id", "id5")).setup().get();
		final View hint = offline.findViewById(R.id.txt);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getVisibility() == View.VISIBLE;
			}
		});
		// 离线下拉刷新：头部的加载圈随即收起
		ListView offlineList = (ListView) offline.findViewById(R.id.listView);
		drag(offlineList, 10, 100, 300, 400);
		// Row 0 of the adapter is the pull-to-refresh header; its progress bar must be hidden
		// again after the offline refresh fails.
		assertEquals(View.INVISIBLE, offlineList.getAdapter().getView(0, null, offlineList).findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// Network restored so openGroup below fetches from the server.
		shadowOf(cm).setActiveNetworkInfo(net);

		YellowPageListActivity numbers = openGroup(2, "id2");
		ListView list = (ListView) numbers.findViewById(R.id.listView);
		waitRows(list, 8 + 2);
		assertEquals(View.GONE, numbers.findViewById(R.id.txt).getVisibility());    // the first open's empty hint, gone with the numbers
		assertEquals(8, new YellowPageDBHelper(numbers).getList("id2").size());
		// Position 1 is the first number, because position 0 is the header; its tel value becomes
		// the dial URI.
		list.performItemClick(null, 1, 0);
		Intent dial = nextStarted(numbers);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-60810119", dial.getDataString());
		// The search button passes the same group id on to the search screen.
		numbers.findViewById(R.id.query).performClick();
		assertEquals("id2", follow(numbers, YellowPageSearchActivity.class).getIntent().getStringExtra("id"));
	}

	/** 搜索本组已存号码：空关键字提示，按名称或号码匹配，无结果显示提示 */
	@Test
	public void searchStoredNumbers() {
		YellowPageListActivity numbers = openGroup(2, "id2");
		waitRows((ListView) numbers.findViewById(R.id.listView), 8 + 2);
		numbers.findViewById(R.id.query).performClick();
		YellowPageSearchActivity search = follow(numbers, YellowPageSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		EditText key = (EditText) search.findViewById(R.id.search_Keywords);
		// With the keyword empty no search runs; only the searchHint toast is shown.
		search.findViewById(R.id.button_search).performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(search.getString(R.string.searchHint)));
		key.setText("处");
		search.findViewById(R.id.button_search).performClick();
		// The search list has no header rows, so its counts are plain matches: four stored names
		// in id2 contain "处", and one number contains "0110".
		waitRows(list, 4);
		key.setText("0110");
		search.findViewById(R.id.button_search).performClick();
		waitRows(list, 1);
		assertTrue(texts(list).contains("保卫处值班室"));
		key.setText("食堂");
		search.findViewById(R.id.button_search).performClick();
		final View hint = search.findViewById(R.id.txt);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getVisibility() == View.VISIBLE;
			}
		});
		// With no match the hint shows and the list itself is hidden.
		assertFalse(list.isShown());
	}
}
