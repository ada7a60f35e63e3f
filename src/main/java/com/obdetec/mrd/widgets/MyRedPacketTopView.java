/*
 * Header for invite red packets and earnings. setMyRedPacketTopValue parses one JSON string into a
 * balance, a cumulative income, a pending-activation count and a row of avatars. Tapping the
 * pending area sends an event through the listener given to setmListener; with no listener the tap
 * does nothing. Failures in parsing or layout are logged and swallowed.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 描述： 邀请红包及收益
 */
public class MyRedPacketTopView extends LinearLayout implements View.OnClickListener {


    //余额
    private TextView m_cashMoneyView;

    //累计余额
    private TextView m_accumulateIncomeView;

    //待激活
    private LinearLayout m_toActivateLayout;

    //激活数量
    private TextView m_numberAccumulateView;

    //粉丝头像
    private LinearLayout m_fansImgLayout;
    private Context mContext;

    private Gson mGson;

    /**
     * 监听
     */
    private EventNotificationListener mListener;

    /**
     * Optional; it may be set at any time before a tap.
     */
    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public MyRedPacketTopView(Context context) {
        this(context, null);
    }

    public MyRedPacketTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRedPacketTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_red_packet_topview, this, true);
        try {
            mContext = context;
            m_cashMoneyView = (TextView) findViewById(R.id.id_cashMoneyView);
            m_accumulateIncomeView = (TextView) findViewById(R.id.id_accumulateIncomeView);
            m_toActivateLayout = (LinearLayout) findViewById(R.id.id_toActivateLayout);
            m_numberAccumulateView = (TextView) findViewById(R.id.id_numberAccumulateView);
            m_fansImgLayout = (LinearLayout) findViewById(R.id.id_fansImgLayout);
            m_toActivateLayout.setOnClickListener(this);
            mGson = new Gson();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 功能描述：查询余额
     * 参数：result：json
     */
    public void setMyRedPacketTopValue(String result) {
        try {
            // An empty string is ignored, so the previous values stay on screen.
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> map = JsonConvertor.getMap(result);
                String bonus = Tools.getInstance().getString(map.get("bonus"));//余额
                String total_bonus = Tools.getInstance().getString(map.get("total_bonus"));//总钱数
                String avatar_list = Tools.getInstance().getString(map.get("avatar_list"));//头像
                String unactivate_num = Tools.getInstance().getString(map.get("unactivate_num"));//未激活数量

                // avatar_list holds a JSON array of avatar URLs, parsed here before any text is
                // changed.
                String[] arr = mGson.fromJson(avatar_list, String[].class);////解析json
                // Amounts are shown as received, with the yuan sign in front; for example, bonus
                // "12.50" becomes "￥12.50".
                m_cashMoneyView.setText("￥" + bonus);
                m_accumulateIncomeView.setText("￥" + total_bonus);//累计收益
                String mHtmlString = getResources().getString(R.string.to_activate);
                // to_activate is a format string. The count defaults to "0" and is replaced only
                // when unactivate_num is non-empty; for example, "4" fills the placeholder with 4.
                String mString = Tools.getInstance().getFormatString(mHtmlString, "0");
                if (!TextUtils.isEmpty(unactivate_num)) {
                    mString = Tools.getInstance().getFormatString(mHtmlString, unactivate_num);
                }
                m_numberAccumulateView.setText(mString);
                // Side length of each square avatar, taken from the font_30 dimension.
                int length = getResources().getDimensionPixelOffset(R.dimen.font_30);
                // Unlike MyFansView, this row is rebuilt on every call: old avatars are removed
                // and every URL is added, with no upper limit.
                if (m_fansImgLayout.getChildCount() > 0) {
                    m_fansImgLayout.removeAllViews();
                }
                for (int i = 0; i < arr.length; i++) {
                    CircleImageView mCircleImageView = new CircleImageView(mContext);
                    mCircleImageView.setEdge(0);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(length, length);
                    Tools.getInstance().displayIntentImageView(arr[i], mCircleImageView);
                    // From the second avatar on, a negative left margin of space_8dp makes each
                    // avatar overlap the one before it.
                    if (i > 0) {
                        mLayoutParams.setMargins(-getResources().getDimensionPixelOffset(R.dimen.space_8dp), 0, 0, 0);
                    }
                    mCircleImageView.setLayoutParams(mLayoutParams);
                    m_fansImgLayout.addView(mCircleImageView);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_toActivateLayout:// 待激活
                try {
                    // The listener receives the fixed string "InviteRedPacketAcitivity", so the
                    // receiver must match that exact spelling.
                    if (mListener != null)
                        mListener.messageListener("InviteRedPacketAcitivity");
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
                break;
        }
    }
}
