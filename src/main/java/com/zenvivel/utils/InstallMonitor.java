/*
 * Starts an app once a package it was told to watch is installed. One instance, made on first use,
 * registers for package-added broadcasts; monitor adds names to a pending set and onReceive
 * removes a name before starting it.
 */
package com.zenvivel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches for the install of the packages it is given and opens each one once it is installed.
 */
public final class InstallMonitor extends BroadcastReceiver {
    private static InstallMonitor instance;
    private final Context context;
    private final Set<String> pending = new HashSet<>();

    private InstallMonitor(Context context) {
        // Holding the application context keeps no Activity alive through the static instance.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.context.registerReceiver(this, filter);
    }

    public static synchronized InstallMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new InstallMonitor(context);
        }
        return instance;
    }

    public synchronized void monitor(String packageName) {
        pending.add(packageName);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The broadcast data is "package:" followed by the name; its scheme-specific part is the
        // name.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        synchronized (this) {
            // remove returns false for an unwatched name and takes a watched one out, so a later
            // reinstall does not start it again; adding the same name twice still starts it once.
            if (packageName == null || !pending.remove(packageName)) {
                return;
            }
        }
        PackageUtils2.startupApp(context, packageName);
    }
}
