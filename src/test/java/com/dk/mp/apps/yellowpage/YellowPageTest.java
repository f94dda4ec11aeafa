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
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.framework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class YellowPageTest extends Harness {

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
		waitRows(list, 10);
		assertTrue(texts(list).contains("部门" + position));
		list.performItemClick(null, position, 0);
		YellowPageListActivity numbers = follow(groups, YellowPageListActivity.class);
		assertEquals(id, numbers.getIntent().getStringExtra("id"));
		return numbers;
	}

	@Test
	public void groupsOpenTheirNumbers() {
		openGroup(3, "id3");
	}

	/** 号码列表：离线且无缓存时显示空提示；在线取服务器号码并存入本机库（与消息库不冲突），点行拨该行号码 */
	@Test
	public void numbersAreFetchedStoredAndDialled() {
		new MessageDBHelper(RuntimeEnvironment.getApplication()).close();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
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
		shadowOf(cm).setActiveNetworkInfo(net);

		YellowPageListActivity numbers = openGroup(2, "id2");
		ListView list = (ListView) numbers.findViewById(R.id.listView);
		waitRows(list, 8 + 2);
		assertEquals(View.GONE, numbers.findViewById(R.id.txt).getVisibility());    // the first open's empty hint, gone with the numbers
		assertEquals(8, new YellowPageDBHelper(numbers).getList("id2").size());
		list.performItemClick(null, 1, 0);
		Intent dial = nextStarted(numbers);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-60810119", dial.getDataString());
		numbers.findViewById(R.id.query).performClick();
		assertEquals("id2", follow(numbers, YellowPageSearchActivity.class).getIntent().getStringExtra("id"));
	}

	/** 搜索本组已存号码：空关键字提示，按名称或号码匹配，无结果显示提示 */
	@Test
	public void searchStoredNumbers() {
		YellowPageListActivity numbers = openGroup(1, "id1");
		waitRows((ListView) numbers.findViewById(R.id.listView), 8 + 2);
		numbers.findViewById(R.id.query).performClick();
		YellowPageSearchActivity search = follow(numbers, YellowPageSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		EditText key = (EditText) search.findViewById(R.id.search_Keywords);
		search.findViewById(R.id.button_search).performClick();
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(search.getString(R.string.searchHint)));
		key.setText("处");
		search.findViewById(R.id.button_search).performClick();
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
		assertFalse(list.isShown());
	}
}
