/*
 * Serves as the pull-to-refresh header that receives the SwipeTrigger and SwipeRefreshTrigger
 * callbacks, showing a CircleProgressDrawable as the background of a child ImageView. Drag
 * distance from onMove fills the arc, onRefresh starts it spinning and onComplete stops it.
 * onPrepare, onRelease and onReset do nothing.
 */
package com.zenvivel.weather.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.zenvivel.weather.R;

public class RefreshHeaderView extends FrameLayout implements SwipeTrigger, SwipeRefreshTrigger {

    private CircleProgressDrawable progressDrawable;
    private ImageView refreshImage;
    private int triggerOffset;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressDrawable = new CircleProgressDrawable(context);
        progressDrawable.setColors(Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
        // The offset is in pixels and is the drag distance that counts as 100 percent; onMove
        // divides by it.
        triggerOffset = context.getResources().getDimensionPixelOffset(R.dimen.refresh_trigger_offset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain an ImageView with id ivRefresh. The drawable is attached here
        // because the children exist only after inflation.
        refreshImage = (ImageView) findViewById(R.id.ivRefresh);
        refreshImage.setBackgroundDrawable(progressDrawable);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // With y at 60 and an offset of 120, the result is 0.5, or half an arc; past the
            // offset the drawable clamps it to 1. Moves that arrive after completion are ignored.
            float percent = (float) y / triggerOffset;
            progressDrawable.setPercent(percent);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        progressDrawable.stop();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRefresh() {
        progressDrawable.start();
    }
}
