// Stand-in for the Baidu location SDK (com.baidu.location, not served): the options the app sets.
package com.baidu.location;

public final class LocationClientOption {
    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * The GPS setting is ignored in this stub, unlike Baidu's option, which lets the client use
     * satellite fixes; here every fix is a network fix.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setWifiCacheTimeOut(int ms) {
    }
}
