// Stand-in for the Youzan SDK (missing here): only sets the WebView client.
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class YouzanBridge {
	private final WebView webView;
	private YouzanWebClient client;

	private YouzanBridge(WebView w) { webView = w; }

	public static YouzanBridge build(Activity a, WebView w) { return new YouzanBridge(w); }

	public YouzanBridge setWebClient(YouzanWebClient c) {
		client = c;
		return this;
	}

	public void create() { webView.setWebViewClient(client); }
}
