/*
 * Renders one selectable gift tile. setGiftItemData fills the image and title from a map, tags the
 * tile with the gift id and makes the whole tile clickable. A click then passes that id to an
 * EventNotificationListener. Selection is driven from outside through setGiftSelected, which
 * toggles a check image, the background's selected state and its elevation. A click does not
 * change the selection by itself.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

public class GiftItemView extends LinearLayout implements View.OnClickListener {


    private Context mContext;

    //商品image
    private ImageView m_goodsImageView;
    //商品名称
    private TextView m_goodsNameView;
    //选中礼品展示
    private ImageView m_selectImg;
    //布局
    private RelativeLayout m_bgLayout;

    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }


    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No click listener exists until setGiftItemData runs, so a tile that has not been filled
     * ignores taps.
     */
    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gift_item_view, this, true);
        m_bgLayout = (RelativeLayout) findViewById(R.id.id_bgLayout);
        m_goodsImageView = (ImageView) findViewById(R.id.id_goodsImageView);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_selectImg = (ImageView) findViewById(R.id.id_selectImg);
    }


    //选中礼物
    private void selectedGiftItem() {
        try {
            m_selectImg.setVisibility(VISIBLE);
            // The selected state lets any state-dependent drawable on the background layout switch
            // its look.
            m_bgLayout.setSelected(true);
            // The elevation of 5 lifts the selected tile. unSelectedGiftItem sets it back to 0, so
            // toggling leaves no shadow behind.
            m_bgLayout.setElevation(5.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消选中礼品
    private void unSelectedGiftItem() {
        try {
            m_selectImg.setVisibility(GONE);
            m_bgLayout.setSelected(false);
            m_bgLayout.setElevation(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //    根据状态判断是否是选中礼品
    public void setGiftSelected(boolean status) {
        if (status) {
            selectedGiftItem();
        } else {
            unSelectedGiftItem();
        }
    }

    public void setGiftItemData(Map<String, Object> iMap) {
        try {
            String sGoodsTitle = Tools.getInstance().getString(iMap.get("goods_title")); //商品名称
            String sGoodsLogo = Tools.getInstance().getString(iMap.get("goods_logo")); //图片地址
            String sGoodsId = Tools.getInstance().getString(iMap.get("id")); //商品id

            // An empty logo keeps the current image. Otherwise the image loads through
            // Utils.glideLoadImg, with defaultpic230px passed as the default picture.
            if (!TextUtils.isEmpty(sGoodsLogo)) {
                Utils.glideLoadImg(mContext, 0, sGoodsLogo, m_goodsImageView, R.mipmap.defaultpic230px);
            }
            m_goodsNameView.setText(sGoodsTitle);
            // onClick reads this tag back as the gift id, so any other use of this view's tag
            // would change what the listener receives.
            setTag(sGoodsId);
            setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (mListener!=null){
                // v is this tile, because only the tile registers this listener, so the tag is the
                // id set in setGiftItemData.
                String  sGoodsId = Tools.getInstance().getString(v.getTag());
                mListener.messageListener(sGoodsId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
