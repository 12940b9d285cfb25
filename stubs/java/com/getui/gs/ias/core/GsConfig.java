// Stand-in for the Getui statistics SDK configuration (com.getui.gs, not served).
package com.getui.gs.ias.core;

public class GsConfig {
    public static long sessionTimeoutMillis;

    public static void setSessionTimoutMillis(long millis) {
        sessionTimeoutMillis = millis;
    }
}
