/*
 * Wraps a third-party ad SDK's native and banner ads and turns its listener events into
 * LoadNativeCallBack and LoadBannerCallBack calls. loadNative builds a NativeAD loader, wraps each
 * returned ad in GDT_NativeBean and requests count ads. loadBanner creates a BannerView and keeps
 * it in a field. It attaches a listener, starts loading and returns the view for the caller to
 * place in a layout. bannerDestroy acts on that stored field, so it reaches only the banner from
 * the latest loadBanner call.
 */
package api.screenshot

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean
import com.qq.e.ads.banner.ADSize
import com.qq.e.ads.banner.AbstractBannerADListener
import com.qq.e.ads.banner.BannerView
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class TX_Screenshot : Screenshot_API_TX() {

    /**
     * Each loadNative call replaces this with a new loader.
     */
    private var nativeAd: NativeAD? = null
    private var banner: BannerView? = null

    /**
     * 加载原生广告
     * @param context 上下文
     * @param count 广告数量
     * @param appId 广点通AppId
     * @param posId 原生广告广点通PosId
     * @param callBack 广告加载返回接口
     */
    override fun loadNative(context: Context, count: Int, appId: String?, posId: String?, callBack: LoadNativeCallBack?) {
        // The loader gets the application context, not the context passed in.
        nativeAd = NativeAD(context.applicationContext, appId, posId, object : NativeAD.NativeAdListener {

            override fun onADLoaded(ads: List<NativeADDataRef>?) {

                Log.i("TX", "NativeonLoaded")
                // A null or empty list triggers no callback, so the caller hears neither success
                // nor failure.
                if (!ads.isNullOrEmpty()) {

                    val refs = ArrayList<API_TX_NativeBean>()

                    // Keeps the SDK order, giving API_TX_NativeBean items one per ad.
                    ads.forEach { refs.add(GDT_NativeBean(it)) }

                    callBack?.onNativeSuccessed(refs)
                }
            }

            override fun onNoAD(error: AdError?) {

                Log.e("TX", "onNoNativeon")
                callBack?.onNoNative()
            }

            override fun onADError(ref: NativeADDataRef?, error: AdError?) {

                Log.e("TX", "NativeonError")
                // A null error gives the code string "null" through Kotlin's nullable toString.
                callBack?.onNativeError(error?.errorCode.toString(), error?.errorMsg)
            }

            override fun onADStatusChanged(ref: NativeADDataRef?) {

                Log.i("TX", "NativeonADStatusChanged")
                // Status changes are forwarded only with a non-null ad, since GDT_NativeBean needs
                // one.
                if (ref != null) {
                    callBack?.onNativeStatusChanged(GDT_NativeBean(ref))
                }
            }
        })
        nativeAd?.loadAD(count)
    }

    override fun loadBanner(context: Activity?, appId: String?, posId: String?, callBack: LoadBannerCallBack?): View {
        //初始化广告
        banner = BannerView(context, ADSize.BANNER, appId, posId)
        banner!!.setRefresh(0)//不轮播
        // The listener is attached before loadAD so no load event is missed.
        banner!!.setADListener(object : AbstractBannerADListener() {

            override fun onADReceiv() {

                Log.i("TX","onBannerReceiv")
                callBack?.onBannerReceiv()
            }

            override fun onNoAD(error: AdError) {

                Log.e("TX","BannerNoAD，eCode=" + error.errorCode)
                callBack?.onNoBanner(error.errorCode.toString(),error.errorMsg)
            }

            override fun onADClicked() {
                super.onADClicked()

                Log.i("TX","onBannerClicked")

                callBack?.onBannerClicked()
            }

            override fun onADExposure() {
                super.onADExposure()

                Log.i("TX","onBannerExposure")

                callBack?.onBannerExposure()
            }

        })
        banner!!.loadAD()
        // Returns the same instance stored in banner, which bannerDestroy later destroys.
        return banner as BannerView
    }

    override fun bannerDestroy() {

        // Does nothing if loadBanner has never run.
        banner?.destroy()
    }

}
