/*
 * Hosts fragments in a bare AppCompatActivity, shows a dialog on its own, and calls the jump
 * helper directly, checking which screen each would start. Started activities are read from the
 * application's shadow, which queues every intent started. nextStarted takes them one at a time
 * and gives null once none is left.
 */
package com.obdetec.mrd.unstarted;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.ChannelTypeActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.LimitedTimeSpikeActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.ShareCircleSingleImgDialog;
import com.obdetec.mrd.fragment.StartPageFragment;
import com.obdetec.mrd.fragment.mainfragment.WalkEarnFragment;
import com.obdetec.mrd.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parts of the app that no screen starts (see the README): each still works when a screen hosts
 * it or a caller calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest extends AppTestCase {

    /**
     * The fragment goes into android.R.id.content and is committed with commitNow, so its views
     * can be found as soon as this returns.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent it returns here, so each call sees the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void introPageTwoLeadsToRegistrationAndIsRemembered() {
        AppCompatActivity activity = host(StartPageFragment.getInstance("2"));
        TextView title = activity.findViewById(R.id.id_titleView);
        // Page "2" of the intro shows the big gift title.
        assertEquals(activity.getString(R.string.shop_enjoys_big_gift), title.getText().toString());
        activity.findViewById(R.id.id_experienceButton).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the button is clicked, the fragment must have stored its own name under its own
        // key in the local cache.
        assertEquals("StartPageFragment", DbCacheDao.getInstance(activity).searchValue("StartPageFragment"));
    }

    @Test
    public void walkEarnTestButtonOpensItsPage() {
        AppCompatActivity activity = host(new WalkEarnFragment());
        activity.findViewById(R.id.id_testButton).performClick();
        Intent page = nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page to open is passed in the intent's URL extra.
        assertEquals("http://api-test.example/double/#/", page.getStringExtra("URL"));
    }

    @Test
    public void singlePictureShareDialogClosesByItsButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareCircleSingleImgDialog dialog = new ShareCircleSingleImgDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.id_closeImg).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typeSkipOpensTheScreenOfEachJumpType() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each row holds a jump type, its flag, the expected screen's class name, and the extra
        // that must carry the flag, or null when no extra is checked.
        String[][] jumps = {
                {"goods_detail", "1001", GoodsDetailActivity.class.getName(), "goods_id"},
                {"sec_kill", "", LimitedTimeSpikeActivity.class.getName(), null},
                {"themes", "7", ChannelTypeActivity.class.getName(), "channel_type"},
                {"weburl", "http://api.service.example/files/h5/tmall.html", H5Activity.class.getName(), "URL"}};
        for (String[] jump : jumps) {
            Map<String, Object> map = new HashMap<>();
            // The config is a JSON string built by hand, and the flag is inserted as given, empty
            // for sec_kill.
            map.put("config", "{\"jump_type\":\"" + jump[0] + "\",\"flag\":\"" + jump[1] + "\",\"title\":\"专题\"}");
            Tools.getInstance().typeSkipActivity(activity, map);
            Intent next = nextStarted();
            assertEquals(jump[2], next.getComponent().getClassName());
            if (jump[3] != null) {
                assertEquals(jump[1], next.getStringExtra(jump[3]));
            }
        }
        // Every intent started in the loop was taken by nextStarted, so a null next shows that the
        // unknown jump type started nothing.
        Map<String, Object> unknown = new HashMap<>();
        unknown.put("config", "{\"jump_type\":\"coupon\",\"flag\":\"1\"}");
        Tools.getInstance().typeSkipActivity(activity, unknown);
        assertNull(nextStarted());
    }
}
