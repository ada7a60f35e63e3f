/*
 * Inflates a single upgrade-task row and exposes its image, texts and button through getters. The
 * list that builds it, such as UserUpgradeMemberView, fills those views in from outside. The
 * completion text is the one field set through a method of its own.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 升级任务列表项
 */
public class UserUpgradeMemberItemView extends LinearLayout{

	private ImageView m_taskImg;
	private TextView m_taskNameView;
	private TextView m_coinView;
	private TextView m_taskIntroView;
	private TextView m_statusTextView;
	private TextView m_completeView;
	private MrdButton m_mrdButton;
	
	public UserUpgradeMemberItemView(Context context) {
		this(context, null);
	}

	public UserUpgradeMemberItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserUpgradeMemberItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.user_upgrade_member_item_view, this, true);
		
		m_taskImg = (ImageView) findViewById(R.id.id_taskImg);
		m_taskNameView = (TextView) findViewById(R.id.id_taskNameView);
		m_coinView = (TextView) findViewById(R.id.id_coinView);
		m_taskIntroView = (TextView) findViewById(R.id.id_taskIntroView);
		m_statusTextView = (TextView) findViewById(R.id.id_statusTextView);
		m_completeView = (TextView) findViewById(R.id.id_completeView);
		// MrdButton is looked up like the other children, so the layout must declare id_mrdButton
		// with that type or the cast fails at construction.
		m_mrdButton = (MrdButton) findViewById(R.id.id_mrdButton);
	}

	/**
	 * @return the m_taskImg
	 */
	public ImageView getM_taskImg() {
		return m_taskImg;
	}

	/**
	 * @return the m_taskNameView
	 */
	public TextView getM_taskNameView() {
		return m_taskNameView;
	}

	/**
	 * @return the m_coinView
	 */
	public TextView getM_coinView() {
		return m_coinView;
	}
	
	/**
	 * @return the m_taskIntroView
	 */
	public TextView getM_taskIntroView() {
		return m_taskIntroView;
	}
	
	/**
	 * @return the m_statusTextView
	 */
	public TextView getM_statusTextView() {
		return m_statusTextView;
	}
	
	/**
	 * @return the m_mrdButton
	 */
	public MrdButton getM_mrdButton() {
		return m_mrdButton;
	}

	/**
	 *  更新完成值
	 * @param numberInt
	 */
	public void setCompleteValue(String numberInt) {
		try {
			// A null or empty count leaves the completion text unchanged. Otherwise the count is
			// shown after the fixed prefix, so "3/5" becomes "已完成3/5".
			if(!TextUtils.isEmpty(numberInt)){
				m_completeView.setText("已完成" + numberInt);
			}
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
}
