/*
 * Helpers shared by the Robolectric tests. startServer launches ApiServer and publishes its base
 * url in the peldario.api system property, which the tests read back. await polls a condition
 * while draining the main looper. texts flattens a view tree into the text it shows, which the
 * tests compare as plain strings.
 */
package com.peldario.base.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import server.ApiServer;

/** Starts the API stand-in for a test and waits for the app's background work. */
public class TestSupport {

	public static void startServer() throws Exception {
		System.setProperty("peldario.api", ApiServer.start(0, "stubs/server/api.json"));
	}

	/** Runs the main looper until the condition holds, for up to thirty seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 600 rounds of 50 ms make the thirty seconds. Each round sleeps first so background
		// threads can post their results, then runs whatever has reached the main looper.
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, because the loop also stops when the
		// count runs out.
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	/** The texts a view shows, one per line. */
	public static String texts(View view) {
		// Invisible and gone views add nothing, and neither do any of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, or a subclass of it such as Button, yields its text and a newline, and its
		// children are never visited.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
