/*
 * Loads native ads, wraps each in GDT_NativeBean and reports them through LoadGDTCallBack. Results
 * build up in nativeGDTDataRefApplyList, which is created on first success and never cleared. Each
 * later success therefore passes every ad loaded so far on this instance, with the new ones at the
 * end. An error and a no-ad result both end in onGDTLoadFailed with no details.
 */
package api.weather

import android.content.Context
import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class TX_weather : Weather_API_TX() {

    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    override fun loadGDT(context: Context, count: Int, GDTAPPID: String, NativePosID: String, callBack: LoadGDTCallBack) {

        val ad = NativeAD(context, GDTAPPID, NativePosID, object : NativeAD.NativeAdListener {

            override fun onADLoaded(ads: MutableList<out NativeADDataRef>?) {

                // An empty or null result leads to no callback.
                if (!ads.isNullOrEmpty()) {

                    if (nativeGDTDataRefApplyList == null) {
                        nativeGDTDataRefApplyList = ArrayList()
                    }

                    ads.forEach { nativeGDTDataRefApplyList!!.add(GDT_NativeBean(it)) }

                    // Passes the field's list itself, so the caller's list grows with later loads.
                    callBack.onGDTLoadSuccessed(nativeGDTDataRefApplyList!!)
                }
            }

            override fun onADError(pAdData: NativeADDataRef?, pAdError: AdError?) {

                callBack.onGDTLoadFailed()
            }

            override fun onNoAD(pAdError: AdError?) {

                callBack.onGDTLoadFailed()
            }

            // Status changes are ignored here.
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {

            }

        })
        // Results arrive later through the listener above.
        ad.loadAD(count)
    }
}
