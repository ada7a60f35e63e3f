/*
 * Builds a row of TimeTitleItemWidget cells from a string array and keeps one cell highlighted.
 * setTimeTitleValue clears and rebuilds the cells, giving each a click listener that remembers its
 * index. A tap recolours every cell and reports the tapped index to the listener set through
 * setmListener. That listener is read at tap time, so it may be set before or after the cells are
 * built.
 */
package com.obdetec.mrd.widgets.zero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

public class TimeTitleWidget extends BaseLinearLayout {
    private LinearLayout mLayout;
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener){
        this.mListener = mListener;
    }

    public TimeTitleWidget(Context context) {
        this(context, null);
    }

    public TimeTitleWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTitleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mLayout = (LinearLayout) findViewById(R.id.id_layout);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * A null array is ignored and keeps the current cells. Otherwise the old cells are removed
     * first, so repeated calls replace the cells instead of appending to them. Cell 0 starts
     * highlighted through its position-based colours.
     */
    public void setTimeTitleValue(String[] value) {
        if (value != null) {
            try {
                if (mLayout != null && mLayout.getChildCount() > 0) {
                    mLayout.removeAllViews();
                }
                for (int i = 0; i < value.length; i++) {
                    TimeTitleItemWidget itemWidget = new TimeTitleItemWidget(mContext);
                    String name = value[i];
                    itemWidget.setTimeTitleValue(name, i);
                    itemWidget.setOnClickListener(new TimeWidgetClick(i));
                    // Width 0 with weight 1 gives each cell an equal share along the layout's
                    // orientation; for example, three values yield three thirds.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    mLayout.addView(itemWidget, params);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.time_title_widget;
    }

    private class TimeWidgetClick implements OnClickListener {
        private int position;

        public TimeWidgetClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                // The child-count check skips a tap whose index no longer exists. Each child is
                // cast to TimeTitleItemWidget, so only such cells may be added here. For three
                // cells and a tap on index 1, cell 1 turns white, cells 0 and 2 take the muted
                // colours, and the listener receives 1 before cell 2 is recoloured.
                if (mLayout != null && mLayout.getChildCount() > position) {
                    for (int i = 0; i < mLayout.getChildCount(); i++) {
                        TimeTitleItemWidget aWidget = (TimeTitleItemWidget) mLayout.getChildAt(i);
                        if (i == position) {
                            aWidget.setSelectionStatus(true);
                            if (mListener != null){
                                mListener.messageListener(i);
                            }
                        } else {
                            aWidget.setSelectionStatus(false);
                        }
                    }
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
