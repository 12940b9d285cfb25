// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
