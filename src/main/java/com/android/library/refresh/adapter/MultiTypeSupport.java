package com.android.library.refresh.adapter;

/**
 * <p>Description：MultiItemTypeSupport<br>
 */
public interface MultiTypeSupport<T> {
  /**
   * can multi type support
   */
  int getLayoutId(T bean,int type);
}
