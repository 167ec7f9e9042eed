/*
 * Base class for Robolectric screen tests. Each test gets a new HTTP server serving the
 * stubs/server directory, started before it and stopped after it, so data one test posts does not
 * carry into the next. Subclasses drive screens with the helpers here: waitUntil pumps the main
 * looper while background requests finish, and waitForToast uses it to wait for any toast.
 * swipeRight and clickActionView perform user gestures.
 */
package com.zenbefen.android.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh content server stand-in on the port that configure.json names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(8408, new File("stubs/server"));
    }

    @After
    public void stopServer() {
        // Tests may stop the server mid-test to make requests fail; the null check lets this run
        // again from @After without stopping twice.
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * A left-to-right swipe across the screen.
     */
    protected static void swipeRight(Activity activity) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; x moves from 10 to 200 to 400 over 40 ms while y
        // drifts only 10, so the gesture reads as horizontal.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 305, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 310, 0));
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked before each pump, so a condition that never holds fails the test
        // after about ten seconds rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs posted main-thread work such as response callbacks; the short sleep lets
            // network threads make progress between pumps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns as soon as any toast has been shown in the test, including an earlier one, so
     * callers reset ShadowToast first when they need a new one.
     */
    protected static void waitForToast() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /**
     * Clicks the action bar's back view.
     */
    protected static void clickActionView(BaseSimpleActivity activity) {
        ArrayList<View> views = new ArrayList<View>();
        activity.actionBar.findViewsWithText(views, "返回", View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view has the text, so a screen whose action bar lacks it fails here.
        views.get(0).performClick();
    }
}
