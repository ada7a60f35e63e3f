/*
 * Shows a paged list of invite income records from api/user/income with type "1", in an XListView
 * with pull-to-refresh and load-more. mCurrentPage is the page counter they share: initData and
 * onRefresh set it to 1, onLoadMore raises it and onRequestFail lowers it again. Responses reach
 * serviceJsonData through onRequestSuccess. That method clears the collected rows on page 1,
 * appends the new page, updates the adapter and switches between the list and the empty page view.
 * Request parameters are set on httpParamsEntity, inherited from BaseFragment.
 */
package com.obdetec.mrd.fragment.incomes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.InviteIncomeAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀请收益
 */
public class InviteIncomeFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;
    private InviteIncomeAdapter mAdapter;
    /**
     * Rows collected across all loaded pages, and this same list is handed to the adapter after
     * each page.
     */
    private List<Map<String, Object>> mMapList;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int mCurrentPage;


    @Override
    public void onAutoRefresh() {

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
        View view = inflater.inflate(R.layout.fragment_income_view, container, false);

        // initView has to run first because initData and initEvent use the views it looks up.
        initView(view);
        // The first request is sent here, before initEvent sets the list listener.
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

        m_XListView = (XListView) view.findViewById(R.id.id_XListView);
        m_emptyPageView = (EmptyPageView) view.findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new InviteIncomeAdapter(getActivity());
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        mCurrentPage = 1;
        mMapList = new ArrayList<Map<String, Object>>();
        requestData(mCurrentPage);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        m_XListView.setXListViewListener(this);
    }

    /**
     * 请求数据
     */
    private void requestData(int currentPage) {
        // Page and type "1" are set on the inherited params object before each request.
        httpParamsEntity.setPage("" + currentPage);
        httpParamsEntity.setType("1");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/income", this);
    }

    @Override
    public void onRequestFail(String des, int status) {
        super.onRequestFail(des, status);
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
        // The counter never drops below 1, so a failed refresh leaves it at 1.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
    }

    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            // An empty body is skipped, so the rows, the counter and the indicators stay as they
            // were.
            if (!TextUtils.isEmpty(data)) {
                Map<String, Object> dataMap = JsonConvertor.getMap(data);
                int pagesize = Tools.getInstance().getInt(dataMap.get("pagesize"));
                List<Map<String, Object>> mapList = JsonConvertor.getList(data, "list");
                // On page 1 the old rows are cleared so that a refresh replaces them rather than
                // duplicating them.
                if (mCurrentPage == 1){
                    if (mMapList.size() > 0)
                        mMapList.clear();
                }
                m_XListView.stopRefresh();
                m_XListView.stopLoadMore();
                // With pagesize 10, a page of 7 rows turns load-more off and a full page of 10
                // keeps it on.
                if (mapList.size() < pagesize) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }
                mMapList.addAll(mapList);
                mAdapter.setmList(mMapList);

                // The empty view shows only when no rows are loaded, and the list returns only if
                // the empty view is currently visible.
                if (mMapList.size() <= 0) {
                    m_emptyPageView.setVisibility(View.VISIBLE);
                    m_XListView.setVisibility(View.GONE);
                } else if (m_emptyPageView.getVisibility() == View.VISIBLE) {
                    m_emptyPageView.setVisibility(View.GONE);
                    m_XListView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Exceptions here are printed and the indicators are stopped.
            e.printStackTrace();
            // The page counter is not stepped back here, so it keeps any increment made by
            // onLoadMore.
            m_XListView.stopRefresh();
            m_XListView.stopLoadMore();
        }
    }

    @Override
    public void onRequestSuccess(String data) {
        super.onRequestSuccess(data);
        serviceJsonData(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        requestData(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // The counter advances when the request is sent. onRequestFail steps it back.
        mCurrentPage++;
        requestData(mCurrentPage);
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
