/*
 * Shows one purchasable gift with its image, title, selling price and original price.
 * setUserUpgradeOwnerItemData stores the map and fills the views. A tap on the whole row or on the
 * buy button calls buyGift, which reads the stored map's id and opens GiftDetailActivity with it
 * under the key "ID". The data map therefore has to be set before a tap can open anything.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GiftDetailActivity;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.Map;

public class UserUpgradeOwnerItemView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	
	/**
	 * Holds the last map passed to setUserUpgradeOwnerItemData; buyGift reads the gift id from it.
	 */
	private Map<String, Object> mMap;
	
	private ImageView m_goodsImg;
	private TextView m_goodsNameView;
	private TextView m_goodsMoneyView;
	private TextView m_originalPriceView;
	private Button m_buyButton;

	public UserUpgradeOwnerItemView(Context context) {
		this(context, null);
	}
	
	public UserUpgradeOwnerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserUpgradeOwnerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		mContext = context;
		
		LayoutInflater.from(context).inflate(R.layout.user_upgrade_owner_item_view, this, true);
		
		m_goodsImg = (ImageView) findViewById(R.id.id_goodsImg);
		m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
		m_goodsMoneyView = (TextView) findViewById(R.id.id_goodsMoneyView);
		m_originalPriceView = (TextView) findViewById(R.id.id_originalPriceView);
		m_buyButton = (Button) findViewById(R.id.id_buyButton);
		
		m_buyButton.setOnClickListener(this);
		
		// The row itself and the buy button both lead to buyGift, so tapping anywhere on the item
		// opens the same detail screen.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buyGift();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_buyButton:
			buyGift();
			break;

		default:
			break;
		}
	}
	
	/**
	 *  跳转到礼品界面
	 */
	private void buyGift(){
		// Before any data is set, mMap is null and this lookup throws. The exception is caught and
		// printed, and no screen opens.
		try {
			String goodsId = Tools.getInstance().getString(mMap.get("id"));
			Map<String, Object> map = new HashMap<>();
			map.put("ID", goodsId);
			Tools.getInstance().intoParamIntent(mContext, GiftDetailActivity.class, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  修改商品名称颜色
	 */
	public void updateGoodsNameColorView(){
		m_goodsNameView.setTextColor(getResources().getColor(R.color.color_222222));
	}

	/**
	 *  设置商品数据
	 * @param mMap
	 */
	public void setUserUpgradeOwnerItemData(Map<String, Object> mMap) {
		// A null map changes nothing and keeps any earlier map for buyGift.
		if(mMap != null){
			this.mMap = mMap;
			
			String goods_title = Tools.getInstance().getString(mMap.get("goods_title"));
			String goods_logo_str = Tools.getInstance().getString(mMap.get("goods_logo"));
			// Prices are parsed to float and turned back into text by Tools, so what appears is
			// Tools' formatting of the number, not the raw map value. Only the market price gets
			// the ￥ prefix.
			float selling_price_float = Tools.getInstance().getFloat(mMap.get("selling_price"));
			float market_price_float = Tools.getInstance().getFloat(mMap.get("market_price"));
			
			m_goodsNameView.setText(goods_title);
			Tools.getInstance().displayIntentImageView(goods_logo_str, m_goodsImg);
			
			String selling_price_str2 = Tools.getInstance().getString(selling_price_float);
			String market_price_str2 = Tools.getInstance().getString(market_price_float);
			
			m_goodsMoneyView.setText(selling_price_str2);
			m_originalPriceView.setText("￥" + market_price_str2);
		}
	}
}
