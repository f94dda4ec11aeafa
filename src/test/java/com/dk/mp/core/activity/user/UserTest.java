/*
 * Covers login, auto-login, user info and logout. The login tests fill LoginActivity's fields and
 * tap OK, then check three kinds of state. These are the login message stored by
 * CoreSharedPreferencesHelper, the MpApplication.instance login flag together with the push alias
 * and tags, and whether login-only apps are present in AppDBHelper. The settings tests host
 * SettingFragment alone in a plain FragmentActivity and set up a session by calling
 * UserManager.login directly.
 */
package com.dk.mp.core.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppHttpUtil;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.framework.R;
import com.dk.mp.main.ShortCatActivity;
import com.dk.mp.main.setting.SettingFragment;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class UserTest extends Harness {

	/** Created only: once shown, KenBurnsView animates without end and the test looper never idles. */
	private static UserInfoActivity userInfo(Intent intent) {
		return Robolectric.buildActivity(UserInfoActivity.class, intent).create().get();
	}

	private static void enter(LoginActivity login, String uid, String psw) {
		((EditText) login.findViewById(R.id.uid)).setText(uid);
		((EditText) login.findViewById(R.id.psw)).setText(psw);
		// The fields must be set before OK is tapped, since the click reads them.
		login.findViewById(R.id.ok).performClick();
	}

	/** The settings tab, hosted on its own. */
	private static View settings(FragmentActivity host) {
		// commitNow makes the fragment's view exist right away, so the lookup by tag can return
		// it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment(), "setting").commitNow();
		return host.getSupportFragmentManager().findFragmentByTag("setting").getView();
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		enter(login, "20210101", "");
		// An empty password is refused at once without a wait, whereas the wrong password below
		// needs the server's reply, hence waitUntil.
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		enter(login, "20210101", "654321");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login leaves no stored login and the login flag off.
		assertNull(new CoreSharedPreferencesHelper(login).getLoginMsg());
		assertFalse(MpApplication.instance.isLogin());
	}

	@Test
	public void loginThenAnotherUserAfterConfirming() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "main")).setup().get();
		enter(login, "20210101", "123456");
		// The "from" extra set to "main" makes a successful login start TabFragmentActivity.
		assertEquals(TabFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("20210101", new CoreSharedPreferencesHelper(login).getLoginMsg().getUid());
		assertTrue(MpApplication.instance.isLogin());    // the home tab hides its login button
		assertEquals("20210101", JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("20210101"));
		assertNotNull(new AppDBHelper(login).getAppById("1500000"));    // not for guests

		// The stored user is filled in; another one asks first.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen pre-fills the stored uid. Entering a different uid asks for
		// confirmation, and only after OK do the push alias and stored uid switch to t1001.
		assertEquals("20210101", ((EditText) login.findViewById(R.id.uid)).getText().toString());
		enter(login, "t1001", "888888");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("您将使用新的账号登录"));
		ask.findViewById(R.id.ok).performClick();
		waitUntil(() -> "t1001".equals(JPushInterface.alias));
		assertEquals("t1001", new CoreSharedPreferencesHelper(login).getLoginMsg().getUid());
	}

	@Test
	public void autoLoginAtStartAndFromShortcut() {
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setLoginMsg("20210101", "123456");
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");    // not the first start
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With a stored login and the guide marked seen, the splash screen logs in and opens the
		// tabs.
		assertEquals(TabFragmentActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(MpApplication.instance.isLogin());
		assertNotNull(new AppDBHelper(splash).getAppById("1500000"));

		// The flag is cleared so the shortcut has to log in again itself before opening app
		// 1500000's salary screen.
		MpApplication.instance.setLogin(false);
		ShortCatActivity shortcut = Robolectric.buildActivity(ShortCatActivity.class,
				new Intent().putExtra("idApp", "1500000")).setup().get();
		assertEquals("com.dk.mp.apps.querysalary.SalaryActivity", nextStarted(shortcut).getComponent().getClassName());
		assertTrue(MpApplication.instance.isLogin());
	}

	@Test
	public void userInfoStoredAtLoginOrFetchedById() {
		FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View settings = settings(tabs);
		settings.findViewById(R.id.userInfo).performClick();
		// Without a login the user info row only toasts and starts nothing.
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());

		UserManager.login(tabs, "20210101", "123456");
		settings.findViewById(R.id.userInfo).performClick();
		// The settings row's intent opens the info for the user stored at login.
		UserInfoActivity info = userInfo(nextStarted(tabs));
		waitUntil(() -> "王小明".equals(((TextView) info.findViewById(R.id.userName)).getText().toString()));
		String shown = texts(info.findViewById(R.id.items));
		assertTrue(shown, shown.contains("信息工程学院") && shown.contains("软件技术2101班") && shown.contains("13871230101"));

		// The idUser extra makes the screen fetch another user by id.
		final UserInfoActivity other = userInfo(new Intent().putExtra("idUser", "t1001"));
		waitUntil(() -> "李红".equals(((TextView) other.findViewById(R.id.userName)).getText().toString()));
		assertEquals("教务处", ((TextView) other.findViewById(R.id.xueyuan)).getText().toString());
	}

	@Test
	public void logoutEndsTheSessionAndForgetsTheUser() {
		FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserManager.login(tabs, "20210101", "123456");
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(tabs);
		// Kept so the old session id can be put back after logout; checkLogin must still be false
		// with it restored.
		String idSession = helper.getIdSession();
		// The full app list is stored first so logout has login-only apps to remove: 1500000 goes
		// while 100000 stays.
		new AppDBHelper(tabs).insertAppList(AppHttpUtil.myAppList(tabs));
		settings(tabs).findViewById(R.id.loginout).performClick();
		assertEquals(TabFragmentActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
		assertFalse(MpApplication.instance.isLogin());
		assertNull(helper.getLoginMsg());
		assertNull(helper.getValue("user_info"));
		assertNull(new AppDBHelper(tabs).getAppById("1500000"));
		assertNotNull(new AppDBHelper(tabs).getAppById("100000"));
		helper.setIdSession(idSession);
		assertFalse(UserManager.checkLogin(tabs));
	}
}
