/*
 * Requests native ads from the SDK and wraps each returned record as an SDKBean_NativeData in a
 * companion-level list shared by all instances. loadApplyGDT builds a NativeAD whose listener
 * passes error, no-ad and status events to the caller's callback. On load it first appends the
 * wrapped records and then hands the raw list on. Nothing in this class clears the list, so each
 * load adds to what earlier loads stored.
 */
package api.beautyC.importGDT

import android.content.Context

import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXapplyAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

/**
 * 广点通SDK获取 应用 信息瀑布流
 *
 */
class GDTapply_beauC : TXapplyAPI_beauC() {

    /**
     * When nothing has loaded yet this returns a new empty list that is not stored, so adding to
     * it leaves the shared list null.
     */
    override fun getnativeGDTDataRefapplyList(): ArrayList<SDKBeanAPI_NativeData> {
        return nativeGDTDataRefApplyList ?: arrayListOf()
    }

    override fun loadApplyGDT(
        mContext: Context,
        applyAPPID: String,
        applyNativePosID: String,
        applyNativeGDTCount: Int,
        mCallback: NativeGDTCallBack
    ) {
        val adManager = NativeAD(mContext, applyAPPID, applyNativePosID, object : NativeAD.NativeAdListener {
            override fun onADError(adData: NativeADDataRef?, error: AdError?) {
                mCallback.onGDTError()
            }

            override fun onNoAD(error: AdError?) {
                mCallback.onNoGDT()
            }

            override fun onADStatusChanged(adData: NativeADDataRef) {
                mCallback.onGDTStatusChanged(adData)
            }

            override fun onADLoaded(adList: List<NativeADDataRef>?) {
                adList?.apply {
                    if (!isEmpty()) {
                        // The list is created only on the first non-empty result.
                        if (nativeGDTDataRefApplyList == null) {
                            nativeGDTDataRefApplyList = ArrayList<SDKBeanAPI_NativeData>()
                        }
                        for (nativeADDataRef in adList) {
                            val bean: SDKBeanAPI_NativeData = SDKBean_NativeData(nativeADDataRef)
                            nativeGDTDataRefApplyList!!.add(bean)
                        }
                    }
                }
                // Runs even when adList is null or empty, and always after the wrapped entries are
                // in the shared list.
                mCallback.onGDTLoaded(adList)
            }
        })
        // For example, a count of 0 or -2 requests 3 ads, while 5 requests 5.
        val loadcount = if(applyNativeGDTCount <=0) 3 else applyNativeGDTCount
        //数量不大于 0 时默认加载 3 个广告
        adManager?.loadAD(loadcount)
    }

    companion object{
        var nativeGDTDataRefApplyList: ArrayList<SDKBeanAPI_NativeData>? = null
    }
}
