/*
 * Full-screen service-description dialog with a skip-login view and a close area. onCreate
 * inflates the layout, fills the window without padding, sets a transition animation, and makes
 * taps on the root view dismiss the dialog. initView and initEvent wire the two views to onClick.
 * Both the skip-login view and the close area only dismiss the dialog.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.widgets.WeChatLoginView;

/**
 * 服务说明，跳过登录对话框
 */
public class ServiceDescriptionDialog extends BaseDialog implements View.OnClickListener{

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 消息通知
     */
    private EventNotificationListener mListener;

    private WeChatLoginView m_skipLoginView;
    private LinearLayout m_closeLayout;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public ServiceDescriptionDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ServiceDescriptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_service_description_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Matching the parent and removing the decor padding lets the layout cover the whole
        // screen, so taps around the content reach the root's click listener.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogTransAnimation);
        super.onCreate(savedInstanceState);

        // Attached to the inflated root after super.onCreate. Any tap that no child view consumes
        // closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        m_skipLoginView = findViewById(R.id.id_skipLoginView);
        m_closeLayout = findViewById(R.id.id_closeLayout);
    }

    @Override
    protected void initEvent() {
        m_skipLoginView.setOnClickListener(this);
        m_closeLayout.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view){
        // Skip login and close share one branch: both just dismiss, with no callback. Any other id
        // is ignored.
        switch (view.getId()){
            case R.id.id_closeLayout:
            case R.id.id_skipLoginView:
                dismiss();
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
