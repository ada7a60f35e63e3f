/*
 * Footer view for a list that shows a load-more line in one of three states: STATE_NORMAL,
 * STATE_READY or STATE_LOADING. Both constructors call initView, which inflates the
 * xlistview_footer layout and caches its child views, and every other method works only on those
 * cached views. setState and the normal/loading pair switch the same text, hint and progress
 * views, so whichever was called last decides what shows. hide and show collapse or restore the
 * content view's height together with the foot layout's visibility, and the bottom-margin methods
 * read or change the content view's margin.
 */
package com.norrono.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;

/**
 * XListView结束状态条，共3种样式
 * 
 */
public class XListViewFooter extends LinearLayout {
    private Context mContext;

    private View mContentView;
    private View mProgressBar;

    private TextView mSelectMore;
    private TextView mHintView;

    private LinearLayout mFootLayout;
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 切换状态
     * 
     * @param state
     */
    public void setState(int state) {
        // All three views are made INVISIBLE first, so they keep their space, and each branch then
        // only has to turn on what it needs.
        mSelectMore.setVisibility(View.INVISIBLE);
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) { // 准备读取
            mSelectMore.setVisibility(View.VISIBLE);
            mSelectMore.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) { // 读取中
            // Only the progress bar and the hint become visible here; the text set on mSelectMore
            // appears only after a later call makes that view visible again.
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mSelectMore.setText(R.string.xlistview_header_hint_loading);
        } else {
            // Any value other than STATE_READY or STATE_LOADING, including STATE_NORMAL, ends up
            // in this branch.
            mSelectMore.setVisibility(View.VISIBLE);
            mSelectMore.setText(R.string.selectMore);
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored, so this method never sets a negative margin.
        if (height < 0)
            return;
        // LayoutParams here is LinearLayout.LayoutParams, so the cast needs the content view's
        // parent in the inflated layout to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        // Unlike setState, this uses GONE so the hidden views take no space, and it leaves the
        // text of mSelectMore unchanged.
        mSelectMore.setVisibility(View.VISIBLE);
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * loading status
     */
    public void loading() {
        mSelectMore.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A height of 0 collapses the content view as well as hiding mFootLayout; show undoes both
        // steps.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mFootLayout.setVisibility(View.GONE);
    }

    /**
     * show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mFootLayout.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated with a null parent, so its root layout parameters are dropped;
        // the explicit full-width, wrap-height parameters set next replace them.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView
                .findViewById(R.id.xlistview_footer_hint_textview);
        mSelectMore = (TextView) moreView.findViewById(R.id.xlistview_footer_more_textview);
        mFootLayout = (LinearLayout) moreView.findViewById(R.id.id_footLayout);
    }

}
