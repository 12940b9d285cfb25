/*
 * Fetches the zenvivelConfigSwitch config for this package, copies its dm_sort into the static
 * Constants.dmSort and saves Constants.isShowTabSecond as the second-tab switch. A null at any
 * level of the parsed reply skips both updates; exceptions are only printed, and the task always
 * returns null.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.BoxTabConfigVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;
import com.google.gson.Gson;

public class RqSwitchConfig extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private Gson mGson = new Gson();

    public RqSwitchConfig(Context context) {
        this.mContext = context;
    }

    protected Void doInBackground(Void... voids) {
        try {
            BoxTabConfigVO vo = this.mGson.fromJson(HttpUtils.commonGet(this.mContext, Constants.SERVER + "service/customConfig.do?code=zenvivelConfigSwitch&pkg=" + this.mContext.getPackageName()), BoxTabConfigVO.class);
            if (!(vo == null || vo.data == null || vo.data.zenvivelConfigSwitch == null)) {
                Constants.dmSort = vo.data.zenvivelConfigSwitch.dm_sort;
                // isShowTabSecond is not read from this reply; whatever value it already holds is
                // saved.
                GlobalConfigMgr.setTab2Switch(this.mContext, Constants.isShowTabSecond);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
