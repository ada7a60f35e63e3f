// Stand-in for the com.aspsine SwipeToLoadLayout library (not served by any registry): pull-down refresh and pull-up load-more around the child swipe_target.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps the child with id swipe_target (or the first child). Pulling down past the trigger
 * distance while the target cannot scroll up refreshes; pulling up past it while the target
 * cannot scroll down loads more. The target moves with the finger and stays shifted by the
 * trigger distance while refreshing or loading; setRefreshing(false)/setLoadingMore(false) put it
 * back. Listeners are called on the calling thread (the UI thread for touches).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final int TRIGGER_DP = 64;

    private final int mTouchSlop;
    private final int mTriggerDistance;

    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private float mDownY;
    private boolean mDragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** true starts a refresh and calls the refresh listener; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        moveTarget(refreshing ? mTriggerDistance : 0);
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /** true starts loading more and calls the load-more listener; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        moveTarget(loadingMore ? -mTriggerDistance : 0);
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = canStartDrag(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = canStartDrag(dy);
                }
                if (mDragging) {
                    moveTarget(dy > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveTarget(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (dy / 2 >= mTriggerDistance && mRefreshListener != null) {
                            setRefreshing(true);
                        } else if (-dy / 2 >= mTriggerDistance && mLoadMoreListener != null) {
                            setLoadingMore(true);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canStartDrag(float dy) {
        View target = getTarget();
        if (target == null || mRefreshing || mLoadingMore) {
            return false;
        }
        if (dy > mTouchSlop) {
            return mRefreshListener != null && !target.canScrollVertically(-1);
        }
        if (dy < -mTouchSlop) {
            return mLoadMoreListener != null && !target.canScrollVertically(1);
        }
        return false;
    }

    private void moveTarget(float offset) {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
    }

    private View getTarget() {
        if (mTarget == null) {
            int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
            if (id != 0) {
                mTarget = findViewById(id);
            }
            if (mTarget == null && getChildCount() > 0) {
                mTarget = getChildAt(0);
            }
        }
        return mTarget;
    }
}
