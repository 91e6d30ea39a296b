/*
 * Tests YouzanWebActivity, the page that shows a banner URL in a WebView. ctl builds the activity
 * with the same URL and title both as intent extras and in a Banner, and web looks up the current
 * WebView each time because backHome replaces it. The tests cover loading the URL with the user
 * id, progress, link handling, the share and refresh menu, Back, the buy_vip login-then-pay flow,
 * backHome, jump_vip and the ad reward. Where the page hands off to another activity, the test
 * builds that activity from the captured intent and feeds its result back with receiveResult.
 */
package com.peldario.base.core.ui;

import static android.app.Activity.*;
import static android.os.Looper.getMainLooper;
import static android.content.Intent.*;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.View.*;
import static com.peldario.base.core.TestSupport.*;
import static com.peldario.base.core.ui.YouzanWebActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.view.*;
import android.webkit.*;
import android.widget.EditText;
import com.android.internal.view.menu.MenuBuilder;
import com.google.gson.Gson;
import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.*;
import com.peldario.base.core.util.SharedPreferencesManager;
import com.youzan.sdk.web.plugin.YouzanWebClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import server.ApiServer;

/** The Youzan web page. */
@RunWith(RobolectricTestRunner.class)
public class YouzanWebActivityTest {
	/**
	 * The URL already has a query, so the page appends the user id with "&", as loadsPage checks.
	 */
	static final String URL = "http://peldario.com/m/daily_activity.html?a=1";

	@After
	public void stop() {
		ApiServer.stop();
		// Drops any API base URL set during the test, so a later test cannot reach a server that
		// has been stopped.
		System.clearProperty("peldario.api");
	}

	static ActivityController<YouzanWebActivity> ctl() {
		Banner b = new Gson().fromJson("{\"title\":\"活动\",\"url\":\"" + URL + "\"}", Banner.class);
		return Robolectric.buildActivity(YouzanWebActivity.class, new Intent()
				.putExtra("cheese_description_url", URL).putExtra("title", "活动").putExtra("banner", b));
	}

	static WebView web(YouzanWebActivity a) {
		// The WebView is the first child of webview_parent_view.
		return (WebView) ((ViewGroup) a.findViewById(R.id.webview_parent_view)).getChildAt(0);
	}

	/** Loads the url (+ user id), shows title and progress, uses the Youzan client. */
	@Test
	public void loadsPage() {
		// With no user logged in, the URL loads unchanged.
		assertEquals(URL, shadowOf(web(ctl().setup().get())).getLastLoadedUrl());
		User u = new User();
		u.setUserId("u1");
		PeldarioApplication.setUser(u);
		var a = ctl().setup().get();
		var w = web(a);
		assertEquals(URL + "&userid=u1", shadowOf(w).getLastLoadedUrl());
		assertEquals("活动", a.getTitle());
		var bar = a.findViewById(R.id.progressbar);
		var cc = shadowOf(w).getWebChromeClient();
		// Progress 100 hides the bar, and any lower value shows it again.
		cc.onProgressChanged(w, 100);
		assertEquals(GONE, bar.getVisibility());
		cc.onProgressChanged(w, 50);
		assertEquals(VISIBLE, bar.getVisibility());
		var c = shadowOf(w).getWebViewClient();
		// The client is a YouzanWebClient subclass with its own URL rules, since the plain one
		// never overrides a load.
		assertTrue(c instanceof YouzanWebClient);
		// The page takes over tel: and mailto: links itself.
		assertTrue(c.shouldOverrideUrlLoading(w, "tel:123"));
		assertTrue(c.shouldOverrideUrlLoading(w, "mailto:a@b.c"));
		// A link to the same page with a different query loads in the WebView, and file access
		// stays off.
		assertFalse(c.shouldOverrideUrlLoading(w, URL + "&b=1") || w.getSettings().getAllowFileAccess());
		// Any other host is handed to an outside app through an intent whose data is the URL.
		assertTrue(c.shouldOverrideUrlLoading(w, "http://x.com"));
		assertEquals("http://x.com", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** Share, refresh, Back and home. */
	@Test
	public void menuAndBack() {
		var a = ctl().setup().get();
		var w = web(a);
		// A real MenuBuilder lets performItemAction run the activity's own item handling.
		var m = new MenuBuilder(a);
		a.onCreateOptionsMenu(m);
		// The first menu item holds a submenu in which item 0 shares and item 1 reloads.
		var s = (MenuBuilder) m.getItem(0).getSubMenu();
		s.performItemAction(s.getItem(0), 0);
		// ShareWebActivity is built from the intent the page started. It opens a chooser around
		// ACTION_SEND with the text "title URL" and then finishes.
		var sw = Robolectric.buildActivity(ShareWebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Intent c = shadowOf(sw).getNextStartedActivity(), send = c.getParcelableExtra(EXTRA_INTENT);
		assertEquals(ACTION_CHOOSER, c.getAction());
		assertEquals(ACTION_SEND, send.getAction());
		assertEquals("活动 " + URL, send.getStringExtra(EXTRA_TEXT));
		assertTrue(sw.isFinishing());
		s.performItemAction(s.getItem(1), 0);
		assertEquals(1, shadowOf(w).getReloadInvocations());
		// When the WebView has history, Back goes back one page instead of closing the activity.
		shadowOf(w).setCanGoBack(true);
		assertTrue(a.onKeyDown(KEYCODE_BACK, new KeyEvent(0, KEYCODE_BACK)));
		assertEquals(1, shadowOf(w).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// The home button closes the page.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(a.isFinishing());
	}

	/** buy_vip logs in first, then pays; paid closes the page. */
	@Test
	public void buyVip() {
		var a = ctl().setup().get();
		var sa = shadowOf(a);
		// The payload is JSON holding the product name and the activity id.
		String p = "{\"name\":\"年卡\",\"activity_id\":\"a1\"}";
		// No user is logged in yet, so buy_vip first starts the login screen for a result.
		a.buy_vip(p);
		var r = sa.getNextStartedActivityForResult();
		assertEquals(REQUEST_CODE_LOGIN_BUY_VIP, r.requestCode);
		var l = Robolectric.buildActivity(LoginActivity.class, r.intent).setup().get();
		// An empty account shows a toast and keeps the login screen open.
		l.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入账号", getTextOfLatestToast());
		assertFalse(l.isFinishing());
		((EditText) l.findViewById(R.id.account_et)).setText("u1");
		l.findViewById(R.id.login_btn).performClick();
		// Feeding the login result back makes the page reload its URL with the new user's id and
		// with the Youzan client.
		sa.receiveResult(r.intent, shadowOf(l).getResultCode(), null);
		assertEquals(URL + "&userid=u1", shadowOf(web(a)).getLastLoadedUrl());
		assertTrue(shadowOf(web(a)).getWebViewClient() instanceof YouzanWebClient);
		// Now that a user is logged in, buy_vip starts the pay screen with an ActivityVIPProduct
		// that carries the payload's activity id.
		a.buy_vip(p);
		r = sa.getNextStartedActivityForResult();
		assertEquals("a1", ((ActivityVIPProduct) r.intent.getSerializableExtra("activity_product_key")).getActivity_id());
		var pay = Robolectric.buildActivity(PayActivity.class, r.intent).setup().get();
		// A result with no pay_result data leaves the page open.
		sa.receiveResult(r.intent, shadowOf(pay).getResultCode(), null);
		assertFalse(a.isFinishing());
		// RESULT_OK with a pay_result message shows that message, closes the page and returns
		// RESULT_OK with action BUY_PRODUCT_SUCCESS.
		sa.receiveResult(r.intent, RESULT_OK, new Intent().putExtra("pay_result", "支付成功"));
		assertEquals("支付成功", getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(RESULT_OK, sa.getResultCode());
		assertEquals(BUY_PRODUCT_SUCCESS, sa.getResultIntent().getStringExtra("action"));
	}

	/** backHome reloads the first url; jump_vip opens the store. */
	@Test
	public void backHomeAndJumpVip() {
		var a = ctl().setup().get();
		var old = web(a);
		a.backHome("1");
		// backHome does its work through the main looper, so the looper is idled before the check.
		shadowOf(getMainLooper()).idle();
		// A new WebView replaces the old one and loads the first URL with the Youzan client again.
		assertNotSame(old, web(a));
		assertEquals(URL, shadowOf(web(a)).getLastLoadedUrl());
		assertTrue(shadowOf(web(a)).getWebViewClient() instanceof YouzanWebClient);
		// jump_vip opens the store and closes this page.
		a.jump_vip("");
		assertEquals(PeldarioStoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The ad shows after init; a tap rewards and reloads. */
	@Test
	public void adClickRewards() throws Exception {
		startServer();
		// Only create is run, so the ad's start-up callbacks, which are posted to the main looper,
		// have not run yet.
		var a = ctl().create().get();
		var ads = a.findViewById(R.id.ads_root_View);
		var w = web(a);
		assertEquals(GONE, ads.getVisibility());
		shadowOf(getMainLooper()).idle();
		assertEquals(VISIBLE, ads.getVisibility());
		((ViewGroup) a.findViewById(R.id.ad_bottom_root_view)).getChildAt(0).performClick();
		// The page reloads once the reward answer has been handled.
		await(() -> shadowOf(w).getReloadInvocations() == 1);
		assertEquals("芝士券 +2", getTextOfLatestToast());
		// 102 is the server's balance after the click reward of 2 shown in the toast is added; it
		// is saved both in the preferences and on the current user.
		assertEquals("102", new SharedPreferencesManager(a).getString("Balance"));
		assertEquals("102", PeldarioApplication.getInstance().getCurrentUser().getBalance());
	}
}
