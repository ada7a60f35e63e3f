/*
 * A tab-like item built from an inflated text label and image. Selecting it applies a highlight
 * colour, bold text and a selected image, and clears that look on the item it last recorded as
 * selected. Each item keeps a pointer to the previous selection. When a different item is chosen,
 * every item inside the scroll view's first child gets that pointer set to the new one, so the
 * next click knows what to clear. A click also scrolls the shared HorizontalScrollView to keep the
 * item near the screen middle, then passes the clicked view to the optional listener.
 * setScrollView and setmLastJWTextView must be called before a click for this path to run.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;

public class JWTextView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    //控件
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Half the screen width in pixels, set once in the constructor; a 1080-pixel-wide display
     * gives 540.
     */
    private int halfWidth;

    private HorizontalScrollView m_hScrollView;
    /**
     * Item whose selected look is cleared on the next change; after each selection all siblings
     * share the same value here.
     */
    private JWTextView mLastJWTextView;

    private int mTag;

    private EventNotificationListener mListener;

    private String opt_id;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public String getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
    }

    /*
     * Getter and Setter
     */
    public JWTextView getmLastJWTextView() {
        return mLastJWTextView;
    }

    public void setmLastJWTextView(JWTextView mLastJWTextView) {
        this.mLastJWTextView = mLastJWTextView;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public int getmTag() {
        return mTag;
    }

    public void setmTag(int mTag) {
        this.mTag = mTag;
    }

    public void setScrollView(HorizontalScrollView hScrollView) {
        this.m_hScrollView = hScrollView;
    }

    /**
     * Applies the selected look: selected image state, highlight colour, and fake bold, which
     * thickens the text without needing a bold typeface.
     */
    public void updateOnChange() {
        this.mImageView.setSelected(true);
        mTextView.setTextColor(
                getResources().getColor(R.color.color_fc5732));
        mTextView.getPaint().setFakeBoldText(true);
    }

    /**
     * Runs on the previous selection. It clears the selected image and restores the default colour
     * on the item this one records as its own previous selection, and removes fake bold from this
     * item's text; the argument is not read.
     */
    private void updateUnChange(JWTextView mTextView) {
        this.getmLastJWTextView()
                .mImageView.setSelected(false);
        this.getmLastJWTextView().getmTextView()
                .setTextColor(getResources()
                        .getColor(R.color.color_222222));
        this.mTextView.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onClick(View view) {
        // The click target is cast to JWTextView, so this listener must only be attached to items
        // of this type.
        this.updateJWTextView((JWTextView)view);
        if (mListener != null)
            mListener.messageListener(view);
    }

    /**
     * 更新控件状态
     * @param widget
     */
    public void updateJWTextView(JWTextView widget) {
        Log.d("JWTextView", widget.getmTag() + "");
        try {
            // An item right of screen centre scrolls so its x lands near the middle: with
            // halfWidth 540 and x 800 the view scrolls to 260. An item left of centre scrolls back
            // to the start if the view is scrolled at all. getX is relative to the item's parent.
            if (widget.getX() > halfWidth) {
                int scrollWidth = (int) Math.
                        abs(widget.getX() - halfWidth);
                m_hScrollView.smoothScrollTo
                        (scrollWidth, 0);
            } else if (m_hScrollView.getScrollX() > 0) {
                m_hScrollView.smoothScrollTo(0, 0);
            }

            //改变按钮状态
            if (widget.getmLastJWTextView().
                    mImageView != widget.mImageView) {
                //设置选中控件
                widget.updateOnChange();

                //取消上一次选中控件
                widget.getmLastJWTextView().
                        updateUnChange(widget);

                // Points every sibling at the newly selected item, so whichever is clicked next
                // clears this one. A child that is not a JWTextView throws a caught exception,
                // which stops the loop there.
                if (m_hScrollView != null &&
                        m_hScrollView.getChildCount() > 0) {
                    try {
                        ViewGroup viewGroup = (ViewGroup)
                                m_hScrollView.getChildAt(0);

                        if (viewGroup!=null && viewGroup.getChildCount() > 0) {
                            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                                JWTextView jwTextView = (JWTextView)
                                        viewGroup.getChildAt(i);
                                jwTextView.setmLastJWTextView(widget);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("JWTextView", "相同控件");
            }

        } catch (Exception e) {
            // Any failure, such as no scroll view or no previous item set, is printed here, and
            // the remaining steps of the update are skipped.
            e.printStackTrace();
        }
    }


    public JWTextView(Context context) {
        this(context, null);
    }

    public JWTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.jw_textview, this, true);

        mTextView = (TextView) findViewById(R.id.id_textView);
        mImageView = (ImageView) findViewById(R.id.id_imageView);

        halfWidth = getResources().getDisplayMetrics().widthPixels / 2;

        // Styleable indexes are positional: 1 is the label text, 2 the text colour (default
        // color_222222), and 0 a top padding for the image, applied only when non-zero. recycle
        // releases the array.
        TypedArray tyId = context
                .obtainStyledAttributes(attrs, R.styleable.JWTextView);
        CharSequence chars = tyId.getText(1);
        if (chars != null)
            mTextView.setText(chars);

        int color = tyId.getColor(2, getResources()
                .getColor(R.color.color_222222));
        mTextView.setTextColor(color);

        int padding = tyId.getDimensionPixelOffset(0, 0);
        if (padding != 0)
            mImageView.setPadding(0, padding, 0, 0);
        tyId.recycle();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

}
