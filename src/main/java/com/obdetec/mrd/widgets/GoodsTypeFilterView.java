/*
 * Sort and filter bar for a goods list. Four options act as a single-choice group, and the chosen
 * one is reported to a MessageVerificateListener as a code string. mLastView holds the current
 * option. updateView highlights a newly chosen option and resets the previous one, or flips the
 * direction when the same sort view is tapped again. onClick always runs updateView before sending
 * the code, so codes that depend on direction read the state after the flip.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;

public class GoodsTypeFilterView extends LinearLayout implements View.OnClickListener {
	private GoodsTypeSortView m_comprehensiveView, m_priceSortView, m_postPriceSortView;
	private TextView m_salesVolumeView;
	private CheckBox m_onlyShowDiscountsView;
	private MessageVerificateListener mListener;
	/**
	 * The currently selected option, either a TextView or a GoodsTypeSortView. It is null only
	 * until the constructor selects the default.
	 */
	private Object mLastView;

	public void setmListener(MessageVerificateListener mListener) {
		this.mListener = mListener;
	}

	public GoodsTypeFilterView(Context context) {
		this(context, null);
	}

	public GoodsTypeFilterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsTypeFilterView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.goods_type_filter_view,
				this, true);
		m_comprehensiveView = (GoodsTypeSortView) findViewById(R.id.id_comprehensiveView);
		m_salesVolumeView = (TextView) findViewById(R.id.id_salesVolumeView);
		m_priceSortView = (GoodsTypeSortView) findViewById(R.id.id_priceSortView);
		m_postPriceSortView = (GoodsTypeSortView) findViewById(R.id.id_postPriceSortView);
		m_onlyShowDiscountsView = (CheckBox) findViewById(R.id.id_onlyShowDiscountsView);

		// All five children report to onClick. The default selection at the end of the constructor
		// runs before any listener can be set, so no code is sent for it. Because it also sets
		// mLastView, the first tap on the comprehensive option counts as a repeat tap and flips
		// its direction.
		m_comprehensiveView.setOnClickListener(this);
		m_salesVolumeView.setOnClickListener(this);
		m_priceSortView.setOnClickListener(this);
		m_postPriceSortView.setOnClickListener(this);
		m_onlyShowDiscountsView.setOnClickListener(this);

		/** 设置默认选中是综合选项 */
		updateView(m_comprehensiveView);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_comprehensiveView:
			updateView(m_comprehensiveView);
			if (mListener != null) {
				mListener
						.messageListener("0");
				// Only when a listener is set, the icon is forced to 180 degrees, overriding
				// whatever rotation updateView left; updateSynthesizeView puts it back to 0.
				m_comprehensiveView.updateSynthesizeImg(180);
			}
			break;
		case R.id.id_salesVolumeView:
			updateView(m_salesVolumeView);
			if (mListener != null) {
				mListener.messageListener("6");
			}
			break;
		case R.id.id_priceSortView:
			updateView(m_priceSortView);
			// Price sort sends the same code on every tap, whatever direction updateView left.
			if (mListener != null) {
				mListener
						.messageListener("filter_search_show");
			}
			break;
		case R.id.id_postPriceSortView:
			updateView(m_postPriceSortView);
			if (mListener != null) {
				// updateView has already recorded this view, so the status comes straight from the
				// top arrow. A first selection selects it and sends "9"; each repeat tap flips it,
				// sending "10", then "9", and so on.
				if (mLastView != null && mLastView == m_postPriceSortView) {
					if (m_postPriceSortView.getStatus()) {
						mListener.messageListener("9");
					} else {
						mListener.messageListener("10");
					}
				} else {
					mListener.messageListener("9");
				}
			}
			break;
		case R.id.id_onlyShowDiscountsView:
			try {
				boolean status = m_onlyShowDiscountsView.isChecked();
			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
			break;

		}
	}

	/**
	 * 点击每个选项时进行刷新操作
	 * 
	 * @param viewObj
	 */
	private void updateView(Object viewObj) {
		// A repeat tap flips direction only for sort views (GoodsTypeSortView extends
		// LinearLayout); a repeat tap on the sales TextView changes nothing. A new choice first
		// resets the previous option, then highlights this one and records it.
		if (mLastView != null && mLastView == viewObj) {
			if (viewObj instanceof LinearLayout) {
				((GoodsTypeSortView) viewObj).updateSortView(true);
			}
		} else {
			if (viewObj instanceof TextView) {
				/** 之前的状态恢复 */
				updateLastView();
				((TextView) viewObj).setTextColor(getResources().getColor(
						R.color.color_fc5732));
			} else if (viewObj instanceof LinearLayout) {
				updateLastView();
				((GoodsTypeSortView) viewObj).updateSortView(false);
			}
			mLastView = viewObj;
		}

	}

	/**
	 * 上一次选中的筛选框数据改变
	 */
	private void updateLastView() {
		// A TextView goes back to grey; anything else is treated as a GoodsTypeSortView and
		// cleared through updateLeaveView.
		if (mLastView != null) {
			if (mLastView instanceof TextView) {
				((TextView) mLastView).setTextColor(getResources().getColor(
						R.color.color_858C96));
			} else {
				((GoodsTypeSortView) mLastView).updateLeaveView();
			}
		}
	}

	/**
	 * 重置综合图标方向
	 */
	public void updateSynthesizeView(){
		// Exceptions are swallowed, so a failed reset does nothing visible.
		try {
			m_comprehensiveView.updateSynthesizeImg(0);
		} catch (Exception e) {
		}
	}

}
