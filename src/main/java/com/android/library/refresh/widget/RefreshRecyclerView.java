/*
 * Turns a RecyclerView into one with pull-to-refresh by wrapping the caller's adapter in
 * WrapAdapter, whose first row is the creator's header view. The header's top margin keeps it
 * almost entirely above the list; onLayout measures the header once and sets that resting margin.
 * dispatchTouchEvent follows the raw vertical finger position and, once the list is at its top,
 * moves the margin with the scaled pull, reports progress to the creator and consumes the move. On
 * release, restoreRefreshView either opens the header and starts refreshing or slides it back,
 * animating the margin in both cases.
 */
package com.android.library.refresh.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with a pull-down refresh header made by a RefreshViewCreator. The header sits
 * above the first item, hidden by a negative top margin. Pulling down at the top (at DRAG_INDEX
 * of the finger's travel) uncovers it; released once pulled past the header's height, the list
 * enters refreshing and calls OnRefreshListener.onRefresh(). onStopRefresh() hides the header
 * again. Without a creator it is a plain RecyclerView.
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Share of the finger's travel that the header follows.
     */
    protected static final float DRAG_INDEX = 0.35f;

    /**
     * Refresh states: idle, pulled less than the header's height, pulled further (a release starts
     * refreshing), and refreshing.
     */
    private static final int REFRESH_STATUS_NORMAL = 0x0011;
    private static final int REFRESH_STATUS_PULL_DOWN = 0x0022;
    private static final int REFRESH_STATUS_LOOSEN_REFRESHING = 0x0033;
    private static final int REFRESH_STATUS_REFRESHING = 0x0044;

    /**
     * Shared with LoadRefreshRecyclerView, which adds its footer to the same wrapper.
     */
    protected WrapAdapter mWrapAdapter;
    private RefreshViewCreator mRefreshCreator;
    private View mRefreshView;
    /**
     * Measured header height: it is 0 until the first layout after a creator is added, and pull
     * handling stays off while it is 0.
     */
    private int mRefreshViewHeight = 0;
    private int mCurrentRefreshStatus = REFRESH_STATUS_NORMAL;
    private OnRefreshListener mListener;
    private float mFingerDownY;
    /**
     * True while a header pull is under way; the subclass reads it so that load and refresh drags
     * never run at once.
     */
    private boolean mRefreshDrag;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addRefreshViewCreator(RefreshViewCreator refreshCreator) {
        mRefreshCreator = refreshCreator;
        mRefreshView = refreshCreator.getRefreshView(getContext(), this);
        prepareItemView(mRefreshView);
        // Makes onLayout measure the new header and set its hidden margin.
        mRefreshViewHeight = 0;
        if (mWrapAdapter != null) {
            // Without an adapter yet, setAdapter installs the header later.
            mWrapAdapter.setHeaderView(mRefreshView);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Unhooks the old wrapper from its inner adapter, so that adapter's changes stop
            // reaching it.
            mWrapAdapter.release();
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        // The header may be null, and then the wrapper has no header row.
        mWrapAdapter.setHeaderView(mRefreshView);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * Ends refreshing: the creator resets and the header slides back out of sight.
     */
    public void onStopRefresh() {
        // Reset even when there is no header, so isRefreshing reports false after every stop.
        mCurrentRefreshStatus = REFRESH_STATUS_NORMAL;
        if (mRefreshView == null) {
            return;
        }
        mRefreshCreator.onStopRefresh();
        // Before the header is measured, its margin has never been moved, so there is nothing to
        // animate.
        if (mRefreshViewHeight > 0) {
            restoreRefreshView();
        }
    }

    public boolean isRefreshing() {
        return mCurrentRefreshStatus == REFRESH_STATUS_REFRESHING;
    }

    protected boolean isRefreshDragging() {
        return mRefreshDrag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measures only until a positive height is found, so later layouts leave the margin alone;
        // a 150 px header gets a margin of -149.
        if (mRefreshView != null && mRefreshViewHeight <= 0) {
            mRefreshViewHeight = mRefreshView.getMeasuredHeight();
            if (mRefreshViewHeight > 0) {
                // One pixel stays in view, so the header is always laid out at the top.
                setRefreshViewMarginTop(-mRefreshViewHeight + 1);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a possible pull and the point from which the scaled distance is taken.
                mFingerDownY = ev.getRawY();
                mRefreshDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No pull before the header is measured or while refreshing.
                if (mRefreshView == null || mRefreshViewHeight <= 0
                        || mCurrentRefreshStatus == REFRESH_STATUS_REFRESHING) {
                    break;
                }
                if (canScrollVertically(-1)) {
                    // Not at the top yet: the pull is measured from where the top is reached.
                    mFingerDownY = ev.getRawY();
                    break;
                }
                // Downward travel scaled by DRAG_INDEX: 600 px down gives (int)(600 * 0.35) = 210.
                int distanceY = (int) ((ev.getRawY() - mFingerDownY) * DRAG_INDEX);
                if (distanceY > 0) {
                    mRefreshDrag = true;
                    // The margin grows from fully hidden: with a 150 px header, 210 gives 60, past
                    // the threshold, while 300 px down gives 105 and -45, still short of it.
                    int marginTop = distanceY - mRefreshViewHeight;
                    setRefreshViewMarginTop(marginTop);
                    mCurrentRefreshStatus = marginTop > 0
                            ? REFRESH_STATUS_LOOSEN_REFRESHING : REFRESH_STATUS_PULL_DOWN;
                    // The creator gets the scaled pull, the header height and the list height to
                    // draw its progress.
                    mRefreshCreator.onPull(distanceY, mRefreshViewHeight, getHeight());
                    // Consumed, so the list does not scroll while the header is pulled.
                    return true;
                } else if (mRefreshDrag) {
                    // The finger has returned above its start, so the header snaps back to its
                    // resting margin at once.
                    mRefreshDrag = false;
                    mCurrentRefreshStatus = REFRESH_STATUS_NORMAL;
                    setRefreshViewMarginTop(-mRefreshViewHeight + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefreshDrag) {
                    mRefreshDrag = false;
                    // Chooses between refreshing and hiding from the state the last move left.
                    restoreRefreshView();
                    // The list receives the release as a cancel, so no item is clicked at the end
                    // of the pull.
                    return cancelTouch(ev);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A drag this view consumed ends as a cancel for the list and its items, so no click or
     * fling follows it.
     */
    protected boolean cancelTouch(MotionEvent ev) {
        // Works on a copy so the caller's event stays unchanged; the copy is recycled once
        // dispatched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Goes to RecyclerView's own dispatch, skipping the drag handling of this class and of its
        // subclass.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * Released past the header's height: stay open and refresh. Otherwise: hide the header.
     */
    private void restoreRefreshView() {
        // Default target: hidden, with one pixel still showing.
        int finalTopMargin = -mRefreshViewHeight + 1;
        if (mCurrentRefreshStatus == REFRESH_STATUS_LOOSEN_REFRESHING) {
            finalTopMargin = 0;
            mCurrentRefreshStatus = REFRESH_STATUS_REFRESHING;
            mRefreshCreator.onRefreshing();
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else if (mCurrentRefreshStatus != REFRESH_STATUS_REFRESHING) {
            mCurrentRefreshStatus = REFRESH_STATUS_NORMAL;
        }
        int currentTopMargin = ((MarginLayoutParams) mRefreshView.getLayoutParams()).topMargin;
        ValueAnimator animator = ValueAnimator.ofInt(currentTopMargin, finalTopMargin)
                .setDuration(Math.min(300, Math.abs(currentTopMargin - finalTopMargin) + 50));
        animator.addUpdateListener(animation -> setRefreshViewMarginTop((int) animation.getAnimatedValue()));
        animator.start();
    }

    private void setRefreshViewMarginTop(int marginTop) {
        MarginLayoutParams params = (MarginLayoutParams) mRefreshView.getLayoutParams();
        // Never below the resting margin, so the header can never move further out of view than
        // one visible pixel.
        params.topMargin = Math.max(marginTop, -mRefreshViewHeight + 1);
        mRefreshView.setLayoutParams(params);
    }

    protected void prepareItemView(View view) {
        if (view.getLayoutParams() == null) {
            // Inside RecyclerView this is RecyclerView.LayoutParams, a MarginLayoutParams, which
            // is what the margin setters cast to; the wrap-content height lets the view be
            // measured at its natural height.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Puts an optional header view before and an optional footer view after the items of the
     * adapter it wraps, and passes that adapter's change notices on with positions shifted.
     */
    protected static class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Placed at the bottom of the int range to stay clear of the inner adapter's view types,
         * which must not take these values.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

        private final RecyclerView.Adapter mAdapter;
        private View mHeaderView;
        private View mFooterView;
        /**
         * Kept so that release can unregister exactly this observer.
         */
        private AdapterDataObserver mObserver;

        WrapAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Each range notice is shifted by the header count before it is passed on.
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // With a header, an insert at inner position 0 is announced at wrapper
                    // position 1.
                    notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are passed on as a full refresh rather than as a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        private void release() {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Adding or removing a header shifts every position, so all rows are refreshed.
            notifyDataSetChanged();
        }

        void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyDataSetChanged();
        }

        int getHeaderCount() {
            return mHeaderView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Header first, then the inner items, then the footer: one header, 3 items and a
            // footer make 5 rows.
            return getHeaderCount() + mAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            }
            int innerPosition = position - getHeaderCount();
            // In that layout, position 0 is the header, positions 1 to 3 are inner items 0 to 2,
            // and position 4 is the footer.
            if (innerPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Header and footer rows wrap the single stored view instead of inflating a new
                // one.
                return new FixedViewHolder(mHeaderView);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(mFooterView);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                // Header and footer rows need no binding.
                return;
            }
            // The inner adapter sees its own positions, so its click listeners report item indexes
            // that do not count the header.
            mAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    /**
     * Marks header and footer holders so that onBindViewHolder can skip them.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
