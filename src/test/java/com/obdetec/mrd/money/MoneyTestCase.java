package com.obdetec.mrd.money;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;


/** Shared steps of the money tests: the seed user's grade, the member tab, dialogs, pages and fields. */
abstract class MoneyTestCase extends AppTestCase {

    static MainActivity openMyShopTab() {
        return openTab(R.id.id_myShopView);
    }

    /** Waits until the activity holds a view with the id (e.g. a page that a pager builds later); returns it. */
    static View waitForView(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Waits for the latest dialog to show a text containing part; returns it. */
    static TextView waitForDialogText(String part) {
        TextView[] found = new TextView[1];
        waitUntil("\"" + part + "\" in a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d == null || !d.isShowing() ? null : (TextView) find(d.getWindow().getDecorView(),
                    v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part));
            return found[0] != null;
        });
        return found[0];
    }

    /** The view of the page a pager of the activity shows now. */
    static View currentPage(Activity activity, int pagerId) {
        android.support.v4.view.ViewPager pager = activity.findViewById(pagerId);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Types into the edit field of a row (CashWithdrawalInfoView, AccountWidget, or an EditText itself). */
    static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    static void type(View v, String text) {
        TextView edit = v instanceof TextView ? (TextView) v : (TextView) find(v, x -> x instanceof android.widget.EditText);
        edit.setText(text);
    }
}
