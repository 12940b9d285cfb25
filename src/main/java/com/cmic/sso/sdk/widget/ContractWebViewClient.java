/*
 * Keeps every link inside the dialog: each requested URL is loaded into the same web view, and
 * returning true suppresses default handling.
 */
package com.cmic.sso.sdk.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContractWebViewClient
  extends WebViewClient
{
  final ContractDialog dialog;

  ContractWebViewClient(ContractDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.dialog.webView.loadUrl(paramString);
    return true;
  }
}
