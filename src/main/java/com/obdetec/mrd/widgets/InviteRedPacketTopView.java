/*
 * Heads an invite page with an HTML explanation, a link to a promotion page and two tabs counting
 * activated and not-yet-activated invitees. The constructor inflates the layout, marks the
 * to-activate tab through Tools.updateLastView with a highlight color and a normal color, and
 * registers this view as the click listener. setInviteTopViewValue parses a JSON string and writes
 * the explanation and both counts. Tab clicks move the highlight and send a message string to the
 * EventNotificationListener.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 邀请好友
 */
public class InviteRedPacketTopView extends LinearLayout implements View.OnClickListener {

    private TextView m_explainInformationView;
    private TextView m_findInformationView;
    private LinearLayout m_titleLayout;
    private JWTextView m_toActivateView;  //待激活
    private JWTextView m_activatedView;     //已激活
    private Context mContext;

    /**
     * Receives tab-change messages. While it is null, tab clicks neither move the highlight nor
     * send anything, because both steps sit inside the null check.
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public InviteRedPacketTopView(Context context) {
        this(context, null);
    }

    public InviteRedPacketTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteRedPacketTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            this.mContext = context;
            LayoutInflater.from(context).inflate(R.layout.invite_red_packet_topview, this, true);
            m_explainInformationView = (TextView) findViewById(R.id.id_explainInformationView);
            m_findInformationView = (TextView) findViewById(R.id.id_findInformationView);
            m_titleLayout = (LinearLayout) findViewById(R.id.id_titleLayout);
            m_toActivateView = (JWTextView) findViewById(R.id.id_toActivateView);
            m_activatedView = (JWTextView) findViewById(R.id.id_activatedView);
            // onClick repeats this call with the same two colors, so this starting state matches
            // what a click on the to-activate tab produces.
            Tools.getInstance().updateLastView(m_toActivateView, m_titleLayout, getResources().getColor(R.color.color_FF053A), getResources().getColor(R.color.color_5F646E));

            m_toActivateView.setOnClickListener(this);
            m_activatedView.setOnClickListener(this);
            m_findInformationView.setOnClickListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 邀请好友
     *
     * @param inviteTopValue
     */
    public void setInviteTopViewValue(String inviteTopValue) {
        // inviteTopValue must be JSON with html, activate_num and unactivate_num. A parse failure
        // or other exception is only logged, leaving the views unchanged or only partly set.
        try {
            Map<String, Object> mMap = JsonConvertor.getMap(inviteTopValue);
            String explain = Tools.getInstance().getString(mMap.get("html"));
            String activated = Tools.getInstance().getString(mMap.get("activate_num"));
            String toActivate = Tools.getInstance().getString(mMap.get("unactivate_num"));
            m_explainInformationView.setText(Html.fromHtml(explain));

            //待激活
            String toActivateString = getResources().getString(R.string.to_activate);
            // Each count is inserted into its own format string resource: unactivate_num into
            // to_activate, and activate_num into activated_person.
            String activatedStringSymbol = Tools.getInstance().getFormatString(toActivateString, toActivate);
            m_toActivateView.getmTextView().setText(activatedStringSymbol);
            //已激活
            String activatedString = getResources().getString(R.string.activated_person);
            String activatedSymbol = Tools.getInstance().getFormatString(activatedString, activated);
            m_activatedView.getmTextView().setText(activatedSymbol);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_findInformationView:   //查看推广信息
                // Hands an app route to AgreementToJumpUtil together with this view's context.
                AgreementToJumpUtil.jump(mContext, "mrdapp://app/myshop");
                break;
            case R.id.id_toActivateView:         //待激活
                JWTextView jwTextViewTo = (JWTextView) v;
                // A click on the tab that is already the last selected one does nothing. Otherwise
                // the highlight moves to this tab and INVITE_ACTIVATED is sent.
                if (jwTextViewTo.getmLastJWTextView() != m_toActivateView) {
                    if (mListener != null) {
                        Tools.getInstance().updateLastView(m_toActivateView, m_titleLayout, getResources().getColor(R.color.color_FF053A), getResources().getColor(R.color.color_5F646E));
                        mListener.messageListener(new Object[]{"INVITE_ACTIVATED"});
                    }
                }
                break;
            case R.id.id_activatedView:             //已激活
                JWTextView jwTextViewActivated = (JWTextView) v;
                // Mirrors the to-activate case for the activated tab, sending INVITE_INACTIVE.
                if (jwTextViewActivated.getmLastJWTextView() != m_activatedView) {
                    if (mListener != null) {
                        Tools.getInstance().updateLastView(m_activatedView, m_titleLayout, getResources().getColor(R.color.color_FF053A), getResources().getColor(R.color.color_5F646E));
                        mListener.messageListener(new Object[]{"INVITE_INACTIVE"});
                    }
                }
                break;

        }
    }

}
