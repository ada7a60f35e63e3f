/*
 * Adds pull-up-to-load on top of the pull-down refresh of RefreshRecyclerView, sharing its
 * WrapAdapter and DRAG_INDEX. The footer is put into the wrapper again whenever the adapter, the
 * creator or the enable flag changes. dispatchTouchEvent tracks the pull at the list's end and
 * stretches the footer's bottom margin, and passes every event it does not consume to the parent's
 * refresh handling.
 */
package com.android.library.refresh.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RefreshRecyclerView that also loads more: a LoadViewCreator's view follows the last item.
 * Pulling up at the end of the list stretches it (its bottom margin grows by DRAG_INDEX of the
 * finger's travel); released once stretched past the footer's height, the list enters loading
 * and calls OnLoadMoreListener.onLoad(). onStopLoad() ends loading. setLoadMoreEnable(false)
 * removes the footer and stops loading on pull until it is enabled again.
 */
public class LoadRefreshRecyclerView extends RefreshRecyclerView {

    public interface OnLoadMoreListener {
        void onLoad();
    }

    /**
     * Load states: idle, pulled less than the footer's height, pulled past it (a release starts
     * loading), and loading.
     */
    private static final int LOAD_STATUS_NORMAL = 0x0011;
    private static final int LOAD_STATUS_PULL_UP = 0x0022;
    private static final int LOAD_STATUS_LOOSEN_LOADING = 0x0033;
    private static final int LOAD_STATUS_LOADING = 0x0044;

    private LoadViewCreator mLoadCreator;
    private View mLoadView;
    private int mCurrentLoadStatus = LOAD_STATUS_NORMAL;
    private OnLoadMoreListener mListener;
    private boolean mLoadMoreEnable = true;
    private float mFingerDownY;
    private boolean mLoadDrag;

    public LoadRefreshRecyclerView(Context context) {
        super(context);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addLoadViewCreator(LoadViewCreator loadCreator) {
        mLoadCreator = loadCreator;
        // The creator builds the footer once; prepareItemView gives it margin-capable layout
        // params when it has none.
        mLoadView = loadCreator.getLoadView(getContext(), this);
        prepareItemView(mLoadView);
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The parent builds a new WrapAdapter with only the header, so the footer has to be added
        // again afterwards.
        super.setAdapter(adapter);
        updateFooter();
    }

    /**
     * Ends loading: the creator resets and the footer returns to its own height.
     */
    public void onStopLoad() {
        // Reset even without a footer, so isLoading reports false after every stop.
        mCurrentLoadStatus = LOAD_STATUS_NORMAL;
        if (mLoadView == null) {
            return;
        }
        mLoadCreator.onStopLoad();
        restoreLoadView();
    }

    public boolean isLoading() {
        return mCurrentLoadStatus == LOAD_STATUS_LOADING;
    }

    private void updateFooter() {
        if (mWrapAdapter != null && mLoadView != null) {
            // Disabling sets a null footer, which removes the footer row from the wrapper.
            mWrapAdapter.setFooterView(mLoadMoreEnable ? mLoadView : null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracked apart from the parent's start point; both see every DOWN, because this
                // case always falls through to super.
                mFingerDownY = ev.getRawY();
                mLoadDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No load drag without a footer or wrapper, while disabled or loading, or while
                // the header is being pulled.
                if (mLoadView == null || !mLoadMoreEnable || mWrapAdapter == null
                        || mCurrentLoadStatus == LOAD_STATUS_LOADING || isRefreshDragging()) {
                    break;
                }
                if (canScrollVertically(1)) {
                    // Not at the end yet: the pull is measured from where the end is reached.
                    mFingerDownY = ev.getRawY();
                    break;
                }
                // Upward finger travel, scaled: moving 200 px up gives (int)(200 * 0.35) = 70.
                int distanceY = (int) ((mFingerDownY - ev.getRawY()) * DRAG_INDEX);
                if (distanceY > 0) {
                    mLoadDrag = true;
                    setLoadViewMarginBottom(distanceY);
                    int loadViewHeight = mLoadView.getMeasuredHeight();
                    // With a 60 px footer, a stretch of 70 exceeds its height and a release would
                    // start loading, while 50 would not.
                    mCurrentLoadStatus = distanceY > loadViewHeight
                            ? LOAD_STATUS_LOOSEN_LOADING : LOAD_STATUS_PULL_UP;
                    mLoadCreator.onPull(distanceY, loadViewHeight, getHeight());
                    // Keeps the growing footer scrolled into view.
                    scrollToPosition(mWrapAdapter.getItemCount() - 1);
                    // Consumed, so the list does not scroll and the parent's refresh handling
                    // never sees this move.
                    return true;
                } else if (mLoadDrag) {
                    // The finger has come back below its start, so the stretch is undone at once.
                    mLoadDrag = false;
                    mCurrentLoadStatus = LOAD_STATUS_NORMAL;
                    setLoadViewMarginBottom(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLoadDrag) {
                    mLoadDrag = false;
                    if (mCurrentLoadStatus == LOAD_STATUS_LOOSEN_LOADING) {
                        mCurrentLoadStatus = LOAD_STATUS_LOADING;
                        mLoadCreator.onLoading();
                        if (mListener != null) {
                            mListener.onLoad();
                        }
                    } else {
                        mCurrentLoadStatus = LOAD_STATUS_NORMAL;
                    }
                    // Whether or not loading started, the stretch animates back to a zero margin,
                    // leaving the footer at its own height.
                    restoreLoadView();
                    // The list receives a cancel in place of the release, so no item is clicked at
                    // the end of the pull.
                    return cancelTouch(ev);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restoreLoadView() {
        int currentBottomMargin = ((MarginLayoutParams) mLoadView.getLayoutParams()).bottomMargin;
        ValueAnimator animator = ValueAnimator.ofInt(currentBottomMargin, 0)
                .setDuration(Math.min(300, currentBottomMargin + 50));
        animator.addUpdateListener(animation -> setLoadViewMarginBottom((int) animation.getAnimatedValue()));
        animator.start();
    }

    private void setLoadViewMarginBottom(int marginBottom) {
        MarginLayoutParams params = (MarginLayoutParams) mLoadView.getLayoutParams();
        // Negative values are clamped to zero.
        params.bottomMargin = Math.max(marginBottom, 0);
        mLoadView.setLayoutParams(params);
    }
}
