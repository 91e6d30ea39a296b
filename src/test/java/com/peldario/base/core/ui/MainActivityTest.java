/*
 * Robolectric tests of MainActivity's four tab pages, the double Back exit and the reward dialog,
 * plus one run of Launch's full start-up. Each test builds and sets up a new activity through
 * start. tearDown stops ApiServer, which only the launch path starts in this class.
 */
package com.peldario.base.core.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldario.base.core.Launch;
import com.peldario.base.core.R;
import com.peldario.base.core.TestSupport;
import com.peldario.base.core.ui.fragment.UserFragment;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	private MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The start runs from the launcher through the splash to the main screen. */
	@Test
	public void launchStartsTheApp() throws Exception {
		// Launch's test method is run as a plain call, so its server is stopped by this class's
		// tearDown.
		new Launch().launch();
	}

	/** Four pages; each tab selects its page; the user tab shows the guest and reports showMe. */
	@Test
	public void tabsSelectPages() {
		MainActivity activity = start(new Intent());
		ViewPager pager = activity.findViewById(R.id.viewpager);
		RadioGroup tabs = activity.findViewById(R.id.tabs_rg);
		assertEquals(4, pager.getAdapter().getCount());
		int[] ids = {R.id.nav_tab, R.id.index_tab, R.id.download_tab, R.id.user_tab};
		// The tabs are checked from last to first, so each check moves the pager away from where
		// the previous check left it.
		for (int page = ids.length - 1; page >= 0; page--) {
			tabs.check(ids[page]);
			assertEquals(page, pager.getCurrentItem());
		}
		tabs.check(R.id.user_tab);
		String shown = TestSupport.texts(((UserFragment) activity.fragments.get(3)).getView());
		assertTrue(shown, shown.contains("未登录") && shown.contains("芝士券：0") && shown.contains("会员：否"));
		// The analytics call is observed through the log tag MobclickAgent, where a message
		// containing show_me must appear.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.contains("show_me")));
	}

	/** The first Back only toasts; a second one within two seconds leaves. */
	@Test
	public void backTwiceLeaves() {
		MainActivity activity = start(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed and only shows the toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// This security manager permits everything except exit, turning the expected System.exit
		// into a SecurityException so the test JVM keeps running. The activity must already be
		// finishing when that exception is thrown.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means no exit was attempted.
			fail("no exit");
		} catch (SecurityException expected) {
			assertTrue(activity.isFinishing());
		} finally {
			// The manager is removed in finally, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	/** An amount shows the reward dialog, which its button closes; no amount, no dialog. */
	@Test
	public void rewardDialogShowsAmount() {
		start(new Intent());
		assertNull(ShadowDialog.getLatestDialog());
		// An int amount extra of 5 must bring up a dialog whose msg_tx contains 5; the earlier
		// start without the extra showed none.
		start(new Intent().putExtra("amount", 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView msg = dialog.findViewById(R.id.msg_tx);
		assertTrue(msg.getText().toString().contains("5"));
		// Clicking continue_btn must dismiss the dialog.
		dialog.findViewById(R.id.continue_btn).performClick();
		assertFalse(dialog.isShowing());
	}
}
