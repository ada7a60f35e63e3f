/*
 * Binds one zero-price order record, given as a map of strings and JSON text, into an inflated
 * card: order time, goods image, HTML-formatted title and button text, optional helper and buyer
 * lines, an hour-minute-second countdown, five avatar slots and a styled action button.
 * setZeroOrderData must run first, since it stores the map that the click handler and the share
 * and claim helpers read again. A click on the action button branches on button_status to open a
 * share dialog, request a red envelope from the server, or call Tools.intoPddIntent. The countdown
 * runs in a CountdownTime whose callback stores three numbers in fields and posts a redraw onto
 * the UI thread, and detaching the view cancels it.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.google.gson.Gson;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.CountdownTime;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;

import java.util.Date;
import java.util.Map;

/**
 * 0元领商品订单
 */
public class ZeroOrderItemWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Used for image loading, dialogs, toasts and sharing; updateView casts it to Activity, so the
     * countdown digits only change when the widget was built with an Activity context, and any
     * other context makes that cast throw and only be printed.
     */
    private Context mContext;
    /**
     * Last map passed to setZeroOrderData; it stays null until then, so an early click throws
     * inside onClick's try block and is only logged.
     */
    private Map<String, Object> mMap;
    private TextView m_orderTimeView, m_highestReceiveView, m_remarkView, m_friendHelpView, m_friendOrderView,
            m_hourView, m_minView, m_secondView, m_alreadyHelpView;
    private ImageView m_goodsIconImg, m_headImg;
    private RelativeLayout m_countDownLayout;
    private LinearLayout m_headLayout;
    /**
     * Latest hours, minutes and seconds from the countdown callback; written there and read later
     * by the Runnable that updateView posts.
     */
    private int mHour, mMin, mSecond;
    /**
     * Outside listener, called with no arguments after a red envelope claim succeeds.
     */
    private EventNotificationListener mListener;
    /**
     * Most recent share dialog; kept in a field so its own back button and the status 0 share
     * callback can close it.
     */
    private AlertDialog mDialog;
    /**
     * Timer for the currently bound order; replaced on each bind and cancelled on detach.
     */
    private CountdownTime mCountdownTime;
    private Gson mGson;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public ZeroOrderItemWidget(Context context) {
        this(context, null);
    }

    public ZeroOrderItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the card with attachToRoot true, so the layout's views become children of this
     * LinearLayout and findViewById can reach them; any failure is only logged and leaves the
     * later fields null.
     */
    public ZeroOrderItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mContext = context;
            LayoutInflater from = LayoutInflater.from(context);
            from.inflate(R.layout.zero_order_item_widget, this, true);
            m_orderTimeView = (TextView) findViewById(R.id.id_orderTimeView);//订单时间
            m_goodsIconImg = (ImageView) findViewById(R.id.id_goodsIconImg);//商品图标
            m_headImg = (ImageView) findViewById(R.id.id_headImg);//头像
            m_highestReceiveView = (TextView) findViewById(R.id.id_highestReceiveView);//最高领取金额
            m_remarkView = (TextView) findViewById(R.id.id_remarkView);//订单提示
            m_countDownLayout = (RelativeLayout) findViewById(R.id.id_countDownLayout);//倒计时布局
            m_friendHelpView = (TextView) findViewById(R.id.id_friendHelpView);//立即邀请/去拼多多
            m_alreadyHelpView = (TextView) findViewById(R.id.id_alreadyHelpView);//已有多少好友助力领取
            m_headLayout = (LinearLayout) findViewById(R.id.id_headLayout);//好友头像列表
            m_friendOrderView = (TextView) findViewById(R.id.id_friendOrderView);//1个人选购了该商品
            m_hourView = (TextView) findViewById(R.id.id_hourView);//小时
            m_minView = (TextView) findViewById(R.id.id_minView);//分钟
            m_secondView = (TextView) findViewById(R.id.id_secondView);//秒
            // Only this button gets a click listener, which is why onClick handles just
            // id_friendHelpView.
            m_friendHelpView.setOnClickListener(this);
            mGson = new Gson();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 0元商品订单数据填充
     *
     * @param map 存储数据集合
     */
    public void setZeroOrderData(Map<String, Object> map) {
        // A null map is ignored, leaving the previous content and mMap in place.
        if (map == null) {
            return;
        }
        try {
            mMap = map;
            String order_time = Tools.getInstance().getString(map.get("order_time"));//订单时间
            String icon = Tools.getInstance().getString(map.get("icon"));//商品图标
            String title = Tools.getInstance().getString(map.get("title"));//最高领取金额
            long time = Tools.getInstance().getLong(map.get("time"));//倒计时
            String sub_title = Tools.getInstance().getString(map.get("sub_title"));//已有xx个好友助力领取
            String desc = Tools.getInstance().getString(map.get("desc"));//xx个人拼单
            String avatar_list = Tools.getInstance().getString(map.get("avatar_list"));//好友头像列表
            String button_status = Tools.getInstance().getString(map.get("button_status"));//按钮状态
            String button_content = Tools.getInstance().getString(map.get("button_content"));//按钮内容文字
            String button_event = Tools.getInstance().getString(map.get("button_event"));//按钮事件

            m_orderTimeView.setText(order_time);
            Utils.glideLoadImg(mContext, 0, icon, m_goodsIconImg, R.mipmap.defaultpic230px);
            // Title and button text go through Html.fromHtml, so markup in these strings is
            // rendered rather than shown as tags.
            m_highestReceiveView.setText(Html.fromHtml(title));
            m_friendHelpView.setText(Html.fromHtml(button_content));

            //已有多少好友助力领取
            if (!TextUtils.isEmpty(sub_title)) {
                // An empty sub_title hides the line instead of showing blank text; desc below
                // follows the same rule.
                m_alreadyHelpView.setVisibility(VISIBLE);
                m_alreadyHelpView.setText(Html.fromHtml(sub_title));
            } else {
                m_alreadyHelpView.setVisibility(GONE);
            }
            //xx个人拼单
            if (!TextUtils.isEmpty(desc)) {
                m_friendOrderView.setVisibility(VISIBLE);
                m_friendOrderView.setText(Html.fromHtml(desc));
            } else {
                m_friendOrderView.setVisibility(GONE);
            }
            //倒计时参数
            if (time > 0) {
                // 结束时间（秒）减去当前时间，得到剩余毫秒数
                long preview_time = time * 1000L - new Date().getTime();
                // time is the end moment in seconds and is scaled to milliseconds before now is
                // subtracted: an end 90 seconds ahead gives preview_time 90000, while an end
                // already passed gives zero or less and hides the countdown.
                if (preview_time > 0) {
                    m_countDownLayout.setVisibility(VISIBLE);
                    if (mCountdownTime != null) {
                        // The timer from a previous bind is cancelled first; otherwise two timers
                        // would both write into the same hour, minute and second views when the
                        // widget is rebound.
                        mCountdownTime.timeCancel();
                    }
                    mCountdownTime = new CountdownTime();
                    mCountdownTime.setCountdownTime(preview_time);
                    mCountdownTime.setmListener(new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... args) {
                            if (args == null || args.length <= 0) {
                                return;
                            }
                            // Arguments are read as hour, minute and second in that order, and
                            // copied into fields because the redraw runs later on the UI thread.
                            mHour = (int) args[0];
                            mMin = (int) args[1];
                            mSecond = (int) args[2];
                            updateView();
                        }
                    });
                } else {
                    m_countDownLayout.setVisibility(GONE);
                }
            } else {
                m_countDownLayout.setVisibility(GONE);
            }
            // 按钮状态
            if ("1".equals(button_status) || "0".equals(button_status)) {
                //0元好礼  1查看详情
                m_friendHelpView.setBackgroundResource(R.drawable.circle_fc5732_bg);
                m_friendHelpView.setTextColor(getResources().getColor(R.color.white));
            } else if ("2".equals(button_status)) {
                //1立即邀请
                m_friendHelpView.setBackgroundResource(R.drawable.stroke_half_corners_fc5732_bg);
                m_friendHelpView.setTextColor(getResources().getColor(R.color.color_fc5732));
            } else if ("3".equals(button_status) || "4".equals(button_status)) {
                //1去拼多多  2确认收货
                m_friendHelpView.setBackgroundResource(R.drawable.stroke_half_corners_383838_bg);
                // Any other status matches none of these branches, so the button keeps the style
                // it had from the layout or the previous bind.
                m_friendHelpView.setTextColor(getResources().getColor(R.color.color_383838));
            }
            // 头像显示框
            if (!TextUtils.isEmpty(avatar_list)) {
                m_headLayout.setVisibility(VISIBLE);
                // Old avatars are removed first so rebinding the same widget does not append a
                // second row.
                if (m_headLayout.getChildCount() > 0) {
                    m_headLayout.removeAllViews();
                }
                // avatar_list is a JSON array of strings; each entry is passed to
                // Utils.glideLoadImg as the source of a round image sized by space_23dp with a 3
                // pixel left margin.
                String[] types = mGson.fromJson(avatar_list, String[].class);
                int head_size = getResources().getDimensionPixelOffset(R.dimen.space_23dp);
                for (int i = 0; i < types.length; i++) {
                    CircleImageView circleImageView = new CircleImageView(mContext);
                    circleImageView.setEdge(0);
                    RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(head_size, head_size);
                    headParams.setMargins(3, 0, 0, 0);
                    circleImageView.setLayoutParams(headParams);
                    Utils.glideLoadImg(mContext, 0, types[i], circleImageView, R.mipmap.defaultpic230px);
                    m_headLayout.addView(circleImageView);
                }
                // Pads the row with hollow placeholder heads up to five slots: two avatars give
                // three placeholders, while five or more give none, since 5 minus the length is
                // then zero or negative and the loop does not run.
                for (int i = 0; i < 5 - types.length; i++) {
                    ImageView iconImg = new ImageView(mContext);
                    RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(head_size, head_size);
                    headParams.setMargins(3, 0, 0, 0);
                    iconImg.setLayoutParams(headParams);
                    iconImg.setImageResource(R.mipmap.hollow_head_icon);
                    m_headLayout.addView(iconImg);
                }
            } else {
                m_headLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any parse or view error is logged and leaves the card partly filled.
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_friendHelpView://立即邀请，去拼多多，0元好礼
                try {
                    // Status and button text are read again from mMap, so the branch taken follows
                    // the last bound order.
                    String button_status = Tools.getInstance().getString(mMap.get("button_status"));
                    String button_content = Tools.getInstance().getString(mMap.get("button_content"));
                    //0分享后领红包  1直接领红包  2分享邀请  3确认收货时去拼多多
                    if ("0".equals(button_status)) {
                        // Status 0 shares first; the listener is handed on to UMengShare, and when
                        // it is invoked it claims the red envelope and then closes the invite
                        // dialog.
                        friendHelpShare(new EventNotificationListener() {
                            @Override
                            public void messageListener(Object... args) {
                                try {
                                    getRedEnvelope();
                                    // The claim is requested before the dialog closes; any
                                    // exception here, including a null mDialog, is dropped without
                                    // logging.
                                    mDialog.cancel();
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else if ("1".equals(button_status)) {
                        // Status 1 claims directly without sharing.
                        getRedEnvelope();
                    } else if ("2".equals(button_status)) {
                        // Status 2 shares with no follow-up action.
                        friendHelpShare(null);
                    } else if ("3".equals(button_status)) {
                        // Status 3 acts only when the button text equals the confirm_receipt
                        // string; status 4, though styled above, has no branch here.
                        if (getResources().getString(R.string.confirm_receipt).equals(button_content)) {
                            //确认收货
                            Tools.getInstance().intoPddIntent(mContext);
                        }
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
                break;
        }
    }

    /**
     * 邀请好友参团
     */
    private void friendHelpShare(EventNotificationListener listener) {
        try {
            String button_event = Tools.getInstance().getString(mMap.get("button_event"));
            // button_event is a JSON object whose help_limit and help_money fill the two
            // placeholders of the weixin_share_red_packet format string before it is rendered as
            // HTML.
            Map<String, Object> mapData = JsonConvertor.getMap(button_event);
            String formatValues = getResources().getString(R.string.weixin_share_red_packet);
            String help_limit = Tools.getInstance().getString(mapData.get("help_limit"));
            String help_money = Tools.getInstance().getString(mapData.get("help_money"));
            String weixin_share_red_packet = Tools.getInstance().getFormatString(formatValues, help_limit, help_money);
            // mDialog is assigned before any click lambda can run, so the back lambda can close
            // it; the invite button forwards the caller's listener to shareWeixin and leaves the
            // dialog open.
            mDialog = new AlertDialog
                    .Builder(mContext)
                    .setContentView(R.layout.invite_weixin_dialog)
                    .setText(R.id.id_shareExplainView, Html.fromHtml(weixin_share_red_packet))
                    .setOnClickListener(R.id.id_backLayout, v -> mDialog.cancel())
                    .setOnClickListener(R.id.id_inviteFriendView, v -> shareWeixin(listener))
                    .show();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 分享给好友
     */
    private void shareWeixin(EventNotificationListener listener) {
        try {
            // button_event is parsed again here rather than passed in, so it reflects mMap at
            // click time.
            String button_event = Tools.getInstance().getString(mMap.get("button_event"));
            Map<String, Object> mapData = JsonConvertor.getMap(button_event);

            String title = Tools.getInstance().getString(mapData.get("title"));
            String content = Tools.getInstance().getString(mapData.get("content"));
            String url = Tools.getInstance().getString(mapData.get("url"));
            String icon = Tools.getInstance().getString(mapData.get("icon"));
            // An empty icon string is turned into null before it reaches UMengShare.
            if (TextUtils.isEmpty(icon)) {
                icon = null;
            }
            UMengShare uMengShare = new UMengShare(mContext, url, icon, title, content);
            uMengShare.setmListener(listener);
            uMengShare.postShare();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 更新倒计时
     */
    private void updateView() {
        // The countdown callback is not assumed to be on the UI thread, so the text updates are
        // posted there through the Activity.
        try {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //秒
                    if (mSecond < 10) {
                        // Each part is zero-padded to two digits: 7 shows as 07 and 42 as 42,
                        // while hours of 100 or more show all their digits.
                        m_secondView.setText("0" + mSecond);
                    } else {
                        m_secondView.setText("" + mSecond);
                    }
                    //分
                    if (mMin < 10) {
                        m_minView.setText("0" + mMin);
                    } else {
                        m_minView.setText("" + mMin);
                    }
                    //时
                    if (mHour < 10) {
                        m_hourView.setText("0" + mHour);
                    } else {
                        m_hourView.setText("" + mHour);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取红包
     */
    private void getRedEnvelope() {
        try {
            String button_event = Tools.getInstance().getString(mMap.get("button_event"));
            Map<String, Object> mapData = JsonConvertor.getMap(button_event);
            // bonus_id from button_event is the only parameter sent to api/bonus/active.
            String bonus_id = Tools.getInstance().getString(mapData.get("bonus_id"));
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            httpParamsEntity.setBonus_id(bonus_id);
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/active", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        Tools.getInstance().myToast(mContext, getResources().getString(R.string.get_success), true);
                        // The listener is optional and is skipped when unset.
                        if (mListener != null) {
                            mListener.messageListener();
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String result, int resultCode) {
                    // On failure the result text from the request is shown as the toast.
                    Tools.getInstance().myToast(mContext, result, true);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer on detach keeps it from calling updateView for a view that has left
        // the window.
        if (mCountdownTime != null) {
            mCountdownTime.timeCancel();
        }
    }
}
