/*
 * Shows a paged list of red-packet detail records with pull-to-refresh and load-more. mCurrentPage
 * tracks the page being requested: refresh resets it to 1, load-more raises it, and a failed
 * load-more lowers it again so the next attempt repeats the same page. Each reply is appended to
 * mMapList, or replaces it when on page 1. The adapter, the load-more switch and the empty view
 * are then updated from the merged list.
 */
package com.obdetec.mrd.activity.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.RedPacketDetailAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 红包-明细Activity
 */
public class RedPacketDetailActivity extends MRDActivity {

    /**
     * 标题栏
     */
    private ActionBar m_actionBar;

    /**
     * 明细列表
     */
    private XListView m_XListView;

    /**
     * 空视图
     */
    private EmptyPageView m_emptyPageView;

    /**
     * Holds every record loaded so far across pages, and the adapter is handed this list after
     * each reply.
     */
    private List<Map<String, Object>> mMapList;
    private RedPacketDetailAdapter mAdapter;
    /**
     * Page number sent with the next request; it starts at 1.
     */
    private int mCurrentPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        ToolBarUtils.setStatusTextColor(true, this);
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        super.initView();
        m_actionBar =(ActionBar)findViewById(R.id.id_actionBar);
        m_XListView =(XListView)findViewById(R.id.id_XListView);
        m_emptyPageView =(EmptyPageView)findViewById(R.id.id_emptyPageView);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            mMapList=new ArrayList<>();
            mCurrentPage=1;
            mAdapter=new RedPacketDetailAdapter(this);
            m_XListView.setAdapter(mAdapter);
            //显示下拉更多
            m_XListView.setPullLoadEnable(true);
            m_XListView.setPullRefreshEnable(true);
            requestDetailValue(mCurrentPage);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 响应事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            m_actionBar.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... parms) {
                    try {
                        if (parms != null && parms.length > 0) {
                            // Here record_delete opens the withdrawal screen, the reverse of the
                            // link on that screen.
                            if ("record_delete".equals(parms[0])) {
                                //提现
                                Tools.getInstance().intoIntent(RedPacketDetailActivity.this, RedPacketDepositActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });
            //明细
            m_XListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    mCurrentPage=1;
                    requestDetailValue(mCurrentPage);
                }

                @Override
                public void onLoadMore() {
                    // The page is raised before the request, and onRequestFail undoes the raise if
                    // the request fails.
                    mCurrentPage=mCurrentPage+1;
                    requestDetailValue(mCurrentPage);
                }

                @Override
                public void onAutoRefresh() {

                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 请求明细数据
     */
    private void requestDetailValue(int pageIndex){
        try {
            // The page is written as text into the inherited parameter object before each request,
            // so page 3 is sent as "3".
            httpParamsEntity.setPage(pageIndex + "");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/info", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonData){
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, Object> resultMap = JsonConvertor.getMap(jsonData);
                //获取列表数据
                int pageSize= Tools.getInstance().getInt(resultMap.get("page_size"));
                List<Map<String, Object>> dataMap = JsonConvertor.getList(jsonData, "data");
                // A reply for page 1 replaces the list, so a refresh does not duplicate records.
                if(mCurrentPage==1&&mMapList.size()>0){
                    mMapList.clear();
                }
                // The current page decides which indicator to stop: load-more above page 1,
                // refresh otherwise.
                if(mCurrentPage>1){
                    m_XListView.stopLoadMore();
                }else{
                    m_XListView.stopRefresh();
                }

                // A reply shorter than page_size is taken as the last page and turns load-more
                // off. For example, page_size 10 with 7 records disables it, while exactly 10
                // records keeps it on.
                if(pageSize>dataMap.size()){
                    m_XListView.setPullLoadEnable(false);
                }else{
                    m_XListView.setPullLoadEnable(true);
                }
                mMapList.addAll(dataMap);
                mAdapter.setmList(mMapList);
                // The list view is given one more than the record count.
                m_XListView.setmTotalItemCount(mMapList.size()+1);
                // With no records at all, the empty view replaces the list. It is hidden again
                // only if it was showing.
                if(mMapList.size()<=0){
                    m_emptyPageView.setVisibility(View.VISIBLE);
                    m_XListView.setVisibility(View.GONE);
                }else{
                    if(m_emptyPageView.getVisibility()== View.VISIBLE){
                        m_emptyPageView.setVisibility(View.GONE);
                        m_XListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String jsonData) {
        super.onRequestSuccess(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                serviceJsonData(jsonData);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int code) {
        // When a load-more fails, the page steps back and the load indicator stops. A failure on
        // page 1 stops the refresh indicator instead.
        if(mCurrentPage>1){
            mCurrentPage=mCurrentPage-1;
            m_XListView.stopLoadMore();
        }else{
            m_XListView.stopRefresh();
        }
        super.onRequestFail(errorMsg, code);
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 界面停止
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 界面被销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
