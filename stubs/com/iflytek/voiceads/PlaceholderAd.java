// Stand-in for the iFlytek ad SDK (missing here): a plain "广告" view, no ad.
package com.iflytek.voiceads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class PlaceholderAd extends TextView {
	final Handler handler = new Handler(Looper.getMainLooper());
	IFLYAdListener listener;

	PlaceholderAd(Activity a, boolean overlay) {
		super(a);
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setPadding(16, 16, 16, 16);
		setVisibility(GONE);
		if (overlay) {
			int m = FrameLayout.LayoutParams.MATCH_PARENT;
			((FrameLayout) a.findViewById(android.R.id.content)).addView(this, new FrameLayout.LayoutParams(m, m));
		}
	}

	public void setAdSize(IFLYAdSize size) {}
	public void setParameter(String key, String value) {}
	public void showAd() { setVisibility(VISIBLE); }

	/**
	 * loadAd can only ever report onAdReceive here, while the real iFlytek loadAd fetches an ad
	 * and can report onAdFailed.
	 */
	public void loadAd(IFLYAdListener l) {
		listener = l;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdReceive();
			}
		});
	}

	void remove() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
}
