package com.android.library.mvp.demo;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * The MVP demo screen: BaseMvpActivity creates its @InjectPresenter presenter and attaches it
 * through the proxies; after onDestroy the presenter's view proxy ignores calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpDemoTest {

    @Test
    public void presenterAnswersThroughTheViewUntilTheScreenIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity demo = controller.get();
        TextView text = (TextView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);

        demo.mPresenter.getUsers("jack");
        assertEquals("jack", text.getText().toString());

        text.setText("");
        controller.destroy();
        demo.mPresenter.getUsers("jack");
        assertEquals("", text.getText().toString());
    }
}
