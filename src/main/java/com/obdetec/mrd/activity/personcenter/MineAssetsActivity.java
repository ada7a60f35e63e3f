/*
 * Shows the user's balances and submits a withdrawal request. initData requests
 * "api/user/my_account", and serviceJsonData parses account JSON into the balance texts and two
 * rows of amount chips. mMoney holds the chosen amount; it is set by a default chip, a chip tap,
 * or the typed amount when the withdraw button is pressed. That button opens a dialog prefilled
 * with account details, and its submit button routes back to onClick, which calls
 * applyWithdrawalCash. applyWithdrawalCash posts "api/v2/user/cash_withdraw" with its own
 * callback.
 */
package com.obdetec.mrd.activity.personcenter;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdetec.mrd.activity.IncomeDetailsActivity;
import com.obdetec.mrd.activity.NoviceTreasureActivity;
import com.obdetec.mrd.activity.PresentationDetailsActivity;
import com.obdetec.mrd.basepackage.MrdBaseActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.dialog.DialogTools;
import com.obdetec.mrd.widgets.CashWithdrawalInfoView;
import com.obdetec.mrd.widgets.TextMoneyView;
import com.velsavan.utils.ImgUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 我的资产Activity
 */
public class MineAssetsActivity extends MrdBaseActivity {

    /**
     * Draws the avatar in the withdrawal dialog; it is initialised in initData and must be ready
     * before that dialog is first shown.
     */
    private ImageLoader mImageLoader;
    /**
     * 我的资产，累计提现
     */
    private TextView mPresentationDetailsView, mCashMoneySumView, mCashMoneyView,
            mForecastView, mCumulativeView;

    /**
     * 小额提现标题
     */
    private TextView mSmallTitleView;
    /**
     * 小额提现数据容器
     */
    private LinearLayout mCashMoneySmallLayout;
    /**
     * 大额提现标题
     */
    private TextView mLargeTitleView;
    /**
     * 大额提现数据容器
     */
    private LinearLayout mCashMoneyLargeLayout;

    /**
     * 输入手动金额edit
     */
    private EditText mCashMoneyEdit;
    /**
     * 全部金额
     */
    private TextView mAllCashView;
    /**
     * 赚钱去
     */
    private TextView mMakeMoneyView;
    /**
     * 立即提现
     */
    private Button mImmediateWithdrawButton;
    /**
     * 金额描述
     */
    private TextView mMoneyToastView;

    /**
     * 提现标题
     */
    private String smallTitle, largeTitle;
    /**
     * 提现描述
     */
    private String smallDesc, largeDesc;

    /**
     * 选择提现金额
     */
    private String mMoney;

    /**
     * Account details from the account response. They only prefill the dialog; the submitted
     * values are read back from the dialog's edit fields.
     */
    private String aliAccount, aliRealname;

    /**
     * Kept so it can be re-shown on later presses. It is cancelled after a successful submission
     * and dismissed in onDestroy.
     */
    private AlertDialog mCashWithdrawDialog;
    /**
     * Fields inside the dialog, reassigned each time it is shown. applyWithdrawalCash reads them,
     * so the dialog must have been shown at least once before a submission.
     */
    private CashWithdrawalInfoView accountView, realNameView;

    /**
     * 手动输入金额的遮罩层
     */
    private View mCashMaskView;
    /**
     * 点击不同的金额，对金额的描述显示在不同的方向，LEFT,CENTER,RIGHT
     */
    private LinearLayout mMoneyToastLayout;

    @Override
    protected void initView() {
        super.initView();
        mPresentationDetailsView = (TextView) findViewById(R.id.id_presentationDetailsView);
        mCashMoneySumView = (TextView) findViewById(R.id.id_cashMoneySumView);
        mCashMoneyView = (TextView) findViewById(R.id.id_cashMoneyView);
        mForecastView = (TextView) findViewById(R.id.id_forecastView);
        mCumulativeView = (TextView) findViewById(R.id.id_cumulativeView);

        mSmallTitleView = (TextView) findViewById(R.id.id_smallTitleView);
        mCashMoneySmallLayout = (LinearLayout) findViewById(R.id.id_cashMoneySmallLayout);
        mLargeTitleView = (TextView) findViewById(R.id.id_largeTitleView);
        mCashMoneyLargeLayout = (LinearLayout) findViewById(R.id.id_cashMoneyLargeLayout);

        mCashMoneyEdit = (EditText) findViewById(R.id.id_cashMoneyEdit);
        mAllCashView = (TextView) findViewById(R.id.id_allCashView);
        mMakeMoneyView = (TextView) findViewById(R.id.id_MakeMoneyView);
        mImmediateWithdrawButton = (Button) findViewById(R.id.id_immediateWithdrawButton);

        mMoneyToastView = (TextView) findViewById(R.id.id_moneyToastView);

        // Overlay over the manual amount box. Its click only shows a toast, and it is hidden for
        // grade id 3 in initData.
        mCashMaskView = findViewById(R.id.id_cashMaskView);
        mMoneyToastLayout = (LinearLayout) findViewById(R.id.id_moneyToastLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // This activity is passed as the callback for the account request.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/my_account", this);
            mImageLoader = ImageLoader.getInstance();
            // Sets up the loader with the default configuration. A throw earlier in this block
            // skips this step, leaving the loader uninitialised.
            mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // The mask is removed only when the grade id is 3; for every other grade it stays in
            // front of the amount box.
            if (Constants.getInstance().getUserInfoEntity().getGradeid() == 3) {
                mCashMaskView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure stops the remaining steps, so the mask may stay visible.
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // Each of these listeners is this activity, so every click lands in onClick below and
            // is told apart by view id.
            mSmallTitleView.setOnClickListener(this);
            mLargeTitleView.setOnClickListener(this);
            mPresentationDetailsView.setOnClickListener(this);
            mImmediateWithdrawButton.setOnClickListener(this);
            mMakeMoneyView.setOnClickListener(this);
            mCashMoneySumView.setOnClickListener(this);
            mCashMaskView.setOnClickListener(this);
            mAllCashView.setOnClickListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonStr) {
        super.serviceJsonData(jsonStr);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                Map<String, Object> mapJson = JsonConvertor.getMap(jsonStr);

                String money = Tools.getInstance().getString(mapJson.get("money")); //可提现金额
                String total = Tools.getInstance().getString(mapJson.get("total_money")); //累计提现
                String lock = Tools.getInstance().getString(mapJson.get("lock_money")); //锁定金额
                smallTitle = Tools.getInstance().getString(mapJson.get("small_title"));
                smallDesc = Tools.getInstance().getString(mapJson.get("small_desc"));
                largeTitle = Tools.getInstance().getString(mapJson.get("large_title"));
                largeDesc = Tools.getInstance().getString(mapJson.get("large_desc"));
                // Both chip lists come back as strings holding JSON arrays, which setMoneyWidget
                // parses again.
                String smallList = Tools.getInstance().getString(mapJson.get("small_list"));
                String largeList = Tools.getInstance().getString(mapJson.get("large_list"));
                aliAccount = Tools.getInstance().getString(mapJson.get("ali_account"));
                aliRealname = Tools.getInstance().getString(mapJson.get("ali_realname"));

                // This balance text is also what the "all amount" view copies into the edit box.
                mCashMoneyView.setText(money);
                mForecastView.setText(lock);
                mCumulativeView.setText(total);

                // Chips are appended to whatever each row already holds. The large row is filled
                // after the small one, so its default chip wins if both rows mark one.
                setMoneyWidget(smallList, mCashMoneySmallLayout);
                setMoneyWidget(largeList, mCashMoneyLargeLayout);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 设置提现数据
     */
    private void setMoneyWidget(String strJson, LinearLayout linearLayout) {
        try {
            // Each array element becomes one chip labelled with its amount plus "元"; for example,
            // money "50" shows as "50元".
            List<Map<String, Object>> list = JsonConvertor.jsonArray2List(strJson);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> mapMoney = list.get(i);
                String money = Tools.getInstance().getString(mapMoney.get("money"));
                String status = Tools.getInstance().getString(mapMoney.get("status")); //是不是默认选中态(0.否 1.是)
                TextMoneyView textMoneyView = new TextMoneyView(this);
                textMoneyView.setText(money + "元");
                // A chip with status "1" starts selected and its amount becomes mMoney. If several
                // are marked, the last one processed decides mMoney.
                if ("1".equals(status)) {
                    textMoneyView.setSelected(true);
                    mMoney = money;
                }
                // Width 0 with weight 1 splits the row equally, so three chips each take a third
                // of the width, less a 15dp right margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.space_15dp), 0);
                textMoneyView.setLayoutParams(lp);
                // The listener keeps this chip's map and its 0-based index within its own row; the
                // index positions the condition text.
                textMoneyView.setOnClickListener(new TextMoneyClick(mapMoney, i));
                linearLayout.addView(textMoneyView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 选中态
     */
    private class TextMoneyClick implements View.OnClickListener {

        /**
         * Amount and condition of the tapped chip.
         */
        private Map<String, Object> mapMoney;
        private int position;

        public TextMoneyClick(Map<String, Object> mapMoney, int position) {
            this.mapMoney = mapMoney;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                String money = Tools.getInstance().getString(mapMoney.get("money"));
                String condition = Tools.getInstance().getString(mapMoney.get("condition"));
                // Both rows are cleared, so only one chip across small and large stays selected.
                for (int i = 0; i < mCashMoneySmallLayout.getChildCount(); i++) {
                    View view = mCashMoneySmallLayout.getChildAt(i);
                    if (view instanceof TextMoneyView) {
                        ((TextMoneyView) view).setSelected(false);
                    }
                }
                for (int i = 0; i < mCashMoneyLargeLayout.getChildCount(); i++) {
                    View view = mCashMoneyLargeLayout.getChildAt(i);
                    if (view instanceof TextMoneyView) {
                        ((TextMoneyView) view).setSelected(false);
                    }
                }
                if (v instanceof TextMoneyView) {
                    ((TextMoneyView) v).setSelected(true);
                }
                // A tap overwrites mMoney, but a non-empty edit box still takes priority when the
                // withdraw button is pressed.
                mMoney = money;

                // The condition is rendered as HTML and aligned under the chip: index 0 left, 1
                // centre, 2 right. An index of 3 or more keeps whatever gravity was set before.
                if (!TextUtils.isEmpty(condition)) {
                    mMoneyToastView.setText(Html.fromHtml(condition));
                    mMoneyToastLayout.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        mMoneyToastLayout.setGravity(Gravity.LEFT);
                    } else if (position == 1) {
                        mMoneyToastLayout.setGravity(Gravity.CENTER);
                    } else if (position == 2) {
                        mMoneyToastLayout.setGravity(Gravity.RIGHT);
                    }
                } else {
                    // An empty condition hides the description entirely.
                    mMoneyToastLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Besides this screen's views, this also handles the dialog's submit button, which
        // showCashWithdrawDialog wires to this listener.
        switch (v.getId()) {
            case R.id.id_smallTitleView:
                DialogTools.getInstance().showTitleDescDialog(this, smallTitle, smallDesc);
                break;
            case R.id.id_largeTitleView:
                DialogTools.getInstance().showTitleDescDialog(this, largeTitle, largeDesc);
                break;
            case R.id.id_presentationDetailsView:
                Tools.getInstance().intoIntent(this, PresentationDetailsActivity.class);
                break;
            case R.id.id_immediateWithdrawButton: //1、点击提现
                // A typed amount beats the chip choice: with chip 50 selected and "80" typed, the
                // dialog shows 80. An empty box leaves mMoney at whatever it last held.
                if (mCashMoneyEdit != null) {
                    String editMoney = mCashMoneyEdit.getText().toString();
                    if (!TextUtils.isEmpty(editMoney)) {
                        mMoney = editMoney;
                    }
                }
                if (!TextUtils.isEmpty(mMoney)) {
                    showCashWithdrawDialog();
                } else {
                    Tools.getInstance().myToast(this, "请选择金额", false);
                }
                break;
            // Reached only from the button inside the withdrawal dialog.
            case R.id.id_immeSubmitBtn://2、确认提现
                applyWithdrawalCash();
                break;
            case R.id.id_MakeMoneyView:
                // Grade id 1 gets an explanatory dialog, and any other grade opens
                // NoviceTreasureActivity with these two parameters.
                if (Constants.getInstance().getUserInfoEntity().getGradeid() == 1) {
                    DialogTools.getInstance().showTitleDescDialog(this, "", "<ol>" +
                            "<li>您当前为普通会员</li>\n" +
                            "<li>完成任务成为超级会员或店主</li>\n" +
                            "<li>即可立即使用喔</li>" +
                            "</ol>");
                } else {
                    Map<String, Object> mapParams = new HashMap<String, Object>();
                    mapParams.put("TYPE", "NOVICE_TREASURE");
                    mapParams.put("cid", "13");
                    Tools.getInstance().intoParamIntent(this, NoviceTreasureActivity.class, mapParams);
                }
                break;
            case R.id.id_cashMoneySumView:
                //收入明细
                Tools.getInstance().intoIntent(this, IncomeDetailsActivity.class);
                break;
            case R.id.id_cashMaskView:
                //手动输入金额的遮罩层
                Tools.getInstance().myToast(this, "手动输入金额仅限店主使用", false);
                break;
            case R.id.id_allCashView:
                //全部金额
                try {
                    // Copies the shown balance into the box and moves the cursor to its end.
                    // mMoney is taken from the box only when the withdraw button is pressed.
                    String allMoney = mCashMoneyView.getText().toString();
                    mCashMoneyEdit.setText(allMoney);
                    mCashMoneyEdit.setSelection(allMoney.length());
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * 提现Dialog
     */
    private void showCashWithdrawDialog() {
        try {
            // A new dialog is built when none exists, the current one is already showing, or the
            // activity is finishing; otherwise the existing one is shown again. The close lambda
            // reads the field, so it cancels whichever dialog the field holds at click time.
            if (mCashWithdrawDialog == null || mCashWithdrawDialog.isShowing() || isFinishing()) {
                mCashWithdrawDialog = new AlertDialog.Builder(this)
                        .setContentView(R.layout.dialog_cash_withdraw_view)
                        .setOnClickListener(R.id.id_closeView, v -> mCashWithdrawDialog.cancel())
                        .show();
            } else {
                mCashWithdrawDialog.show();
            }
            // Views are looked up again on every show, so the account fields always belong to the
            // dialog currently held.
            ImageView imgView = (ImageView) mCashWithdrawDialog.getView(R.id.id_userHeadImg);
            TextView userName = (TextView) mCashWithdrawDialog.getView(R.id.id_userNameView);
            TextView title = (TextView) mCashWithdrawDialog.getView(R.id.id_titleView);
            accountView = (CashWithdrawalInfoView) mCashWithdrawDialog.getView(R.id.id_accountView);
            realNameView = (CashWithdrawalInfoView) mCashWithdrawDialog.getView(R.id.id_realNameView);
            Button btn = (Button)mCashWithdrawDialog.getView(R.id.id_immeSubmitBtn);
            // The submit button goes to onClick, which calls applyWithdrawalCash.
            btn.setOnClickListener(this);
            String headImgUrl = Constants.getInstance().getUserInfoEntity().getAvatar();
            String name = Constants.getInstance().getUserInfoEntity().getNickname();
            int width = Tools.getInstance().getDimension(this, R.dimen.space_40dp);
            // The avatar is loaded at the 40dp size, with the default picture as placeholder.
            mImageLoader.displayImage(headImgUrl, imgView, ImgUtils.mDisplayImageOptions(this, width, R.mipmap.defaultpic230px));
            userName.setText(name);
            // The title is built from mMoney, so with 80 chosen it reads "即将提现 80元".
            title.setText("即将提现 " + mMoney + "元");
            // Only non-empty values are written, so a reused dialog keeps any text already in a
            // field when the response gave none.
            if (!TextUtils.isEmpty(aliAccount)) {
                accountView.setEditText(aliAccount);
            }
            if (!TextUtils.isEmpty(aliRealname)) {
                realNameView.setEditText(aliRealname);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 申请提现
     */
    private void applyWithdrawalCash() {
        try {
            // mMoney is checked again because this runs from the dialog button rather than the
            // withdraw button.
            String money = mMoney;
            if (TextUtils.isEmpty(money)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.enter_withdrawal_money), true);
                return;
            }
            // This local shadows the inherited httpParamsEntity, and only this object is sent with
            // the withdrawal.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            //支付宝账号
            EditText mEditTextForALiAccount = accountView.getM_rightEditText();
            EditText mEditTextForALiRealName = realNameView.getM_rightEditText();
            // Values come from the dialog fields, so edits the user makes to the prefilled account
            // are what get submitted.
            String aliAccount = mEditTextForALiAccount.getText().toString();
            String aliRealName = mEditTextForALiRealName.getText().toString();
            // The checks run in the order amount, account, real name. The first empty value shows
            // its toast and stops the submission.
            if(TextUtils.isEmpty(aliAccount)){
                Tools.getInstance().myToast(this, getResources().getString(R.string.enter_ali_account), true);
                return;
            }
            if(TextUtils.isEmpty(aliRealName)){
                Tools.getInstance().myToast(this, getResources().getString(R.string.ali_auth_real_name), true);
                return;
            }
            httpParamsEntity.setPay_way("2"); //2 支付宝
            httpParamsEntity.setAli_account(aliAccount);
            httpParamsEntity.setAli_realname(aliRealName);
            httpParamsEntity.setMoney(money);
            //请求提现
            HttpRequest.requestHttpParams(httpParamsEntity, "api/v2/user/cash_withdraw", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    try {
                        //请求成功，审核中...
                        Tools.getInstance().myToast(MineAssetsActivity.this, MineAssetsActivity.this.getResources().getString(R.string.under_review), true);
                        // On success the dialog closes; the balances are not requested again here.
                        mCashWithdrawDialog.cancel();
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String jsonStr, int statusCode) {
                    // On failure the raw response body is shown as a toast and the dialog stays
                    // open for another try.
                    Tools.getInstance().myToast(MineAssetsActivity.this, jsonStr, true);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to
        // the finishing activity.
        if (mCashWithdrawDialog != null && mCashWithdrawDialog.isShowing()) {
            mCashWithdrawDialog.dismiss();
        }
        super.onDestroy();
        // Also cancels any title and description dialog opened through DialogTools from this
        // screen.
        DialogTools.getInstance().cancelTitleDescDialog();
    }

    @Override
    protected int getResouceLayoutId() {
        // The content layout is supplied through this hook; this class has no setContentView call.
        return R.layout.activity_mine_assets;
    }
}
