/*
 * Shows a goods description string as HTML in one TextView, with inline images supplied through an
 * Html.ImageGetter that fetches each image by its source and sizes it to its intrinsic dimensions.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.ImageTextUtil;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 商品详情---》详情描述布局
 */

public class GoodsDetailInfoView extends LinearLayout
{
	private Context mContext;
	private ImageView m_goodsInfoImg;
	private TextView m_infoView;

	public GoodsDetailInfoView(Context context)
	{
		this(context, null);
	}

	public GoodsDetailInfoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GoodsDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		// Inflating with attachToRoot true makes this layout the parent, so findViewById searches
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.goods_detail_info_view, this, true);
		m_infoView = (TextView) findViewById(R.id.id_infoView);
	}

	public void setGoodsDetailData(Map<String, Object> map)
	{
		try
		{
		      String GoodsDetail = Tools.getInstance().getString(map.get("goods_detail_desc"));// 详情描述
		      // Html.fromHtml calls imageGetter once for each img tag it parses; any exception
		      // while reading or parsing is caught and printed, and the TextView keeps its
		      // previous text.
		      m_infoView.setText(Html.fromHtml(GoodsDetail, imageGetter, null));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * As a field initializer this runs right after the superclass constructor, but getDrawable
	 * only reads m_infoView later, when setGoodsDetailData has already run on a finished view.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source)
		{

			Drawable drawable = null;
			try
			{
				drawable = ImageTextUtil.getUrlDrawable(source, m_infoView);
			} catch (Exception e )
			{
				e.printStackTrace();
				return null;
			}
			if (drawable != null){

				// ImageSpan draws a drawable within its bounds, so without this call the image
				// would have zero size and not appear.
				drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());

			}
			return drawable;
		}
	};
}
