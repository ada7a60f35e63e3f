package com.obdetec.mrd.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that always reports itself as focused, so marquee scrolling keeps running.
 */
public class MarqueeTextview extends AppCompatTextView {
    public MarqueeTextview(Context context) {
        super(context);
    }

    public MarqueeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MarqueeTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A marquee scrolls only while the view counts as focused. Always returning true keeps several
     * of these scrolling at once without moving real focus.
     */
    @Override
    public boolean isFocused() {
            return true;
        }
}
