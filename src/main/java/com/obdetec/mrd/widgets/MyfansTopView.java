/*
 * Top section of the fans screen, with two groups of controls. The exclusive/team tabs, the
 * effective-or-all toggle and the checkbox restyle themselves and report string events through the
 * EventNotificationListener, leaving data loading to the receiver. The four JWTextView tabs
 * instead move a ViewPager supplied through setmViewPager, mapping to pages 0 to 3.
 * setExclusiveGroupNumber fills the two counts and stores validMoney and link, which their getters
 * return. The view getters expose the tab views to the host.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

/**
 * 描述： 我的粉丝顶部
 */
public class MyfansTopView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //专属粉丝
    private ConstraintLayout m_exclusiveLayout;

    //专属粉丝数量
    private TextView m_exclusiveFansNumberView;

    //专属线下面的线的
    private TextView m_exclusiveBarView;

    //团队粉丝
    private ConstraintLayout m_groupLayout;

    //团队粉丝数量
    private TextView m_groupFansNumberView;

    //团队线下面的线
    private TextView m_groupBarView;

    //只查看有效粉丝
    private TextView m_exclusiveView;

    //只查看有效粉丝图标
    private TextView m_groupFansNumberView_look;

    private CheckBox m_checkBox;

    //有效总资产
    private JWTextView m_totalView;

    //标题
    private LinearLayout m_titleLayout;

    //店主
    private JWTextView m_shopOwnerView;

    //vip
    private JWTextView m_vipView;

    //用户
    private JWTextView m_userView;

    //有效粉丝
    private LinearLayout m_effectiveLayout;

    /**
     * 监听
     */
    private EventNotificationListener mListener;

    /**
     * Read only through getValidMoney; it is set by setExclusiveGroupNumber and stays null until
     * then.
     */
    private String validMoney;

    /**
     * Follows the same lifecycle as validMoney and is read back through getLink.
     */
    private String link;

    public String getValidMoney() {
        return validMoney;
    }

    public String getLink() {
        return link;
    }

    /**
     * Optional; without a pager, taps on the four page tabs change nothing here.
     */
    private ViewPager mViewPager;

    public void setmViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public MyfansTopView(Context context) {
        this(context, null);
    }

    public MyfansTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyfansTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_fans_top_view, this, true);
        m_exclusiveLayout = (ConstraintLayout) findViewById(R.id.id_exclusiveLayout);
        m_exclusiveFansNumberView = (TextView) findViewById(R.id.id_exclusiveFansNumberView);
        m_exclusiveBarView = (TextView) findViewById(R.id.id_exclusiveBarView);
        m_groupLayout = (ConstraintLayout) findViewById(R.id.id_groupLayout);
        m_groupFansNumberView = (TextView) findViewById(R.id.id_groupFansNumberView);
        m_groupBarView = (TextView) findViewById(R.id.id_groupBarView);
        m_totalView = (JWTextView) findViewById(R.id.id_totalView);
        m_titleLayout = (LinearLayout) findViewById(R.id.id_titleLayout);
        m_shopOwnerView = (JWTextView) findViewById(R.id.id_shopOwnerView);
        m_vipView = (JWTextView) findViewById(R.id.id_vipView);
        m_userView = (JWTextView) findViewById(R.id.id_userView);
        m_effectiveLayout = (LinearLayout) findViewById(R.id.id_effectiveLayout);
        m_exclusiveView = (TextView) findViewById(R.id.id_exclusiveView);
        m_groupFansNumberView_look = (TextView) findViewById(R.id.id_groupFansNumberView_look);
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);

        m_exclusiveLayout.setOnClickListener(this);
        m_groupLayout.setOnClickListener(this);
        m_effectiveLayout.setOnClickListener(this);

        m_totalView.setOnClickListener(this);
        m_shopOwnerView.setOnClickListener(this);
        m_vipView.setOnClickListener(this);
        m_userView.setOnClickListener(this);

        m_groupFansNumberView_look.setOnClickListener(this);

        m_checkBox.setOnCheckedChangeListener(this);
        // The total-assets tab starts out selected, which corresponds to page 0 in the tab-to-page
        // mapping in onClick.
        m_totalView.getmImageView().setSelected(true);
        Tools.getInstance().updateLastView(m_totalView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_effectiveLayout:
                // The caption flips only when a listener is set; with no listener the tap is
                // ignored entirely.
                if (mListener != null) {
                    // Toggles the caption: if it currently reads the total string, it becomes
                    // effective; otherwise, including any other text, it becomes total.
                    if (m_exclusiveView.getText() != null && m_exclusiveView.getText().toString().equals(getResources().getString(R.string.total))) {
                        m_exclusiveView.setText(R.string.effective);
                    } else {
                        m_exclusiveView.setText(R.string.total);
                    }
                    mListener.messageListener("EFFECTIVE_ALL_FANS");
                }
                break;

            case R.id.id_exclusiveLayout:
                // Selecting the exclusive tab shows its count in color_fc5732 with its underline,
                // and resets the team tab to color_222222 with no underline. This visual change
                // happens even when no listener is set.
                m_exclusiveFansNumberView.setTextColor(getResources().getColor(R.color.color_fc5732));
                m_exclusiveBarView.setVisibility(VISIBLE);
                m_groupFansNumberView.setTextColor(getResources().getColor(R.color.color_222222));
                m_groupBarView.setVisibility(GONE);
                if (mListener != null) {
                    mListener.messageListener("EXCLUSIVE_FANS");
                }
                break;

            case R.id.id_groupFansNumberView_look:
                if (mListener != null) {
                    mListener.messageListener("FANS_LOOK");
                }
                break;

            case R.id.id_groupLayout:
                // Mirror of the exclusive case: the team tab takes the highlight colour and the
                // underline, and the exclusive tab is reset.
                m_exclusiveFansNumberView.setTextColor(getResources().getColor(R.color.color_222222));
                m_exclusiveBarView.setVisibility(GONE);
                m_groupFansNumberView.setTextColor(getResources().getColor(R.color.color_fc5732));
                m_groupBarView.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.messageListener("TEAM_FANS");
                }
                break;
            case R.id.id_totalView:// 有效总资产
                // The page changes only when getmLastJWTextView() on the tapped view is not this
                // same view and a pager has been set. Pages are 0 for total, 1 for shop owner, 2
                // for VIP and 3 for user.
                if (((JWTextView) view).getmLastJWTextView() != m_totalView && mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_shopOwnerView:// 店主
                if (((JWTextView) view).getmLastJWTextView() != m_shopOwnerView && mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.id_vipView:// vip
                if (((JWTextView) view).getmLastJWTextView() != m_vipView && mViewPager != null) {
                    mViewPager.setCurrentItem(2);
                }
                break;
            case R.id.id_userView:// 用户
                if (((JWTextView) view).getmLastJWTextView() != m_userView && mViewPager != null) {
                    mViewPager.setCurrentItem(3);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (mListener != null) {
            // Checked sends "0" (effective fans only) and cleared sends "1" (all fans); nothing is
            // sent without a listener.
            if (b) {// 只看有效粉丝
                mListener.messageListener("0");
            } else {// 查看全部粉丝
                mListener.messageListener("1");
            }
        }
    }

    /**
     * 功能描述：专属和团队
     * 参数：exclusiveNumber：专属数量：groupNumber：团队数量：
     */
    public void setExclusiveGroupNumber(String exclusiveNumber, String groupNumber, String mValidMoney, String mLink) {
        // Counts are shown as given with the 人 suffix, so "12" becomes "12人"; by Java string
        // concatenation, a null count shows as "null人".
        m_exclusiveFansNumberView.setText(exclusiveNumber + "人");
        m_groupFansNumberView.setText(groupNumber + "人");
        link = mLink;
        validMoney = mValidMoney;
    }

    public LinearLayout getM_titleLayout() {
        return m_titleLayout;
    }

    /**
     * 有效总资产 实例
     */
    public JWTextView getM_totalView() {
        return m_totalView;
    }

    /**
     * 店主 实例
     */
    public JWTextView getM_shopOwnerView() {
        return m_shopOwnerView;
    }

    /**
     * VIP 实例
     */
    public JWTextView getM_vipView() {
        return m_vipView;
    }

    /**
     * 用户 实例
     */
    public JWTextView getM_userView() {
        return m_userView;
    }

    /**
     * 查看二维码 实例
     */
    public TextView getM_groupFansNumberView_look() {
        return m_groupFansNumberView_look;
    }

    public TextView getM_groupFansNumberView() {
        return m_groupFansNumberView;
    }
}
