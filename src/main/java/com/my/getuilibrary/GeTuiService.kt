/*
 * Android service that hands each lifecycle call (create, start, bind, destroy, low memory) to
 * GTServiceManager so the Getui SDK runs inside it. The superclass is called first wherever a call
 * is made.
 */
package com.my.getuilibrary

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.GTServiceManager

/**
 *  功能描述：个推用服务，生命周期转交 GTServiceManager
 */
class GeTuiService : Service() {
    override fun onCreate() {
        super.onCreate()
        GTServiceManager.getInstance().onCreate(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The start mode returned by GTServiceManager is what the system receives. The superclass
        // result is discarded.
        return GTServiceManager.getInstance()
                .onStartCommand(this, intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is left entirely to the manager's returned binder, which may be null.
        return GTServiceManager.getInstance().onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        GTServiceManager.getInstance().onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GTServiceManager.getInstance().onLowMemory()
    }
}
