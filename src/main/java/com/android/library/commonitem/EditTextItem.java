/*
 * Builds an input row from the edittext_item layout: an optional left icon and label, an EditText,
 * an optional right label, a clear or show-password button and a bottom divider. The
 * three-argument constructor inflates the layout and looks up the children. It then reads the
 * EditTextItem styleable attributes to style them, and picks one of two behaviours for the button.
 * When the clear listener is enabled, a text watcher shows the button only while the field has
 * text, unless the right label was turned on. Getters hand out the inner views so callers can set
 * them up further.
 */
package com.android.library.commonitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.commonbanner.DensityUtil;
import com.android.library.widget.NoDoubleClickListener;

public class EditTextItem extends RelativeLayout {

    ImageView mEditTextIcon;
    ImageView mEditTextClear;
    TextView mEditLeftText;
    TextView mEditRightText;
    EditText mEditTextText;
    View mEditBottom;
    private boolean mRightBoolean;

    public EditTextItem(Context context) {
        this(context, null);
    }

    public EditTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any exception during inflation or attribute reading is printed and swallowed, so the row
        // is left only partly set up instead of breaking the inflation of its parent.
        try {
            LayoutInflater.from(context).inflate(R.layout.edittext_item, this, true);
            // Must run before the attributes are applied, because every step below uses the fields
            // it fills.
            initView();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextItem);
            Drawable editLeftIconRes = typedArray.getDrawable(R.styleable.EditTextItem_edit_left_icon_res);
            if (editLeftIconRes != null) {
                mEditTextIcon.setBackground(editLeftIconRes);
            }
            // The divider defaults to shown when the attribute is absent.
            boolean bottomLineVisible = typedArray.getBoolean(R.styleable.EditTextItem_bottom_line_visible, true);
            if (bottomLineVisible) {
                mEditBottom.setVisibility(VISIBLE);
            } else {
                mEditBottom.setVisibility(GONE);
            }

            String editLeftText = typedArray.getString(R.styleable.EditTextItem_edit_left_text);
            if (!TextUtils.isEmpty(editLeftText)) {
                mEditLeftText.setText(editLeftText);
            }
            int editHintTextColor = typedArray.getColor(R.styleable.EditTextItem_edit_hint_text_color, Color.parseColor("#d6d6d6"));
            int editTextColor = typedArray.getColor(R.styleable.EditTextItem_edit_text_color, Color.parseColor("#333333"));
            // Both margins are plain integers treated as dp and converted to pixels below; with no
            // attribute the left margin becomes dip2px(context, 35) pixels.
            int editMarginLeftIndex = typedArray.getInt(R.styleable.EditTextItem_edit_margin_left, 35);
            int editMarginRightIndex = typedArray.getInt(R.styleable.EditTextItem_edit_margin_right, DensityUtil.dip2px(context, 0));
            // Gives the EditText fresh MATCH_PARENT params with only horizontal margins, replacing
            // whatever params and rules the layout gave it.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DensityUtil.dip2px(context, editMarginLeftIndex), 0, DensityUtil.dip2px(context, editMarginRightIndex), 0);
            mEditTextText.setLayoutParams(layoutParams);
            String editText = typedArray.getString(R.styleable.EditTextItem_edit_text);
            // The hint and text colours are applied only together with a hint; without edit_text
            // the field keeps the layout's colours.
            if (!TextUtils.isEmpty(editText)) {
                mEditTextText.setHintTextColor(editHintTextColor);
                mEditTextText.setTextColor(editTextColor);
                mEditTextText.setHint(editText);
            }
            // A true value makes the right label visible. The flag is kept in a field because the
            // text watcher reads it later to leave the button alone.
            mRightBoolean = typedArray.getBoolean(R.styleable.EditTextItem_edit_right_invisible, false);
            if (mRightBoolean) {
                mEditRightText.setVisibility(VISIBLE);
                int editRightColor = typedArray.getColor(R.styleable.EditTextItem_edit_right_color, Color.parseColor("#ff973a"));
                // The size is an integer passed to the one-argument setTextSize, so it is taken as
                // scaled sp and defaults to 14.
                int editRightSizeIndex = typedArray.getInteger(R.styleable.EditTextItem_edit_right_text_size, 14);
                String editRightText = typedArray.getString(R.styleable.EditTextItem_edit_right_text);
                mEditRightText.setTextColor(editRightColor);
                mEditRightText.setText(editRightText);
                mEditRightText.setTextSize(editRightSizeIndex);
            }
            // With edit_clear_pwd set, the button toggles password visibility instead of clearing
            // the text.
            boolean editClearPwd = typedArray.getBoolean(R.styleable.EditTextItem_edit_clear_pwd, false);
            if (editClearPwd) {
                mEditTextClear.setImageResource(R.mipmap.view_off);
                mEditTextClear.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Compares against the exact sum of the text class and the password
                        // variation, so any other type, including one with extra flags, is
                        // switched to hidden password on the first tap. Later taps alternate
                        // between hidden and visible and swap the icon to match.
                        if (mEditTextText.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD + EditorInfo.TYPE_CLASS_TEXT) {
                            mEditTextText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + EditorInfo.TYPE_CLASS_TEXT);
                            mEditTextClear.setImageResource(R.mipmap.view);
                        } else {
                            mEditTextText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD + EditorInfo.TYPE_CLASS_TEXT);
                            mEditTextClear.setImageResource(R.mipmap.view_off);
                        }
                        // Puts the cursor back at the end of the text after the input type switch.
                        mEditTextText.setSelection(mEditTextText.length());
                    }
                });
            } else {
                mEditTextClear.setImageResource(R.mipmap.clear);
                mEditTextClear.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Setting null empties the field, which also fires the text watcher when
                        // it is installed and so hides the button.
                        mEditTextText.setText(null);
                    }
                });
            }
            // Defaults to true, and is read before recycle because the TypedArray must not be used
            // after it.
            boolean clearListener = typedArray.getBoolean(R.styleable.EditTextItem_edit_clear_listener, true);
            typedArray.recycle();
            setEditTextListener(clearListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mEditTextIcon = (ImageView) findViewById(R.id.edit_icon);
        mEditLeftText = (TextView) findViewById(R.id.edit_left_text);
        mEditTextText = (EditText) findViewById(R.id.edit_text);
        mEditTextClear = findViewById(R.id.edit_clear);
        mEditRightText = (TextView) findViewById(R.id.edit_right_text);
        mEditBottom = findViewById(R.id.edit_bottom);
    }

    /**
     * When the flag is false no watcher is added, and the button keeps the visibility from the
     * layout.
     */
    private void setEditTextListener(boolean clearListener) {
        if (!clearListener) {
            return;
        }
        mEditTextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 右侧文字未显示时，根据输入内容显示或隐藏清除按钮
                if (!mRightBoolean) {
                    // Runs on every change, so pasting text shows the button and deleting the last
                    // character hides it.
                    if (s.length() > 0) {
                        mEditTextClear.setVisibility(VISIBLE);
                    } else {
                        mEditTextClear.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Exposes the inner EditText so callers can read or change its text and input type directly.
     */
    public EditText getEditTextText() {
        return mEditTextText;
    }

    public TextView getEditRightText() {
        return mEditRightText;
    }

    public ImageView getEditTextClear() {
        return mEditTextClear;
    }

    public View getEditBottom() {
        return mEditBottom;
    }
}
