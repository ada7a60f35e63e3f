package com.obdetec.mrd;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start: the launcher opens StartPageActivity, which goes on to the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void launchReachesHomeFeedFromBackend() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();

        MainActivity main = waitForStarted(MainActivity.class);
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.id_shopMallView).performClick();
        waitUntil("the categories and goods of the stand-in", () -> {
            List<String> texts = texts(root);
            return texts.contains("综合") && texts.stream().anyMatch(t -> t.contains("纸巾"));
        });
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
