/*
 * Shows an inflated layout as a dialog with no title, a transparent background and no padding,
 * centered and sized by the caller. The Builder inflates the layout first and then edits views of
 * that same tree directly, so setContentView must come before setText, setBackgroud,
 * setOnClickListener or setWebView, or those calls throw NullPointerException. show() passes the
 * tree, the size and the cancel flag to the private constructor and shows the dialog. onCreate
 * then attaches the tree and applies the size, and getView looks up views of the tree by id and
 * caches them.
 */
package com.norrono.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 以布局为内容的通用弹窗：
 * new AlertDialog.Builder(context).setContentView(R.layout.xxx).setText(id, text)
 * .setOnClickListener(id, listener).show()，之后用 getView(id) 取布局中的控件。
 */
public class AlertDialog extends Dialog {
    private final View mContentView;
    /**
     * Cache from id to view for getView. Only views that were found are stored, so an id that is
     * not in the layout is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final int mWidth;
    private final int mHeight;

    private AlertDialog(Context context, View contentView, int width, int height) {
        super(context);
        mContentView = contentView;
        mWidth = width;
        mHeight = height;
        // Title removal must be requested before any content is set, which is why it happens here,
        // ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            // 布局自带背景，窗口本身透明、无边距
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Width and height hold pixels or the constants MATCH_PARENT (-1) and WRAP_CONTENT
            // (-2) chosen in the Builder.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * 取布局中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // This cast is unchecked, so if T does not match the real view class, the
        // ClassCastException appears at the caller's assignment. Null is returned when the id is
        // not found.
        return (T) view;
    }

    public static class Builder {
        private final Context mContext;
        private View mContentView;
        private boolean mCancelable = true;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            // Inflating with a null root drops the layout params of the layout's top view, so the
            // window size comes only from mWidth and mHeight. Calling this again replaces the tree
            // and discards earlier edits.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            ((TextView) mContentView.findViewById(viewId)).setText(text);
            return this;
        }

        public Builder setBackgroud(int viewId, int resId) {
            mContentView.findViewById(viewId).setBackgroundResource(resId);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            mContentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        /**
         * 布局中 viewId 为 android.webkit.WebView，加载 url
         */
        public Builder setWebView(int viewId, String url) {
            WebView webView = mContentView.findViewById(viewId);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 宽度铺满屏幕
         */
        public Builder fullWith() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * 窗口宽高（px，或 -1 铺满 / -2 包裹内容）
         */
        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext, mContentView, mWidth, mHeight);
            dialog.setCancelable(mCancelable);
            dialog.show();
            return dialog;
        }
    }
}
