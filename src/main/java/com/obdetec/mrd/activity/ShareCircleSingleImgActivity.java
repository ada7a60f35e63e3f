/*
 * Full-screen pager of share images, one ShareCircleSingleImgFragment per entry of the
 * "api/share/createImg" list stored in DbCacheDao. initData builds all pages from that cache and
 * opens the page named by the POSITION extra. When a server list arrives, serviceJsonData matches
 * its entries to the pages by position: existing pages are updated in place and extra entries
 * become new pages. Every page is kept alive so any of them can be updated without being
 * recreated.
 */
package com.obdetec.mrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.ShareCircleSingleImgFragment;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广场 朋友圈之单图分享
 */
public class ShareCircleSingleImgActivity extends MRDActivity {

    private ViewPager m_viewPager;

    /**
     * Only ShareCircleSingleImgFragment instances are added, which makes the casts in
     * serviceJsonData hold.
     */
    private ArrayList<Fragment> mFragmentList;//Fragment 集合
    private FragmentAdapter mAdapter;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_circle_single_img);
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
        m_viewPager = (ViewPager) findViewById(R.id.id_imageViewPager);
    }

    @Override
    protected void initData() {
        setStatusBarColor(R.color.transparent);
        Intent mIntent = getIntent();
        String imgLengthStr = mIntent.getStringExtra("IMG_LENGTH");
        String positionStr = mIntent.getStringExtra("POSITION");
        String idStr = mIntent.getStringExtra("id");
        // IMG_LENGTH and POSITION arrive as strings and are converted with Tools.getInt; the
        // length is passed to each page unchanged.
        int imgLength = Tools.getInstance().getInt(imgLengthStr);

        mGson = new Gson();
        mFragmentList = new ArrayList<>();

        // With no cached value the pager starts empty, and pages appear only if serviceJsonData
        // later receives entries.
        String cacheValue = DbCacheDao.getInstance(this).searchValue("api/share/createImg");

        if (!TextUtils.isEmpty(cacheValue)) {
            List<Map<String, Object>> bannerList = JsonConvertor.jsonArray2List(cacheValue);
            if (bannerList != null && bannerList.size() > 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    Map<String, Object> bannerMap = bannerList.get(i);
                    String bannerJson = mGson.toJson(bannerMap);
                    // Each page gets its 1-based number; with 3 cached entries the pages are
                    // numbered 1, 2 and 3.
                    ShareCircleSingleImgFragment mFragment = ShareCircleSingleImgFragment.getInstance(idStr, (i + 1), imgLength, bannerJson);
                    mFragmentList.add(mFragment);
                }
            }
        }
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        m_viewPager.setAdapter(mAdapter);
        // POSITION is a 0-based pager index, unlike the 1-based numbers given to the fragments.
        m_viewPager.setCurrentItem(Tools.getInstance().getInt(positionStr));
        // The limit equals the page count, so the pager keeps every fragment alive rather than
        // destroying distant ones.
        m_viewPager.setOffscreenPageLimit(mFragmentList.size());
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void serviceJsonData(String jsonStr) {
        super.serviceJsonData(jsonStr);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                List<Map<String, Object>>  listData = JsonConvertor.jsonArray2List(jsonStr);

                if (listData != null) {
                    // Entries are paired by position with the pages built in initData, so entry i
                    // updates page i; entries beyond the existing pages get new pages.
                    Intent mIntent = getIntent();
                    String idStr = mIntent.getStringExtra("id");
                    int imgLength = Tools.getInstance().getInt(mIntent.getStringExtra("IMG_LENGTH"));
                    // Size before appending; it separates the entries that update existing pages
                    // from those that create new ones.
                    int oldSize = mFragmentList.size();
                    for (int i = 0; i < listData.size(); i++) {
                        if (i < oldSize) {
                            // Updating in place needs no adapter notification, because the number
                            // of pages stays the same.
                            ShareCircleSingleImgFragment mFragment = (ShareCircleSingleImgFragment) mFragmentList.get(i);
                            mFragment.updateData(listData.get(i));
                        } else {
                            String bannerJson = mGson.toJson(listData.get(i));
                            mFragmentList.add(ShareCircleSingleImgFragment.getInstance(idStr, (i + 1), imgLength, bannerJson));
                        }
                    }
                    // Example: with 3 pages and 5 entries, pages 1 to 3 are updated and pages 4
                    // and 5 are added. The adapter is notified and the offscreen limit rises to 5;
                    // a list of 3 or fewer skips this step.
                    if (mFragmentList.size() > oldSize) {
                        mAdapter.notifyDataSetChanged();
                        m_viewPager.setOffscreenPageLimit(mFragmentList.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try {
            // The whole response body is treated as the JSON array of image entries.
            serviceJsonData(response);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String values, int state) {
        super.onRequestFail(values, state);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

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
