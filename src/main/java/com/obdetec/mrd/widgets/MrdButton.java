/*
 * Shows a button whose look and action come from a JSON payload. showButton unpacks the nested
 * "action_data" object and hands its "class_name" to setButton, which picks the text colour and
 * background. It then sets the title, shows or hides the icon, and wires a click that forwards the
 * "click_event" map to BuildTools. The constructor only finds the child views and applies an
 * optional full-size flag from XML attributes, so the button stays unstyled until showButton runs.
 * Every step sits inside try/catch and failures are only logged, so a bad payload can leave the
 * button partly updated.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.Map;

/**
 * 描述: 按钮
 */

public class MrdButton extends BaseLinearLayout {
    //布局
    private LinearLayout id_buttonLayout;

    //图标
    private ImageView id_iconImg;

    //文字
    private TextView id_iconTextView;

    /**
     * 获取控件xml资源id
     *
     * @return mrd_button_view
     */
    @Override
    public int getResourceId() {
        // Layout id handed to the base class; the constructor's findViewById calls expect
        // id_buttonLayout, id_iconImg and id_iconTextView to exist in this layout.
        return R.layout.mrd_button_view;
    }

    public MrdButton(Context context) {
        this(context, null);
    }

    public MrdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MrdButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // These lookups run right after super(), so they rely on the content already being
            // present by then; a missing id leaves the field null, and later calls then throw into
            // their catch blocks.
            id_buttonLayout = (LinearLayout) findViewById(R.id.id_buttonLayout);
            id_iconImg = (ImageView) findViewById(R.id.id_iconImg);
            id_iconTextView = (TextView) findViewById(R.id.id_iconTextView);

            // Index 0 of the MrdButton styleable is read as the full-size flag, so the order of
            // attributes in that styleable matters.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MrdButton);
            // 第一个属性：是否铺满
            boolean mIsFullButton = mTypedArray.getBoolean(0, false);
            // When the flag is set, the inner layout fills both the width and the height of this
            // view; otherwise it keeps the size given in the XML layout.
            if (mIsFullButton) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                id_buttonLayout.setLayoutParams(params);
            }
            // Recycling returns the TypedArray to the system pool; it must not be read after this.
            mTypedArray.recycle();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 功能描述：显示按钮
     * 参数：result：json
     */
    public void showButton(String result) {
        try {
            // A null or empty payload is ignored and leaves the current look untouched.
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> mBaseMap = JsonConvertor.getMap(result);
                // The button data sits one level down: action_data is turned back into a string
                // and parsed again as its own JSON map.
                final Map<String, Object> mMap = JsonConvertor.getMap(Tools.getInstance().getString(mBaseMap.get("action_data")));
                String buttonClass = Tools.getInstance().getString(mMap.get("class_name"));//按钮样式
                String mTitle = Tools.getInstance().getString(mMap.get("title"));//按钮文字
                String icon = Tools.getInstance().getString(mMap.get("icon"));//icon
                String buttonSize = Tools.getInstance().getString(mMap.get("size"));// 按钮大小

                // Style is applied first; an empty or unknown class_name leaves the previous
                // colour and background in place.
                setButton(buttonClass);
                id_iconTextView.setText(mTitle);

                // Example: an icon of "" hides the image with GONE, so it takes no space; any
                // non-empty URL makes it visible and loads it with defaultpic230px as the
                // placeholder.
                if (!TextUtils.isEmpty(icon)) {
                    id_iconImg.setVisibility(VISIBLE);
                    Utils.glideLoadImg(mContext, 0, icon, id_iconImg, R.mipmap.defaultpic230px);
                } else {
                    id_iconImg.setVisibility(GONE);
                }

                // The listener captures mMap, so click_event is parsed at click time from the
                // payload of the most recent showButton call; each call replaces the previous
                // listener.
                id_buttonLayout.setOnClickListener(view -> {
                    Map<String, Object> mClick = JsonConvertor.getMap(Tools.getInstance().getString(mMap.get("click_event")));
                    BuildTools.getInstance().eventFunction(mContext, mClick);
                });
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 功能描述：设置按钮样式
     * 参数：style : 样式名称
     */
    private void setButton(String style) {
        try {
            if (!TextUtils.isEmpty(style)) {
                // Each case sets text colour and background together: the filled styles put white
                // text on a coloured background, and the -border styles put coloured text on an
                // outlined background. Names must match exactly, because there is no default
                // branch.
                switch (style) {
                    case "button-orange":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.white));
                        id_buttonLayout.setBackgroundResource(R.drawable.fc5732_corner_bg);
                        break;

                    case "button-yellow":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.white));
                        id_buttonLayout.setBackgroundResource(R.drawable.ffc100_corner_bg);
                        break;

                    case "button-green":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.white));
                        id_buttonLayout.setBackgroundResource(R.drawable._5fb878_corner_bg);
                        break;

                    case "button-gray":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.white));
                        id_buttonLayout.setBackgroundResource(R.drawable.d3d3d3_corner_bg);
                        break;

                    case "button-orange-border":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.color_fc5732));
                        id_buttonLayout.setBackgroundResource(R.drawable.stroke_circle_fc5732_bg);
                        break;

                    case "button-yellow-border":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.colorFFC100));
                        id_buttonLayout.setBackgroundResource(R.drawable.stroke_circle_ffc100_bg);
                        break;

                    case "button-green-border":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.color5FB878));
                        id_buttonLayout.setBackgroundResource(R.drawable.stroke_circle_5fb878_bg);
                        break;

                    case "button-gray-border":
                        id_iconTextView.setTextColor(getResources().getColor(R.color.color_widget_939393));
                        id_buttonLayout.setBackgroundResource(R.drawable.stroke_circle_d3d3d3_bg);
                        break;
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
