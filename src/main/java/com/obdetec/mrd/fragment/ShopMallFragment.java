/*
 * Builds a category tab strip and a matching pager of per-category item pages. When the view is
 * created it reads the cached "api/category" response: if the cache has it, the page is drawn from
 * the cache; if not, the categories are requested, and a successful reply is drawn and then
 * written back to the cache. serviceJsonData adds one JWTextView tab per entry, then setViewpager
 * builds one ShopMallItemFragment per entry in the same order, so tab i and page i are the same
 * category. Selection stays in step both ways: a page change updates the tab at that index, and a
 * tab click reaches messageListener, which moves the pager to that tab's stored index.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.widget.CustomScrollViewPager;
import com.norrono.library.widget.MyHorizontalScrollView;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.adapters.FragmentStateAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.JWTextView;
import com.obdetec.mrd.widgets.ShopMallActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopMallFragment extends BaseFragment implements EventNotificationListener {
    private ShopMallActionBar m_shopMallActionBar;
    private MyHorizontalScrollView m_hScrollView;
    private LinearLayout m_horScrollLayout;
    private CustomScrollViewPager m_viewPager;
    private FragmentStateAdapter fragmentAdapter;
    private ArrayList<Fragment> mFragmentList;
    private AppBarLayout mAppBarLayout;
    private TextView mHelpView;
    private ImageView mSignInImgView;

    private EventNotificationListener mListener;

    public EventNotificationListener getmListener() {
        return mListener;
    }

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }


    public ShopMallActionBar getM_shopMallActionBar() {
        return m_shopMallActionBar;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_shop_mall, container, false);
        // Order matters: initData and initEvent use the fields that initView looks up, so initView
        // must run first.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.m_shopMallActionBar = view.findViewById(R.id.id_shopMallActionBar);
        this.m_hScrollView = view.findViewById(R.id.id_myHorizontalScrollView);
        this.m_horScrollLayout = view.findViewById(R.id.id_horScrollLayout);
        this.m_viewPager = view.findViewById(R.id.id_viewPager);
        this.mAppBarLayout = view.findViewById(R.id.id_appBarLayout);
        this.mHelpView = view.findViewById(R.id.id_helpView);
        this.mSignInImgView = view.findViewById(R.id.id_signInImgView);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            m_viewPager.setScrollable(true);
            // The list is created before either branch below, because serviceJsonData leads to
            // setViewpager, which adds pages to it.
            mFragmentList = new ArrayList<Fragment>();
            // The cache key is the same string as the request path, so the value that
            // onRequestSuccess stores under "api/category" is found here on the next start.
            String searchValue = DbCacheDao.getInstance(getActivity()).searchValue("api/category");
            // On a cache hit no category request is made on this path, so the tabs come only from
            // the stored response.
            if (!TextUtils.isEmpty(searchValue)) {
                serviceJsonData(searchValue);
            } else {
                doRequestLabelType();
            }

            /*旋转*/
            RotateAnimation animation = new RotateAnimation(0f, 20f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // CycleInterpolator gives sin(2π·3·t), which runs from -1 to 1, so the icon swings
            // between -20 and +20 degrees three times in each 1400 ms cycle, about 467 ms per
            // swing.
            animation.setInterpolator(new CycleInterpolator(3));//正弦周期函数
            animation.setRepeatCount(Animation.INFINITE);//无限循环
            animation.setDuration(1400);//动画周期
            mSignInImgView.setAnimation(animation);
            animation.start();

        } catch (Exception e) {
            // Any failure here is only printed, so the views set up before the failing step stay
            // as they are.
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        this.m_shopMallActionBar.setOnClickListener(this);
        // A click on the bar and the bar's own listener callback both open SearchTypeActivity.
        this.m_shopMallActionBar.setListener(message -> Tools.getInstance().intoIntent(getActivity(), SearchTypeActivity.class));
        this.mHelpView.setOnClickListener(this);
        this.mSignInImgView.setOnClickListener(this);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Child i of the strip is the tab for page i, because serviceJsonData and
                    // setViewpager walk the same list in the same order; a failed cast or a
                    // missing child is caught and printed.
                    JWTextView view = (JWTextView) m_horScrollLayout.getChildAt(i);
                    // The tab is passed to its own update method.
                    view.updateJWTextView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 1.请求商品分类
     */
    public void doRequestLabelType() {
        try {
            HttpRequest.requestHttpParams(httpParamsEntity, "api/category", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int requestCode) {
        super.onRequestFail(errorMsg, requestCode);
        // The same message is sent on success, so both outcomes end with MSG_HIDE_LOADING.
        sendMessage(MSG_HIDE_LOADING);
    }

    @Override
    protected void serviceJsonData(String jsonString) {
        super.serviceJsonData(jsonString);
        try {
            List<Map<String, Object>> listMap = JsonConvertor.getList(jsonString, "data");
            // Existing tabs are removed first, so a second call replaces the strip instead of
            // adding duplicate tabs.
            if (m_horScrollLayout != null && m_horScrollLayout.getChildCount() > 0) {
                m_horScrollLayout.removeAllViews();
            }
            // If "data" is missing or empty, the strip is left empty and the pager keeps its old
            // adapter.
            if (listMap != null && listMap.size() > 0) {
                JWTextView lastTextView = null;
                for (int i = 0; i < listMap.size(); i++) {
                    Map<String, Object> map = listMap.get(i);
                    String opt_name = Tools.getInstance().getString(map.get("opt_name"));
                    String opt_id = Tools.getInstance().getString(map.get("opt_id"));
                    JWTextView jwTextView = new JWTextView(getActivity());
                    jwTextView.setText(opt_name);
                    jwTextView.setScrollView(m_hScrollView);
                    jwTextView.setOnClickListener(jwTextView);
                    jwTextView.setmTag(i);
                    jwTextView.setOpt_id(opt_id);
                    m_horScrollLayout.addView(jwTextView);
                    // Only the first tab is highlighted at the start, and lastTextView is set only
                    // at i == 0, so every tab, the first included, gets the first tab as its
                    // previous tab.
                    if (i == 0) {
                        jwTextView.updateOnChange();
                        lastTextView = jwTextView;
                    }
                    // With this fragment as listener, a tab click arrives in messageListener.
                    jwTextView.setmListener(this);

                    // The tab's image gets a top padding taken from the space_3dp dimension.
                    jwTextView.getmImageView().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.space_3dp), 0, 0);

                    jwTextView.setmLastJWTextView(lastTextView);
                }
                setViewpager(listMap);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String dataBase) {
        super.onRequestSuccess(dataBase);
        // A null response is dropped before sendMessage(MSG_HIDE_LOADING), so neither the message nor the
        // cache write happens.
        if (dataBase == null) {
            return;
        }
        try {
            sendMessage(MSG_HIDE_LOADING);
            serviceJsonData(dataBase);
            // The code checks for an existing row to choose update or insert, so the key keeps a
            // single cached row.
            if (!TextUtils.isEmpty(DbCacheDao.getInstance(getActivity()).searchValue("api/category"))) {
                DbCacheDao.getInstance(getActivity()).updateValue("api/category", dataBase);
            } else {
                DbCacheDao.getInstance(getActivity()).insertValue("api/category", dataBase);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds every page from the list; clearing mFragmentList first keeps the page count equal
     * to the tab count.
     */
    private void setViewpager(List<Map<String, Object>> listMap) {
        try {
            if (mFragmentList != null && mFragmentList.size() > 0) {
                mFragmentList.clear();
            }
            for (int i = 0; i < listMap.size(); i++) {
                Map<String, Object> map = listMap.get(i);
                String opt_id = Tools.getInstance().getString(map.get("opt_id"));
                String opt_name = Tools.getInstance().getString(map.get("opt_name"));
                // No platform argument is passed, so each item page works out its port from the
                // cached category response.
                ShopMallItemFragment shopMallItemFragment = ShopMallItemFragment.getInstance(opt_id, opt_name);
                mFragmentList.add(shopMallItemFragment);
            }
            // The child fragment manager is used because the pages are nested inside this
            // fragment, and a new adapter is made on each rebuild.
            fragmentAdapter = new FragmentStateAdapter(getChildFragmentManager(), mFragmentList);
            m_viewPager.setAdapter(fragmentAdapter);
            m_viewPager.setCurrentItem(0);
            // Up to three pages on each side of the current page are kept; with ten categories and
            // page 5 shown, pages 2 to 8 stay alive.
            m_viewPager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_shopMallActionBar:
                Tools.getInstance().intoIntent(getActivity(), SearchTypeActivity.class);
                break;
            case R.id.id_helpView:
                // The help page address goes to H5Activity under the key "URL".
                Map<String, Object> map = new HashMap<>();
                map.put("URL", "https://help.example/index/article?id=27&platform=android");
                Tools.getInstance().intoParamIntent(getActivity(), H5Activity.class, map);
                break;
            case R.id.id_signInImgView:
                try {
                    // A lock value of exactly 4 opens SignTaskActivity, and any other value opens
                    // RegisterActivity; if the user info lookup throws, the error is logged and no
                    // screen opens.
                    if (Constants.getInstance().getUserInfoEntity().getLock() != 4) {
                        Tools.getInstance().intoIntent(getActivity(), RegisterActivity.class);
                    } else {
                        Tools.getInstance().intoIntent(getActivity(), SignTaskActivity.class);
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }

                break;


        }
    }


    @Override
    public void messageListener(Object... objects) {
        if (objects == null || objects.length <= 0) {
            return;
        }

        JWTextView jwTextView = (JWTextView) objects[0];
        m_viewPager.setCurrentItem(jwTextView.getmTag());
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


}
