/*
 * Shows a benefits panel. The constructor inflates the layout, caches its child views and binds a
 * new UserEquityAdapter to the grid. setListData then passes the data to that adapter and picks
 * the two earnings texts from the first item. Getters hand out the title image, the equity layout
 * and the money text so callers can change them directly.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.widget.MGridView;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.UserEquityAdapter;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

public class UserEquityListView extends LinearLayout {

	private ImageView m_titleImg;
	private LinearLayout m_equitylayout;
	private TextView m_earnIntroduceView;
	private TextView m_earnMoneyView;
	private MGridView m_equityGridView;
	
	private UserEquityAdapter mAdapter;

	public UserEquityListView(Context context) {
		this(context, null);
	}

	public UserEquityListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserEquityListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Passing true attaches the inflated views as children of this layout, so the findViewById
		// lookups below search them.
		LayoutInflater.from(context).inflate(R.layout.user_equity_list_view, this, true);

		m_titleImg = (ImageView) findViewById(R.id.id_titleImg);
		m_equitylayout = (LinearLayout) findViewById(R.id.id_equitylayout);
		m_earnIntroduceView = (TextView) findViewById(R.id.id_earnIntroduceView);
		m_earnMoneyView = (TextView) findViewById(R.id.id_earnMoneyView);
		m_equityGridView = (MGridView) findViewById(R.id.id_equityGridView);

		// The adapter exists before any data arrives, so setListData only has to pass the list on.
		mAdapter = new UserEquityAdapter(context);
		m_equityGridView.setAdapter(mAdapter);
	}

	public void setListData(List<Map<String, Object>> mList) {
		try {
			if (mAdapter != null && mList != null) {
				mAdapter.setmList(mList);
			}
			
			// A null list changes nothing, and an empty list reaches the adapter but leaves both
			// texts as they were. Otherwise the first item's id picks the pair: a non-empty id
			// shows the active-member text with the fixed 180 figure, and an empty id shows the
			// upgrade text with 4589.
			if(mList != null && mList.size() > 0){
				String id = Tools.getInstance().getString(mList.get(0).get("id"));
				if(!TextUtils.isEmpty(id)){
					m_earnIntroduceView.setText(getResources().getString(R.string.active_member_profitable));
					m_earnMoneyView.setText("180元/月");
				}else{//升级股东权益
					m_earnIntroduceView.setText(getResources().getString(R.string.upgrade_shop_earn));
					m_earnMoneyView.setText("4589元/月");
				}
			}

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	public ImageView getM_titleImg() {
		return m_titleImg;
	}

	public LinearLayout getM_equitylayout() {
		return m_equitylayout;
	}
	/**
	 * @return the m_earnMoneyView
	 */
	public TextView getM_earnMoneyView() {
		return m_earnMoneyView;
	}

}
