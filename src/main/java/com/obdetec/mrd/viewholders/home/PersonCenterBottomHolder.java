/*
 * Binds the personal-centre list item. It looks up the profile, coin, red-packet, asset and
 * earnings views, then builds a grid of shortcut buttons and an ad banner from JSON strings in a
 * data map. Taps go to activities, a QR dialog or a clipboard copy. setDataHolder stores state
 * that later taps read: the map handed to the settings screen, and the invite code and URL used by
 * the copy and QR handlers. Shortcut cells and banner items each carry a "click_event" JSON
 * string, which is parsed to a map and passed to BuildTools' event function.
 */
package com.obdetec.mrd.viewholders.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.commonbanner.Banner;
import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.activity.personcenter.MessageActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivityOld;
import com.obdetec.mrd.dialog.MyQrcodeDialog;
import com.obdetec.mrd.fragment.ShareCircleFragment;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.views.FlowLayout;
import com.obdetec.mrd.widgets.CircleImageView;
import com.obdetec.mrd.widgets.ImageText;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 个人中心 个人信息+服务内容
 */
public class PersonCenterBottomHolder extends BaseViewHolder implements View.OnClickListener {

    private CircleImageView m_userHeadImg;//头像
    private TextView m_userNameView;//用户名字
    private ImageView m_userNameQrcode;//二维码
    private TextView m_copyView;//复制
    private TextView m_inviteCodeView;//邀请码
    private LinearLayout m_setLayout;//设置
    private TextView m_fillMicView;//填写邀请码
    private ConstraintLayout m_messageLayout;//消息布局
    private TextView m_messageNumberView;//消息个数

    //我的金币(佣金)布局
    private TextView m_myCoinMoneyView;//金币数量
    private TextView m_coinDetailView;//明细
    private TextView m_withdrawalButton;//提现按钮
    private ImageView m_signGetCoinImg;//签到获取金币ImageView
    private ImageView m_userGradeImg;//等级

    //我的红包布局
    private RelativeLayout m_redPacketLayout;//我的红包
    private TextView m_faquanView;
    //我的资产
    private TextView m_assetsMoneyView;//资产余额
    private TextView m_assetsSumView;//累计提现
    //我的收益
    private TextView m_revenueMoneySumView;//总收益
    private TextView m_redEnvelopEarnView;//累计红包

    private FlowLayout mTypeLayout;
    private Banner mBannerView;
    /**
     * Invite code and invite URL from the last setDataHolder call. They are null until that call,
     * and the copy and QR click handlers read them.
     */
    private String mPidCode;
    private String mPidUrl;

    private float mMoney;

    private LinearLayout id_moneyLayout;
    private ConstraintLayout id_topLayout;
    /**
     * The whole map from the last bind, handed to the settings screen. It is null if a tap arrives
     * before any bind.
     */
    private Map<String,Object> mMap;
    private String mHeadImgUrl;

    public PersonCenterBottomHolder(@NonNull View itemView, Context context) {
        super(itemView, context);

        // One try covers every lookup and listener. If any step throws, the error is logged and
        // every field and listener after that step stays unset.
        try {

            m_userHeadImg = itemView.findViewById(R.id.id_userHeadImg);
            m_userNameView = itemView.findViewById(R.id.id_userNameView);
            m_userNameQrcode = itemView.findViewById(R.id.id_userNameQrcode);
            m_copyView = itemView.findViewById(R.id.id_copyView);
            m_inviteCodeView = itemView.findViewById(R.id.id_inviteCodeView);
            m_setLayout = itemView.findViewById(R.id.id_setLayout);
            m_fillMicView = itemView.findViewById(R.id.id_fillMicView);
            m_messageLayout = itemView.findViewById(R.id.id_messageLayout);
            m_messageNumberView = itemView.findViewById(R.id.id_messageNumberView);

            //我的金币
            m_myCoinMoneyView = itemView.findViewById(R.id.id_myCoinMoneyView);
            m_coinDetailView = itemView.findViewById(R.id.id_coinDetailView);
            m_withdrawalButton = itemView.findViewById(R.id.id_withdrawalButton);
            m_signGetCoinImg = itemView.findViewById(R.id.id_signGetCoinImg);
            m_userGradeImg = itemView.findViewById(R.id.id_userGradeImg);

            //我的红包
            m_redPacketLayout = itemView.findViewById(R.id.id_redPacketLayout);
            m_faquanView = itemView.findViewById(R.id.id_faquanView);
            //我的资产
            m_assetsMoneyView = itemView.findViewById(R.id.id_assetsMoneyView);
            m_assetsSumView = itemView.findViewById(R.id.id_assetsSumView);

            //我的收益
            m_revenueMoneySumView = itemView.findViewById(R.id.id_revenueMoneySumView);
            m_redEnvelopEarnView = itemView.findViewById(R.id.id_redEnvelopEarnView);

            mTypeLayout = itemView.findViewById(R.id.id_typeLayout);
            mBannerView = itemView.findViewById(R.id.id_bannerView);

            //布局
            id_moneyLayout = itemView.findViewById(R.id.id_moneyLayout);
            id_topLayout = itemView.findViewById(R.id.id_topLayout);

            // All fourteen listeners point at this holder's onClick, which tells the views apart
            // by id.
            m_messageLayout.setOnClickListener(this);
            m_setLayout.setOnClickListener(this);
            m_myCoinMoneyView.setOnClickListener(this);
            m_coinDetailView.setOnClickListener(this);
            m_withdrawalButton.setOnClickListener(this);
            m_userNameQrcode.setOnClickListener(this);
            m_copyView.setOnClickListener(this);
            m_signGetCoinImg.setOnClickListener(this);
            m_redPacketLayout.setOnClickListener(this);
            m_faquanView.setOnClickListener(this);
            m_assetsSumView.setOnClickListener(this);
            m_assetsMoneyView.setOnClickListener(this);
            m_redEnvelopEarnView.setOnClickListener(this);
            m_revenueMoneySumView.setOnClickListener(this);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }


    public void setDataHolder(Map<String, Object> map){

        try {

            // The top, money and red packet sections are hidden on every bind, whatever the map
            // holds.
            id_topLayout.setVisibility(View.GONE);
            id_moneyLayout.setVisibility(View.GONE);
            m_redPacketLayout.setVisibility(View.GONE);
            mMap = map;

            String useravatar = Tools.getInstance().getString(map.get("avatar"));
            String userNickname = Tools.getInstance().getString(map.get("nickname"));
            String userWeixin = Tools.getInstance().getString(map.get("wechat_number"));
            String phoneString = Tools.getInstance().getString(map.get("phone"));
            // The invite code is kept in mPidCode for the copy handler and also saved to shared
            // preferences under "pid_code" on every bind.
            mPidCode = Tools.getInstance().getString(map.get("pid_code"));
            SharePreUtil.saveString(mContext, "pid_code", mPidCode);
            mPidUrl = Tools.getInstance().getString(map.get("inviter_url"));
            int gradeId = Tools.getInstance().getInt(map.get("gradeid"));//等级
            String coin = Tools.getInstance().getString(map.get("total_money"));//金币数量
            String balanceSum = Tools.getInstance().getString(map.get("total_bonus"));

            String mMainButtonList = Tools.getInstance().getString(map.get("main_button_list"));
            String mAdsBannerList = Tools.getInstance().getString(map.get("ads_banner_list"));

            // The button grid is rebuilt only when a button list is present, so an empty string
            // leaves the previous buttons in place. The banner method does its own emptiness
            // check, so it is always called.
            if (!TextUtils.isEmpty(mMainButtonList)){
                showFlowLayoutData(mMainButtonList);
            }

            //banner
            showBannerViewpage(mAdsBannerList);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    //主页按钮
    public void showFlowLayoutData(String mRecommend) {

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int mEndPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.space_15dp);
        int padding = mEndPadding * 2;
        // Each cell gets a quarter of the screen width after removing space_15dp on both sides.
        // For example, on a 1080px screen where space_15dp resolves to 45px: (1080 - 90) / 4 =
        // 247.5, truncated to 247px. This runs outside the try.
        int maxWidth = (int) ((displayMetrics.widthPixels-padding) / (4f));

        try {

            // Old cells are removed first so that rebinding replaces the grid instead of adding a
            // second set.
            if (mTypeLayout.getChildCount() > 0) {
                mTypeLayout.removeAllViews();
            }

            // Each array element becomes one ImageText cell showing its "title" and "img_url". The
            // element's map is also captured by that cell's FlowClick.
            List<Map<String, Object>> list = JsonConvertor.jsonArray2List(mRecommend);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String title = Tools.getInstance().getString(map.get("title"));
                String img_url = Tools.getInstance().getString(map.get("img_url"));
                ImageText view = new ImageText(mContext);

                // Fixed width with zero weight, so the cell keeps its quarter-width share instead
                // of stretching.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT,0);
                view.setLayoutParams(layoutParams);
                view.getmTextView().setPadding(0,mContext.getResources().getDimensionPixelOffset(R.dimen.space_4dp),0,0);
                view.getmTextView().setText(title);

                // The icon is forced into a square of space_27dp, applied to both its layout size
                // and its max size, by editing the image view's existing layout params.
                ViewGroup.LayoutParams layoutParamsImage = view.getmImgView().getLayoutParams();
                int imageSize = Tools.getInstance().getDimension(mContext,R.dimen.space_27dp);
                layoutParamsImage.width = imageSize;
                layoutParamsImage.height= imageSize;
                view.getmImgView().setLayoutParams(layoutParamsImage);
                view.getmImgView().setMaxWidth(imageSize);
                view.getmImgView().setMaxHeight(imageSize);

                Utils.glideLoadImg(mContext, 0,img_url, view.getmImgView(), R.mipmap.defaultpic230px);
                view.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_13dp), 0,mContext.getResources().getDimensionPixelOffset(R.dimen.space_13dp));
                view.setOnClickListener(new FlowClick(map));
                mTypeLayout.addView(view);
            }

        } catch (Exception e) {
            // Errors here go to printStackTrace, not Tools' log. Any cells added before the
            // failure stay in the layout.
            e.printStackTrace();
        }
    }


    /**
     * Binds banner items from a JSON array. Parsing failures are silently discarded; click
     * failures are logged.
     */
    private void showBannerViewpage(String json){

        try {

            // An empty json leaves the banner holding whatever data it already had.
            if (!TextUtils.isEmpty(json)) {
                List<Map<String, Object>> mList = JsonConvertor.jsonArray2List(json);
                mBannerView.setData(mList);
                // The listener reads from the mList captured at this bind, so the tapped position
                // index maps back to the item that was set. Each tap parses that item's
                // "click_event" JSON into a map for BuildTools.
                mBannerView.setItemOnClickListener(i -> {
                    try {
                        String clickEvent = Util.getString(mList.get(i).get("click_event"));
                        Map<String, Object> clickEventMap = JsonConvertor.getMap(clickEvent);
                        BuildTools.getInstance().eventFunction(mContext, clickEventMap);
                    } catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                });
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {

        // Picks the target by view id. Several ids share a destination through case fall-through,
        // and views without a case are ignored.
        switch (v.getId()){

            /**
             * 消息
             */
            case R.id.id_messageLayout:
                Tools.getInstance().intoIntent(mContext, MessageActivity.class);
                break;
            /**
             * 设置
             */
            case R.id.id_setLayout:
                // The settings screen receives the map from the last bind, which is null before
                // any bind.
                Tools.getInstance().intoParamIntent(mContext, PersonalSettingActivity.class ,mMap);
                break;

            /**
             * 我的金币
             */
            case R.id.id_myCoinMoneyView://金币数量
            // The coin amount and the detail link both open CoinDetailActivity.
            case R.id.id_coinDetailView:
                Tools.getInstance().intoIntent(mContext, CoinDetailActivity.class);
                break;
            /**
             * 提现按钮
             */
            case R.id.id_withdrawalButton:
                Tools.getInstance().intoIntent(mContext, CashWithdrawalActivity.class);
                break;
            case R.id.id_userNameQrcode://二维码
                // The dialog is shown first, and only then does updateMyQrcodeData receive the
                // invite URL stored at the last bind.
                MyQrcodeDialog myQrcodeDialog = new MyQrcodeDialog(mContext,R.style.my_dialog);
                myQrcodeDialog.show();
                myQrcodeDialog.updateMyQrcodeData(mPidUrl);
                break;
            case R.id.id_copyView://复制
                // Copies the invite code from the last bind, not the text currently shown in the
                // invite code view.
                Tools.getInstance().copyClipData(mContext,mPidCode,true);
                break;

            case R.id.id_faquanView://发圈
                Tools.getInstance().intoIntent(mContext, ShareCircleFragment.class);
                break;

            /**
             * 我的收益
             */
            case R.id.id_revenueMoneySumView://总收益
            // Total earnings, accumulated red envelopes and the red packet section all fall
            // through to MyRedPacketActivityOld.
            case R.id.id_redEnvelopEarnView://累计红包
            case R.id.id_redPacketLayout://累计红包
                Tools.getInstance().intoIntent(mContext, MyRedPacketActivityOld.class);
                break;

            /**
             * 我的资产
             */
            case R.id.id_assetsSumView://累计提现
                // Both asset views open CashWithdrawalActivity, the same screen as the withdrawal
                // button.
                Tools.getInstance().intoIntent(mContext, CashWithdrawalActivity.class);
                break;

            case R.id.id_assetsMoneyView:
                Tools.getInstance().intoIntent(mContext, CashWithdrawalActivity.class);
                break;
        }

    }


    /**
     * Per-cell click handler that keeps the map of the button it was built for. On tap it parses
     * that map's "click_event" string into a map for BuildTools. Any failure is logged, not
     * thrown.
     */
    private class FlowClick implements View.OnClickListener {
        Map<String, Object> map;

        public FlowClick(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {

            try {
                String clickEvent = Tools.getInstance().getString(map.get("click_event"));
                Map<String,Object> clickEventMap = JsonConvertor.getMap(clickEvent);
                BuildTools.getInstance().eventFunction(mContext , clickEventMap);

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


}
