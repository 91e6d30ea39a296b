// Stand-in for the Umeng analytics SDK (missing here): only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static void log(String s) { Log.d("MobclickAgent", s); }

	public static void updateOnlineConfig(Context c) { log("updateOnlineConfig"); }
	public static void openActivityDurationTrack(boolean b) { log("openActivityDurationTrack " + b); }
	public static void setDebugMode(boolean b) { log("setDebugMode " + b); }
	/**
	 * The real onEvent records events for Umeng analytics; none is kept here.
	 */
	public static void onEvent(Context c, String eventId) { log("onEvent " + eventId); }
	public static void onEvent(Context c, String eventId, String label) { log("onEvent " + eventId + " " + label); }
}
