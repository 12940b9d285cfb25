// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): what a header is
// told while it is pulled, released and reset.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
