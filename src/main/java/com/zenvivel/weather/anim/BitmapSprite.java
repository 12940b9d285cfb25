/*
 * A mutable holder for one falling particle; its fields are package-private and not final so
 * AnimView updates them in place each frame.
 */
package com.zenvivel.weather.anim;

import android.graphics.Bitmap;

/**
 * A falling particle drawn by AnimView at (x, y). AnimView moves it each frame by width down and
 * height across.
 */
final class BitmapSprite {
    Bitmap bitmap;
    float x;
    float y;
    float width;
    float height;

    BitmapSprite(Bitmap bitmap, float x, float y, float width, float height) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
