/*
 * A label with an optional "more" view, both set from the LeftIconTextView XML attributes. The
 * constructor applies the attributes once, and setMoreOnclick attaches a handler to the more view
 * afterwards. Errors in either are logged and ignored.
 */
package com.obdetec.mrd.widgets.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

public class LeftIconTextView extends BaseLinearLayout {
    private TextView mLeftTextView;
    private TextView mMoreView;

    public LeftIconTextView(Context context) {
        this(context, null);
    }

    public LeftIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mLeftTextView = (TextView) findViewById(R.id.id_leftTextView);
            mMoreView = (TextView) findViewById(R.id.id_moreView);
            // Index 0 is read as the label text and index 1 as the show-more flag. These indices
            // follow the attribute order declared in the styleable.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LeftIconTextView);
            CharSequence text = array.getText(0);
            if (!TextUtils.isEmpty(text)) {
                mLeftTextView.setText(text);
            }
            // The flag defaults to false and can only turn the more view on, so when it is absent
            // the layout decides the visibility.
            boolean isShow = array.getBoolean(1, false);
            if (isShow) {
                mMoreView.setVisibility(View.VISIBLE);
            }
            array.recycle();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public void setMoreOnclick(OnClickListener moreOnclick) {
        // A null listener is ignored, so any earlier handler stays attached.
        if (moreOnclick != null) {
            try {
                mMoreView.setOnClickListener(moreOnclick);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.left_icon_text_view;
    }
}
