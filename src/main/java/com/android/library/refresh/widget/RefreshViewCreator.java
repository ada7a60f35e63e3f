package com.android.library.refresh.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新头对外提供抽象类
 * 使用者在此类的基础上自定义 布局层级，动画
 */

public abstract class RefreshViewCreator {

    /**
     *  初始化头部的View，并返回
     */
    public abstract View getRefreshView(Context context,ViewGroup parent);

    /**
     * 拖动时回调
     * @param currentDragHeight 拖动的高度
     * @param refreshViewHeight 刷新高度(Header的高度)
     * @param maxDragHeight 最大的拖拽高度
     */
    public abstract void onPull(int currentDragHeight, int refreshViewHeight, int maxDragHeight);

    /**
     * 进入刷新状态时回调
     */
    public abstract void onRefreshing();

    /**
     * 当前刷新结束，状态复位
     */
    public abstract void onStopRefresh();
}
