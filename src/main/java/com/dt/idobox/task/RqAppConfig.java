/*
 * Loads the per-package notification app configuration, either from a JSON string given to the
 * constructor or by a GET to the server, and parses it with Gson into a NotificationAppConfigVO.
 * The parsed object is saved under Constants.IBOXDIR and passed to INotifiMgr. Each listed app
 * icon not yet in Constants.ICONDIR is then fetched, and INotification.showINotification is called
 * after each finished download. The result is the raw JSON string rather than the parsed object,
 * and onPostExecute ignores it.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class RqAppConfig extends AsyncTask<Void, Void, String> {
    private Gson mGson = new Gson();
    private NotificationAppConfigVO mNotificationAppConfigVO;
    Context mContext;
    /**
     * Empty means fetch from the server; any other value is parsed in place of a network reply.
     */
    private String mJson;

    public RqAppConfig(Context context) {
        this.mContext = context;
        this.mJson = "";
    }

    public RqAppConfig(Context context, String json) {
        this.mContext = context;
        this.mJson = json;
    }

    protected String doInBackground(Void... voids) {
        String jsonString = "";
        try {
            if (TextUtils.isEmpty(this.mJson)) {
                // The t parameter is the current time in whole seconds, so the URL changes each
                // second; for example, 1700000000123 ms gives t=1700000000.
                jsonString = HttpUtils.commonGet(this.mContext, Constants.SERVER + "service/appConfigArray.do?pkg=" + this.mContext.getPackageName() + "&t=" + (System.currentTimeMillis() / 1000));
            } else {
                jsonString = this.mJson;
            }
            try {
                this.mNotificationAppConfigVO = this.mGson.fromJson(jsonString, NotificationAppConfigVO.class);
                if (this.mNotificationAppConfigVO != null) {
                    // The parsed object is written to disk under the name
                    // NotificationAppConfig_Net before INotifiMgr converts it.
                    SerializableUtils.inputSerializableFile(Constants.IBOXDIR, this.mNotificationAppConfigVO, "NotificationAppConfig_Net");
                    INotifiMgr.AppConfigNetConverLocal(this.mContext, this.mNotificationAppConfigVO);
                }
                try {
                    // Download any app icon that is not cached yet
                    for (APP app : this.mNotificationAppConfigVO.data) {
                        // Each icon has its own try, so one bad URL does not stop the rest of the
                        // loop.
                        try {
                            // An icon counts as cached when a file named after the last URL
                            // segment exists, so two icon URLs ending in the same file name share
                            // one cache file.
                            if (!new File(Constants.ICONDIR + getNameByUrl(app.icon)).exists()) {
                                GetRequest<File> getRequest = OkGo.<File>get(app.icon).cacheMode(CacheMode.NO_CACHE);
                                getRequest.execute(new FileCallback(Constants.ICONDIR, getNameByUrl(app.icon)) {
                                    public void onSuccess(Response<File> response) {
                                        Log.e("INotifiMgr", "   down success;    file.getAbsolutePath():" + response.body().getName() + "     isFromCache:" + response.isFromCache());
                                        // The notification is shown again after every successful
                                        // icon download, not once after the loop.
                                        INotification.showINotification(RqAppConfig.this.mContext);
                                    }

                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Parse and download errors are caught below and still return the JSON string;
                    // null comes only from the outermost catch.
                    return jsonString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return jsonString;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return jsonString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    protected void onPostExecute(String result) {
    }
}
