/*
 * A title-less dialog showing the contract page in an embedded web view, with a return button that
 * stops loading and cancels it. The web view field is package-visible so the listener and web view
 * client created here can reach it.
 */
package com.cmic.sso.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.sso.sdk.d.ResourceUtil;

public final class ContractDialog
  extends Dialog
{
  MyWebView webView;
  private TextView titleText;
  private TextView switchButton;
  private Button returnButton;

  public ContractDialog(Context context, int style)
  {
    super(context, style);
    // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
    requestWindowFeature(1);
    getWindow().setFeatureDrawableAlpha(0, 0);
    setContentView(ResourceUtil.getLayoutId(getContext(), "umcsdk_server_dialog"));
    this.webView = ((MyWebView)findViewById(ResourceUtil.getViewId(getContext(), "umcsdk_server_webview")));
    this.titleText = ((TextView)findViewById(ResourceUtil.getViewId(getContext(), "umcsdk_title_name_text")));
    this.switchButton = ((TextView)findViewById(ResourceUtil.getViewId(getContext(), "umcsdk_title_switch_button")));
    this.returnButton = ((Button)findViewById(ResourceUtil.getViewId(getContext(), "umcsdk_title_return_button")));
    this.switchButton.setVisibility(View.GONE);
    this.titleText.setVisibility(View.GONE);
    // On API levels 11 to 16 the platform WebView registers these named JavaScript interfaces by
    // default, so they are removed before any page loads.
    if ((Build.VERSION.SDK_INT > 10) && (Build.VERSION.SDK_INT < 17))
    {
      this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
      this.webView.removeJavascriptInterface("accessibility");
      this.webView.removeJavascriptInterface("accessibilityTraversal");
    }
    this.webView.setWebViewClient(new ContractWebViewClient(this));
    this.webView.loadUrl("http://wap.contract.example/resources/html/contract.html");
    this.returnButton.setOnClickListener(new CancelClickListener(this));
  }

  public final void dismiss()
  {
    super.dismiss();
    this.webView.stopLoading();
  }
}
