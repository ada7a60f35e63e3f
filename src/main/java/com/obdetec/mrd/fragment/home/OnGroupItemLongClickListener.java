/*
 * Callback for a long press on a group row, which returns a boolean.
 */
package com.obdetec.mrd.fragment.home;

import android.view.View;

public interface OnGroupItemLongClickListener<G> {

    boolean onGroupLongClick(int groupPosition, G group, View view);

}
