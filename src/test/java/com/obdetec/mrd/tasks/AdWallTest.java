package com.obdetec.mrd.tasks;

import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.fragment.game.JxwGameFragment;
import com.obdetec.mrd.fragment.game.XwGameFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * The ad-wall fragments. No screen of the app hosts them, so each is shown in a plain screen, the
 * app's base MRDActivity (its requests take the current screen as their Context); a subclass only
 * records the answer its request gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastShadow.class)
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
        String failure;

        @Override
        public void onRequestFail(String msg, int code) {
            super.onRequestFail(msg, code);
            failure = msg;
        }
    }

    @After
    public void noHttpsProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void adWallsShowWithoutError() {
        MRDActivity host = Robolectric.buildActivity(MRDActivity.class).setup().get();
        SeenJxw jxw = new SeenJxw();
        host.getSupportFragmentManager().beginTransaction().add(jxw, "jxw").commitNow();
        // juxiangwan's list, answered by the stand-in for its host
        waitUntil("the juxiangwan list", () -> jxw.reply != null && jxw.reply.contains("开心消消乐"));

        // xianwan is https: it goes to the loopback stand-in too, which cannot answer TLS, so it fails quietly
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        SeenXw xw = new SeenXw();
        host.getSupportFragmentManager().beginTransaction().add(xw, "xw").commitNow();
        waitUntil("the xianwan answer", () -> xw.failure != null);
        assertTrue(jxw.isAdded() && xw.isAdded() && !host.isFinishing());
    }
}
