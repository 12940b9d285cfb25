/*
 * Called once a share attempt ends, whether the image was made or not.
 */
package com.zenvivel.weather.ui.main;

public interface ShareCallback {
    void onShareDone();
}
