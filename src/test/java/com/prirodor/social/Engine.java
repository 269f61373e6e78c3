/*
 * Helpers that read the lines GeckoSession logs under the GeckoView tag, as ShadowLog has kept
 * them since its last clear, and that pull the session out of an activity's private geckoSession
 * field.
 */
package com.prirodor.social;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.mozilla.geckoview.GeckoSession;
import org.robolectric.shadows.ShadowLog;

/** What the tests read of the engine stand-in: its log, and the session an activity holds. */
final class Engine {
    private Engine() {}

    static List<String> log() {
        return ShadowLog.getLogsForTag("GeckoView").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static long count(String prefix) {
        return log().stream().filter(msg -> msg.startsWith(prefix)).count();
    }

    static String lastNavigation() {
        List<String> navigations = log().stream().filter(msg -> msg.startsWith("navigate: ")).collect(Collectors.toList());
        // Null when nothing has navigated since the last clear; otherwise the newest URL with its
        // prefix cut off.
        return navigations.isEmpty() ? null : navigations.get(navigations.size() - 1).substring("navigate: ".length());
    }

    static GeckoSession session(Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks only at the activity's own class, so the field must be declared
        // there, not inherited.
        Field field = activity.getClass().getDeclaredField("geckoSession");
        field.setAccessible(true);
        return (GeckoSession) field.get(activity);
    }
}
