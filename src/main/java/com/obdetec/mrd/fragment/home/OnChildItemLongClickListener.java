/*
 * Callback for a long press on a child row, which returns a boolean.
 */
package com.obdetec.mrd.fragment.home;

import android.view.View;

public interface OnChildItemLongClickListener<C> {

    boolean onClickItemLongClick(int groupPosition, int childPosition, C item, View childView);

}
