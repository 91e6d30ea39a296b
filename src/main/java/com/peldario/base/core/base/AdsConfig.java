/*
 * Constant ad unit ids for the full-screen, banner and interstitial placements, kept as plain
 * strings.
 */
package com.peldario.base.core.base;

/**
 * Ad unit ids of the iFlytek ad service.
 */
public class AdsConfig {
	public static final String XUNFEI_FULL_ID = "peldario_full";
	public static final String XUNFEI_BANNER_ID = "peldario_banner";
	public static final String XUNFEI_INTERSTITIAL_ID = "peldario_interstitial";
}
