/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GeckoSession {
    static final String TAG = "GeckoView";
    private static final String JAVASCRIPT = "javascript:";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDelegate progressDelegate;
    private PromptDelegate promptDelegate;
    private NavigationDelegate navigationDelegate;
    /** The pages navigated to, oldest first; index is the one shown. */
    private final List<String> history = new ArrayList<>();
    private int index = -1;

    /**
     * The settings are ignored here, while GeckoView applies them to the session.
     */
    public GeckoSession(GeckoSessionSettings settings) {
    }

    /**
     * Only logs and ignores the runtime, whereas GeckoView opens the session in it; close likewise
     * only logs.
     */
    public void open(GeckoRuntime runtime) {
        Log.i(TAG, "session open");
    }

    public void close() {
        Log.i(TAG, "session closed");
    }

    /**
     * A "javascript:" URI runs in the page already loaded, so it is only logged. Any other URI is
     * a navigation: it drops the pages ahead of the one shown and becomes the newest entry.
     */
    public void loadUri(String uri) {
        if (uri.startsWith(JAVASCRIPT)) {
            Log.i(TAG, "script: " + uri.substring(JAVASCRIPT.length()));
            return;
        }
        history.subList(index + 1, history.size()).clear();
        history.add(uri);
        index++;
        navigate(uri);
    }

    /** Shows the page before the current one again; on the first page it does nothing. */
    public void goBack() {
        if (index > 0) {
            index--;
            navigate(history.get(index));
        }
    }

    /** Reports the load to the delegates on the main looper, as the engine does. */
    private void navigate(String uri) {
        Log.i(TAG, "navigate: " + uri);
        final boolean canGoBack = index > 0;
        mainHandler.post(() -> {
            if (navigationDelegate != null) navigationDelegate.onCanGoBack(this, canGoBack);
        });
        mainHandler.post(() -> {
            if (progressDelegate != null) progressDelegate.onPageStart(this, uri);
        });
        // Progress always arrives as two fixed steps, 50 then 100, and the stop always reports
        // success, whereas in GeckoView the engine decides these values during a real load.
        for (int progress = 50; progress <= 100; progress += 50) {
            final int reached = progress;
            mainHandler.post(() -> {
                if (progressDelegate != null) progressDelegate.onProgressChange(this, reached);
            });
        }
        mainHandler.post(() -> {
            if (progressDelegate != null) progressDelegate.onPageStop(this, true);
        });
    }

    public ProgressDelegate getProgressDelegate() {
        return progressDelegate;
    }

    public void setProgressDelegate(ProgressDelegate delegate) {
        progressDelegate = delegate;
    }

    public PromptDelegate getPromptDelegate() {
        return promptDelegate;
    }

    public void setPromptDelegate(PromptDelegate delegate) {
        promptDelegate = delegate;
    }

    public void setNavigationDelegate(NavigationDelegate delegate) {
        navigationDelegate = delegate;
    }

    public interface NavigationDelegate {
        default void onCanGoBack(GeckoSession session, boolean canGoBack) {
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }

        default void onProgressChange(GeckoSession session, int progress) {
        }
    }

    public interface PromptDelegate {
        default GeckoResult<PromptResponse> onAlertPrompt(GeckoSession session, AlertPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onButtonPrompt(GeckoSession session, ButtonPrompt prompt) {
            return null;
        }

        class PromptResponse {
        }

        abstract class BasePrompt {
            private final String title;

            protected BasePrompt(String title) {
                this.title = title;
            }

            /** Closes the page's dialog with no choice made. */
            public PromptResponse dismiss() {
                // Only logs the title; there is no page dialog to close.
                Log.i(TAG, "prompt dismissed: " + title);
                return new PromptResponse();
            }
        }

        class AlertPrompt extends BasePrompt {
            public AlertPrompt(String title) {
                super(title);
            }
        }

        class ButtonPrompt extends BasePrompt {
            public ButtonPrompt(String title) {
                super(title);
            }
        }
    }
}
