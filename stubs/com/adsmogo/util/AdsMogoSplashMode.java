// Stand-in for the AdsMogo SDK (missing here): splash display modes.
package com.adsmogo.util;

public enum AdsMogoSplashMode {
	FULLSCREEN
}
