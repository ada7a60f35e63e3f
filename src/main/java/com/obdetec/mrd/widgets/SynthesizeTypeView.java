/*
 * Groups three SynthesizeCheckView options into a single-choice sort selector. The first option
 * starts checked. Tapping an option goes through its listener to updateWidget, which checks that
 * option and unchecks the others in m_contentLayout, and then reports a code string to mListener:
 * "0", "2" or "3". Only selection state is kept here; acting on the chosen sort belongs to
 * mListener.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

public class SynthesizeTypeView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LinearLayout m_contentLayout;
	private SynthesizeCheckView m_synthesizeSort;
	private SynthesizeCheckView m_commissionHighLow;
	private SynthesizeCheckView m_priceLowHigh;
	private EventNotificationListener mListener;
	
	public void setmListener(EventNotificationListener mListener) {
		this.mListener = mListener;
	}
	
	public SynthesizeTypeView(Context context) {
		this(context, null);
	}

	public SynthesizeTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SynthesizeTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			this.mContext = context;
			LayoutInflater.from(context).inflate(
					R.layout.synthesize_type_view, this, true);

			// --Init--//
			m_contentLayout = (LinearLayout) findViewById(R.id.id_contentLayout);
			m_synthesizeSort = (SynthesizeCheckView) findViewById(R.id.id_synthesizeSort);
			m_commissionHighLow = (SynthesizeCheckView) findViewById(R.id.id_commissionHighLow);
			m_priceLowHigh = (SynthesizeCheckView) findViewById(R.id.id_priceLowHigh);

			// --Event--//
			m_synthesizeSort.setCheck(true);
			m_synthesizeSort.setListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... maps) {
					try{
						updateWidget(m_synthesizeSort);
						if(mListener!=null){
							// The receiver sees only this code string; "0" stands for the first
							// option.
							mListener.messageListener("0");
						}
					}catch(Exception e){}
				}
			});
			
			m_commissionHighLow.setListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... maps) {
					try{
						updateWidget(m_commissionHighLow);
						if(mListener!=null){
							mListener.messageListener("2");
						}
					}catch(Exception e){}
				}
			});
			
			m_priceLowHigh.setListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... maps) {
					try{
						updateWidget(m_priceLowHigh);
						if(mListener!=null){
							mListener.messageListener("3");
						}
					}catch(Exception e){}
				}
			});
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void onClick(View v) {
		// These two ids update the selection without notifying mListener.
		switch (v.getId()) {
			case R.id.id_commissionHighLow://佣金由高到低
				updateWidget(m_commissionHighLow);
				break;
				
			case R.id.id_priceLowHigh://价格由低到高
				updateWidget(m_priceLowHigh);
				break;
	
			default:
				break;
		}
	}

	/**
	 * 更新控件
	 * 
	 * @param contentView
	 */
	private void updateWidget(SynthesizeCheckView contentView) {
		try{
			if (m_contentLayout != null) {
				for (int i = 0; i < m_contentLayout.getChildCount(); i++) {
					if (m_contentLayout.getChildAt(i) instanceof SynthesizeCheckView) {
						SynthesizeCheckView checkView = (SynthesizeCheckView) m_contentLayout.getChildAt(i);
						if (checkView == contentView) {
							checkView.setCheck(true);
						} else {
							checkView.setCheck(false);
						}
					}
				}
			}
		}catch(Exception e){}
	}
}
