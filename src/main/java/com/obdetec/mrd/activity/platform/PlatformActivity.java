/*
 * Shows the product categories of one shopping platform as swipeable pages. initData reads the
 * platform code, an optional OPT_ID and an optional TITLE from the launching intent, sets the
 * action bar text and requests api/category. In serviceJsonData, the category list from the
 * response fills both the header strip and the ViewPager, with one ShopMallItemFragment per
 * category. Header and pager are linked both ways: the header is given the pager, and each page
 * change updates the header. On destroy, the shared Constants switch type is reset to "MRD_PDD".
 */
package com.obdetec.mrd.activity.platform;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.adapters.FragmentStateAdapter;
import com.obdetec.mrd.basepackage.MrdBaseActivity;
import com.obdetec.mrd.fragment.ShopMallItemFragment;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.NotNetworkView;
import com.obdetec.mrd.widgets.PlatformHeadView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlatformActivity extends MrdBaseActivity {

    private PlatformHeadView mPlatformView;
    private NotNetworkView mNotNetworkView;
    private ViewPager mViewPager;
    private Button mSearchBtn;
    private ActionBar mActionBar;

    /**
     * Platform code taken from the intent as text; it is sent as the request port and passed to
     * every page fragment.
     */
    private String mPlatfrom;
    private String mOptId;
    private long startTime;// 请求的开始时间

    private FragmentStateAdapter fragmentAdapter;
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected int getResouceLayoutId() {
        return R.layout.activity_platform;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mPlatformView = (PlatformHeadView) findViewById(R.id.id_platformView);
        mNotNetworkView = (NotNetworkView) findViewById(R.id.id_notNetworkView);
        mActionBar = (ActionBar) findViewById(R.id.id_actionBar);
        mViewPager = (ViewPager) findViewById(R.id.id_viewPager);
        mSearchBtn = (Button) findViewById(R.id.id_searchBtn);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            Intent intent = getIntent();
            mPlatfrom = intent.getStringExtra("PLATFORM");
            mOptId = intent.getStringExtra("OPT_ID");

            String title = intent.getStringExtra("TITLE");

            if (!TextUtils.isEmpty(mPlatfrom)) {
                // Constants.platform values are turned into strings with + "" because the extra
                // arrives as text; an unmatched code leaves the action bar text unchanged.
                if (mPlatfrom.equals(Constants.platform.tb + "")) {
                    mActionBar.setActionBarTextView(getString(R.string.tb_shop_mall));
                } else if (mPlatfrom.equals(Constants.platform.jd + "")) {
                    mActionBar.setActionBarTextView(getString(R.string.jd_shop_mall));
                } else if (mPlatfrom.equals(Constants.platform.pdd + "")) {
                    mActionBar.setActionBarTextView(getString(R.string.pdd_shop_mall));
                }
            }
            // Checked after the platform names, so a TITLE extra, when present, replaces the
            // platform-based caption.
            if (!TextUtils.isEmpty(title)) {
                mActionBar.setActionBarTextView(title);
            }
            mFragmentList = new ArrayList<>();
            startTime = new Date().getTime();
            // MSG_SHOW_LOADING is sent before the request. Both onRequestSuccess and onRequestFail
            // send MSG_HIDE_LOADING, so each MSG_SHOW_LOADING is followed by exactly one
            // MSG_HIDE_LOADING.
            sendMessage(MSG_SHOW_LOADING);
            httpParamsEntity.setPort(mPlatfrom);
            // opt_id is set only when OPT_ID was supplied; otherwise the entity's opt_id is left
            // as it was.
            if (!TextUtils.isEmpty(mOptId)) {
                httpParamsEntity.setOpt_id(mOptId);
            }
            HttpRequest.requestHttpParams(httpParamsEntity, "api/category", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Passes the new page index to the header as its position, so the
                        // highlighted category follows the page the pager now shows.
                        mPlatformView.updateChangeType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mPlatformView.setmViewPager(mViewPager);
            mSearchBtn.setOnClickListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                // The data array holds one map per category, and the same list is given to the
                // header and to setViewpager, so both are built from the same entries.
                List<Map<String, Object>> mList = JsonConvertor.getList(jsonData, "data");
                mPlatformView.setPlatformValue(mList);
                setViewpager(mList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String jsonResult) {
        super.onRequestSuccess(jsonResult);
        sendMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
        sendMessage(MSG_HIDE_LOADING);
    }

    /**
     * 设置viewPager的切换
     */
    private void setViewpager(List<Map<String, Object>> mList) {
        try {
            // Clearing first lets a repeated response rebuild the pages without duplicates; a new
            // adapter replaces the old one rather than being notified.
            if (mFragmentList != null && mFragmentList.size() > 0) {
                mFragmentList.clear();
            }
            for (int position = 0; position < mList.size(); position++) {
                Map<String, Object> map = mList.get(position);
                // Each page gets its category's opt_id and opt_name plus the platform code; a list
                // of four categories yields four fragments at positions 0 to 3.
                ShopMallItemFragment itemFragment = ShopMallItemFragment.getInstance(
                        Tools.getInstance().getString(map.get("opt_id")),
                        Tools.getInstance().getString(map.get("opt_name")),
                        mPlatfrom);
                mFragmentList.add(itemFragment);
            }
            fragmentAdapter = new FragmentStateAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(fragmentAdapter);
            mViewPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one alive, so nearby categories
            // are not recreated on short swipes.
            mViewPager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_searchBtn:
                Tools.getInstance().intoIntent(this, SearchTypeActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Writes to the shared Constants singleton, so screens that read the switch type after
            // this one is destroyed see "MRD_PDD".
            Constants.getInstance().setSwitchType("MRD_PDD");
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
