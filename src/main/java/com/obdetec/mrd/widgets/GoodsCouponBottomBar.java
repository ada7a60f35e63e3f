/*
 * A bottom action bar for a goods page, inflated from goods_detail_bottom_bar, that shows buy and
 * promote texts and handles taps on its buttons. setGoodsDetailBottomData stores the given map in
 * mMap and fills the labels. onClick later reads keys from that same map, so every button except
 * home needs the data set first; until then those taps only log the NullPointerException caught in
 * their handlers. Buy and promote taps pass an event map parsed from the data to BuildTools, or
 * show a wait toast or open the register screen when gradeid is not positive. The share tap can
 * take names and image from the optional mTbMap instead of mMap.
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
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.obdetec.mrd.tools.advert.BuildTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener of its buttons, so one onClick switch on view id serves
 * all of them.
 */
public class GoodsCouponBottomBar extends LinearLayout implements View.OnClickListener
{
    private Context mContext;

    /**
     * Views of the normal layout, the only layout setGoodsDetailBottomData shows in this class.
     */
    private LinearLayout m_normalLayout;
    private ImageText m_homeView;
    private ImageText m_collectionView;
    private TextView m_returnMoneyView;
    private TextView m_earnMoneyView;
    private LinearLayout m_buyLayout;
    private LinearLayout m_extensionLayout;

    /**
     * Views of the zero layout, which this class only hides; its buy and extension containers
     * still have listeners that onClick handles.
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
     * Labels on the buy and extension buttons, filled from buy_title and tui_title.
     */
    private TextView id_onceBuyView, id_extensionView;

    /**
     * Goods data from the last non-null setGoodsDetailBottomData call; onClick reads gradeid,
     * click events and share fields from it.
     */
    private Map<String, Object> mMap;
	/**
	 * Optional map whose shop_name, goods_name and goods_img replace mMap's when sharing; only the
	 * extensionZero case reads it.
	 */
	private Map<String, Object> mTbMap;

    public void setmTbMap(Map<String, Object> mTbMap) {
        this.mTbMap = mTbMap;
    }

    private Gson mGson;

    /**
     * Passes null attributes on to the two-argument constructor, which adds default style 0.
     */
    public GoodsCouponBottomBar(Context context)
    {
        this(context, null);
    }

    public GoodsCouponBottomBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GoodsCouponBottomBar(Context context, AttributeSet attrs, int defStyleAttr)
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

        id_onceBuyView = (TextView) findViewById(R.id.id_onceBuyView);
        id_extensionView = (TextView) findViewById(R.id.id_extensionView);

        // m_collectionView and m_collectionLayout get this listener too, but onClick has no case
        // for their ids, so their taps do nothing.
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
        // Null data changes nothing, so any earlier mMap and labels stay in use.
        if (data != null)
        {
            try
            {
                // The normal layout is forced and the collect button hidden for any non-null data.
                m_normalLayout.setVisibility(View.VISIBLE);
                m_zeroLayout.setVisibility(View.GONE);
                m_collectionView.setVisibility(View.GONE);//设为不收藏
                mMap=data;

                // Each key is converted by Tools.getString; the desc values go under the buttons
                // and the title values onto them.
                String buy_title = Tools.getInstance().getString(mMap
                        .get("buy_title"));
                String buy_desc = Tools.getInstance().getString(mMap
                        .get("buy_desc"));
                String tui_title = Tools.getInstance().getString(mMap
                        .get("tui_title"));
                String tui_desc = Tools.getInstance().getString(mMap
                        .get("tui_desc"));

                m_returnMoneyView.setText(buy_desc);
                m_earnMoneyView.setText(tui_desc);

                id_onceBuyView.setText(buy_title);
                id_extensionView.setText(tui_title);

                m_returnMoneyView.setVisibility(View.VISIBLE);
                m_earnMoneyView.setVisibility(View.VISIBLE);

            }
            catch (Exception e)
            {
                // A failure here is only logged; views already updated keep their new values.
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.id_homeView:
                // mContext is cast to Activity outside any try, so the bar must be built with an
                // Activity context or a home tap throws ClassCastException.
                if(!((Activity)mContext).isFinishing())
                {
                    ((Activity)mContext).finish();
                }
            break;
            // Both buy buttons share one path.
            case R.id.id_buyLayout:
            case R.id.id_buyZeroLayout:
            {
                try
                {
                    // A positive gradeid in the goods data lets the buy action run; otherwise the
                    // user's stored grade decides what happens.
                    int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
                    if(gradeid>0)
                    {
                        String coupon_link = Tools.getInstance().getString(mMap.get("coupon_link"));
                        String auth_url = Tools.getInstance().getString(mMap.get("auth_url"));
                        String goods_id = Tools.getInstance().getString(mMap.get("goods_id"));
                        String relation_id = Tools.getInstance().getString(mMap.get("relation_id"));

                        // buy_click_event is a JSON string; JsonConvertor.getMap turns it into the
                        // map BuildTools.eventFunction acts on.
                        Map<String, Object> map = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("buy_click_event")));

                        BuildTools.getInstance().eventFunction(mContext, map);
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
            // Same gradeid gate as buy, but runs tui_click_event.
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
                        Map<String, String> map = new HashMap<>();
                        map.put("goods_id", goods_id);
                        map.put("port", port);

                        Map<String, Object> map11 = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("tui_click_event")));
                        BuildTools.getInstance().eventFunction(mContext, map11);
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

            // Share path: needs a non-empty promotion_url and has no gradeid check.
            case R.id.id_extensionZeroLayout:
            {
                try
                {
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
}
