/*
 * Shows a paged, pull-to-refresh list of goods for one category whose title and id arrive in the
 * launching intent as "opt_name" and "opt_id". initData builds the empty list and adapter and asks
 * for page 1. As the XListView listener, onRefresh and onLoadMore reset or advance mCurrentPage
 * before calling requestGoodsList. serviceJsonData then replaces the list for page 1 or appends to
 * it for later pages. onRequestFail only stops the list's indicator and, for a later page, steps
 * the counter back. mCurrentPage is the state that ties each response to the request that caused
 * it.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.ShopMallAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyListActivity extends MRDActivity implements XListView.IXListViewListener{
    private ActionBar m_actionBar;
    private XListView m_XListView;
    private ShopMallAdapter mAdapter;
    /**
     * 1-based number of the page most recently requested; serviceJsonData and onRequestFail read
     * it to decide between replacing and appending, and between stopRefresh and stopLoadMore.
     */
    private int mCurrentPage;
    private String mOpt_id;
    /**
     * Accumulates rows across pages and is handed whole to the adapter after every successful
     * page.
     */
    private List<Map<String,Object>> mMapList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_list);

        ToolBarUtils.setStatusTextColor(true, this);

        // initData uses the views looked up here, so initView must run first.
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
        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
        m_XListView = (XListView) findViewById(R.id.id_XListView);
    }

    @Override
    protected void initData() {
        super.initData();
        String opt_name = getIntent().getStringExtra("opt_name");
        m_actionBar.setActionBarTextView(opt_name);
        mOpt_id = getIntent().getStringExtra("opt_id");
        mCurrentPage = 1;
        mMapList = new ArrayList<Map<String, Object>>();
        mAdapter = new ShopMallAdapter(this);
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        requestGoodsList(mCurrentPage);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }

    /**
     * Mutates the inherited httpParamsEntity in place each time, so only the id, page and port set
     * here change between calls; the page goes out as a string, e.g. 2 becomes "2".
     */
    private void requestGoodsList(int page){
        httpParamsEntity.setOpt_id(Tools.getInstance().getString(mOpt_id));
        httpParamsEntity.setPage(page+"");
        httpParamsEntity.setPort("pdd");
        HttpRequest.requestHttpParams(httpParamsEntity,"api/lists",this);
    }

    @Override
    protected void serviceJsonData(String response) {
        super.serviceJsonData(response);
        try{
            if(!TextUtils.isEmpty(response)){
                JsonConvertor.getMap(response);
                List<Map<String, Object>> mData = JsonConvertor.getList(response, "data");
                // Page 1 means a first load or a pull-to-refresh, so old rows are dropped before
                // the new ones are added.
                if(mCurrentPage == 1){
                    if(mMapList.size() > 0)
                        mMapList.clear();
                }
                if(mCurrentPage > 1)
                    m_XListView.stopLoadMore();
                else
                    m_XListView.stopRefresh();
                // A response without a "data" list makes addAll throw; the catch below logs it,
                // and the indicator has already been stopped above.
                mMapList.addAll(mData);
                mAdapter.setmShopMallList(mMapList);
                m_XListView.setmTotalItemCount(mMapList.size() + 1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try{
            serviceJsonData(response);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
        // Rolls back a failed load-more so the next pull asks for the same page again, e.g. page 3
        // fails, the counter returns to 2, and the next onLoadMore requests 3 again.
        if(mCurrentPage > 1){
            mCurrentPage--;
            m_XListView.stopLoadMore();
        }else
            m_XListView.stopRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the reply then clears the old rows in serviceJsonData.
        mCurrentPage = 1;
        requestGoodsList(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        mCurrentPage++;
        requestGoodsList(mCurrentPage);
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

    @Override
    public void onAutoRefresh() {
    }
}
