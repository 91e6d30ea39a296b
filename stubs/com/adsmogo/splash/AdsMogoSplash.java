// Stand-in for the AdsMogo SDK (missing here): never shows a splash.
package com.adsmogo.splash;

import android.app.Activity;
import com.adsmogo.util.AdsMogoSplashMode;

public class AdsMogoSplash {
	public AdsMogoSplash(Activity a, String appKey, AdsMogoSplashMode mode) {}

	public void setAdsMogoSplashListener(AdsMogoSplashListener l) {}
}
