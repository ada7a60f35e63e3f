/*
 * Builds the top of the goods detail screen: an image ViewPager with an "n/total" page counter,
 * back and share buttons, and hour, minute and second text fields for a flash-sale countdown.
 * setGoodsDetailTopBarData stores the goods map and turns its image fields into a list of maps
 * keyed "img" for the adapter, and the share handler later reads that stored map. Shop name, goods
 * name and image for sharing can come from mTbMap instead when it is set. updateView posts the
 * countdown values to the UI thread with two-digit padding, and the countdown object is cancelled
 * when the view leaves the window.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.ExitApplication;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.GoodsDetailTopAdapter;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.CountdownTime;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 商品详情顶部布局
 * banner  后退和分享   限时抢购
 */

public class GoodsDetailTopBar extends LinearLayout implements View.OnClickListener
{
	private Context mContext;
	private ViewPager m_imgViewPager;
	private LinearLayout m_backLayout;
	private ImageView m_backImg;
	private LinearLayout m_shareLayout;
	private ImageView m_shareImg;
	private TextView m_textView;
	private GoodsDetailTopAdapter mAdapter;
	private CountdownTime mCountdownTime;
	private TextView m_secondView;
	private TextView m_minuteView;
	private TextView m_hourView;
	/**
	 * mHour, mMin and mSecond hold the countdown parts that updateView formats.
	 */
	private int mHour;
	private int mMin;
	private int mSecond;
	private ConstraintLayout m_flashSaleLayout;
	private Map<String, Object> mMap;
	private Map<String, Object> mTbMap;

	public void setmTbMap(Map<String, Object> tbMap)
	{
		mTbMap = tbMap;
	}

	public GoodsDetailTopBar(Context context)
	{
		this(context,null);
	}

	public GoodsDetailTopBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GoodsDetailTopBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.goods_detail_topbar, this, true);
		m_imgViewPager = (ViewPager) findViewById(R.id.id_imgViewPager);
		m_backLayout = (LinearLayout) findViewById(R.id.id_backLayout);
		m_backImg = (ImageView) findViewById(R.id.id_backImg);
		m_shareLayout = (LinearLayout) findViewById(R.id.id_shareLayout);
 		m_shareImg = (ImageView) findViewById(R.id.id_shareImg);
 		m_textView = (TextView) findViewById(R.id.id_textView);
 		m_secondView = (TextView) findViewById(R.id.id_secondView);
 		m_minuteView = (TextView) findViewById(R.id.id_minuteView);
 		m_hourView = (TextView) findViewById(R.id.id_hourView);
 		m_flashSaleLayout = (ConstraintLayout) findViewById(R.id.id_flashSaleLayout);

		mAdapter = new GoodsDetailTopAdapter(mContext,false);
		mCountdownTime = new CountdownTime();

 		m_imgViewPager.setAdapter(mAdapter);
		// The listener keeps m_textView in step with the visible page.
		m_imgViewPager.addOnPageChangeListener(new PageViewChange());

		m_backLayout.setOnClickListener(this);
		m_backImg.setOnClickListener(this);
		m_shareLayout.setOnClickListener(this);
		m_shareImg.setOnClickListener(this);

	}
	public void setGoodsDetailTopBarData(Map<String, Object> map)
	{
		try
		{
			mMap = map;
			List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
			//注意：商品图片返回的字段有2个！~~~~~~~~~~~~~~~
			//字段---获取详细商品多图，JSON数组字符串
            String goods_imgs_lists = Tools.getInstance().getString(map.get("goods_imgs_lists"));

			// A non-empty goods_imgs_lists is parsed as a JSON array of strings, one page per
			// element; a non-string element makes the cast throw, the exception is caught, and the
			// adapter keeps its previous list.
			if(!TextUtils.isEmpty(goods_imgs_lists)){
				//说明有多张图片
					//字段---数据返回简单商品多图
					Object goods_gallery_urls = map.get("goods_gallery_urls");
					JSONArray array = new JSONArray(goods_imgs_lists);
					for (int i=0;i<array.length();i++){
						String goodsImg = (String) array.get(i);
						Map <String, Object> mapImg = new HashMap<String,Object>();
						mapImg.put("img",goodsImg);
						mList.add(mapImg);
					}
			}else {
				//说明只有一张图片
				String goodsImg = Tools.getInstance().getString(map.get("goods_img"));// 详细商品大图
				String goodsThumbnailImg = Tools.getInstance().getString(map.get("goods_thumbnail_url"));// 数据返回简单商品图 字段（优先取大图）
				Map <String, Object> mapImg = new HashMap<String,Object>();
				if(!TextUtils.isEmpty(goodsImg)){
					mapImg.put("img",goodsImg);
				}else if(!TextUtils.isEmpty(goodsThumbnailImg)){
					mapImg.put("img",goodsThumbnailImg);
				}
				mList.add(mapImg);
			}

			mAdapter.setIsShowWay(1);
			mAdapter.setmList(mList);
			// Example: three images show "1/3"; with a single image the counter is made INVISIBLE,
			// so it keeps its space in the layout.
			if (mList.size() > 1)
			{
				m_textView.setText("1/" + mList.size());
				m_textView.setVisibility(VISIBLE);
			} else
			{
				m_textView.setVisibility(INVISIBLE);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 界面刷新
	 */
	private void updateView()
	{
		try
		{
			((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					try
					{
						// Each part gets a leading zero below 10, so 7 shows "07" and 12 shows
						// "12".
						if (mSecond < 10)
						{
							m_secondView.setText("0" + mSecond);
						} else
						{
							m_secondView.setText(mSecond + "");
						}
						if (mMin < 10)
						{
							m_minuteView.setText("0" + mMin);
						} else
						{
							m_minuteView.setText(mMin + "");
						}
						if (mHour < 10)
						{
							m_hourView.setText("0" + mHour);
						} else
						{
							m_hourView.setText(mHour + "");
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_backLayout:
			case R.id.id_backImg:
				// Closing the screen assumes the view was created with an Activity context.
				ExitApplication.getInstance().exitFinish((Activity) mContext);
				break;
			case R.id.id_shareImg:
			case R.id.id_shareLayout:
				try
				{
					// Sharing happens only when promotion_url is non-empty; a tap before
					// setGoodsDetailTopBarData throws on the null mMap, and the exception is
					// caught and logged.
					String promotionUrl = Tools.getInstance().getString(mMap.get("promotion_url"));
					if(!TextUtils.isEmpty(promotionUrl)){
						String port = Tools.getInstance().getString(mMap.get("port"));
						String shopName = Tools.getInstance().getString(mMap.get("shop_name"));
						String goodsName = Tools.getInstance().getString(mMap.get("goods_name"));
						String goodsImg = Tools.getInstance().getString(mMap.get("goods_img"));

						// Only shop name, goods name and image are overridden; port and promotion
						// URL always come from mMap.
						if (mTbMap != null){
							shopName = Tools.getInstance().getString(mTbMap.get("shop_name"));
							goodsName = Tools.getInstance().getString(mTbMap.get("goods_name"));
							goodsImg = Tools.getInstance().getString(mTbMap.get("goods_img"));
						}
						//根据来源不同来设置标题名称
						if (("" + Constants.platform.tb).equals(port)){
							shopName = "[淘宝]" + shopName;
						}else if (("" + Constants.platform.jd).equals(port)){
							shopName = "[京东]" + shopName;
						}else if (("" + Constants.platform.pdd).equals(port)){
							shopName = "[拼多多]" + shopName;
						}

						// Arguments are the link, image, decorated shop name as the title, and
						// goods name.
						new UMengShare(mContext,promotionUrl,goodsImg,shopName,goodsName).postShare();
					}
				} catch (Exception e)
				{
					Tools.getInstance().printLog(e);
				}
				break;

		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the countdown when the view leaves the window, so it does not keep running for a
		// screen that is gone.
		if(mCountdownTime != null){
			mCountdownTime.timeCancel();
		}

	}

	private class PageViewChange implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// position is zero-based, so the third of three pages shows "3/3".
			m_textView.setText((position + 1) + "/" + mAdapter.getCount());
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}
}
