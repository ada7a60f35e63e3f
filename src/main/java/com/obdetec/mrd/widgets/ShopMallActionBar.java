/*
 * Custom top bar for the shop screen. It inflates its layout, applies three optional XML
 * attributes (search icon, fire flag, search text), and shows a top spacer on notched screens.
 * Taps on the search area are forwarded to a registered listener as the SHOP_MALL_SEARCH message.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.mrd.R;
import com.obdetec.mrd.dialog.NoAcessPlatformDialog;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;

public class ShopMallActionBar extends LinearLayout implements View.OnClickListener{

    private ImageView m_searchImg;
    private LinearLayout m_searchLayout;
    private View m_viewTop;
    private TextView m_searchTitleView,m_fireView;
    private MessageVerificateListener listener;

    /**
     * With no listener set, taps on the search area are ignored.
     */
    public void setListener(MessageVerificateListener listener) {
        this.listener = listener;
    }

    private NoAcessPlatformDialog mPlatformDialog;

    public ShopMallActionBar(Context context) {
        this(context, null);
    }

    public ShopMallActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopMallActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any failure is only printed, leaving the bar partly set up instead of failing inflation.
        try{
            LayoutInflater.from(context).inflate(R.layout.shop_mall_action_bar,this,true);
            m_searchLayout = (LinearLayout) findViewById(R.id.id_searchLayout);
            m_searchImg = (ImageView) findViewById(R.id.id_searchImg);
            m_viewTop = findViewById(R.id.id_viewTop);
            m_searchTitleView = (TextView) findViewById(R.id.id_searchTitleView);
            m_fireView = (TextView) findViewById(R.id.id_fireView);

            m_searchLayout.setOnClickListener(this);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopMallActionBar);
            Drawable drawable = typedArray.getDrawable(R.styleable.ShopMallActionBar_searchImg);
            if (drawable != null) {
                m_searchImg.setImageDrawable(drawable);
            }
            // isFire defaults to false, which leaves the fire view as laid out; true hides it.
            boolean isFire = typedArray.getBoolean(R.styleable.ShopMallActionBar_isFire, false);
            if (isFire){
                m_fireView.setVisibility(GONE);
            }
            // A missing or empty searchText keeps the text from the layout.
            CharSequence searchText = typedArray.getText(R.styleable.ShopMallActionBar_searchText);
            if (!TextUtils.isEmpty(searchText)){
                m_searchTitleView.setText(searchText);
            }
            // The TypedArray must be recycled after the last read and not used afterwards.
            typedArray.recycle();

            // The cast needs an Activity context. Because this step runs last, any other context
            // throws into the catch only after the views and attributes are already set.
            if (AndroidBug54971Workaround.hasNotchScreen((Activity) context)) m_viewTop.setVisibility(VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Within this class only the search layout registers this listener, so any other id falls
        // through to default.
        switch (v.getId()) {
            case  R.id.id_searchLayout:
                if (listener != null){
                    listener.messageListener(Constants.getInstance().SHOP_MALL_SEARCH);
                }
                break;
            default:
                break;
        }
    }
}
