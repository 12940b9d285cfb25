/*
 * Loads an app drawable at a reduced resolution. It decodes twice from the same resource: first
 * only the bounds to pick a sample size, then the pixels with that size.
 */
package com.zenvivel.commons.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    /**
     * Decodes a drawable of the app, sampled down by powers of two while it stays at least
     * reqWidth x reqHeight.
     */
    public static Bitmap loadBitmap(int resId, int reqWidth, int reqHeight) {
        // Resources come from the app context that AppEnvironment supplies, not from a caller's.
        Resources res = AppEnvironment.getApplicationContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // E.g. a 2000x1000 image with 400x300 wanted: halving once gives 1000x500, both still
        // large enough, so sample becomes 2; halving again would give 500x250, below 300, so it
        // stops at 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // Cleared so the second decode returns real pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
