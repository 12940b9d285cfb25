/*
 * Handles the dialog's return button: stops the web view's current load, then cancels the dialog.
 */
package com.cmic.sso.sdk.widget;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final ContractDialog dialog;

  CancelClickListener(ContractDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View paramView)
  {
    this.dialog.webView.stopLoading();
    this.dialog.cancel();
  }
}
