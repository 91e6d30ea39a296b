// Stand-in for the iFlytek ad SDK (missing here): a placeholder overlay.
package com.iflytek.voiceads;

import android.app.Activity;

public class IFLYInterstitialAd extends PlaceholderAd {
	private IFLYInterstitialAd(Activity a) { super(a, true); }

	public static IFLYInterstitialAd createInterstitialAd(Activity a, String adUnitId) { return new IFLYInterstitialAd(a); }

	public void destroyAd() { remove(); }
}
