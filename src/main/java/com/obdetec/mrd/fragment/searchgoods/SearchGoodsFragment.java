/*
 * Shows a paged list of goods search results for one platform and keeps it in sync with
 * pull-to-refresh and load-more gestures. The platform is fixed when the fragment is created, from
 * the type passed to getInstance. The keyword comes first from the host activity's intent, and the
 * host can later replace it through searchRequestData. Every request goes through requestData
 * using the current page, keyword, sort and filter fields. onRequestSuccess and onRequestFail then
 * use mCurrentPage to decide whether to replace or extend mMapList and which list animation to
 * stop.
 */
package com.obdetec.mrd.fragment.searchgoods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.ShopMallAdapter;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe 搜索数据展示
 */
public class SearchGoodsFragment extends BaseFragment implements XListView.IXListViewListener
{
    private int mCurrentPage;
    private int mPagesize;
    private XListView m_XListView;
    private ShopMallAdapter mAdapter;
    private List<Map<String, Object>> mMapList;
    private String mSortType;
    private String mSearchKeyWord;//搜索关键字;

    private String isTmall;
    private String isFree;
    private String startPrice;
    private String endPrice;
    /**
     * 展示平台：淘宝、京东或拼多多
     */
    private String mPlatformType;
    private EmptyPageView m_emptyPageView;

    /**
     * The type travels as a string argument, so onCreate compares it with "0" and "1" rather than
     * with ints.
     */
    public static SearchGoodsFragment getInstance(int type) {
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "" + type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // "0" selects tb, "1" selects jd, and any other string selects pdd. If getArguments()
            // is null, the exception is swallowed and mPlatformType stays null.
            String type = getArguments().getString("TYPE");
            if ("0".equals(type)) {
                mPlatformType = "" + Constants.platform.tb;
            } else if ("1".equals(type)) {
                mPlatformType = "" + Constants.platform.jd;
            } else {
                mPlatformType = "" + Constants.platform.pdd;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_goods_view, container, false);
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
        try {
            m_XListView = (XListView) view.findViewById(R.id.id_XListView);
            m_emptyPageView = (EmptyPageView) view.findViewById(R.id.id_emptyPageView);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            mAdapter = new ShopMallAdapter(getActivity());
            m_XListView.setAdapter(mAdapter);
            m_XListView.setPullLoadEnable(true);
            m_XListView.setPullRefreshEnable(true);
            mAdapter.setmPlatformType(mPlatformType);
            // These defaults mean the first request asks for page 1 with sort "0". The filter
            // fields are still null at this point.
            mCurrentPage = 1;
            mMapList = new ArrayList<Map<String, Object>>();
            mSortType = "0";
            //搜索框搜索
            String searchValue = getActivity().getIntent().getStringExtra("SearchValue");
            if (!TextUtils.isEmpty(searchValue)) {
                mSearchKeyWord = searchValue;
            }
            //分类搜索
            String keyWord = getActivity().getIntent().getStringExtra("KEYWORD");
            if (!TextUtils.isEmpty(keyWord)) {
                mSearchKeyWord = keyWord;
            }
            requestData(mCurrentPage, mSearchKeyWord, mSortType);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            m_XListView.setXListViewListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 搜索数据
     *
     * @param searchValue  搜索关键字
     * @param typeId       排序类型
     * @param isTmall      是否天猫
     * @param isfree       is_free 筛选参数
     * @param minprice     最低价
     * @param limitedprice 最高价
     */
    public void searchRequestData(String searchValue, String typeId, String isTmall, String isfree, String minprice, String limitedprice) {
        try {
            // The filters are kept in fields rather than passed along, so later refresh and
            // load-more pages reuse the same filters. Resetting to page 1 makes the success
            // handler replace the old results instead of appending to them.
            this.isTmall = isTmall;
            this.isFree = isfree;
            this.startPrice = minprice;
            this.endPrice = limitedprice;
            this.mSearchKeyWord = searchValue;
            this.mSortType = typeId;
            mCurrentPage = 1;
            requestData(mCurrentPage, mSearchKeyWord, mSortType);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Page, keyword, sort and filters are all written into the shared httpParamsEntity before
     * posting to api/lists. The reply arrives in onRequestSuccess or onRequestFail on this
     * fragment.
     */
    private void requestData(int currentNumber, String keyWord, String sortType) {
        httpParamsEntity.setPage("" + currentNumber);
        httpParamsEntity.setKeyword(Tools.getInstance().getString(keyWord));
        httpParamsEntity.setSort_type(sortType);
        httpParamsEntity.setIs_tmall(isTmall);
        httpParamsEntity.setIs_free(isFree);
        httpParamsEntity.setStart_price(startPrice);
        httpParamsEntity.setEnd_price(endPrice);
        httpParamsEntity.setPort(mPlatformType);
        HttpRequest.requestHttpParams(httpParamsEntity, "api/lists", this);
    }

    @Override
    public void onRequestFail(String res, int requestType) {
        super.onRequestFail(res, requestType);
        // A failed load-more rolls the page counter back, so the next onLoadMore asks for the same
        // page again. For example, if page 3 fails, the counter returns to 2, and the next gesture
        // requests 3.
        if (mCurrentPage > 1) {
            mCurrentPage -= 1;
            m_XListView.stopLoadMore();
        } else {
            m_XListView.stopRefresh();
        }
    }

    @Override
    protected void serviceJsonData(String res) {
        super.serviceJsonData(res);
    }

    @Override
    public void onRequestSuccess(String res) {
        super.onRequestSuccess(res);
        if (res != null) {
            try {
                List<Map<String, Object>> listGoodsMap = JsonConvertor.getList(res, "data");
                // Page 1 means a refresh or a new search, so earlier pages are dropped before the
                // new rows are added.
                if (mCurrentPage == 1 && mMapList.size() > 0) {
                    mMapList.clear();
                }
                if (mCurrentPage > 1) {
                    m_XListView.stopLoadMore();
                } else {
                    m_XListView.stopRefresh();
                }
                // The list stays visible while any results are loaded; the empty page is shown
                // only when there are no results at all.
                if (mMapList.size() > 0 || (listGoodsMap != null && listGoodsMap.size() > 0)) {
                    m_XListView.setVisibility(View.VISIBLE);
                    m_emptyPageView.setVisibility(View.GONE);
                } else {
                    m_XListView.setVisibility(View.GONE);
                    m_emptyPageView.setVisibility(View.VISIBLE);
                }
                mMapList.addAll(listGoodsMap);
                mAdapter.setmShopMallList(mMapList);
                m_XListView.setmTotalItemCount(mMapList.size() + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onRefresh() {
        // The success handler sees page 1 and clears the accumulated list, so a refresh replaces
        // the results.
        mCurrentPage = 1;
        requestData(mCurrentPage, mSearchKeyWord, mSortType);
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request, so the success handler appends the rows. If
        // the request fails, onRequestFail undoes the increment.
        mCurrentPage += 1;
        requestData(mCurrentPage, mSearchKeyWord, mSortType);
    }

    @Override
    public void onAutoRefresh() {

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
