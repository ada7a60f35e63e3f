/*
 * Pages through the messages of one type in a pull-to-refresh list. initData, onRefresh and
 * onLoadMore each put the type and mCurrentPage into httpParamsEntity and request "api/user/msg",
 * so the page counter is the state they share. onRequestSuccess replaces the accumulated mMapList
 * on page 1 and appends to it on later pages. It then turns load-more on or off depending on
 * whether the page came back full, and onRequestFail steps the counter back.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.MessageDetailAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 消息详情Activity
 */
public class MessageDetailActivity extends MRDActivity implements XListView.IXListViewListener {

    /**
     * Title bar whose text is replaced by the "typename" extra when that extra is given.
     */
    private ActionBar m_actionBar;
    /**
     * 消息详情显示列表
     */
    private XListView m_XListView;

    /**
     * 当前页面索引
     */
    private int mCurrentPage;
    /**
     * 存放筛选的list数据
     */
    private List<Map<String, Object>> mMapList;
    /**
     * 适配器
     */
    private MessageDetailAdapter mAdapter;
    /**
     * 缓存intent传递的type字段
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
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
        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
        m_XListView = (XListView) findViewById(R.id.id_XListView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The type is kept in a field so that refresh and load-more resend the same type as the
        // first request.
        mType = getIntent().getStringExtra("type");
        String typename = getIntent().getStringExtra("typename");
        // With an empty or missing name, the title text from the layout stays.
        if (!TextUtils.isEmpty(typename)) {
            m_actionBar.setActionBarTextView(typename);
        }
        mMapList = new ArrayList<>();
        // Pages count from 1, and page 1 is the value that makes a success clear the accumulated
        // list.
        mCurrentPage = 1;
        mAdapter = new MessageDetailAdapter(this);
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        httpParamsEntity.setType(mType);
        // The page goes out as a string, so page 1 is sent as "1".
        httpParamsEntity.setPage(mCurrentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/msg", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registers this activity so pull gestures call onRefresh and onLoadMore.
        m_XListView.setXListViewListener(this);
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
    public void onRequestSuccess(String jsonStr) {
        super.onRequestSuccess(jsonStr);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                // The body is read twice: as an object for "pagesize" and again for its "list"
                // array.
                Map<String, Object> mapJson = JsonConvertor.getMap(jsonStr);
                List<Map<String, Object>> list = JsonConvertor.getList(jsonStr, "list");
                int pagesize = Tools.getInstance().getInt(mapJson.get("pagesize"));
                if (mCurrentPage == 1) {
                    // Page 1 replaces instead of appending, so a pull-to-refresh does not
                    // duplicate rows already shown.
                    mMapList.clear();
                }
                mMapList.addAll(list);
                // The adapter is handed the same list instance each time, now holding all pages
                // loaded so far.
                mAdapter.setmList(mMapList);
                // Both indicators are stopped, whichever gesture started the request.
                m_XListView.stopLoadMore();
                m_XListView.stopRefresh();
                // A page shorter than pagesize is taken as the last page. With pagesize 10,
                // receiving 7 items disables load-more, while receiving exactly 10 keeps it on.
                if (list.size() < pagesize) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String jsonStr, int statusCode) {
        super.onRequestFail(jsonStr, statusCode);
        // Only load-more moves past page 1, so a failed page above 1 is stepped back for the retry.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        // The indicators are stopped on failure too, so the list does not stay in its loading
        // state.
        m_XListView.stopLoadMore();
        m_XListView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
    public void onRefresh() {
        // Resetting to page 1 makes the next success clear and rebuild the list.
        mCurrentPage = 1;
        httpParamsEntity.setType(mType);
        httpParamsEntity.setPage(mCurrentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/msg", this);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request; onRequestFail moves it back if this page fails.
        mCurrentPage++;
        httpParamsEntity.setType(mType);
        httpParamsEntity.setPage(mCurrentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/msg", this);
    }

    @Override
    public void onAutoRefresh() {

    }
}
