package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

/**
 * Asks for a WeChat account and hands the entered text to the listener. No window size or
 * animation is set, so the theme decides both.
 */
public class WechatAccountDialog extends BaseDialog {

    private Context mContext;
    private Button m_cancelButton;
    private Button m_saveButton;
    private EditText m_editText;
    private TextView m_titleView;
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public WechatAccountDialog(Context context) {
        this(context, 0);
    }

    public WechatAccountDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wechat_account_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_titleView = (TextView) findViewById(R.id.id_titleView);
        m_editText = (EditText) findViewById(R.id.id_editText);
        m_cancelButton = (Button) findViewById(R.id.id_cancelButton);
        m_saveButton = (Button) findViewById(R.id.id_saveButton);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        m_cancelButton.setOnClickListener(this);
        m_saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.id_saveButton:
                // Any non-empty text passes, including text of spaces only, because it is not
                // trimmed.
                if(m_editText != null &&
                        m_editText.getText().toString() != null &&
                        m_editText.getText().length() > 0){
                    if(mListener != null){
                        // The dialog closes only when a listener is set. Without one, the text is
                        // not sent and the dialog stays open.
                        mListener.messageListener(m_editText.getText().toString());
                        dismiss();
                    }
                }else{
                    // Shown for empty input; the dialog stays open.
                    Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.please_input_wechat_account), true);
                }
                break;
            case R.id.id_cancelButton:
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
