// Stand-in for the Getui statistics SDK (com.getui.gs, not served): the session state that
// com.getui.gs.ias.a.a.a reads: sid (K), key part (L), etype (M), key expiry (N, ms), app id (c)
// and the key-exchange URL (V). The stand-in names no service: V is empty.
package com.getui.gs.ias.core;

public class ac {
    public static String K = "";
    public static String L = "";
    public static String M = "";
    public static long N;
    public static String V = "";
    public static String c = "";
}
