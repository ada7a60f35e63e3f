/*
 * Full-screen prompt to save an image, with save and cancel buttons over a layout sized to the
 * screen. onCreate inflates the view, fills the window without padding, applies a transition
 * animation, and makes a tap on the root view dismiss the dialog. Save requests camera and
 * external-storage write permission through AndPermission. The listener from setmListener runs in
 * the granted callback, and a toast is shown in the denied callback. The dialog is dismissed right
 * after the request is started, without waiting for either callback, which use only mContext and
 * mListener.
 */
package com.obdetec.mrd.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 保存图片提示框
 */
public class ImageSaveDialog extends BaseDialog {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 消息通知
     */
    private EventNotificationListener mListener;

    private Button m_saveButton;
    private Button m_cancelButton;
    private LinearLayout m_layout;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public ImageSaveDialog(Context context) {
        this(context, 0);
    }

    public ImageSaveDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_image_save_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogTransAnimation);
        super.onCreate(savedInstanceState);

        // Registered on the inflated root after super.onCreate. Any tap that no child view
        // consumes reaches the root and closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        m_saveButton = (Button) findViewById(R.id.id_saveButton);
        m_cancelButton = (Button) findViewById(R.id.id_cancelButton);
        m_layout = (LinearLayout) findViewById(R.id.id_layout);
    }

    @Override
    protected void initData() {
        // Uses the display's pixel size as the layout's minimum size, for example 1080 by 1920.
        // This keeps the layout at least screen-sized even if its XML asks for wrap_content.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        m_layout.setMinimumWidth(width);
        m_layout.setMinimumHeight(height);
    }

    @Override
    protected void initEvent() {
        m_saveButton.setOnClickListener(this);
        m_cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_cancelButton:
                dismiss();
                break;
            case R.id.id_saveButton:
                try {
                    // With no listener set, no permission request is made and the dialog just
                    // closes.
                    if (mListener != null) {
                        //申请相机、内存读写权限; 存储空间权限用于保存图片到本地
                        AndPermission.with(mContext)
                                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        mListener.messageListener();
                                    }
                                })
                                .onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.without_permission_img), true);
                                    }
                                })
                                .start();

                    }
                    // Runs whether or not a listener exists, without waiting for the permission
                    // callbacks.
                    dismiss();
                } catch (Exception ex) {
                    // Any exception from building or starting the request is logged. In that case
                    // dismiss is skipped, because it sits inside the same try block.
                    Tools.getInstance().printLog(ex);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
