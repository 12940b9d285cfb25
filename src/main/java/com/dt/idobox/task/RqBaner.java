/*
 * Decides from the sdk_ad_config settings whether a banner should show, and posts the result to a
 * Handler. The result is either message 3, whose obj is a JSON array string of the grid entries to
 * show, or empty message 4 via sendMsgForHideBanner. onPreExecute works from two strings cached on
 * disk: customConfig_sdk_ad_config holds the on/off switch and customGridSql_sdk_ad_config holds
 * the entries. doInBackground fetches both from the server, writes them under those same names and
 * posts again, so the handler can get two decisions in one run. The grid is only read or requested
 * when the switch has is_open equal to 1.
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

public class RqBaner extends AsyncTask<Void, Void, String> {
    private Handler handler;
    private Context mContext;

    public RqBaner(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    protected void onPreExecute() {
        try {
            // This is the switch reply cached by an earlier doInBackground; if nothing is cached,
            // the banner is hidden.
            String jsonstring = (String) SerializableUtils.readSerializableFile("customConfig_sdk_ad_config", this.mContext);
            if (TextUtils.isEmpty(jsonstring)) {
                sendMsgForHideBanner();
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonstring).optJSONObject("data");
            if (jsonObject == null || jsonObject.optJSONObject("sdk_ad_config") == null) {
                sendMsgForHideBanner();
            } else if (jsonObject.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                // This is reached only when the switch is open; an empty cached grid returns
                // without any message, leaving the handler as it was.
                String sdkjsonstring = (String) SerializableUtils.readSerializableFile("customGridSql_sdk_ad_config", this.mContext);
                if (TextUtils.isEmpty(sdkjsonstring)) {
                    return;
                }
                int i;
                JSONObject sdkjsonObject = new JSONObject(sdkjsonstring);
                ArrayList<JSONObject> arrayLists = new ArrayList();
                JSONArray jsonArray = sdkjsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Keeps, in server order, the entries that pass isShowImage and have is_open
                    // equal to 1.
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (isShowImage(item)) {
                            if (item.optInt("is_open") == 1) {
                                arrayLists.add(item);
                            }
                        }
                    }
                    // The kept items go out as one JSON string, so msg.obj is a plain String.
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
                // Reached when the grid has no data array, an empty one, or no entry that passed
                // the filter.
                sendMsgForHideBanner();
            } else {
                sendMsgForHideBanner();
            }
        } catch (Exception e) {
            // A parse failure is only printed, and no message is posted for the cached pass.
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
                // The switch reply is cached even when it turns the banner off, so the next
                // onPreExecute sees the latest switch.
                SerializableUtils.inputSerializableFile(jsonstring, "customConfig_sdk_ad_config", this.mContext);
                JSONObject jsonObject = sdkjsonObject.optJSONObject("data");
                if (jsonObject == null || jsonObject.optJSONObject("sdk_ad_config") == null) {
                    sendMsgForHideBanner();
                } else if (jsonObject.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                    String sdk = HttpUtils.commonGet(this.mContext, Constants.SERVER + "service/customGridSql.do?code=sdk_ad_config&pkg=" + this.mContext.getPackageName());
                    JSONObject js = new JSONObject(sdk);
                    // optInt gives 0 for a missing field, so a reply without result is treated the
                    // same as result 0, and it is cached and used.
                    int result = js.optInt("result");
                    if (result == 0) {
                        SerializableUtils.inputSerializableFile(sdk, "customGridSql_sdk_ad_config", this.mContext);
                        ArrayList<JSONObject> arrayLists = new ArrayList();
                        JSONArray jsonArray = js.optJSONArray("data");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            // An empty or absent data array returns without posting, so the
                            // handler keeps whatever onPreExecute sent.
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
     * Returns true for a null entry and false when app_packge is missing. Otherwise only the first
     * app_packge element is checked, and its name must be "All" or this app's package. For
     * example, [{"name":"All"}] passes for every app, while [{"name":"other.pkg"},{"name":"All"}]
     * fails because later elements are never read.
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
     * Message 4 carries no data; only message 3 has an obj.
     */
    private void sendMsgForHideBanner() {
        this.handler.sendEmptyMessage(4);
    }
}
