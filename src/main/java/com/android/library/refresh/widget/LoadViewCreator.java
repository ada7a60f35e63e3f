package com.android.library.refresh.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上拉加载尾部对外提供抽象类
 * 使用者在此类的基础上自定义 布局层级，动画
 */

public abstract class LoadViewCreator {

    /**
     *  初始化尾部的View，并返回
     */
    public abstract View getLoadView(Context context,ViewGroup parent);

    /**
     * 拖动时回调
     * @param currentDragHeight 拖动的高度
     * @param loadViewHeight 加载视图的高度
     * @param maxDragHeight 最大的拖拽高度
     */
    public abstract void onPull(int currentDragHeight, int loadViewHeight, int maxDragHeight);

    /**
     * 进入加载状态时回调
     */
    public abstract void onLoading();

    /**
     * 当前加载结束，状态复位
     */
    public abstract void onStopLoad();
}
