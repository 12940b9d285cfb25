/*
 * Reloads the local theme lists through initData whenever its broadcast arrives. The fragment
 * registers it for the widget theme-changed action in onCreate and unregisters it in onDestroy.
 */
package com.zenvivel.themecenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeChangeReceiver extends BroadcastReceiver {
        final ThemeLocalFragment fragment;

        ThemeChangeReceiver(ThemeLocalFragment themeLocalFragment) {
            this.fragment = themeLocalFragment;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            this.fragment.initData();
        }
    }
