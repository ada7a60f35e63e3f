package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.widgets.ShareWidget;

/***
 * 友盟分享
 */
public class UMengShareDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Share popup with two WeChat targets; the listener gets "1" for the moments entry and "2" for
     * the friend entry.
     */
    private Context mContext;
    private View mContentView;
    private ShareWidget mShareWidget;
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public UMengShareDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public UMengShareDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.umeng_share_view, null);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(-1, -1);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogTransAnimation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mShareWidget = (ShareWidget) findViewById(R.id.id_shareWidget);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Taps on the root that no clickable child takes close the dialog.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The widget consumes taps on its own background, so they no longer reach the root
        // listener that dismisses.
        mShareWidget.setOnClickListener(this);
        mShareWidget.getmWeixinFriendShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//微信朋友圈
                if(mListener != null){
                    mListener.messageListener("1");
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
        mShareWidget.getmWeixinShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//微信好友分享
                if(mListener != null){
                    mListener.messageListener("2");
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // These cases fire only for views that have this dialog registered as their listener.
        switch (view.getId()){
            case R.id.id_closeLayout:
                dismiss();
                break;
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
