/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class GeckoView extends FrameLayout {
    public GeckoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, whereas GeckoView keeps and shows the session.
     */
    public void setSession(GeckoSession session) {
        Log.i(GeckoSession.TAG, "session attached to view");
    }
}
