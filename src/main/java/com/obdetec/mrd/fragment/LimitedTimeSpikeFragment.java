/*
 * Shows a paged list of items fetched from api/pdd/goods_seckill_list for one channel type, with a
 * LimitedTimeView header filled from the top-level response object. mCurrentPage drives the
 * paging: refresh resets it to 1, load-more advances it before requesting, and a failed load-more
 * rolls it back. Each response is appended to mMapList, which is cleared only when page 1 arrives.
 * Load-more stays enabled only while pages come back full.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.LimitedTimeSpikeAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.LimitedTimeView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LimitedTimeSpikeFragment extends BaseFragment implements XListView.IXListViewListener {
    private LimitedTimeView mLimitedTimeView;
    private XListView m_XListView;

    private LimitedTimeSpikeAdapter mAdapter;
    /**
     * 当前页
     */
    private int mCurrentPage;
    /**
     * 每页条数
     */
    private int mPagesize;
    /**
     * 类型
     */
    private int mType;

    private List<Map<String, Object>> mMapList;

    /**
     * 接收最外层数据对象
     */
    Map<String, Object> mMap;

    /**
     * The type is stored under TYPE; without arguments mType stays at its default of 0.
     */
    public static LimitedTimeSpikeFragment getInstance(int type) {
        LimitedTimeSpikeFragment f = new LimitedTimeSpikeFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View localView = inflater.inflate(R.layout.fragment_limited_time_spike_view, container, false);
        initView(localView);
        initData();
        initEvent();
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_XListView = (XListView) view.findViewById(R.id.id_XListView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The page counter and the list are reset here, and initData runs from onCreateView, so a
        // recreated view starts again from page 1.
        mCurrentPage = 1;
        mMapList = new ArrayList<Map<String, Object>>();
        mAdapter = new LimitedTimeSpikeAdapter(getActivity(), mType);
        m_XListView.setAdapter(mAdapter);
        mLimitedTimeView = new LimitedTimeView(getActivity());
        // The header is added on each initData and is filled only when a page 1 response arrives.
        m_XListView.addHeaderView(mLimitedTimeView);
        m_XListView.setPullRefreshEnable(true);
        m_XListView.setPullLoadEnable(true);
        requestServerData(mCurrentPage, mType);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }

    /**
     * 请求服务端数据
     *
     * @param currentPage
     */
    private void requestServerData(int currentPage, int type) {
        // The channel type and page are written into the shared httpParamsEntity before each
        // request, so type 2 and page 3 are sent as "2" and "3".
        httpParamsEntity.setChannel_type(type + "");
        httpParamsEntity.setPage(currentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/pdd/goods_seckill_list", this);
    }

    @Override
    public void onRequestFail(String url, int code) {
        super.onRequestFail(url, code);
        // A failed load more gives its page back so the next attempt asks for it again.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (!TextUtils.isEmpty(json)) {
                mMap = JsonConvertor.getMap(json);
                // The page size comes from the server's pagesize field, not from the local
                // mPagesize field.
                int pagesize = Tools.getInstance().getInt(mMap.get("pagesize"));
                List<Map<String, Object>> list = JsonConvertor.getList(json, "list");
                // Page 1 replaces the old rows and refreshes the header, while later pages only
                // append. Clearing on the response instead of on refresh keeps the old rows
                // visible until new data arrives.
                if (mCurrentPage == 1) {
                    mMapList.clear();
                    mLimitedTimeView.setLimitedTimeData(mMap, mType);
                }
                mMapList.addAll(list);
                // With pagesize 20, pages of 20 and 20 followed by a page of 7 leave 47 rows
                // loaded and turn load-more off, because 7 < 20.
                if (list.size() < pagesize) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }
                // The adapter is handed the same accumulated list each time, not a copy of the
                // latest page.
                mAdapter.setmList(mMapList);
                m_XListView.stopRefresh();
                m_XListView.stopLoadMore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // Only the counter is reset here; the old rows stay until the page 1 response clears them.
        mCurrentPage = 1;
        requestServerData(mCurrentPage, mType);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onRequestFail steps it back if that page
        // fails.
        mCurrentPage++;
        requestServerData(mCurrentPage, mType);
    }

    @Override
    public void onAutoRefresh() {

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
