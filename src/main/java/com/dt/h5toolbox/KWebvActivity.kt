/*
 * Hosts an X5 web view that loads a fixed start page and lets page script reach native code
 * through a registered JavaScript interface. When a page finishes loading with an icon bean
 * pending on KWebvJSInterface, the icon image is fetched and, five seconds later, a dialog
 * offering a desktop shortcut appears. The back button, refresh and settings buttons drive web
 * navigation or open an about screen or a notification settings screen. Lifecycle callbacks report
 * analytics events, and teardown clears pending dialog callbacks and destroys the shared web view.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.zenvivel.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadManager
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.pelverix.body.About
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

import android.graphics.Bitmap
import java.util.HashMap

class KWebvActivity : AppCompatActivity(), View.OnClickListener {

    private var mRlroot: RelativeLayout? = null
    private var mLlreflesh: LinearLayout? = null
    private var mBackImgBtn: ImageButton? = null
    private var mSettingBtn: ImageButton? = null
    /**
     * Read from the launch intent in onCreate, defaulting to JUMP_INNER_APP; onClick uses it to
     * pick the settings button's target.
     */
    private var JumpType: Int = 0
    private var mContext: Context? = null
    /**
     * Cleared each time a dialog is scheduled and set by onBackPressed, so a back press during the
     * five-second wait suppresses the dialog.
     */
    var stopDialog: Boolean = false
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5b_main_layout)
        mContext = this
        // initView must run first because initData dereferences sWebView, which initView assigns.
        initView()
        initData()
        if (intent != null) {
            JumpType = intent.getIntExtra("jumpType", JUMP_INNER_APP)
            if (JumpType == JUMP_FROM_NOTIFCATION) {
                UmengAnalyticsHelper.onEvent(this, "notih5box_click")
            }
        }
    }

    private fun initView() {
        mRlroot = findViewById<RelativeLayout>(R.id.rl_root)
        sWebView = findViewById<X5WebView>(R.id.x5webview)
        mLlreflesh = findViewById<LinearLayout>(R.id.ll_reflesh)
        mBackImgBtn = findViewById<ImageButton>(R.id.ibtn_back)
        mSettingBtn = findViewById<ImageButton>(R.id.ibtn_setting)
        mSettingBtn!!.setOnClickListener(this)
        mLlreflesh!!.setOnClickListener(this)
        mBackImgBtn!!.setOnClickListener(this)
    }

    private fun initData() {
        try {
            val pageCallback = object : X5WebView.WebViewCallBack {
                override fun onPageFinished() {
                    // The bean is cleared once a dialog is scheduled, so later page loads do not
                    // offer the same shortcut again.
                    if (KWebvJSInterface.cIconBean != null) {
                        alertCreateIconDialog(KWebvJSInterface.cIconBean!!)
                        KWebvJSInterface.cIconBean = null
                    }
                }
            }

            val client = X5WebView.MyWebViewClient(pageCallback)
            sWebView!!.setWebViewClient(client)
            sWebView!!.setWebChromeClient(WebChromeClient())
            sWebView!!.addJavascriptInterface(KWebvJSInterface(applicationContext, this), JSNAME)
            val settings = sWebView!!.getSettings()
            settings.setCacheMode(WebSettings.LOAD_DEFAULT)
            // 30 * 1024 * 1024 gives a 31457280-byte app cache limit.
            sWebView!!.getSettings().setAppCacheMaxSize((30 * 1024 * 1024).toLong())
            sWebView!!.getSettings().setAllowFileAccessFromFileURLs(false)
            sWebView!!.getSettings().setAllowUniversalAccessFromFileURLs(false)
            // KWebvWebInterface keeps its own reference to the view, which onDestroy releases
            // through destroyWebView.
            KWebvWebInterface.mWebView = sWebView
            sWebView!!.loadUrl(BASE_PATH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun alertCreateIconDialog(cIconBean: CIconBean) {
        stopDialog = false
        val title = "建议在桌面创建快捷方式，方便以后浏览<font color='#fe653c'>${cIconBean.name}</font>"
        // The dialog is scheduled only from onSuccess, so a failed icon request shows nothing.
        OkGo.get<Bitmap>(cIconBean.icon)
                .cacheMode(CacheMode.DEFAULT)
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>?) {
                        // The check runs when the 5000 ms delay ends, not when scheduling happens,
                        // so a back press or a finishing activity in the meantime still cancels
                        // the dialog.
                        mHandler.postDelayed({
                            if (!stopDialog && !isFinishing) {
                                analyDialogShow(cIconBean.url)
                                CreateIconDialog(mContext, R.style.dialog, title, CreateIconDialog.OnCloseListener { dialog, createIcon ->
                                    if (createIcon) {
                                        analyDialogCreate(cIconBean.url)
                                        SharedPre.setCreateIconUrl(mContext!!, cIconBean.id)
                                        dialog.dismiss()
                                    }
                                }).show()
                            }
                        }, 5 * 1000)
                    }
                })
    }

    fun analyDialogShow(url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        UmengAnalyticsHelper.onEventMap(mContext!!, "h5_popup", map)
    }

    fun analyDialogCreate(url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        UmengAnalyticsHelper.onEventMap(mContext!!, "h5_popup_create", map)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_reflesh -> reload()
            R.id.ibtn_back -> {
                if (sWebView!!.canGoBack())
                    sWebView!!.goBack()
                else
                    super.onBackPressed()
            }
            R.id.ibtn_setting -> {
                // JumpType values other than the two constants leave the settings button with no
                // effect.
                if (JumpType == JUMP_INNER_APP) {
                    About.getInstance(this).jumpAboutActivity()
                } else if (JumpType == JUMP_FROM_NOTIFCATION) {
                    val intent = Intent("com.notification.setting")
                    startActivity(intent)
                }
            }
        }
    }

    private fun reload() {
        sWebView!!.loadUrl(BASE_PATH)
    }

    override fun onResume() {
        super.onResume()
        UmengAnalyticsHelper.onFragmentResume(this, "NewH5BoxActivity")
    }

    override fun onPause() {
        super.onPause()
        UmengAnalyticsHelper.onFragmentPause(this, "NewH5BoxActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed dialog runnable so it cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null)
        KWebvWebInterface.destroyWebView()
        DownloadManager.destroy()
        if (sWebView != null) {
            // The view is detached from its parent before destroy, and the companion reference is
            // nulled so no later instance reaches a destroyed view.
            mRlroot!!.removeView(sWebView)
            sWebView!!.destroy()
            sWebView = null
        }
    }

    override fun onBackPressed() {
        if (sWebView != null) {
            if (sWebView!!.canGoBack()) {
                sWebView!!.goBack()
            } else {
                super.onBackPressed()
            }

        } else {
            super.onBackPressed()
        }
        // Set after either branch, so even an in-page goBack cancels a pending shortcut dialog.
        stopDialog = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_OK and RESULT_FIRST_USER each have their own event; any other result code,
        // including RESULT_CANCELED, is logged as a failure.
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK)
                UmengAnalyticsHelper.onEvent(this, "dl_install_ok")
            else if (resultCode == Activity.RESULT_FIRST_USER)
                UmengAnalyticsHelper.onEvent(this, "dl_install_cannel")
            else
                UmengAnalyticsHelper.onEvent(this, "dl_install_failed")
        }
    }

    companion object {

        val BASE_PATH = "https://webapp.example"
        /**
         * Held in the companion object, so it is shared across instances; each onCreate overwrites
         * it and each onDestroy nulls it.
         */
        var sWebView: X5WebView? = null
        val JSNAME = "NativeInterface"
        val JUMP_INNER_APP = 0
        val JUMP_FROM_NOTIFCATION = 1
    }
}
