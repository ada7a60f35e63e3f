/*
 * Shows the user's gift order if one exists, otherwise a list of six perks and a paged list of
 * gift items. On start it requests the order. Success fills the order details and stores the goods
 * and express fields, while any failure switches to the no-purchase view, builds the perk list and
 * loads gift page 1. Further pages load when the upgrade-owner view fires its listener, with
 * mCurrentPage and mMapList shared between that listener and the page callback. Tapping the
 * logistics text looks up tracking with the stored express number and company code and shows a
 * dialog. The after-sale button opens the customer contact screen.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.dialog.LogisticsDialog;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.JWTextView;
import com.obdetec.mrd.widgets.LeftRightTextView;
import com.obdetec.mrd.widgets.UserEquityListView;
import com.obdetec.mrd.widgets.UserUpgradeOwnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 描述： 我的礼包
 */
public class MyGiftActivity extends MRDActivity {

    private JWTextView m_upgradeShopView;
    private ScrollView m_noPurchaseScrollView;
    private UserEquityListView m_userEquityListView;
    private UserUpgradeOwnerView m_userUpgradeOwnerView;
    private LinearLayout m_purchaseLayout;
    private ImageView m_topImg;//图片背景
    private ImageView m_goodsImageView;//封面图片
    private TextView m_goodsNameView;//产品名称
    private TextView m_goodsMoneyView;//产品价格
    private TextView m_viewLogisticsView;//"查看物流"有数据显示
    private Button m_saleApplicationButton;//退货申请
    private TextView m_statusButton;//订单状态
    private LeftRightTextView m_orderNumberView;//订单编号
    private LeftRightTextView m_goodsTotalView;//商品合计
    private LeftRightTextView m_contactsView;//联系人
    private LeftRightTextView m_contactsPhoneView;//联系电话
    private LeftRightTextView m_receiveAddressView;//收货地址
    private LeftRightTextView m_expressView;//快递运费
    private LeftRightTextView m_orderTimeView;//下单时间

    /**
     * Page number of the gift list; set to 1 by loadNoPurchase, raised by the load-more listener
     * and lowered again when that page fails.
     */
    private int mCurrentPage;
    /**
     * Accumulates every loaded gift page; created only in loadNoPurchase, cleared when page 1
     * returns.
     */
    private List<Map<String, Object>> mMapList;

    /**
     * These six fields are filled by serviceJsonData and read later by requestMyExpressData to
     * build the tracking request and dialog text; before an order has loaded they hold null.
     */
    private String real_express_no;
    private String real_company_code;
    private String real_company_title;
    private String goods_logo;
    private String goods_title;
    private String status_desc;

    /**
     * The five perk arrays are index-aligned with six entries each: index i of every array
     * describes perk i, and loadNoPurchase reads indexes 0 to 5. Adding a perk means adding to all
     * five arrays and raising the loop bound.
     */
    private int[] equityImgBgArr = {R.drawable.circle_c38d5c_fff9f1_bg,//背景1
            R.drawable.circle_c38d5c_fff9f1_bg,//背景2
            R.drawable.circle_c38d5c_fff9f1_bg,//背景3
            R.drawable.circle_c38d5c_fff9f1_bg,//背景4
            R.drawable.circle_c38d5c_fff9f1_bg,//背景5
            R.drawable.circle_999_color_bg};//背景6
    private int[] equityImgIconArr = {R.mipmap.icon_100money,
            R.mipmap.icon_100rebate,
            R.mipmap.icon_100jinbi,
            R.mipmap.icon_100kecheng,
            R.mipmap.icon_100dianpu,
            R.mipmap.icon_100expect};

    private int[] equityNameArr = {R.string.cash_award,
            R.string.goods_rebate,
            R.string.coin_conversion,
            R.string.business_free_school,
            R.string.get_shop,
            R.string.coming_soon};

    private int[] equityIntroduceArr = {R.string.friend_upgrade_shop_owner,
            R.string.buy_promote,
            R.string.coin_money_cash,
            R.string.you_exclusive_mentor,
            R.string.get_more_revenue,
            R.string.development_more_revenue};

    private int[] equityNameColorArr = {R.color.color_e6a56d,
            R.color.color_e6a56d,
            R.color.color_e6a56d,
            R.color.color_e6a56d,
            R.color.color_e6a56d,
            R.color.color_999};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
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
        m_upgradeShopView = findViewById(R.id.id_upgradeShopView);
        m_noPurchaseScrollView = findViewById(R.id.id_noPurchaseScrollView);
        m_userEquityListView = findViewById(R.id.id_userEquityListView);
        m_userUpgradeOwnerView = findViewById(R.id.id_userUpgradeOwnerView);
        m_purchaseLayout = findViewById(R.id.id_purchaseLayout);
        m_topImg = findViewById(R.id.id_topImg);
        m_goodsImageView = findViewById(R.id.id_goodsImageView);
        m_goodsNameView = findViewById(R.id.id_goodsNameView);
        m_goodsMoneyView = findViewById(R.id.id_goodsMoneyView);
        m_viewLogisticsView = findViewById(R.id.id_viewLogisticsView);
        m_saleApplicationButton = findViewById(R.id.id_saleApplicationButton);
        m_statusButton = findViewById(R.id.id_statusButton);
        m_orderNumberView = findViewById(R.id.id_orderNumberView);
        m_expressView = findViewById(R.id.id_expressView);
        m_goodsTotalView = findViewById(R.id.id_goodsTotalView);
        m_orderTimeView = findViewById(R.id.id_orderTimeView);
        m_contactsView = findViewById(R.id.id_contactsView);
        m_contactsPhoneView = findViewById(R.id.id_contactsPhoneView);
        m_receiveAddressView = findViewById(R.id.id_receiveAddressView);

    }

    @Override
    protected void initData() {
        super.initData();

        // Title styling is applied in code: colour, a pixel size from a dimension resource, and
        // fake bold on the paint.
        m_upgradeShopView.getmTextView().setTextColor(getResources().getColor(R.color.color_cb9460));
        int titleSize = getResources().getDimensionPixelSize(R.dimen.space_24dp);
        m_upgradeShopView.getmTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        m_upgradeShopView.getmTextView().getPaint().setFakeBoldText(true);

        // The order request uses the activity as callback, so its result decides which of the two
        // layouts is shown.
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/my_order", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_viewLogisticsView.setOnClickListener(this);
        m_saleApplicationButton.setOnClickListener(this);
        m_statusButton.setOnClickListener(this);

        // Raises the page before requesting it; if the request fails, the failure callback in
        // requestGiftData steps the page back down.
        m_userUpgradeOwnerView.setmListener(params -> {
            mCurrentPage++;
            requestGiftData(mCurrentPage);
        });
    }

    /***
     * 加载没有购买状态和礼包展示
     */
    private void loadNoPurchase(boolean isNoPurchase) {
        if (isNoPurchase) {
            m_noPurchaseScrollView.setVisibility(View.VISIBLE);
            m_purchaseLayout.setVisibility(View.GONE);

            // Resets paging and starts a fresh list, so the first gift request below replaces
            // rather than appends.
            mCurrentPage = 1;
            mMapList = new ArrayList<>();

            List<Map<String, Object>> mUserEquityArr = new ArrayList<>();
            // Builds one map per perk from the aligned arrays; the values are resource ids, not
            // loaded images or text.
            for (int i = 0; i < 6; i++) {
                Map<String, Object> mapUserEquity = new HashMap<>();
                mapUserEquity.put("imgBgUrl", equityImgBgArr[i]);
                mapUserEquity.put("imgIconUrl", equityImgIconArr[i]);
                mapUserEquity.put("equityName", equityNameArr[i]);
                mapUserEquity.put("equityIntroduce", equityIntroduceArr[i]);
                mapUserEquity.put("equityNameColor", equityNameColorArr[i]);
                mUserEquityArr.add(mapUserEquity);
            }
            m_userEquityListView.setListData(mUserEquityArr);
            requestGiftData(mCurrentPage);
        } else {
            m_noPurchaseScrollView.setVisibility(View.GONE);
            m_purchaseLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestGiftData(int currentPage) {
        // The page goes onto the inherited entity that the order and express requests also fill,
        // so fields set by one request remain on it for the next.
        httpParamsEntity.setPage(currentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/gift", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String data) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, Object> mPageMap = JsonConvertor.getMap(data);
                        List<Map<String, Object>> mListMap = JsonConvertor.getList(data, "list");
                        int pagesize = Tools.getInstance().getInt(mPageMap.get("pagesize"));

                        // Page 1 replaces the list; later pages append to it.
                        if (mCurrentPage == 1) {
                            mMapList.clear();
                        }

                        if (mMapList != null) {
                            mMapList.addAll(mListMap);
                        }

                        // Paging ends when a page returns fewer items than the server's pagesize,
                        // e.g. pagesize 10 with 7 items ends it, while exactly 10 items allows
                        // another load.
                        boolean isFinish = pagesize > mListMap.size() ? true : false;
                        // The full accumulated list is passed each time, not just the new page.
                        m_userUpgradeOwnerView.setUserUpgradeOwnerData(mMapList, isFinish, "Vip");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String msg, int httpCode) {
                // Rolls back a failed later page so the next load-more asks for it again, e.g.
                // page 3 fails and mCurrentPage returns to 2. The equality check skips the
                // rollback once the page has already moved on. A failed page 1 stays at 1.
                if (currentPage > 1 && mCurrentPage == currentPage) {
                    mCurrentPage--;
                }
                Tools.getInstance().myToast(MyGiftActivity.this, msg, true);
            }
        });
    }

    /***
     * 获取物流信息
     */
    private void requestMyExpressData() {
        // Uses the express number and company code stored from the order response.
        httpParamsEntity.setNum(real_express_no);
        httpParamsEntity.setCode(real_company_code);
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/my_express", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String data) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing "estimate" key makes getString throw, which the catch below
                        // swallows, so no dialog appears.
                        String estimate = "预计" + jsonObject.getString("estimate") + "到达";
                        List<Map<String, Object>> mListMap = JsonConvertor.getList(data, "list");
                        // The dialog opens only when the tracking list has at least one entry; an
                        // empty result shows nothing.
                        if (mListMap != null && mListMap.size() > 0){
                            //展示物流跟踪弹框
                            LogisticsDialog mLogisticsDialog = new LogisticsDialog(MyGiftActivity.this, R.style.my_dialog);
                            mLogisticsDialog.show();
                            String title = real_company_title + "：" + real_express_no;
                            String tips = "本数据由" + real_company_title + "提供" ;
                            mLogisticsDialog.setList(status_desc,
                                    goods_title,
                                    tips,
                                    title,
                                    estimate,
                                    goods_logo,
                                    mListMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String msg, int httpCode) {
                Tools.getInstance().myToast(MyGiftActivity.this, msg, true);
            }
        });
    }

    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            m_noPurchaseScrollView.setVisibility(View.GONE);
            m_purchaseLayout.setVisibility(View.VISIBLE);
            Map<String, Object> mMap = JsonConvertor.getMap(data);
            // The "goods" and "express" sections are read back as strings and parsed again into
            // their own maps.
            Map<String, Object> mGoodsMap = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("goods")));
            Map<String, Object> mExpressMap = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("express")));
            goods_logo = Tools.getInstance().getString(mGoodsMap.get("goods_logo"));
            goods_title = Tools.getInstance().getString(mGoodsMap.get("goods_title"));
            float selling_price = Tools.getInstance().getFloat(mGoodsMap.get("selling_price"));
            String order_no = Tools.getInstance().getString(mGoodsMap.get("order_no"));
            String create_at = Tools.getInstance().getString(mGoodsMap.get("create_at"));
            status_desc = Tools.getInstance().getString(mGoodsMap.get("status_desc"));

            String express_username = Tools.getInstance().getString(mExpressMap.get("express_username"));
            String express_phone = Tools.getInstance().getString(mExpressMap.get("express_phone"));
            String express_address = Tools.getInstance().getString(mExpressMap.get("express_address"));
            real_express_no = Tools.getInstance().getString(mExpressMap.get("real_express_no"));
            real_company_title = Tools.getInstance().getString(mExpressMap.get("real_company_title"));
            real_company_code = Tools.getInstance().getString(mExpressMap.get("real_company_code"));

            //商品封面
            if (!TextUtils.isEmpty(goods_logo)){
                Utils.glideLoadImg(this, 0, goods_logo,
                        m_goodsImageView, R.mipmap.defaultpic230px);
            }

            m_goodsNameView.setText(goods_title);
            // The price is formatted once and used for both the price text and the goods total, so
            // the two always match.
            String selling_price_str = Tools.getInstance().getString(selling_price);
            m_goodsMoneyView.setText(selling_price_str);//商品价格
            m_orderNumberView.setM_rightValue(order_no);//订单编号
            m_goodsTotalView.setM_rightValue(selling_price_str);//商品合计
            m_contactsView.setM_rightValue(express_username);//联系人
            m_contactsPhoneView.setM_rightValue(express_phone);//联系电话
            m_receiveAddressView.setM_rightValue(express_address);//收货地址
            // The freight row shows a fixed text rather than a value from the response.
            m_expressView.setM_rightValue("包邮");//快递运费
            m_orderTimeView.setM_rightValue(create_at);//下单时间
            m_statusButton.setText(status_desc);//订单状态
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String data) {
        super.onRequestSuccess(data);
        // An empty body is ignored, leaving whichever layout was showing.
        if (!TextUtils.isEmpty(data)) {
            serviceJsonData(data);
        }
    }

    @Override
    public void onRequestFail(String msg, int httpCode) {
        // Any failure of the order request, whatever its message or HTTP code, is treated as no
        // purchase. The base class's failure handling is not called here.
        try {
            loadNoPurchase(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tracking is queried afresh on every tap; there is no caching between taps.
        if (id == R.id.id_viewLogisticsView) {
            requestMyExpressData();
        } else if (id == R.id.id_saleApplicationButton) {
            // The contact screen receives its title through the "TITLE" key.
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("TITLE", getResources().getString(R.string.contact_customer));
            Tools.getInstance().intoParamIntent(this,
                    ContactCustomerActivity.class, mMap);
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
