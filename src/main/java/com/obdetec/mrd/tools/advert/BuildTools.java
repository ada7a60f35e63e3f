/*
 * Turns server-supplied action maps into UI behaviour: eventFunction reads "action_type" and sends
 * each map to a dialog builder, a page jump, an HTTP call, a reward video, a clipboard copy or a
 * reader launch, then shows any top-level "message" as a toast. Most payloads carry an
 * "action_data" value that is itself JSON text, so it is parsed a second time with
 * JsonConvertor.getMap. Follow-up actions are JSON maps fed back into eventFunction, from
 * SignClickEvent clicks, video callbacks, copy callbacks and the "next" field of an AJAX response,
 * so actions chain into one another. A shared instance keeps the latest Context and ten dialog
 * references, which dialogDismiss and dialogCancel close before new dialogs open.
 */
package com.obdetec.mrd.tools.advert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.library.util.Utils;
import com.bumptech.glide.Glide;
import com.iBookStar.views.YmConfig;
import com.norrono.library.ExitApplication;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.network.OkHttpUtil;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.html.H5ComponentActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.dialog.DialogTools;
import com.obdetec.mrd.widgets.MrdButton;
import com.obdetec.mrd.widgets.SignInWidget;
import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.CountdownTime;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 百变的ACTION_TYPE 的event
 */

public class BuildTools {
    //==========================reponse中 action_type 字段 start=====================================
    //C免费中奖弹窗
    private final String C_OPEN_SCREEN = "c_open_screen";
    //开屏弹窗
    private final String MRD_OPEN_SCREEN = "mrd_open_screen";
    //显示图片提示框
    private final String POPUP_IMG = "popup_img";
    //c端立即拿现金弹窗
    private final String POPUP_C_INSERT_SCREEN_AD = "popup_c_insert_screen_ad";
    //观看视频
    private final String C_VIDEO = "c_video";
    //显示签到成功弹窗
    private final String POPUP_SIGN_COIN = "popup_sign_coin";
    //打开网页
    private final String PROXY = "proxy";
    //请求接口
    private final String AJAX = "ajax";
    //弹窗提醒（零零起）
    private final String POPUP_USER_LAST_ZERO_BONUS = "popup_user_last_zero_bonus";
    //开启新的H5页面
    private final String OPEN_H5_PAGE = "open_h5_page";
    //开启SDK金箱舞
    private final String OPEN_SDK_JXW = "open_sdk_jxw";
    //显示帮助中心弹窗
    private final String POPUP_HELP_WINDOW = "popup_help_window";
    //开启激励看书阅读器
    private final String OPEN_SDK_JL_BOOK = "open_sdk_jl_book";
    //用户引导
    private final String USER_GUIDE = "user-guide";
    //显示弹窗
    private final String USER_GUIDE_DIALOG = "user_guide_dialog";
    //显示用户提现底部弹窗
    private final String POPUP_BOTTOM_USER_WITHDRAW = "popup_bottom_user_withdraw";
    //显示确认弹窗
    private final String POPUP_CONFIRM = "popup_confirm";
    //复制文本信息
    private final String DO_COPY = "do_copy";
    //跳转微信
    private final String DO_WXOPEN = "do_wxopen";
    //==========================reponse中 action_type 字段 end=======================================
    private Context mContext;
    /**
     * Declared as Dialog but built with AlertDialog.Builder, so alertCoins casts it back to
     * AlertDialog to reach getView.
     */
    private Dialog mCoinsDialog;
    /**
     * Each dialog reference is set when its builder method shows the dialog. dialogDismiss cancels
     * whichever are showing, and dialogCancel also nulls all of them except mSingleImgDialog and
     * mGuideDialg.
     */
    private AlertDialog mExchangeDialog;
    private AlertDialog mTimeDialog;
    private AlertDialog mImmediateGetDialog;
    private AlertDialog mHelpDialog;
    private AlertDialog mSingleImgDialog;
    private AlertDialog mGuideDialg;
    private AlertDialog mZeroBonusDialog;
    private AlertDialog mImmediateDialog;
    private AlertDialog attendDialog;
    /**
     * Holds the running countdown so that downTimeHandler can cancel it before it starts a new
     * one.
     */
    private CountdownTime mCountdownTime;

    /**
     * An instance made with this constructor has its own Context and dialog fields, separate from
     * the one returned by getInstance.
     */
    public BuildTools() {
    }

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static BuildTools tools;

    /**
     * Every caller gets the same object, so mContext and the dialog fields are shared by all
     * screens that post events through it.
     */
    public static BuildTools getInstance() {
        if (tools == null) {
            tools = new BuildTools();
        }
        return tools;
    }

    /**
     * 所有带动作行为的event 基础入口类
     *
     * @param context
     * @param map     如：eventFunction(this, JsonConvertor.getMap());
     */
    public void eventFunction(final Context context, final Map<String, Object> map) {
        try {
            // mContext is overwritten on every call. All builder methods and later callbacks use
            // the context of the most recent event, not the context that created their dialog.
            mContext = context;
            if (map != null) {
                // Cancels any tracked dialog that is still showing and drops eight references, so
                // the next builder creates a fresh dialog for the new event.
                dialogCancel();
                // If the type is missing or matches no constant, every branch is skipped and only
                // the toast step below runs.
                String action_type = Tools.getInstance().getString(map.get("action_type"));
                if (C_OPEN_SCREEN.equals(action_type) || MRD_OPEN_SCREEN.equals(action_type)) {//弹出获奖窗口

                } else if (POPUP_IMG.equals(action_type)) {//显示图片提示框
                    // Shows a single image or a Lottie animation chosen by the "source" URL in
                    // action_data.
                    showPopupImg(map);
                } else if (POPUP_C_INSERT_SCREEN_AD.equals(action_type)) {//c端立即拿现金弹窗
                    //弹框加广告
                    showImmediateGetDialog(map);
                } else if (C_VIDEO.equals(action_type)) {//观看视频
                    // Plays a reward video and dispatches the "callback_event" map from
                    // action_data once the ad listener fires.
                    alertAd(context, map);
                } else if (POPUP_SIGN_COIN.equals(action_type)) {//显示签到成功弹窗
                    //弹出领取金币的dialog
                    alertCoins(context, map);
                } else if (PROXY.equals(action_type)) {//打开网页
                    // action_data arrives as JSON text inside the map, so it is parsed again
                    // before its "url" value is handed to AgreementToJumpUtil.jump.
                    Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                    AgreementToJumpUtil.jump(context, Tools.getInstance().getString(action_dataMap.get("url")));
                } else if (AJAX.equals(action_type)) {//请求网络
                    // Calls the API named in action_data, then refreshes the visible page and runs
                    // the response's "next" action.
                    requestAjaxDo(map);
                } else if (POPUP_USER_LAST_ZERO_BONUS.equals(action_type)) {//弹窗提醒（零零起）
                    //0元起提现的回调
                    alertPopupZeroBunus(context, map);
                } else if (OPEN_H5_PAGE.equals(action_type)) {//开启新的H5页面
                    // The whole event map, not only action_data, is serialized back to JSON and
                    // passed to H5ComponentActivity under the key "PARAMVALUE". If serialization
                    // gives an empty string, no page opens.
                    String json = JsonConvertor.map2json(map);
                    if (!TextUtils.isEmpty(json)) {
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("PARAMVALUE", json);
                        Tools.getInstance().intoParamIntent(context, H5ComponentActivity.class, paramMap);
                    }
                } else if (OPEN_SDK_JXW.equals(action_type)) {//开启SDK金箱舞
                    // Reads "mid", "resource_id" and "token" from action_data.
                    Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                    Tools.getInstance().getString(action_dataMap.get("mid"));
                    Tools.getInstance().getString(action_dataMap.get("resource_id"));
                    Tools.getInstance().getString(action_dataMap.get("token"));
                } else if (POPUP_HELP_WINDOW.equals(action_type)) {//显示帮助中心弹窗
                    Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                    String title = Tools.getInstance().getString(action_dataMap.get("title"));
                    String content = Tools.getInstance().getString(action_dataMap.get("content"));
                    // The context is cast to Activity. A non-Activity context throws
                    // ClassCastException, which the outer catch logs, and no dialog is shown.
                    DialogTools.getInstance().showTitleDescDialog((Activity) context, title, content);
                } else if (OPEN_SDK_JL_BOOK.equals(action_type)) {//开启激励看书阅读器
                    // Opens the reader through YmConfig and reads no fields from the map.
                    YmConfig.openReader();
                } else if (USER_GUIDE.equals(action_type)) {//用户引导
                    showGuideJump(map);
                } else if (USER_GUIDE_DIALOG.equals(action_type)) {//显示弹窗
                    showGuideDialog(map);
                } else if (POPUP_BOTTOM_USER_WITHDRAW.equals(action_type)) {//显示用户提现底部弹窗
                    showUserWithdrawDialog(map);
                } else if (POPUP_CONFIRM.equals(action_type)) {//显示确认弹窗
                    showAttendDialog(map);
                } else if (DO_COPY.equals(action_type)) {//复制文本信息
                    doCopy(map);
                } else if (DO_WXOPEN.equals(action_type)) {//跳转微信
                    // Opens the app through Tools.openWechatAPP, using the context stored at the
                    // start of this call.
                    Tools.getInstance().openWechatAPP(mContext);
                    if (attendDialog != null)
                        attendDialog.cancel();
                }
                // Runs after every branch, including unmatched types. For an "ajax" event that
                // also carries a "message", the toast appears as soon as the request starts,
                // before any response.
                showToast(map);
            }
        } catch (Exception e) {
            // Any exception from a branch ends here. The toast is skipped if the exception happens
            // before the showToast call.
            Tools.getInstance().printLog(e);
        }
    }

    //显示用户提现底部窗口
    private void showUserWithdrawDialog(Map<String, Object> map) {
        try {
            // The sample values in the trailing comments show the HTML markup these strings may
            // carry.
            Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
            String textTitle = Tools.getInstance().getString(action_dataMap.get("text_title"));// "text_title":"你的提示已过审成功提现<span><font color=#FF6A18>[提示金额]</font> 金币</span>",
            String textMoney = Tools.getInstance().getString(action_dataMap.get("text_money"));// "text_money":"￥<span><font FONTSIZE>[提示金额]</font> 元</span>",
            String textDesc = Tools.getInstance().getString(action_dataMap.get("text_desc"));// "text_desc":"(提示金额)福利可兑换*元,可在福利-我的提现中查看",
            String button = Tools.getInstance().getString(action_dataMap.get("button"));// "button":"立即提现"
            // A new dialog is built on every call and replaces the previous reference. The close
            // view cancels it.
            mImmediateDialog = new AlertDialog.Builder(mContext)
                    .setContentView(R.layout.dialog_immediate_view)
                    .setOnClickListener(R.id.id_closeView, v -> {
                        mImmediateDialog.cancel();
                    })
                    .setOnClickListener(R.id.id_withdrawalButton, v -> {

                    })
                    .show();
            TextView id_contentView = mImmediateDialog.getView(R.id.id_contentView);
            TextView id_yuanView = mImmediateDialog.getView(R.id.id_yuanView);
            TextView id_taskView = mImmediateDialog.getView(R.id.id_taskView);
            MrdButton id_withdrawalButton = mImmediateDialog.getView(R.id.id_withdrawalButton);
            // All three texts go through Html.fromHtml, so span and font tags in the payload are
            // rendered as styling rather than shown as raw text.
            id_contentView.setText(Html.fromHtml(textTitle));
            id_yuanView.setText(Html.fromHtml(textMoney));
            id_taskView.setText(Html.fromHtml(textDesc));
            // The button label from "button" is handed to MrdButton.showButton.
            id_withdrawalButton.showButton(button);
        } catch (Exception e) {
            try {
                Tools.getInstance().printLog(e);
            } catch (Exception ex) {
                Tools.getInstance().printLog(ex);
            }

        }

    }

    //显示图片提示框
    private void showPopupImg(Map<String, Object> map) {
        if (map != null) {
            try {
                // Cancels tracked dialogs that are showing without clearing their references. This
                // runs again after the dialogCancel call in eventFunction.
                dialogDismiss();
                mSingleImgDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_single_img_view)
                        .setCancelable(true)
                        .show();
                ImageView singleImg = mSingleImgDialog.getView(R.id.id_singleImg);
                TextView id_closeView = mSingleImgDialog.getView(R.id.id_closeView);
                LottieAnimationView lottieView = mSingleImgDialog.getView(R.id.id_lottieView);
                // action_data provides "source" (an image URL or Lottie JSON URL), "click_event"
                // and "close_event", each either empty or JSON text.
                Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                String source = Tools.getInstance().getString(action_dataMap.get("source"));
                String click_event = Tools.getInstance().getString(action_dataMap.get("click_event"));
                String close_event = Tools.getInstance().getString(action_dataMap.get("close_event"));
                // With a close_event, the close view runs it through SignClickEvent, which also
                // dismisses this dialog. Without one, the close view only cancels the dialog.
                if (!TextUtils.isEmpty(close_event)) {
                    id_closeView.setOnClickListener(new SignClickEvent(close_event));
                } else {
                    id_closeView.setOnClickListener(v -> mSingleImgDialog.cancel());
                }
                // The branch is chosen by a ".json" substring. A source ending in "banner.png"
                // goes to the ImageView and hides the Lottie view. A source ending in "anim.json"
                // takes the Lottie branch. An empty source matches neither branch and leaves both
                // views as the layout defines them.
                if (!TextUtils.isEmpty(source) && !source.contains(".json")) {
                    Utils.glideLoadImg(mContext, 0, source, singleImg, R.mipmap.defaultpic230px);
                    singleImg.setOnClickListener(new SignClickEvent(click_event));
                    singleImg.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(source) && source.contains(".json")) {
                    // INVISIBLE keeps the image's space in the layout, whereas GONE in the other
                    // branch removes the Lottie view entirely.
                    singleImg.setVisibility(View.INVISIBLE);
                    lottieView.setVisibility(View.VISIBLE);
                    lottieView.setOnClickListener(new SignClickEvent(click_event));
                    // Stops any animation that is still playing before the new JSON is downloaded.
                    lottieView.cancelAnimation();
                    // The animation file is fetched as text with OkHttpUtil rather than loaded by
                    // Lottie from the URL.
                    OkHttpUtil.getInstance().getHttp(source, new HttpRequestCallback() {
                        @Override
                        public void onRequestSuccess(final String value) {
                            try {
                                if (!TextUtils.isEmpty(value)) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The downloaded text is wrapped in a JsonReader
                                                // because that is the form passed to
                                                // LottieAnimationView.setAnimation here.
                                                JsonReader jsonReader = new JsonReader(new StringReader(value));
                                                lottieView.setAnimation(jsonReader);
                                                lottieView.playAnimation();
                                            } catch (Exception e) {
                                                Tools.getInstance().printLog(e);
                                            }

                                        }
                                    });

                                }
                            } catch (Exception e) {
                                Tools.getInstance().printLog(e);
                            }
                        }

                        @Override
                        public void onRequestFail(String error_msg, int id_return) {

                        }
                    });
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }

        }
    }

    /**
     * 签到成功
     *
     * @param context
     * @param map     返回字段
     */
    private void alertCoins(final Context context, Map<String, Object> map) {
        try {
            // Cancels and clears the tracked dialogs before the sign-in dialog is shown.
            dialogCancel();
            if (mCoinsDialog != null && !mCoinsDialog.isShowing() && !((Activity) context).isFinishing()) {
                mCoinsDialog.show();
            } else {
                // The dialog is non-cancelable, so closing it relies on the confirm view, the
                // countdown view once it reaches zero, or dialogDismiss.
                mCoinsDialog = new AlertDialog.Builder(context)
                        .setContentView(R.layout.dialog_sign_in_view)
                        .setCancelable(false)
                        .show();
            }
            // The cast is needed because mCoinsDialog is declared as a plain Dialog.
            TextView id_titleView = ((AlertDialog) mCoinsDialog).getView(R.id.id_titleView);
            TextView id_coinView = ((AlertDialog) mCoinsDialog).getView(R.id.id_coinView);
            SignInWidget id_signInDaysView = ((AlertDialog) mCoinsDialog).getView(R.id.id_signInDaysView);
            TextView id_downTimeView = ((AlertDialog) mCoinsDialog).getView(R.id.id_downTimeView);
            TextView id_immediatelyView = ((AlertDialog) mCoinsDialog).getView(R.id.id_immediatelyView);
            RelativeLayout id_adLayout = ((AlertDialog) mCoinsDialog).getView(R.id.id_adLayout);
            FrameLayout id_bannerLayout = ((AlertDialog) mCoinsDialog).getView(R.id.id_bannerLayout);
            if (map != null) {
                // If action_data cannot be parsed, the dialog stays open with the layout's default
                // texts and no handlers or countdown.
                Map<String, Object> dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                if (dataMap != null) {
                    String title = Tools.getInstance().getString(dataMap.get("title"));//标题
                    String coins = Tools.getInstance().getString(dataMap.get("coins"));//显示多少金币
                    String confirm_event = Tools.getInstance().getString(dataMap.get("confirm_event"));//顶部按钮event
                    String cancel_event = Tools.getInstance().getString(dataMap.get("cancel_event"));//底部关闭倒计时event
                    String is_show_bottom_ad = Tools.getInstance().getString(dataMap.get("is_show_bottom_ad"));//是否显示底部广告
                    // Any value above zero shows the widget. For example, is_show_sign 1 and
                    // sign_day 3 show the widget and pass 3 to setSignInWidgetValue. A value of 0
                    // hides it.
                    int is_show_sign = Tools.getInstance().getInt(dataMap.get("is_show_sign"));//是否显示签到天数：1为显示，0为不显示
                    int sign_day = Tools.getInstance().getInt(dataMap.get("sign_day"));//签到的天数
                    int cancel_cut_down = Tools.getInstance().getInt(dataMap.get("cancel_cut_down"));//倒计时
                    // The coin count is prefixed with a plus sign, so coins "50" displays as
                    // "+50".
                    id_coinView.setText("+" + coins);
                    if (!TextUtils.isEmpty(title)) {
                        id_titleView.setText(title);
                    }
                    if (is_show_sign > 0) {
                        id_signInDaysView.setVisibility(View.VISIBLE);
                        id_signInDaysView.setSignInWidgetValue(sign_day);
                    } else {
                        id_signInDaysView.setVisibility(View.GONE);
                    }
                    // The confirm view is shown only when there is a confirm_event to run, and a
                    // click dismisses the dialog before dispatching that event.
                    if (!TextUtils.isEmpty(confirm_event)) {
                        id_immediatelyView.setVisibility(View.VISIBLE);
                        id_immediatelyView.setOnClickListener(new SignClickEvent(confirm_event));
                    } else {
                        id_immediatelyView.setVisibility(View.GONE);
                    }
                    // Starts the countdown on id_downTimeView. cancel_event is attached to that
                    // view only when the count reaches "0".
                    downTimeHandler(cancel_cut_down, id_downTimeView, cancel_event);
                    // Only the exact string "1" shows the ad area. Any other value, including
                    // empty, hides it.
                    if ("1".equals(is_show_bottom_ad)) {
                        id_adLayout.setVisibility(View.VISIBLE);
                        // Passes null to setDialogBannerLayout before loading the banner, whereas
                        // showImmediateGetDialog passes its own dialog layout.
                        AdvertTools.getInstance().setDialogBannerLayout(null);
                        AdvertTools.getInstance().loadNativeBannerAd(context, AdvertTools.BANNER_CODE_ID, id_bannerLayout, new EventNotificationListener() {
                            @Override
                            public void messageListener(Object... object) {

                            }
                        });
                    } else {
                        id_adLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }

    /**
     * 播放激励视频，结束后执行回调事件
     *
     * @param context
     * @param map     返回的内容结构
     */
    private void alertAd(final Context context, Map<String, Object> map) {
        if (map != null) {
            try {
                // The callback is parsed before the video loads, so a malformed "callback_event"
                // only makes callbackMap null and no follow-up runs.
                Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                Map callbackMap = JsonConvertor.getMap(Tools.getInstance().getString(action_dataMap.get("callback_event")));
                // Uses the WELFARE_CENTER_CODE_ID slot. The listener dispatches the callback
                // whatever arguments it receives.
                AdvertTools.getInstance().loadRewordVideoAd(context, AdvertTools.WELFARE_CENTER_CODE_ID, new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... object) {
                        try {
                            if (callbackMap != null) {
                                // Dispatches with mContext as it is when the listener fires, which
                                // may differ from the context passed in if another event arrived
                                // meanwhile.
                                eventFunction(mContext, callbackMap);
                            }


                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }

                    }
                });

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


    /**
     * @param context
     * @param map     结构
     *                title               标题
     *                money               现金额
     *                desc                描述
     *                button_event        event
     */
    private void alertPopupZeroBunus(final Context context, Map<String, Object> map) {
        if (map != null) {
            try {
                // Cancels and clears the tracked dialogs before the bonus dialog is shown.
                dialogCancel();
                if (mZeroBonusDialog != null && !mZeroBonusDialog.isShowing() && !((Activity) context).isFinishing()) {
                    mZeroBonusDialog.show();
                } else {
                    // The dialog is non-cancelable, so it is closed by its close view or by the
                    // SignClickEvent on the layout.
                    mZeroBonusDialog = new AlertDialog.Builder(context)
                            .setContentView(R.layout.dialog_zero_bonus_view)
                            .setOnClickListener(R.id.id_closeView, v -> {
                                mZeroBonusDialog.cancel();
                            })
                            .setCancelable(false)
                            .show();
                }
                RelativeLayout id_relativeLayout = mZeroBonusDialog.getView(R.id.id_relativeLayout);
                TextView id_moneyView = mZeroBonusDialog.getView(R.id.id_moneyView);
                TextView id_explainView = mZeroBonusDialog.getView(R.id.id_explainView);
                TextView id_descView = mZeroBonusDialog.getView(R.id.id_descView);
                // Field mapping: "money" fills id_moneyView, "title" fills id_explainView and
                // "desc" fills id_descView.
                Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                String money = Tools.getInstance().getString(action_dataMap.get("money"));
                String title = Tools.getInstance().getString(action_dataMap.get("title"));
                String desc = Tools.getInstance().getString(action_dataMap.get("desc"));
                String button_event = Tools.getInstance().getString(action_dataMap.get("button_event"));
                id_moneyView.setText(money);
                id_explainView.setText(title);
                id_descView.setText(desc);
                // The whole layout is clickable. An empty button_event makes the click only
                // dismiss the tracked dialogs.
                id_relativeLayout.setOnClickListener(new SignClickEvent(button_event));

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * 领取金币后弹出兑换提示框
     *
     * @param map
     */
    private void showExchangeDialog(Map<String, Object> map) {
        try {
            // Cancels showing dialogs but keeps their references, so an earlier exchange dialog
            // can be reshown instead of rebuilt.
            dialogDismiss();
            // A hidden existing dialog is reshown only while the host Activity is not finishing.
            // Otherwise a new one is built with both the close view and the "know" view set to
            // cancel it.
            if (mExchangeDialog != null && !mExchangeDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mExchangeDialog.show();
            } else {
                mExchangeDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_exchange_view)
                        .setOnClickListener(R.id.id_closeView, v -> {
                            mExchangeDialog.cancel();
                        })
                        .setOnClickListener(R.id.id_knowView, v -> {
                            mExchangeDialog.cancel();
                        })
                        .show();
            }
            TextView id_coinView = mExchangeDialog.getView(R.id.id_coinView);//多少金币
            TextView id_looseExchangeView = mExchangeDialog.getView(R.id.id_looseExchangeView);//多少RMB
            Button id_immediateExchangeBtn = mExchangeDialog.getView(R.id.id_immediateExchangeBtn);//立即兑换
            // The coin, money and button_event fields all come from action_data.
            Map<String, Object> dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));//start body
            if (dataMap != null) {
                String coin = Tools.getInstance().getString(dataMap.get("coin"));
                String money = Tools.getInstance().getString(dataMap.get("money"));
                String button_event = Tools.getInstance().getString(dataMap.get("button_event"));
                id_coinView.setText(coin);
                // The amount is prefixed with the yuan sign, so money "1.5" shows as "￥1.5".
                id_looseExchangeView.setText("￥" + money);
                // The threshold is 10000 coins. For coin "9500" the button is marked selected,
                // loses focus and gets no handler. For coin "12000" a click runs button_event.
                if (Tools.getInstance().getInt(coin) < 10000) {
                    id_immediateExchangeBtn.setSelected(true);
                    id_immediateExchangeBtn.setFocusable(false);
                } else {
                    id_immediateExchangeBtn.setOnClickListener(new SignClickEvent(button_event));
                }
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 显示升级倒计时失效
     *
     * @param map
     */
    private void showDowntimeDialog(Map<String, Object> map) {
        try {
            // The dialog is gated on the host's isDisplayExchange flag, checked on
            // SignTaskActivity itself or on MainActivity's welfare fragment. A false flag returns
            // before anything is shown.
            if (mContext instanceof SignTaskActivity) {
                if (!((SignTaskActivity) mContext).isDisplayExchange()) {
                    return;
                }
            }
            // A context of any other type skips both gates and both flag updates.
            if (mContext instanceof MainActivity) {
                if (!((MainActivity) mContext).getmWelfareCenterFragemt().isDisplayExchange()) {
                    return;
                }
            }
            // Cancels showing dialogs without clearing them, so the existing time dialog can be
            // reused.
            dialogDismiss();
            if (mTimeDialog != null && !mTimeDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mTimeDialog.show();
            } else {
                mTimeDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_downtime_view)
                        .setOnClickListener(R.id.id_closeView, v -> {
                            mTimeDialog.cancel();
                        })
                        .show();
            }

            TextView id_nextActiveView = mTimeDialog.getView(R.id.id_nextActiveView);
            TextView id_looseChangeView = mTimeDialog.getView(R.id.id_looseChangeView);
            TextView id_sureBtn = mTimeDialog.getView(R.id.id_sureBtn);
            // The headline comes from the string resource, not from the payload.
            id_nextActiveView.setText(mContext.getResources().getString(R.string.next_active));
            // Hands the loose-change TextView to the host's sign-task view through
            // setmLooseChangeView, so that view can fill it.
            if (mContext instanceof SignTaskActivity) {
                ((SignTaskActivity) mContext).getM_signTaskView().setmLooseChangeView(id_looseChangeView);
            } else if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).getmWelfareCenterFragemt().getM_signTaskView().setmLooseChangeView(id_looseChangeView);
            }
            // Only "button_event" is read from action_data, and it becomes the confirm button's
            // action.
            Map<String, Object> dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));//start body
            String button_event = Tools.getInstance().getString(dataMap.get("button_event"));
            id_sureBtn.setOnClickListener(new SignClickEvent(button_event));
            // The flag is cleared after showing, so later calls return at the gates until the host
            // sets the flag true again.
            if (mContext instanceof SignTaskActivity) {
                ((SignTaskActivity) mContext).setDisplayExchange(false);
            } else if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).getmWelfareCenterFragemt().setDisplayExchange(false);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 显示“c_端立即拿现金”dialog
     */
    private void showImmediateGetDialog(Map<String, Object> map) {
        try {
            // Cancels showing dialogs without clearing them, which allows the reuse check below.
            dialogDismiss();
            // A hidden existing dialog is reshown while the host is not finishing. Otherwise a new
            // one is built whose close view cancels it.
            if (mImmediateGetDialog != null && !mImmediateGetDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mImmediateGetDialog.show();
            } else {
                mImmediateGetDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_immediate_get_view)
                        .setOnClickListener(R.id.id_closeView, v -> {
                            mImmediateGetDialog.cancel();
                        })
                        .show();
            }
            LinearLayout id_dialogLayout = mImmediateGetDialog.getView(R.id.id_dialogLayout);
            FrameLayout id_bannerLayout = mImmediateGetDialog.getView(R.id.id_bannerLayout);
            // Gives AdvertTools the dialog's outer layout before loading the banner into
            // id_bannerLayout.
            AdvertTools.getInstance().setDialogBannerLayout(id_dialogLayout);
            AdvertTools.getInstance().loadNativeBannerAd(mContext, AdvertTools.BANNER_CODE_ID, id_bannerLayout, new EventNotificationListener() {
                @Override
                public void messageListener(Object... object) {

                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 显示帮助中心弹窗
     *
     * @param map
     */
    private void showHelpDialog(Map<String, Object> map) {
        try {
            // No dialogs are cancelled first, and a hidden existing dialog is reshown as it was.
            if (mHelpDialog != null && !mHelpDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mHelpDialog.show();
            } else {
                // The URL is read only when building a new dialog, so a reused dialog keeps the
                // page it loaded the first time.
                Map<String, Object> dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));//start body
                String url = Tools.getInstance().getString(dataMap.get("url"));
                // The web view loads the URL, and both the close and "know" views cancel the
                // dialog.
                mHelpDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.zero_agreement_view)
                        .setOnClickListener(R.id.id_closeView, v -> {
                            mHelpDialog.cancel();
                        })
                        .setOnClickListener(R.id.id_knowView, v -> {
                            mHelpDialog.cancel();
                        })
                        .setWebView(R.id.id_webView, url)
                        .show();
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    //用户引导
    private void showGuideJump(Map<String, Object> map) {
        try {
            Map<String, Object> dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));//start body
            // "redirect" is the jump target. "next" is JSON array text holding the following guide
            // steps.
            String redirect = Tools.getInstance().getString(dataMap.get("redirect"));
            String next = Tools.getInstance().getString(dataMap.get("next"));
            // Without a redirect nothing happens, and the guide list is left unchanged.
            if (!TextUtils.isEmpty(redirect)) {
                if (!TextUtils.isEmpty(next)) {
                    // The list is stored in Constants before the jump. An empty "next" keeps
                    // whatever list was stored before.
                    Constants.getInstance().mGuideListMap = JsonConvertor.jsonArray2List(next);
                }
                AgreementToJumpUtil.jump(mContext, redirect);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    private final String guide_dialog = "";

    /**
     * 显示引导图片弹窗
     *
     * @param map
     */
    private void showGuideDialog(Map<String, Object> map) {
        try {
            // "click" and "img" are read from the top level of the map, not from action_data as
            // most other actions do.
            String click = Tools.getInstance().getString(map.get("click"));
            String img = Tools.getInstance().getString(map.get("img"));
            // A tap on the image runs "click" through SignClickEvent, which also dismisses this
            // guide dialog.
            mGuideDialg = new AlertDialog.Builder(mContext)
                    .setContentView(R.layout.dialog_guide_view)
                    .setOnClickListener(R.id.id_imageView, new SignClickEvent(click))
                    .setWidthAndHeight(-1, -1)
                    .show();
            ImageView imageView = mGuideDialg.getView(R.id.id_imageView);
            // With an empty "img" no image is loaded, and the view shows what the layout defines.
            if (!TextUtils.isEmpty(img)) {
                Glide.with(mContext).load(img).into(imageView);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 显示确认弹窗
     *
     * @param map
     */
    private void showAttendDialog(Map<String, Object> map) {
        try {
            // Reads "content" (HTML text) and "confirm_event" (JSON text) from action_data.
            Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
            String content = Tools.getInstance().getString(action_dataMap.get("content"));
            String confirm_event = Tools.getInstance().getString(action_dataMap.get("confirm_event"));
            // A new dialog is built on every call. The cancel button cancels it, and the confirm
            // button dismisses the tracked dialogs and then runs confirm_event.
            attendDialog = new AlertDialog.Builder(mContext)
                    .setContentView(R.layout.dialog_attend_view)
                    .setOnClickListener(R.id.id_cancelBtn, v -> {
                        attendDialog.cancel();
                    })
                    .setOnClickListener(R.id.id_sureBtn, new SignClickEvent(confirm_event))
                    .show();
            TextView id_contentView = attendDialog.getView(R.id.id_contentView);
            // The content is rendered as HTML, so tags such as the line breaks in the sample
            // payload are applied.
            id_contentView.setText(Html.fromHtml(content));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }

    /**
     * 复制文本信息
     *
     * @param map
     */
    private void doCopy(Map<String, Object> map) {
        try {
            Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
            String content = Tools.getInstance().getString(action_dataMap.get("content"));
            // "callback_do" holds the follow-up action as JSON text inside action_data.
            Map<String, Object> callback_eventMap = JsonConvertor.getMap(Tools.getInstance().getString(action_dataMap.get("callback_do")));
            // The text is copied to the clipboard before the follow-up runs.
            Tools.getInstance().copyClipData(mContext, content, true);
            // Chains into the follow-up action. A missing or unparsable callback gives a null map,
            // which eventFunction ignores. A valid one first cancels the tracked dialogs.
            eventFunction(mContext, callback_eventMap);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Click handler shared by most dialogs. It closes the tracked dialogs and then dispatches an
     * optional follow-up action through eventFunction.
     */
    private class SignClickEvent implements View.OnClickListener {
        /**
         * Holds the follow-up action as JSON text, in the form of the sample payload above the
         * constructor.
         */
        private String confirm_event;

        //        {"and":{}, "ios":{"title":"警告弹窗","content":"警告弹窗<br><br>内容","confirm_event":"{\"action_type\":\"do_wxopen\",\"action_type_data\":{\"and\":{},\"ios\":{},\"m\":{}}}"}}
        public SignClickEvent(String confirm_event) {
            this.confirm_event = confirm_event;
        }

        @Override
        public void onClick(View arg0) {
            try {
                // Each dismissal is skipped while the host Activity is finishing. Eight dialogs
                // are checked here; mImmediateGetDialog and mHelpDialog are not, so they stay open
                // after a click.
                if (mCoinsDialog != null && mCoinsDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mCoinsDialog.dismiss();
                }
                if (mExchangeDialog != null && mExchangeDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mExchangeDialog.dismiss();
                }
                if (mTimeDialog != null && mTimeDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mTimeDialog.dismiss();
                }
                if (mSingleImgDialog != null && mSingleImgDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mSingleImgDialog.dismiss();
                }
                if (mZeroBonusDialog != null && mZeroBonusDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mZeroBonusDialog.dismiss();
                }
                if (mGuideDialg != null && mGuideDialg.isShowing() && !((Activity) mContext).isFinishing()) {
                    mGuideDialg.dismiss();
                }
                if (mImmediateDialog != null && mImmediateDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mImmediateDialog.dismiss();
                }
                if (attendDialog != null && attendDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    attendDialog.dismiss();
                }
                // With an empty or unparsable event, the click only closes the dialogs.
                if (!TextUtils.isEmpty(confirm_event)) {
                    Map<String, Object> map = JsonConvertor.getMap(confirm_event);
                    if (map != null) {
                        eventFunction(mContext, map);
                    }
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }

        }
    }

    private void downTimeHandler(final int time, final TextView downTimeView, final String cancel_event) {
        try {
            // Cancels any earlier countdown so two timers never write to the views at once.
            if (mCountdownTime != null) {
                mCountdownTime.timeCancel();
            }
            mCountdownTime = new CountdownTime();
            mCountdownTime.setCountdownTime(time);
            // The listener receives the remaining count as its first argument. Calls with no
            // arguments are ignored.
            mCountdownTime.setmListener(new WidgetEventListener() {
                @Override
                public void listener(final Object... object) {
                    try {
                        if (object != null && object.length > 0) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        String downtime = Tools.getInstance().getString(object[0]);
                                        if ("0".equals(downtime)) {
                                            downTimeView.setText(R.string.i_know);
                                            if (!TextUtils.isEmpty(cancel_event)) {
                                                downTimeView.setOnClickListener(new SignClickEvent(cancel_event));
                                            }
                                        } else {
                                            // Any other value is shown with an "S" suffix, so "5"
                                            // displays as "5S".
                                            downTimeView.setText(downtime + "S");
                                        }
                                    } catch (Exception e) {
                                        Tools.getInstance().printLog(e);
                                    }

                                }
                            });

                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }

                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    //请求网络
    private void requestAjaxDo(Map<String, Object> map) {
        if (map != null) {
            try {
                // action_data provides "api", the endpoint passed to HttpRequest, and "param",
                // JSON text for the request parameters.
                Map<String, Object> action_dataMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("action_data")));
                String api = Tools.getInstance().getString(action_dataMap.get("api"));
                // Parameters are parsed into a TreeMap. If they are missing or unparsable, an
                // empty HashMap is sent instead of null.
                Map<String, String> requestParams = JsonConvertor.getTreeMap(Tools.getInstance().getString(action_dataMap.get("param")));
                if (requestParams == null) {
                    requestParams = new HashMap<>();
                }
                HttpRequest.requestHttpParams(requestParams, api,
                        new HttpRequestCallback() {
                            @Override
                            public void onRequestSuccess(String value) {
                                try {
                                    // After any successful response, the page that issued the
                                    // event refreshes its data, whether or not the response has a
                                    // body.
                                    if (mContext instanceof SignTaskActivity) {
                                        ((SignTaskActivity) mContext).requestDo();
                                    } else if (mContext instanceof MainActivity) {
                                        // On MainActivity only pager index 3 (welfare centre) and
                                        // index 4 (personal centre) are refreshed. Any other tab
                                        // gets no refresh.
                                        int current_tag = ((MainActivity) mContext).getM_viewPager().getCurrentItem();
                                        if (current_tag == 3) {//福利中心页
                                            ((MainActivity) mContext).getmWelfareCenterFragemt().requestDo();
                                        } else if (current_tag == 4) {//个人中心页
                                            ((MainActivity) mContext).getmPersonCenterFragment().requestUserDo();
                                        }
                                    }
                                    // An empty response body skips the follow-up step.
                                    if (!TextUtils.isEmpty(value)) {
                                        Map<String, Object> oneMap = JsonConvertor.getMap(value);
                                        // The response's "next" field is JSON text for the next
                                        // action. If it is missing or unparsable, nextMap is null
                                        // and eventFunction does nothing.
                                        Map<String, Object> nextMap = JsonConvertor.getMap(Tools.getInstance().getString(oneMap.get("next")));
                                        // If the stored Activity is finishing, it is closed
                                        // through ExitApplication when it is the current one, and
                                        // mContext is switched to the current Activity so the next
                                        // action has a live host.
                                        if (((Activity) mContext).isFinishing()) {
                                            Activity activity = ExitApplication.getInstance().currentActivity();
                                            if (mContext == activity) {
                                                ExitApplication.getInstance().exit(activity);
                                            }
                                            mContext = ExitApplication.getInstance().currentActivity();
                                        }
                                        eventFunction(mContext, nextMap);
                                    }
                                } catch (Exception e) {
                                    Tools.getInstance().printLog(e);
                                }
                            }

                            @Override
                            public void onRequestFail(String error_msg, int id_return) {
                                // Failures only log, and no follow-up action runs.
                                Tools.getInstance().myLog("", "");
                            }
                        });
            } catch (Exception e) {

            }

        }
    }

    /**
     * dialog取消
     */
    public void dialogCancel() {
        // Cancels every showing dialog first, then drops eight references so the builders create
        // new dialogs. mGuideDialg and mSingleImgDialog stay referenced until they are replaced.
        try {
            dialogDismiss();
            mCoinsDialog = null;
            mExchangeDialog = null;
            mTimeDialog = null;
            mImmediateGetDialog = null;
            mHelpDialog = null;
            mZeroBonusDialog = null;
            mImmediateDialog = null;
            attendDialog = null;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * dialog消失
     */
    private void dialogDismiss() {
        // Checks all ten tracked dialogs and cancels each one that is showing, but keeps every
        // reference.
        try {
            if (mCoinsDialog != null && mCoinsDialog.isShowing()) {
                mCoinsDialog.cancel();
            }
            if (mExchangeDialog != null && mExchangeDialog.isShowing()) {
                mExchangeDialog.cancel();
            }
            if (mTimeDialog != null && mTimeDialog.isShowing()) {
                mTimeDialog.cancel();
            }
            if (mImmediateGetDialog != null && mImmediateGetDialog.isShowing()) {
                mImmediateGetDialog.cancel();
            }
            if (mHelpDialog != null && mHelpDialog.isShowing()) {
                mHelpDialog.cancel();
            }
            if (mGuideDialg != null && mGuideDialg.isShowing()) {
                mGuideDialg.cancel();
            }
            if (mSingleImgDialog != null && mSingleImgDialog.isShowing()) {
                mSingleImgDialog.cancel();
            }
            if (mZeroBonusDialog != null && mZeroBonusDialog.isShowing()) {
                mZeroBonusDialog.cancel();
            }
            if (mImmediateDialog != null && mImmediateDialog.isShowing()) {
                mImmediateDialog.cancel();
            }
            if (attendDialog != null && attendDialog.isShowing()) {
                attendDialog.cancel();
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 显示toast
     *
     * @param map
     */
    private void showToast(Map<String, Object> map) {
        if (map != null) {
            try {
                // Reads "message" from the top level of the event map. An empty message shows no
                // toast, and the toast uses mContext.
                String message = Tools.getInstance().getString(map.get("message"));
                if (!TextUtils.isEmpty(message)) {
                    Tools.getInstance().myToast(mContext, message, true);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

}
