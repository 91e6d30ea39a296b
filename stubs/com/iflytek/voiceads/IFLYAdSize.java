// Stand-in for the iFlytek ad SDK (missing here): ad size kinds.
package com.iflytek.voiceads;

public enum IFLYAdSize {
	FULLSCREEN, INTERSTITIAL, BANNER
}
