/*
 * A ViewPager that shows pages as cards. The constructor reads padding, margin, maximum offset,
 * loop flag and scale rate from XML attributes, clamps padding and margin to fixed dp ranges, and
 * installs a CardTransformer built from the offset and scale. With clipping to padding turned off,
 * the side padding leaves room where the neighbouring cards show. The setters change the same
 * settings at runtime, and the listener overrides wrap the caller's listener before handing it to
 * ViewPager.
 */
package com.obdetec.mrd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.CardTransformer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class CardViewPager extends ViewPager {

    /**
     * Padding is clamped to 0..100 dp and margin to -60..60 dp, both in the constructor and in the
     * setters.
     */
    private static final int PADDING_MIN = 0;
    private static final int PADDING_MAX = 100;
    private static final int MARGIN_MIN = -60;
    private static final int MARGIN_MAX = 60;

    private CardTransformer mTransformer;

    //是否需要循环
    private boolean mIsLoop = false;
    //view pager 的 padding 和 margin
    private int mCardPaddingLeft;
    /**
     * The padding the view had before the card padding was added. It is kept so that
     * setCardPadding adds to the original values and repeated calls do not stack.
     */
    private int mCardPaddingTop;
    private int mCardPaddingRight;
    private int mCardPaddingBottom;
    //缩放比例
    private float mScaleRate;
    private int mMaxOffset;
    static final int CACHE_COUNT = 8;
    //滑动模式
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_CARD, MODE_NORMAL})
    public @interface TransformerMode {
    }

    public static final int MODE_CARD = 0;
    public static final int MODE_NORMAL = 1;
    @TransformerMode
    private int mCurrentMode = MODE_CARD;

    public CardViewPager(Context context) {
        this(context, null);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        //预初始化一些变量
        setClipToPadding(false);
        // The metrics convert the dp defaults and limits to pixels. For example, at density 2 the
        // 20 dp default padding becomes 40 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardViewPager);

        //padding
        int pagePadding = a.getDimensionPixelOffset(R.styleable.CardViewPager_paddingDefault,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics));
        mCardPaddingLeft = getPaddingLeft();
        mCardPaddingTop = getPaddingTop();
        mCardPaddingRight = getPaddingRight();
        mCardPaddingBottom = getPaddingBottom();
        int minPagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_MIN, metrics);
        int maxPagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_MAX, metrics);
        // These two steps clamp the padding into the pixel range. For example, at density 2 a 300
        // px value is cut to 200 px (100 dp).
        pagePadding = pagePadding < minPagePadding ? minPagePadding : pagePadding;
        pagePadding = pagePadding > maxPagePadding ? maxPagePadding : pagePadding;
        // Extra padding goes only on the left and right, added to the XML padding, so each card is
        // narrowed by the same amount on both sides.
        setPadding(mCardPaddingLeft + pagePadding, mCardPaddingTop, mCardPaddingRight + pagePadding, mCardPaddingBottom);

        //margin
        int pageMargin = a.getDimensionPixelOffset(R.styleable.CardViewPager_marginDefault,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics));
        int minPageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_MIN, metrics);
        int maxPageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_MAX, metrics);
        // A negative margin pulls neighbouring cards closer together; the clamp keeps it within
        // ±60 dp in pixels.
        pageMargin = pageMargin < minPageMargin ? minPageMargin : pageMargin;
        pageMargin = pageMargin > maxPageMargin ? maxPageMargin : pageMargin;
        setPageMargin(pageMargin);

        //最大偏移量
        mMaxOffset = a.getDimensionPixelOffset(R.styleable.CardViewPager_maxOffset,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, metrics));
        //是否无限循环
        mIsLoop = a.getBoolean(R.styleable.CardViewPager_isLoop, mIsLoop);
        //缩放比例
        mScaleRate = a.getFloat(R.styleable.CardViewPager_scaleRate, 0.38f);
        mTransformer = new CardTransformer(mMaxOffset, mScaleRate);
        // false keeps ViewPager's normal drawing order for the transformed pages.
        setPageTransformer(false, mTransformer);


        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();

        //缓存数量
        setOffscreenPageLimit(3);

    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        // A limit below 3 is raised to 3, so at least three pages stay alive on each side, and the
        // neighbouring cards visible in the padding are already laid out.
        super.setOffscreenPageLimit(limit < 3 ? 3 : limit);
    }

    /**
     * 设置卡片的偏移量，缩放的比例。
     *
     * @param offset    偏移量，单位dp
     * @param scaleRate 缩放的比例
     */
    public void setCardTransformer(float offset, float scaleRate) {
        // offset is in dp and is converted to pixels here, whereas the constructor reads maxOffset
        // from XML already in pixels.
        int maxOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics());

        mTransformer = new CardTransformer(maxOffset, scaleRate);
        // A new transformer replaces the old one, so its values do not carry over.
        setPageTransformer(false, mTransformer);
    }

    /**
     * 设置卡片两边的空隙
     *
     * @param padding 空隙偏移量，单位dp
     */
    public void setCardPadding(float padding) {
        if (padding < 0) {
            padding = 0;
        }
        if (padding > 100) {
            padding = 100;
        }
        int pagerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        // The result is added to the saved original padding, not to the current padding, so
        // calling this twice with 20 leaves 20 dp per side, not 40.
        setPadding(mCardPaddingLeft + pagerPadding, mCardPaddingTop, mCardPaddingRight + pagerPadding, mCardPaddingBottom);
    }

    /**
     * 设置下一页的预留空间
     *
     * @param margin 下一页的预留空间，单位dp
     */
    public void setCardMargin(float margin) {
        if (margin < -60) {
            margin = -60;
        }
        if (margin > 60) {
            margin = 60;
        }
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
        // Out-of-range values are clamped first. For example, 80 becomes 60 dp and is then
        // converted to pixels.
        setPageMargin(pagerMargin);
    }

    boolean isCardMode() {
        return mCurrentMode == MODE_CARD;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        // The caller's listener is wrapped in a forwarding listener that passes on all three
        // callbacks unchanged.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (listener != null) {
                    listener.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (listener != null) {
                    listener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(i);
                }
            }
        });
    }

    @Override
    public void addOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        // Each callback is wrapped in try/catch, so an exception thrown by the caller's listener
        // is printed and does not reach ViewPager's scrolling code.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    if (listener != null) {
                        listener.onPageScrolled(i, v, i1);
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    if (listener != null) {
                        listener.onPageSelected(i);
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                try {
                    if (listener != null) {
                        listener.onPageScrollStateChanged(i);
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });
    }

    public int getCurrentIndex() {
        return super.getCurrentItem();
    }

    @Override
    @Deprecated
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    @Deprecated
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    private int getPreIndex(int index) {
        // Returns the page before index, or the one after it at the first page: 3 gives 2 and 0
        // gives 1.
        return index - 1 >= 0 ? index - 1 : index + 1;
    }

}
