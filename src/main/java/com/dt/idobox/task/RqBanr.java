/*
 * Turns the sdk_ad_config switch and its grid entries into one Handler decision. Message 3 carries
 * a JSON array string of the entries to show, and empty message 4 comes from sendMsgForHideBanner.
 * onPreExecute decides from the strings cached as customConfig_sdk_ad_config and
 * customGridSql_sdk_ad_config. doInBackground requests the same two resources, overwrites those
 * caches and posts a fresh decision, so a run can post twice. The grid is consulted only when
 * sdk_ad_config has is_open equal to 1.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RqBanr extends AsyncTask<Void, Void, String> {
    private Handler handler;
    private Context mContext;

    public RqBanr(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    protected void onPreExecute() {
        try {
            // Nothing cached yet, for example on a first run, means the banner is hidden.
            String jsonstring = (String) SerializableUtils.readSerializableFile("customConfig_sdk_ad_config", this.mContext);
            if (TextUtils.isEmpty(jsonstring)) {
                sendMsgForHideBanner();
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonstring).optJSONObject("data");
            if (jsonObject == null || jsonObject.optJSONObject("sdk_ad_config") == null) {
                sendMsgForHideBanner();
            } else if (jsonObject.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                String sdkjsonstring = (String) SerializableUtils.readSerializableFile("customGridSql_sdk_ad_config", this.mContext);
                // The cached grid string is parsed with no empty check; if it is missing, the
                // parse throws into the catch below and no message is posted.
                JSONObject sdkjsonObject = new JSONObject(sdkjsonstring);
                ArrayList<JSONObject> arrayLists = new ArrayList();
                JSONArray jsonArray = sdkjsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // An entry is kept only when isShowImage accepts it and its is_open is 1;
                    // order follows the server array.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (isShowImage(item)) {
                            if (item.optInt("is_open") == 1) {
                                arrayLists.add(item);
                            }
                        }
                    }
                    // Entries are sent as a single JSON string in msg.obj, so the handler needs no
                    // shared objects.
                    JSONArray array = new JSONArray(arrayLists);
                    if (array.length() != 0) {
                        String mList = array.toString();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = mList;
                        this.handler.sendMessage(msg);
                        return;
                    }
                }
                // Covers a missing data array, an empty one, and a filter that kept nothing.
                sendMsgForHideBanner();
            } else {
                sendMsgForHideBanner();
            }
        } catch (Exception e) {
            // Errors are only printed, so the handler gets no message from this pass.
            e.printStackTrace();
        }
    }

    protected String doInBackground(Void... voids) {
        try {
            String jsonstring = HttpUtils.commonGet(this.mContext, Constants.SERVER + "service/customConfig.do?code=sdk_ad_config&pkg=" + this.mContext.getPackageName());
            if (TextUtils.isEmpty(jsonstring)) {
                sendMsgForHideBanner();
            } else {
                JSONObject sdkjsonObject = new JSONObject(jsonstring);
                // The switch reply is cached before it is read, so even an off switch is what the
                // next onPreExecute will see.
                SerializableUtils.inputSerializableFile(jsonstring, "customConfig_sdk_ad_config", this.mContext);
                JSONObject jsonObject = sdkjsonObject.optJSONObject("data");
                if (jsonObject == null || jsonObject.optJSONObject("sdk_ad_config") == null) {
                    sendMsgForHideBanner();
                } else if (jsonObject.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                    String sdk = HttpUtils.commonGet(this.mContext, Constants.SERVER + "service/customGridSql.do?code=sdk_ad_config&pkg=" + this.mContext.getPackageName());
                    JSONObject js = new JSONObject(sdk);
                    // A missing result field reads as 0 through optInt and is handled as success.
                    int result = js.optInt("result");
                    if (result == 0) {
                        SerializableUtils.inputSerializableFile(sdk, "customGridSql_sdk_ad_config", this.mContext);
                        ArrayList<JSONObject> arrayLists = new ArrayList();
                        JSONArray jsonArray = js.optJSONArray("data");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            // Returning with an empty grid posts nothing, which leaves the
                            // decision sent from cache in place.
                            return null;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                if (isShowImage(item)) {
                                    if (item.optInt("is_open") == 1) {
                                        arrayLists.add(item);
                                    }
                                }
                            }
                            JSONArray array = new JSONArray(arrayLists);
                            // Nothing passed the filter, so the banner is hidden even though the
                            // switch is on.
                            if (array.length() == 0) {
                                sendMsgForHideBanner();
                            } else {
                                String mList = array.toString();
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = mList;
                                this.handler.sendMessage(msg);
                            }
                        }
                    } else {
                        sendMsgForHideBanner();
                    }
                } else {
                    sendMsgForHideBanner();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null entry is accepted and an entry without app_packge is rejected. Otherwise only element
     * 0 of app_packge counts, and its name must equal "All" or this app's package. For example,
     * [{"name":"All"}] matches any app, and [{"name":"x"},{"name":"All"}] does not.
     */
    public boolean isShowImage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return true;
        }
        if (jsonObject.optJSONArray("app_packge") == null) {
            return false;
        }
        JSONObject item = jsonObject.optJSONArray("app_packge").optJSONObject(0);
        if (item == null || !item.optString("name").equals("All")) {
            if (item == null || !item.optString("name").equals(this.mContext.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty message 4 with no obj; message 3 is the only one that carries data.
     */
    private void sendMsgForHideBanner() {
        this.handler.sendEmptyMessage(4);
    }
}
