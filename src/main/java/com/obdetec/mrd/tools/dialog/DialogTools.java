/*
 * Shows two reusable dialogs on an Activity through one shared instance that is created on the
 * first getInstance call. Each dialog field is paired with a weak reference to the Activity it was
 * built with. A show call reuses the held dialog only when it is not already showing and was built
 * with the same Activity, which must not be finishing; otherwise it builds and shows a new one.
 * Any exception while showing is logged through Tools, and cancelTitleDescDialog closes the
 * title/description dialog and drops it.
 */
package com.obdetec.mrd.tools.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 主要是对于弹框的处理类
 */
public class DialogTools {

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static DialogTools tools;
    private AlertDialog mTitleDescDialog;
    /**
     * The Activity the title/description dialog was built with, held weakly so the Activity can
     * still be collected; a collected referent reads as null and never matches act.
     */
    private WeakReference<Activity> mTitleDescAct;

    public static DialogTools getInstance() {
        if (tools == null) {
            tools = new DialogTools();
        }
        return tools;
    }

    /**
     * 这个是显示标题与详情的弹框
     *
     * @param act       Activity的context
     * @param title     字符串的标题
     * @param desc      字符串的详情
     */
    public void showTitleDescDialog(Activity act, String title, String desc) {
        if (act == null) {
            return;
        }
        try {
            // A new dialog is built if none is held, if the held one is already showing, if act
            // is finishing, or if act is not the Activity it was built with. Otherwise the held
            // dialog, built with act, is shown again.
            if (mTitleDescDialog == null || mTitleDescDialog.isShowing() || act.isFinishing()
                    || mTitleDescAct == null || mTitleDescAct.get() != act) {
                mTitleDescAct = new WeakReference<>(act);
                // Both the close view and the confirm button cancel whatever dialog the field
                // holds at the moment of the click.
                mTitleDescDialog = new AlertDialog.Builder(act)
                        .setContentView(R.layout.dialog_mine_cash_toast_view)
                        .setOnClickListener(R.id.id_closeView, view -> mTitleDescDialog.cancel())
                        .setOnClickListener(R.id.id_iknowBtn, view -> mTitleDescDialog.cancel())
                        .show();
            } else {
                mTitleDescDialog.show();
            }
            // The views are read after the show step, so they come from whichever dialog is now
            // held, and the text below is reset on every call, including for a reused dialog.
            TextView titleView = (TextView)mTitleDescDialog.getView(R.id.id_titleView);
            TextView descView = (TextView)mTitleDescDialog.getView(R.id.id_descView);
            // A null or empty title hides the title view with GONE, so it takes no space in the
            // layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // The description is parsed as HTML, so markup in desc is rendered rather than shown
            // as text.
            descView.setText(Html.fromHtml(desc));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private AlertDialog mTaobaoBuyDialog;
    private WeakReference<Activity> mTaobaoBuyAct;
    /**
     * 展示淘宝购买提示弹框
     * @param act Activity的context
     */
    public void showTaobaoBuyToast(Activity act){
        if(act == null){
            return;
        }
        try {
            // Same reuse rule as the title/description dialog, keyed on the Activity in
            // mTaobaoBuyAct.
            if (mTaobaoBuyDialog == null || mTaobaoBuyDialog.isShowing() || act.isFinishing()
                    || mTaobaoBuyAct == null || mTaobaoBuyAct.get() != act) {
                mTaobaoBuyAct = new WeakReference<>(act);
                mTaobaoBuyDialog = new AlertDialog.Builder(act)
                        .setContentView(R.layout.dialog_taobao_buy_toast_view)
                        .setOnClickListener(R.id.id_dialogLayout, view -> mTaobaoBuyDialog.cancel())
                        .show();
            } else {
                mTaobaoBuyDialog.show();
            }
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 取消显示标题与详情的弹框
     */
    public void cancelTitleDescDialog() {
        try {
            // With no dialog held, this throws a NullPointerException that is caught and ignored,
            // and the field stays null.
            mTitleDescDialog.cancel();
            mTitleDescDialog = null;
        } catch (Exception e) {
        }
    }
}
