/*
 * Decodes an image resource as 16-bit RGB_565 to halve its memory against the default ARGB_8888.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    /** The image resource as a bitmap, or null when there is none. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes a pixel instead of 4 and drops alpha, so transparent areas do not
        // survive.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
