package com.android.library.refresh.adapter;

/**
 * <p>Description：OnItemLongClickListener<br>
 */
public interface OnItemLongClickListener {
  /**
   * on item click long
   * @param position position
   * @return event
   */
  boolean onLongClick(int position);
}
