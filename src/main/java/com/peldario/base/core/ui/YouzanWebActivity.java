/*
 * Shows a web page inside an Android activity, wired to the Youzan SDK bridge and a JavaScript
 * interface named peldario, with a banner ad area at the bottom. onCreate reads the URL and
 * display options from the launching Intent, builds the WebView in code and configures it through
 * initwebView. It then attaches the bridge, the JavaScript interface and cookie sync, and loads
 * the page. Page script calls buy_vip, jump_vip or backHome. Purchases go through login and
 * payment screens, and their results come back in onActivityResult. The login and backHome paths
 * tear the WebView down and rebuild it with the same sequence as onCreate.
 */
package com.peldario.base.core.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.google.gson.Gson;
import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.bean.ActivityVIPProduct;
import com.peldario.base.core.base.bean.Banner;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.base.network.ResponseResult;
import com.peldario.base.core.base.network.response.ClickAdsResult;
import com.peldario.base.core.util.SharedPreferencesManager;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.UUID;

/**
 * Relies on BaseActivity for actionbar, displayToast, isLogin, saveBalance and the
 * handleCommunicationMessage callback. All WebView work here assumes the main thread, which is why
 * backHome posts to mHandler.
 */
public class YouzanWebActivity extends BaseActivity {

	private static final String TAG = "BannerUrlActivity";
	private String url;
	private ProgressBar progressbar;
	private WebView webView;
	private RelativeLayout webViewParentView;
	/**
	 * Built when the activity is constructed, so it is bound to the main thread's looper, and
	 * backHome uses it to get off the JavaScript binder thread.
	 */
	private Handler mHandler = new Handler();
	public boolean isVIPActivityUrl = false;// 网址是否是会员活动
	/**
	 * Matched as a substring anywhere in the incoming URL, so any page whose URL contains this
	 * path gets the logged-in user's id appended.
	 */
	public static final String VIP_ACTIVITY_URL = "peldario.com/m/daily_activity.html";
	public static final String REQUEST_CODE_IS_VIP_ACTIVITYURL = "is_vip_activity_url";
	private SharedPreferencesManager spManager;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them and ignores
	 * every other code.
	 */
	public static final int REQUEST_CODE_PAY = 2;
	public static final int REQUEST_CODE_LOGIN_BUY_VIP = 3;
	/**
	 * Sent as the "action" extra with RESULT_OK so the caller can tell that a purchase completed
	 * here.
	 */
	public static final String BUY_PRODUCT_SUCCESS = "buy_product_success";

	// 购买的活动套餐
	private ActivityVIPProduct mProduct;

	@Override
	public void handleCommunicationMessage(Message msg) {
		// Every message is treated as a click-ads result; the only request this activity sends
		// through AppContext is clickAds in the ad listener's onClickAd.
		ResponseResult<ClickAdsResult> result = (ResponseResult<ClickAdsResult>) msg.obj;
		ClickAdsResult clickResult = result.getData();
		// A zero or negative amount leaves the balance, the toast and the page untouched; a
		// positive one reloads the page so it can show the new balance.
		if (clickResult.getAmount() > 0) {
			//更新用户余额
		    saveBalance(clickResult.getBalance());
		    displayToast("芝士券 +"+clickResult.getAmount());
		    webView.reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar.setHomeAsUpIndicator(R.drawable.btn_browser_stop);

		// The banner is only passed on to ShareWebActivity; the URL extra is required, since it is
		// dereferenced below and reused by every reload.
		banner = (Banner) getIntent().getSerializableExtra("banner");
		url = getIntent().getStringExtra("cheese_description_url");
		String title = getIntent().getStringExtra("title");
		showShareView = getIntent().getBooleanExtra("showShareView", true);
		showBottomControlView = getIntent().getBooleanExtra(
				"showBottomControlView", true);
		isVIPActivityUrl = getIntent().getBooleanExtra(
				REQUEST_CODE_IS_VIP_ACTIVITYURL, false);
		if (title != null) {
			setTitle(title);
		}
		spManager = new SharedPreferencesManager(YouzanWebActivity.this);
		// The layout must be inflated before any findViewById below, and the translucent pixel
		// format is set on the window.
		setContentView(R.layout.activity_privacy_policy);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		
		adBottomRootView = findViewById(R.id.ad_bottom_root_view);
        adsRootView = findViewById(R.id.ads_root_View);
        // The ad container stays hidden until the ad listener's onInitFinish makes it visible.
        adsRootView.setVisibility(View.GONE);
        
		mBottomControlView = findViewById(R.id.bottom_control_view);
		mBottomControlView.setVisibility(View.GONE);
		webViewParentView = findViewById(R.id.webview_parent_view);
		// The WebView is built in code and added to a parent container rather than declared in the
		// layout, so the reload paths can destroy it and add a fresh one to the same parent.
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webViewParentView.addView(webView);
		progressbar = findViewById(R.id.progressbar);
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PeldarioApplication.getInstance().getPeldarioAnalytics()
						.activityPageBackBtnClick();
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		advanceBtn = findViewById(R.id.advance_btn);
		advanceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PeldarioApplication.getInstance().getPeldarioAnalytics()
						.activityPageGoForwardBtnClick();
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		refresh_cancelBtn = findViewById(R.id.refresh_cancel_btn);
		backBtn.setEnabled(true);

		// Settings and the Chrome client are applied before the Youzan bridge installs its own
		// WebViewClient through WebClient.
		initwebView();
		
		YouzanBridge.build(this, webView)
	      .setWebClient(new WebClient())
	      .create();

		String newUrl = url;
		// For example, with url "…/daily_activity.html?day=1" and user id 42, the page loads
		// "…/daily_activity.html?day=1&userid=42". Logged-out users get the bare URL, and the
		// login path in onActivityResult appends the id later.
		if (isLogin() && url.contains(VIP_ACTIVITY_URL)) {
			newUrl += ("&userid=" + PeldarioApplication.getInstance()
					.getCurrentUser().getUserId());
		}
		// Exposes the @JavascriptInterface methods of this activity (buy_vip, jump_vip, backHome)
		// to page script as window.peldario.
		webView.addJavascriptInterface(this, "peldario");
		// createInstance has to run before getInstance, and syncing here flushes cookies before
		// the first load.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		webView.loadUrl(newUrl);
		
		initMOGOAdsView();
	}
	
	
	private void initMOGOAdsView() {
        initMOGOAds();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share/refresh menu is built only when the caller did not turn off
		// showBottomControlView.
		if (showBottomControlView) {
			initMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initMenu(Menu menu) {
		// Both onCreateOptionsMenu and onPrepareOptionsMenu call this, so clearing first keeps the
		// entries from being added twice each time the menu is prepared.
		menu.clear();
		SubMenu SubMenu = menu.addSubMenu("");
		SubMenu.add("分享")
				.setIcon(R.drawable.btn_browser_share)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								shareWeb();
								return false;
							}
						});
		SubMenu.add("刷新")
				.setIcon(R.drawable.btn_browser_refresh)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								webView.reload();
								return false;
							}
						});
		// Back and forward entries appear only while these flags are true; both start false.
		if (goBackEnable) {
			SubMenu.add("后退")
					.setIcon(R.drawable.btn_browser_back_highlight)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(
										MenuItem item) {
									if (webView.canGoBack()) {
										webView.goBack();
									}
									return false;
								}
							});
		}
		if (goForwardEnable) {
			SubMenu.add("前进")
					.setIcon(R.drawable.btn_browser_advance_highlight)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(
										MenuItem item) {
									if (webView.canGoForward()) {
										webView.goForward();
									}
									return false;
								}
							});
		}
		// getItem returns the item that stands for the submenu in the action bar, so the overflow
		// icon and the always-show flag apply to that single button.
		MenuItem item = SubMenu.getItem();
		item.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (showBottomControlView) {
			initMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Handles a share item with this id if one is inflated elsewhere; the submenu items built
		// in initMenu use their own click listeners instead.
		if (id == R.id.share_web) {
			shareWeb();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hands the banner from the launching Intent to ShareWebActivity. If none was passed, the
	 * extra is null.
	 */
	private void shareWeb() {
		PeldarioApplication.getInstance().getPeldarioAnalytics()
				.bannerWebShareBtnClick();
		Intent intent = new Intent();
		intent.setClass(this, ShareWebActivity.class);
		intent.putExtra("banner", banner);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading empty content first stops the current page before destroy; clearThread stops the
		// ad layout's own refresh work once the activity is gone.
		webView.loadData("", "text/html; charset=UTF-8", null);
		webView.destroy();
		if (bottomMogoLayout != null) {
			bottomMogoLayout.clearThread();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initwebView() {
		// JavaScript and DOM storage must be on for the Youzan pages and the peldario interface;
		// local file access stays off.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// An initial scale of 100 shows the page at 100% rather than letting the WebView pick a
		// zoom; built-in zoom works by pinch with the on-screen controls hidden on HONEYCOMB and
		// later.
		webView.setInitialScale(100);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onShowCustomView(View view, int requestedOrientation,
					CustomViewCallback callback) {
				super.onShowCustomView(view, requestedOrientation, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, 40 shows the bar at 40 and 100 hides it; the next load that reports
				// below 100 shows it again.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 忽略WebView加载的标题
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// 忽略WebView加载的Icon
			}
		});
		webView.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only on the first page does the key fall through
		// to the default handling, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void buy_vip(String strProduct) {
		Gson gson = new Gson();
		mProduct = gson.fromJson(strProduct, ActivityVIPProduct.class);
		try {
			PeldarioApplication.getInstance().getPeldarioAnalytics()
					.vipActivityBuyProduct(mProduct.getName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		pay();
	}

	@JavascriptInterface
	public void jump_vip(String strProduct) {
		try {
			PeldarioApplication.getInstance().getPeldarioAnalytics()
					.vipActivityJumpStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent intent = new Intent(YouzanWebActivity.this,
				PeldarioStoreActivity.class);
		intent.putExtra("action", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * A logged-out user goes to login first; the product stays in mProduct, and the page is
	 * reloaded with the user id when login returns.
	 */
	private void pay() {
		// 判断是否登录。
		if (!isLogin()) {
			// 跳转到登录页面
			goLoginActivity();
		} else if (mProduct != null) {

			// 直接跳转到支付页面
			Intent intent = new Intent(YouzanWebActivity.this,
					PayActivity.class);
			// PayActivity receives a fixed product code together with the activity id and the
			// parsed product object; its result returns under REQUEST_CODE_PAY.
			intent.putExtra("cheese_code", "cheese_100_product_code");
			intent.putExtra("activityId", mProduct.getActivity_id());
			intent.putExtra("activity_product_key", mProduct);
			startActivityForResult(intent, REQUEST_CODE_PAY);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results for either request code are ignored, so the page stays as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PAY:
				String payMsg = data.getStringExtra("pay_result");

				onPayResultSuccess(payMsg);
				break;
			case REQUEST_CODE_LOGIN_BUY_VIP:
				// 登录成功，带上用户ID重新加载页面。
				webView.loadData("", "text/html; charset=UTF-8", null);
				webViewParentView.removeAllViews();
				webView.destroy();
				webView = new WebView(this);
				webView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				webViewParentView.addView(webView);
				initwebView();
				YouzanBridge.build(this, webView).setWebClient(new WebClient()).create();
				// The user id is appended without checking VIP_ACTIVITY_URL, because this branch
				// is reached only from a purchase started by page script.
				String newUrl = url
						+ "&userid="
						+ PeldarioApplication.getInstance().getCurrentUser()
								.getUserId();
				webView.addJavascriptInterface(this, "peldario");
				CookieSyncManager.createInstance(this);
				CookieSyncManager.getInstance().sync();
				webView.loadUrl(newUrl);
				break;
			}
		}
	}

	private void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// The "from" value 6 is passed to LoginActivity; REQUEST_CODE_LOGIN_BUY_VIP brings the
		// result back to the reload branch above.
		intent.putExtra("from", 6);
		startActivityForResult(intent, REQUEST_CODE_LOGIN_BUY_VIP);
	}

	/**
	 * Shows the payment message when there is one, then returns RESULT_OK with BUY_PRODUCT_SUCCESS
	 * and closes this page.
	 */
	private void onPayResultSuccess(String message) {
		if (!TextUtils.isEmpty(message)) {
			displayToast(message);
		}
		Intent intent = new Intent();
		intent.putExtra("action", BUY_PRODUCT_SUCCESS);
		setResult(RESULT_OK, intent);
		finish();
	}

	@JavascriptInterface
	public void backHome(String categoryId) {
		// JavaScript interface calls arrive off the main thread, so the WebView teardown and
		// rebuild are posted to the main-thread handler. The reload uses the original URL without
		// a user id, and categoryId is not read.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 加载新页面。
				webView.loadData("", "text/html; charset=UTF-8", null);
				webViewParentView.removeAllViews();
				webView.destroy();
				webView = new WebView(YouzanWebActivity.this);
				webView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				webViewParentView.addView(webView);
				initwebView();
				YouzanBridge.build(YouzanWebActivity.this, webView).setWebClient(new WebClient()).create();
				webView.addJavascriptInterface(YouzanWebActivity.this,
						"peldario");
				CookieSyncManager.createInstance(YouzanWebActivity.this);
				CookieSyncManager.getInstance().sync();
				webView.loadUrl(url);
			}
		});
	}
	
	private void initMOGOAds() {
		// Hides the ad area and empties its container before adding a new AdsMogoLayout, so
		// repeated calls never stack layouts.
		adsRootView.setVisibility(View.GONE);
		adBottomRootView.removeAllViews();
		bottomMogoLayout = new AdsMogoLayout(this, "0398538b48e549b6a242a249a210eab4", 0, false);
		bottomMogoLayout.setAdsMogoListener(adsMogoListener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomMogoLayout.setLayoutParams(layoutParams);
		adBottomRootView.addView(bottomMogoLayout);
	}
	
	/**
	 * The ad SDK's callbacks here only log events, report clicks and show the ad area once setup
	 * is done; returning null for the custom platform adapter means no custom adapter is supplied.
	 */
	AdsMogoListener adsMogoListener = new AdsMogoListener() {

        @SuppressWarnings("rawtypes")
		@Override
        public Class getCustomEvemtPlatformAdapterClass(
                AdsMogoCustomEventPlatformEnum adsMogoCustomEventPlatformEnum) {
            return null;
        }

        @Override
        public void onRealClickAd() {
            Log.d(TAG, "-=onRealClickAd=-");
        }

        @Override
        public void onRequestAd(String response) {
            Log.d(TAG, "-=onRequestAd=-"+response);
        }

        @Override
        public void onReceiveAd(ViewGroup adsMogoCoreLayout, String thirdName) {
        }

        @Override
        public void onFailedReceiveAd() {
            Log.d(TAG, "-=onFailedReceiveAd=-");
        }

        @Override
        public void onClickAd(String refreshTime) {
            Log.d(TAG, "-=onClickAd=-");
            // Reports the click under this activity's fixed request id; a credited amount later
            // updates the balance in handleCommunicationMessage.
            AppContext.clickAds(YouzanWebActivity.this, request_click_ad);
        }

        @Override
        public boolean onCloseAd() {
            return false;
        }
        
        
        @Override
        public void onCloseMogoDialog() {
        }

        @Override
        public void onInitFinish() {
            Log.d(TAG, "-=onInitFinish=-");
            // The ad area becomes visible only here, and the first ad is requested only after the
            // SDK reports it is ready.
            adsRootView.setVisibility(View.VISIBLE);
            if (bottomMogoLayout != null) {
                bottomMogoLayout.refreshAd();
            }
        }
    };
    
    private View mBottomControlView;
    private ImageButton backBtn;
    private ImageButton advanceBtn;
    private ImageButton refresh_cancelBtn;
    private Banner banner;

    private AdsMogoLayout bottomMogoLayout;
    private RelativeLayout adBottomRootView;// 底部的广告View
    private View adsRootView;
    
    /**
     * Both flags come from Intent extras in onCreate and default to true; showBottomControlView
     * decides whether the action-bar menu is built.
     */
    private boolean showShareView = true;
    private boolean showBottomControlView = true;

    private boolean refreshEnable = true;
    private boolean goBackEnable = false;
    private boolean goForwardEnable = false;
    
    /**
     * One random id per activity instance, generated at construction and reused for every ad click
     * it reports.
     */
    private String request_click_ad = UUID.randomUUID().toString();

    
    /**
     * The WebViewClient installed through YouzanBridge; the Youzan handling in super runs first,
     * and this class decides only the URLs it leaves unhandled.
     */
    private final class WebClient extends YouzanWebClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // True from super means the Youzan client already handled the URL, and the checks
            // below are skipped.
            boolean isDeal = super.shouldOverrideUrlLoading(view, url);
            if (!isDeal && !TextUtils.isEmpty(url)) {
                // Returning true for tel: and mailto: keeps the WebView from loading them, and
                // nothing else opens them. A URL whose host differs from the launch URL's host is
                // handed to an external viewer; same-host URLs return false and load in place.
                if (url.toLowerCase().startsWith("tel:")) {
                    // 拦截打电话链接
                    isDeal = true;
                } else if (url.toLowerCase().startsWith("mailto:")) {
                    // 拦截发邮件链接
                    isDeal = true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(YouzanWebActivity.this.url).getHost())) {
                    // Other sites open in the browser, away from the peldario interface.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isDeal = true;
                }
            }
            return isDeal;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 同步cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // Reads the cookies the finished page holds for its URL and writes them straight back
            // through CookieManager before the Youzan client's own page-finished handling runs.
            String CookieStr = cookieManager.getCookie(url);
            cookieManager.setCookie(url, CookieStr);
            super.onPageFinished(view, url);
        }

    }


}
