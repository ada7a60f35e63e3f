/*
 * Checks under Robolectric that BaseMvpActivity binds a private @BindView field before initData
 * runs and wires @OnClick methods. One of those methods is private and marked @CheckNet, and it
 * must be skipped with a toast when there is no active network. TestActivity builds its content by
 * hand from three views with fixed ids, and the single test drives it through setup, clicks and a
 * network change.
 */
package com.android.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.commonioc.BindView;
import com.android.library.commonioc.CheckNet;
import com.android.library.commonioc.OnClick;
import com.android.library.mvp.mvp.BaseMvpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screens rely on BaseMvpActivity filling @BindView fields (private ones too) after
 * setContentView(), and on @OnClick/@CheckNet wiring.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    /**
     * Fixed ids set on hand-made views in setContentView, so no layout resource is needed; the
     * annotations name the same constants.
     */
    static final int TEXT_ID = 0x7f7f0001;
    static final int BUTTON_ID = 0x7f7f0002;
    static final int NET_BUTTON_ID = 0x7f7f0003;

    public static class TestActivity extends BaseMvpActivity {
        @BindView(TEXT_ID)
        private TextView text;
        int clicks;
        int netClicks;
        TextView textAtInitData;

        @Override
        protected void setContentView() {
            LinearLayout root = new LinearLayout(this);
            for (int id : new int[]{TEXT_ID, BUTTON_ID, NET_BUTTON_ID}) {
                TextView view = new TextView(this);
                view.setId(id);
                root.addView(view);
            }
            setContentView(root);
        }

        @Override
        protected void initData() {
            // Records what the field holds at this moment, so the test can show that binding
            // happened before initData.
            textAtInitData = text;
        }

        @OnClick(BUTTON_ID)
        void onButton(View view) {
            clicks++;
        }

        @CheckNet
        @OnClick(NET_BUTTON_ID)
        private void onNetButton() {
            netClicks++;
        }
    }

    @Test
    public void bindsViewsBeforeInitDataAndWiresClicks() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class);
        // Applied before setup() drives onCreate, so the theme is already in place when the
        // content view is created.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TestActivity activity = controller.setup().get();

        assertSame(activity.findViewById(TEXT_ID), activity.text);
        assertSame(activity.text, activity.textAtInitData);

        activity.findViewById(BUTTON_ID).performClick();
        activity.findViewById(NET_BUTTON_ID).performClick();
        assertEquals(1, activity.clicks);
        assertEquals(1, activity.netClicks);

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the @CheckNet guard refuse the next click, so
        // netClicks stays at 1 and a toast is shown instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(NET_BUTTON_ID).performClick();
        assertEquals(1, activity.netClicks);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
