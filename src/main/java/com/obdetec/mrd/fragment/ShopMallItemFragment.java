/*
 * Shows the goods list for one category, with pull-to-refresh and paging. getInstance packs the
 * id, the name and an optional platform into arguments, and onCreate reads them back. initData
 * sets up the list view and works out mPort, taken from the platform argument or else from the
 * "port" of the cached category response. It then draws any cached list for this category and
 * requests page 1. Replies come back through onRequestSuccess, which draws them and caches them.
 * mCurrentPage is shared by refresh, load-more, failure handling and drawing: page 1 replaces the
 * list, and later pages are added to it. For one fixed category name with no platform, onResume
 * also loads a section header, first from the "ZERO_BOUTIQUE" cache and then from "api/v2/index".
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.adapters.home.ShopMallRecyclerAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.NetworkUtils;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.NotNetworkView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShopMallItemFragment extends BaseFragment {

    private NotNetworkView m_notNetworkView;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mRefreshLayout;
    private ShopMallRecyclerAdapter mRecyclerAdapter;
    private List<Map<String, Object>> mMapList;
    /**
     * Page numbers start at 1; page 1 replaces the list and any higher page is added to it.
     */
    private int mCurrentPage;
    private EmptyPageView id_emptyPageView;
    private String mOpt_name;
    private String mOpt_id;
    private String mPlatform;
    /**
     * This value is sent as the port on every list request.
     */
    private String mPort;
    /**
     * Holds at most one map, the section header data passed to the adapter.
     */
    private List<Map<String, Object>> mSectionList;


    public String getmOpt_id() {
        return mOpt_id;
    }

    public void setmOpt_id(String mOpt_id) {
        this.mOpt_id = mOpt_id;
    }


    /**
     * Only the first platform value is used, and any further values are ignored. The id is also
     * set on the field directly, but onCreate reads it again from the arguments, so the arguments
     * decide after the fragment is recreated.
     */
    public static ShopMallItemFragment getInstance(String id, String name, String... platform) {
        ShopMallItemFragment sf = new ShopMallItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("opt_id", id);
        bundle.putString("opt_name", name);
        if (platform != null && platform.length > 0) {
            bundle.putString("platform", platform[0]);
        }
        sf.setArguments(bundle);
        sf.setmOpt_id(id);
        return sf;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If there are no arguments, the exception is caught and printed, and all three fields
            // stay null.
            mOpt_id = getArguments().getString("opt_id");
            mOpt_name = getArguments().getString("opt_name");
            mPlatform = getArguments().getString("platform");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shop_mall_item, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This applies only to the category with this exact name and no platform argument.
            if (!TextUtils.isEmpty(mOpt_name) && mOpt_name.equals("综合") && TextUtils.isEmpty(mPlatform)) {
                String section = DbCacheDao.getInstance(getActivity()).searchValue("ZERO_BOUTIQUE");
                if (!TextUtils.isEmpty(section)) {
                    Map<String, Object> sectionMap = JsonConvertor.getMap(section);
                    // The list is cleared and then given one map, so the header shows only the
                    // latest section data.
                    if (mSectionList != null && mSectionList.size() > 0) {
                        mSectionList.clear();
                    }
                    mSectionList.add(sectionMap);
                    mRecyclerAdapter.setListSection(mSectionList);
                }
                // The network request runs on every resume, even when a cached section was just
                // shown.
                requestZero();
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.m_notNetworkView = view.findViewById(R.id.id_notNetworkView);
        this.mRecyclerView = view.findViewById(R.id.swipe_target);
        this.mRefreshLayout = view.findViewById(R.id.id_refreshLayout);
        this.id_emptyPageView = view.findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            mCurrentPage = 1;
            mMapList = new ArrayList<>();
            mSectionList = new ArrayList<>();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerAdapter = new ShopMallRecyclerAdapter(getActivity());
            mRecyclerView.setAdapter(mRecyclerAdapter);
            DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shop_mall_divider));
            mRecyclerView.addItemDecoration(divider);

            // The cache key is the path with opt_id appended, for example "api/pdd/goods_search12"
            // for id "12".
            String searchValue = DbCacheDao.getInstance(getActivity()).searchValue("api/pdd/goods_search" + mOpt_id);
            // mPort starts as null, so with no platform argument the first branch runs. On a
            // category cache miss, mPort stays null.
            if (TextUtils.isEmpty(mPort) && TextUtils.isEmpty(mPlatform)) {
                String searchValue1 = DbCacheDao.getInstance(getActivity()).searchValue("api/category");
                if (!TextUtils.isEmpty(searchValue1)) {
                    Map<String, Object> softMap = JsonConvertor.getMap(searchValue1);
                    mPort = Tools.getInstance().getString(softMap.get("port"));
                }
            } else if (!TextUtils.isEmpty(mPlatform)) {
                mPort = mPlatform;
            }

            // Both branches request page 1. A cached value only adds an immediate draw before the
            // reply arrives.
            if (!TextUtils.isEmpty(searchValue)) {
                serviceJsonData(searchValue);
                requestGoodsList(mCurrentPage, Constants.getInstance().getSwitchType());
            } else {
                requestGoodsList(mCurrentPage, Constants.getInstance().getSwitchType());
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            m_notNetworkView.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... objects) {
                    try {
                        // A retry from the no-network view starts again from page 1.
                        mCurrentPage = 1;
                        requestGoodsList(mCurrentPage, Constants.getInstance().getSwitchType());
                    } catch (Exception ex) {
                    }
                }
            });

            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        mCurrentPage = 1;
                        requestGoodsList(mCurrentPage, mPort);
                        // Ads are requested again only when the host activity is MainActivity.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).requestAds();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        // The page number goes up before the request, and onRequestFail takes it
                        // back down if the request fails.
                        mCurrentPage++;
                        requestGoodsList(mCurrentPage, mPort);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int requestCode) {
        super.onRequestFail(errorMsg, requestCode);
        try {
            // A failed later page is not kept, so the next load-more asks for it again.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            // Both indicators are stopped, because either a refresh or a load-more may be running.
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void serviceJsonData(String jsonString) {
        super.serviceJsonData(jsonString);
        if (jsonString == null) return;
        try {
            List<Map<String, Object>> listMap = JsonConvertor.getList(jsonString, "data");
            // The clear runs only when items are already shown. A cached draw followed by the page
            // 1 reply is therefore replaced, not doubled.
            if (mCurrentPage == 1 && mMapList.size() > 0) {
                mMapList.clear();
                // This write uses the key "api/index/goods" plus opt_id.
                DbCacheDao.getInstance(getActivity()).updateValue("api/index/goods" + mOpt_id, jsonString);
            }
            mMapList.addAll(listMap);
            mRecyclerAdapter.setmListMap(mMapList);
            // When the merged list is empty, the empty page view is shown and the refresh layout
            // is hidden.
            if (mMapList.size() == 0) {
                id_emptyPageView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                id_emptyPageView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String dataBase) {
        super.onRequestSuccess(dataBase);
        try {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            // An empty reply leaves the list as it is; the indicators were already stopped above.
            if (!TextUtils.isEmpty(dataBase)) {
                serviceJsonData(dataBase);
                // The code chooses update or insert from an existing row, so each category keeps a
                // single cached row.
                if (!TextUtils.isEmpty(DbCacheDao.getInstance(getActivity()).searchValue("api/pdd/goods_search" + mOpt_id))) {
                    DbCacheDao.getInstance(getActivity()).updateValue("api/pdd/goods_search" + mOpt_id, dataBase);
                } else {
                    DbCacheDao.getInstance(getActivity()).insertValue("api/pdd/goods_search" + mOpt_id, dataBase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * 请求网络
     */
    private void requestZero() {
        try {
            if (NetworkUtils.isNetWorkAvailable(Objects.requireNonNull(getContext()))) {
                HttpParamsEntity entity = new HttpParamsEntity();
                m_notNetworkView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                HttpRequest.requestHttpParams(entity, "api/v2/index", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String dataBase) {
                        try {
                            if (dataBase != null) {
                                Map<String, Object> map = JsonConvertor.getMap(dataBase);
                                if (mSectionList != null && mSectionList.size() > 0) {
                                    mSectionList.clear();
                                }
                                mSectionList.add(map);
                                mRecyclerAdapter.setListSection(mSectionList);
                            }
                            if (!TextUtils.isEmpty(DbCacheDao.getInstance(getActivity()).searchValue("ZERO_BOUTIQUE"))) {
                                DbCacheDao.getInstance(getActivity()).updateValue("ZERO_BOUTIQUE", dataBase);
                            } else {
                                DbCacheDao.getInstance(getActivity()).insertValue("ZERO_BOUTIQUE", dataBase);
                            }
                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }
                    }

                    @Override
                    public void onRequestFail(String errorMsg, int requestCode) {
                        try {
                            // A refused connection shows the no-network view with the settings
                            // hint text; any other error is shown as a toast.
                            if (errorMsg != null && errorMsg.equals(getResources().getString(R.string.network_connect_refused))) {
                                m_notNetworkView.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                                m_notNetworkView.setEmptyContent(getResources().getString(R.string.network_connect_set));
                            } else {
                                Tools.getInstance().myToast(getActivity(), errorMsg, true);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            } else {
                // With no network, the request is skipped and only the no-network view is shown.
                m_notNetworkView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 1 请求商品列表
     */
    private void requestGoodsList(int currentPage, String type) {
        this.httpParamsEntity.setOpt_id(Tools.getInstance().getString(mOpt_id));
        this.httpParamsEntity.setPage("" + currentPage);
        this.httpParamsEntity.setPort(mPort);
        HttpRequest.requestHttpParams(this.httpParamsEntity, "api/lists", this);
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
