/*
 * Shows the user's income as four swipeable fragment pages (goods, coin, red envelope, invite),
 * with four tab views kept in step with the ViewPager. Tapping a tab moves the pager, and every
 * page change re-highlights the matching tab through Tools.updateLastView. onCreate runs initView,
 * initData and initEvent in that order, because the later two use the views that initView looks
 * up. initData also sends one page-1 request to "api/bonus/user", and a non-empty response from
 * onRequestSuccess is passed to serviceJsonData. An action bar event opens the red packet deposit
 * screen.
 */
package com.obdetec.mrd.activity.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.adapters.MyRedPacketAdapter;
import com.obdetec.mrd.fragment.incomes.CoinIncomeFragment;
import com.obdetec.mrd.fragment.incomes.GoodsIncomeFragment;
import com.obdetec.mrd.fragment.incomes.InviteIncomeFragment;
import com.obdetec.mrd.fragment.incomes.RedEnvelopIncomeFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.JWTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收益
 *
 */
public class MyRedPacketActivity extends MRDActivity {

    /**
     * Order list rows; serviceJsonData empties it when a response arrives while mCurrentPage is 1.
     */
    private List<Map<String, Object>> mMapList;

    // view
    private ActionBar m_actionBar;
    private JWTextView m_goodsIncomeView;
    private ViewPager m_viewPager;
    private FragmentAdapter fragmentAdapter;
    private TextView mAccumulatedView;
    private MyRedPacketAdapter mAdapter;
    /**
     * Page number sent with the request; it starts at 1, and serviceJsonData treats 1 as the first
     * request.
     */
    private int mCurrentPage = 1;
    private LinearLayout m_viewPagerLayout;
    private JWTextView m_inviteIncomeView;
    private JWTextView m_coinIncomeView;
    private JWTextView m_redEnvelopIncomeView;
    /**
     * The pager's pages; a page's index here must match the position cases in onPageSelected and
     * the setCurrentItem calls in onClick.
     */
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redpacket);

        ToolBarUtils.setStatusTextColor(true, this);


        // Any exception stops the remaining setup steps and is only logged, so a failure in
        // initView leaves later views unbound and listeners unset.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public boolean checkDeviceHasNavigationBar(Context activity) {
        return super.checkDeviceHasNavigationBar(activity);
    }

    @Override
    protected void initView() {
        super.initView();

        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
        mAccumulatedView = (TextView) findViewById(R.id.id_accumulatedView);
        m_goodsIncomeView = (JWTextView) findViewById(R.id.id_goodsIncomeView);
        m_inviteIncomeView = (JWTextView) findViewById(R.id.id_inviteIncomeView);
        m_coinIncomeView = (JWTextView) findViewById(R.id.id_coinIncomeView);
        m_viewPagerLayout = (LinearLayout) findViewById(R.id.id_viewPagerLayout);
        m_redEnvelopIncomeView = (JWTextView) findViewById(R.id.id_redEnvelopIncomeView);
        m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);

    }

    @Override
    protected void initData() {
        super.initData();

        try {

            mFragmentList = new ArrayList<>();


            // Fills mFragmentList and attaches the adapter; this must happen before the tab
            // highlight below, which assumes page 0 is showing.
            setViewpager(mFragmentList);


            // The pager opens on item 0, so the goods tab starts selected; updateLastView receives
            // the selected color (color_222222) and the unselected color (color_999).
            m_goodsIncomeView.getmImageView().setSelected(true);
            Tools.getInstance().updateLastView(m_goodsIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));

            requestZeroOrderValue(mCurrentPage);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();


        try {

            m_goodsIncomeView.setOnClickListener(this);
            m_inviteIncomeView.setOnClickListener(this);
            m_coinIncomeView.setOnClickListener(this);
            m_redEnvelopIncomeView.setOnClickListener(this);

            // Positions follow the add order in setViewpager: 0 goods, 1 coin, 2 red envelope, 3
            // invite. Coin is 1 even though the invite fragment is created second.
            m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                        case 0:
                            Tools.getInstance().updateLastView(m_goodsIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                            break;
                        case 1:
                            Tools.getInstance().updateLastView(m_coinIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                            break;
                        case 2:
                            Tools.getInstance().updateLastView(m_redEnvelopIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                            break;
                        case 3:
                            Tools.getInstance().updateLastView(m_inviteIncomeView, m_viewPagerLayout, getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Only a first argument equal to "record_delete" opens RedPacketDepositActivity; null
            // or empty args and other events are ignored.
            m_actionBar.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... args) {
                    try {
                        if (args != null && args.length > 0) {
                            if ("record_delete".equals(args[0])) {  // 红包记录
                                Tools.getInstance().intoIntent(MyRedPacketActivity.this, RedPacketDepositActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });


        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }

    public void setViewpager(ArrayList<Fragment> mFragmentList) {
        GoodsIncomeFragment goodsIncomeFragment = new GoodsIncomeFragment();
        InviteIncomeFragment inviteIncomeFragment = new InviteIncomeFragment();
        RedEnvelopIncomeFragment redEnvelopIncomeFragment = new RedEnvelopIncomeFragment();

        CoinIncomeFragment coinIncomeFragment = new CoinIncomeFragment();


        // The add order, not the creation order above, sets each page's index.
        mFragmentList.add(goodsIncomeFragment);
        mFragmentList.add(coinIncomeFragment);
        mFragmentList.add(redEnvelopIncomeFragment);
        mFragmentList.add(inviteIncomeFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        m_viewPager.setAdapter(fragmentAdapter);
        m_viewPager.setCurrentItem(0);
        // With four pages, a limit of 4 keeps every fragment attached, so switching tabs never
        // recreates one.
        m_viewPager.setOffscreenPageLimit(4);
    }

    /**
     * 0元订单总价值
     *
     * @param currentPage
     */
    private void requestZeroOrderValue(int currentPage) {


        try {

            // The page number goes as a string on the inherited httpParamsEntity before the call
            // is sent, with this activity as the callback.
            httpParamsEntity.setPage(currentPage + "");

            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/user", this);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonString) {
        super.serviceJsonData(jsonString);

        try {

            Map<String, Object> findNextMap = JsonConvertor.getMap(jsonString);

            // order_list is read back as a string; when it is empty the response holds no list and
            // the block below is skipped.
            String order_list = Tools.getInstance().getString(findNextMap.get("order_list"));

            if (!TextUtils.isEmpty(order_list)) {  // 列表数据

                Map<String, Object> map = JsonConvertor.getMap(jsonString);

                int pageSize = Tools.getInstance().getInt(map.get("page_size"));
                List<Map<String, Object>> list = JsonConvertor.getList(order_list, "list");

                // A page-1 response replaces earlier rows rather than appending to them, so a
                // reload does not duplicate entries.
                if (mCurrentPage == 1) {  // 第一次请求
                    if (mMapList.size() > 0) {
                        mMapList.clear();
                    }
                }


            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onRequestSuccess(String jsonString) {
        super.onRequestSuccess(jsonString);


        try {

            // An empty body never reaches serviceJsonData.
            if (!TextUtils.isEmpty(jsonString)) {
                serviceJsonData(jsonString);
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onRequestFail(String exception, int whatApi) {
        super.onRequestFail(exception, whatApi);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        switch (v.getId()) {

            case R.id.id_goodsIncomeView: // 实物
                // The pager moves only when the view returned by getmLastJWTextView is not this
                // tab; the highlight then changes through onPageSelected rather than here.
                if (((JWTextView) v).getmLastJWTextView() != m_goodsIncomeView) {
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_coinIncomeView: // 钥豆

                if (((JWTextView) v).getmLastJWTextView() != m_coinIncomeView) {
                    m_viewPager.setCurrentItem(1);
                }

                break;
            case R.id.id_redEnvelopIncomeView:   // 现金奖励

                if (((JWTextView) v).getmLastJWTextView() != m_redEnvelopIncomeView) {
                    m_viewPager.setCurrentItem(2);
                }
                break;
            case R.id.id_inviteIncomeView: // 邀请奖励
                if (((JWTextView) v).getmLastJWTextView() != m_inviteIncomeView) {
                    m_viewPager.setCurrentItem(3);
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
