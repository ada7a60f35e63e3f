/*
 * Shows a mode option made of a checkbox, two circular avatar images and a label; the constructor
 * inflates the layout and caches the views. setGroupModeData chooses the picture for the master
 * avatar. It uses the avatar parsed from the promotion_url JSON when that is present and differs
 * from the signed-in user's avatar, and otherwise the user's own avatar. The checkbox is made
 * non-clickable, so its state changes through setCheckBox, and isCheckBox reads it back.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 组合模式View
 */
public class GroupModeView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private CheckBox m_checkBox;
    private CircleImageView m_masterImageView;
    private CircleImageView m_memberImageView;
    private TextView m_textView;


    public GroupModeView(Context context) {
        this(context, null);
    }

    public GroupModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.group_mode_view, this, true);
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);
        m_masterImageView = (CircleImageView) findViewById(R.id.id_masterImageView);
        m_memberImageView = (CircleImageView) findViewById(R.id.id_memberImageView);
        m_textView = (TextView) findViewById(R.id.id_textView);

        // Taps on the box itself have no effect, so the owner sets its state through setCheckBox.
        m_checkBox.setClickable(false);
    }


    /**
     * A null map does nothing. Exceptions thrown while parsing or loading are logged through Tools
     * and leave the image as it was.
     */
    public void setGroupModeData(Map<String, Object> data) {
        if (data != null) {
            try {
                String promotionUrl = Tools.getInstance().getString(data.get("promotion_url"));
                String userIconUrl = Constants.getInstance().getUserInfoEntity().getAvatar();
                // promotion_url holds JSON object text. Its avatar is used only when it is
                // non-empty and differs from the current user's avatar, and the early return then
                // skips the fallback. Example: a promotion avatar A with a user avatar B loads A,
                // while equal avatars fall through and load B.
                if (!TextUtils.isEmpty(promotionUrl)) {
                    Map<String, Object> mPromotionUrlMap = JsonConvertor.getMap(promotionUrl);
                    if (mPromotionUrlMap != null) {
                        String avatarUrl = Tools.getInstance().getString(mPromotionUrlMap.get("avatar"));
                        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(userIconUrl)) {
                            Utils.glideLoadImg(mContext, 0, avatarUrl, m_masterImageView, R.mipmap.defaultpic230px);
                            return;
                        }
                    }
                }
                // Fallback path: the user's own avatar is loaded when it is non-empty, and an
                // empty one leaves the master image untouched.
                String url = Constants.getInstance().getUserInfoEntity().getAvatar();
                if (!TextUtils.isEmpty(url)) {
                    Utils.glideLoadImg(mContext, 0, url, m_masterImageView, R.mipmap.defaultpic230px);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    public void setCheckBox(boolean isCheck) {
        m_checkBox.setChecked(isCheck);
    }

    public boolean isCheckBox() {
        return m_checkBox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.id_checkBox:
                boolean isCheck = m_checkBox.isChecked();
                break;
        }
    }
}
