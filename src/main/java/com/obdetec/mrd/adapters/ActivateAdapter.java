/*
 * Binds rows of user data to a list item showing the avatar, nickname, channel_update time, phone
 * and a button labelled with button_desc. Tapping that button builds a dialog whose text is filled
 * from the tapped row's limit_num and limit_money. The dialog's invite button calls shareWeixin,
 * which opens WeChat through Tools. The row list mList and the context mContext are inherited from
 * MrdAdapter.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;

import java.util.Map;

public class ActivateAdapter extends MrdAdapter {

	AlertDialog mDialog;
	/**
	 * Row of the most recently tapped button. It is overwritten on every tap, so a value given
	 * through setmShareMap lasts only until then.
	 */
	Map<String, Object> mShareMap;

	public void setmShareMap(Map<String, Object> mShareMap) {
        this.mShareMap = mShareMap;
    }

    public ActivateAdapter(Context mContext) {
        super(mContext);
    }

	@Override
	public Object getmViewHolder() {
		return new ViewHolder();
	}

    @Override
	public int getmLayoutId() {
		// Also stores the layout id in the inherited mLayoutId field before returning it.
		mLayoutId = R.layout.adapter_activate_view;
		return mLayoutId;
	}

    @Override
	public void initView(Object holder, View convertView) {
		try {
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.m_headImg = (CircleImageView) convertView.findViewById(R.id.id_headImg);
			viewHolder.m_userNameView = (TextView) convertView.findViewById(R.id.id_userNameView);
			viewHolder.m_phoneView = (TextView) convertView.findViewById(R.id.id_phoneView);
			viewHolder.m_timeView = (TextView) convertView.findViewById(R.id.id_timeView);
			viewHolder.m_remindOrderView = (TextView) convertView.findViewById(R.id.id_remindOrderView);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void initData(Object holder, Map<String, Object> map) {
		try {
			ViewHolder viewHolder = (ViewHolder) holder;
			// All five values are read from the same row map before any view is set.
			String avatar = Tools.getInstance().getString(map.get("avatar"));
			String nickname = Tools.getInstance().getString(map.get("nickname"));
			String channelUpdate = Tools.getInstance().getString(map.get("channel_update"));
			String phone = Tools.getInstance().getString(map.get("phone"));
			String buttonDesc = Tools.getInstance().getString(map.get("button_desc"));
            Utils.glideLoadImg(mContext, 0, avatar, viewHolder.m_headImg, R.mipmap.defaultpic230px);
			viewHolder.m_userNameView.setText(nickname);
			viewHolder.m_timeView.setText(channelUpdate);
			viewHolder.m_phoneView.setText(phone);
			viewHolder.m_remindOrderView.setText(buttonDesc);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void initEvent(Object holder, int position) {
		try {
			ViewHolder viewHolder = (ViewHolder) holder;
			// The row position is kept in the view's tag and read at click time. Recycled views
			// are re-bound with a new position, so the listener must pick the current row from
			// mList.
			viewHolder.m_remindOrderView.setTag(position);
			viewHolder.m_remindOrderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					try {
						int index = (int) paramView.getTag();
						mShareMap = mList.get(index);
						// These defaults are used only if the row in mList is null; a present row
						// replaces both with its own values.
						String limitNum = "1";
						String limitMoney = "10";
						if (mShareMap != null) {
							limitNum = Tools.getInstance().getString(mShareMap.get("limit_num"));
							limitMoney = Tools.getInstance().getString(mShareMap.get("limit_money"));
						}
						String remindDesc = mContext.getResources().getString(R.string.weixin_share_red_packet);
                        // The two values fill the share text template in order, count first and
                        // money second, and the result is shown as HTML.
                        String remindWeixinDesc = Tools.getInstance().getFormatString(remindDesc, limitNum, limitMoney);
						// A new dialog is built on each tap and kept in mDialog so that the back
						// layout's listener can cancel it.
						mDialog = new AlertDialog.Builder(mContext).setContentView(R.layout.invite_weixin_dialog)
                                .setText(R.id.id_shareExplainView, Html.fromHtml(remindWeixinDesc))
                                .setBackgroud(R.id.id_bgLayout, R.mipmap.remind_friend_order_bg)
                                .setText(R.id.id_inviteFriendView, mContext.getResources().getString(R.string.remind_friend_order))
                                .setOnClickListener(R.id.id_backLayout, paramView1 -> mDialog.cancel())
                                .setOnClickListener(R.id.id_inviteFriendView, paramView1 -> shareWeixin()).show();
					} catch (Exception e) {
						Tools.getInstance().printLog(e);
					}
				}

				
			});
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	/**
	 * Any failure to open the app is caught and logged. The dialog is not closed here either way.
	 */
	final void shareWeixin(){
		try {
            Tools.getInstance().openWechatAPP(mContext);
        } catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	public class ViewHolder {

		private CircleImageView m_headImg;
		private TextView m_userNameView;
		private TextView m_timeView;
		private TextView m_phoneView;
		private TextView m_remindOrderView;
	}
}
