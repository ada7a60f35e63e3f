/*
 * Builds a self-turning image carousel entirely in code: a full-size ViewPager fed by
 * BannerAdapter, with a bottom row of dots kept in step through onPageSelected. setData swaps the
 * items, rebuilds the dots and calls start, which posts mTurnPage on a main-thread Handler;
 * mTurnPage moves one page on and posts itself again. mRunning records whether turning is wanted.
 * A touch release or reattachment to a window posts the turn again only when it is set, while stop
 * and detachment remove the pending turn.
 */
package com.android.library.commonbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.library.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Auto-scrolling image banner built in code: a ViewPager with one image per item and a row of
 * dots at the bottom. Each item is a map whose "img_url" is the image; a tap reports the item's
 * position. With more than one item the pages turn every DELAY ms, pausing while touched.
 */
public class Banner extends RelativeLayout {

    /**
     * Delay between page turns in milliseconds, and also the wait after a touch ends or the view
     * is reattached before turning resumes.
     */
    private static final int DELAY = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private List<Map<String, Object>> mData = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Bound to the main looper, so mTurnPage always runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from a start call with more than one item until stop; touch and attach handling read it
     * to decide whether to post the page turn again.
     */
    private boolean mRunning;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                // Wraps to the first page after the last: with 3 items, page 2 moves to (2 + 1) %
                // 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                // Posts itself again only while there is more than one item, so the loop ends by
                // itself once there is not.
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // Added first so that the dot row, added next, is drawn over the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotLayout = new LinearLayout(context);
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        mDotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotParams.addRule(ALIGN_PARENT_BOTTOM);
        // Lifts the dots 8 dp above the banner's bottom edge.
        dotParams.bottomMargin = DensityUtil.dip2px(context, 8);
        addView(mDotLayout, dotParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with both automatic and swiped page changes.
                selectDot(position);
            }
        });
    }

    /**
     * Replaces the items, shows the first one and (re)starts the page turning.
     */
    public void setData(List<Map<String, Object>> data) {
        // Cancels any pending turn first so that it cannot act on the old adapter.
        stop();
        // A null list becomes an empty one, so later size checks never meet null; any other list
        // is kept by reference.
        mData = data == null ? new ArrayList<Map<String, Object>>() : data;
        // A new adapter makes the ViewPager rebuild all pages, starting again from the first.
        mViewPager.setAdapter(new BannerAdapter());
        mDotLayout.removeAllViews();
        int size = DensityUtil.dip2px(getContext(), 6);
        // Dots are made only for two or more items, so a single image or none shows no dots. Each
        // dot is 6 dp square with half that as margin on each side: at density 2.0 it is 12 px
        // with 6 px on either side.
        for (int i = 0; mData.size() > 1 && i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mDotLayout.addView(dot, params);
        }
        // Highlights the first dot to match the page the new adapter starts on.
        selectDot(0);
        start();
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void start() {
        // Clearing first means repeated start calls leave just one pending turn.
        stop();
        if (mData.size() > 1) {
            mRunning = true;
            mHandler.postDelayed(mTurnPage, DELAY);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTurnPage);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            // Each dot gets a fresh oval: the selected dot is solid white and the rest are white
            // at about half alpha.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDotLayout.getChildAt(i).setBackground(drawable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pauses turning while a finger is down, without clearing mRunning.
            mHandler.removeCallbacks(mTurnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mRunning) {
                // Removing before posting restarts the full DELAY from the release instead of
                // queuing a second turn.
                mHandler.removeCallbacks(mTurnPage);
                mHandler.postDelayed(mTurnPage, DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops turning while off screen; mRunning is kept so that onAttachedToWindow can resume.
        mHandler.removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            mHandler.removeCallbacks(mTurnPage);
            mHandler.postDelayed(mTurnPage, DELAY);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, since instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A missing "img_url" is passed on as null; any other value is turned into text with
            // toString().
            Object url = mData.get(position).get("img_url");
            Utils.glideLoadImg(container.getContext(), 0, url == null ? null : url.toString(), imageView, 0);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the page index, which is also the item's index in mData.
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
