/*
 * Requests native ads from the GDT SDK for three slots (gift, exit and recommendation), each
 * through a new NativeAD whose listener reports back to the caller. Gift results are appended as
 * GDT_NativeBean wrappers to nativeADDataRefApplyList and are read through
 * getnativeGDTDataRefapplyList after onGDTLoadSuccessed. Exit and recommendation results are
 * wrapped into a fresh list for each response and handed straight to the callback. The
 * recommendation load also forwards no-ad and status-change events through NativeGDTCallBack.
 */
package api.folderbox

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import java.util.ArrayList

class Gdt_folderbox : API_TX() {
    companion object {
        val APPID = "YOUR_GDT_APP_ID"
        val NativePosID_GiftID = "YOUR_GDT_GIFT_POS_ID"   // 礼品申请广告位
        val NativePosID_ExitSplashID = "YOUR_GDT_EXIT_SPLASH_POS_ID"  // 退出广告位
        val NativePosID_TuiJian = "YOUR_GDT_TUIJIAN_POS_ID"   // 推荐广告位
    }


    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        // Until a gift load has delivered ads, this returns a new empty list that is not stored in
        // the field.
        if (nativeADDataRefApplyList == null) {
            return ArrayList()
        }
        return nativeADDataRefApplyList as ArrayList<API_TX_NativeBean>
    }

    /**
     * This list grows across gift loads and is not reset here; it stays null as long as every
     * response has been null or empty.
     */
    var nativeADDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    override fun loadGiftApplyGDT(context: Context, count: Int, mCallback: LoadGDTCallBack) {
        NativeAD(context, APPID, NativePosID_GiftID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                if (list != null && !list.isEmpty()) {
                    if (nativeADDataRefApplyList == null) {
                        nativeADDataRefApplyList = ArrayList()
                    }
                    for (i in list.indices) {
                        val nativeADDataRef = list[i]
                        val bean = GDT_NativeBean(nativeADDataRef)
                        nativeADDataRefApplyList!!.add(bean)
                    }
                }
                // This is called even when the response held no ads, in which case the list is
                // unchanged.
                mCallback.onGDTLoadSuccessed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}

            override fun onNoAD(adError: AdError?) {

            }

            override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }
        })
            .loadAD(count)
    }

    override fun loadExitSplashGDT(mContext: Context, applyNativeADCount: Int, callBack: LoadGDTCallBack
    ) {
        NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            // Each call builds its own list, so exit ads are not kept between loads and never mix
            // with gift ads.
            override fun onADLoaded(list: List<NativeADDataRef>) {
                //数据刷新完成时会回调该接口
                val gdtBeanList = ArrayList<GDT_NativeBean>()
                for (nativeADDataRef in list) {
                    gdtBeanList.add(GDT_NativeBean(nativeADDataRef))
                }
                callBack.onGDTLoadedList(gdtBeanList)
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {

            }

            override fun onNoAD(adError: AdError?) {

            }

            override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {

            }
        }).loadAD(applyNativeADCount)
    }

    // 推荐广告加载
    override fun loadTuijianGDT(context: Context, tuijianADCount: Int, callBack: NativeGDTCallBack) {
        NativeAD(context, APPID, NativePosID_TuiJian, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>) {
                val gdtBeanList = ArrayList<GDT_NativeBean>()
                for (nativeADDataRef in list) {
                    gdtBeanList.add(GDT_NativeBean(nativeADDataRef))
                }
                // The list holds one bean per returned ad, in the order the SDK listed them.
                callBack.onGDTLoaded(gdtBeanList)
            }

            override fun onNoAD(adError: AdError?) {
                callBack.onNoGDT()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                // The SDK's object is passed through unwrapped, unlike the load path, which wraps
                // each ad in GDT_NativeBean.
                callBack.onGDTStatusChanged(nativeADDataRef)
            }

            override fun onADError(adDataRef: NativeADDataRef?, adError: AdError?) {}
        }).loadAD(tuijianADCount)
    }
}
