/*
 * Lists gifts for the shareholder upgrade, with a footer that either offers more or marks the end.
 * setUserUpgradeOwnerData replaces all rows with new UserUpgradeOwnerItemView items and sets the
 * footer from isLastPage. A tap on the footer calls the listener registered through setmListener,
 * which is left to do any further loading.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;

import java.util.List;
import java.util.Map;

public class UserUpgradeOwnerView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private LinearLayout m_upgradeOwnerLayout;
	private TextView m_moreView;
	private EventNotificationListener mListener;

	public UserUpgradeOwnerView(Context context) {
		this(context, null);
	}

	public UserUpgradeOwnerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserUpgradeOwnerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.user_upgrade_owner_view, this, true);

		m_upgradeOwnerLayout = (LinearLayout) findViewById(R.id.id_upgradeOwnerLayout);
		m_moreView = (TextView) findViewById(R.id.id_moreView);
		// Registering the click listener makes the footer clickable; setUserUpgradeOwnerData later
		// turns that on or off.
		m_moreView.setOnClickListener(this);
	}

	/**
	 * 加载更多
	 * @param listener
     */
	public void setmListener(EventNotificationListener listener) {
		this.mListener = listener;
	}

	/**
	 * 设置购买股东数据
	 * @param goodsList
	 * @param isLastPage
	 * @param tag
     */
	public void setUserUpgradeOwnerData(List<Map<String, Object>> goodsList, boolean isLastPage, String... tag) {

		if(goodsList != null) {
			if (m_upgradeOwnerLayout.getChildCount() > 0) {
				m_upgradeOwnerLayout.removeAllViews();
			}

			for (int index = 0; index < goodsList.size(); index++) {

				UserUpgradeOwnerItemView singleView = new UserUpgradeOwnerItemView(mContext);

				// Only a first tag of exactly "Vip" switches each item name to color_222222; any
				// further tags are ignored.
				if(tag != null && tag.length > 0){
					String flag = tag[0];
					if(flag.equals("Vip")){
						singleView.updateGoodsNameColorView();
					}
				}

				singleView.setUserUpgradeOwnerItemData(goodsList.get(index));

				m_upgradeOwnerLayout.addView(singleView);
			}

			// On the last page the footer shows the bottom-line text and stops being clickable, so
			// onClick no longer fires. A null list leaves the footer as it was.
			if (isLastPage) {
				m_moreView.setText(R.string.my_bottom_line);
				m_moreView.setClickable(false);
			} else {
				m_moreView.setText(R.string.click_loading_more);
				m_moreView.setClickable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_moreView:
			if (null != mListener) {
				mListener.messageListener();
			}
			break;

		default:
			break;
		}
	}
}
