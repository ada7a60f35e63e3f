/*
 * Inflates a share bar with two buttons and exposes them through getters, so the hosting screen
 * can attach its own click handlers.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class ShareWidget extends LinearLayout {

    private TextView mWeixinShare;
    private TextView mWeixinFriendShare;
    private RelativeLayout mTitleLayout;


    /**
     * This constructor does not inflate the layout, so both getters return null for a widget
     * created with it; only the XML constructor wires up the buttons.
     */
    public ShareWidget(Context context) {
        super(context);
    }

    public ShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shares_widget_view,this,true);

        mWeixinShare = (TextView) findViewById(R.id.id_weixinShare);
        mWeixinFriendShare = (TextView) findViewById(R.id.id_weixinFriendShare);
    }

    public TextView getmWeixinFriendShare() {
        return mWeixinFriendShare;
    }

    public TextView getmWeixinShare() {
        return mWeixinShare;
    }
}
