/*
 * Opens a URL in the in-app web view when API_WebView has an instance; otherwise it hands the URL
 * to the system browser helper, and the title is dropped.
 */
package com.dt.idobox.mgr;

import android.content.Context;

import api.webview.API_WebView;

import com.zenvivel.utils.BrowserUtil;

public class WebViewMgr {
	public void startWebViewActivity(Context ctx, String url, String title) {

		if (API_WebView.getInstance() != null) {
			API_WebView.getInstance().startWebViewActivity(ctx, url, title);
		}else {
			BrowserUtil.startBrowserByRI(ctx, url);
		}
	}
}
