/*
 * Tells the user that images were saved and offers to open WeChat to post them. The view tree is
 * built in code: a title, a message and a row of two equal buttons on a white rounded card.
 * initEvent attaches this dialog as the click listener for both buttons. Any click dismisses the
 * dialog, and only the WeChat button then launches the app.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 多图分享提示：图片已保存到相册，朋友圈需在微信中手动选图发布，可直接打开微信
 */
public class MulImageShareDialog extends BaseDialog {

    private Context mContext;
    private TextView m_cancelView;
    private TextView m_openWechatView;

    public MulImageShareDialog(Context context) {
        // Theme 0 is passed through to BaseDialog.
        this(context, 0);
    }

    public MulImageShareDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createContentView assigns both button fields, so the content view must be set before
        // anything that calls initEvent. Otherwise setOnClickListener would meet null fields.
        setContentView(createContentView());
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. At density 2.0,
     * dp(20) gives 40; at 1.5, dp(8) gives 12.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        layout.setBackground(background);
        // The card is at least 280dp wide. After 20dp padding on each side, the buttons share
        // 240dp, so each is at least 120dp wide.
        layout.setMinimumWidth(dp(280));

        TextView titleView = new TextView(mContext);
        titleView.setText("图片已保存到相册");
        titleView.setTextColor(mContext.getResources().getColor(R.color.color_222222));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);

        TextView messageView = new TextView(mContext);
        messageView.setText("打开微信，发朋友圈时从相册中选择已保存的图片即可分享");
        messageView.setTextColor(mContext.getResources().getColor(R.color.color_999));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(12), 0, dp(16));
        layout.addView(messageView);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        m_cancelView = createButton("取消", R.color.color_999);
        m_openWechatView = createButton("打开微信", R.color.color_fc5732);
        // Zero width with weight 1 gives each button the same half of the row, whatever its text.
        buttonLayout.addView(m_cancelView, new LinearLayout.LayoutParams(0, dp(40), 1));
        buttonLayout.addView(m_openWechatView, new LinearLayout.LayoutParams(0, dp(40), 1));
        layout.addView(buttonLayout);
        return layout;
    }

    private TextView createButton(String text, int colorRes) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextColor(mContext.getResources().getColor(colorRes));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        m_cancelView.setOnClickListener(this);
        m_openWechatView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then the dialog closes before WeChat is opened.
        super.onClick(view);
        dismiss();
        // The cancel button needs no branch: the dismiss above is all it does.
        if (view == m_openWechatView) {
            Tools.getInstance().openWechatAPP(mContext);
        }
    }
}
