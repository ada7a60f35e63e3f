/*
 * Builds the pull-up footer and updates its text as the widget reports drag, loading and stop.
 * getLoadView must run first, because every other method writes through loadText, which is set
 * there.
 */
package com.android.library.refresh.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.library.R;

public class DefaultLoadMoreCreator extends LoadViewCreator {
    TextView loadText;

    @Override
    public View getLoadView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_load_footer_view, parent, false);
        loadText = view.findViewById(R.id.load_text);
        return view;
    }

    @Override
    public void onPull(int currentDragHeight, int loadViewHeight, int maxDragHeight) {
        // The text switches only after the drag exceeds the footer height; dropping back below it
        // does not revert the text.
        if (currentDragHeight > loadViewHeight) {
            loadText.setText("松开即可刷新");
        }
    }

    @Override
    public void onLoading() {
        loadText.setText("正在加载...");
    }

    @Override
    public void onStopLoad() {
        loadText.setText("上拉可加载更多数据");
    }

    public void setTextColor(int color) {
        loadText.setTextColor(color);
    }
}
