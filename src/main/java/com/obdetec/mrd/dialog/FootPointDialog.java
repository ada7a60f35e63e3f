/*
 * Full-screen confirm dialog for the footprint map, with a title, a cancel button and a confirm
 * button. onCreate inflates the layout, stretches the window to match the parent with no decor
 * padding, and sets the animation style. initView and initEvent then wire both buttons to onClick.
 * Confirm notifies the listener given through setmListener, if there is one, before dismissing,
 * while cancel only dismisses. setContent replaces the title text and needs m_titleView, which
 * stays null until initView runs.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;

/**
 * 足迹地图弹出框
 */
@SuppressWarnings("deprecation")
public class FootPointDialog extends BaseDialog {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 消息通知
     */
    private EventNotificationListener mListener;

    private TextView m_titleView;
    private Button m_cancelButton;
    private Button m_confirmButton;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public FootPointDialog(Context context) {
        this(context, 0);
    }

    public FootPointDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_foot_point_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        // Stretching the window and clearing the decor view's padding lets the layout fill the
        // screen edge to edge.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogAnimation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_titleView = findViewById(R.id.id_titleView);
        m_cancelButton = findViewById(R.id.id_cancelButton);
        m_confirmButton = findViewById(R.id.id_confirmButton);
    }

    @Override
    protected void initEvent() {
        m_cancelButton.setOnClickListener(this);
        m_confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }


    @Override
    public void onClick(View view) {
        // Passes the click to BaseDialog first, then handles the two button ids. Any other id gets
        // no further handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_cancelButton:
                dismiss();
                break;
            case R.id.id_confirmButton:
                // The listener is optional; without one, confirm behaves the same as cancel.
                if (mListener != null) {
                    mListener.messageListener();
                }
                dismiss();
                break;
        }
    }

    public void setContent(String content){
        // Null or empty content is ignored, so the layout's own title text stays.
        if(!TextUtils.isEmpty(content)){
            m_titleView.setText(content);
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
