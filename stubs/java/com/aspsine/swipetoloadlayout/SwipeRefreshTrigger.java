// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): a header that shows
// the refresh.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
