/*
 * Describes one kind of item: its layout, the test that selects it, and how to bind it.
 */
package com.velsavan.recylerview.base;

/**
 * 多类型列表中的一种条目
 */
public interface ItemViewDelegate<T> {

    /**
     * 条目布局 id
     */
    int getItemViewLayoutId();

    /**
     * 该位置的数据是否用这种条目显示
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
