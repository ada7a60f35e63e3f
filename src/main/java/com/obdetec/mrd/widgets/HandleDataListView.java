/*
 * Extends ListView to report when the list handles a data change. handleDataChanged first runs
 * ListView's own handling and then calls the registered DataChangedListener, so the callback runs
 * after the base class has processed the change.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView-处理数据变化
 */
public class HandleDataListView extends ListView {


    public HandleDataListView(Context context) {
        super(context);
    }

    public HandleDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandleDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface DataChangedListener {
        void onSuccess();
    }

    /**
     * Package-private and nullable; with no listener set, the override does only the base
     * handling.
     */
    DataChangedListener dataChangedListener;

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Exceptions thrown by the callback are printed and swallowed, so they do not propagate
        // back into ListView.
        try {
            if (dataChangedListener != null) {
                dataChangedListener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置函数
     *
     * @param dataChangedListener
     */
    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }
}
