/*
 * Consumes every touch that reaches it.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A cover that takes every touch while it is visible, so nothing beneath reacts while busy. */
public class EvilEatAllTouchView extends View {
    public EvilEatAllTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the whole gesture; the cover stops blocking once it is hidden.
        return true;
    }
}
