/*
 * Kotlin form of the native ad contract: text and image URLs, the app download fields, and the
 * shown and clicked reports for the ad's view.
 */
package api.beautyC.importTX.bean

import android.view.View

/**
 * One native ad of the beauty center feeds, whatever SDK served it.
 */
interface SDKBeanAPI_NativeData {
    val title: String
    val desc: String
    val iconUrl: String
    val imgUrl: String
    val isAPP: Boolean
    val APPStatus: Int
    val progress: Int
    val downloadCount: Long
    val aPPScore: Int
    val aPPPrice: Double
    fun onExposured(view: View)
    fun onClicked(view: View)
}
