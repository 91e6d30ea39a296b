// Stand-in for the Youzan SDK (missing here): the WebView loads every URL.
package com.youzan.sdk.web.plugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
}
