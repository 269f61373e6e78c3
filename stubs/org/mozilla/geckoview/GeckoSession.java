/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GeckoSession {
    static final String TAG = "GeckoView";
    private static final String JAVASCRIPT = "javascript:";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDelegate progressDelegate;
    private PromptDelegate promptDelegate;

    public GeckoSession(GeckoSessionSettings settings) {
    }

    public void open(GeckoRuntime runtime) {
        Log.i(TAG, "session open");
    }

    public void close() {
        Log.i(TAG, "session closed");
    }

    /**
     * A "javascript:" URI runs in the page already loaded, so it is only logged. Any other URI is
     * a navigation, reported to the progress delegate on the main looper as the engine does.
     */
    public void loadUri(String uri) {
        if (uri.startsWith(JAVASCRIPT)) {
            Log.i(TAG, "script: " + uri.substring(JAVASCRIPT.length()));
            return;
        }
        Log.i(TAG, "navigate: " + uri);
        mainHandler.post(() -> {
            if (progressDelegate != null) progressDelegate.onPageStart(this, uri);
        });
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

    /** No history delegate is ever set on the stand-in. */
    public HistoryDelegate getHistoryDelegate() {
        return null;
    }

    public interface HistoryDelegate {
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
