/*
 * Shows a splash ad through the SDK's SplashAD. Click, dismiss, present and failure events go to a
 * SplashListener, and the given skip button shows the remaining seconds on each tick. The SplashAD
 * is built inline and never stored.
 */
package api.splash

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class TX_Splash : Splash_API_TX() {

    /**
     * %d takes the remaining whole seconds worked out in onADTick.
     */
    val SKIP_TEXT = "跳过 %d"

    override fun SplashTx(context: Context?,
                          view: ViewGroup?,
                          skipBtn: TextView,
                          listener: SplashListener?,
                          appid: String?,
                          adposid: String) {

        // The context must be an Activity or null, or the cast throws ClassCastException.
        SplashAD(context as Activity?,
                view,
                skipBtn,
                appid, adposid/*位id*/,
                object : SplashADListener {

                    override fun onADClicked() {

                        // Each listener call uses !!, so a null listener throws when the event
                        // arrives.
                        listener!!.onClick()
                    }

                    override fun onADDismissed() {

                        listener!!.onDismissed()
                    }

                    override fun onADPresent() {

                        listener!!.onPresent()
                    }

                    override fun onADTick(millisUntilFinished: Long) {

                        // Rounds milliseconds to seconds: 4600 ms gives 4.6, shown as 5, while
                        // 4400 ms shows 4.
                        skipBtn.text = String.format(SKIP_TEXT,
                                Math.round(millisUntilFinished / 1000f))
                    }

                    override fun onNoAD(error: AdError?) {

                        Log.e("TX", "NOAD:" + error?.errorMsg)

                        // Sends "code:message", and a null error gives "null:null".
                        listener!!.onFailed(error?.errorCode.toString()+":"+error?.errorMsg)
                    }

                }/*广告事件监听器*/, 5000)
    }
}
