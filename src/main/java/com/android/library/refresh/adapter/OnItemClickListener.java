package com.android.library.refresh.adapter;

/**
 * <p>Description：OnItemClickListener<br>
 */
 public interface OnItemClickListener {
  /**
   * on item click
   * @param position position
   */
  void onItemClick(int position);
}
