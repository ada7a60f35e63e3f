/*
 * Checks ExitApplication's activity stack. currentActivity returns the newest registered activity
 * that is still alive, exitFinish finishes one and removes it, and exit finishes all and empties
 * the stack. The instance is shared across calls, so the test calls exit first to start empty.
 */
package com.norrono.library;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Every HTTP request takes its Context from currentActivity().
 */
@RunWith(RobolectricTestRunner.class)
public class ExitApplicationTest {

    @Test
    public void currentActivityFollowsTheStack() {
        ExitApplication stack = ExitApplication.getInstance();
        stack.exit();
        assertNull(stack.currentActivity());

        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        stack.addActivity(first);
        stack.addActivity(second);
        // The most recently added activity is current.
        assertSame(second, stack.currentActivity());

        // back button: finished and taken off the stack
        stack.exitFinish(second);
        assertTrue(second.isFinishing());
        assertSame(first, stack.currentActivity());

        // a destroyed activity that was never removed is skipped
        ActivityController<Activity> thirdController = Robolectric.buildActivity(Activity.class).create();
        stack.addActivity(thirdController.get());
        // destroy() runs the lifecycle but leaves the entry on the stack, yet currentActivity
        // passes over it to first.
        thirdController.destroy();
        assertSame(first, stack.currentActivity());

        stack.exit();
        assertTrue(first.isFinishing());
        assertNull(stack.currentActivity());
    }
}
