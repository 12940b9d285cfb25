/*
 * A mutable holder for one moving picture; its fields are package-private and not final so
 * AnimView reads and updates them in place each frame.
 */
package com.zenvivel.weather.anim;

import android.graphics.Bitmap;

/** A picture drawn by AnimView at (x, y), moved by speed per frame, with its alpha. */
final class AnimSprite {
    Bitmap bitmap;
    float x;
    float y;
    float speed;
    int alpha;

    AnimSprite(Bitmap bitmap, float x, float y, float speed, int alpha) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.alpha = alpha;
    }
}
