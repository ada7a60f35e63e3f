/*
 * A two-tab toggle built in code. The constructor adds two equal-weight TextViews, and mChangeType
 * records which tab is selected. A click flips the state only when it differs. It then restyles
 * both tabs, bold and dark on the selected one, and notifies the listener with a string naming the
 * new choice. Clicking the tab that is already selected does nothing and sends no event.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;

/**
 * 分享方式切换：微信好友 / 微信朋友圈。默认选中微信好友。
 * 切换时通知 "WECHAT_FRIEND" 或 "WECHAT_FRIEND_CIRCLE"。
 */
public class WechatFriendCircleView extends LinearLayout implements View.OnClickListener {

    private TextView m_wechatFriendView;
    private TextView m_friendCircleView;

    /**
     * true 为微信好友，false 为微信朋友圈
     */
    private boolean mChangeType = true;

    private MessageVerificateListener mListener;

    /**
     * Setting a listener does not report the current choice. Read getChangeType for the starting
     * state.
     */
    public void setmListener(MessageVerificateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 当前是否选中微信好友
     */
    public boolean getChangeType() {
        return mChangeType;
    }

    public WechatFriendCircleView(Context context) {
        this(context, null);
    }

    public WechatFriendCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Both tabs must exist before updateTabs runs, because it styles both of them.
        m_wechatFriendView = createTab(context, "微信好友");
        m_friendCircleView = createTab(context, "微信朋友圈");
        updateTabs();
    }

    private TextView createTab(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row evenly between the tabs, whatever the length
        // of their text.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }

    private void updateTabs() {
        int selectColor = getResources().getColor(R.color.color_222222);
        int normalColor = getResources().getColor(R.color.color_999);
        m_wechatFriendView.setTextColor(mChangeType ? selectColor : normalColor);
        m_wechatFriendView.setTypeface(mChangeType ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        m_friendCircleView.setTextColor(mChangeType ? normalColor : selectColor);
        m_friendCircleView.setTypeface(mChangeType ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the friend tab counts as the circle tab. Only these two views
        // register this listener.
        boolean changeType = v == m_wechatFriendView;
        if (changeType == mChangeType) {
            return;
        }
        mChangeType = changeType;
        updateTabs();
        if (mListener != null) {
            mListener.messageListener(changeType ? "WECHAT_FRIEND" : "WECHAT_FRIEND_CIRCLE");
        }
    }
}
