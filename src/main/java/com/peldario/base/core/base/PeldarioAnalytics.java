/*
 * Reports named user actions through MobclickAgent.onEvent, one method per event, all using the
 * context given at construction. Callers reach it through PeldarioApplication, which builds one
 * instance for the whole process.
 */
package com.peldario.base.core.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The events the screens report.
 */
public class PeldarioAnalytics {
	/**
	 * PeldarioApplication passes itself here, so events are reported with the application context,
	 * which lives as long as the process.
	 */
	private Context context;

	public PeldarioAnalytics(Context context) {
		this.context = context;
	}

	public void showMe() {
		MobclickAgent.onEvent(context, "show_me");
	}

	public void playPrevVideo() {
		MobclickAgent.onEvent(context, "play_prev_video");
	}

	public void playNextVideo() {
		MobclickAgent.onEvent(context, "play_next_video");
	}

	public void autoPlayNextVideo() {
		MobclickAgent.onEvent(context, "auto_play_next_video");
	}

	public void activityPageBackBtnClick() {
		MobclickAgent.onEvent(context, "activity_page_back_btn_click");
	}

	public void activityPageGoForwardBtnClick() {
		MobclickAgent.onEvent(context, "activity_page_go_forward_btn_click");
	}

	public void bannerWebShareBtnClick() {
		MobclickAgent.onEvent(context, "banner_web_share_btn_click");
	}

	public void vipActivityBuyProduct(String productName) {
		// The three-argument onEvent attaches productName as the event's label, so buys can be
		// told apart per product.
		MobclickAgent.onEvent(context, "vip_activity_buy_product", productName);
	}

	public void vipActivityJumpStore() {
		MobclickAgent.onEvent(context, "vip_activity_jump_store");
	}
}
