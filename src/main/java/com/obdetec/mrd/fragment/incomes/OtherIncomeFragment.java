/*
 * Income screen for type "3" that opens on the empty page view. initData hides the list, shows the
 * empty view and sends no request. Pull-to-refresh and load-more still set mCurrentPage and send
 * requests to api/user/income, using httpParamsEntity inherited from BaseFragment. Responses go
 * through onRequestSuccess to serviceJsonData, which only runs the base handling. As a result, no
 * rows reach the screen and mMapList stays empty. onRequestFail likewise only calls the base
 * method.
 */
package com.obdetec.mrd.fragment.incomes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.mrd.R;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OtherIncomeFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;
    /**
     * Created in initData but never filled, because serviceJsonData does not parse responses.
     */
    private List<Map<String, Object>> mMapList;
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
        // The list starts hidden and nothing in this class shows it again.
        m_XListView.setVisibility(View.GONE);
        m_emptyPageView.setVisibility(View.VISIBLE);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        // The counter starts at 1, but unlike the other income screens no first request follows.
        mCurrentPage = 1;
        mMapList = new ArrayList<Map<String, Object>>();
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
        httpParamsEntity.setPage("" + currentPage);
        // Page and type "3" are set on the inherited params object before each request.
        httpParamsEntity.setType("3");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/income", this);
    }

    @Override
    public void onRequestFail(String des, int status) {
        // The page counter is left as it is on failure, so a failed load-more still counts as
        // advanced.
        super.onRequestFail(des, status);
    }

    @Override
    protected void serviceJsonData(String data) {
        // Only the base handling runs, and the response is not added to the list or the adapter.
        super.serviceJsonData(data);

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
        // Each load-more raises the counter, and only onRefresh resets it.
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
