// Stand-in for the iFlytek ad SDK (missing here): a timed placeholder screen.
package com.iflytek.voiceads;

import android.app.Activity;

public class IFLYFullScreenAd extends PlaceholderAd {
	private long showTime = 3000;

	private IFLYFullScreenAd(Activity a) { super(a, true); }

	public static IFLYFullScreenAd createFullScreenAd(Activity a, String adUnitId) { return new IFLYFullScreenAd(a); }

	@Override
	public void setParameter(String key, String value) {
		if ("show_time_fullscreen".equals(key)) {
			try { showTime = Long.parseLong(value); } catch (NumberFormatException ignored) {}
		}
	}

	@Override
	public void showAd() {
		super.showAd();
		handler.postDelayed(new Runnable() {
			public void run() {
				IFLYAdListener l = listener;
				remove();
				if (l != null) l.onAdClose();
			}
		}, showTime);
	}
}
