/*
 * Shows the red-envelope income records as a paged list with pull-to-refresh and
 * pull-to-load-more, plus an empty page when there are no records. onCreateView binds the views,
 * then initData builds the adapter and requests page 1, and initEvent registers this fragment as
 * the list listener. requestData sends the page number and type "5" to the income endpoint. The
 * reply comes back through onRequestSuccess into serviceJsonData, which merges it into mMapList.
 * mCurrentPage is shared by the refresh, load-more and failure paths, so each one moves it before
 * or after a request.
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
import com.obdetec.mrd.adapters.income.RedEnvelopIncomeAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收益红包
 */
public class RedEnvelopIncomeFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Pull-to-refresh list that shows the records; it is swapped with m_emptyPageView when there
     * are no records.
     */
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;
    private RedEnvelopIncomeAdapter mAdapter;
    /**
     * One-based page number of the last page requested; it is reset to 1 on refresh and rolled
     * back on failure.
     */
    private int mCurrentPage;
    /**
     * Holds every record loaded so far and is passed whole to the adapter after each reply.
     */
    private List<Map<String, Object>> mMapList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 创建Fragment的视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.fragment_income_view, container, false);
       // initView must run first, since initData and initEvent use the list view that it looks up.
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
    public void onAutoRefresh() {

    }

    @Override
    protected void initView(View view) {
       super.initView(view);
       m_XListView=(XListView)view.findViewById(R.id.id_XListView);
       m_emptyPageView=(EmptyPageView)view.findViewById(R.id.id_emptyPageView);

    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter=new RedEnvelopIncomeAdapter(getActivity());
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        mCurrentPage=1;
        mMapList=new ArrayList<>();
        // The first request is sent as soon as the view is created; it does not wait for the
        // fragment to become visible.
        requestData(mCurrentPage);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }

    /**
     * 请求服务器获取红包数据
     * @param page
     */

    private void requestData(int page){
        // httpParamsEntity is inherited and reused for every request, so only the page and type
        // change between calls.
        httpParamsEntity.setPage(""+page);
        httpParamsEntity.setType("5");
        HttpRequest.requestHttpParams(httpParamsEntity,"api/user/income",this);
    }

    @Override
    public void onRequestFail(String message, int code) {
        super.onRequestFail(message, code);
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
        // A failed load-more takes the counter back, so the next pull asks for the same page
        // again. Page 1 is never lowered.
        if(mCurrentPage>1){
            mCurrentPage--;
        }
    }

    @Override
    protected void serviceJsonData(String str) {
        super.serviceJsonData(str);
      try {
          if(!TextUtils.isEmpty(str)){
              Map<String, Object> dataMap = JsonConvertor.getMap(str);
              // "pagesize" is the server's page length. It decides below whether more pages may
              // exist.
              int pageSize=Tools.getInstance().getInt(dataMap.get("pagesize"));
              List<Map<String, Object>> list = JsonConvertor.getList(str, "list");
              // Only a page-1 reply replaces the list. Later pages are appended, so refresh resets
              // and load-more accumulates.
              if(mCurrentPage==1){
                  if(mMapList.size()>0){
                      mMapList.clear();
                  }
              }
              m_XListView.stopRefresh();
              m_XListView.stopLoadMore();
              // A short page means the last page was reached. For example, pagesize 10 with 7
              // items turns load-more off, and 10 items keeps it on.
              if(list.size()<pageSize){
                  m_XListView.setPullLoadEnable(false);
              }else {
                  m_XListView.setPullLoadEnable(true);
              }
              mMapList.addAll(list);
              mAdapter.setmList(mMapList);
              // 刷新显示空页
              if(mMapList.size()<=0){
                  m_emptyPageView.setVisibility(View.VISIBLE);
                  m_XListView.setVisibility(View.GONE);
              }else if(m_emptyPageView.getVisibility()==View.VISIBLE){
                  m_emptyPageView.setVisibility(View.GONE);
                  m_XListView.setVisibility(View.VISIBLE);
              }
          }
      }catch (Exception e){
          // The stack trace is printed and the pull indicators are stopped, so a reply that cannot
          // be parsed does not leave the list spinning.
          e.printStackTrace();
          m_XListView.stopRefresh();
          m_XListView.stopLoadMore();
      }
    }

    @Override
    public void onRequestSuccess(String str) {
        super.onRequestSuccess(str);
        serviceJsonData(str);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 下拉刷新当前页的数据
     */
    @Override
    public void onRefresh() {
        mCurrentPage=1;
        requestData(mCurrentPage);
    }

    /**
     * 上拉加载更多数据
     */

    @Override
    public void onLoadMore(){
        // The page is advanced before the request. onRequestFail undoes the step if the call
        // fails.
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
