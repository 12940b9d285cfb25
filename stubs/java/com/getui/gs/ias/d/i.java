// Stand-in for the Getui statistics SDK (com.getui.gs, not served): its log.
package com.getui.gs.ias.d;

import android.util.Log;

public class i {
    public static void a(Throwable t) {
        Log.w("GS", t);
    }

    public static void b(String msg) {
        Log.d("GS", msg);
    }
}
