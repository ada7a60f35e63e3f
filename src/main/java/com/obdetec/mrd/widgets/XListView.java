/*
 * A ListView with a pull-down header and a load-more footer, both driven by its own touch and
 * scroll handling. The header is a LinearLayout whose layout height is the visible amount. While
 * the list is at the top, onTouchEvent grows the header by the drag distance divided by
 * OFFSET_RADIO. On release it starts a refresh if the header passed the hint height, or collapses
 * it otherwise. Load-more starts when scrolling stops with the last item visible, or when the
 * footer is clicked. mPullRefreshing and mPullLoading block repeat requests until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.view.XListViewFooter;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部下拉超过提示区高度后松开即刷新（onRefresh）；滚动停在列表末尾或点击底部条时加载更多（onLoadMore）。
 * 数据返回后由调用方 stopRefresh / stopLoadMore 结束加载状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onAutoRefresh();
    }

    /**
     * Drag distance is divided by this value, so 90 px of finger movement adds 50 px of header
     * height.
     */
    private static final float OFFSET_RADIO = 1.8f; // 下拉距离的阻尼
    private static final int HEADER_HEIGHT_DP = 60;

    private IXListViewListener mListViewListener;

    // 头部：mHeaderView 的高度即可见高度，mHeaderHint 显示提示文字
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    /**
     * Pixel height of the hint row. On release, the visible header height must be greater than
     * this to start a refresh.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    // 列表项总数（含头部和底部条），滚动时更新，也可由调用方设置；最后一项可见即视为到达末尾
    private int mTotalItemCount;
    /**
     * A value of -1 means no drag baseline. It is reset on up or cancel.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Makes this view its own scroll listener, so it can track the item count and detect the
        // end of the list.
        super.setOnScrollListener(this);

        mHeaderContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HEADER_HEIGHT_DP, context.getResources().getDisplayMetrics());
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setText("下拉刷新");
        mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // The header starts at height 0. With BOTTOM gravity, its full-height hint stays anchored
        // to the header's bottom edge as the header grows.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部条只加一次，且在设置适配器之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
        // Reapplies the current load setting so the footer's visibility, state and click handler
        // match it once the footer is attached.
        setPullLoadEnable(mEnablePullLoad);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否可以上拉加载更多；关闭时隐藏底部条
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling also clears a load in progress, so a later stopLoadMore does nothing.
            mPullLoading = false;
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mFooterView.show();
            mFooterView.setState(mPullLoading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置列表项总数（含头部和底部条）
     */
    public void setmTotalItemCount(int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }

    private void startLoadMore() {
        // These checks allow only one load at a time and no load during a refresh. A footer click
        // and a scroll stop in quick succession produce a single onLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * There is no guard here. onTouchEvent only calls this method when no refresh is running.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在加载...");
        setHeaderVisibleHeight(mHeaderContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a baseline when no DOWN was seen, so the first MOVE gives a delta of 0 instead of a
        // jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // This runs only at the top of the list. Once the header is open, upward moves
                // also land here, so the header shrinks instead of the list scrolling. Example: a
                // header at 40 px with a deltaY of -18 becomes 30 px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    // Returning true consumes the move, so the list does not scroll while the
                    // header is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A release during a refresh leaves the header open at the hint height. Otherwise
                // the header refreshes past the hint height or collapses. Example: with a 60 dp
                // hint, a release at 59 dp collapses.
                if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停下时最后一项可见，即到达末尾，加载更多
        if (scrollState == SCROLL_STATE_IDLE && mTotalItemCount > 0
                && getLastVisiblePosition() >= mTotalItemCount - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }
}
