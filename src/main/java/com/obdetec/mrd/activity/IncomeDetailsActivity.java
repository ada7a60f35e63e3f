/*
 * Shows a total-money figure above five swipeable income pages, and each page has its own tab
 * view. onCreate finds the views, builds the pager with its five fragments, and then attaches the
 * tab click listeners and a page-change listener. A tab click only moves the pager. The
 * page-change listener is what restyles the tab row through Tools.updateLastView, so the pager
 * index and the tab must match in both switch statements. The total is filled in from a JSON reply
 * delivered to onRequestSuccess.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.fragment.incomes.CoinIncomeFragment;
import com.obdetec.mrd.fragment.incomes.GoodsIncomeFragment;
import com.obdetec.mrd.fragment.incomes.InviteIncomeFragment;
import com.obdetec.mrd.fragment.incomes.OtherIncomeFragment;
import com.obdetec.mrd.fragment.incomes.RedEnvelopIncomeFragment;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.JWTextView;

import java.util.ArrayList;
import java.util.Map;

public class IncomeDetailsActivity extends MRDActivity {

    private ViewPager m_viewPager;
    private LinearLayout m_viewPagerLayout;

    private TextView m_totalMoneyView;
    private JWTextView m_goodsIncomeView;//商品收益
    private JWTextView m_inviteIncomeView;//邀请有奖
    private JWTextView m_coinIncomeView;//金币
    private JWTextView m_otherIncomeView;//其他
    private JWTextView m_redEnvelopIncomeView;


    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter fragmentAdapter;

    /**
     * Lets callers outside the class reach the total view. It is null until initView has run.
     */
    public TextView getM_totalMoneyView() {
        return m_totalMoneyView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        ToolBarUtils.setStatusTextColor(true, this);
        // The order matters because initData and initEvent use the views found in initView, so
        // calling them earlier would hit null fields.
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

        m_totalMoneyView = (TextView) findViewById(R.id.id_totalMoneyView);
        m_goodsIncomeView = (JWTextView) findViewById(R.id.id_goodsIncomeView);
        m_inviteIncomeView = (JWTextView) findViewById(R.id.id_inviteIncomeView);
        m_coinIncomeView = (JWTextView) findViewById(R.id.id_coinIncomeView);
        m_otherIncomeView = (JWTextView) findViewById(R.id.id_otherIncomeView);

        m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
        m_viewPagerLayout = (LinearLayout) findViewById(R.id.id_viewPagerLayout);

        m_redEnvelopIncomeView = (JWTextView) findViewById(R.id.id_redEnvelopIncomeView);
    }

    @Override
    protected void initData() {
        super.initData();

        mFragmentList = new ArrayList<Fragment>();
        setViewpager(mFragmentList);

        // The first page is shown from the start, so its tab is marked and styled here. The
        // page-change listener is only added later in initEvent, so it missed setCurrentItem(0),
        // and without this no tab would look active at launch.
        m_goodsIncomeView.getmImageView().setSelected(true);
        Tools.getInstance().updateLastView(m_goodsIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_goodsIncomeView.setOnClickListener(this);
        m_inviteIncomeView.setOnClickListener(this);
        m_coinIncomeView.setOnClickListener(this);
        m_otherIncomeView.setOnClickListener(this);
        m_redEnvelopIncomeView.setOnClickListener(this);

        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page indices follow the order in which setViewpager adds the fragments: 0 goods,
                // 1 coin, 2 red envelope, 3 invite, 4 other. For example, swiping to page 2
                // restyles the red-envelope tab. Reordering that list means changing this switch
                // and onClick together.
                switch (position) {
                    case 0://商品收益
                        Tools.getInstance().updateLastView(m_goodsIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 1://金币

                        Tools.getInstance().updateLastView(m_coinIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 2://红包
                        Tools.getInstance().updateLastView(m_redEnvelopIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 3://邀请有奖
                        Tools.getInstance().updateLastView(m_inviteIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                    case 4://其他
                        Tools.getInstance().updateLastView(m_otherIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The list passed in is mFragmentList from initData, so the adds below and the adapter work on
     * the same list. The fragments are added in pager order, which differs from the order in which
     * they are created.
     */
    public void setViewpager(ArrayList<Fragment> list) {
        Fragment coinIncomeFragment = new CoinIncomeFragment();
        Fragment goodsIncomeFragment = new GoodsIncomeFragment();
        Fragment otherIncomeFragment = new OtherIncomeFragment();
        Fragment inviteIncomeFragment = new InviteIncomeFragment();
        Fragment redEnvelopIncomeFragment = new RedEnvelopIncomeFragment();

        mFragmentList.add(goodsIncomeFragment);//商品收益
        mFragmentList.add(coinIncomeFragment);//金币
        mFragmentList.add(redEnvelopIncomeFragment);//红包
        mFragmentList.add(inviteIncomeFragment);//邀请有奖
        mFragmentList.add(otherIncomeFragment);//其他

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        m_viewPager.setAdapter(fragmentAdapter);
        m_viewPager.setCurrentItem(0);
        // With five pages, an offscreen limit of 5 keeps every page attached once it has been
        // created, so swiping back does not recreate a page's fragment view.
        m_viewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void serviceJsonData(String mJsonData) {
        super.serviceJsonData(mJsonData);

    }

    /**
     * Reads "total_money" as an int and shows it as text. An empty reply is ignored, and parse or
     * conversion errors are only logged, so the previous text stays in place.
     */
    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        if (!TextUtils.isEmpty(result)) {
            try {
                Map<String, Object> mMapData = JsonConvertor.getMap(result);
                int total_money = Tools.getInstance().getInt(mMapData.get("total_money"));
                String totalMoneyStr = Tools.getInstance().getString(total_money);
                m_totalMoneyView.setText(totalMoneyStr);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onRequestFail(String mErrorMsg, int status) {
        super.onRequestFail(mErrorMsg, status);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab maps to its pager index. The jump is skipped when the tab's getmLastJWTextView
        // is the tab itself. Restyling happens afterwards in onPageSelected, not here: tapping the
        // coin tab while goods is shown calls setCurrentItem(1), which fires onPageSelected(1).
        switch (v.getId()) {

            case R.id.id_coinIncomeView://金币
                if (((JWTextView) v).getmLastJWTextView() != m_coinIncomeView) {
                    m_viewPager.setCurrentItem(1);
                }
                break;
            case R.id.id_goodsIncomeView://商品收益
                if (((JWTextView) v).getmLastJWTextView() != m_goodsIncomeView) {
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_inviteIncomeView://邀请有奖
                if (((JWTextView) v).getmLastJWTextView() != m_inviteIncomeView) {
                    m_viewPager.setCurrentItem(3);
                }
                break;
            case R.id.id_otherIncomeView://其他
                if (((JWTextView) v).getmLastJWTextView() != m_otherIncomeView) {
                    m_viewPager.setCurrentItem(4);
                }
                break;
            case R.id.id_redEnvelopIncomeView:
                if (((JWTextView) v).getmLastJWTextView() != m_redEnvelopIncomeView) {
                    m_viewPager.setCurrentItem(2);
                }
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
