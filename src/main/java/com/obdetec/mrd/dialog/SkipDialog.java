package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.widgets.WeChatLoginView;

/**
 * 跳过弹窗
 *
 */
public class SkipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Skip popup: one login-style entry notifies the listener; the close layout only dismisses.
     */
    private Context mContext;
    private WeChatLoginView m_skipLoginView;
    private EventNotificationListener mListener;
    private LinearLayout m_closeLayout;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public SkipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SkipDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_skip, null));
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(-1, -1);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogAnimation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_skipLoginView = (WeChatLoginView) findViewById(R.id.id_skipLoginView);
        m_closeLayout = (LinearLayout) findViewById(R.id.id_closeLayout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        m_skipLoginView.setOnClickListener(this);
        m_closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_skipLoginView:
                if(mListener != null){
                    // Disabled before the listener runs, so a second tap before the dialog closes
                    // cannot notify twice. Without a listener the view stays clickable.
                    m_skipLoginView.setClickable(false);
                    mListener.messageListener();
                }
                // Dismisses whether or not a listener is set.
                dismiss();
                break;
            case R.id.id_closeLayout:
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
