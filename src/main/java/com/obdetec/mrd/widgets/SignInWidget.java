/*
 * Seven-day sign-in streak strip. It finds seven day views in its layout and starts them all
 * unfocusable. setSignInWidgetValue then marks the first days of a streak, and the seventh day
 * gets a different background instead of the selected state.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

public class SignInWidget extends BaseLinearLayout {

    private TextView mOneView,mTwoView,mThreeView,mFourView,mFiveView,mSixView,mSevenView;

    public SignInWidget(Context context) {
        this(context,null);
    }

    public SignInWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignInWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // All seven ids must exist in the sign_in_widget layout. A missing one makes the
            // setFocusable calls below throw, and that exception is caught and logged.
            mOneView = (TextView) findViewById(R.id.id_oneView);
            mTwoView = (TextView) findViewById(R.id.id_twoView);
            mThreeView = (TextView) findViewById(R.id.id_threeView);
            mFourView = (TextView) findViewById(R.id.id_fourView);
            mFiveView = (TextView) findViewById(R.id.id_fiveView);
            mSixView = (TextView) findViewById(R.id.id_sixView);
            mSevenView = (TextView) findViewById(R.id.id_sevenView);
            mOneView.setFocusable(false);
            mTwoView.setFocusable(false);
            mThreeView.setFocusable(false);
            mFourView.setFocusable(false);
            mFiveView.setFocusable(false);
            mSixView.setFocusable(false);
            mSevenView.setFocusable(false);

        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Marks days 1 to min(continueTimes, 7); for example, continueTimes 3 makes the first three
     * views focusable and selected. Zero or a negative value does nothing, and values above 7 add
     * nothing past day seven. Earlier marks are never cleared, so a smaller later value leaves
     * extra days marked.
     */
    public void setSignInWidgetValue(int continueTimes){
        if (continueTimes > 0){
            for (int i = 0; i < continueTimes; i++){
                try {
                    switch (i){
                        case 0:
                            mOneView.setFocusable(true);
                            mOneView.setSelected(true);
                            break;
                        case 1:
                            mTwoView.setFocusable(true);
                            mTwoView.setSelected(true);
                            break;
                        case 2:
                            mThreeView.setFocusable(true);
                            mThreeView.setSelected(true);
                            break;
                        case 3:
                            mFourView.setFocusable(true);
                            mFourView.setSelected(true);
                            break;
                        case 4:
                            mFiveView.setFocusable(true);
                            mFiveView.setSelected(true);
                            break;
                        case 5:
                            mSixView.setFocusable(true);
                            mSixView.setSelected(true);
                            break;
                        // Day seven is marked only by switching to the hongbao_7_2 drawable,
                        // without focus or selection.
                        case 6:
                            mSevenView.setBackgroundResource(R.drawable.hongbao_7_2);
                            break;
                    }
                }catch (Exception e){
                    Tools.getInstance().printLog(e);
                    // After an error the loop stops, so later days stay unmarked.
                    break;
                }
            }
        }
    }

    /**
     * Returns the layout resource for this widget to BaseLinearLayout.
     */
    @Override
    public int getResourceId() {
        return R.layout.sign_in_widget;
    }
}
