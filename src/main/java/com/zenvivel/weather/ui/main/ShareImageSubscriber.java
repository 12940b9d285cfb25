/*
 * Builds the share image: after a half-second wait it takes the drawing cache of the main
 * background layout, copies it into a bitmap cut short at the bottom, and writes it as PNG to one
 * fixed file in the image folder. It then emits that path, or an error if the write failed.
 */
package com.zenvivel.weather.ui.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ImageUtils;

import java.io.File;

final class ShareImageSubscriber implements io.reactivex.ObservableOnSubscribe<String> {
    final MainActivity activity;

    ShareImageSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<String> e) {
        try {
            // An interruption is only printed; the capture goes ahead anyway.
            Thread.sleep(500);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        activity.mainBgLayout.setDrawingCacheEnabled(true);
        Bitmap source = activity.mainBgLayout.getDrawingCache(true);
        File imageFolder = new File(StoragePaths.imageDir);
        if (!imageFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageFolder.mkdir();
        }
        String path = StoragePaths.imageDir + "zenvivel_weather_share.png";
        Resources res = activity.getResources();
        int dimen = res.getDimensionPixelSize(R.dimen.main_accu_bar_height);
        int forecastHeight = res.getDimensionPixelSize(R.dimen.main_forecat_holder_height);
        // The height loses both bar heights plus one pixel, and drawing at 0,0 keeps the top and
        // clips the rest; a 1920-pixel source with 150 and 600 gives 1169 rows.
        Bitmap targetBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight() - (dimen + forecastHeight + 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        activity.mainBgLayout.setDrawingCacheEnabled(false);
        boolean compressResult = ImageUtils.compressTo(targetBitmap, path, Bitmap.CompressFormat.PNG, 100);
        targetBitmap.recycle();
        if (compressResult) {
            e.onNext(path);
            e.onComplete();
        } else {
            e.tryOnError(new RuntimeException("compress error"));
        }
    }
}
