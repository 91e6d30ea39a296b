// Stand-in for the AdsMogo SDK (missing here): splash ad callbacks.
package com.adsmogo.splash;

public interface AdsMogoSplashListener {
	void onSplashError(String error);
	void onSplashClose();
	void onSplashSucceed();
	void onSplashClickAd(String adName);
	void onSplashRealClickAd(String adName);
}
