/*
 * Fills the goods summary block (prices, coupon, commission, shop, sales count and a
 * grade-dependent upgrade prompt) from a goods map, and routes taps on the delivery, upgrade and
 * coupon areas. Six price and shop fields can come from a second map, mTbMap, instead, but only if
 * setmTbMap is called before setGoodsDetailIntroduceData, because that map is read only during
 * that call. The goods map is kept in mMap, and the upgrade and coupon click handlers read
 * gradeid, port and link fields from it; a tap before data is set throws on the null map, and the
 * exception is caught and logged. A long press on the goods name copies the title.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.personcenter.MyGiftActivity;
import com.obdetec.mrd.dialog.ServiceDescriptionDialog;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.tbk.TbkTools;

import java.util.Map;

/**
 * 商品详情--》商品简介布局
 */

public class GoodsDetailIntroduceView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener
{
	private Context mContext;
	private TextView m_moneyView;
	private TextView m_commissionTotalView;
	private TextView m_earnMoneyView;
	private TextView m_highestCommissionView;
	private TextView m_goodsNameView;
	private ImageView m_shopImageView;
	private TextView m_storeNameView;
	private TextView m_couponView;
	private TextView m_effectiveTimeView;
	private ConstraintLayout m_deliveryLayout;
	private TextView m_soldNumberView;
	private TextView m_goodsIntroduceView;
	private ConstraintLayout m_upgradeLayout;
	private Map<String, Object> mMap;
	private TextView m_upgradeShopView;
	private TextView m_immediateOpenView;
	private ServiceDescriptionDialog mDescriptionDialog;
	private ConstraintLayout m_earnLayout;
	private ConstraintLayout m_couponLayout;
	private String mTbkClickUrl;//淘宝客转链接
	/**
	 * When non-null, this map supplies shop name, coupon price, commission, coupon end time,
	 * highest commission and post-coupon price in place of the same keys in mMap.
	 */
	private Map<String, Object> mTbMap;

	public void setmTbMap(Map<String, Object> tbMap)
	{
		mTbMap = tbMap;
	}

	public void setmTbkClickUrl(String tbkClickUrl)
	{
		mTbkClickUrl = tbkClickUrl;
	}

	public GoodsDetailIntroduceView(Context context)
	{
		this(context, null);
	}

	public GoodsDetailIntroduceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GoodsDetailIntroduceView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.goods_detail_introduce_view, this, true);
		m_moneyView = (TextView) findViewById(R.id.id_moneyView);
		m_commissionTotalView = (TextView) findViewById(R.id.id_commissionTotalView);
		m_earnMoneyView = (TextView) findViewById(R.id.id_earnMoneyView);
		m_highestCommissionView = (TextView) findViewById(R.id.id_highestCommissionView);
		m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
		m_shopImageView = (ImageView) findViewById(R.id.id_shopImageView);
		m_storeNameView = (TextView) findViewById(R.id.id_storeNameView);
		m_couponView = (TextView) findViewById(R.id.id_couponView);
		m_effectiveTimeView = (TextView) findViewById(R.id.id_effectiveTimeView);
		m_deliveryLayout = (ConstraintLayout) findViewById(R.id.id_deliveryLayout);
		m_soldNumberView = (TextView) findViewById(R.id.id_soldNumberView);
		m_goodsIntroduceView = (TextView) findViewById(R.id.id_goodsIntroduceView);
		m_upgradeLayout = (ConstraintLayout) findViewById(R.id.id_upgradeLayout);
		m_earnLayout = (ConstraintLayout) findViewById(R.id.id_earnLayout);
		m_couponLayout = (ConstraintLayout) findViewById(R.id.id_couponLayout);
		m_upgradeShopView = (TextView) findViewById(R.id.id_upgradeShopView);
		m_immediateOpenView = (TextView) findViewById(R.id.id_immediateOpenView);
		// The introduction text starts hidden, and nothing in this class shows it again.
		m_goodsIntroduceView.setVisibility(GONE);
		m_deliveryLayout.setOnClickListener(this);
		m_upgradeLayout.setOnClickListener(this);
		m_couponLayout.setOnClickListener(this);
		m_goodsNameView.setOnLongClickListener(this);
		// setFlags replaces every paint flag with strike-through plus anti-alias, so the original
		// price is drawn crossed out.
		m_commissionTotalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
	}

	public void setGoodsDetailIntroduceData(Map<String, Object> map)
	{
		// A null map is ignored, so the views keep whatever was shown before.
		if (map != null){
			try
			{
				// Stored before any field is read so the click handlers later see the same map
				// that filled the views.
				mMap = map;
				//淘宝的字段
				String shopName = Tools.getInstance().getString(mMap.get("shop_name"));// 店铺名称
				String couponPrice = Tools.getInstance().getString(mMap.get("coupon_price"));// 优惠券面额
				String commissionPrice = Tools.getInstance().getString(mMap.get("commission_price"));// 佣金
				String couponEndTime = Tools.getInstance().getString(mMap.get("coupon_end_time"));// 优惠券有效期结束时间
				String shopPromotionPrice = Tools.getInstance().getString(mMap.get("shop_promotion_price"));// 最高佣金
				String priceAfterCoupon = Tools.getInstance().getString(mMap.get("promotion_price"));// 券后价格

				// Example: if mMap has shop_name "A" and mTbMap has shop_name "B", the store name
				// shows "B"; the other fields below are always taken from mMap.
				if (mTbMap != null)
				{
					shopName = Tools.getInstance().getString(mTbMap.get("shop_name"));// 店铺名称
					couponPrice = Tools.getInstance().getString(mTbMap.get("coupon_price"));// 优惠券面额
					commissionPrice = Tools.getInstance().getString(mTbMap.get("commission_price"));// 佣金
					couponEndTime = Tools.getInstance().getString(mTbMap.get("coupon_end_time"));// 优惠券有效期结束时间
					shopPromotionPrice = Tools.getInstance().getString(mTbMap.get("shop_promotion_price"));// 最高佣金
					priceAfterCoupon = Tools.getInstance().getString(mTbMap.get("promotion_price"));// 券后价格
				}
                //淘宝特有和公共字段
				String goodsName = Tools.getInstance().getString(mMap.get("goods_name"));// 商品名称
				String shopImg = Tools.getInstance().getString(mMap.get("shop_icon"));// 店铺img
				String goodsPrice = Tools.getInstance().getString(mMap.get("goods_price"));// 商品原价
				String portIcon = Tools.getInstance().getString(mMap.get("port_icon"));// logo
				String goodsSales = Tools.getInstance().getString(mMap.get("goods_sales"));// 已售多少件
				// gradeid decides both the upgrade prompt shown here and where the upgrade and
				// coupon taps navigate.
				int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));

				m_moneyView.setText("￥" + priceAfterCoupon);
				m_commissionTotalView.setText("￥" + goodsPrice);
				m_highestCommissionView.setText("￥" + shopPromotionPrice);
				m_goodsNameView.setText(goodsName);
				m_storeNameView.setText(shopName);
				m_soldNumberView.setText("已售：" + goodsSales);
				// For example, couponPrice "5" shows "￥5元优惠券".
				m_couponView.setText("￥" + couponPrice + "元优惠券");
				m_effectiveTimeView.setText("有效日期：" + couponEndTime);


				// Only the exact string "0" hides the earn block; "0.00" or an empty string leave
				// it visible, showing "￥0.00" or "￥".
				if ("0".equals(commissionPrice))// 为0就隐藏
				{
					m_earnLayout.setVisibility(GONE);
				} else
				{
					m_earnLayout.setVisibility(VISIBLE);
					m_earnMoneyView.setText("￥" + commissionPrice);
				}

				// The same exact "0" test hides the coupon block, which also removes its click
				// target.
				if ("0".equals(couponPrice))// 为0就隐藏
				{
					m_couponLayout.setVisibility(GONE);
				} else
				{
					m_couponLayout.setVisibility(VISIBLE);
				}

				// An empty icon URL skips loading, so the image view keeps its previous content.
				if (!TextUtils.isEmpty(shopImg))
				{
					Utils.glideLoadImg(mContext, 0, shopImg, m_shopImageView, R.mipmap.defaultpic230px);
				}

				// Runs last, so an exception in any earlier step skips the grade display as well.
				setGradeDisplay(gradeid);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps grade 0, 1 and 2 to a prompt and button text, and grade 3 to hiding the upgrade block;
	 * any other value leaves the views as they were. Nothing here makes the block visible again
	 * after grade 3 hides it.
	 */
	private void setGradeDisplay(int gradeid)
	{
		try
		{
			//未登录时
			if (gradeid == 0)
			{
				m_upgradeShopView.setText("立即登录，最高可得佣金");
				m_immediateOpenView.setText(getResources().getString(R.string.login_immediately));
			} else if (gradeid == 1){
			    m_upgradeShopView.setText("免费升级店主，最高可得佣金");
				m_immediateOpenView.setText(getResources().getString(R.string.immediate_open));
			}else if (gradeid == 2){
			    m_upgradeShopView.setText("现在升级店主，最高可得佣金");
				m_immediateOpenView.setText(getResources().getString(R.string.immediate_open));
			}else if (gradeid == 3){
				m_upgradeLayout.setVisibility(GONE);
			}
		} catch (Exception e)
		{
			Tools.getInstance().printLog(e);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_deliveryLayout:// 发货
				try
				{
					// A dialog that exists and is not showing is reused; when it is null, or
					// already showing, the else branch builds a new one and shows it.
					if (mDescriptionDialog != null && !mDescriptionDialog.isShowing())
					{
						mDescriptionDialog.show();
					} else
					{
						mDescriptionDialog = new ServiceDescriptionDialog(mContext, R.style.my_dialog);
						mDescriptionDialog.show();
					}
				} catch (Exception e)
				{
					Tools.getInstance().printLog(e);
				}
				break;
			case R.id.id_upgradeLayout:// 升级
				try
				{
					// A grade of zero or below opens the register screen and a higher grade opens
					// the gift screen; the return leaves onClick just as break would.
					int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
					//未登录
					if(gradeid <= 0){
						Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
						return;
					}else {
						Tools.getInstance().intoIntent(mContext, MyGiftActivity.class);
					}

				} catch (Exception e)
				{
					Tools.getInstance().printLog(e);
				}
				break;
			case R.id.id_couponLayout:
				try
				{
					int gradeid = Tools.getInstance().getInt(mMap.get("gradeid"));
					String port = Tools.getInstance().getString(mMap.get("port"));
					// The grade here comes from the goods map, which can lag behind the logged-in
					// user's grade held in Constants.
					if (gradeid <= 0)
					{
						if(Constants.getInstance().getUserInfoEntity() != null){
							//用户等级已大于0，说明商品数据还未加载完成
							if(Constants.getInstance().getUserInfoEntity().getGradeid() > 0){
								Tools.getInstance().myToast(mContext, "加载数据中，请稍等再试", false);
								return;
							}
						}
						//未登录则跳转到登录界面
						Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
					} else
					{
						String goodsLinkStr = Tools.getInstance().getString(mMap.get("goods_link"));
						// goods_link holds a JSON string whose "app" and "h5" keys give the two
						// link forms used below.
						Map<String, Object> goodsLinkMap = JsonConvertor.getMap(goodsLinkStr);
						String app = Tools.getInstance().getString(goodsLinkMap.get("app"));
						String h5 = Tools.getInstance().getString(goodsLinkMap.get("h5"));
						// port is compared with the platform constant turned into a string, so the
						// stored port value must equal that exact text.
						if (("" + Constants.platform.pdd).equals(port))
						{
							Tools.getInstance().intoPddIntent(mContext, app, h5);
						} else if (("" + Constants.platform.jd).equals(port))
						{
							Tools.getInstance().openJdAppAction(mContext, app);
						} else
						{
							// Any port other than the pdd and jd values reaches this branch and
							// opens the Tbk link.
							String couponUrl = Tools.getInstance().getString(mMap.get("coupon_url"));// 选品库优惠券链接
							String url = couponUrl;
							// When coupon_url is empty, the "app" link from goods_link is used
							// instead.
							if(TextUtils.isEmpty(couponUrl)){
								url = app;
							}
							String kAdzoneId = Tools.getInstance().getString(mMap.get("auth_url"));
							String kMaterialId = Tools.getInstance().getString(mMap.get("goods_id"));// 商品ID

							String kPid = Tools.getInstance().getString(mMap.get("relation_id"));
							//打开淘宝客链接
							TbkTools.getInstance().openTbk(mContext, kPid, kAdzoneId, url);
						}
					}
				} catch (Exception e)
				{
					Tools.getInstance().printLog(e);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		try
		{
			if (m_goodsNameView != null)
			{
				// Copies the text currently shown, which is the goods_name from the last
				// setGoodsDetailIntroduceData call.
				String title = m_goodsNameView.getText().toString();
				if (!TextUtils.isEmpty(title))
				{
					Tools.getInstance().copyClipData(mContext, title, true);
				}
			}
		} catch (Exception e)
		{
			Tools.getInstance().printLog(e);
		}
		// Returning false leaves the long press unconsumed, so the view's own long-click handling
		// still runs.
		return false;
	}
}
