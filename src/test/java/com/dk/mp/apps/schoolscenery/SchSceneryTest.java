/*
 * Walks the campus scenery feature from the launcher into its photo browser, then checks the
 * browser's save and share buttons. The first test follows two SchSceneryTypeActivity screens in
 * turn: the category grid, then the picture grid of the tapped category. It ends in
 * PhotoExpolorActivity at the tapped picture. The other two tests skip navigation: browser()
 * builds the intent the picture screen would send, carrying a single photo.
 */
package com.dk.mp.apps.schoolscenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.apps.schoolscenery.ui.SchSceneryTypeActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SchSceneryTest extends Harness {

	@Test
	public void typesThenPicturesThenBrowserAtTappedPicture() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("200000", "1", "校园风光");
		SchSceneryTypeActivity types = follow(home, SchSceneryTypeActivity.class);
		final GridView typeGrid = (GridView) types.findViewById(R.id.themelist);
		// The grid's adapter appears only after the data arrives, so the count is read once it is
		// non-null.
		waitUntil(() -> typeGrid.getAdapter() != null);
		assertEquals(2, typeGrid.getAdapter().getCount());
		assertTrue(texts(typeGrid), texts(typeGrid).contains("校园建筑"));
		// Position 1 is the second category, which the stub data gives three pictures.
		typeGrid.performItemClick(null, 1, 1);

		SchSceneryTypeActivity pics = follow(types, SchSceneryTypeActivity.class);
		final GridView picGrid = (GridView) pics.findViewById(R.id.listview);
		waitUntil(() -> picGrid.getAdapter() != null);
		assertEquals(3, picGrid.getAdapter().getCount());
		// Position 2 is the third picture, so the browser title is expected to start with "3/3".
		// The index is shown 1-based, ahead of the total, followed by the picture name.
		picGrid.performItemClick(null, 2, 2);

		PhotoExpolorActivity photo = follow(pics, PhotoExpolorActivity.class);
		String title = ((TextView) photo.findViewById(R.id.title_image)).getText().toString();
		// 校园建筑 newest first: 图书馆新馆, 体育场, 学校正门
		assertTrue(title, title.startsWith("3/3") && title.endsWith("学校正门"));
	}

	@Test
	public void saveWritesThePicture() {
		PhotoExpolorActivity photo = browser();
		photo.findViewById(R.id.save).performClick();
		// Save is expected to write a non-empty file under ImageUtil.BASEPICPATH, named after the
		// photo name plus ".jpg", and to toast the save_ok string.
		assertTrue(new File(ImageUtil.BASEPICPATH, "樱花园.jpg").length() > 0);
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(photo.getString(R.string.save_ok)));
	}

	@Test
	public void shareSendsThePicture() {
		PhotoExpolorActivity photo = browser();
		photo.findViewById(R.id.share).performClick();
		// Share starts a chooser; the real ACTION_SEND intent sits inside it as EXTRA_INTENT, so
		// it is unwrapped before its action and text are checked.
		Intent chooser = shadowOf(photo).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("樱花园", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The browser as the picture screen opens it: the pictures and the tapped index. */
	private PhotoExpolorActivity browser() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Photo p = new Photo();
		// The image URL is built from the rootUrl resource, so it points at the same server the
		// rest of the app talks to.
		p.setImage(from.getString(R.string.rootUrl) + "file/pic?name=scenery_garden.png");
		p.setName("樱花园");
		Intent intent = new Intent(from, PhotoExpolorActivity.class);
		// Photos travel as an Object array; index 0 selects the only entry.
		intent.putExtra("photos", new Object[] { p });
		intent.putExtra("index", 0);
		return Robolectric.buildActivity(PhotoExpolorActivity.class, intent).setup().get();
	}
}
