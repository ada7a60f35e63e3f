package com.obdetec.mrd.tasks;

import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.fragment.game.JxwGameFragment;
import com.obdetec.mrd.fragment.game.XwGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertTrue;

/**
 * The ad-wall fragments. No screen of the app hosts them, so each is shown in a plain screen, the
 * app's base MRDActivity (its requests take the current screen as their Context); a subclass only
 * records the answer its request gets. xianwan's https host is answered by the stand-in's HttpsFront.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdWallTest extends AppTestCase {

    public static class SeenJxw extends JxwGameFragment {
        String reply;

        @Override
        public void onRequestSuccess(String json) {
            super.onRequestSuccess(json);
            reply = json;
        }
    }

    public static class SeenXw extends XwGameFragment {
        String reply;

        @Override
        public void onRequestSuccess(String json) {
            super.onRequestSuccess(json);
            reply = json;
        }
    }

    @Test
    public void adWallsShowWithoutError() {
        MRDActivity host = Robolectric.buildActivity(MRDActivity.class).setup().get();
        SeenJxw jxw = new SeenJxw();
        host.getSupportFragmentManager().beginTransaction().add(jxw, "jxw").commitNow();
        // juxiangwan's list, answered by the stand-in for its host
        waitUntil("the juxiangwan list", () -> jxw.reply != null && jxw.reply.contains("开心消消乐"));

        // xianwan's list, over https through the stand-in's HttpsFront
        startHttpsFront();
        SeenXw xw = new SeenXw();
        host.getSupportFragmentManager().beginTransaction().add(xw, "xw").commitNow();
        waitUntil("the xianwan list", () -> xw.reply != null && xw.reply.contains("三国霸业"));
        assertTrue(jxw.isAdded() && xw.isAdded() && !host.isFinishing());
    }
}
