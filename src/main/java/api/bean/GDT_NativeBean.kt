/*
 * Wraps one SDK native ad record (NativeADDataRef) behind the API_TX_NativeBean interface, so
 * callers read title, description, image URLs and app details without touching the SDK type. Every
 * override forwards straight to the wrapped record and keeps no state of its own.
 */
package api.bean

import android.view.View

import com.qq.e.ads.nativ.NativeADDataRef

/**
 * 广点通SDK获取信息内容Bean 转换为父类接口方法Bean
 *
 */
class GDT_NativeBean(var nativeGDTDataRef: NativeADDataRef) : API_TX_NativeBean {


    override fun getTitle(): String {
        return nativeGDTDataRef.getTitle()
    }

    override fun getDesc(): String {
        return nativeGDTDataRef.getDesc()
    }

    override fun getIconUrl(): String {
        return nativeGDTDataRef.getIconUrl()
    }

    override fun getImgUrl(): String {
        return nativeGDTDataRef.getImgUrl()
    }

    override fun isAPP(): Boolean {
        return nativeGDTDataRef.isAPP()
    }

    /**
     * Exposure and click reports go to the record with the view the caller passes in; nothing here
     * checks that view first.
     */
    override fun onExposured(view: View) {
        nativeGDTDataRef.onExposured(view)
    }

    override fun onClicked(view: View) {
        nativeGDTDataRef.onClicked(view)
    }

    override fun getAPPStatus(): Int {
        return nativeGDTDataRef.getAPPStatus()
    }

    override fun getProgress(): Int {
        return nativeGDTDataRef.getProgress()
    }

    override fun getDownloadCount(): Long {
        return nativeGDTDataRef.getDownloadCount()
    }

    override fun getAPPScore(): Int {
        return nativeGDTDataRef.getAPPScore()
    }

    override fun getAPPPrice(): Double {
        return nativeGDTDataRef.getAPPPrice()
    }
}
