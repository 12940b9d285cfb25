/*
 * Adapts a NativeADDataRef native ad to the SDKBeanAPI_NativeData interface, so callers can read
 * its text, images, app details and download state and report exposures and clicks through one
 * type. Each property is a getter that reads the wrapped reference when accessed, so no value is
 * cached here.
 */
package api.beautyC.importGDT.bean

import android.view.View

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeADDataRef

/**
 * Because nativeGDTDataRef is a var, reassigning it sends all later reads and reports to the new
 * ad.
 */
class SDKBean_NativeData(var nativeGDTDataRef: NativeADDataRef): SDKBeanAPI_NativeData {
    override val title: String
        get() = nativeGDTDataRef.title
    override val desc: String
        get() = nativeGDTDataRef.desc
    override val iconUrl: String
        get() = nativeGDTDataRef.iconUrl
    override val imgUrl: String
        get() = nativeGDTDataRef.imgUrl
    override val isAPP: Boolean
        get() = nativeGDTDataRef.isAPP
    override fun onExposured(view: View) {
        nativeGDTDataRef.onExposured(view)
    }
    override fun onClicked(view: View) {
        nativeGDTDataRef.onClicked(view)
    }
    override val APPStatus: Int
        get() = nativeGDTDataRef.appStatus
    override val progress: Int
        get() = nativeGDTDataRef.progress
    override val downloadCount: Long
        get() = nativeGDTDataRef.downloadCount
    override val aPPScore: Int
        get() = nativeGDTDataRef.appScore
    override val aPPPrice: Double
        get() = nativeGDTDataRef.appPrice
}
