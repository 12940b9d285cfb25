/*
 * Holds only int constants that other code compares against mapped weather codes. There is no
 * state or behaviour here. Each name repeats its value, so changing a value also means renaming
 * its constant and every use of it.
 */
package com.zenvivel.weather.ui.other;

/**
 * The mapped weather codes (WeatherIconUtils.getMapperCode), named by their values, and 101: no
 * weather shown yet, which leaves the background as it is.
 */
public final class ConfigValues {
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_10 = 10;
    public static final int VALUE_13 = 13;
    public static final int VALUE_16 = 16;
    public static final int VALUE_20 = 20;
    public static final int VALUE_21 = 21;
    public static final int VALUE_24 = 24;
    public static final int VALUE_26 = 26;
    public static final int VALUE_30 = 30;
    public static final int VALUE_31 = 31;
    public static final int VALUE_32 = 32;
    public static final int VALUE_34 = 34;
    public static final int VALUE_99 = 99;
    public static final int VALUE_101 = 101;
}
