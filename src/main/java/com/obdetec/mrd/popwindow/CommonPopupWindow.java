/*
 * Builds a PopupWindow through a Builder. Callers set the layout, size, animation, outside touch
 * and a view callback, and create() then inflates the layout and applies them all. The inflated
 * view is kept in controller.mPopupView so callers can find its children after creation. The
 * callback runs inside create(), before the window is returned, so the callback can wire its
 * controls before the popup is shown.
 */
package com.obdetec.mrd.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通用弹窗：由 Builder 指定布局、宽高、动画和外部点击关闭；
 * 布局加载后交给 ViewInterface.getChildView 设置其中的控件。
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * 弹窗的内容，controller.mPopupView 为加载出的布局
     */
    public final PopupController controller;

    /**
     * 布局加载后回调，layoutResId 为所加载的布局
     */
    public interface ViewInterface {
        /**
         * Receives the inflated root and the layout ID, so one callback can serve several layouts
         * by switching on the ID.
         */
        void getChildView(View view, int layoutResId);
    }

    /**
     * The constructor is private, so every instance comes from Builder.create.
     */
    private CommonPopupWindow(Context context) {
        super(context);
        controller = new PopupController();
    }

    public static class PopupController {
        public View mPopupView;
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutResId;
        /**
         * Width and height stay 0 unless setWidthAndHeight is called. Callers usually pass
         * LayoutParams.WRAP_CONTENT or MATCH_PARENT, or a size in pixels.
         */
        private int mWidth;
        private int mHeight;
        /**
         * -1 means no animation was chosen, and the window's default animation is kept.
         */
        private int mAnimationStyle = -1;
        private boolean mOutsideTouchable;
        private ViewInterface mListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setView(int layoutResId) {
            this.mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext);
            // Inflating with a null root drops the layout params of the root element, so the
            // popup's size comes only from setWidthAndHeight. setView must be called first,
            // because layout ID 0 cannot be inflated.
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            popupWindow.controller.mPopupView = view;
            popupWindow.setContentView(view);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            // 可获取焦点，弹窗中的输入框才能输入；透明背景使外部点击可以关闭弹窗
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            if (mListener != null) {
                // Runs before create returns and before the popup is shown.
                mListener.getChildView(view, mLayoutResId);
            }
            return popupWindow;
        }
    }
}
