/*
 * Builds the list of required upgrade tasks. Each call to setUserUpgradeMemberData clears the
 * container and adds one UserUpgradeMemberItemView per map, filled from the keys task_icon,
 * task_name, task_desc, coin, sta, sta_desc and url. In every row the status label is shown and
 * the row's button is hidden. The status code decides whether tapping the label opens the row's
 * url.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.library.util.Utils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * 升级任务列表
 */
public class UserUpgradeMemberView extends LinearLayout{
	
	private Context mContext;
	
	private LinearLayout m_userUpgradeMemberLayout;

	public UserUpgradeMemberView(Context context) {
		this(context, null);
	}

	public UserUpgradeMemberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserUpgradeMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		mContext = context;
		
		LayoutInflater.from(context).inflate(R.layout.user_upgrade_member_view, this,true);
		
		m_userUpgradeMemberLayout = (LinearLayout) findViewById(R.id.id_userUpgradeMemberLayout);
	}

	/**
	 *  升级会员，必升任务
	 * @param mList
	 */
	public void setUserUpgradeMemberData(List<Map<String, Object>> mList) {
		
		// A null list keeps the current rows; an empty list removes them and adds none.
		if(mList != null){
			if(m_userUpgradeMemberLayout.getChildCount() > 0){
				m_userUpgradeMemberLayout.removeAllViews();
			}
			
			int size = mList.size();
			
			for(int index=0; index<size; index++){
				final Map<String, Object> mMap = mList.get(index);
				
				// Rows are created in code with the stored context, so each call builds new row
				// objects rather than reusing the old ones.
				UserUpgradeMemberItemView singleView = new UserUpgradeMemberItemView(mContext);
				
				String imageUrl = Tools.getInstance().getString(mMap.get("task_icon"));
				Utils.glideLoadImg(mContext, 0, imageUrl, singleView.getM_taskImg(), R.mipmap.defaultpic230px);
				
				singleView.getM_statusTextView().setVisibility(VISIBLE);
				singleView.getM_mrdButton().setVisibility(GONE);
				singleView.getM_taskNameView().setText(Util.getString(mMap.get("task_name")));
				singleView.getM_taskNameView().setTextColor(mContext.getResources().getColor(R.color.color_white));
				singleView.getM_taskIntroView().setText(Util.getString(mMap.get("task_desc")));
				singleView.getM_taskIntroView().setTextColor(mContext.getResources().getColor(R.color.color_999));
				
				// The coin amount is shown with a leading plus sign, so a coin value of 20 gives
				// "+20".
				String coinStr = "+" + Util.getString(mMap.get("coin"));
				singleView.getM_coinView().setText(coinStr);
				
				String sta = Util.getString(mMap.get("sta"));
				String sta_des = Util.getString(mMap.get("sta_desc"));
				
				singleView.getM_statusTextView().setBackgroundResource(R.drawable.stroke_corners_fc5732_30_bg);
				// Status "0" or "1" makes the label orange and clickable, and a tap opens the url
				// read from the captured map at tap time. Any other status shows the description
				// only and makes the label unfocusable. The background is set beforehand so both
				// cases share it.
				if(sta.equals("0") || sta.equals("1")){
					singleView.getM_statusTextView().setTextColor(getResources().getColor(R.color.color_fc5732));
					singleView.getM_statusTextView().setText(sta_des);
					
					singleView.getM_statusTextView().setOnClickListener(v -> {
						String url = Util.getString(mMap.get("url"));
						AgreementToJumpUtil.jump(mContext, url);
					});
				}else{
					singleView.getM_statusTextView().setFocusable(false);
					singleView.getM_statusTextView().setText(sta_des);
				}
				
				m_userUpgradeMemberLayout.addView(singleView);
				
			}
			
		}
	}
	
}
