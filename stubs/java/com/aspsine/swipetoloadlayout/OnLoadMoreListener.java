// Stand-in for the com.aspsine SwipeToLoadLayout library (not served by any registry): pull-up load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
