package com.android.library.refresh.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Loads trigger only for LinearLayoutManager and its subclasses. Other layout managers never call
 * onLoadMore.
 */
public abstract class EndlessLoadMore extends RecyclerView.OnScrollListener {


    //是否有跟多数据
    private boolean mHasMore = false;
    private int mVisibleThreshold = 3;
    //数据是否正在加载中
    private boolean isLoading = false;

    //当RecyclerView滑动状态改变时调用，如果滑动到底部，并且还有更多数据的时候，完成自动加载
    private void scroll(int childCount, int itemCount, int lastVisibleItemPosition) {
        // isLoading blocks further onLoadMore calls until loadingDone. mHasMore starts false, so
        // nothing loads until setHasMore(true) or loadingDone(true).
        if (!isLoading && mHasMore) {
            // This fires only when the last adapter item is visible, e.g. position 19 of 20. With
            // an empty adapter, both sides are -1.
            if (lastVisibleItemPosition == itemCount - 1) {

                isLoading = true;

                onLoadMore();
            }
        }
    }

    /**
     * Call this after every onLoadMore, or loading stays blocked.
     */
    public void loadingDone(boolean hasMore) {

        isLoading = false;
        mHasMore = hasMore;
    }

    public boolean hasMore(){
        return mHasMore;
    }

    //需要加载更多数据的时候回调
    public abstract void onLoadMore();


    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // getChildCount() 为RecyclerView中的子View数量，getItemCount() 为Adapter 中的Item Count
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // This is checked only on scroll-state changes, because onScrolled does nothing.
            scroll(recyclerView.getChildCount(), linearLayoutManager.getItemCount(), lastVisibleItemPosition);
        }
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called after the scroll has completed.
     * <p>
     * This callback will also be called if visible item range changes after a layout
     * calculation. In that case, dx and dy will be 0.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    public void setHasMore(boolean mHasMore) {
        this.mHasMore = mHasMore;
    }
}
