/*
 * Draws a stroked circular arc whose length, opacity and angle follow pull-down progress, then
 * spins it while refreshing. setPercent maps progress to sweep, alpha and rotation. start posts a
 * RotationTicker, which changes the package-visible paint, sweepAngle, rotation and colorIndex on
 * each frame. stop cancels it and zeroes the arc, and draw renders whatever those fields hold.
 */
package com.zenvivel.weather.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class CircleProgressDrawable extends BaseProgressDrawable {

    private Runnable ticker = new RotationTicker(this);
    private RectF bounds = new RectF();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float sweepAngle, rotation;
    int colorIndex;
    private Path arcPath;
    private int alpha;

    public CircleProgressDrawable(Context context) {
        super(context);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(dp3ToPx());
        arcPath = new Path();
        paint.setColor(Color.WHITE);
    }

    @Override
    public final void setPercent(float percent, boolean shouldConfirmToComplete) {
        if (percent >= 1)
            percent = 1;
        int[] colors = getColors();
        paint.setColor(colors[0]);
        // Percent 1 gives a sweep of 359.999 degrees, just short of a full circle, and 0.5 gives
        // 179.999. Alpha and rotation scale the same way, to 127 and 180.
        sweepAngle = percent * 360 - 0.001f;
        alpha = (int) (percent * 255);
        rotation = 360 * percent;
        invalidateSelf();
    }

    @Override
    public final void start() {
        setRunning(true);
        post(ticker);
    }

    @Override
    public final void stop() {
        setRunning(false);
        removeCallbacks(ticker);
        // colorIndex is left unchanged, so the next spin resumes from the last color used.
        rotation = sweepAngle = 0;
    }

    @Override
    public final void setAlpha(int i) {
        alpha = i;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        final int saveCount = canvas.save();

        // Rotation pivots on the canvas center. The arc always starts at 270 degrees (the top), so
        // rotation moves where that start appears on screen.
        canvas.rotate(rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
        arcPath.reset();
        // The arc's box is a square on the shorter side, anchored at the top-left corner of the
        // canvas.
        float minLength = Math.min(canvas.getWidth(), canvas.getHeight());
        // Inset the arc by the stroke width so it is not clipped
        bounds.set(dp3ToPx(), dp3ToPx(), minLength - dp3ToPx(), minLength - dp3ToPx());
        arcPath.arcTo(bounds, 270, sweepAngle, true);
        paint.setAlpha(alpha);
        canvas.drawPath(arcPath, paint);
        canvas.restoreToCount(saveCount);
    }
}
