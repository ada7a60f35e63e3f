/*
 * A goods detail bottom bar, inflated from goods_detail_bottom_bar, that picks one of two layouts
 * from the data, fills prices, tracks a favourite flag and handles buy, promote, share and
 * favourite taps. setGoodsDetailBottomData keeps the map in mMap and loads has_favorite into
 * mGoodsCollection; onClick and both request methods then read mMap, so buttons other than home
 * need it set first. mTbMap changes the shown prices only if it is set before the data setter,
 * since it is read there once. Favourite taps call goodsCollection or delGoodsCollection, whose
 * success callbacks flip mGoodsCollection and the selected state of both favourite icons together.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ExtensionActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.obdetec.mrd.tools.tbk.TbkTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener of its buttons, so one onClick switch on view id serves
 * all of them.
 */
public class GoodsDetailBottomBar extends LinearLayout implements View.OnClickListener
{
    private Context mContext;

    /**
     * Normal layout views, shown when subsidy_price is empty or "0".
     */
    private LinearLayout m_normalLayout;
    private ImageText m_homeView;
    private ImageText m_collectionView;
    private TextView m_returnMoneyView;
    private TextView m_earnMoneyView;
    private LinearLayout m_buyLayout;
    private LinearLayout m_extensionLayout;

    /**
     * Zero layout views, shown when subsidy_price holds any other value.
     */
    private LinearLayout m_zeroLayout;
    private LinearLayout m_collectionLayout;
    private ImageText m_collectionZeroView;
    private LinearLayout m_extensionZeroLayout;
    private TextView m_extensionZeroView;
    private LinearLayout m_buyZeroLayout;
    private TextView m_onceBuyZeroView;
    private TextView m_returnMoneyZeroView;

    /**
     * Data from setGoodsDetailBottomData; read by every button except home and changed in place by
     * the extension tap.
     */
    private Map<String, Object> mMap;
    /**
     * Sent as content_json when a favourite is added.
     */
    private String mParamValue;//PARAM数据
    private String mTbkClickUrl;
    /**
     * Optional second goods map: its prices override mMap's in the normal layout, its names and
     * image override mMap's when sharing, and the extension tap serializes it as PARAM.
     */
    private Map<String, Object> mTbMap;

    public void setmParamValue(String mParamValue) {
        this.mParamValue = mParamValue;
    }

    public void setmTbMap(Map<String, Object> mTbMap) {
        this.mTbMap = mTbMap;
    }

    public void setmTbkClickUrl(String mTbkClickUrl) {
        this.mTbkClickUrl = mTbkClickUrl;
    }

    private Gson mGson;

    /**
     * 是否已收藏，大于0表示已收藏
     */
    private int mGoodsCollection = 0;

    /**
     * Passes null attributes on to the two-argument constructor, which adds default style 0.
     */
    public GoodsDetailBottomBar(Context context)
    {
        this(context, null);
    }

    public GoodsDetailBottomBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GoodsDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // With attachToRoot true the inflated views become children of this bar, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.goods_detail_bottom_bar, this, true);

        m_normalLayout = findViewById(R.id.id_normalLayout);
        m_homeView = findViewById(R.id.id_homeView);
        m_collectionView = findViewById(R.id.id_collectionView);
        m_returnMoneyView = findViewById(R.id.id_returnMoneyView);
        m_earnMoneyView = findViewById(R.id.id_earnMoneyView);
        m_buyLayout = findViewById(R.id.id_buyLayout);
        m_extensionLayout = findViewById(R.id.id_extensionLayout);

        m_zeroLayout = findViewById(R.id.id_zeroLayout);
        m_collectionLayout = findViewById(R.id.id_collectionLayout);
        m_collectionZeroView = findViewById(R.id.id_collectionZeroView);
        m_extensionZeroLayout = findViewById(R.id.id_extensionZeroLayout);
        m_extensionZeroView = findViewById(R.id.id_extensionZeroView);
        m_buyZeroLayout = findViewById(R.id.id_buyZeroLayout);
        m_onceBuyZeroView = (TextView) findViewById(R.id.id_onceBuyZeroView);
        m_returnMoneyZeroView = (TextView) findViewById(R.id.id_returnMoneyZeroView);

        // The collect button of the normal layout and the collect container of the zero layout
        // both reach the same favourite toggle.
        m_homeView.setOnClickListener(this);
        m_collectionView.setOnClickListener(this);
        m_buyLayout.setOnClickListener(this);
        m_extensionLayout.setOnClickListener(this);
        m_collectionLayout.setOnClickListener(this);
        m_extensionZeroLayout.setOnClickListener(this);
        m_buyZeroLayout.setOnClickListener(this);

        mGson=new Gson();
    }

    /**
     * 显示商品详情底部商品数据
     *
     * @param data
     */
    public void setGoodsDetailBottomData(Map<String, Object> data)
    {
        // Null data changes nothing, so any earlier mMap, flag and labels stay as they were.
        if (data != null)
        {
            try
            {
                mMap=data;
                // Read before choosing a layout because both layouts show the favourite state from
                // it.
                mGoodsCollection = Tools.getInstance().getInt(mMap.get("has_favorite"));
                String subsidyprice = Tools.getInstance().getString(mMap.get("subsidy_price"));
                // Only an exact "0" or an empty value keeps the normal layout; e.g. "5" selects
                // the zero layout, and so does "0.0", since it is not equal to "0".
                if(!TextUtils.isEmpty(subsidyprice)&&!"0".equals(subsidyprice))
                {
                    m_normalLayout.setVisibility(View.GONE);
                    m_zeroLayout.setVisibility(View.VISIBLE);

                    if(mGoodsCollection>0)
                    {
                        m_collectionZeroView.getmImgView().setSelected(true);
                    }
                    else
                    {
                        m_collectionZeroView.getmImgView().setSelected(false);
                    }
                    // promotion_price fills both the promote price and the saving text;
                    // subsidy_price becomes the buy price.
                    String promotion_price = Tools.getInstance().getString(mMap.get("promotion_price"));

                    m_extensionZeroView.setText("￥"+promotion_price);

                    m_returnMoneyZeroView.setText("购买省"+promotion_price);

                    m_onceBuyZeroView.setText("￥"+subsidyprice);
                }
                else
                {
                    m_normalLayout.setVisibility(View.VISIBLE);
                    m_zeroLayout.setVisibility(View.GONE);

                    // commission_price stays text so it can be compared with "0" below, while
                    // share_promotion_price is a float, so a value of 2 shows as "赚2.0元".
                    String commission_price = Tools.getInstance().getString(mMap.get("commission_price"));//返
                    float share_promotion_price = Tools.getInstance().getFloat(mMap.get("share_promotion_price"));

                    // mTbMap, if set by now, replaces both amounts; setting it later does not
                    // refresh these labels.
                    if(mTbMap!=null){
                        commission_price = Tools.getInstance().getString(mTbMap.get("commission_price"));//返
                        share_promotion_price = Tools.getInstance().getFloat(mTbMap.get("share_promotion_price"));
                    }

                    m_returnMoneyView.setText("返"+commission_price + "元");
                    m_earnMoneyView.setText("赚" +share_promotion_price + "元");

                    if (mGoodsCollection > 0)
                    {
                        m_collectionView.getmImgView().setSelected(true);
                    }
                    else
                    {
                        m_collectionView.getmImgView().setSelected(false);
                    }

                    // Only the exact text "0" hides the amounts, and the earn label is hidden with
                    // it even when share_promotion_price is positive.
                    if(!"0".equals(commission_price))
                    {
                        m_returnMoneyView.setVisibility(View.VISIBLE);
                        m_earnMoneyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        m_returnMoneyView.setVisibility(View.GONE);
                        m_earnMoneyView.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure is only logged; views already updated keep their new values.
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case  R.id.id_homeView:
                // mContext is cast to Activity outside any try, so the bar must be built with an
                // Activity context or a home tap throws ClassCastException.
                if(!((Activity)mContext).isFinishing())
                {
                    ((Activity)mContext).finish();
                }
                break;
            case R.id.id_collectionView:
            case R.id.id_collectionLayout:
            {
                try
                {
                    // Favourite toggle: a positive gradeid allows it and mGoodsCollection picks
                    // delete or add; otherwise RegisterActivity opens straight away, with no wait
                    // toast as on the buy path.
                    int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
                    if (gradeid > 0)
                    {
                        if (mGoodsCollection > 0)
                        {
                            delGoodsCollection(Tools.getInstance().getString(mGoodsCollection));
                        }
                        else
                        {
                            goodsCollection();
                        }
                    }
                    else
                    {
                        Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                    }

                }
                catch (Exception e)
                {
                    Tools.getInstance().printLog(e);
                }
                break;
            }
            case R.id.id_buyLayout:
            case R.id.id_buyZeroLayout:
            {
                try
                {
                    int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
                    // port picks the route: the pdd value uses intoPddIntent with the app and h5
                    // links, the jd value openJdAppAction with the app link, and any other port
                    // goes through TbkTools.
                    String port = Tools.getInstance().getString(mMap.get("port"));
                    if(gradeid>0)
                    {
                        // goods_link is a JSON string whose app and h5 entries are read here; the
                        // extension tap reads its wechat entry.
                        Map<String, Object> maplink = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("goods_link")));

                            String app = Tools.getInstance().getString(maplink.get("app"));
                            String h5 = Tools.getInstance().getString(maplink.get("h5"));
                            if (("" + Constants.platform.pdd).equals(port)) {
                                Tools.getInstance().intoPddIntent(mContext, app, h5);
                            } else if (("" + Constants.platform.jd).equals(port)) {
                                Tools.getInstance().openJdAppAction(mContext, app);
                            } else {
                                // coupon_url wins when non-empty, else the app link from
                                // goods_link is used; openTbk gets relation_id, auth_url and that
                                // link.
                                String coupon_url = Tools.getInstance().getString(mMap.get("coupon_url"));
                                if (TextUtils.isEmpty(coupon_url)) {
                                    coupon_url = app;
                                }
                                String auth_url = Tools.getInstance().getString(mMap.get("auth_url"));
                                String goods_id = Tools.getInstance().getString(mMap.get("goods_id"));
                                String relation_id = Tools.getInstance().getString(mMap.get("relation_id"));

                                TbkTools.getInstance().openTbk(mContext, relation_id, auth_url, coupon_url);
                            }

                    }
                    else
                    {
                        // Data gradeid of 0 or less with a stored user whose grade is positive
                        // shows the wait-and-retry toast; no stored user, or a grade of 0 or less,
                        // opens RegisterActivity.
                        if(Constants.getInstance().getUserInfoEntity()!=null&&Constants.getInstance().getUserInfoEntity().getGradeid()>0)
                        {
                            Tools.getInstance().myToast(mContext,"加载数据中，请稍等再试",false);
                        }
                        else
                        {
                            Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                        }
                    }
                }
                catch (Exception e)
                {
                    Tools.getInstance().printLog(e);
                }
            }
            break;
            case R.id.id_extensionLayout:
            {
                try
                {
                    int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
                    if(gradeid>0)
                    {
                        String goods_id = Tools.getInstance().getString(mMap.get("goods_id"));
                        String port = Tools.getInstance().getString(mMap.get("port"));
                        // These removes change mMap in place, which is the caller's map object, so
                        // the two keys are gone for every later reader of it.
                        mMap.remove("goods_desc");
                        mMap.remove("goods_content");
                        // goods_id and port go to ExtensionActivity on each tap; PARAM is added
                        // only when mTbMap is set.
                        Map<String, Object> map = new HashMap<>();
                        map.put("goods_id", goods_id);
                        map.put("port", port);

                        if(mTbMap!=null){
                            // A non-empty wechat entry is written into mTbMap itself, so it stays
                            // there for later taps and shares, and then the whole of mTbMap is
                            // serialized to JSON as PARAM.
                            Map<String, Object> maplink = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("goods_link")));
                            String wechat = Tools.getInstance().getString(maplink.get("wechat"));
                            if(!TextUtils.isEmpty(wechat)){
                                mTbMap.put("wechat",wechat);
                            }
                            map.put("PARAM", JsonConvertor.map2json(mTbMap));
                        }

                        Tools.getInstance().intoParamIntent(mContext, ExtensionActivity.class, map);
                    }
                    else
                    {
                        if(Constants.getInstance().getUserInfoEntity()!=null&&Constants.getInstance().getUserInfoEntity().getGradeid()>0)
                        {
                            Tools.getInstance().myToast(mContext,"加载数据中，请稍等再试",false);
                        }
                        else
                        {
                            Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                        }
                    }
                }
                catch (Exception e)
                {
                    Tools.getInstance().printLog(e);
                }
            }
            break;

            case R.id.id_extensionZeroLayout:
            {
                try
                {
                    // Share path: needs a non-empty promotion_url and has no gradeid check.
                    String promotion_url = Tools.getInstance().getString(mMap.get("promotion_url"));
                    if(!TextUtils.isEmpty(promotion_url))
                    {
                        String port = Tools.getInstance().getString(mMap.get("port"));
                        String shop_name = Tools.getInstance().getString(mMap.get("shop_name"));
                        String goods_name = Tools.getInstance().getString(mMap.get("goods_name"));
                        String goods_img = Tools.getInstance().getString(mMap.get("goods_img"));

                        // When mTbMap is set, its three values replace mMap's even if they are
                        // empty.
                        if (mTbMap != null) {
                            shop_name = Tools.getInstance().getString(mTbMap.get("shop_name"));
                            goods_name = Tools.getInstance().getString(mTbMap.get("goods_name"));
                            goods_img = Tools.getInstance().getString(mTbMap.get("goods_img"));
                        }
                        // port is compared as text with each Constants.platform value; a match
                        // prefixes shop_name with a bracketed platform label, and any other port
                        // leaves it unchanged.
                        if (("" + Constants.platform.tb).equals(port)) {
                            shop_name="[淘宝]"+shop_name;
                        } else if (("" + Constants.platform.jd).equals(port)) {
                            shop_name="[京东]"+shop_name;
                        } else if (("" + Constants.platform.pdd).equals(port)) {
                            shop_name="[拼多多]"+shop_name;
                        }

                        // The share is built from the link, image, labelled shop name and goods
                        // name in that argument order, and postShare starts it.
                        UMengShare mUMengShare=new UMengShare(mContext,promotion_url,goods_img,shop_name,goods_name);
                        mUMengShare.postShare();
                    }

                }
                catch (Exception e)
                {
                    Tools.getInstance().printLog(e);
                }
            }
            break;
        }
    }


    /**
     * 收藏
     */
    private void goodsCollection()
    {
        try
        {
            String goods_id = Tools.getInstance().getString(mMap.get("goods_id"));
            String port = Tools.getInstance().getString(mMap.get("port"));

            Map<String, String> parameters = new HashMap<>();

            parameters.put("goods_id", goods_id);
            parameters.put("type", "1");
            // content_json takes whatever mParamValue holds now, so its setter should run before a
            // favourite is added.
            parameters.put("content_json", mParamValue);
            parameters.put("port", port);

            // Nothing changes locally until a callback runs; a second tap before then still sees
            // the old flag and sends another add.
            HttpRequest.requestHttpParams(parameters, "api/lists/collection_foot", new HttpRequestCallback()
            {
                @Override
                public void onRequestSuccess(String message)
                {
                    try
                    {
                        // The flag becomes 1 only for a non-empty reply, but both icons are
                        // selected and the success toast is shown for any success reply.
                        if(!TextUtils.isEmpty(message))
                        {
                            Map<String, Object> map = JsonConvertor.getMap(message);
                            mGoodsCollection = 1;
                        }

                        m_collectionView.getmImgView().setSelected(true);
                        m_collectionZeroView.getmImgView().setSelected(true);
                        Tools.getInstance().myToast(mContext, getResources().getString(R.string.collection_success), true);
                    }
                    catch (Exception e)
                    {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String msg, int status)
                {
                    // On failure the message is shown and the status goes to updateFialCode; the
                    // flag and icons keep their old state.
                    Tools.getInstance().myToast(mContext, msg, true);
                    Tools.getInstance().updateFialCode(status, mContext);
                }
            });

        }
        catch (Exception e)
        {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 删除收藏
     */
    private void delGoodsCollection(String id)
    {
        try
        {
            String goods_id = Tools.getInstance().getString(mMap.get("goods_id"));
            String port = Tools.getInstance().getString(mMap.get("port"));
            String type = Tools.getInstance().getString(mMap.get("type"));
            // The delete request is sent as an HttpParamsEntity carrying goods_id, port and a
            // fixed type "1", where the add request uses a plain map.
            HttpParamsEntity parameters = new HttpParamsEntity();
            parameters.setGoods_id(goods_id);
            parameters.setPort(port);
            parameters.setType("1");
            HttpRequest.requestHttpParams(parameters, "api/user/del_collection_foot", new HttpRequestCallback()
            {
                @Override
                public void onRequestSuccess(String message)
                {
                    try
                    {
                        // Any success reply clears the flag and deselects both icons, so the next
                        // tap adds again.
                        mGoodsCollection = 0;

                        m_collectionView.getmImgView().setSelected(false);
                        m_collectionZeroView.getmImgView().setSelected(false);
                        Tools.getInstance().myToast(mContext, getResources().getString(R.string.cancel_collection), true);
                    }
                    catch (Exception e)
                    {
                        // Errors in this callback go to printStackTrace, not Tools.printLog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String msg, int status)
                {
                    // On failure the message is shown and the status goes to updateFialCode; the
                    // flag and icons keep their old state.
                    Tools.getInstance().myToast(mContext, msg, true);
                    Tools.getInstance().updateFialCode(status, mContext);
                }
            });

        }
        catch (Exception e)
        {
            Tools.getInstance().printLog(e);
        }
    }
}
