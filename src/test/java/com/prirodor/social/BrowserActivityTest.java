/*
 * Robolectric tests for BrowserActivity that build it with a URL extra, then drive it by calling
 * the delegates of the GeckoSession it holds (fetched through Engine) or by sending rotary scroll
 * events to gecko_container. Checks read views and the lines GeckoSession logs. ShadowLog keeps
 * every line written during a test, so tests clear it before reading, and they idle the main
 * looper so posted callbacks and the indicator's timer can run.
 */
package com.prirodor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoSession;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * setup() runs create, start and resume, so the first URL is already handed to the session
     * when this returns; a null url sets no extra.
     */
    private static ActivityController<BrowserActivity> start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        if (url != null) intent.putExtra(BrowserActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    /**
     * Only the AXIS_SCROLL value and the source matter; the source decides whether the event
     * counts as a crown turn.
     */
    private static MotionEvent motion(int action, int source, float scroll) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_SCROLL, scroll);
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, source, 0);
    }

    private static boolean turnCrown(BrowserActivity activity, float scroll) {
        return activity.findViewById(R.id.gecko_container).dispatchGenericMotionEvent(
                motion(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_ROTARY_ENCODER, scroll));
    }

    @Test
    public void opensTheGivenUrlAndFollowsItsProgress() throws Exception {
        BrowserActivity activity = start("https://example.org/page").get();
        // GeckoSession logs the navigation inside loadUri itself, so no idling is needed before
        // this check.
        assertEquals("https://example.org/page", Engine.lastNavigation());
        GeckoSession session = Engine.session(activity);
        ProgressBar progress = activity.findViewById(R.id.progress_loading);

        session.getProgressDelegate().onPageStart(session, "https://example.org/page");
        assertEquals(View.VISIBLE, progress.getVisibility());
        session.getProgressDelegate().onProgressChange(session, 70);
        assertEquals(70, progress.getProgress());
        session.getProgressDelegate().onPageStop(session, true);
        assertEquals(View.GONE, progress.getVisibility());

        // Cleared so that lastNavigation sees only the second activity, which has no URL extra and
        // so opens its default address.
        ShadowLog.clear();
        start(null);
        assertEquals("https://m.facebook.com", Engine.lastNavigation());
    }

    @Test
    public void crownTurnsZoomAndShowsTheLevelUntilItHides() {
        BrowserActivity activity = start("https://example.org").get();
        // Runs the first load's posted callbacks now, so the first line logged after the clear
        // below is the zoom script.
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = activity.findViewById(R.id.txt_zoom_indicator);

        ShadowLog.clear();
        assertTrue(turnCrown(activity, -1f));
        // A negative scroll zooms in, ten points a step: one step in gives 140% and one step out
        // gives 130%.
        assertEquals("Zoom: 140%", indicator.getText().toString());
        assertTrue(Engine.log().get(0).contains("document.body.style.zoom = '1.4"));
        assertTrue(turnCrown(activity, 1f));
        assertEquals("Zoom: 130%", indicator.getText().toString());
        // The indicator stays up 1100 ms after the last turn and is gone by 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void zoomStopsAtItsBoundsAndIsReappliedAtPageStop() throws Exception {
        BrowserActivity activity = start("https://example.org").get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = activity.findViewById(R.id.txt_zoom_indicator);
        for (float direction : new float[] {-1f, 1f}) {
            // Twenty steps overshoot both ends: twelve steps reach the 250% cap from 130%, and
            // seventeen more reach the 80% floor from there.
            for (int i = 0; i < 20; i++) turnCrown(activity, direction);
            assertEquals(direction < 0 ? "Zoom: 250%" : "Zoom: 80%", indicator.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            ShadowLog.clear();
            // A turn past the bound is still consumed, but it neither shows the indicator nor
            // sends a script.
            assertTrue(turnCrown(activity, direction));
            assertEquals(View.GONE, indicator.getVisibility());
            assertTrue(Engine.log().isEmpty());
        }
        GeckoSession session = Engine.session(activity);
        // Page stop reapplies the current level, so a newly loaded page keeps the 80% zoom.
        session.getProgressDelegate().onPageStop(session, true);
        assertTrue(Engine.log().get(0).contains("document.body.style.zoom = '0.8"));

        View container = activity.findViewById(R.id.gecko_container);
        assertFalse(container.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 0f)));
    }

    @Test
    public void backGoesBackAPageThenLeavesAndDestroyClosesTheSession() throws Exception {
        ActivityController<BrowserActivity> controller = start("https://example.org");
        // A second navigation leaves a page behind; idling delivers the posted onCanGoBack(true).
        Engine.session(controller.get()).loadUri("https://example.org/link");
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertEquals("https://example.org", Engine.lastNavigation());
        // Idling delivers onCanGoBack(false) for the first page, so this back finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(1, Engine.count("session closed"));
    }
}
