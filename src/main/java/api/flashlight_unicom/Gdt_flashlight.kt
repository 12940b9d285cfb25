/*
 * Loads native ads from the GDT SDK for two slots and reports the results through LoadGDTCallBack.
 * The gift-slot load wraps each returned ad in a GDT_NativeBean and appends it to
 * nativeGDTDataRefApplyList, which getnativeGDTDataRefapplyList later reads. The exit-slot load
 * builds a fresh list for each response and passes it straight to the callback instead. Each load
 * starts with loadAD on a new NativeAD, and results arrive later through its listener.
 */
package api.flashlight_unicom

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import java.util.ArrayList

class Gdt_flashlight : API_TX() {
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        // Before any gift load has produced ads the field is null, so a new empty list is
        // returned; it is not stored in the field, so adding to it does not change what later
        // calls see.
        if (nativeGDTDataRefApplyList == null) {
            return ArrayList()
        }
        return nativeGDTDataRefApplyList as ArrayList<API_TX_NativeBean>
    }

    /**
     * Nothing here clears this list, so each gift load that returns ads appends to it; two loads
     * of 3 ads each leave 6 beans.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    override fun loadGiftApplyGDT(
        context: Context,
        applyNativeGDTCount: Int,
        mCallback: LoadGDTCallBack
    ) {
        NativeAD(
            context, APPID, NativePosID_GiftID,
            object : NativeAD.NativeAdListener {
                override fun onADLoaded(list: List<NativeADDataRef>?) {
                    if (list != null && !list.isEmpty()) {
                        if (nativeGDTDataRefApplyList == null) {
                            nativeGDTDataRefApplyList = ArrayList()
                        }
                        for (i in list.indices) {
                            val nativeADDataRef = list[i]
                            val bean = GDT_NativeBean(nativeADDataRef)
                            nativeGDTDataRefApplyList!!.add(bean)
                        }
                    }
                    // This is also reached when the list is null or empty, so success does not
                    // mean any ad was added.
                    mCallback.onGDTLoadSuccessed()
                }

                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}

                override fun onNoAD(adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }

                override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }
            }).loadAD(applyNativeGDTCount)
    }

    override fun loadExitSplashGDT(
        mContext: Context,
        applyNativeGDTCount: Int,
        callBack: LoadGDTCallBack
    ) {
        NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>) {
                //数据刷新完成时会回调该接口
                val gdtBeanList = ArrayList<GDT_NativeBean>()
                for (nativeADDataRef in list) {
                    gdtBeanList.add(GDT_NativeBean(nativeADDataRef))
                }
                callBack.onGDTLoadedList(gdtBeanList)
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}
            override fun onNoAD(adError: AdError?) {}
            override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {}
        }).loadAD(applyNativeGDTCount)
    }

    companion object {
        val APPID = "YOUR_GDT_APP_ID"

        val NativePosID_ExitSplashID = "YOUR_GDT_NATIVE_POS_ID"

        val NativePosID_GiftID = "YOUR_GDT_NATIVE_POS_ID"
    }
}
