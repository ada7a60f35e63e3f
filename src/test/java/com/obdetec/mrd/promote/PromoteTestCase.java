package com.obdetec.mrd.promote;

import android.view.View;
import android.view.ViewGroup;

import com.obdetec.mrd.AppTestCase;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the promote, share-circle, poster and fans tests. Screens are drawn for real
 * (the app captures them as pictures) on a phone whose shared storage is mounted, so saved
 * pictures land in the app's pictures folder.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PromoteTestCase extends AppTestCase {

    @Before
    public void mountStorage() {
        mountSharedStorage();
    }

    /** Every shown view with the id under root. */
    static List<View> allShown(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(allShown(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
