/*
 * Callback for a tap on a child row, with its group and child indexes.
 */
package com.obdetec.mrd.fragment.home;

import android.view.View;

public interface OnChildItemClickListener<C> {
    void onChildItemClick(int groupPosition, int childPosition, C item, View childView);
}
