/*
 * Builds a settings-style row from the user_item layout, with a left back icon, left, middle and
 * right labels, a right icon, a switch and a bottom divider. The constructor inflates the layout,
 * looks up the children and reads the UserItem styleable attributes. Each part is configured only
 * when its visible flag is true, through the same public setters that callers can chain later.
 * Text sizes arrive as pixels and are passed through FontUtil.px2dip before being set as sp.
 * Getters expose the inner views, including the switch, which no attribute configures.
 */
package com.android.library.commonitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.commonbanner.DensityUtil;
import com.android.library.util.FontUtil;
import com.android.library.widget.NoDoubleClickListener;

public class UserItem extends RelativeLayout {
    private ImageView mLeftIcon;
    private TextView mLeftTv;
    private TextView mMiddleTv;
    private ImageView mRightIcon;
    private TextView mRightTv;
    private View mUserBottomLine;
    private Context mContext;
    private Switch mUserRightSwitch;

    public UserItem(Context context) {
        this(context, null);
    }

    public UserItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept because the back icon casts it to an Activity and the text setters pass it to
        // FontUtil.px2dip.
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.user_item, this, true);
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserItem);
        try {
            // When the flag is false the icon is made INVISIBLE rather than GONE, so it still
            // takes up its space in the row.
            boolean leftIconVisible = typedArray.getBoolean(R.styleable.UserItem_item_left_icon_visible, false);
            if (leftIconVisible) {
                mLeftIcon.setVisibility(VISIBLE);
                mLeftIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Finishes the hosting screen, so the row must be created with an Activity
                        // context whenever this icon is enabled.
                        Activity activity = (Activity) mContext;
                        activity.finish();
                    }
                });
            } else {
                mLeftIcon.setVisibility(INVISIBLE);
            }
            boolean leftTextVisible = typedArray.getBoolean(R.styleable.UserItem_item_left_text_visible, false);
            if (leftTextVisible) {
                int leftTextColor = typedArray.getColor(R.styleable.UserItem_item_left_text_color, 0);
                // The size is read as a pixel dimension with a default of 0, while the offset is a
                // plain integer treated as dp and converted to pixels in the call below.
                int leftTextSize = typedArray.getDimensionPixelSize(R.styleable.UserItem_item_left_text_size, 0);
                int leftTextDis = typedArray.getInt(R.styleable.UserItem_item_left_dis, 0);
                String leftText = typedArray.getString(R.styleable.UserItem_item_left_text);
                setLeftText(context, leftTextVisible, leftTextColor, leftTextSize, leftText, DensityUtil.dip2px(context, leftTextDis));
            }
            boolean middleTextVisible = typedArray.getBoolean(R.styleable.UserItem_item_middle_text_visible, false);
            if (middleTextVisible) {
                int middleTextColor = typedArray.getColor(R.styleable.UserItem_item_middle_text_color, 0);
                int middleTextSize = typedArray.getDimensionPixelSize(R.styleable.UserItem_item_middle_text_size, 0);
                String middleText = typedArray.getString(R.styleable.UserItem_item_middle_text);
                setMiddleText(middleTextVisible, middleTextColor, middleTextSize, middleText);
            }
            boolean rightTextVisible = typedArray.getBoolean(R.styleable.UserItem_item_right_text_visible, false);
            if (rightTextVisible) {
                int rightTextColor = typedArray.getColor(R.styleable.UserItem_item_right_text_color, 0);
                int rightTextSize = typedArray.getDimensionPixelSize(R.styleable.UserItem_item_right_text_size, 0);
                int rightTextDis = typedArray.getInt(R.styleable.UserItem_item_right_dis, 0);
                String rightText = typedArray.getString(R.styleable.UserItem_item_right_text);
                setRightText(context, rightTextVisible, rightTextColor, rightTextSize, rightText, DensityUtil.dip2px(context, rightTextDis));
            }
            boolean rightIconVisible = typedArray.getBoolean(R.styleable.UserItem_item_right_icon_visible, false);
            if (rightIconVisible) {
                Drawable rightIconRes = typedArray.getDrawable(R.styleable.UserItem_item_right_icon_res);
                setRightIcon(rightIconRes, rightIconVisible);
            }
            // The divider colour is only read and applied when this flag is true; otherwise the
            // line keeps the layout's visibility and colour.
            boolean bottomLine = typedArray.getBoolean(R.styleable.UserItem_item_bottom_line_visible, false);
            if (bottomLine) {
                int bottomLineColor = typedArray.getColor(R.styleable.UserItem_item_bottom_line_color, 0);
                setBottomLine(bottomLine, bottomLineColor, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the catch, so the array is recycled both after normal completion and after
        // a caught exception.
        typedArray.recycle();
    }


    private void initView() {
        mLeftIcon = (ImageView) findViewById(R.id.user_left_icon);
        mLeftTv = (TextView) findViewById(R.id.user_left_tv);
        mMiddleTv = (TextView) findViewById(R.id.user_middle_tv);
        mRightIcon = (ImageView) findViewById(R.id.user_right_icon);
        mRightTv = (TextView) findViewById(R.id.user_right_tv);
        mUserBottomLine = findViewById(R.id.user_bottom_line);
        mUserRightSwitch = (Switch) findViewById(R.id.user_right_switch);
    }

    /**
     * Each setter returns this so calls can be chained. A false visibility flag makes it do
     * nothing rather than hide the view.
     */
    public UserItem setRightIcon(Drawable rightIconRes, boolean rightIconVisible) {
        if (rightIconVisible) {
            mRightIcon.setVisibility(VISIBLE);
            mRightIcon.setBackground(rightIconRes);
        }
        return this;
    }

    public UserItem setLeftText(Context context, boolean leftTextVisible,
                                int leftTextColor, float leftTextSize, String leftTextStr, int leftMargin) {
        if (leftTextVisible) {
            mLeftTv.setVisibility(VISIBLE);
            // The pixel size goes through px2dip and the result is applied in sp units, matching
            // the pixel dimensions read from the attributes.
            mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.px2dip(mContext, leftTextSize));
            mLeftTv.setTextColor(leftTextColor);
            mLeftTv.setText(leftTextStr);
            // Replaces the label's params with WRAP_CONTENT width, full height and only a left
            // margin, dropping any rules the layout gave it.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            mLeftTv.setLayoutParams(layoutParams);
        }

        return this;
    }

    public UserItem setMiddleText(boolean middleTextVisible,
                                  int middleTextColor, float middleTextSize, String middleTextStr) {
        if (middleTextVisible) {
            mMiddleTv.setVisibility(VISIBLE);
            // Uses the same pixel-to-sp conversion as the left label; no layout params are
            // changed, so the layout's positioning stays.
            mMiddleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.px2dip(mContext, middleTextSize));
            mMiddleTv.setTextColor(middleTextColor);
            mMiddleTv.setText(middleTextStr);
        }
        return this;
    }


    public UserItem setRightText(Context context, boolean rightTextVisible,
                                 int rightTextColor, float rightTextSize, String rightTextStr, int rightMargin) {
        if (rightTextVisible) {
            mRightTv.setVisibility(VISIBLE);
            // -2 is WRAP_CONTENT for both sides. The new params pin the label to the parent's
            // right edge, centred vertically, with the margin on its right.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.setMargins(0, 0, rightMargin, 0);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mRightTv.setLayoutParams(layoutParams);
            mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtil.px2dip(mContext, rightTextSize));
            mRightTv.setTextColor(rightTextColor);
            mRightTv.setText(rightTextStr);
        }

        return this;
    }

    public UserItem setBottomLine(boolean bottomLine, int bottomLineColor, int bottomMargin) {
        if (bottomLine) {
            // Sets the colour before showing the line; a colour of 0 from the attribute default is
            // fully transparent.
            mUserBottomLine.setBackgroundColor(bottomLineColor);
            mUserBottomLine.setVisibility(VISIBLE);
        }
        return this;
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public TextView getMiddleTv() {
        return mMiddleTv;
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    /**
     * The switch is reached only through this getter, since the constructor never changes it.
     */
    public Switch getUserRightSwitch() {
        return mUserRightSwitch;
    }
}
