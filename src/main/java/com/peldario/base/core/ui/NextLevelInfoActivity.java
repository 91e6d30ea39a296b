/*
 * Shows a category's sub-levels as a stack of NextLevelInfoFragment pages, coloured from the
 * category passed in the launching intent. The first level is added without the back stack. Each
 * level opened through onClick is pushed onto it, and a back-stack listener keeps the action bar
 * title in step with the top level. A banner ad is loaded into a bottom container, and the ad root
 * view is revealed only once an ad arrives.
 */
package com.peldario.base.core.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.peldario.base.core.R;
import com.peldario.base.core.base.AdsConfig;
import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.ui.fragment.NavFragment;
import com.peldario.base.core.ui.fragment.NextLevelInfoFragment;

public class NextLevelInfoActivity extends BaseActivity implements
		NavFragment.OnSubCategoryOnclickListener {
	private View mContentView;
	private String title;
	private String categoryColor;
	private IFLYBannerAd bannerView;
	private RelativeLayout adBottomRootView;
	private final String TAG = "NextLevelInfoActivity";
	private View adsRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nextlevelinfo_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		mContentView = findViewById(R.id.content_ly);
		// The intent must carry a Category under "category"; a missing extra or colour ends in an
		// exception here.
		Category category = (Category) getIntent().getSerializableExtra("category");
		categoryColor = category.getCategory_color();
		title = category.getCategory_name();
		actionbar.setTitle(title);
		actionbar.setDisplayShowHomeEnabled(false);
		// The stored colour is taken as six hex digits and prefixed with an opaque alpha, e.g.
		// 3399CC becomes #FF3399CC.
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF"
				+ category.getCategory_color())));
		rootView.setBackgroundColor(Color.parseColor("#FF"
				+ category.getCategory_color()));
		FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		final NextLevelInfoFragment fragment = new NextLevelInfoFragment();
		Bundle data = new Bundle();
		data.putSerializable("category", category);
		data.putString("categoryColor", categoryColor);
		fragment.setArguments(data);
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out,
				R.anim.push_left_in, R.anim.push_right_out);
		// A recreated activity gets its levels back from the saved state.
		if (savedInstanceState == null)
			ft.add(R.id.nextleve_fy, fragment);
		ft.commit();
		// Back pops a level without recreating the one below, so the title follows the top level.
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				NextLevelInfoFragment top = (NextLevelInfoFragment) getSupportFragmentManager()
						.findFragmentById(R.id.nextleve_fy);
				if (top != null) {
					setActionBarTitle(((Category) top.getArguments().getSerializable("category"))
							.getCategory_name());
				}
			}
		});
		adBottomRootView = findViewById(R.id.ad_bottom_root_view);
		adsRootView = findViewById(R.id.ads_root_View);
		adsRootView.setVisibility(View.GONE);
		initMOGOAds();
	}

	/**
	 * Looks the height up through the system dimen resource and returns 0 when that resource is
	 * absent.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Every level receives the first category's colour, not the clicked category's. Unlike the
	 * first level, this one goes onto the back stack, so back returns to the previous level.
	 */
	private void updateView(Category category) {
		FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		final NextLevelInfoFragment fragment = new NextLevelInfoFragment();
		Bundle data = new Bundle();
		data.putSerializable("category", category);
		data.putString("categoryColor", categoryColor);
		fragment.setArguments(data);
		// The arguments are enter, exit, pop-enter and pop-exit animations, so popping a level
		// plays the reverse slide.
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out,
				R.anim.push_left_in, R.anim.push_right_out);
		ft.add(R.id.nextleve_fy, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onClick(Category category) {
		updateView(category);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the whole activity, skipping any stacked levels, and every item reports as
		// handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}

	@Override
	public void setActionBarTitle(String title) {
		actionbar.setTitle(title);
	}

	/**
	 * The container is cleared before adding, so calling this again leaves a single banner.
	 */
	private void initMOGOAds() {
		adsRootView.setVisibility(View.GONE);
		adBottomRootView.setVisibility(View.VISIBLE);
		adBottomRootView.removeAllViews();
		String adUnitId = AdsConfig.XUNFEI_BANNER_ID;
		bannerView = IFLYBannerAd.createBannerAd(this, adUnitId);
		bannerView.setAdSize(IFLYAdSize.BANNER);
		bannerView.setParameter("download_alert", "true");
		bannerView.loadAd(mAdListener);
		adBottomRootView.addView(bannerView);
	}

	IFLYAdListener mAdListener = new IFLYAdListener() {

		// The ad area stays hidden from onCreate until an ad is received, and then the banner is
		// shown.
		@Override
		public void onAdReceive() {
			adsRootView.setVisibility(View.VISIBLE);
			bannerView.showAd();
		}

		@Override
		public void onAdFailed(AdError error) {
		}

		@Override
		public void onAdExposure() {
		}

		@Override
		public void onAdClose() {
		}

		@Override
		public void onAdClick() {
		}
	};
	
}
