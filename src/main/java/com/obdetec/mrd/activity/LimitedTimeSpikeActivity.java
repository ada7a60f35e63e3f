/*
 * Shows three LimitedTimeSpikeFragment pages in a ViewPager, each tied to one of three header
 * views in a title row. The starting page comes from the "channel_type" extra. Header taps only
 * move the pager, and the headers are restyled through Tools.updateLastView in onPageSelected.
 * initData styles the first header itself, because listeners are added later in initEvent.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.fragment.LimitedTimeSpikeFragment;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.JWTextView;

import java.util.ArrayList;

public class LimitedTimeSpikeActivity extends MRDActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout m_titleLayout;
    private JWTextView m_beingMadView,m_aboutRushView,m_tomorrowNoticeView;
    private ViewPager m_viewPager;
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter fragmentAdapter;

    /**
     * Used directly as the pager index to open first, not as a fragment type; 0 when the extra is
     * missing or empty.
     */
    private int mChannelTyep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limited_time_spike);
        ToolBarUtils.setStatusTextColor(true, this);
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
        m_titleLayout = (LinearLayout) findViewById(R.id.id_titleLayout);
        m_beingMadView = (JWTextView) findViewById(R.id.id_beingMadView);
        m_aboutRushView = (JWTextView) findViewById(R.id.id_aboutRushView);
        m_tomorrowNoticeView = (JWTextView) findViewById(R.id.id_tomorrowNoticeView);
        m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        String temp = getIntent().getStringExtra("channel_type");

        // A null or empty extra opens the first page; otherwise Tools.getInt converts the text and
        // the result is used as-is.
        if(!TextUtils.isEmpty(temp)){
            mChannelTyep = Tools.getInstance().getInt(temp);
        }else{
            mChannelTyep = 0;
        }

        mFragmentList = new ArrayList<>();
        setViewpager();
        // This matches the onPageSelected call for the starting page: its header is styled as
        // selected at startup.
        int startItem = m_viewPager.getCurrentItem();
        // Reads the pager rather than mChannelTyep because ViewPager clamps setCurrentItem to the
        // valid range; a channel value of 5, for example, lands on page 2 and styles the third
        // header.
        JWTextView startView = startItem == 1 ? m_aboutRushView : (startItem == 2 ? m_tomorrowNoticeView : m_beingMadView);
        startView.getmImageView().setSelected(true);
        Tools.getInstance().updateLastView(startView,m_titleLayout,getResources().getColor(R.color.color_fc5732),getResources().getColor(R.color.color_222222));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_beingMadView.setOnClickListener(this);
        m_aboutRushView.setOnClickListener(this);
        m_tomorrowNoticeView.setOnClickListener(this);
        // Added after setViewpager has set the first page, so that initial selection fires no
        // onPageSelected here.
        m_viewPager.addOnPageChangeListener(this);
    }

    /**
     * Fragment types 1, 2 and 3 sit at positions 0, 1 and 2 (position = type - 1); onClick and
     * onPageSelected assume this order.
     */
    private void setViewpager() {
        LimitedTimeSpikeFragment beingMadfragment = LimitedTimeSpikeFragment.getInstance(1);
        LimitedTimeSpikeFragment aboutRushfragment = LimitedTimeSpikeFragment.getInstance(2);
        LimitedTimeSpikeFragment tomorrowNoticefragment = LimitedTimeSpikeFragment.getInstance(3);
        mFragmentList.add(beingMadfragment);
        mFragmentList.add(aboutRushfragment);
        mFragmentList.add(tomorrowNoticefragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        m_viewPager.setAdapter(fragmentAdapter);
        m_viewPager.setCurrentItem(mChannelTyep);
        // With only three pages, a limit of 3 keeps every page within the retained range around
        // any selected page.
        m_viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
    }

    @Override
    public void onRequestSuccess(String str) {
        super.onRequestSuccess(str);
    }

    @Override
    public void onRequestFail(String msg, int stats) {
        super.onRequestFail(msg, stats);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.id_beingMadView:
                // When the tapped header already equals getmLastJWTextView, the pager is left
                // alone; otherwise the page change restyles it via onPageSelected.
                if(((JWTextView)v).getmLastJWTextView() != m_beingMadView){
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_aboutRushView:
                if(((JWTextView)v).getmLastJWTextView() != m_aboutRushView){
                    m_viewPager.setCurrentItem(1);
                }
                break;
            case R.id.id_tomorrowNoticeView:
                if(((JWTextView)v).getmLastJWTextView() != m_tomorrowNoticeView){
                    m_viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 2 map to the headers in setViewpager order, each with the title row and
        // the same two colour resources; other positions change nothing.
        switch (position){
            case 0:
                Tools.getInstance().updateLastView(m_beingMadView,m_titleLayout,getResources().getColor(R.color.color_fc5732),getResources().getColor(R.color.color_222222));
                break;
            case 1:
                Tools.getInstance().updateLastView(m_aboutRushView,m_titleLayout,getResources().getColor(R.color.color_fc5732),getResources().getColor(R.color.color_222222));
                break;
            case 2:
                Tools.getInstance().updateLastView(m_tomorrowNoticeView,m_titleLayout,getResources().getColor(R.color.color_fc5732),getResources().getColor(R.color.color_222222));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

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
