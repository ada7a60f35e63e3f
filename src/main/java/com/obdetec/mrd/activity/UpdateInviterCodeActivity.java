/*
 * Lets the user type or scan an inviter code, look up who it belongs to, confirm, and bind it, or
 * skip binding after a confirmation. Text changes, scan requests and the "0" action all reach
 * initData's listener on the code input view. A scan result comes back through onActivityResult,
 * which pulls out the code and runs the same lookup as the bind button. checkBindInviter queries
 * the inviter and shows a confirmation dialog whose confirm calls requestBindInviterCode, which
 * posts the code or the skip flag and closes the screen on success. When the activity's own
 * request callback delivers an inviter, the screen switches to showing that inviter, and mPidCode
 * remembers the code so binding that same code skips the lookup.
 */
package com.obdetec.mrd.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.dialog.InviterCodeBindDialog;
import com.obdetec.mrd.dialog.SkipDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ScanInviterCodeView;
import com.obdetec.mrd.widgets.WeChatLoginView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;
import java.util.Map;

/**
 * Screen for entering or scanning an inviter code and binding it. The selected state of
 * m_bindInviterView's layout is the "bind enabled" flag: clicks, the keyboard action and
 * requestBindInviterCode (except for a skip) check it.
 */
public class UpdateInviterCodeActivity extends MRDActivity {

    //扫描邀请码二维码
    private int REQUEST_CODE_SCAN = 111;

    /**
     * Source of the code text (getEditContent) and of the events handled in initData; several
     * paths write into it with setmEditTextValue and then read it back.
     */
    private ScanInviterCodeView m_inviterCodeView;

    private WeChatLoginView m_bindInviterView;

    private ImageView m_circleImgView;

    private TextView m_inviterNameView;

    /**
     * Card for the inviter delivered to onRequestSuccess; clicking it copies mPidCode back into
     * the input.
     */
    private ConstraintLayout m_inviterLayout;

    /**
     * Skip entry, hidden once onRequestSuccess shows an inviter.
     */
    private LinearLayout m_skipLayout;

    private TextView m_inviterRuleThreeView;

    /**
     * Code of the inviter loaded in onRequestSuccess; it stays empty until then, so
     * checkBindInviter cannot take its shortcut before that response.
     */
    private String mPidCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviter_code);
        ToolBarUtils.setStatusTextColor(false, this);
        // initView must run before initData and initEvent, because both use the views it looks up
        // and would otherwise dereference null fields.
        initView();

        initData();

        initEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        m_inviterCodeView = (ScanInviterCodeView) findViewById(R.id.id_inviterCodeView);
        m_bindInviterView = (WeChatLoginView) findViewById(R.id.id_bindInviterView);
        m_circleImgView = (ImageView) findViewById(R.id.id_circleImgView);
        m_inviterNameView = (TextView) findViewById(R.id.id_inviterNameView);
        m_inviterLayout = (ConstraintLayout) findViewById(R.id.id_inviterLayout);
        m_skipLayout = (LinearLayout) findViewById(R.id.id_skipLayout);
        m_inviterRuleThreeView = (TextView) findViewById(R.id.id_inviterRuleThreeView);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Binding starts disabled until the input reports a code of at least four characters.
            m_bindInviterView.getmLayout().setSelected(false);
            final UpdateInviterCodeActivity activity = UpdateInviterCodeActivity.this;
            // Events arrive as a String array: element 0 names the event and, for a text change,
            // element 1 holds the current text. Example: {"SCANINVITER_CODE", "AB1"} disables
            // binding and {"SCANINVITER_CODE", "AB12"} enables it.
            m_inviterCodeView.setVerificateListener(array -> {
                if (null != array) {
                    if (array[0].equals("SCANINVITER_CODE")) {
                        if (array[1].length() >= 4) {
                            activity.m_bindInviterView.getmLayout().setSelected(true);
                        } else {
                            activity.m_bindInviterView.getmLayout().setSelected(false);
                        }
                    } else if (array[0].equals("SCANINVITER_QR")) {
                        // Starts the permission check and the scanner; the scanned text comes back
                        // in onActivityResult.
                        activity.getScanningQR();
                    } else if (array[0].equals("0") && activity.m_bindInviterView.getmLayout().isSelected()) {
                        // Event "0" is acted on only while binding is enabled, the same guard the
                        // bind button uses in onClick.
                        activity.checkBindInviter(activity.m_inviterCodeView.getEditContent());
                    }
                }
            });
        } catch (Exception e) {
            // Failures while wiring the listener are only logged, so the activity keeps running.
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 校验邀请人邀请码
     */
    private void checkBindInviter(String pidCode) {
        // The lookup sends the code in the inherited httpParamsEntity, which is written only when
        // the code is non-empty.
        if (!TextUtils.isEmpty(pidCode)) {
            httpParamsEntity.setInviter_pid_code(pidCode);
        }
        // Shortcut: the code equals the inviter already loaded by onRequestSuccess, so the lookup
        // and dialog are skipped and the bind is posted at once, still subject to the enabled
        // check in requestBindInviterCode.
        if (!TextUtils.isEmpty(mPidCode) && mPidCode.equals(pidCode)) {
            requestBindInviterCode(null);
        } else {
            // This lookup has its own callback, so its response opens the dialog and does not
            // refresh the inviter card through the activity's onRequestSuccess.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/inviter/getinviter", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String resultJson) {
                    try {
                        //通过邀请码查询邀请人信息
                        if (!TextUtils.isEmpty(resultJson)) {
                            // Reached only for a non-empty body; an empty one ends without a
                            // dialog or a message.
                            InviterCodeBindDialog inviterCodeBindDialog = new InviterCodeBindDialog(UpdateInviterCodeActivity.this, R.style.my_dialog);
                            inviterCodeBindDialog.setmListener(new EventNotificationListener() {
                                @Override
                                public void messageListener(Object... obj) {
                                    // Confirming posts the bind using the code the input holds at
                                    // that moment, which requestBindInviterCode reads again, not
                                    // the pidCode passed in here.
                                    requestBindInviterCode(null);
                                }
                            });
                            inviterCodeBindDialog.show();
                            inviterCodeBindDialog.setInviterCodeData(resultJson);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String message, int requestCode) {
                    // A failed lookup only shows the server message; binding stays enabled so the
                    // user can retry.
                    Tools.getInstance().myToast(UpdateInviterCodeActivity.this, message, true);
                }
            });
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // All three click targets are handled in onClick below.
        m_bindInviterView.setOnClickListener(this);
        m_inviterLayout.setOnClickListener(this);
        m_skipLayout.setOnClickListener(this);
    }

    public void getScanningQR() {
        // Camera and storage access are requested together, and the scanner starts only if the
        // library reports them granted.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(UpdateInviterCodeActivity.this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setReactColor(R.color.color_fc5732);
                        intent.putExtra("zxingConfig", config);
                        // REQUEST_CODE_SCAN (111) is the value onActivityResult matches to
                        // recognise this scan's result.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // On denial the app's system settings page opens so the user can grant the
                        // permissions there, and a toast explains why.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Tools.getInstance().myToast(UpdateInviterCodeActivity.this, getResources().getString(R.string.without_permission), true);
                    }
                }).start();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_bindInviterView:
                // Ignored while binding is disabled, so a code shorter than four characters
                // triggers no lookup.
                if (m_bindInviterView.getmLayout().isSelected()) {
                    checkBindInviter(m_inviterCodeView.getEditContent());
                }
                break;
            case R.id.id_skipLayout:
                try {
                    // Skipping goes through a confirmation dialog.
                    final SkipDialog skipDialog = new SkipDialog(this, R.style.my_dialog);
                    // Only the dialog's confirm sends the skip; the "1" flag bypasses the enabled
                    // check in requestBindInviterCode.
                    skipDialog.setmListener(new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... obj) {
                            requestBindInviterCode("1");
                        }
                    });
                    skipDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.id_inviterLayout:
                m_inviterCodeView.setmEditTextValue(mPidCode);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // Only a successful result for the scan request reaches here; a cancelled scan is
            // ignored.
            if (data != null) {
                try {
                    // A missing codedContent extra gives null, and the exception that follows is
                    // caught and printed below.
                    String content = data.getStringExtra("codedContent");
                    if (content.indexOf("pid_code=") != -1) {
                        // Keeps everything after the first "pid_code=". Example: "x?pid_code=AB12"
                        // gives "AB12".
                        String pidCode = content.substring(content.indexOf("pid_code=") + "pid_code=".length());
                        m_inviterCodeView.setmEditTextValue(pidCode);
                        // Reads the code back from the input and goes straight to the lookup,
                        // without the four-character check that guards the bind button.
                        checkBindInviter(m_inviterCodeView.getEditContent());
                    } else {
                        // Scanned content without "pid_code=" only shows a message.
                        Tools.getInstance().myToast(this, getResources().getString(R.string.inviter_code_qr), true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * 绑定邀请人pid_code
     */
    public void requestBindInviterCode(final String skipBind) {
        // "1" means skip: only jump is sent. Otherwise, while binding is disabled, this returns
        // without any request or message.
        if (m_bindInviterView.getmLayout().isSelected() || "1".equals(skipBind)) {
            // Uses a new HttpParamsEntity holding only the pid_code or jump set here, not the
            // httpParamsEntity field used for the lookup.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            if ("1".equals(skipBind)) {
                httpParamsEntity.setJump(skipBind);
            } else {
                httpParamsEntity.setPid_code(m_inviterCodeView.getEditContent());
            }
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/update_inviter", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String resultJson) {
                    try {
                        // Binding and skipping both show the same message and then close the
                        // screen.
                        Tools.getInstance().myToast(UpdateInviterCodeActivity.this, getResources().getString(R.string.bind_success), true);
                        finish();
                    } catch (Exception ex) {
                        Tools.getInstance().printLog(ex);
                    }
                }

                @Override
                public void onRequestFail(String message, int requestCode) {
                    // On failure the screen stays open with the input unchanged.
                    Tools.getInstance().myToast(UpdateInviterCodeActivity.this, message, true);
                }
            });
        }
    }


    @Override
    public void onRequestSuccess(String resultJson) {
        super.onRequestSuccess(resultJson);

        try {
            if (!TextUtils.isEmpty(resultJson)) {
                // Fields are read as strings through Util.getString, and the avatar image is
                // loaded only when its value is non-empty.
                Map<String, Object> resultMap = JsonConvertor.getMap(resultJson);
                String nickname = Util.getString(resultMap.get("nickname"));
                String avatar = Util.getString(resultMap.get("avatar"));
                String pid_code = Util.getString(resultMap.get("pid_code"));
                m_inviterNameView.setText(nickname);
                if (!TextUtils.isEmpty(avatar)) {
                    Tools.getInstance().displayIntentImageView(avatar, m_circleImgView);
                }
                // Fills the input with the inviter's code and keeps it in mPidCode, which lets
                // checkBindInviter bind this same code without another lookup.
                m_inviterCodeView.setmEditTextValue(pid_code);
                mPidCode = pid_code;
                //变更界面布局
                m_skipLayout.setVisibility(View.GONE);
                // With the skip entry and the third rule line hidden, the inviter card takes their
                // place.
                m_inviterLayout.setVisibility(View.VISIBLE);
                m_inviterRuleThreeView.setVisibility(View.GONE);
            } else {
                // An empty body keeps the card invisible while it still holds its space, and the
                // skip entry stays visible.
                m_inviterLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onRequestFail(String message, int requestCode) {
        super.onRequestFail(message, requestCode);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
