/*
 * Shows the units of one category. The category id, name and colour come from the launching
 * intent. The colour tints the action bar and root view, a UnitListFragment built from the same
 * three values fills R.id.container, and a banner ad loads into the bottom container. The ad frame
 * stays hidden until the banner arrives.
 */
package com.peldario.base.core.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.peldario.base.core.R;
import com.peldario.base.core.base.AdsConfig;
import com.peldario.base.core.ui.fragment.UnitListFragment;

/**
 * 显示某分类下单元列表的页面
 */
public class UnitListActivity extends BaseActivity {

	private final String TAG = "UnitListActivity";
	private RelativeLayout adBottomRootView;

	private View adsRootView;
	private String mCategoryId;
	private String mCategoryName;
	private String mCategoryColor;
	private IFLYBannerAd bannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_unit_list);
		mCategoryId = getIntent().getStringExtra("CategoryId");		
		mCategoryName = getIntent().getStringExtra("CategoryName");
		// The colour string must be six hex digits with no '#', because "#FF" is prefixed to make
		// an opaque colour; "3A7BD5" becomes "#FF3A7BD5". A missing or malformed value makes
		// Color.parseColor throw.
		mCategoryColor = getIntent().getStringExtra("categoryColor");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		actionbar.setTitle(mCategoryName);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FF" + mCategoryColor)));

		rootView.setBackgroundColor(Color.parseColor("#FF" + mCategoryColor));

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		UnitListFragment fragment = UnitListFragment.newInstance(mCategoryId,
				mCategoryName, mCategoryColor);
		// Animations for enter, exit, pop-enter and pop-exit, in that order.
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out,
				R.anim.push_left_in, R.anim.push_right_out);
		// A recreated activity gets its list fragment back from the saved state.
		if (savedInstanceState == null)
			ft.add(R.id.container, fragment);
		ft.commit();
		adBottomRootView = findViewById(R.id.ad_bottom_root_view);
		adsRootView = findViewById(R.id.ads_root_View);
		adsRootView.setVisibility(View.GONE);
		initMOGOAds();
	}

	private void initMOGOAds() {

		// Clearing the container first means a repeated call replaces the banner instead of
		// stacking a second one.
		adsRootView.setVisibility(View.GONE);
		adBottomRootView.setVisibility(View.VISIBLE);

		adBottomRootView.removeAllViews();

		String adUnitId = AdsConfig.XUNFEI_BANNER_ID;

		bannerView = IFLYBannerAd.createBannerAd(UnitListActivity.this, adUnitId);
		bannerView.setAdSize(IFLYAdSize.BANNER);
		bannerView.setParameter("download_alert", "true");
		bannerView.loadAd(mAdListener);

		adBottomRootView.addView(bannerView);
	}

	IFLYAdListener mAdListener = new IFLYAdListener() {

		@Override
		public void onAdReceive() {
			// The ad frame becomes visible only once a banner has been received; failures leave it
			// hidden.
			adsRootView.setVisibility(View.VISIBLE);

			bannerView.showAd();
		}
		@Override
		public void onAdExposure() {

		}

		@Override
		public void onAdFailed(AdError error) {
		}

		@Override
		public void onAdClose() {
		}

		@Override
		public void onAdClick() {
		}
	};
}
