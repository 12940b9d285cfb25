/*
 * Gives page scripts one call that shows a short toast with the app's name; the call is moved to
 * the main thread first.
 */
package api.global;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenvivel.commons.utils.AppEnvironment;

/**
 * The page's "Android" object: Android.showToast() shows the app's name.
 */
public class JavaScriptObj {

    /**
     * Without this annotation the web view does not expose the method to scripts.
     */
    @JavascriptInterface
    public void showToast() {
        // pages call in on the bridge thread; a toast needs the main one
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppEnvironment.getApplicationContext(), AppEnvironment.getApplicationName(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
