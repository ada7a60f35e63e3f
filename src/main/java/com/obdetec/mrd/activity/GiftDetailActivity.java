/*
 * Shows one gift's detail above a selectable list of all gifts, and lets the user switch gifts or
 * go on to ordering. The gift id arrives in the "ID" extra. initData sends two requests: a detail
 * request, answered through this activity's own onRequestSuccess and serviceJsonData, and a
 * first-page gift list request, answered by an inline callback that rebuilds the list. mId is the
 * shared selection: when an item reports a new id, it replaces mId, the detail is requested again
 * and the list is redrawn so the highlight follows. mMap keeps the last parsed detail, which the
 * bottom bar click forwards to SubmitOrderActivity.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GiftItemView;
import com.obdetec.mrd.widgets.GoodsDetailInfoView;

import java.util.List;
import java.util.Map;

/**
 * 礼品详情页面
 */
public class GiftDetailActivity extends MRDActivity {

    private LinearLayout m_goodsLayout;
    private ImageView m_goodsImageView;
    private TextView m_goodsNameView, m_moneyView;
    private LinearLayout m_bottomLayout;
    private TextView m_changeGoodsView;
    private GoodsDetailInfoView m_goodsDetailInfoView;
    /**
     * Id of the currently selected gift. It starts from the launching intent and is overwritten
     * whenever a list item reports a new id.
     */
    private String mId;

    /**
     * 礼品列表数据
     */
    List<Map<String, Object>> mMapList;
    /**
     * Parsed detail of the selected gift, replaced on each detail response and handed to
     * SubmitOrderActivity on the bottom bar click. It is assigned only in serviceJsonData, so it
     * stays null until the first detail is parsed.
     */
    private Map<String, Object> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);

        ToolBarUtils.setStatusTextColor(true, this);
        // Views are bound before initData and initEvent, because the callbacks set up there write
        // into them and the click listener is attached to one of them.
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
        m_goodsLayout = (LinearLayout) findViewById(R.id.id_goodsLayout);
        m_goodsImageView = (ImageView) findViewById(R.id.id_goodsImageView);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_moneyView = (TextView) findViewById(R.id.id_moneyView);
        m_bottomLayout = (LinearLayout) findViewById(R.id.id_bottomLayout);
        m_changeGoodsView = (TextView) findViewById(R.id.id_changeGoodsView);
        m_goodsDetailInfoView = (GoodsDetailInfoView) findViewById(R.id.id_goodsDetailInfoView);
    }

    @Override
    protected void initData() {
        super.initData();
        mId = getIntent().getStringExtra("ID");
        // The same inherited httpParamsEntity object is used for both requests: it carries the id
        // for this detail request and then the page for the list request below.
        requestGiftData(mId);

        httpParamsEntity.setPage("1");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/gift", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String json) {
                try {
                    // An empty body leaves mMapList and the current list untouched.
                    if (!TextUtils.isEmpty(json)) {
                        mMapList = JsonConvertor.getList(json, "list");
                        updateGiftLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String msg, int ResultCode) {
                Tools.getInstance().myToast(GiftDetailActivity.this, msg, true);

            }
        });
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Only the bottom bar gets a listener here, and onClick maps it to the order screen.
        m_bottomLayout.setOnClickListener(this);
    }

    /**
     * 请求礼品详情数据
     */
    private void requestGiftData(String id) {
        httpParamsEntity.setId(Tools.getInstance().getString(id));
        // The response is delivered to this activity's onRequestSuccess rather than to an inline
        // callback.
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/giftinfo", this);
    }

    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            if (!TextUtils.isEmpty(data)) {
                mMap = JsonConvertor.getMap(data);
                // The logo is loaded only when present, so the image view otherwise keeps what it
                // showed. The float price is turned back into text through Tools.getString.
                String goods_logo = Tools.getInstance().getString(mMap.get("goods_logo"));
                String goods_title = Tools.getInstance().getString(mMap.get("goods_title"));
                float min_selling_price = Tools.getInstance().getFloat(mMap.get("min_selling_price"));

                if (!TextUtils.isEmpty(goods_logo)) {
                    Utils.glideLoadImg(GiftDetailActivity.this,0,goods_logo,m_goodsImageView, R.mipmap.defaultpic230px);
                }
                m_goodsNameView.setText(goods_title);
                String price = Tools.getInstance().getString(min_selling_price);
                m_moneyView.setText(price);
                m_goodsDetailInfoView.setGoodsDetailData(mMap);
                // The bottom bar echoes the selected title, so its label changes whenever a
                // different gift's detail arrives.
                m_changeGoodsView.setText("已选择“" + goods_title + "”");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            // Here the only request that uses this activity as its callback is the detail request,
            // so each body arriving here is gift detail JSON.
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onRequestFail(String msg, int ResultCode) {
        super.onRequestFail(msg, ResultCode);
    }

    private void updateGiftLayout() {
        try {
            if (mMapList != null) {
                // Existing items are removed first, so each call rebuilds the list from scratch
                // instead of appending to it.
                if (m_goodsLayout != null && m_goodsLayout.getChildCount() > 0) {
                    m_goodsLayout.removeAllViews();
                }
                for (int i = 0; i < mMapList.size(); i++) {
                    // This loop-local mMap shadows the field, so building items never overwrites
                    // the stored detail.
                    Map<String, Object> mMap = mMapList.get(i);
                    final String id = Tools.getInstance().getString(mMap.get("id"));
                    GiftItemView giftItemView = new GiftItemView(GiftDetailActivity.this);
                    giftItemView.setGiftItemData(mMap);
                    // Example: with list ids "3" and "5" and mId "5", only the second item is
                    // marked selected.
                    if (!TextUtils.isEmpty(mId) && mId.equals(id)) {
                        giftItemView.setGiftSelected(true);
                    }
                    m_goodsLayout.addView(giftItemView);
                    giftItemView.setmListener(new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... obj) {
                            if (obj != null && obj.length > 0) {
                                // When an item notifies with a payload, its first value becomes
                                // the new selection. For example, a payload of "3" sets mId to
                                // "3", fetches that gift's detail and rebuilds the list so item
                                // "3" is highlighted.
                                mId = Tools.getInstance().getString(obj[0]);
                                requestGiftData(mId);
                                updateGiftLayout();
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.id_bottomLayout:
                // Passes the last parsed detail map as parameters to the order screen.
                Tools.getInstance().intoParamIntent(GiftDetailActivity.this, SubmitOrderActivity.class, mMap);
                break;
        }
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
