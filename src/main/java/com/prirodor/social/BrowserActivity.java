/*
 * Hosts a GeckoView page whose address comes from the launching intent, and lets rotary input
 * change the page zoom. onCreate creates one process-wide runtime on first use, opens a session on
 * it, attaches progress and navigation delegates, then loads the page. The zoom level lives in
 * currentZoom: adjustZoom clamps it, and applyZoom injects it into the page, including after every
 * page load. Back presses use the history flag that the navigation delegate records.
 */
package com.prirodor.social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;

/**
 * Browser Activity using GeckoView (Mozilla Gecko engine)
 */
public class BrowserActivity extends Activity {

    /**
     * Intent extra holding the address to load; when it is absent, a fixed default address is
     * used.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private GeckoSession geckoSession;
    private GeckoView geckoView;
    private ProgressBar progressBar;
    private TextView txtZoomIndicator;
    /**
     * Set by the navigation delegate and read by onBackPressed to choose between page history and
     * closing the activity.
     */
    private boolean canGoBack;
    
    /**
     * Static so it outlives each activity instance; it is created once with the application
     * context and never closed here, so only the first onCreate's settings take effect.
     */
    private static GeckoRuntime sGeckoRuntime;
    
    // Zoom / Focus
    private static final float INITIAL_ZOOM = 1.3f; 
    /**
     * Page zoom factor, kept between MIN_ZOOM and MAX_ZOOM by adjustZoom; 1.3 is shown as 130%.
     */
    private float currentZoom = INITIAL_ZOOM;
    private static final float MIN_ZOOM = 0.8f;
    private static final float MAX_ZOOM = 2.5f;
    private static final float ZOOM_STEP = 0.1f;
    
    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideZoomRunnable = () -> {
        if (txtZoomIndicator != null) {
            txtZoomIndicator.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        geckoView = findViewById(R.id.geckoview);
        progressBar = findViewById(R.id.progress_loading);
        txtZoomIndicator = findViewById(R.id.txt_zoom_indicator);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) url = "https://m.facebook.com";

        if (sGeckoRuntime == null) {
            GeckoRuntimeSettings settings = new GeckoRuntimeSettings.Builder()
                    .javaScriptEnabled(true)
                    .consoleOutput(true)
                    .build();
            sGeckoRuntime = GeckoRuntime.create(getApplicationContext(), settings);
        }

        GeckoSessionSettings sessionSettings = new GeckoSessionSettings.Builder()
                .usePrivateMode(false)
                .userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE)
                .build();

        geckoSession = new GeckoSession(sessionSettings);
        geckoSession.open(sGeckoRuntime);
        geckoSession.setProgressDelegate(new GeckoSession.ProgressDelegate() {
            @Override
            public void onPageStart(GeckoSession session, String url) {
                progressBar.setVisibility(View.VISIBLE);
                // Shows a small initial value until onProgressChange reports real progress.
                progressBar.setProgress(15);
            }

            @Override
            public void onPageStop(GeckoSession session, boolean success) {
                progressBar.setVisibility(View.GONE);
                // Reapplies the stored zoom because a newly loaded page starts without the
                // injected style.
                applyZoom();
            }
            
            @Override
            public void onProgressChange(GeckoSession session, int progress) {
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        geckoSession.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
            @Override
            public void onCanGoBack(GeckoSession session, boolean value) {
                canGoBack = value;
            }
        });
        
        geckoView.setSession(geckoSession);

        View container = findViewById(R.id.gecko_container);
        container.requestFocus();
        // Rotary input (crown / bezel) changes the page zoom
        container.setOnGenericMotionListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_SCROLL
                    && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {

                // Negated so that a negative scroll value zooms in. Each event moves exactly one
                // ZOOM_STEP whatever its magnitude, and a zero value changes nothing.
                float delta = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
                if (delta > 0) {
                    adjustZoom(ZOOM_STEP);
                } else if (delta < 0) {
                    adjustZoom(-ZOOM_STEP);
                }
                // Consuming rotary events keeps them from reaching other handlers.
                return true;
            }
            return false;
        });

        geckoSession.loadUri(url);
    }

    private void adjustZoom(float delta) {
        // Example: 2.45 plus 0.1 clamps to 2.5 and is applied; at 2.5, adding 0.1 stays at 2.5,
        // the check below fails, and no feedback appears.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom + delta));
        if (Math.abs(newZoom - currentZoom) > 0.01f) {
            currentZoom = newZoom;
            applyZoom();
            showZoomFeedback("Zoom: " + Math.round(currentZoom * 100) + "%");
        }
    }

    private void applyZoom() {
        if (geckoSession != null) {
             String js = "document.body.style.zoom = '" + currentZoom + "';";
             // Runs the assignment through a javascript: URI in the current session, setting the
             // CSS zoom of the page body.
             geckoSession.loadUri("javascript:(function(){" + js + "})()");
        }
    }

    private void showZoomFeedback(String text) {
        if (txtZoomIndicator != null) {
            txtZoomIndicator.setText(text);
            txtZoomIndicator.setVisibility(View.VISIBLE);
            // Cancelling the pending hide first restarts the 1.2-second timer on every turn, so
            // the label stays visible while zooming continues.
            hideHandler.removeCallbacks(hideZoomRunnable);
            hideHandler.postDelayed(hideZoomRunnable, 1200);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Goes back in page history when there is any; otherwise the default handler closes the
        // activity.
        if (geckoSession != null && canGoBack) {
            geckoSession.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geckoSession != null) {
            // Only the session is closed; the shared runtime stays alive for the next activity.
            geckoSession.close();
        }
    }
}
