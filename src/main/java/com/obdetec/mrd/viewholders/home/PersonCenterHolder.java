/*
 * Binds the personal-center header of a list: the constructor finds the header's views and sends
 * their taps to one onClick, setDataHolder fills them from a map of user fields, and
 * showFlowLayoutData builds a row of icon shortcuts. setDataHolder must run before taps that
 * depend on its state, because mMap, mPidCode and mPidUrl are only set there and onClick reads
 * them. Shortcut and banner taps each carry a click_event JSON string, which is parsed into a map
 * and passed to BuildTools for dispatch. Most steps sit in try blocks that log and swallow
 * exceptions, so a bad field can leave the header only partly filled.
 */
package com.obdetec.mrd.viewholders.home;

import android.annotation.SuppressLint;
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
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.MyQrcodeDialog;
import com.obdetec.mrd.fragment.ShareCircleFragment;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.views.FlowLayout;
import com.obdetec.mrd.widgets.CircleImageView;
import com.obdetec.mrd.widgets.ImageText;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 个人信息布局ViewHolder
 */
public class PersonCenterHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Map from the most recent setDataHolder call, handed unchanged to the settings screen when
     * the settings row is tapped; null until the first bind.
     */
    private Map<String, Object> mMap;
    private FlowLayout mTypeLayout;
    /**
     * Avatar URL last sent to Glide; setDataHolder compares a new URL against it.
     */
    private String mHeadImgUrl;
    private TextView m_userNameView;//用户名显示view
    private Banner mBannerView;
    private ConstraintLayout m_messageLayout;
    private TextView m_messageNumberView;//消息提示数view
    private LinearLayout m_setLayout;//设置
    private CircleImageView m_userHeadImg;//用户头像
    private TextView m_fillMicView;//填写微信号view
    private ImageView m_userNameQrcode;//二维码
    private ImageView m_userGradeImg;//用户等级标志图
    private TextView m_inviteCodeView;//邀请码
    private TextView m_copyView;//复制
    private TextView m_myCoinMoneyView;//金币数
    private TextView m_coinDetailView;//金币明细
    private TextView m_withdrawalButton;//提现
    private ImageView m_signGetCoinImg;//签到领金币图
    /**
     * Invite code from the last bind; it is shown in the header, saved to SharedPreferences and
     * copied to the clipboard by the copy button.
     */
    private String mPidCode;//邀请码
    private RelativeLayout m_redPacketLayout;//我的红包
    private TextView m_faquanView;//发圈
    private TextView m_assetsMoneyView;//资产钱数view
    private TextView m_assetsSumView;//资产总收益
    private TextView m_revenueMoneySumView;//收益总数
    private TextView m_redEnvelopEarnView;//收益

    /**
     * Inviter URL from the last bind, passed to the QR dialog; null before any bind.
     */
    private String mPidUrl;
    /**
     * Balance parsed as a float; it is shown through string concatenation, so 12.5f displays as
     * "12.5" and 3f as "3.0".
     */
    private float mMoney;

    /**
     * Each view is cast to the type the layout is expected to hold, and the holder itself is the
     * listener for fourteen of them.
     */
    public PersonCenterHolder(@NonNull View itemView, final Context context) {
        super(itemView, context);
        try {
            m_userHeadImg = (CircleImageView) itemView.findViewById(R.id.id_userHeadImg);
            m_userNameView = (TextView) itemView.findViewById(R.id.id_userNameView);
            m_userNameQrcode = (ImageView) itemView.findViewById(R.id.id_userNameQrcode);
            m_copyView = (TextView) itemView.findViewById(R.id.id_copyView);
            m_inviteCodeView = (TextView) itemView.findViewById(R.id.id_inviteCodeView);
            m_setLayout = (LinearLayout) itemView.findViewById(R.id.id_setLayout);
            m_fillMicView = (TextView) itemView.findViewById(R.id.id_fillMicView);
            m_messageLayout = (ConstraintLayout) itemView.findViewById(R.id.id_messageLayout);
            m_messageNumberView = (TextView) itemView.findViewById(R.id.id_messageNumberView);
            m_myCoinMoneyView = (TextView) itemView.findViewById(R.id.id_myCoinMoneyView);
            m_coinDetailView = (TextView) itemView.findViewById(R.id.id_coinDetailView);
            m_withdrawalButton = (TextView) itemView.findViewById(R.id.id_withdrawalButton);
            m_signGetCoinImg = (ImageView) itemView.findViewById(R.id.id_signGetCoinImg);
            m_userGradeImg = (ImageView) itemView.findViewById(R.id.id_userGradeImg);
            m_redPacketLayout = (RelativeLayout) itemView.findViewById(R.id.id_redPacketLayout);
            m_faquanView = (TextView) itemView.findViewById(R.id.id_faquanView);
            m_assetsMoneyView = (TextView) itemView.findViewById(R.id.id_assetsMoneyView);
            m_assetsSumView = (TextView) itemView.findViewById(R.id.id_assetsSumView);
            m_revenueMoneySumView = (TextView) itemView.findViewById(R.id.id_revenueMoneySumView);
            m_redEnvelopEarnView = (TextView) itemView.findViewById(R.id.id_redEnvelopEarnView);
            mTypeLayout = (FlowLayout) itemView.findViewById(R.id.id_typeLayout);
            mBannerView = (Banner) itemView.findViewById(R.id.id_bannerView);

            // These calls share the try block with the lookups, so if a lookup returns null, the
            // first setOnClickListener on that view throws, the exception is logged, and every
            // listener after it stays unregistered.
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

    @SuppressLint("SetTextI18n")
    public void setDataHolder(Map<String, Object> map) {
        try {
            // Clearing the remembered URL first means the check below only filters out empty URLs,
            // so a non-empty avatar is requested again on every bind.
            mHeadImgUrl = null;
            String userDataStr = DbCacheDao.getInstance(mContext).searchValue("api/user" + Constants.getInstance().getUserInfoEntity().getUid());
            boolean flage = TextUtils.isEmpty(userDataStr);
            m_messageLayout.setVisibility(View.GONE);
            mMap = map;
            String headImg = Tools.getInstance().getString(map.get("avatar"));
            String userName = Tools.getInstance().getString(map.get("nickname"));
            String micName = Tools.getInstance().getString(map.get("wechat_number"));
            final String phone = Tools.getInstance().getString(map.get("phone"));
            mPidCode = Tools.getInstance().getString(map.get("pid_code"));
            // The invite code is persisted under the key "pid_code" so it can be read outside this
            // holder.
            SharePreUtil.saveString(mContext, "pid_code", mPidCode);
            mPidUrl = Tools.getInstance().getString(map.get("inviter_url"));
            final int myGradeid = Tools.getInstance().getInt(map.get("gradeid"));
            String reprint = Tools.getInstance().getString(map.get("total_money"));
            String alreadyGotMoney = Tools.getInstance().getString(map.get("total_bonus"));
            String reprintData = Tools.getInstance().getString(map.get("main_button_list"));
            String bannerViewpageData = Tools.getInstance().getString(map.get("ads_banner_list"));
            String myCoin = Tools.getInstance().getString(map.get("coin"));
            mMoney = Tools.getInstance().getFloat(map.get("money"));//余额

            m_revenueMoneySumView.setText(alreadyGotMoney);
            m_assetsMoneyView.setText("" + mMoney);
            m_myCoinMoneyView.setText(myCoin);

            if (!TextUtils.isEmpty(headImg) && !headImg.equals(mHeadImgUrl)) {
                mHeadImgUrl = headImg;
                Utils.glideLoadImg(mContext, 0, headImg, m_userHeadImg, R.mipmap.defaultpic230px);
            }
            m_userNameView.setText(userName);
            String inviteCodeStr = "邀请码：" + mPidCode;
            m_inviteCodeView.setText(inviteCodeStr);
            // Grade 3 gets the shop icon and grade 2 the VIP icon; any other value, including 0 or
            // 1, gets the ordinary icon.
            if (myGradeid == 3) {
                m_userGradeImg.setImageResource(R.mipmap.my_shop_icon);
            } else if (myGradeid == 2) {
                m_userGradeImg.setImageResource(R.mipmap.vip_icon);
            } else {
                m_userGradeImg.setImageResource(R.mipmap.ordinary_icon);
            }
            // When the server grade differs from the cached user entity's grade, an upgrade
            // broadcast carries the new grade, e.g. cached 1 and server 2 sends 2.
            if (Constants.getInstance().getUserInfoEntity().getGradeid() != myGradeid) {
                Tools.getInstance().sendUpgradeBroadcast(mContext, myGradeid);
            }

            // INVISIBLE rather than GONE keeps the hint's space, so the header layout does not
            // shift when a WeChat number is present.
            if (!TextUtils.isEmpty(micName)) {
                m_fillMicView.setVisibility(View.INVISIBLE);
            } else {
                m_fillMicView.setVisibility(View.VISIBLE);
            }
            // Both sections are hidden at the end of every bind, and nothing shown here makes them
            // visible again.
            mTypeLayout.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Rebuilds the shortcut row from a JSON array string, where each element supplies a title, an
     * img_url and a click_event.
     */
    public void showFlowLayoutData(String personCenterTypeData) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Each item is a quarter of the screen width after 15dp margins on both sides; for
        // example, at 1080px and 3x density the margin total is 90px and each item gets
        // (1080-90)/4 = 247px, because integer division drops the fraction.
        int sideMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_15dp) * 2;
        int mWidth = (dm.widthPixels - sideMargin) / 4;
        try {
            // Old children are removed first so repeated calls replace the row instead of
            // appending duplicates.
            if (mTypeLayout.getChildCount() > 0) {
                mTypeLayout.removeAllViews();
            }
            List<Map<String, Object>> list = JsonConvertor.jsonArray2List(personCenterTypeData);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String typeName = Tools.getInstance().getString(map.get("title"));
                String imgUrl = Tools.getInstance().getString(map.get("img_url"));
                ImageText imageText = new ImageText(mContext);
                // A weight of 0 keeps the computed width fixed instead of letting the item
                // stretch.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                imageText.setLayoutParams(layoutParams);
                imageText.getmTextView().setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_4dp), 0, 0);
                imageText.getmTextView().setText(typeName);
                ViewGroup.LayoutParams imageParams = imageText.getmImgView().getLayoutParams();
                // The icon is forced to a 27dp square by its layout size and its max bounds, so
                // downloaded images of any size line up.
                int size27 = Tools.getInstance().getDimension(mContext, R.dimen.space_27dp);
                imageParams.width = size27;
                imageParams.height = size27;
                imageText.getmImgView().setLayoutParams((imageParams));
                imageText.getmImgView().setMaxWidth(size27);
                imageText.getmImgView().setMaxHeight(size27);

                Utils.glideLoadImg(mContext, 0, imgUrl, imageText.getmImgView(), R.mipmap.defaultpic230px);
                imageText.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_13dp), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_13dp));
                // Each item gets its own FlowClick that holds that item's map, so a tap dispatches
                // that entry's click_event.
                imageText.setOnClickListener(new FlowClick(map));
                mTypeLayout.addView(imageText);
            }
        } catch (Exception e) {
            // A failure part-way keeps the items already added, and the stack trace goes to
            // printStackTrace rather than the Tools logger.
            e.printStackTrace();
        }
    }

    /**********
     * 轮播图
     **************/
    private void showBannerViewpage(String bannerViewpageStr) {
        try {
            if (!TextUtils.isEmpty(bannerViewpageStr)) {
                //解析后台发来的轮播数据
                List<Map<String, Object>> list = JsonConvertor.jsonArray2List(bannerViewpageStr);
                mBannerView.setData(list);
                // The lambda captures the parsed list, so a click's position is resolved against
                // the data set at that time.
                mBannerView.setItemOnClickListener(position -> {
                    try {
                        Map<String, Object> toLoginMap = JsonConvertor.getMap(Util.getString(list.get(position).get("click_event")));
                        BuildTools.getInstance().eventFunction(mContext, toLoginMap);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // Grouped cases share one destination: both coin views open coin details, three revenue
        // and red-packet views open the red-packet screen, and three asset views open withdrawal.
        switch (v.getId()) {
            case R.id.id_messageLayout://跳转到信息界面
                Tools.getInstance().intoIntent(mContext, MessageActivity.class);
                break;
            case R.id.id_setLayout://设置
                // Passes the whole bound map, so the settings screen receives every user field
                // from the last bind.
                Tools.getInstance().intoParamIntent(mContext, PersonalSettingActivity.class, mMap);
                break;
            case R.id.id_myCoinMoneyView://金币明细
            case R.id.id_coinDetailView://金币明细
                Tools.getInstance().intoIntent(mContext, CoinDetailActivity.class);
                break;
            case R.id.id_userNameQrcode://二维码分享
                // The dialog is shown first and then given the inviter URL from the last bind.
                MyQrcodeDialog myQrcodeDialog = new MyQrcodeDialog(mContext, R.style.my_dialog);
                myQrcodeDialog.show();
                myQrcodeDialog.updateMyQrcodeData(mPidUrl);
                break;
            case R.id.id_copyView://复制
                // Copies the bound invite code, which is null if the holder has not been bound
                // yet.
                Tools.getInstance().copyClipData(mContext, mPidCode, true);
                break;
            case R.id.id_redPacketLayout://我的红包
            case R.id.id_revenueMoneySumView://收益总金额（跳到红包界面）
            case R.id.id_redEnvelopEarnView://收益（跳到红包界面）
                Tools.getInstance().intoIntent(mContext, MyRedPacketActivityOld.class);
                break;
            case R.id.id_faquanView://发圈
                Tools.getInstance().intoIntent(mContext, ShareCircleFragment.class);
                break;
            case R.id.id_assetsMoneyView://跳转到提现
            case R.id.id_assetsSumView://跳转到提现
            case R.id.id_withdrawalButton://跳转到提现
                Tools.getInstance().intoIntent(mContext, CashWithdrawalActivity.class);
                break;
        }
    }


    /**
     * Click handler for one shortcut; the map it keeps is the element parsed from the shortcut
     * JSON array.
     */
    private class FlowClick implements View.OnClickListener {
        Map<String, Object> map;

        public FlowClick(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            try {
                // The click_event value is itself a JSON object string, so it is parsed again into
                // a map before dispatch; a parse or dispatch error is logged, and the tap does
                // nothing more.
                String clickEvent = Tools.getInstance().getString(map.get("click_event"));
                Map<String, Object> toLoginMap = JsonConvertor.getMap(clickEvent);
                BuildTools.getInstance().eventFunction(mContext, toLoginMap);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }

        }
    }
}
