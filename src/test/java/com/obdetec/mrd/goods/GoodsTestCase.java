package com.obdetec.mrd.goods;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.fragment.ShopMallFragment;
import com.obdetec.mrd.fragment.ShopMallItemFragment;

import java.util.ArrayList;
import java.util.List;

/** Base of the goods tests: the home tab, its category pages, the rows of a list. */
public abstract class GoodsTestCase extends AppTestCase {

    /** Starts the app from the launcher and returns MainActivity on its home tab. */
    static MainActivity launchHome() {
        return openTab(R.id.id_shopMallView);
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
