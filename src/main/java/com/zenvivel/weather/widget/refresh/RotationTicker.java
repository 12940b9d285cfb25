/*
 * Runs the frame loop for CircleProgressDrawable: it writes the drawable's fields directly and
 * reposts itself every 16 ms while isRunning is true.
 */
package com.zenvivel.weather.widget.refresh;

/**
 * Advances the spinner every frame and switches to the next color after each full turn.
 */
final class RotationTicker implements Runnable {
    final CircleProgressDrawable circle;
    RotationTicker(CircleProgressDrawable circle) {
        this.circle = circle;
    }

    @Override
    public final void run() {
        if (circle.isRunning()) {
            int[] colors = circle.getColors();
            int colorsLen = colors.length;
            circle.rotation += 5;
            // At 5 degrees per tick, one turn takes 72 ticks. At 360 the rotation wraps to 0 and
            // colorIndex advances; with four colors, index 3 moves to 4 and wraps to 0.
            if (circle.rotation >= 360) {
                circle.rotation = 0;
                if (++circle.colorIndex >= colorsLen)
                    circle.colorIndex = 0;
                circle.paint.setColor(colors[circle.colorIndex]);
            }
            // Sweep equals rotation, so the arc grows from empty to nearly full on each turn.
            circle.sweepAngle = circle.rotation;
            circle.invalidateSelf();
            circle.postDelayed(this, 16);
        }
    }
}
