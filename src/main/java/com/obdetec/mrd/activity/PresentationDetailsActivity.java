/*
 * Shows a user's withdrawal details: three balance figures plus a paged list of records fetched
 * from the server. The activity passes itself as the callback, so each page request started by
 * requestDetailValue comes back through onRequestSuccess or onRequestFail. Those handlers read and
 * adjust mCurrentPage, which pull-to-refresh resets to 1 and load-more advances. The first page
 * also carries the balance figures and replaces the accumulated rows, while later pages are
 * appended to them. The list and the empty-page view swap visibility depending on whether any rows
 * are held.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.PresentationDetailsAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提现详情
 */
public class PresentationDetailsActivity extends MRDActivity implements XListView.IXListViewListener {

    private TextView m_stayMoneyView;
    private TextView m_alreadyMoneyView;
    private TextView m_applyMoneyView;
    private XListView m_XListView;
    /**
     * Adapter fed with mMapList after each successful response; it receives the whole accumulated
     * list, not just the latest page.
     */
    private PresentationDetailsAdapter mAdapter;
    /**
     * Rows of every page loaded so far, in request order; cleared only when page 1 arrives.
     */
    private List<Map<String, Object>> mMapList;
    /**
     * 1-based page number of the request in flight or last completed.
     */
    private int mCurrentPage;
    private Gson mGson;
    private EmptyPageView m_emptyPageView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);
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
        m_stayMoneyView = (TextView) findViewById(R.id.id_stayMoneyView);
        m_alreadyMoneyView = (TextView) findViewById(R.id.id_alreadyMoneyView);
        m_applyMoneyView = (TextView) findViewById(R.id.id_applyMoneyView);
        m_XListView = (XListView) findViewById(R.id.id_XListView);
        m_emptyPageView = (EmptyPageView) findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            mAdapter = new PresentationDetailsAdapter(this);
            m_XListView.setAdapter(mAdapter);
            mMapList = new ArrayList<>();
            mCurrentPage = 1;
            mGson = new Gson();
            // Runs after initView, since it uses m_XListView, and loads page 1 as soon as the
            // screen opens.
            requestDetailValue(mCurrentPage);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }

    private void requestDetailValue(int currentPage){
        try {
            // The page number is sent as a string in the shared request parameters, overwriting
            // whatever page the previous request used.
            httpParamsEntity.setPage(currentPage + "");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/withdraw_info", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonStr) {
        super.serviceJsonData(jsonStr);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try {
            if (!TextUtils.isEmpty(response)) {
                Map<String, Object> map = JsonConvertor.getMap(response);
                // The response's "list" field is a JSON array string of row maps; "pagesize" is
                // the server's rows-per-page.
                List<Map<String, Object>> mList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("list")));
                //每页条数
                int pagesize = Tools.getInstance().getInt(map.get("pagesize"));
                //ListView是否能加载更多
                if (mList.size() < pagesize) {
                    // A short page means the server has no more rows. For example, with pagesize
                    // 10 a page of 7 rows disables load-more, and a full page of 10 keeps it
                    // enabled.
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }
                // Only the first page resets the rows and carries the "bank" object holding the
                // balance figures.
                if (mCurrentPage == 1) {
                    mMapList.clear();
                    Map<String, Object> mBankMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("bank")));
                    setBankData(mBankMap);
                }
                mMapList.addAll(mList);
                // The adapter is handed the full list, so pages 1 and 2 of 10 rows each show 20
                // rows.
                mAdapter.setmList(mMapList);

                m_XListView.stopRefresh();
                m_XListView.stopLoadMore();
                // Zero rows after page 1 shows the empty page instead of the list.
                if (mMapList.size() <= 0) {
                    m_emptyPageView.setVisibility(View.VISIBLE);
                    m_XListView.setVisibility(View.GONE);
                } else {
                    // The views are swapped back only if the empty page was showing, so later
                    // pages do not touch visibility.
                    if (m_emptyPageView.getVisibility() == View.VISIBLE) {
                        m_emptyPageView.setVisibility(View.GONE);
                        m_XListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the three balance views from the bank map: "money", "out_money" and "freeze_money",
     * each converted to text by Tools.
     */
    private void setBankData(Map<String, Object> map) {
        try {
            String money = Tools.getInstance().getString(map.get("money"));
            String out_money = Tools.getInstance().getString(map.get("out_money"));
            String freeze_money = Tools.getInstance().getString(map.get("freeze_money"));
            m_stayMoneyView.setText(money);
            m_alreadyMoneyView.setText(out_money);
            m_applyMoneyView.setText(freeze_money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String values, int state) {
        super.onRequestFail(values, state);
        // Rolls the page back after a failed load-more, so the next load-more asks for the same
        // page again; page 1 never drops to 0.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 1, which makes onRequestSuccess clear the old rows and
        // reload the balances.
        mCurrentPage = 1;
        requestDetailValue(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onRequestFail undoes this if the request fails.
        mCurrentPage++;
        requestDetailValue(mCurrentPage);
    }

    @Override
    public void onAutoRefresh() {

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
