/*
 * Callback for a tap on a group row, with its index and item.
 */
package com.obdetec.mrd.fragment.home;

import android.view.View;

public interface OnGroupItemClickListener<G> {

    void onGroupItemClick(int groupPosition, G item, View view);

}
