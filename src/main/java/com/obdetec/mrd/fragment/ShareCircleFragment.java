/*
 * Hosts a two-tab screen as an activity: a ViewPager holds two ShareCircleItemFragment pages, for
 * channel IDs 1 and 2, with two JWTextView tabs above it. initData and initEvent use the views
 * found in initView, so they depend on it running first. Tab clicks move the pager. Pager swipes
 * pass the matching tab to Tools.updateLastView with two colors, so the title row follows the
 * page.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.basepackage.MrdBaseActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.JWTextView;

import java.util.ArrayList;

public class ShareCircleFragment extends MrdBaseActivity {
    private JWTextView       m_dailyView;
    private JWTextView       m_publicityView;
    private ViewPager        m_viewPager;
    private LinearLayout     m_titleLayout;
    private View m_viewTop;

    /**
     * Holds the pages in position order: index 0 is channel 1 and index 1 is channel 2.
     * onPageSelected and onClick rely on that order.
     */
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter     mAdapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        m_dailyView = (JWTextView) findViewById(R.id.id_dailyView);
        m_publicityView = (JWTextView) findViewById(R.id.id_publicityView);
        m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
        m_titleLayout = (LinearLayout) findViewById(R.id.id_titleLayout);
        m_viewTop = findViewById(R.id.id_viewTop);
    }

    @Override
    protected void initData() {
        super.initData();
        // Marks the first tab selected at start, matching page 0, which the pager shows before any
        // swipe.
        m_dailyView.getmImageView().setSelected(true);
        Tools.getInstance().updateLastView(m_dailyView,m_titleLayout, getResources().getColor(R.color.color_222222),getResources().getColor(R.color.color_999));

        // A failure in this check is only printed, so the pager setup below still runs.
        try {
            AndroidBug54971Workaround.hasNotchScreen(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        mFragmentList = new ArrayList<>();
        // Positions 0 and 1 get channel IDs 1 and 2. The item fragment turns each ID into its CID
        // argument and its cache key.
        for (int i = 0; i < 2; i++) {
            ShareCircleItemFragment itemFragment = ShareCircleItemFragment.getInstance(i + 1);
            mFragmentList.add(itemFragment);
        }
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        m_viewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both pages alive off screen, so swiping back
        // does not rebuild a page or reload its list.
        m_viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_dailyView.setOnClickListener(this);
        m_publicityView.setOnClickListener(this);

        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any other position is ignored because only two pages exist.
                switch (position) {
                    case 0:
                        Tools.getInstance().updateLastView(m_dailyView,m_titleLayout, getResources().getColor(R.color.color_222222),getResources().getColor(R.color.color_999));
                        break;
                    case 1:
                        Tools.getInstance().updateLastView(m_publicityView,m_titleLayout, getResources().getColor(R.color.color_222222),getResources().getColor(R.color.color_999));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onRequestFail(String error, int errorType) {
        super.onRequestFail(error, errorType);
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
    }

    @Override
    public void onRequestSuccess(String json) {
        // serviceJsonData here only calls the base class, so a success adds nothing beyond the
        // base handling.
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_dailyView:
                // setCurrentItem is skipped when getmLastJWTextView() of the clicked tab already
                // returns this tab. Otherwise the page change fires onPageSelected, which then
                // updates the tab row.
                if (((JWTextView) v).getmLastJWTextView() != m_dailyView) {
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_publicityView:
                if (((JWTextView) v).getmLastJWTextView() != m_publicityView) {
                    m_viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceLayoutId() {
        return R.layout.fragment_share_circle;
    }
}
