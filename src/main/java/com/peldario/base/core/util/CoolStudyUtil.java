/*
 * Static helpers for pixel sizes and network checks; they keep no state.
 */
package com.peldario.base.core.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class CoolStudyUtil {

	/**
	 * A share of the display: type 0 of its width, 1 of its height, in pixels.
	 */
	public static int getPixbyPercent(double percent, Activity activity, int type) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// On a display 1080 pixels wide, percent 0.5 with type 0 gives 540. Any type other than 0
		// uses the height, and the product is truncated.
		return (int) (percent * (type == 0 ? dm.widthPixels : dm.heightPixels));
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Toasts when there is no network.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network; both that case and a disconnected
		// network toast and return false.
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
