/*
 * Asks the server for this package's app_review_config grid entry, and if that entry is open and
 * lists a market package, shows a rating dialog with the server's alert text. doInBackground only
 * returns the POST reply; onPostExecute parses it and calls showAppRankDialog. showAppRankDialog
 * records the alert time, and its OK button marks the app as rated and opens the listed market
 * app, falling back to a web store page.
 */
package com.dt.idobox.task;

import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.R;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RqRateConfig extends AsyncTask<Void, Void, String> {
    Context mContext;

    public RqRateConfig(Context context) {
        this.mContext = context;
    }

    protected String doInBackground(Void... voids) {
        try {
            // The sql filter matches app_packge.name against this package, for example
            // "code=app_review_config&sql=app_packge.name=com.example.app".
            String body = "code=app_review_config&sql=app_packge.name=" + this.mContext.getPackageName();
            String jsonstring = HttpUtils.commonPost(this.mContext, Constants.SERVER + "service/customGridSql.do", body);
            if (!TextUtils.isEmpty(jsonstring)) {
                return jsonstring;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null covers both an empty reply and a failed request; onPostExecute then fails to parse
        // it and shows nothing.
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.optInt("result");
            if (resultCode == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    // Only the first data entry is read; an empty array makes getJSONObject throw,
                    // and the silent catch skips the dialog.
                    JSONObject objectvalue = jsonArray.getJSONObject(0);
                    int isOpen = objectvalue.optInt("is_open");
                    if (isOpen == 1 && objectvalue.opt("market_package") != null) {
                        JSONArray array = objectvalue.optJSONArray("market_package");
                        if (array != null && array.length() > 0) {
                            // Uses the first market_package entry, whose packageName and
                            // searchViewName name the activity to launch; this app's own package
                            // is passed for the store links.
                            showAppRankDialog(array.optJSONObject(0).optString("packageName"), array.optJSONObject(0).optString("searchViewName"), this.mContext.getPackageName(), objectvalue.optString("alert_content"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void showAppRankDialog(final String packageName, final String name, final String packge, String alertContent) {
        // The alert time is stored in seconds when the dialog is built, before the user answers,
        // so cancelling still counts as shown.
        GlobalConfigMgr.setLastRankAlertTime(this.mContext, System.currentTimeMillis() / 1000);
        Builder dialog = new Builder(this.mContext);
        dialog.setTitle(R.string.ido_rank);
        dialog.setMessage(alertContent);
        dialog.setPositiveButton(R.string.ido_ok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The rated flag is set on tap, before any launch attempt, so a failed launch
                // still counts as rated.
                GlobalConfigMgr.setIsRank(RqRateConfig.this.mContext, true);
                try {
                    if (packageName == null) {
                        // The market: URI opens this app's own listing rather than the configured
                        // market package.
                        Uri marketUri = Uri.parse("market://details?id=" + packge);
                        Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RqRateConfig.this.mContext.startActivity(marketIntent);
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setComponent(new ComponentName(packageName, name));
                    RqRateConfig.this.mContext.startActivity(intent);
                } catch (Exception e) {
                    // Any launch failure, such as a missing activity, falls back to the web store
                    // page for this app.
                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packge);
                    Intent webIntent = new Intent("android.intent.action.VIEW", webUri);
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RqRateConfig.this.mContext.startActivity(webIntent);
                }
            }
        });
        // Cancel only closes the dialog; the rated flag stays unchanged.
        dialog.setNegativeButton(R.string.ido_cannel, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }
}
