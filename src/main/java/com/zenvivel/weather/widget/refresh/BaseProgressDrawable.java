/*
 * Provides shared plumbing for animated progress drawables: a running flag, a color array, a
 * lazily created main-thread Handler for frame callbacks, and a 3 dp size in pixels. Subclasses
 * implement setPercent(float, boolean) for drag progress. The one-argument form forwards with
 * false.
 */
package com.zenvivel.weather.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

@SuppressLint("WrongConstant")
public abstract class BaseProgressDrawable extends Drawable implements Animatable {
    private Handler handler;
    private boolean running;
    private final Context context;
    private int[] colors;

    public BaseProgressDrawable(Context context) {
        this.context = context;
    }

    /**
     * Colors are kept as passed, not copied. The circle subclass reads index 0 on every
     * setPercent, so at least one color must be set before the first drag update.
     */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public abstract void setPercent(float percent, boolean shouldConfirmToComplete);

    public void setPercent(float percent) {
        setPercent(percent, false);
    }

    /**
     * Only records the flag. RotationTicker checks it on each frame and stops rescheduling itself
     * once it is false.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected final void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * The Handler is made on first use and then reused. A delay of 0 from post still queues the
     * runnable rather than running it inline.
     */
    protected final void postDelayed(Runnable runnable, int delay) {
        // Lazily create a handler bound to the main thread
        if (handler == null) {
            synchronized (BaseProgressDrawable.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(runnable, delay);
    }

    /**
     * Before anything has been posted the handler is null, so this is a no-op.
     */
    protected final void removeCallbacks(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Converts 3 dp at the current density and truncates; density 2.0 gives 6 px and 1.5 gives 4
     * px.
     */
    protected final int dp3ToPx() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }
}
