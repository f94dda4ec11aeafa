/*
 * Drives the school introduction screen through its three tabs. Each test launches the screen the
 * way the app grid does and picks the wanted tab's fragment. It then polls until the content,
 * which loads asynchronously, appears. The description and history tests also check that what was
 * shown was written to the local introduction database. The department tests cover keyword
 * filtering and the detail screen. The expected values below are tied to the stub data, so
 * changing that data means changing these constants.
 */
package com.dk.mp.apps.schiofo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dk.mp.Harness;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.framework.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class SchIntroTest extends Harness {

	// From stubs/data/school.json.
	private static final String INTRO_TEXT = "滨湖职业大学是一所";
	private static final int HISTORY_COUNT = 4;
	private static final String HISTORY_TITLE = "建校";
	private static final int DEPART_COUNT = 4;
	private static final String DEPART_KEY = "医学";
	private static final String DEPART_NAME = "医学院"; // the last one
	private static final String DEPART_TEXT = "附属医院为三级甲等医院";

	/**
	 * Set by tab() and reused afterwards as the context for IntroDBHelper and as the screen the
	 * detail activity is followed from, so every test must call tab() before using it.
	 */
	private SchIntroTabActivity tabs;

	/** Opens the app as the app grid does (id 1100000) and returns the root view of one tab. */
	private View tab(Class<? extends Fragment> cls) {
		// A bare activity stands in for the launcher because AppUtil.startActivity needs a context
		// to start from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(host).startActivity("1100000", "0", "学校简介");
		tabs = follow(host, SchIntroTabActivity.class);
		// Only fragments already attached to the manager are scanned. If none is an instance of
		// cls, the AssertionError carries the class name, so the failure shows which tab was
		// missing.
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(cls.getName());
	}

	/**
	 * Yields the HTML last passed to loadDataWithBaseURL, or null before anything is loaded, so
	 * polling callers must null-check before calling contains.
	 */
	private static String html(View webView) {
		return shadowOf((WebView) webView).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Waits for an exact count rather than a minimum, so the filter tests can also wait for the
	 * list to shrink, e.g. from 4 rows to 1 and back to 4.
	 */
	private static void waitCount(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void descShowsIntroductionFromServerAndStoresIt() {
		final View content = tab(SchIntroDescFragment.class).findViewById(R.id.content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return html(content) != null && html(content).contains(INTRO_TEXT);
			}
		});
		assertEquals(View.VISIBLE, content.getVisibility());
		// A fresh helper reads the stored introduction back, proving the fetched text was
		// persisted and not only displayed.
		assertTrue(new IntroDBHelper(tabs).getIntroduction().getContent().contains(INTRO_TEXT));
	}

	@Test
	public void historyListsEntriesWithImages() {
		ListView list = (ListView) tab(SchIntroHistoryFragment.class).findViewById(R.id.listView);
		waitCount(list, HISTORY_COUNT);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains(HISTORY_TITLE));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageLeft).getVisibility());
		assertEquals(HISTORY_COUNT, new IntroDBHelper(tabs).getHistory().size());
	}

	@Test
	public void departsFilterByNameAndOpenDetail() {
		View view = tab(SchIntroCollegeFragment.class);
		ListView list = (ListView) view.findViewById(R.id.listview);
		EditText search = (EditText) view.findViewById(R.id.search_Keywords);
		waitCount(list, DEPART_COUNT);
		search.setText(DEPART_KEY);
		waitCount(list, 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(DEPART_NAME));
		// Clearing the keyword must restore all four rows before the click, so position
		// DEPART_COUNT - 1 (3) is the last department, DEPART_NAME.
		search.setText("");
		waitCount(list, DEPART_COUNT);
		list.performItemClick(null, DEPART_COUNT - 1, DEPART_COUNT - 1);
		SchIntroCollegeDetailActivity detail = follow(tabs, SchIntroCollegeDetailActivity.class);
		assertTrue(texts(detail.findViewById(R.id.title)).contains(DEPART_NAME));
		assertTrue(html(detail.findViewById(R.id.content)).contains(DEPART_TEXT));
	}

	@Test
	public void searchMatchingNothingShowsEmptyList() {
		View view = tab(SchIntroCollegeFragment.class);
		ListView list = (ListView) view.findViewById(R.id.listview);
		waitCount(list, DEPART_COUNT);
		((EditText) view.findViewById(R.id.search_Keywords)).setText("不存在的院系");
		// A keyword that matches nothing must leave an adapter with zero rows; waitCount still
		// requires the adapter to be non-null.
		waitCount(list, 0);
	}
}
