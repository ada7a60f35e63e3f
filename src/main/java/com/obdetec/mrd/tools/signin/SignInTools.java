/*
 * Turns server-sent action maps into UI behaviour on the sign-in and welfare screens.
 * eventSignFunction reads "action_type" and, for each recognised value, opens a link, calls an
 * API, plays a rewarded video, or shows one of several dialogs; most of these read a JSON string
 * under "action_data". One shared instance keeps the latest context in mContext and keeps the
 * dialog objects between calls, so later dialogs and callbacks use whichever context was passed
 * most recently. Dialog buttons and ad callbacks carry further action JSON that is sent back into
 * eventSignFunction, so one server response can chain several steps. Many paths cast mContext to
 * Activity, so callers must pass an Activity.
 */
package com.obdetec.mrd.tools.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.AdvertTools;
import com.obdetec.mrd.widgets.SignInWidget;
import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.CountdownTime;

import java.util.Map;

public class SignInTools {
    /**
     * Declared as a plain Dialog but only ever built through AlertDialog.Builder, which is why
     * alertCoins can cast it to AlertDialog to look up child views.
     */
    private Dialog mCoinsDialog;
    /**
     * Kept between calls so a dialog that is hidden but not nulled can be shown again;
     * dialogCancel nulls all of them, which forces a rebuild.
     */
    private AlertDialog mExchangeDialog,mTimeDialog,mImmediateGetDialog,mHelpDialog;
    private Context mContext;
    /**
     * Created on the first getInstance call; every caller then shares the same dialogs, countdown
     * and mContext.
     */
    private static SignInTools tools;
    /**
     * At most one countdown is kept; downTimeHandler cancels the previous one before it creates a
     * new one.
     */
    private CountdownTime mCountdownTime;
    /**
     * Values that eventSignFunction compares against the map's "action_type" entry to choose a
     * branch.
     */
    private final String PROXY = "proxy" ,AJAX="ajax",ALERT_COINS = "alert_coins",ALERT_AD = "alert_ad",ALERT_COUNT_DOWN = "alert_count_down"
            ,ALERT_EXCHANGE="alert_exchange",ALERT_H5 = "alert_h5",ALERT_BANNER_AD="alert_banner_ad"
            ,C_OPEN_SCREEN="c_open_screen",MRD_OPEN_SCREEN="mrd_open_screen";
    public static SignInTools getInstance(){
        if (tools == null){
            tools = new SignInTools();
        }
        return tools;
    }

    /**
     * 根据不同的事件做不同的操作
     * @param context
     * @param weiXinLoginInfo
     */
    public void eventSignFunction(Context context , Map<String,Object> weiXinLoginInfo){
        try {
            // Stored before dispatch because the dialog methods, click handlers and async
            // callbacks all read mContext rather than a parameter.
            mContext= context;
            if (weiXinLoginInfo!=null){
                String actionType = Tools.getInstance().getString(weiXinLoginInfo.get("action_type"));
                // PROXY action: "action_data" is itself a JSON string, and its "url" entry is
                // passed to AgreementToJumpUtil.
                if (actionType.equals(PROXY)){
                    Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                    AgreementToJumpUtil.jump(context,Tools.getInstance().getString(actionDataMap.get("url")));
                }else if (actionType.equals(AJAX)){
                    requestAjaxDo(weiXinLoginInfo);
                }else if (actionType.equals(ALERT_COINS)){
                    alertCoins(context,weiXinLoginInfo);
                }else if (actionType.equals(ALERT_AD)){
                    alertAd(context,weiXinLoginInfo);
                }else if (actionType.equals(ALERT_COUNT_DOWN)){
                    showDowntimeDialog(weiXinLoginInfo);
                }else if (actionType.equals(ALERT_EXCHANGE)){
                    showExchangeDialog(weiXinLoginInfo);
                }else if (actionType.equals(ALERT_BANNER_AD)){
                    showImmediateGetDialog(weiXinLoginInfo);
                }else if(actionType.equals(ALERT_H5)){
                    showHelpDialog(weiXinLoginInfo);
                }else if(C_OPEN_SCREEN.equals(actionType)){
                    // Open-screen ads receive the whole action map, not only "action_data".
                    OpenScreenTools.getInstance().showOpenAds(context,weiXinLoginInfo);
                }else if (MRD_OPEN_SCREEN.equals(actionType)){

                }
            }
        }catch (Exception e){
            // Bad JSON, a missing key that leads to a null dereference, or a context that is not
            // an Activity is only logged here, so a broken action does nothing that the user can
            // see.
            Tools.getInstance().printLog(e);
        }
    }

    /***
     * 弹出金币领取对话框
     */
    private void alertCoins(final Context context , Map<String,Object> weiXinLoginInfo) {
        try {
            // dialogCancel dismisses every dialog and sets each field to null, so the check below
            // sees null and a new coins dialog is built on every call.
            dialogCancel();
            // The dialog is rebuilt when it is missing, already on screen, or its activity is
            // finishing; otherwise the existing one is shown again. The cast requires an Activity
            // context.
            if (mCoinsDialog == null || mCoinsDialog.isShowing() || ((Activity) context).isFinishing()) {
                mCoinsDialog = new AlertDialog.Builder(context)
                        .setContentView(R.layout.dialog_sign_in_view)
                        .setOnClickListener(R.id.id_downTimeView, v -> mCoinsDialog.cancel())
                        .setCancelable(false)
                        .show();
            } else {
                mCoinsDialog.show();
            }
            // Child views are looked up after show() and filled in afterwards, so the dialog
            // appears first and its contents are set right after.
            TextView coinView = (TextView) ((AlertDialog) mCoinsDialog).getView(R.id.id_coinView);
            SignInWidget signInView = (SignInWidget) ((AlertDialog) mCoinsDialog).getView(R.id.id_signInDaysView);
            TextView downTimeView =  (TextView) ((AlertDialog)mCoinsDialog).getView(R.id.id_downTimeView);
            TextView immediatelyView =  (TextView) ((AlertDialog)mCoinsDialog).getView(R.id.id_immediatelyView);
            RelativeLayout adLayout =  (RelativeLayout) ((AlertDialog)mCoinsDialog).getView(R.id.id_adLayout);
            FrameLayout bannerLayout = (FrameLayout) ((AlertDialog) mCoinsDialog).getView(R.id.id_bannerLayout);

            if (weiXinLoginInfo != null) {
                Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                if (actionDataMap!=null){
                    String coins = Tools.getInstance().getString(actionDataMap.get("coins"));
                    String confirmEvent = Tools.getInstance().getString(actionDataMap.get("confirm_event"));
                    String cancelEvent = Tools.getInstance().getString(actionDataMap.get("cancel_event"));
                    String type = Tools.getInstance().getString(actionDataMap.get("type"));
                    // "is_sign" is read as an int; a value above zero shows the sign-in widget
                    // with that value, and zero or less hides it.
                    int isSign = Tools.getInstance().getInt(actionDataMap.get("is_sign"));
                    int cancelCutDown = Tools.getInstance().getInt(actionDataMap.get("cancel_cut_down"));
                    coinView.setText("+"+coins);

                    if (isSign>0){
                        signInView.setVisibility(View.VISIBLE);
                        signInView.setSignInWidgetValue(isSign);
                    }else {
                        signInView.setVisibility(View.GONE);
                    }

                    // "confirm_event" holds the JSON of the next action; when it is empty, the
                    // immediate button is hidden and has no handler.
                    if (!TextUtils.isEmpty(confirmEvent)){
                        immediatelyView.setVisibility(View.VISIBLE);
                        immediatelyView.setOnClickListener(new SignClickEvent(confirmEvent));
                    }else {
                        immediatelyView.setVisibility(View.GONE);
                    }

                    // A View holds only one click listener, so this replaces the builder's cancel
                    // handler. Closing still happens because SignClickEvent dismisses the coins
                    // dialog before it runs cancel_event.
                    if (!TextUtils.isEmpty(cancelEvent)){
                        downTimeView.setOnClickListener(new SignClickEvent(cancelEvent));
                    }

                    // "cancel_cut_down" is passed as the countdown value that drives the label on
                    // the close view.
                    downTimeHandler(cancelCutDown,downTimeView);
                    // Only type "2" shows the ad area. The dialog banner layout is cleared to null
                    // before the express banner loads into bannerLayout.
                    if ("2".equals(type)){
                        adLayout.setVisibility(View.VISIBLE);
                        AdvertTools.getInstance().setDialogBannerLayout(null);
                        AdvertTools.getInstance().loadExpressAd(context, AdvertTools.BANNER_CODE_ID,bannerLayout, new EventNotificationListener() {
                            @Override
                            public void messageListener(Object... v) {

                            }
                        });
                    }else {
                        adLayout.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /****
     * 激励广告弹窗
     * @param context
     * @param weiXinLoginInfo
     */
    private void alertAd(final Context context , Map<String,Object> weiXinLoginInfo){
        try {
            if (weiXinLoginInfo!=null){
                Map<String, Object> actionDataMap =JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                // "callback_event" is parsed before the ad loads. If action_data fails to parse,
                // the map lookup throws and the ad never loads.
                Map callbackMap = JsonConvertor.getMap(Tools.getInstance().getString(actionDataMap.get("callback_event")));
                AdvertTools.getInstance().loadRewordVideoAd(context, AdvertTools.WELFARE_CENTER_CODE_ID, new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... v) {
                        try {
                            if (callbackMap!=null){
                                // Any message from the ad tools runs the callback action, whatever
                                // arguments arrive. It uses mContext, which a later call may have
                                // replaced.
                                eventSignFunction(mContext,callbackMap);
                            }
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /***
     * 弹出兑换对话框
     */
    private void showExchangeDialog(Map<String,Object> weiXinLoginInfo) {
        try {
            // dialogDismiss only hides the dialogs and keeps them, so a hidden exchange dialog
            // from an earlier call is reused and its views are filled in again.
            dialogDismiss();
              if (mExchangeDialog == null || mExchangeDialog.isShowing() || ((Activity) mContext).isFinishing()) {
                mExchangeDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_exchange_view)
                        .setOnClickListener(R.id.id_closeView, v -> mExchangeDialog.cancel())
                        .setOnClickListener(R.id.id_knowView,v->mExchangeDialog.cancel())
                        .show();
            } else {
                mExchangeDialog.show();
            }
            TextView coinView = (TextView) mExchangeDialog.getView(R.id.id_coinView);
            TextView looseExchangeView = (TextView) mExchangeDialog.getView(R.id.id_looseExchangeView);
            Button exchangeButton = (Button) mExchangeDialog.getView(R.id.id_immediateExchangeBtn);
            // A null map passed in throws inside the try, so only a log entry results.
            Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
            if (actionDataMap!=null){
                String coin = Tools.getInstance().getString(actionDataMap.get("coin"));
                String money = Tools.getInstance().getString(actionDataMap.get("money"));
                String buttonEvent = Tools.getInstance().getString(actionDataMap.get("button_event"));
                coinView.setText(coin);
                looseExchangeView.setText("￥"+money);
                // Balances under 10000 make the button appear selected and unfocusable, and a
                // click shows a toast. For example, coin "9500" shows the toast, while "12000"
                // makes the click run button_event through SignClickEvent.
                if (Tools.getInstance().getInt(coin)<10000){
                    exchangeButton.setSelected(true);
                    exchangeButton.setFocusable(false);
                    exchangeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tools.getInstance().myToast(mContext,"金币只能兑换10000的倍数",false);
                        }
                    });
                }else {
                    exchangeButton.setSelected(false);
                    exchangeButton.setFocusable(true);
                    exchangeButton.setOnClickListener(new SignClickEvent(buttonEvent));
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /***
     * 弹出下次活动对话框
     */
    private void showDowntimeDialog(Map<String,Object> weiXinLoginInfo) {
        try {
            // This runs only when the host activity, or the MainActivity welfare fragment, reports
            // isDisplayExchange as true. Any other context type skips the check.
            if (mContext instanceof SignTaskActivity) {
                if (!((SignTaskActivity)mContext).isDisplayExchange()){
                    return;
                }
            }else if (mContext instanceof MainActivity) {
                if (!((MainActivity)mContext).getmWelfareCenterFragemt().isDisplayExchange()){
                    return;
                }
            }
            // Other dialogs are hidden first so the countdown dialog does not stack on top of
            // them.
            dialogDismiss();
            if (mTimeDialog == null || mTimeDialog.isShowing() || ((Activity) mContext).isFinishing()) {
                mTimeDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_downtime_view)
                        .setOnClickListener(R.id.id_closeView, v -> mTimeDialog.cancel())
                        .setCancelable(false)
                        .show();
            } else {
                mTimeDialog.show();
            }
            TextView nextActiveView = (TextView) mTimeDialog.getView(R.id.id_nextActiveView);
            TextView looseChangeView = (TextView) mTimeDialog.getView(R.id.id_looseChangeView);
            TextView sureButton =  (TextView) mTimeDialog.getView(R.id.id_sureBtn);
            nextActiveView.setText(mContext.getResources().getString(R.string.next_active));
            // The sign-task view receives the change label, so that view, not this method, fills
            // in the amount.
            if (mContext instanceof SignTaskActivity) {
                ((SignTaskActivity)mContext).getM_signTaskView().setmLooseChangeView(looseChangeView);
            }else if (mContext instanceof MainActivity) {
                ((MainActivity)mContext).getmWelfareCenterFragemt().getM_signTaskView().setmLooseChangeView(looseChangeView);
            }
            // If action_data or button_event is missing or fails to parse, the exception is caught
            // after the dialog is already shown, and the sure button then keeps no handler from
            // this call.
            Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
            String buttonEvent = Tools.getInstance().getString(actionDataMap.get("button_event"));
            sureButton.setOnClickListener(new SignClickEvent(buttonEvent));
            // The display flag is cleared after showing, so the dialog appears only once until the
            // host sets the flag to true again.
            if (mContext instanceof SignTaskActivity) {
                ((SignTaskActivity)mContext).setDisplayExchange(false);
            }else if (mContext instanceof MainActivity) {
                ((MainActivity)mContext).getmWelfareCenterFragemt().setDisplayExchange(false);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /***
     * 立即领取对话框
     */
    private void showImmediateGetDialog(Map<String,Object> weiXinLoginInfo) {
        try {
            // All other dialogs are hidden; this one is reused if it is still held and not
            // showing.
            dialogDismiss();
            if (mImmediateGetDialog == null || mImmediateGetDialog.isShowing() || ((Activity) mContext).isFinishing()) {
                Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                String buttonEvent = Tools.getInstance().getString(actionDataMap.get("button_event"));
                mImmediateGetDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_immediate_get_view)
                        .setOnClickListener(R.id.id_closeView, v -> mImmediateGetDialog.cancel())
                        .show();
            } else {
                mImmediateGetDialog.show();
            }
            LinearLayout dialogLayout = (LinearLayout) mImmediateGetDialog.getView(R.id.id_dialogLayout);
            FrameLayout bannerLayout = (FrameLayout) mImmediateGetDialog.getView(R.id.id_bannerLayout);
            // The ad tools receive this dialog's root layout, whereas the coins dialog passes null
            // before it loads its banner.
            AdvertTools.getInstance().setDialogBannerLayout(dialogLayout);
            // A banner ad is requested on every call, including when the dialog is reused; the
            // listener ignores the result.
            AdvertTools.getInstance().loadNativeBannerAd(mContext, AdvertTools.BANNER_CODE_ID,bannerLayout, new EventNotificationListener() {
                @Override
                public void messageListener(Object... v) {
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 帮助页面对话框
     * @param weiXinLoginInfo
     */
    private void showHelpDialog(Map<String,Object> weiXinLoginInfo){
        try {
            // Nothing is dismissed first, so this dialog can open above another one. The URL is
            // read only when the dialog is built, so a reused dialog keeps the page it was built
            // with.
            if (mHelpDialog == null || mHelpDialog.isShowing() || ((Activity) mContext).isFinishing()) {
                Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                String url = Tools.getInstance().getString(actionDataMap.get("url"));
                // The web view inside the layout loads the "url" from action_data.
                mHelpDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.zero_agreement_view)
                        .setOnClickListener(R.id.id_closeView, v -> mHelpDialog.cancel())
                        .setOnClickListener(R.id.id_knowView, v -> mHelpDialog.cancel())
                        .setWebView(R.id.id_webView,url)
                        .show();
            } else {
                mHelpDialog.show();
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /***
     * 倒计时
     * @param countdownTime
     */
    private void downTimeHandler(int countdownTime ,final TextView downTimeView){
        try {
            // The old timer is stopped so two timers do not both update a close label.
            if (mCountdownTime!=null){
                mCountdownTime.timeCancel();
            }
            mCountdownTime = new CountdownTime();
            // The value is the one the caller passes, from "cancel_cut_down".
            mCountdownTime.setCountdownTime(countdownTime);
            mCountdownTime.setmListener(new WidgetEventListener() {
                @Override
                public void listener(Object... param) {
                    try {
                        // The listener's first argument is the remaining value as a string. "0"
                        // switches the label to the "i_know" text, and any other value shows the
                        // number with "S", for example "5" becomes "5S".
                        if (param!=null&&param.length>0){
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String string = Tools.getInstance().getString(param[0]);
                                        if ("0".equals(string)){
                                            downTimeView.setText(R.string.i_know);
                                        }else {
                                            downTimeView.setText(string+"S");
                                        }
                                    }catch (Exception e){
                                        Tools.getInstance().printLog(e);
                                    }
                                }
                            });
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 请求接口
     * @param weiXinLoginInfo
     */
    private void requestAjaxDo(Map<String,Object> weiXinLoginInfo){
        if (weiXinLoginInfo!=null){
            try {
                Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(weiXinLoginInfo.get("action_data")));
                // "api" is the endpoint, and "param" is a JSON string converted to a TreeMap,
                // which holds its entries in key order.
                String api = Tools.getInstance().getString(actionDataMap.get("api"));
                String param = Tools.getInstance().getString(actionDataMap.get("param"));
                HttpRequest.requestHttpParams(JsonConvertor.getTreeMap(param),api, new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String str) {
                        try {
                            // After success, the hosting screen reloads its sign-task data and
                            // then a success toast is shown.
                            if (mContext instanceof SignTaskActivity) {
                                ((SignTaskActivity)mContext).requestDo();
                            }else if (mContext instanceof MainActivity) {
                                ((MainActivity)mContext).getmWelfareCenterFragemt().requestDo();
                            }
                            Tools.getInstance().myToast(mContext,mContext.getResources().getString(R.string.get_success),false);
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }
                    @Override
                    public void onRequestFail(String str, int code) {
                        // A failure only writes an empty log line; the user sees no message.
                        Tools.getInstance().myLog("","");
                    }
                });
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    /***
     * 点击事件回调
     */
    private class SignClickEvent implements  View.OnClickListener{
        /**
         * The JSON of the action to run on click; the same class serves confirm, cancel and button
         * events.
         */
        private String confirmEvent;
        public SignClickEvent(String confirmEvent){
            this.confirmEvent = confirmEvent;
        }
        @Override
        public void onClick(View v) {
            try {
                // The coins, exchange and countdown dialogs are dismissed before the next action
                // runs, skipping any whose activity is finishing; the immediate-get and help
                // dialogs are left open.
                if (mCoinsDialog!=null&&mCoinsDialog.isShowing()&&!((Activity)mContext).isFinishing()){
                    mCoinsDialog.dismiss();
                }
                if (mExchangeDialog!=null&&mExchangeDialog.isShowing()&&!((Activity)mContext).isFinishing()){
                    mExchangeDialog.dismiss();
                }
                if (mTimeDialog!=null&&mTimeDialog.isShowing()&&!((Activity)mContext).isFinishing()){
                    mTimeDialog.dismiss();
                }

                // An empty event only closes the dialogs. Otherwise the parsed map is sent back
                // through eventSignFunction, which can open the next dialog.
                if (!TextUtils.isEmpty(confirmEvent)){
                    Map<String,Object> stringObjectMap = JsonConvertor.getMap(confirmEvent);
                    if (stringObjectMap!=null){
                        eventSignFunction(mContext,stringObjectMap);
                    }
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * dialog置空
     */
    public void dialogCancel(){
        // Public reset: every visible dialog is hidden and every field is set to null, so the next
        // show call builds a new dialog bound to the current mContext.
        try {
            dialogDismiss();
            mCoinsDialog = null;
            mExchangeDialog =null;
            mTimeDialog=null;
            mImmediateGetDialog=null;
            mHelpDialog = null;
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 关闭dialog
     */
    private void dialogDismiss(){
        // Only dialogs currently showing are cancelled; the objects are kept so the show methods
        // can reuse them.
        try {
            if (mCoinsDialog!=null&&mCoinsDialog.isShowing()){
                mCoinsDialog.cancel();
            }
            if (mExchangeDialog!=null&&mExchangeDialog.isShowing()){
                mExchangeDialog.cancel();
            }
            if (mTimeDialog!=null&&mTimeDialog.isShowing()){
                mTimeDialog.cancel();
            }
            if (mImmediateGetDialog!=null&&mImmediateGetDialog.isShowing()){
                mImmediateGetDialog.cancel();
            }
            if (mHelpDialog!=null&&mHelpDialog.isShowing()){
                mHelpDialog.cancel();
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}
