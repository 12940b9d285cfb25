/*
 * Requests native ads for a stream and stores each result, wrapped as SDKBean_NativeData, in a
 * list held in the companion object and shared by all instances. loadStreamGDT creates a NativeAD
 * whose listener logs each event when SdkConfig.isDebug is set and forwards error, no-ad,
 * status-change and loaded events to the callback. The loaded handler appends the wrapped records
 * before the callback fires, so the callback can already read them through
 * getnativeADDataRefStreamList. The list is only created and added to here, so entries from
 * successive loads pile up.
 */
package api.beautyC.importGDT

import android.content.Context
import android.util.Log

import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXstreamAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import common.SdkConfig

/**
 * 广点通SDK获取 瀑布流 信息
 *
 */
class GDTstream_beauC: TXstreamAPI_beauC() {

    /**
     * If no ad has loaded yet, the caller gets a new empty list that is not kept, so changes to it
     * do not reach the shared list.
     */
    override fun getnativeADDataRefStreamList(): ArrayList<SDKBeanAPI_NativeData> {
        return nativeDataRefStreamList?:arrayListOf()
    }

    override fun loadStreamGDT(
        mContext: Context,
        streamAPPID: String,
        streamNativePosID: String,
        streamNativeGDTCount: Int,
        mCallback: NativeGDTCallBack
    ) {
        // These logs run only in debug mode and report whether the SDK is enabled and the current
        // instance.
        if(SdkConfig.isDebug){
            Log.i("iSDK","iSDK_Constance.hasSDK_GDT"+SdkConfig.hasSdkGdt)
            Log.i("iSDK","GDTstreamAPI_beauC.getInstance():"
                    + getInstance()!!);
        }
        val adManager = NativeAD(
            mContext, streamAPPID, streamNativePosID, object : NativeAD.NativeAdListener{
                override fun onADError(adData: NativeADDataRef?, error: AdError?) {
                    if(SdkConfig.isDebug){
                        Log.i("iSDK","onGDTError")
                    }
                    mCallback?.onGDTError()
                }

                override fun onNoAD(error: AdError?) {
                    if(SdkConfig.isDebug){
                        Log.i("iSDK","onNoGDT")
                    }
                    mCallback?.onNoGDT()
                }

                override fun onADStatusChanged(adData: NativeADDataRef) {
                    if(SdkConfig.isDebug){
                        Log.i("iSDK","onGDTStatusChanged")
                    }
                    mCallback?.onGDTStatusChanged(adData)
                }

                override fun onADLoaded(adList: List<NativeADDataRef>?) {
                    if(SdkConfig.isDebug){
                        Log.i("iSDK","onGDTLoaded")
                    }
                    adList?.apply {
                        if (!isEmpty()) {
                            // The list is created lazily on the first non-empty result, so an
                            // empty or null result leaves it null.
                            if (nativeDataRefStreamList == null) {
                                nativeDataRefStreamList = ArrayList<SDKBeanAPI_NativeData>()
                            }
                            for (nativeADDataRef in adList) {
                                val bean: SDKBeanAPI_NativeData = SDKBean_NativeData(nativeADDataRef)
                                nativeDataRefStreamList!!.add(bean)
                            }
                        }
                    }
                    // The callback gets the SDK's own list, not the wrapped beans, and is called
                    // even when that list is null or empty.
                    mCallback?.onGDTLoaded(adList)
                }
            })
        // For example, a count of 0 or -1 requests 3 ads, while 4 requests 4.
        val loadcount = if(streamNativeGDTCount <=0) 3 else streamNativeGDTCount
        adManager?.loadAD(loadcount)
    }

    companion object{
        var nativeDataRefStreamList: ArrayList<SDKBeanAPI_NativeData>? = null
    }
}
