/*
 * Drives SplashActivity under Robolectric to the point where it finishes and starts MainActivity,
 * and checks what a launch leaves in the preferences and in PeldarioApplication. runSplash waits
 * for the progress bar to disappear, moves the main looper's clock forward so the delayed hand-off
 * runs, and returns the started intent so a test can read its "amount" extra. The tests share the
 * sp preferences, the local ApiServer and the static PeldarioApplication.validity, which tearDown
 * resets. The cases cover a full launch with a once-a-day reward, an error answer or no server, a
 * stale login, and the clearing of old preferences on a first launch.
 */
package com.peldario.base.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.peldario.base.core.R;
import com.peldario.base.core.TestSupport;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.User;
import com.peldario.base.core.util.SharedPreferencesManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Preferences of the Robolectric application, used both to seed flags before an activity is
	 * built and to read what the splash saved.
	 */
	private final SharedPreferencesManager sp = new SharedPreferencesManager(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		// Stopping the server lets the next test start its own. validity is static and so outlives
		// the activity, and -1 is the value failedLaunchStillEnds expects to find untouched after
		// a failed launch.
		ApiServer.stop();
		PeldarioApplication.validity = -1;
	}

	/** Runs the splash to its end and returns the intent it started. */
	private Intent runSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View proBar = splash.findViewById(R.id.probar);
		// A hidden progress bar is taken as the sign that the launch request has ended, whether it
		// succeeded or failed.
		TestSupport.await(() -> proBar.getVisibility() == View.GONE);
		// 3100 ms is just past the 3000 ms after which launchSavesDataAndEndsInMain sees
		// MainActivity started, so the delayed hand-off has surely run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(splash.isFinishing());
		// getNextStartedActivity takes the intent off the shadow's list, so each started intent is
		// read only once.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Fakes a user who has already launched this version. The v2_1Launched flag stops the
	 * first-launch clearing, and the last network success is stored lastSuccessAgo ms in the past;
	 * for example, 49 * 3600 * 1000 = 176,400,000 ms, which is 49 hours.
	 */
	private void logIn(long lastSuccessAgo) {
		sp.saveBoolean("v2_1Launched", true);
		User user = new User();
		user.setUserId("u1");
		PeldarioApplication.setUser(user);
		sp.saveLong("last_intenet_success", System.currentTimeMillis() - lastSuccessAgo);
	}

	/** The launch data is saved, the launch image and the ad show, and the reward goes on once a day. */
	@Test
	public void launchSavesDataAndEndsInMain() throws Exception {
		TestSupport.startServer();
		sp.saveBoolean("v2_1Launched", true);
		// Two saved feedback ids. The server reports a new reply when any id that is sent is in
		// its replied list.
		sp.saveString("feedback_list_key", "[\"a\",\"b\"]");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView img = splash.findViewById(R.id.img);
		// The launch image is square, the placeholder is not.
		TestSupport.await(() -> img.getDrawable().getIntrinsicWidth() == img.getDrawable().getIntrinsicHeight()
				&& splash.findViewById(R.id.probar).getVisibility() == View.GONE);
		// The launch reward of 5, read below as the amount, is added to the server's balance,
		// which gives 105.
		assertEquals("105", sp.getString("Balance"));
		assertTrue(sp.getBoolean("key_has_new_feedback_reply"));
		assertTrue(sp.getLong("play_video_validity_timestamp") > 0);
		assertTrue(System.currentTimeMillis() - sp.getLong("last_intenet_success") < 60000);
		assertEquals(2, PeldarioApplication.validity);
		User user = PeldarioApplication.getInstance().getCurrentUser();
		assertEquals("105", user.getBalance());
		assertFalse(user.isVip());
		// "广告" is the text of the placeholder ad views, so finding it shows that an ad was placed
		// in the content view.
		assertTrue(TestSupport.texts(splash.findViewById(android.R.id.content)).contains("广告"));
		// Before the 3000 ms delay has passed, the splash is still open.
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(5, shadowOf(splash).getNextStartedActivity().getIntExtra("amount", -1));

		// A second launch on the same day gets amount 0, because the server pays the launch reward
		// once per day, so Balance stays 105.
		assertEquals(0, runSplash().getIntExtra("amount", -1));
		assertEquals("105", sp.getString("Balance"));
	}

	/** With an error answer or no back end the splash ends with no reward and saves nothing. */
	@Test
	public void failedLaunchStillEnds() throws Exception {
		TestSupport.startServer();
		// Appending "none/" to the API base makes every action path unknown to the server, which
		// answers code 1 with no data.
		System.setProperty("peldario.api", System.getProperty("peldario.api") + "none/");
		sp.saveBoolean("v2_1Launched", true);
		assertEquals(0, runSplash().getIntExtra("amount", -1));
		// Nothing from the error answer is saved: there is no Balance and no success time, and
		// validity stays -1.
		assertNull(sp.getString("Balance"));
		assertEquals(0, sp.getLong("last_intenet_success"));
		assertEquals(-1, PeldarioApplication.validity);
		// With the server stopped the request cannot connect at all, and the splash must still end
		// with no reward.
		ApiServer.stop();
		assertEquals(0, runSplash().getIntExtra("amount", -1));
	}

	/** A login whose last network success is over 48 hours old ends at the splash's end. */
	@Test
	public void oldLoginIsLoggedOut() throws Exception {
		TestSupport.startServer();
		// The server is stopped so the result depends only on the stored timestamp, not on a
		// launch answer that would refresh it.
		ApiServer.stop();
		// 49 hours is past the 48-hour limit, so the user is cleared; the 1 hour used below keeps
		// u1.
		logIn(49 * 3600 * 1000L);
		runSplash();
		assertNull(PeldarioApplication.getInstance().getCurrentUser().getUserId());
		logIn(3600 * 1000L);
		runSplash();
		assertEquals("u1", PeldarioApplication.getInstance().getCurrentUser().getUserId());
	}

	/** A first launch with no version flag clears old prefs; a known old version keeps them. */
	@Test
	public void firstLaunchClearsOldPrefs() throws Exception {
		TestSupport.startServer();
		ApiServer.stop();
		// With no version flag saved, this preference must be gone after the splash.
		sp.saveString("old", "x");
		runSplash();
		assertNull(sp.getString("old"));
		for (String flag : new String[] {"v1_4Launched", "version_6_first_openapp"}) {
			// clearAll removes the flag from the previous pass and anything the splash saved, so
			// each pass tests one flag on its own.
			sp.clearAll();
			sp.saveBoolean(flag, true);
			sp.saveString("old", "x");
			runSplash();
			assertEquals("x", sp.getString("old"));
		}
	}
}
