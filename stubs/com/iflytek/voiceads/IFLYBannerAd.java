// Stand-in for the iFlytek ad SDK (missing here): a placeholder banner.
package com.iflytek.voiceads;

import android.app.Activity;

public class IFLYBannerAd extends PlaceholderAd {
	private IFLYBannerAd(Activity a) { super(a, false); }

	public static IFLYBannerAd createBannerAd(Activity a, String adUnitId) { return new IFLYBannerAd(a); }
}
