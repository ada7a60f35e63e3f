/*
 * Shows a product's detail page, filling a top bar, an introduction, an info view, a bottom bar
 * and a subsidy popup from one JSON map. initData reads goods_id, port, PlatformType and PARAM
 * from the intent. A PARAM payload is rendered at once and also supplies the port, and then a
 * goods_detail request refreshes the same views from its "data" field. serviceJsonData is the one
 * rendering path for both the intent payload and the server response, so every widget receives the
 * same map. The PlatformType value is stored on the shared Constants singleton, where code outside
 * this page can read it.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsDetailBottomBar;
import com.obdetec.mrd.widgets.GoodsDetailInfoView;
import com.obdetec.mrd.widgets.GoodsDetailIntroduceView;
import com.obdetec.mrd.widgets.GoodsDetailTopBar;
import com.obdetec.mrd.widgets.PopZeroWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情页面
 */
public class GoodsDetailActivity extends MRDActivity {

    private GoodsDetailTopBar m_goodsDetailTopBar;//top
    private GoodsDetailIntroduceView m_goodsDetailIntroduceView;
    private GoodsDetailInfoView m_goodsDetailInfoView;
    private GoodsDetailBottomBar m_goodsDetailBottomBar;
    private SlidingPaneLayout m_slidingPaneLayout;
    /**
     * Subsidy popup, visible only when the detail carries a subsidy_price that is non-empty and
     * not "0".
     */
    private PopZeroWindow m_popZeroWindow;
    private WebView m_authWebview;
    /**
     * Public accessor for the web view bound from id_authWebview.
     */
    public WebView getAuthWebview() {
        return m_authWebview;
    }

    private String mGoodid;
    private String mPort;
    /**
     * Raw JSON passed in as PARAM. When present, it drives the first render, the request port, the
     * bottom bar and the collection request.
     */
    private String mParamValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        ToolBarUtils.setStatusTextColor(false, this);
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

        m_goodsDetailTopBar = (GoodsDetailTopBar) findViewById(R.id.id_goodsDetailTopBar);
        m_goodsDetailIntroduceView = (GoodsDetailIntroduceView) findViewById(R.id.id_goodsDetailIntroduceView);
        m_goodsDetailInfoView = (GoodsDetailInfoView) findViewById(R.id.id_goodsDetailInfoView);
        m_goodsDetailBottomBar = (GoodsDetailBottomBar) findViewById(R.id.id_goodsDetailBottomBar);
        m_slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.id_slidingPaneLayout);
        m_popZeroWindow = (PopZeroWindow) findViewById(R.id.id_popZeroWindow);
        m_authWebview = (WebView) findViewById(R.id.id_authWebview);

    }

    @Override
    protected void initData() {
        super.initData();
        try {
            setStatusBarColor(R.color.transparent);

            // A fresh entity replaces the inherited one, so the goods_detail request starts from a
            // new object rather than the shared instance.
            httpParamsEntity = new HttpParamsEntity();
            mGoodid = getIntent().getStringExtra("goods_id");
            mPort = getIntent().getStringExtra("port");

            httpParamsEntity.setGoods_id(Tools.getInstance().getString(mGoodid));
            String switchType = getIntent().getStringExtra("PlatformType");
            if (!TextUtils.isEmpty(switchType)) {
                // Stored only when supplied; otherwise any switch type already on the singleton
                // stays as it was.
                Constants.getInstance().setSwitchType(switchType);
            }
            mParamValue = getIntent().getStringExtra("PARAM");
            if (!TextUtils.isEmpty(mParamValue)) {
                // Renders the payload before the network call, so the page is filled while the
                // request is still pending.
                serviceJsonData(mParamValue);

                Map<String, Object> mAdvMap = JsonConvertor.getMap(mParamValue);
                // The payload's port replaces the "port" extra, and only a non-empty value is set
                // on the request. For example, PARAM {"port":"2"} with extra "1" sends port "2".
                mPort = Tools.getInstance().getString(mAdvMap.get("port"));
                if (!TextUtils.isEmpty(mPort)) {
                    httpParamsEntity.setPort(mPort);
                }

                boolean isTaobao = (Constants.platform.tb + "").equals(mPort);
                m_goodsDetailBottomBar.setmParamValue(mParamValue);
            } else {
                // Without PARAM, the intent's port is set directly.
                httpParamsEntity.setPort(mPort);
            }
            // The spinner shown here is hidden in onRequestSuccess.
            showLoading();
            HttpRequest.requestHttpParams(httpParamsEntity, "api/lists/goods_detail", this);

            m_slidingPaneLayout.setShadowResourceLeft(R.drawable.bga_sbl_shadow);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 请求商品收藏足迹
     */
    private void requestCollectionDo() {
        try {
            Map map = new HashMap<>();
            map.put("port", mPort);
            map.put("goods_id", mGoodid);
            // Returns before sending when there is no PARAM payload, so only goods opened with one
            // are recorded.
            if (TextUtils.isEmpty(mParamValue)) {
                return;
            }
            map.put("content_json", mParamValue);

            HttpRequest.requestHttpParams(map, "api/lists/collection_foot", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String s) {
                    try {
                        if (!TextUtils.isEmpty(s) ? true : false) {

                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String msg, int ResultCode) {
                    Tools.getInstance().myToast(GoodsDetailActivity.this, msg, true);

                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            // Hidden before parsing, so the spinner is already gone even if the body fails to
            // parse.
            hideLoading();
            if (!TextUtils.isEmpty(json)) {
                Map<String, Object> mMap = JsonConvertor.getMap(json);
                // The server wraps the goods map under "data". That field is passed through
                // Tools.getString and rendered by the same path as the PARAM payload.
                serviceJsonData(Tools.getInstance().getString(mMap.get("data")));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFail(String msg, int ResultCode) {
        super.onRequestFail(msg, ResultCode);
    }

    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            if (!TextUtils.isEmpty(data)) {
                // Every widget gets the same parsed map. The nested try keeps a failure inside a
                // widget from reaching the outer handler.
                Map<String, Object> map = JsonConvertor.getMap(data);

                try {
                    m_goodsDetailTopBar.setGoodsDetailTopBarData(map);
                    m_goodsDetailIntroduceView.setGoodsDetailIntroduceData(map);
                    m_goodsDetailBottomBar.setGoodsDetailBottomData(map);
                    m_goodsDetailInfoView.setGoodsDetailData(map);

                    String subsidy_price = Tools.getInstance().getString(map.get("subsidy_price"));
                    // The popup is hidden for an empty subsidy or one exactly equal to "0". For
                    // example, "5" shows the popup with 5, while "0.00" is not equal to "0" and is
                    // also shown.
                    if (TextUtils.isEmpty(subsidy_price) || "0".equals(subsidy_price)) {
                        m_popZeroWindow.setVisibility(View.GONE);
                    } else {
                        m_popZeroWindow.setVisibility(View.VISIBLE);
                        m_popZeroWindow.setPopZeroValue(subsidy_price);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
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
}
