package com.obdetec.mrd.goods;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;
import com.obdetec.mrd.fragment.ShopMallFragment;
import com.obdetec.mrd.fragment.ShopMallItemFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the goods tests: the start, finding shown views by their text, tapping and pulling. */
public abstract class GoodsTestCase extends AppTestCase {

    /** Starts the app from the launcher and returns MainActivity on its home tab. */
    static MainActivity launchHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        MainActivity main = waitForStarted(MainActivity.class);
        main.findViewById(R.id.id_shopMallView).performClick();
        return main;
    }

    /** Texts of the shown TextViews under view, in tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Each row of the list, laid out or not, as the texts of its TextViews joined by "|". */
    static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", allTexts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(View root, String part) {
        return texts(root).stream().anyMatch(t -> t.contains(part));
    }

    /** The first shown TextView whose text contains part, or null. */
    static TextView find(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the shown text, or the nearest view above it that listens for taps. */
    static void tap(View root, String part) {
        View v = find(root, part);
        assertNotNull("no shown text " + part, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Drags a finger over the view by dy pixels (down = positive) and lifts it. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The home tab's page for the category. */
    static ShopMallItemFragment homePage(MainActivity main, String optId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopMallFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof ShopMallItemFragment && optId.equals(((ShopMallItemFragment) p).getmOpt_id()) && p.getView() != null) {
                        return (ShopMallItemFragment) p;
                    }
                }
            }
        }
        return null;
    }
}
