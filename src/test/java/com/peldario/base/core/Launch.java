/*
 * Walks the real start-up path under Robolectric. It starts ApiServer and builds SplashActivity
 * from a launcher intent. It then advances the main looper until the splash finishes and builds
 * MainActivity from the intent the splash started. Along the way it prints the texts of each
 * screen and of any dialog. It fails through a timed-out wait or a missing intent rather than
 * through assertions.
 */
package com.peldario.base.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.peldario.base.core.ui.MainActivity;
import com.peldario.base.core.ui.SplashActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Starts the app as the launcher does, against the API stand-in, and prints what each screen
 * shows. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@After
	public void tearDown() {
		// Runs after each test of this class, failed or not; when MainActivityTest calls launch
		// directly, that class's tearDown stops the server instead.
		ApiServer.stop();
	}

	@Test
	public void launch() throws Exception {
		TestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher)
				.setup().get();
		System.out.println("SplashActivity shows:\n" + TestSupport.texts(splash.getWindow().getDecorView()));
		// Moves the paused main looper's clock four seconds ahead, running messages posted with
		// delays up to then; await keeps idling afterwards until the splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestSupport.await(() -> splash.isFinishing());
		// The splash's outgoing intent is reused to build MainActivity, so its extras, such as the
		// amount that MainActivity shows in its reward dialog, reach the main screen.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("The splash ended and opened " + next.getComponent().getShortClassName()
				+ " with amount " + next.getIntExtra("amount", 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		final MainActivity main = controller.get();
		// The list with the platform list id gets rows only once the category reply has been
		// handled.
		TestSupport.await(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() > 0);
		System.out.println("MainActivity shows:\n" + TestSupport.texts(main.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("and its dialog:\n" + TestSupport.texts(dialog.getWindow().getDecorView()));
		}
		controller.pause().stop().destroy();
	}
}
