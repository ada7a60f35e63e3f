/*
 * Shows a fixed notice layout that closes on an outside touch. super.onCreate runs before the
 * layout is set. The init hooks and onClick are all empty, so no views are looked up and no clicks
 * are handled.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;

public class NoAcessPlatformDialog extends BaseDialog {
    /**
     * 上下文
     */
    private Context mContext;


    public NoAcessPlatformDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NoAcessPlatformDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public NoAcessPlatformDialog(Context context, int themeResId, int defStyleAttr) {
        super(context, themeResId, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_noacess_platform, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    /**
     * Clicks routed here are ignored, and initEvent registers no views for it.
     */
    @Override
    public void onClick(View view) {

    }

}
