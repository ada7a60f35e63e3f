/*
 * Builds a title-less dialog from a layout. Builder collects the layout id, texts keyed by view
 * id, cancelability, a key listener and a full-width flag, and create applies them in one pass.
 * DialogViewHelper supplies the content view and sets each stored text on it, so texts reach their
 * views only after the layout exists.
 */
package com.android.library.commondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog whose content is a layout held by DialogViewHelper, set up through Builder:
 * new AlertDialog.Builder(context).setContentView(layoutId).setText(viewId, text).show().
 */
public class AlertDialog extends Dialog {

    private DialogViewHelper mViewHelper;

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before any content is set, since window features cannot be requested after
        // setContentView; create sets the content only after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context mContext;
        private int mLayoutId;
        private boolean mCancelable = true;
        private boolean mFullWidth;
        private DialogInterface.OnKeyListener mOnKeyListener;
        /**
         * Texts keyed by view id; setting the same id twice keeps the latest text.
         */
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            mTexts.put(viewId, text);
            return this;
        }

        /**
         * The dialog window spans the screen width.
         */
        public Builder fullWith() {
            mFullWidth = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mOnKeyListener = onKeyListener;
            return this;
        }

        public AlertDialog create() {
            // Theme 0 lets Dialog fall back to the context's default dialog theme.
            AlertDialog dialog = new AlertDialog(mContext, 0);
            dialog.mViewHelper = new DialogViewHelper(mContext, mLayoutId);
            dialog.setContentView(dialog.mViewHelper.getContentView());
            // Applied after setContentView so that every target view is already in the helper's
            // layout.
            for (int i = 0; i < mTexts.size(); i++) {
                dialog.mViewHelper.setText(mTexts.keyAt(i), mTexts.valueAt(i));
            }
            dialog.setCancelable(mCancelable);
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            Window window = dialog.getWindow();
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mFullWidth) {
                // Only the width of the existing window attributes is changed, after the content
                // is set, so height and the other attributes stay as they were.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            return dialog;
        }

        public AlertDialog show() {
            // Each show call builds and shows a new dialog from the current settings.
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
