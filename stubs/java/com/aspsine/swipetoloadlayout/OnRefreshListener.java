// Stand-in for the com.aspsine SwipeToLoadLayout library (not served by any registry): pull-down refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
