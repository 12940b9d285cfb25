/*
 * Shows a web page inside a LinearLayout, with back and settings buttons, and after a page loads
 * may offer to create a home-screen shortcut. The constructor inflates the layout. `load()` then
 * sets up the web view's clients, JavaScript bridge and settings, loads `KWebvActivity.BASE_PATH`
 * and logs an analytics event. When a page finishes, any `CIconBean` left in
 * `KWebvJSInterface.cIconBean` is taken and cleared. `alertCreateIconDialog` then fetches its icon
 * and, 5 seconds later, shows the shortcut dialog. The `stopDialog` flag, set by back navigation
 * or `destory()`, cancels that dialog.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import api.h5tbx.KWebViewInterface

import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.zenvivel.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class KWebView(val mActivity: Activity) : LinearLayout(mActivity), KWebViewInterface {

    companion object {
        private val APP_CACHE_DIRNAME = "/webcache"
    }

    var mBackImgBtn: ImageButton? = null
    var mSettingImgBtn: ImageButton? = null
    var mWebView: X5WebView? = null
    /**
     * Gates the delayed shortcut dialog; it is reset to false at the start of each
     * alertCreateIconDialog and set true by the back button and by destory.
     */
    var stopDialog = false

    var mInflater: LayoutInflater? = null

    init {
        mInflater = LayoutInflater.from(mActivity)
        initView()
    }

    fun initView() {
        // Inflated without a parent, then attached by addView below as a child of this layout.
        val mainView = mInflater!!.inflate(R.layout.h5b_main_layout, null)
        mWebView = mainView.findViewById<X5WebView>(R.id.x5webview)
        mBackImgBtn = mainView.findViewById<ImageButton>(R.id.ibtn_back)
        mSettingImgBtn = mainView.findViewById<ImageButton>(R.id.ibtn_setting)
        mBackImgBtn!!.setOnClickListener {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView!!.goBack()
                // Going back within the 5-second wait suppresses a dialog already scheduled for
                // the previous page.
                stopDialog = true
            }
        }
        addView(mainView)
    }

    fun setSettingOnClickListener(listener: View.OnClickListener) {
        if (mSettingImgBtn != null) {
            mSettingImgBtn!!.setOnClickListener(listener)
        }
    }

    fun load() {
        initData()
        UmengAnalyticsHelper.onEvent(mActivity, "newh5box_load")
    }

    fun alertCreateIconDialog(cIconBean: CIconBean) {
        stopDialog = false
        val message = "建议在桌面创建快捷方式，方便以后浏览<font color='#fe653c'>${cIconBean.name}</font>"
        // The downloaded bitmap itself is not used; only a successful fetch schedules the dialog,
        // so a failed icon request shows nothing.
        OkGo.get<Bitmap>(cIconBean.icon)
                .cacheMode(CacheMode.DEFAULT)
                .execute(object : BitmapCallback() {
                    override fun onSuccess(bitmapResponse: Response<Bitmap>?) {
                        // The no-argument Handler binds to the calling thread's looper; stopDialog
                        // is read when the runnable fires, not when it is posted.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                if (!stopDialog) {
                                    analyDialogShow(cIconBean.url)
                                    CreateIconDialog(mActivity, R.style.dialog, message,
                                            CreateIconDialog.OnCloseListener { dialog, create ->
                                                if (create) {
                                                    analyDialogCreate(cIconBean.url)
                                                    // Saves the bean's id, not its url, through
                                                    // setCreateIconUrl.
                                                    SharedPre.setCreateIconUrl(mActivity, cIconBean.id)
                                                    dialog.dismiss()
                                                }
                                            })
                                            .show()
                                }
                            }
                        }, 5000)
                    }
                })
    }

    fun analyDialogShow(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)
        UmengAnalyticsHelper.onEventMap(mActivity, "h5_popup", map)
    }

    fun analyDialogCreate(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)
        UmengAnalyticsHelper.onEventMap(mActivity, "h5_popup_create", map)
    }

    private fun initData() {
        try {
            if (mWebView != null) {
                mWebView!!.setWebViewClient(X5WebView.MyWebViewClient(object : X5WebView.WebViewCallBack {
                    override fun onPageFinished() {
                        // A shared static slot: reading it and then nulling it means each stored
                        // bean triggers at most one dialog, on the first page finish after it is
                        // set.
                        if (KWebvJSInterface.cIconBean != null) {
                            alertCreateIconDialog(KWebvJSInterface.cIconBean!!)
                            KWebvJSInterface.cIconBean = null
                        }
                    }
                }))
                mWebView!!.setWebChromeClient(WebChromeClient())
                // Exposes the bridge to page scripts under the name KWebvActivity.JSNAME.
                mWebView!!.addJavascriptInterface(KWebvJSInterface(mActivity.applicationContext, mActivity), KWebvActivity.JSNAME)
                val webSettings = mWebView!!.settings
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                mWebView!!.getSettings()
                        .setAppCacheMaxSize((30 * 1024 * 1024).toLong())
                mWebView!!.getSettings().setAllowFileAccessFromFileURLs(false)
                mWebView!!.getSettings().setAllowUniversalAccessFromFileURLs(false)
                // 绑定webView
                KWebvWebInterface.mWebView = mWebView
                mWebView!!.setFocusable(true)
                mWebView!!.requestFocus()
                // Regains focus on press and release if the view lost it; returning false lets the
                // web view still handle the touch itself.
                mWebView!!.setOnTouchListener(View.OnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                            v.requestFocus()
                        }
                    }
                    false
                })
                mWebView!!.loadUrl(KWebvActivity.BASE_PATH)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun destory() {
        // Setting the flag first keeps a pending delayed dialog from showing after the view is
        // torn down.
        stopDialog = true
        if (mWebView != null) {
            mWebView!!.destroy()
            mWebView = null
        }
    }

}
