// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): a ViewGroup with a
// header child (id swipe_refresh_header) above a target child (id swipe_target). A drag down
// while the target is at its top pulls both down by half the finger's way; released past the
// header's height it refreshes (the header's onRefresh, then the OnRefreshListener) and holds the
// header in until setRefreshing(false); released earlier it springs back. Only refresh is
// supported: the app turns load-more off.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private final int touchSlop;
    private View header;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Load-more is ignored in this stub, unlike SwipeToLoadLayout, which shows and drives a footer
     * view while loading more.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    /**
     * Empty here as well: no footer is ever shown or hidden, unlike the real layout, which moves
     * its footer into or out of loading.
     */
    public void setLoadingMore(boolean loadingMore) {
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onPrepare();
            }
            startRefresh(true);
        } else {
            this.refreshing = false;
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onComplete();
            }
            springBack();
        }
    }

    private int triggerOffset() {
        int height = header == null ? 0 : header.getMeasuredHeight();
        return height > 0 ? height : (int) (64 * getResources().getDisplayMetrics().density);
    }

    private void move(int y, boolean complete, boolean automatic) {
        offset = y;
        if (header instanceof SwipeTrigger) {
            ((SwipeTrigger) header).onMove(y, complete, automatic);
        }
        requestLayout();
    }

    private void startRefresh(boolean automatic) {
        refreshing = true;
        // The header jumps straight to the trigger offset on the next layout in this stub, unlike
        // SwipeToLoadLayout, which scrolls it there with an animation.
        move(triggerOffset(), true, automatic);
        if (header instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) header).onRefresh();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void springBack() {
        // The header also snaps back to 0 at once here, where the real layout animates the return.
        move(0, true, true);
        if (header instanceof SwipeTrigger) {
            ((SwipeTrigger) header).onReset();
        }
    }

    /** True when a move to y starts a pull: down past the slop with the target at its top. */
    private boolean startsDrag(float y) {
        if (!dragging && !refreshing && y - downY > touchSlop
                && (target == null || !target.canScrollVertically(-1))) {
            dragging = true;
            downY = y;
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onPrepare();
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startsDrag(event.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(event.getY())) {
                    move(Math.max(0, (int) ((event.getY() - downY) / 2)), false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (header instanceof SwipeTrigger) {
                        ((SwipeTrigger) header).onRelease();
                    }
                    if (offset >= triggerOffset() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh(false);
                    } else {
                        springBack();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
    }
}
