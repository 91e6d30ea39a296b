// Stand-in for the iFlytek ad SDK (missing here): ad event callbacks.
package com.iflytek.voiceads;

public interface IFLYAdListener {
	void onAdReceive();
	void onAdFailed(AdError error);
	void onAdExposure();
	void onAdClose();
	void onAdClick();
}
