/*
 * Shows the user's orders in five status tabs (all, paid, goods received, settled, failed), each
 * an OrderRecordFragment created with status code 0 to 4 and placed in a ViewPager below a row of
 * title tabs. initData chooses the member banner from the user's gradeid, builds the five
 * fragments through setViewpager and marks the "all" tab as selected. initEvent links both
 * directions: swiping to a page calls Tools.updateLastView for the matching tab, and tapping a tab
 * moves the pager to its page. The index 0 to 4 is shared by the fragment order in setViewpager,
 * the switch in onPageSelected and the setCurrentItem calls in onClick, so all three must change
 * together.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.fragment.OrderRecordFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.JWTextView;

import java.util.ArrayList;

/**
 * 交易记录
 * 个人中心--- 交易记录 ---订单列表
 */
public class OrderRecordActivity extends MRDActivity {

    //title
    private ActionBar m_actionBar;
    /**
     * Parent of the five tabs; it is passed to every updateLastView call.
     */
    private LinearLayout m_titleLayout;
    private JWTextView m_allView, m_paidView, m_receivedGoodsView, m_settlementView, m_failureView;

    //viewpager
    private ViewPager m_viewPager;
    /**
     * Built in setViewpager over the list passed in, which initData makes the same object as
     * mFragmentList.
     */
    private FragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> mFragmentList;

    /**
     * The divider is shown only when the member banner is hidden, and the reverse.
     */
    private View m_order_record_line;
    private RelativeLayout m_order_record_member;
    private TextView m_order_record_member_content, m_order_the_member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        ToolBarUtils.setStatusTextColor(true,this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();

        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
        m_titleLayout = (LinearLayout) findViewById(R.id.id_titleLayout);
        m_allView = (JWTextView) findViewById(R.id.id_allView);
        m_paidView = (JWTextView) findViewById(R.id.id_paidView);
        m_receivedGoodsView = (JWTextView) findViewById(R.id.id_receivedGoodsView);
        m_settlementView = (JWTextView) findViewById(R.id.id_settlementView);
        m_failureView = (JWTextView) findViewById(R.id.id_failureView);

        m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
        m_order_record_line = findViewById(R.id.order_record_line);
        m_order_record_member = (RelativeLayout) findViewById(R.id.order_record_member);
        m_order_record_member_content = (TextView) findViewById(R.id.order_record_member_content);
        m_order_the_member = (TextView) findViewById(R.id.order_the_member);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Reads the grade from the shared user info; if that info is missing, the exception
            // goes to the catch below and the pager and tab setup that follow are skipped.
            int gradeid = Constants.getInstance().getUserInfoEntity().getGradeid();

            // 按会员等级显示或隐藏会员提示栏
            if (gradeid == 1) {

                // Grades 1 and 2 both show the banner and differ only in its two texts; grade 3
                // hides it, and any other grade leaves both views as the layout sets them.
                m_order_record_member.setVisibility(View.VISIBLE);
                m_order_record_line.setVisibility(View.GONE);
                m_order_record_member_content.setText(getString(R.string.order_record_info));
                m_order_the_member.setText(getString(R.string.the_member));
            } else if (gradeid == 2) {

                m_order_record_member.setVisibility(View.VISIBLE);
                m_order_record_line.setVisibility(View.GONE);
                m_order_record_member_content.setText(getString(R.string.order_record_info_two));
                m_order_the_member.setText(getString(R.string.the_member_two));
            } else if (gradeid == 3) {
                m_order_record_member.setVisibility(View.GONE);
                m_order_record_line.setVisibility(View.VISIBLE);
            }

            mFragmentList = new ArrayList<>();
            // Passes mFragmentList itself, so the fragments that setViewpager adds to
            // mFragmentList are also the adapter's list.
            setViewpager(mFragmentList);

            //设置全部默认选中
            m_allView.getmImageView().setSelected(true);

            // Marks "all" as the current tab at start, using the same two color resources as every
            // other updateLastView call.
            Tools.getInstance().updateLastView(m_allView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));

            m_actionBar.updateSwitch();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Keeps the tab row in step with swipes; setCurrentItem calls from onClick also arrive
        // here.
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each position matches the status code of the fragment at that index in
                // setViewpager; positions outside 0 to 4 change nothing.
                switch (position) {
                    case 0:
                        Tools.getInstance().updateLastView(m_allView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 1:
                        Tools.getInstance().updateLastView(m_paidView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 2:
                        Tools.getInstance().updateLastView(m_receivedGoodsView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 3:
                        Tools.getInstance().updateLastView(m_settlementView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 4:
                        Tools.getInstance().updateLastView(m_failureView, m_titleLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        m_actionBar.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... msg) {
            }
        });

        m_allView.setOnClickListener(this);
        m_paidView.setOnClickListener(this);
        m_receivedGoodsView.setOnClickListener(this);
        m_settlementView.setOnClickListener(this);
        m_failureView.setOnClickListener(this);

        // Banner taps are handled in onClick, where they open the member page.
        m_order_record_member.setOnClickListener(this);
    }

    /**
     * 平台切换
     */
    private void platformSwitch() {
        try {
            if (mFragmentList != null) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    OrderRecordFragment orderRecordFragment = (OrderRecordFragment) mFragmentList.get(i);
                    orderRecordFragment.requestData(1, orderRecordFragment.getmOrderStatus());
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 初始化viewpager
     */
    public void setViewpager(ArrayList<Fragment> list) {
        try {
            // Clearing first means that calling this again still leaves exactly five fragments.
            if (mFragmentList != null && mFragmentList.size() > 0) {
                mFragmentList.clear();
            }

            //全部
            OrderRecordFragment all = OrderRecordFragment.getInstance(0);
            //已支付
            OrderRecordFragment paidView = OrderRecordFragment.getInstance(1);
            //确认商品
            OrderRecordFragment confirmGoods = OrderRecordFragment.getInstance(2);
            //已结算
            OrderRecordFragment settled = OrderRecordFragment.getInstance(3);
            //订单失效
            OrderRecordFragment invalidation = OrderRecordFragment.getInstance(4);

            // The order added sets each page's index equal to its status code; for example, page 3
            // is the fragment from getInstance(3), the settled orders.
            mFragmentList.add(all);
            mFragmentList.add(paidView);
            mFragmentList.add(confirmGoods);
            mFragmentList.add(settled);
            mFragmentList.add(invalidation);

            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),list);
            m_viewPager.setAdapter(fragmentAdapter);
            m_viewPager.setCurrentItem(0);
            // A limit of 5 pages on each side covers the farthest distance of 4 between five
            // pages, so every fragment stays alive and keeps its state while swiping.
            m_viewPager.setOffscreenPageLimit(5);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * This activity makes no request of its own; these three overrides only forward to the base
     * class.
     */
    @Override
    protected void serviceJsonData(String msg) {
        super.serviceJsonData(msg);
    }

    @Override
    public void onRequestSuccess(String msg) {
        super.onRequestSuccess(msg);
    }

    @Override
    public void onRequestFail(String msg, int type) {
        super.onRequestFail(msg, type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_allView:
                // Moves the pager only when the tab's getmLastJWTextView() differs from the tapped
                // tab; the change of page then fires onPageSelected, which updates the highlight.
                if (((JWTextView) v).getmLastJWTextView() != m_allView) {
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_failureView:
                // The failure tab is checked second in this switch but is page 4, matching its
                // place in setViewpager.
                if (((JWTextView) v).getmLastJWTextView() != m_failureView) {
                    m_viewPager.setCurrentItem(4);
                }
                break;
            case R.id.id_paidView:
                if (((JWTextView) v).getmLastJWTextView() != m_paidView) {
                    m_viewPager.setCurrentItem(1);
                }
                break;
            case R.id.id_receivedGoodsView:
                if (((JWTextView) v).getmLastJWTextView() != m_receivedGoodsView) {
                    m_viewPager.setCurrentItem(2);
                }
                break;
            case R.id.id_settlementView:
                if (((JWTextView) v).getmLastJWTextView() != m_settlementView) {
                    m_viewPager.setCurrentItem(3);
                }
                break;

            case R.id.order_record_member://成为会员
                // Opens the shop page through the app's own URI scheme, handled by
                // AgreementToJumpUtil.
                AgreementToJumpUtil.jump(this, "mrdapp://app/myshop");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
