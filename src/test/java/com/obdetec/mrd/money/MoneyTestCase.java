package com.obdetec.mrd.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.User;

/**
 * Shared steps of the money tests: start the app signed in, open a tab, find views by their
 * text, read toasts (the app makes its toasts with null text and sets it afterwards, which
 * Robolectric's own toast shadow does not take; NullTextToast does).
 */
abstract class MoneyTestCase extends AppTestCase {

    /** Robolectric's toast shadow, accepting the null text that Tools.myToast starts with. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** Sets the seed user's grade on the backend (as the server does on an upgrade), then signs in. */
    static void signInWithGrade(int gradeid) {
        synchronized (backend.state()) {
            seedUser().gradeid = gradeid;
        }
        signInAsSeedUser();
    }

    static User seedUser() {
        return backend.state().userById(10001);
    }

    /** Launches the app and opens a tab by its bottom-bar view. */
    static MainActivity openTab(int tabId) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        MainActivity main = waitForStarted(MainActivity.class);
        main.findViewById(tabId).performClick();
        return main;
    }

    static MainActivity openMyShopTab() {
        return openTab(R.id.id_myShopView);
    }

    /** Waits until the activity holds a view with the id (e.g. a page that a pager builds later); returns it. */
    static View waitForView(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Waits until a shown view of the activity (or its latest dialog) has a text containing part; returns it. */
    static TextView waitForText(Activity activity, String part) {
        TextView[] found = new TextView[1];
        waitUntil("\"" + part + "\" on " + activity.getClass().getSimpleName(), () -> {
            found[0] = (TextView) find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                    && ((TextView) v).getText().toString().contains(part));
            return found[0] != null;
        });
        return found[0];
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

    static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view under root (depth first) that matches. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The nearest ancestor of a view (or the view) of the given class, e.g. the list row holding a text. */
    static View ancestor(View v, Class<?> type) {
        while (!type.isInstance(v)) v = (View) v.getParent();
        return v;
    }

    /** The nearest ancestor of a view (or the view) that has a click listener. */
    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The view of the page a pager of the activity shows now. */
    static View currentPage(Activity activity, int pagerId) {
        android.support.v4.view.ViewPager pager = activity.findViewById(pagerId);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The shown texts under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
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
