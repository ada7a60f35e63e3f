/*
 * Lets a user enter, scan or skip an inviter code, then binds it on the server and moves on to the
 * main screen. On start it asks "api/inviter/inviter" for an existing inviter, and the reply
 * either shows that inviter with its code pre-filled or shows the skip option. The code input view
 * reports edits, scan requests and confirm as string messages. Input of four or more characters
 * marks the bind view selected, and that selected state gates binding. Binding runs through
 * checkBindInviter, which either binds at once or first previews the inviter in a dialog, and
 * requestBindInviterCode then stores the login reply.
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

import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.InviterCodeBindDialog;
import com.obdetec.mrd.dialog.SkipDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ScanInviterCodeView;
import com.obdetec.mrd.widgets.WeChatLoginView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;
import java.util.Map;

public class InviterCodeActivity extends MRDActivity {

    private ScanInviterCodeView m_inviterCodeView;
    private WeChatLoginView m_bindInviterView;

    private ImageView m_circleImgView;
    private TextView m_inviterNameView;
    private ConstraintLayout m_inviterLayout;
    private LinearLayout m_skipLayout;
    private TextView m_inviterRuleThreeView;

    //扫码
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Holds the code from the initial inviter lookup and stays empty until onRequestSuccess finds
     * an inviter. checkBindInviter compares the typed code against it to decide whether the
     * preview dialog can be skipped.
     */
    private String mPidCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviter_code);
        ToolBarUtils.setStatusTextColor(false, this);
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
            // The bind view starts unselected, so nothing can be bound until a code of at least
            // four characters has been entered.
            m_bindInviterView.getmLayout().setSelected(false);
            m_inviterCodeView.setVerificateListener(new MessageVerificateListener() {
                @Override
                public void messageListener(String... strings) {
                    // Each message is a string array whose first slot gives its kind.
                    // "SCANINVITER_CODE" also carries the current text in the second slot:
                    // {"SCANINVITER_CODE", "AB1"} leaves binding disabled, while "AB12" enables
                    // it.
                    if (strings != null) {
                        if (strings[0].equals("SCANINVITER_CODE")) {//编辑
                            if (strings[1].length() >= 4) {
                                m_bindInviterView.getmLayout().setSelected(true);
                            } else {
                                m_bindInviterView.getmLayout().setSelected(false);
                            }
                        } else if (strings[0].equals("SCANINVITER_QR")) {//扫码
                            getScanningQR();
                        } else if (strings[0].equals("0")) {//确定
                            if (m_bindInviterView.getmLayout().isSelected()) {
                                checkBindInviter(m_inviterCodeView.getEditContent());
                            }
                        }
                    }
                }
            });
            // The activity itself is the callback, so the reply arrives in onRequestSuccess or
            // onRequestFail below.
            HttpRequest.requestHttpParams(super.httpParamsEntity, "api/inviter/inviter", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }

    /**
     * The inviter_pid_code param is set only for non-empty input, so empty input leaves any
     * earlier value on the shared httpParamsEntity. If the input equals mPidCode, that inviter is
     * already known and binding starts at once. Any other code is first looked up through
     * "api/inviter/getinviter" and shown in InviterCodeBindDialog, whose listener starts the bind.
     * A failed lookup shows the server message as a toast.
     */
    private void checkBindInviter(String bindInviterCode) {
        if (!TextUtils.isEmpty(bindInviterCode)) {
            super.httpParamsEntity.setInviter_pid_code(bindInviterCode);
        }
        if (!TextUtils.isEmpty(mPidCode) && mPidCode.equals(bindInviterCode)) {
            requestBindInviterCode(null);
        } else {
            HttpRequest.requestHttpParams(super.httpParamsEntity, "api/inviter/getinviter", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            final InviterCodeBindDialog dialog = new InviterCodeBindDialog(InviterCodeActivity.this, R.style.my_dialog);
                            dialog.setmListener(new EventNotificationListener() {
                                @Override
                                public void messageListener(Object... objects) {
                                    requestBindInviterCode(null);
                                }
                            });
                            dialog.show();
                            dialog.setInviterCodeData(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String mErrorMsg, int status) {
                    Tools.getInstance().myToast(InviterCodeActivity.this, mErrorMsg, true);
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_bindInviterView.setOnClickListener(this);
        m_inviterLayout.setOnClickListener(this);
        m_skipLayout.setOnClickListener(this);
    }

    //扫一扫
    public void getScanningQR() {
        // Asks for camera and storage access. When access is granted, it opens the zxing
        // CaptureActivity with a config that colours the corners of the scan frame, and waits for
        // the result under REQUEST_CODE_SCAN. When access is denied, it opens this app's system
        // settings page with FLAG_ACTIVITY_NEW_TASK and shows a toast.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(InviterCodeActivity.this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setReactColor(R.color.color_fc5732);//设置扫描框四个角的颜色
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Tools.getInstance().myToast(InviterCodeActivity.this, getResources().getString(R.string.without_permission), true);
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

            case R.id.id_bindInviterView://绑定邀请码
                // Tapping bind goes through the same selected-state gate as the confirm message.
                if (m_bindInviterView.getmLayout().isSelected()) {
                    checkBindInviter(m_inviterCodeView.getEditContent());
                }
                break;
            case R.id.id_inviterLayout://点击上一个邀请者之后，验证码默认设置成邀请者验证码
                // Copies mPidCode into the input, so a bind that follows matches mPidCode and
                // skips the preview dialog.
                m_inviterCodeView.setmEditTextValue(mPidCode);
                break;
            case R.id.id_skipLayout://跳过
                // Confirming the skip dialog calls requestBindInviterCode with "1", which binds
                // without a code even when the bind view is unselected.
                try {
                    SkipDialog skipDialog = new SkipDialog(this, R.style.my_dialog);
                    skipDialog.setmListener(new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... objects) {
                            requestBindInviterCode("1");
                        }
                    });
                    skipDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // Reads "codedContent" and keeps everything after the first "pid_code=", so
            // "x?pid_code=AB12" gives "AB12". Scans without that marker only show a toast, and a
            // missing extra makes indexOf throw, which is caught and logged. The scanned code goes
            // to checkBindInviter at once, but requestBindInviterCode still sends only while the
            // bind view is selected.
            if (null != data) {
                try {
                    String content = data.getStringExtra("codedContent");
                    if (content.indexOf("pid_code=") != -1) {
                        String pidCodeStr = content.substring(content.indexOf("pid_code=") + "pid_code=".length());
                        m_inviterCodeView.setmEditTextValue(pidCodeStr);
                        checkBindInviter(m_inviterCodeView.getEditContent());
                    } else {
                        Tools.getInstance().myToast(this, getResources().getString(R.string.inviter_code_qr), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Proceeds when the bind view is selected or mJumpCode is "1". With "1" it sets the jump param
     * instead of a code; otherwise it sends the current input as pid_code. Both cases post to
     * "api/inviter/bindinviter" on the shared httpParamsEntity, and nothing in this class clears
     * values set on it earlier.
     */
    public void requestBindInviterCode(String mJumpCode) {
        if (m_bindInviterView.getmLayout().isSelected() || (!TextUtils.isEmpty(mJumpCode) && mJumpCode.equals("1"))) {
            if (!TextUtils.isEmpty(mJumpCode) && mJumpCode.equals("1")) {
                super.httpParamsEntity.setJump(mJumpCode);
            } else {
                super.httpParamsEntity.setPid_code(m_inviterCodeView.getEditContent());
            }
            HttpRequest.requestHttpParams(super.httpParamsEntity, "api/inviter/bindinviter", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            // On a non-empty reply it sets the user's lock to 4, opens
                            // MainActivity, shows a toast, and saves the reply under
                            // "SQLITE_LOGIN". The save updates when a value is already stored and
                            // inserts otherwise.
                            Constants.getInstance().getUserInfoEntity().setLock(4);
                            Tools.getInstance().intoIntent(InviterCodeActivity.this, MainActivity.class);
                            Tools.getInstance().myToast(InviterCodeActivity.this, "登录成功", true);
                            if (!TextUtils.isEmpty(DbCacheDao.getInstance(InviterCodeActivity.this).searchValue("SQLITE_LOGIN"))) {
                                DbCacheDao.getInstance(InviterCodeActivity.this).updateValue("SQLITE_LOGIN", result);
                            } else {
                                DbCacheDao.getInstance(InviterCodeActivity.this).insertValue("SQLITE_LOGIN", result);
                            }

                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }

                }

                @Override
                public void onRequestFail(String mErrorMsg, int status) {
                    Tools.getInstance().myToast(InviterCodeActivity.this, mErrorMsg, true);
                }
            });
        }
    }

    /**
     * Handles the initial inviter lookup. A non-empty JSON map fills the inviter card, keeps its
     * pid_code in mPidCode and returns early, so the fallback below runs only when no inviter came
     * back.
     */
    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        try {
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> mMapData = JsonConvertor.getMap(result);
                if (mMapData != null && !mMapData.isEmpty()) {
                    String nickName = Util.getString(mMapData.get("nickname"));
                    String avatarStr = Util.getString(mMapData.get("avatar"));
                    String pidCodeStr = Util.getString(mMapData.get("pid_code"));
                    m_inviterNameView.setText(nickName);

                    if (!TextUtils.isEmpty(avatarStr)) {
                        Tools.getInstance().displayIntentImageView(avatarStr, m_circleImgView);
                    }
                    m_inviterCodeView.setmEditTextValue(pidCodeStr);
                    mPidCode = pidCodeStr;
                    m_skipLayout.setVisibility(View.GONE);
                    m_inviterLayout.setVisibility(View.VISIBLE);

                    m_inviterRuleThreeView.setText(getString(R.string.invite_one));

                    return;
                }
            }
            // With no inviter, the skip option is shown and the card is hidden with INVISIBLE, so
            // it keeps its layout space, and the rules text is switched. Any exception is only
            // logged, and the views stay as they were.
            m_skipLayout.setVisibility(View.VISIBLE);
            m_inviterLayout.setVisibility(View.INVISIBLE);
            m_inviterRuleThreeView.setText(getString(R.string.inviter_rule_three));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestFail(String mErrorMsg, int status) {
        super.onRequestFail(mErrorMsg, status);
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
