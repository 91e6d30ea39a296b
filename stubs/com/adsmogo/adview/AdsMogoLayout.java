// Stand-in for the AdsMogo SDK (missing here): a placeholder banner, no ad.
package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdsMogoListener listener;

	public AdsMogoLayout(Activity a, String appKey, int region, boolean manual) {
		super(a);
		TextView text = new TextView(a);
		text.setText("广告");
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		addView(text);
		setBackgroundColor(Color.DKGRAY);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onClickAd("placeholder");
			}
		});
	}

	public void setAdsMogoListener(AdsMogoListener l) {
		listener = l;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onInitFinish();
			}
		});
	}

	public void refreshAd() {
		setVisibility(VISIBLE);
		if (listener != null) listener.onReceiveAd(this, "placeholder");
	}

	public void clearThread() { handler.removeCallbacksAndMessages(null); }
}
