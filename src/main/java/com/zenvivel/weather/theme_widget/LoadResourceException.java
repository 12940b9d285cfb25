/*
 * Checked exception thrown when a theme's files cannot be installed, removed or read, with either
 * a message or the underlying cause.
 */
package com.zenvivel.weather.theme_widget;

/**
 * A theme's files could not be installed, removed or read.
 */
public final class LoadResourceException extends Exception {
    public LoadResourceException(String message) {
        super(message);
    }

    public LoadResourceException(Throwable cause) {
        super(cause);
    }
}
