/*
 * Checks the OA app opened through AppUtil.startActivity with app id "3900000" after logging in as
 * t1001. The main screen's two entries start the waiting list (state "0") and the processed list;
 * the waiting list pages 10 at a time over 14 items, falls back to its stored first page offline,
 * and opens a detail screen chosen by each item's type. From a detail the next-step button opens
 * person selection, whose result is handed back to the detail.
 */
package com.dk.mp.apps.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.apps.oa.activity.BaoGaoDetailActivity;
import com.dk.mp.apps.oa.activity.FaWenDetailActivity;
import com.dk.mp.apps.oa.activity.MainActivity;
import com.dk.mp.apps.oa.activity.PersonSelectActivity;
import com.dk.mp.apps.oa.activity.ProcessedListActivity;
import com.dk.mp.apps.oa.activity.ShouWenDetailActivity;
import com.dk.mp.apps.oa.activity.WaitListActivity;
import com.dk.mp.core.activity.user.UserHttpUtil;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.core.view.listview.XListView.IXListViewListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class OATest extends Harness {

	/** 以教师t1001登录后从应用入口打开OA */
	private MainActivity openOA() {
		UserHttpUtil.login(RuntimeEnvironment.getApplication(), "t1001", "888888");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("3900000", "0", "移动办公");
		return follow(home, MainActivity.class);
	}

	/**
	 * Counts all adapter rows, so for an XListView callers add 2 for its header and footer; the
	 * person ListView's count is used as is.
	 */
	private static void waitRows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** 待办、已办两个入口各自带列表地址和状态打开列表 */
	@Test
	public void mainOpensBothLists() {
		MainActivity main = openOA();
		main.findViewById(R.id.daiban).performClick();
		// nextStarted takes this intent without building its screen, so the next intent follow
		// sees is the processed list's.
		Intent wait = nextStarted(main);
		assertEquals(WaitListActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("0", wait.getStringExtra("state"));
		main.findViewById(R.id.yiban).performClick();
		ProcessedListActivity done = follow(main, ProcessedListActivity.class);
		XListView list = (XListView) done.findViewById(R.id.listView);
		waitRows(list, 4 + 2); // 已办4篇，加上表头表尾
		assertTrue(texts(list).contains("关于规范公务用车管理的通知"));
		assertFalse(texts(list).contains("关于清明节放假安排的通知"));
	}

	/** 待办每页10篇：上拉取下一页，到底提示没有更多，下拉重新取第一页；离线读缓存 */
	@Test
	public void listPages() {
		MainActivity main = openOA();
		main.findViewById(R.id.daiban).performClick();
		WaitListActivity wait = follow(main, WaitListActivity.class);
		XListView list = (XListView) wait.findViewById(R.id.listView);
		waitRows(list, 10 + 2);
		// The listener methods are called directly instead of dragging; 14 rows after the second
		// page means it added 4.
		wait.onLoadMore();
		waitRows(list, 14 + 2);
		wait.onLoadMore();
		// The toast is read with no wait, so it must be shown within this third onLoadMore call.
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("没有更多数据了"));
		wait.onRefresh();
		waitRows(list, 10 + 2);
		// 离线时读上次存下的第一页
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.daiban).performClick();
		waitRows((XListView) follow(main, WaitListActivity.class).findViewById(R.id.listView), 10 + 2);
	}

	/** 离线又无缓存：两个列表的加载框都收起，下拉刷新不崩溃，上拉提示没有更多 */
	@Test
	public void listsOfflineWithoutCache() {
		MainActivity main = openOA();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int[] entries = { R.id.daiban, R.id.yiban };
		Class<?>[] screens = { WaitListActivity.class, ProcessedListActivity.class };
		for (int i = 0; i < 2; i++) {
			main.findViewById(entries[i]).performClick();
			@SuppressWarnings("unchecked")
			IXListViewListener screen = (IXListViewListener) follow(main, (Class<Activity>) screens[i]);
			// The latest dialog is the loading dialog the list screen opened; it must close even
			// with no network and no cache.
			final Dialog loading = ShadowDialog.getLatestDialog();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !loading.isShowing();
				}
			});
			// Neither call may throw offline, and load more must still answer with the
			// no-more-data toast.
			screen.onRefresh();
			screen.onLoadMore();
			assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("没有更多数据了"));
		}
	}

	/** 点公文按类型打开收文、发文、报告详情，显示从type_url取到的内容 */
	@Test
	public void detailByType() {
		MainActivity main = openOA();
		main.findViewById(R.id.daiban).performClick();
		WaitListActivity wait = follow(main, WaitListActivity.class);
		XListView list = (XListView) wait.findViewById(R.id.listView);
		waitRows(list, 12);
		Class<?>[] screens = { ShouWenDetailActivity.class, FaWenDetailActivity.class, BaoGaoDetailActivity.class };
		String[] shown = { "来文单位：市人民政府", "发文字号：院办〔2015〕2号", "编号：BG2015003" };
		for (int i = 0; i < 3; i++) {
			// Position i + 1 skips the header; the first three waiting items are of the three
			// types, in the order of screens.
			list.performItemClick(null, i + 1, 0);
			@SuppressWarnings("unchecked")
			final Activity detail = follow(wait, (Class<Activity>) screens[i]);
			// Waits until the urgency label shows in the loaded detail, then checks the field that
			// belongs to its type.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return texts(detail.getWindow().getDecorView()).contains("紧急程度：");
				}
			});
			assertTrue(texts(detail.getWindow().getDecorView()).contains(shown[i]));
		}
	}

	/** 下一步选人：单选部门只留一人，可多选部门整部门选中，按姓名过滤，确定后详情显示所选人员 */
	@Test
	public void choosePeople() {
		MainActivity main = openOA();
		main.findViewById(R.id.daiban).performClick();
		WaitListActivity wait = follow(main, WaitListActivity.class);
		XListView list = (XListView) wait.findViewById(R.id.listView);
		waitRows(list, 12);
		list.performItemClick(null, 2, 0); // 发文2：校长办公室、学生处、教务处
		final FaWenDetailActivity detail = follow(wait, FaWenDetailActivity.class);
		// isShown also needs every ancestor visible, so the next button counts as ready only when
		// the loaded detail displays it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.next).isShown();
			}
		});
		detail.findViewById(R.id.next).performClick();
		PersonSelectActivity select = follow(detail, PersonSelectActivity.class);
		ListView persons = (ListView) select.findViewById(R.id.id_person_select_list);
		waitRows(persons, 10);
		persons.performItemClick(null, 1, 0); // 校长办公室单选：王建国
		persons.performItemClick(null, 2, 0); // 换成李明
		persons.performItemClick(null, 7, 0); // 学生处可多选，整部门选中
		((EditText) select.findViewById(R.id.id_edit)).setText("刘");
		// Typing a name filters the list to one matching person, who is then row 0.
		waitRows(persons, 1);
		persons.performItemClick(null, 0, 0); // 刘芳
		// Confirming sets the screen's result; the shadow reads it, since built activities pass no
		// result to each other on their own.
		select.findViewById(R.id.right_txt).performClick();
		Intent result = shadowOf(select).getResultIntent();
		// Robolectric matches this intent against the one the detail started for a result to find
		// the request code, then calls its onActivityResult.
		shadowOf(detail).receiveResult(new Intent(detail, PersonSelectActivity.class), Activity.RESULT_OK, result);
		assertEquals("李明、刘芳、赵磊、孙丽", ((TextView) detail.findViewById(R.id.txv_person_selected)).getText().toString());
	}
}
