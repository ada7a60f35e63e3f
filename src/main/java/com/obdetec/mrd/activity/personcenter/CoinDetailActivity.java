/*
 * Shows a paged list of the user's coin records fetched from api/user/coin, and shows an
 * empty-page view when there are no rows. onCreate runs initView, initData and initEvent in that
 * order, because initData needs the list view that initView finds. The first fetch comes from
 * initData, and later ones come from the pull-refresh and load-more listener. Each fetch writes
 * mPage into the shared httpParamsEntity. Its reply reaches onRequestSuccess, which stops both
 * list indicators and passes the JSON to serviceJsonData to merge into mData. Tapping the
 * attention icon opens a dialog that loads a web page.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.CoinDetailAdapter;
import com.obdetec.mrd.dialog.CoinDetailDialog;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoinDetailActivity extends MRDActivity {

    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;
    private ImageView mCoinDetailAttention;
    private List<Map<String, Object>> mData;
    private CoinDetailAdapter mAdapter;
    /**
     * Page sent with each request. A value of 1 makes serviceJsonData clear mData before
     * appending, so the reply replaces the list instead of extending it.
     */
    private int mPage = 1;//当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_detail);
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
        m_XListView = findViewById(R.id.id_XListView);
        m_emptyPageView = findViewById(R.id.id_emptyPageView);
        mCoinDetailAttention = findViewById(R.id.coin_detail_attention);
    }

    @Override
    protected void initData() {
        super.initData();
        // mData collects rows across pages and is passed to the adapter after each parse that
        // leaves it non-empty.
        mData = new ArrayList<>();
        mAdapter = new CoinDetailAdapter(this);
        m_XListView.setAdapter(mAdapter);

        // The first load asks for page 1, and its reply comes back through this activity's
        // onRequestSuccess.
        httpParamsEntity.setPage(Util.getString(mPage));
        //请求网络数据
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/coin", this);

        //设置列表加载刷新事件侦听
        m_XListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the whole list rather than append to it.
                mPage = 1;
                requestData();   //请求互联网数据
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page. If the request fails, onRequestFail steps mPage back, so
                // 3 returns to 2 and the next load more asks for 3 again.
                mPage = mPage + 1;
                requestData();  //请求互联网数据
            }

            @Override
            public void onAutoRefresh() {
            }
        });

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //点击显示金币说明
        mCoinDetailAttention.setOnClickListener(v -> {
            try {
                // Any exception while creating, showing or loading the dialog is caught and
                // printed, so it does not escape the click handler.
                CoinDetailDialog upDateDialog = new CoinDetailDialog(this);
                upDateDialog.show();
                upDateDialog.getWebView().loadUrl("https://h5.app.example/#/pages/news/show?id=20&platform=ios");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Sends the same request as initData, using whatever mPage the listener has just set.
        httpParamsEntity.setPage(Util.getString(mPage));
        //请求网络数据
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/coin", this);
    }


    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
        try {
            // An empty reply leaves mData, the adapter and both views untouched.
            if (!TextUtils.isEmpty(result)) {
                //先清空数据
                if (mPage == 1) {
                    mData.clear();
                }
                Map<String, Object> mapResult = JsonConvertor.getMap(result);
                // Rows come from the reply's list field, which is turned back into a string and
                // parsed as a JSON array. A null or empty array adds nothing.
                List<Map<String, Object>> myListData = JsonConvertor.jsonArray2List(Tools.getInstance().getString(mapResult.get("list")));
                if (myListData != null && myListData.size() > 0) {
                    mData.addAll(myListData);
                }
                // Visibility follows the accumulated list, not this page alone. For example, an
                // empty page 3 after two full pages still keeps the list shown.
                if (mData != null && mData.size() > 0) {
                    m_emptyPageView.setVisibility(View.GONE);
                    m_XListView.setVisibility(View.VISIBLE);
                    mAdapter.setmList(mData);
                } else {
                    m_emptyPageView.setVisibility(View.VISIBLE);
                    m_XListView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        // Both indicators stop before parsing, whichever gesture started the request.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
        //进行解析数据
        serviceJsonData(result);
    }

    @Override
    public void onRequestFail(String error, int errorCode) {
        super.onRequestFail(error, errorCode);
        // On failure the indicators stop and the list keeps its current values. A raised page is
        // stepped back so the next load more asks for it again.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
        if (mPage > 1) {
            mPage = mPage - 1;
        }
    }

}
