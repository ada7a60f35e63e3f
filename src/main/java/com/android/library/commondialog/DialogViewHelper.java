/*
 * Holds a dialog's content view, either inflated from a layout id or set directly, and finds its
 * child views by id. Each found view is cached in a sparse array of weak references, so repeated
 * lookups can skip findViewById. setText and setOnClickListener both go through getView and do
 * nothing when the id is not found. A content view must be present before any lookup, because
 * getView searches it without a null check.
 */
package com.android.library.commondialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {

    private View mContentView = null;
    private SparseArray<WeakReference<View>> mViews;

    public DialogViewHelper() {
        mViews = new SparseArray<>();
    }

    public DialogViewHelper(Context context, int resId) {
        this();
        this.mContentView = LayoutInflater.from(context).
                inflate(resId, null);

    }

    public void setText(int resId, CharSequence text) {
        TextView textView = getView(resId);
        if (textView != null) {
            textView.setText(text);
        }

    }

    /**
     * 可以添加点击事件
     *
     * @param viewId
     * @param listenr
     */

    public void setOnClickListener(int viewId, View.OnClickListener listenr) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listenr);
        }
    }


    public void setContentView(View contentView) {
        mContentView = contentView;
    }


    /**
     * Returns the cached view while its weak reference still holds it; otherwise it searches the
     * content view and caches the hit. A miss is not cached, so that id is searched again next
     * time. The cast is unchecked, so a wrong target type only fails where the caller assigns the
     * result.
     */
    public <T extends View> T getView(int viewId) {
        WeakReference<View> viewWeakReference = mViews.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, new WeakReference<>(view));
            }

        }
        return (T) view;
    }

    public View getContentView() {
        return mContentView;
    }

}
