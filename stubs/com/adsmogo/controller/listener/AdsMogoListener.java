// Stand-in for the AdsMogo SDK (missing here): banner ad callbacks.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);
	void onRealClickAd();
	void onRequestAd(String adName);
	void onReceiveAd(ViewGroup layout, String adName);
	void onFailedReceiveAd();
	void onClickAd(String adName);
	boolean onCloseAd();
	void onCloseMogoDialog();
	void onInitFinish();
}
