/*
 * Robolectric tests for MainActivity, started the way a launcher starts it, with an optional open
 * extra. The activity shows either the tile grid (scroll_social) or browser_container, and one
 * GeckoSession is reused for every site. Tests click tiles, home and back, call the session's
 * delegates directly, send raw touches for the bottom bar, and flip the aspect mode saved in
 * social_prefs. The scripts the activity injects are told apart by the start of their logged line.
 */
package com.prirodor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
public class MainActivityTest {
    /**
     * Index-aligned with TILES; these are also the sites that the open extras 0 to 5 select.
     */
    private static final String[] URLS = {"https://m.facebook.com", "https://www.instagram.com/accounts/login/",
            "https://www.linkedin.com/feed", "https://www.reddit.com", "https://m.youtube.com", "https://music.youtube.com"};
    private static final int[] TILES = {R.id.btn_facebook, R.id.btn_instagram, R.id.btn_linkedin,
            R.id.btn_reddit, R.id.btn_youtube, R.id.btn_youtube_music};
    /**
     * The starts of the logged script lines that tell the zoom, banner, video and music scripts
     * apart; any change to a script's opening text must be mirrored here.
     */
    private static final String ZOOM = "script: (function() {  var scale";
    private static final String BANNERS = "script: (function() {  var styleId = '__wearos_adblock_css__'";
    private static final String VIDEO = "script: (function() {  var styleId = '__wearos_yt_video_css__'";
    private static final String MUSIC = "script: (function() {  var styleId = '__wearos_music_mode_css__'";

    /**
     * ACTION_MAIN with the launcher category matches a launcher start; setup runs create, start
     * and resume.
     */
    private static ActivityController<MainActivity> launch(String open) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (open != null) intent.putExtra("open", open);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static boolean shows(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startsOnTheGridInTheSavedMode() {
        // commit() writes synchronously, so the activity sees the non-square mode when it starts;
        // in that mode gecko_box fills the width.
        RuntimeEnvironment.getApplication().getSharedPreferences("social_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("saved_is_square", false).commit();
        MainActivity activity = launch(null).get();

        assertTrue(shows(activity, R.id.scroll_social));
        assertEquals(View.GONE, activity.findViewById(R.id.browser_container).getVisibility());
        activity.findViewById(R.id.btn_facebook).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.gecko_box).getLayoutParams().width);
    }

    @Test
    public void eachTileOpensItsSiteInOneSession() {
        MainActivity activity = launch(null).get();
        for (int i = 0; i < TILES.length; i++) {
            // The same activity serves all six sites, with home pressed between them.
            activity.findViewById(TILES[i]).performClick();
            assertEquals(URLS[i], Engine.lastNavigation());
            assertFalse(shows(activity, R.id.scroll_social));
            assertTrue(shows(activity, R.id.browser_container));
            activity.findViewById(R.id.btn_back_home).performClick();
        }
        // One open and one attach across six sites: the session is made once and reused.
        assertEquals(1, Engine.count("session open"));
        assertEquals(1, Engine.count("session attached to view"));
    }

    @Test
    public void launchExtraOpensItsSiteAndAnyOtherLeavesTheGrid() {
        // Extras 0 to 5 index URLS, and YT and Music name sites 4 and 5. Out-of-range numbers,
        // other names and no extra leave the grid up with nothing loaded.
        String[] opens = {"0", "1", "2", "3", "4", "5", "YT", "Music"};
        String[] urls = {URLS[0], URLS[1], URLS[2], URLS[3], URLS[4], URLS[5], URLS[4], URLS[5]};
        for (int i = 0; i < opens.length; i++) {
            ShadowLog.clear();
            MainActivity activity = launch(opens[i]).get();
            assertEquals(urls[i], Engine.lastNavigation());
            assertTrue(shows(activity, R.id.browser_container));
        }
        for (String other : new String[] {"6", "youtube", null}) {
            ShadowLog.clear();
            MainActivity activity = launch(other).get();
            assertNull(Engine.lastNavigation());
            assertTrue(shows(activity, R.id.scroll_social));
        }
    }

    @Test
    public void pageLoadShowsProgressAndStylesThePage() throws Exception {
        // Lower-case yt opens the same site as YT.
        MainActivity activity = launch("yt").get();
        GeckoSession session = Engine.session(activity);
        GeckoSession.ProgressDelegate engine = session.getProgressDelegate();
        ProgressBar progress = activity.findViewById(R.id.progress_loading);

        // Cleared after launch, so only the callbacks called below are counted.
        ShadowLog.clear();
        engine.onPageStart(session, URLS[4]);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Page start sends the zoom script alone.
        assertEquals(1, Engine.count(ZOOM));
        engine.onProgressChange(session, 60);
        assertEquals(60, progress.getProgress());
        engine.onPageStop(session, true);
        assertEquals(View.GONE, progress.getVisibility());
        // Three zoom lines against two banner and two video lines fit one zoom at start, plus one
        // of each script at progress 60 and again at stop; the music script is not sent for this
        // site.
        assertEquals(3, Engine.count(ZOOM));
        assertEquals(2, Engine.count(BANNERS));
        assertEquals(2, Engine.count(VIDEO));
        assertEquals(0, Engine.count(MUSIC));

        activity.findViewById(R.id.btn_back_home).performClick();
        activity.findViewById(R.id.btn_youtube_music).performClick();
        ShadowLog.clear();
        // Idling plays the full load that GeckoSession posts for the music tile (start, 50, 100,
        // stop), which sends the music script twice and the video script not at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Engine.count(MUSIC));
        assertEquals(0, Engine.count(VIDEO));
    }

    @Test
    public void stylingStartsAbove35AndStopsOnTheGrid() throws Exception {
        MainActivity activity = launch("4").get();
        GeckoSession session = Engine.session(activity);
        ProgressBar progress = activity.findViewById(R.id.progress_loading);
        ShadowLog.clear();
        // Progress 35 sends nothing, while 36 sends three scripts, so styling starts only above
        // 35.
        session.getProgressDelegate().onProgressChange(session, 35);
        assertEquals(0, Engine.count("script: "));
        session.getProgressDelegate().onProgressChange(session, 36);
        assertEquals(3, Engine.count("script: "));
        // Progress 100 alone hides the progress bar, with no page stop.
        session.getProgressDelegate().onProgressChange(session, 100);
        assertEquals(View.GONE, progress.getVisibility());

        activity.findViewById(R.id.btn_back_home).performClick();
        // Back on the grid, the same delegate calls send no script at all.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idle();
        session.getProgressDelegate().onPageStart(session, URLS[4]);
        session.getProgressDelegate().onProgressChange(session, 60);
        session.getProgressDelegate().onPageStop(session, true);
        assertEquals(0, Engine.count("script: "));
    }

    @Test
    public void pageDialogsAreDismissedAtOnce() throws Exception {
        MainActivity activity = launch("3").get();
        GeckoSession session = Engine.session(activity);
        GeckoSession.PromptDelegate engine = session.getPromptDelegate();
        // Each page dialog gets a non-null result at once, and the log shows it was dismissed
        // under its title.
        assertNotNull(engine.onAlertPrompt(session, new GeckoSession.PromptDelegate.AlertPrompt("alert")));
        assertNotNull(engine.onButtonPrompt(session, new GeckoSession.PromptDelegate.ButtonPrompt("confirm")));
        assertTrue(Engine.log().contains("prompt dismissed: alert"));
        assertTrue(Engine.log().contains("prompt dismissed: confirm"));
    }

    /**
     * Dispatched through the activity, so any handling the activity does before its views is
     * exercised.
     */
    private static boolean touch(MainActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bottomSwipeOrTapShowsTheBarAndItHidesLater() {
        MainActivity activity = launch("0").get();
        View bar = activity.findViewById(R.id.bottom_controls_bar);
        View[] pageTouched = {null};
        // Records whether the page view still receives the DOWN that starts a swipe; returning
        // false leaves the event to the view.
        activity.findViewById(R.id.geckoview).setOnTouchListener((v, event) -> {
            pageTouched[0] = v;
            return false;
        });
        // Lets pending main-looper tasks run before the touches.
        idleFor(0);

        touch(activity, MotionEvent.ACTION_DOWN, 200, 330);
        assertEquals(activity.findViewById(R.id.geckoview), pageTouched[0]);
        // A 20 px rise that starts at y 330 counts as a bottom swipe and shows the bar.
        touch(activity, MotionEvent.ACTION_MOVE, 200, 310);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar hides by timer between 4400 and 4800 ms after it showed.
        idleFor(4400);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(400);
        assertEquals(View.GONE, bar.getVisibility());

        // A tap near the bottom, DOWN and UP at y 400, shows the bar as well.
        touch(activity, MotionEvent.ACTION_DOWN, 200, 400);
        touch(activity, MotionEvent.ACTION_UP, 200, 400);
        assertEquals(View.VISIBLE, bar.getVisibility());
        touch(activity, MotionEvent.ACTION_DOWN, 200, 315);
        idleFor(400);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A touch high on the screen, at y 100, hides the shown bar within 400 ms, long before its
        // timer.
        touch(activity, MotionEvent.ACTION_DOWN, 200, 100);
        idleFor(400);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void onlyAnUpwardSwipeFromTheBottomEdgeShowsTheBar() {
        MainActivity activity = launch("0").get();
        View bar = activity.findViewById(R.id.bottom_controls_bar);
        // Each row is start x, start y, end x, end y. A start at y 300 is too high, though 330
        // counts; a 15 px rise from 370 is too short, though 20 counts; a 30 px rise with 50 px of
        // sideways drift fails; a downward move never counts.
        float[][] swipes = {{200, 300, 200, 200}, {200, 370, 200, 355}, {150, 400, 200, 370}, {200, 340, 200, 350}};
        for (float[] swipe : swipes) {
            touch(activity, MotionEvent.ACTION_DOWN, swipe[0], swipe[1]);
            touch(activity, MotionEvent.ACTION_MOVE, swipe[2], swipe[3]);
            touch(activity, MotionEvent.ACTION_UP, swipe[2], swipe[3]);
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    @Test
    public void toggleFlipsTheModeAndARestartKeepsIt() {
        MainActivity activity = launch("0").get();
        View box = activity.findViewById(R.id.gecko_box);
        TextView icon = activity.findViewById(R.id.txt_aspect_icon);
        idleFor(0);
        // No mode is saved in this test, so the box starts square, 328 by 328.
        assertEquals(328, box.getWidth());
        assertEquals(328, box.getHeight());
        assertEquals("◯", icon.getText().toString());

        ShadowLog.clear();
        // The toggle makes the box fill browser_container, swaps the icon, reapplies the zoom once
        // and shows the bottom bar.
        activity.findViewById(R.id.btn_toggle_aspect).performClick();
        idleFor(0);
        assertEquals(activity.findViewById(R.id.browser_container).getWidth(), box.getWidth());
        assertEquals(activity.findViewById(R.id.browser_container).getHeight(), box.getHeight());
        assertEquals("▢", icon.getText().toString());
        assertEquals(1, Engine.count(ZOOM));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_controls_bar).getVisibility());

        // A second launch in the same test reads the mode the toggle saved.
        MainActivity restarted = launch("0").get();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, restarted.findViewById(R.id.gecko_box).getLayoutParams().width);
    }

    @Test
    public void homeAndBackReturnToTheGridAndDestroyClosesTheSession() {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_reddit).performClick();
        activity.findViewById(R.id.btn_back_home).performClick();
        assertTrue(shows(activity, R.id.scroll_social));
        assertFalse(shows(activity, R.id.browser_container));

        activity.findViewById(R.id.btn_linkedin).performClick();
        // Back from a site returns to the grid without finishing; back on the grid finishes.
        activity.onBackPressed();
        assertTrue(shows(activity, R.id.scroll_social));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Leaving a site keeps the session open; only destroy closes it, once.
        assertEquals(0, Engine.count("session closed"));
        controller.destroy();
        assertEquals(1, Engine.count("session closed"));
    }
}
