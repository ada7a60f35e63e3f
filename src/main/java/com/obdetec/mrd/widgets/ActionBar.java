/*
 * A title bar that inflates its layout, applies optional XML attributes (title, icon, background,
 * bottom line, right-hand action, platform switch), and turns taps into string messages for one
 * EventNotificationListener. The back area and icon also finish the hosting Activity, so the
 * context passed in is expected to be an Activity. updateSwitch reflects a shared platform setting
 * held in Constants. setGoBackListener replaces the built-in back behaviour after construction.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.ExitApplication;
import com.norrono.library.util.AndroidBug54971Workaround;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;

/**
 * 标题头
 */

public class ActionBar extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so click handling can cast it to the Activity to finish.
     */
    private Context m_context;
    private ImageView m_imageView;
    private TextView m_textView;
    private LinearLayout m_layout;
    private RelativeLayout m_constraintLayout;
    private View m_lineView;
    private View m_viewTop;
    private LinearLayout m_right;
    private TextView m_right_text;
    private ConstraintLayout m_switchLayout;
    private ImageView m_switchImg;

    private TextView mCloseView;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only receiver of click messages; each case in onClick checks it for null, so the bar works
     * without one.
     */
    private EventNotificationListener mListener;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_context = context;
        LayoutInflater.from(context).inflate(R.layout.action_bar_view,this,true);

        m_imageView = findViewById(R.id.id_imageView);
        m_textView = findViewById(R.id.id_textView);
        m_layout = findViewById(R.id.id_layout);
        m_constraintLayout = findViewById(R.id.id_constraintLayout);
        m_lineView = findViewById(R.id.id_lineView);
        m_viewTop = findViewById(R.id.id_viewTop);
        m_right = findViewById(R.id.id_right);
        m_right_text = findViewById(R.id.id_right_text);
        m_switchLayout = findViewById(R.id.id_switchLayout);
        m_switchImg = findViewById(R.id.id_switchImg);
        mCloseView = findViewById(R.id.id_closeView);

        try {

            // The numeric indices below are positions in the ActionBar styleable. Each attribute
            // only changes the layout's default when present, so visibility flags can show or hide
            // in one direction only.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);

            //标题头的内容
            CharSequence textView = arr.getText(7);
            if (textView != null) {
                m_textView.setText(textView);
            }

            //图片资源
            Drawable drawable = arr.getDrawable(0);
            if (drawable != null) {
                m_imageView.setImageDrawable(drawable);
            }

            //背景图片
            Drawable bgDrawable = arr.getDrawable(1);
            if (bgDrawable != null) {
                m_constraintLayout.setBackground(bgDrawable);
            }

            //底部线条的显示与隐藏
            boolean hideLine = arr.getBoolean(2,false);
            if (hideLine) {
               m_lineView.setVisibility(View.GONE);
            }

            //右侧布局的显示与隐藏
            boolean showRight = arr.getBoolean(3,false);
            if (showRight) {
                m_right.setVisibility(View.VISIBLE);
            }

            //右侧文字
            CharSequence rightCharTitle = arr.getText(5);
            if (rightCharTitle != null) {
                m_right_text.setText(rightCharTitle);
            }

            //右侧图片
            Drawable rightDrawable = arr.getDrawable(4);
            if (rightDrawable != null) {
                m_right_text.setCompoundDrawablesWithIntrinsicBounds(rightDrawable,null,null,null);
            }

            //平台切换按钮的显示与隐藏
            boolean showSwitch = arr.getBoolean(6,false);
            if (showSwitch) {
                m_switchLayout.setVisibility(View.VISIBLE);
            }

            // Left inside the try, so an exception earlier in this block skips it, and the
            // attributes that follow it are not applied.
            arr.recycle();

        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

        // Listeners are attached after the try so they are set even when reading attributes fails.
        m_layout.setOnClickListener(this);
        m_imageView.setOnClickListener(this);

        m_right.setOnClickListener(this);
        m_switchLayout.setOnClickListener(this);
        mCloseView.setOnClickListener(this);

        // The spacer at the top appears only when the helper reports a notch screen; a
        // non-Activity context throws on the cast and the exception is ignored, leaving the spacer
        // as laid out.
        try {
            if (AndroidBug54971Workaround.hasNotchScreen((Activity) m_context)) {
                m_viewTop.setVisibility(VISIBLE);
            }
        }catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout:
            // Back: the listener is told first, then the Activity is finished, so the listener
            // still runs while the screen is open.
            case R.id.id_imageView: {
                if (mListener != null){
                    mListener.messageListener();
                }
                ExitApplication.getInstance().exitFinish((Activity) m_context);
                break;
            }

            case R.id.id_right: {
                if (mListener != null){
                    mListener.messageListener("record_delete");
                }
                break;
            }
            case R.id.id_switchLayout: {
                if (mListener != null) {
                    mListener.messageListener("PLATFORM_SWITCH");
                    // Runs only when a listener exists, after the listener has had a chance to
                    // change the stored switch type, so the icon shows the updated value.
                    updateSwitch();
                }

                break;
            }
            case R.id.id_closeView: {
                if (mListener != null) {
                    mListener.messageListener("H5_CLOSE");
                }
                break;
            }
        }
    }

    public void setActionBarTextView(CharSequence charSequence) {
        if (charSequence != null) {
            m_textView.setText(charSequence);
        }
    }

    /**
     * Replaces this bar as click handler for the back area and icon, so the default finish no
     * longer happens. Passing null clears the handlers and sets the icon to a transparent color.
     */
    public void setGoBackListener(OnClickListener listener) {
        try {
            m_layout.setOnClickListener(listener);
            m_imageView.setOnClickListener(listener);
            if (listener == null) {
                m_imageView.setImageResource(R.color.transparent);
            }
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Unselected for "MRD_JD", selected for "MRD_PDD"; any other type leaves the state as it was.
     */
    public void updateSwitch() {
        if (m_switchImg != null) {
            if ("MRD_JD".equals(Constants.getInstance().getSwitchType())) {
                m_switchImg.setSelected(false);
            }else if ("MRD_PDD".equals(Constants.getInstance().getSwitchType())){
                m_switchImg.setSelected(true);
            }
        }
    }

    /**
     * Visibility failures are ignored here and in hideCloseView; a tap on the view sends
     * "H5_CLOSE".
     */
    public void showCloseView() {
        try {
            mCloseView.setVisibility(VISIBLE);
        }catch (Exception e) {

        }
    }

    public void hideCloseView() {
        try {
            mCloseView.setVisibility(GONE);
        }catch (Exception e) {

        }
    }
}
