/*
 * Full-screen dialog that shows who invited the user (avatar, nickname and invite code) and offers
 * a bind action. onCreate inflates the layout, fills the window without padding and sets an
 * animation. initView and initEvent wire the bind view and the close area to onClick.
 * setInviterCodeData parses a JSON string into the views, so the dialog must be created first.
 * Bind calls the listener given through setmListener, if there is one, and then dismisses; close
 * only dismisses.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;
import com.obdetec.mrd.widgets.WeChatLoginView;

import java.util.Map;

/**
 * 填写邀请码，绑定关系 对话框
 */
public class InviterCodeBindDialog extends BaseDialog implements View.OnClickListener{

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 消息通知
     */
    private EventNotificationListener mListener;

    /**
     * WeChatLoginView acts as the bind control here; initEvent sends its clicks to onClick.
     */
    private WeChatLoginView m_bindLoginView;
    private CircleImageView m_headImg;
    private TextView m_inviterView;
    private TextView m_inviteCodeView;
    private LinearLayout m_closeLayout;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public InviterCodeBindDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public InviterCodeBindDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_inviter_code_bind, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogAnimation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_bindLoginView = findViewById(R.id.id_bindLoginView);
        m_headImg = findViewById(R.id.id_headImg);
        m_inviterView = findViewById(R.id.id_inviterView);
        m_inviteCodeView = findViewById(R.id.id_inviteCodeView);
        m_closeLayout = findViewById(R.id.id_closeLayout);
    }

    @Override
    protected void initEvent() {
        m_bindLoginView.setOnClickListener(this);
        m_closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 布局数据
     *
     * @param data
     */
    public void setInviterCodeData(String data){
        // Any exception, such as malformed JSON or views not yet looked up, is caught and only
        // printed. Views after the failing step keep their old content.
        try{
            // Null or empty data leaves every view unchanged.
            if(!TextUtils.isEmpty(data)){
                Map<String, Object> jsonMap = JsonConvertor.getMap(data);
                // Reads the keys nickname, avatar and pid_code, and passes each raw map value
                // through Tools.getString.
                String inviter = Tools.getInstance().getString(jsonMap.get("nickname"));
                String imgUrl = Tools.getInstance().getString(jsonMap.get("avatar"));
                String inviteCode = Tools.getInstance().getString(jsonMap.get("pid_code"));
                //加载头像
                if (!TextUtils.isEmpty(imgUrl)){
                    Tools.getInstance().displayIntentImageView(imgUrl, m_headImg);
                }
                m_inviterView.setText(inviter);
                m_inviteCodeView.setText(inviteCode);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.id_closeLayout:
                dismiss();
                break;
            // The listener is optional, and the dialog closes either way.
            case R.id.id_bindLoginView:
                if (mListener != null) {
                    mListener.messageListener();
                }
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
