/*
 * Loads native ads from the NativeAD SDK for three placements and wraps each returned
 * NativeADDataRef in a GDT_NativeBean. The clean and gift loads store their beans in two nullable
 * lists on the instance and then call LoadCallBack, so callers read the results through the getter
 * methods after onGDTLoadSuccessed fires. The exit-splash load keeps nothing and hands a fresh
 * list straight to the callback. Every request uses the app and placement ids held in the
 * companion object.
 */
package api.flashlight

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import java.util.ArrayList

class Gdt_flashlight: API_TX() {
    /**
     * Filled by loadGiftApply, and stays null until a load returns at least one ad.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>?=null
    var nativeGDTDataCleanApplyList: ArrayList<API_TX_NativeBean>?= null

    /**
     * Returns a new empty list while nothing is loaded, so callers never get null; adding to that
     * empty list does not change the stored state.
     */
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        if (nativeGDTDataRefApplyList==null){
            return ArrayList()
        }
        return nativeGDTDataRefApplyList!!
    }
    override fun getnativeCleanRefapplyList(): ArrayList<API_TX_NativeBean> {
        if (nativeGDTDataCleanApplyList==null){
            return ArrayList()
        }
        return nativeGDTDataCleanApplyList!!
    }

    /**
     * Requests applyNativeCount ads for the clean placement; the listener runs later, so the
     * results exist only once mCallback has been called.
     */
    override fun loadCleanApply(mContext: Context, applyNativeCount: Int, mCallback: LoadCallBack) {
        var nativeAD = NativeAD(mContext, APPID, NativePosID_CleanID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // A null or empty list still reports success and leaves the earlier beans in
                // place, while a non-empty one replaces them: loads of 3 and then 2 ads leave 2
                // beans.
                if (!list.isNullOrEmpty()) {
                    if (nativeGDTDataCleanApplyList == null) {
                        nativeGDTDataCleanApplyList = ArrayList<API_TX_NativeBean>()
                    } else {
                        nativeGDTDataCleanApplyList!!.clear()
                    }
                    for (data in list) {
                        val bean = GDT_NativeBean(data)
                        nativeGDTDataCleanApplyList!!.add(bean)
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }
            // Both no-ad and per-ad errors map to onGDTLoadFailed, and the AdError is not passed
            // on.
            override fun onNoAD(adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }
            override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }
        })
        nativeAD.loadAD(applyNativeCount)
    }

    override fun loadGiftApply(
        context: Context,
        applyNativeCount: Int,
        mCallback: LoadCallBack
    ) {
        var nativeAD = NativeAD(context, APPID,
            NativePosID_GiftID, object : NativeAD.NativeAdListener {
                override fun onADLoaded(list: List<NativeADDataRef>?) {
                    // Existing beans are not cleared here, unlike in the clean load, so loads of 3
                    // and then 2 ads leave 5 beans in nativeGDTDataRefApplyList.
                    if (!list.isNullOrEmpty()) {
                        if (nativeGDTDataRefApplyList == null) {
                            nativeGDTDataRefApplyList = ArrayList<API_TX_NativeBean>()
                        }
                        for (data in list) {
                            val bean = GDT_NativeBean(data)
                            nativeGDTDataRefApplyList!!.add(bean)
                        }
                    }
                    mCallback.onGDTLoadSuccessed()
                }
                override fun onNoAD(adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }
                override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }
                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                }
            })
        nativeAD.loadAD(applyNativeCount)
    }

    override fun loadExitSplash(mContext: Context, applyNativeCount: Int, callBack: LoadCallBack) {
        var nativeAD = NativeAD(mContext, APPID,
            NativePosID_ExitSplashID, object : NativeAD.NativeAdListener{
                // Builds a new list on each load and passes it to onGDTLoadedList instead of
                // storing it, so nothing is kept between calls.
                override fun onADLoaded(list: MutableList<NativeADDataRef>) {
                    var list_bean = ArrayList<API_TX_NativeBean>()
                    for (data in list){
                        list_bean.add(GDT_NativeBean(data))
                    }
                    callBack.onGDTLoadedList(list_bean)
                }
                // Failures and status changes are ignored, so no callback method runs when this
                // load fails.
                override fun onNoAD(adError: AdError?) {}
                override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {}
                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}

            })
        nativeAD.loadAD(applyNativeCount)
    }

    /**
     * Fixed app and placement ids passed to each NativeAD constructor, readable only through the
     * getters below.
     */
    companion object {
        private val APPID = "YOUR_GDT_APP_ID"
        private val NativePosID_GiftID = "YOUR_GDT_GIFT_POS_ID"
        private val NativePosID_ExitSplashID = "YOUR_GDT_EXIT_SPLASH_POS_ID"
        private val NativePosID_CleanID = "YOUR_GDT_CLEAN_POS_ID"
        public fun getAPPID():String{
            return APPID
        }
        public fun getNativePosID_GiftID(): String {
            return NativePosID_GiftID
        }
        public fun getNativePosID_ExitSplashID(): String{
            return NativePosID_ExitSplashID
        }
        public fun getNativePosID_CleanID(): String {
            return NativePosID_CleanID
        }
    }



}
