package com.prirodor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        RuntimeEnvironment.getApplication().getSharedPreferences("social_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("saved_is_square", false).commit();
        MainActivity activity = launch(null).get();

        assertTrue(shows(activity, R.id.scroll_social));
        assertEquals(View.GONE, activity.findViewById(R.id.browser_container).getVisibility());
        activity.findViewById(R.id.btn_facebook).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.gecko_box).getLayoutParams().width);
    }
}
