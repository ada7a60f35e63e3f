/*
 * A five-tab bottom navigation bar: it tracks which tab is highlighted, sends the chosen page
 * index to a MessageVerificateListener, and logs an analytics event per tap. Tab labels can be
 * overridden by a JSON string array saved in shared preferences. The last two tabs open
 * registration instead unless the user's lock value is 4. updateBottomBarPosition lets the page
 * owner sync the highlight without a message being sent back.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 五个底部按钮
 */

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageText m_shopMallView;
    private ImageText m_classifyView;
    private ImageText m_myShopView;
    private ImageText m_shareCircleView;
    private ImageText m_personalCenter;
    /**
     * Always the highlighted tab; starts as the first tab so updateImageTextStatus has something
     * to unselect.
     */
    private ImageText m_lastImageText;

    public void setVerificateListener(MessageVerificateListener verificateListener) {
        this.verificateListener = verificateListener;
    }

    /**
     * Receives the tab index as a string, "0" to "4"; with no listener, taps only move the
     * highlight.
     */
    private MessageVerificateListener verificateListener;
    private Gson mGson;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.bottom_bar_view,this,true);

        m_shopMallView = findViewById(R.id.id_shopMallView);
        m_classifyView = findViewById(R.id.id_classifyView);
        m_myShopView = findViewById(R.id.id_myShopView);
        m_shareCircleView = findViewById(R.id.id_shareCircleView);
        m_personalCenter = findViewById(R.id.id_personalCenter);

        m_shopMallView.setImageTextSelected(true);
        m_classifyView.setImageTextSelected(false);
        m_myShopView.setImageTextSelected(false);
        m_shareCircleView.setImageTextSelected(false);
        m_personalCenter.setImageTextSelected(false);

        m_shopMallView.setOnClickListener(this);
        m_classifyView.setOnClickListener(this);
        m_myShopView.setOnClickListener(this);
        m_shareCircleView.setOnClickListener(this);
        m_personalCenter.setOnClickListener(this);

        // Must be set before any click, since updateImageTextStatus dereferences it.
        m_lastImageText = m_shopMallView;

        init();
    }

    /**
     * The saved value must be a JSON array of exactly five strings, applied in tab order, e.g.
     * ["A","B","C","D","E"] puts "C" on the third tab. Any other length is skipped, and parse
     * errors are silently ignored, so the layout labels remain.
     */
    private void init() {
        try {
            mGson = new Gson();
            String dateStr = SharePreUtil.getString(mContext,"ads_bottom_nav_bar");
            if (!TextUtils.isEmpty(dateStr)) {
                String[] bottomNavBarJson = mGson.fromJson(dateStr,String[].class);
                if (bottomNavBarJson != null && bottomNavBarJson.length == 5) {
                    for (int i=0;i<bottomNavBarJson.length;i++) {
                        if (i == 0) {
                            m_shopMallView.getmTextView().setText(bottomNavBarJson[i]);
                        }else if (i == 1) {
                            m_classifyView.getmTextView().setText(bottomNavBarJson[i]);
                        }else if (i == 2) {
                            m_myShopView.getmTextView().setText(bottomNavBarJson[i]);
                        }else if (i == 3) {
                            m_shareCircleView.getmTextView().setText(bottomNavBarJson[i]);
                        }else if (i == 4) {
                            m_personalCenter.getmTextView().setText(bottomNavBarJson[i]);
                        }
                    }
                }
            }

        }catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_shopMallView: {//商城
                updateImageTextStatus(m_shopMallView);
                updateViewPagePosition(0);
                MobclickAgent.onEvent(mContext, "home");
                break;
            }
            case R.id.id_classifyView: {
                updateImageTextStatus(m_classifyView);
                updateViewPagePosition(1);
                MobclickAgent.onEvent(mContext, "category");
                break;
            }
            case R.id.id_myShopView: {
                updateImageTextStatus(m_myShopView);
                updateViewPagePosition(2);
                MobclickAgent.onEvent(mContext, "myshop");
                break;
            }
            case R.id.id_shareCircleView: {
                try {
                    // A lock value other than 4 opens registration and leaves the highlight and
                    // page alone. If the user info is missing, the exception is logged and nothing
                    // changes. The analytics event below is sent in every case.
                    if (Constants.getInstance().getUserInfoEntity().getLock() != 4){
                        Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                    }else {
                        updateImageTextStatus(m_shareCircleView);
                        updateViewPagePosition(3);
                    }
                }catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
                MobclickAgent.onEvent(mContext, "wxshare");
                break;
            }
            case R.id.id_personalCenter: {

                try {
                    // Same lock rule as the share tab, with the condition written the other way
                    // round.
                    if (Constants.getInstance().getUserInfoEntity().getLock() == 4) {
                        updateImageTextStatus(m_personalCenter);
                        updateViewPagePosition(4);
                    }else {
                        Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                    }
                }catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
                MobclickAgent.onEvent(mContext, "ucenter");
                break;
            }
        }
    }

    /**
     * Tapping the already highlighted tab changes nothing here, but onClick still sends its index
     * to the listener.
     */
    private void updateImageTextStatus(ImageText m_bottomImageView) {
        if (m_lastImageText != m_bottomImageView) {
            m_lastImageText.setImageTextSelected(false);
            m_lastImageText = m_bottomImageView;
            m_bottomImageView.setImageTextSelected(true);
        }
    }

    private void updateViewPagePosition(int position) {
        if (verificateListener != null) {
            // The index is sent as a string, e.g. 3 becomes "3".
            verificateListener.messageListener(position+"");
        }
    }

    /**
     * Moves only the highlight and never notifies the listener, so a page change that calls this
     * cannot loop back into the listener. Values outside 0 to 4 are ignored.
     */
    public void updateBottomBarPosition(int position) {
        switch (position) {
            case 0: {
                updateImageTextStatus(m_shopMallView);
                break;
            }
            case 1: {
                updateImageTextStatus(m_classifyView);
                break;
            }
            case 2: {
                updateImageTextStatus(m_myShopView);
                break;
            }
            case 3: {
                updateImageTextStatus(m_shareCircleView);
                break;
            }
            case 4: {
                updateImageTextStatus(m_personalCenter);
                break;
            }
        }
    }
}
