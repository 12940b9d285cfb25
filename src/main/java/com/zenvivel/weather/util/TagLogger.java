/*
 * A logger whose every method body is empty, so calls to it produce no output; the constructor
 * only stores the default tag, and the enabled flag is fixed at false.
 */
package com.zenvivel.weather.util;

import android.content.Context;

public final class TagLogger {
    private String tag;
    private final boolean enabled = false;

    public TagLogger(String defaultTag) {
        tag = defaultTag;
    }

    public final void e(final String message) {
    }

    public final void e(final String tag, final String message, final Throwable throwable) {

    }

    public final void e(final String tag, final String message) {
    }

    public final void d(final String message) {
    }

    public final void d(final String tag, final String message) {
    }

    public final void lt(Context context, String message) {
    }

    public final void st(Context context, String message) {
    }
}
