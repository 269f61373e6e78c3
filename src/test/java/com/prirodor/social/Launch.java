/*
 * A manual entry point rather than a check: it asserts nothing, so it always passes. Its output is
 * one screen line followed by every GeckoView log line in the order written.
 */
package com.prirodor.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, run only when named: mvn -B -q test -Dtest=Launch [-Dopen=N | -Durl=URL].
 * Launches MainActivity as the watch's launcher does (or BrowserActivity with -Durl), lets the
 * main looper run, then prints which screen shows above the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        String url = System.getProperty("url");
        String open = System.getProperty("open");
        // url wins: when it is set, open is ignored and no launcher action or category is added.
        Class<? extends Activity> screen = url != null ? BrowserActivity.class : MainActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (url != null) {
            intent.putExtra(BrowserActivity.EXTRA_URL, url);
        } else {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            if (open != null) intent.putExtra("open", open);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the callbacks that GeckoSession posted for the first load, so their script
        // lines are printed too.
        shadowOf(Looper.getMainLooper()).idle();
        // A grid that is missing or not visible prints browser.
        View grid = activity.findViewById(R.id.scroll_social);
        System.out.println("screen: " + (grid != null && grid.getVisibility() == View.VISIBLE ? "grid" : "browser"));
        Engine.log().forEach(System.out::println);
    }
}
