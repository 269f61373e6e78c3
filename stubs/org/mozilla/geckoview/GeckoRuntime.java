/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

import android.content.Context;

public class GeckoRuntime {
    /**
     * Ignores both arguments, whereas GeckoView starts the Gecko engine here.
     */
    public static GeckoRuntime create(Context context, GeckoRuntimeSettings settings) {
        return new GeckoRuntime();
    }
}
