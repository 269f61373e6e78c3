/*
 * Shows a grid of site tiles and, when a tile is tapped or the launch intent carries an "open"
 * extra, hides the grid and loads that site in one GeckoView session that is created once and then
 * reused. During each load, progress callbacks inject JavaScript through javascript: URIs. The
 * scripts shrink the page to fit the view and hide install-app banners, and one of two per-open
 * mode flags picks an extra player restyle. A square or full-size browser box is chosen with a
 * toggle and kept in shared preferences. While browsing, an upward swipe from the bottom edge
 * slides in a controls bar that hides itself after 4.5 seconds, and the back key or the home
 * button returns to the grid.
 */
package com.prirodor.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;

public class MainActivity extends Activity {

    private static final String TAG = "SocialWear";
    
    /**
     * Preferences file and key holding the square-mode choice, read in onCreate and written on
     * every toggle.
     */
    private static final String PREFS_NAME = "social_prefs";
    private static final String KEY_SAVED_IS_SQUARE = "saved_is_square";

    /**
     * Becomes the CSS scale factor of the html element; applyZoomToWeb widens html to 100 / SCALE
     * percent, so 0.5 gives "200.00%" and the half-size page still spans the full view width.
     */
    private static final float SCALE = 0.5f; 
    private static final int ZOOM_PERCENT = 50; 
    /**
     * Fraction of the shorter screen side used for the square browser box; a 432 px screen gives
     * (int) (432 * 0.76) = 328 px per side.
     */
    private static final float SQUARE_FACTOR = 0.76f; 

    /**
     * Static, so a recreated activity reuses the runtime built by the first onCreate instead of
     * creating another one.
     */
    private static GeckoRuntime sGeckoRuntime;
    /**
     * Created on the first openSocialWeb, reused for every later site, and closed in onDestroy.
     */
    private GeckoSession geckoSession;
    private GeckoView geckoView;

    private FrameLayout rootContainer;
    private ScrollView scrollSocial;
    private FrameLayout browserContainer;
    private FrameLayout geckoBox;
    private ProgressBar progressBar;
    private LinearLayout bottomControlsBar;
    
    private FrameLayout btnBackHome;
    private FrameLayout btnToggleAspect;
    private TextView txtAspectIcon;

    /**
     * The default applies only until onCreate restores the saved value.
     */
    private boolean isSquareMode = true; 
    /**
     * True from openSocialWeb until closeBrowser; it enables the bottom-edge gesture tracking and
     * lets the injection methods run at all.
     */
    private boolean isBrowserActive = false;
    /**
     * Both flags are reset on each openSocialWeb; the video flag needs isMusic to be false, so at
     * most one of them is true and onPageStop runs at most one player script.
     */
    private boolean isMusicMode = false;        // Flag isolado de música
    private boolean isYouTubeVideoMode = false; // Flag isolado para o layout de vídeo do YouTube mobile
    
    /**
     * Fallback size until onCreate reads the display; it feeds the bottom-band gesture thresholds
     * and the square side.
     */
    private int screenWidthPx = 432;
    private int screenHeightPx = 432;

    /**
     * Start point of a touch that began in the bottom band, compared with later MOVE events to
     * detect an upward swipe.
     */
    private float touchDownY = 0;
    private float touchDownX = 0;
    private boolean isTrackingBottomGesture = false;

    /**
     * Bound to the main looper so the hide runnable runs on the UI thread; showControlsBar
     * re-posts it to restart the timer, and closeBrowser cancels it.
     */
    private final Handler controlsHideHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideControlsRunnable = () -> hideControlsBar();

    /**
     * The runtime check must come before handleIntent, because an "open" extra reaches
     * openSocialWeb, which opens the session on sGeckoRuntime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing key means first launch, which starts in square mode.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        isSquareMode = prefs.getBoolean(KEY_SAVED_IS_SQUARE, true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // A zero size from the display falls back to 432 px so that the later thresholds and the
        // square side stay positive.
        screenWidthPx = size.x > 0 ? size.x : 432;
        screenHeightPx = size.y > 0 ? size.y : 432;

        rootContainer = findViewById(R.id.root_container);
        scrollSocial = findViewById(R.id.scroll_social);
        browserContainer = findViewById(R.id.browser_container);
        geckoBox = findViewById(R.id.gecko_box);
        geckoView = findViewById(R.id.geckoview);
        progressBar = findViewById(R.id.progress_loading);
        bottomControlsBar = findViewById(R.id.bottom_controls_bar);
        
        btnBackHome = findViewById(R.id.btn_back_home);
        btnToggleAspect = findViewById(R.id.btn_toggle_aspect);
        txtAspectIcon = findViewById(R.id.txt_aspect_icon);

        // Every tile passes false except the music tile, which switches the page to audio-only
        // styling.
        findViewById(R.id.btn_facebook).setOnClickListener(v -> openSocialWeb("https://m.facebook.com", false));
        findViewById(R.id.btn_instagram).setOnClickListener(v -> openSocialWeb("https://www.instagram.com/accounts/login/", false));
        findViewById(R.id.btn_linkedin).setOnClickListener(v -> openSocialWeb("https://www.linkedin.com/feed", false));
        findViewById(R.id.btn_reddit).setOnClickListener(v -> openSocialWeb("https://www.reddit.com", false));
        findViewById(R.id.btn_youtube).setOnClickListener(v -> openSocialWeb("https://m.youtube.com", false));
        findViewById(R.id.btn_youtube_music).setOnClickListener(v -> openSocialWeb("https://music.youtube.com", true));

        btnBackHome.setOnClickListener(v -> closeBrowser());
        btnToggleAspect.setOnClickListener(v -> toggleAspectRatio());

        if (sGeckoRuntime == null) {
            GeckoRuntimeSettings runtimeSettings = new GeckoRuntimeSettings.Builder()
                    .javaScriptEnabled(true)
                    .consoleOutput(false)
                    .build();
            sGeckoRuntime = GeckoRuntime.create(getApplicationContext(), runtimeSettings);
        }

        // Handles only the launch intent, so an "open" extra jumps straight into a site instead of
        // showing the grid.
        handleIntent(getIntent());
    }

    /**
     * Maps the "open" extra to a site: "0" to "5" by tile order, with "yt" and "music" as
     * case-insensitive aliases for the last two. A missing extra, a null value or any other string
     * leaves the grid showing, since each comparison is made on the literal and so returns false
     * for null.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra("open")) {
            String target = intent.getStringExtra("open");
            if ("0".equals(target)) {
                openSocialWeb("https://m.facebook.com", false);
            } else if ("1".equals(target)) {
                openSocialWeb("https://www.instagram.com/accounts/login/", false);
            } else if ("2".equals(target)) {
                openSocialWeb("https://www.linkedin.com/feed", false);
            } else if ("3".equals(target)) {
                openSocialWeb("https://www.reddit.com", false);
            } else if ("4".equals(target) || "yt".equalsIgnoreCase(target)) {
                openSocialWeb("https://m.youtube.com", false);
            } else if ("5".equals(target) || "music".equalsIgnoreCase(target)) {
                openSocialWeb("https://music.youtube.com", true);
            }
        }
    }

    /**
     * Switches the screen from the grid to the browser and loads the given address, building the
     * session and its delegates only on the first call. The delegates read isMusicMode and
     * isYouTubeVideoMode when they fire, so later opens change which script runs without
     * registering them again.
     */
    private void openSocialWeb(String url, boolean isMusic) {
        // The music flag comes from the caller; the video flag is set only for non-music addresses
        // that contain "youtube.com".
        this.isMusicMode = isMusic;
        // Marca o flag de vídeo do YouTube se não for música
        this.isYouTubeVideoMode = !isMusic && url.contains("youtube.com");
        
        isBrowserActive = true;
        scrollSocial.setVisibility(View.GONE);
        browserContainer.setVisibility(View.VISIBLE);
        // Sizes the box before loading, so the page lays out at the final square or full size.
        applyAspectRatioLayout();

        // Resets the bar to hidden, faded and pushed down, so a bar left showing by an earlier
        // site does not stay over the new page.
        if (bottomControlsBar != null) {
            bottomControlsBar.setVisibility(View.GONE);
            bottomControlsBar.setTranslationY(60f);
            bottomControlsBar.setAlpha(0f);
        }

        if (geckoSession == null) {
            GeckoSessionSettings sessionSettings = new GeckoSessionSettings.Builder()
                    .usePrivateMode(false)
                    .userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE)
                    .build();
            
            geckoSession = new GeckoSession(sessionSettings);
            geckoSession.open(sGeckoRuntime);

            // Answers alert and button dialogs by dismissing them at once, so page dialogs never
            // wait for input on the small screen.
            geckoSession.setPromptDelegate(new GeckoSession.PromptDelegate() {
                @Override
                public GeckoResult<PromptResponse> onAlertPrompt(final GeckoSession session, final AlertPrompt prompt) {
                    return GeckoResult.fromValue(prompt.dismiss());
                }

                @Override
                public GeckoResult<PromptResponse> onButtonPrompt(final GeckoSession session, final ButtonPrompt prompt) {
                    return GeckoResult.fromValue(prompt.dismiss());
                }
            });

            // Scripts are injected several times per load because the page keeps building its
            // content after it starts; each script reuses a fixed style id and window flags, so
            // repeated runs rewrite one style element instead of stacking new ones.
            geckoSession.setProgressDelegate(new GeckoSession.ProgressDelegate() {
                @Override
                public void onPageStart(GeckoSession session, String url) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(20);
                    applyZoomToWeb();
                }

                @Override
                public void onPageStop(GeckoSession session, boolean success) {
                    progressBar.setVisibility(View.GONE);
                    applyZoomToWeb();
                    suppressInstallAppBanners();
                    if (isMusicMode) {
                        applyMusicAudioOnlyMode();
                    } else if (isYouTubeVideoMode) {
                        applyYouTubeVideoLayout(); // Aplica o layout de vídeo do YouTube
                    }
                }

                @Override
                public void onProgressChange(GeckoSession session, int progress) {
                    // Below 100 the progress bar shows the value, and any value above 35 also
                    // re-runs the injections; for example 20 only updates the bar, 60 updates it
                    // and injects, and 100 hides it.
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        if (progress > 35) {
                            applyZoomToWeb();
                            suppressInstallAppBanners();
                            if (isMusicMode) {
                                applyMusicAudioOnlyMode();
                            } else if (isYouTubeVideoMode) {
                                applyYouTubeVideoLayout();
                            }
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // The session is attached to the view once; later opens only load a new address into
            // it.
            geckoView.setSession(geckoSession);
        }
        // Runs against the page that is currently loaded; the progress callbacks repeat it for the
        // new page.
        applyZoomToWeb();
        geckoSession.loadUri(url);
        rootContainer.requestFocus();
    }

    /**
     * Watches every touch before the child views get it, but always passes it on to super, so the
     * page still scrolls and takes taps while a gesture is detected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isBrowserActive) {
            float rawY = ev.getRawY();
            float rawX = ev.getRawX();
            
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On a 432 px screen a touch at rawY 322 or below the screen top's 322 px mark
                    // starts tracking; a touch above 312 hides a visible bar, and touches in the
                    // 312 to 322 band do neither.
                    if (rawY >= screenHeightPx - 110) {
                        touchDownY = rawY;
                        touchDownX = rawX;
                        isTrackingBottomGesture = true;
                    } else {
                        isTrackingBottomGesture = false;
                        if (bottomControlsBar != null && bottomControlsBar.getVisibility() == View.VISIBLE) {
                            if (rawY < screenHeightPx - 120) {
                                hideControlsBar();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isTrackingBottomGesture) {
                        float deltaY = touchDownY - rawY;
                        float deltaX = Math.abs(rawX - touchDownX);
                        // Needs more than 18 px of upward travel and more vertical than horizontal
                        // movement; tracking then stops, so one swipe shows the bar only once.
                        if (deltaY > 18f && deltaY > deltaX) {
                            showControlsBar();
                            isTrackingBottomGesture = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A touch that lifts within the bottom 50 px (at or below 382 px on a 432 px
                    // screen) shows the bar even without a swipe.
                    if (isTrackingBottomGesture && rawY >= screenHeightPx - 50) {
                        showControlsBar();
                    }
                    isTrackingBottomGesture = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancels any pending hide first, then either slides the hidden bar up from its own height
     * over 240 ms or re-asserts the visible one over 150 ms. It then schedules a hide after 4500
     * ms, so each call restarts the timer. A height of 0, as for a bar that was never laid out,
     * falls back to 120 px.
     */
    private void showControlsBar() {
        if (bottomControlsBar == null) return;
        controlsHideHandler.removeCallbacks(hideControlsRunnable);
        float targetH = bottomControlsBar.getHeight() > 0 ? bottomControlsBar.getHeight() : 120f;
        if (bottomControlsBar.getVisibility() != View.VISIBLE) {
            bottomControlsBar.setVisibility(View.VISIBLE);
            bottomControlsBar.setAlpha(0f);
            bottomControlsBar.setTranslationY(targetH);
            bottomControlsBar.animate()
                    .translationY(0).alpha(1.0f)
                    .setDuration(240)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            bottomControlsBar.animate().alpha(1.0f).translationY(0).setDuration(150).start();
        }
        controlsHideHandler.postDelayed(hideControlsRunnable, 4500);
    }

    /**
     * Does nothing unless the bar is visible; it slides the bar down by its height while fading
     * it, and sets it to GONE only when the animation ends.
     */
    private void hideControlsBar() {
        if (bottomControlsBar == null || bottomControlsBar.getVisibility() != View.VISIBLE) return;
        float targetH = bottomControlsBar.getHeight() > 0 ? bottomControlsBar.getHeight() : 120f;
        bottomControlsBar.animate()
                .translationY(targetH).alpha(0.0f)
                .setDuration(240)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    if (bottomControlsBar != null) bottomControlsBar.setVisibility(View.GONE);
                })
                .start();
    }

    /**
     * Flips the mode, saves it asynchronously with apply, resizes the box and re-applies scaling.
     * It then shows the bar, which restarts the hide timer so the bar stays in view after the tap.
     */
    private void toggleAspectRatio() {
        isSquareMode = !isSquareMode;
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_SAVED_IS_SQUARE, isSquareMode).apply();
        applyAspectRatioLayout();
        applyZoomToWeb();
        showControlsBar();
    }

    /**
     * Edits the existing layout params in place and sets them again so the box is laid out anew.
     * Square mode uses SQUARE_FACTOR of the shorter side (a 450 x 400 screen gives (int) (400 *
     * 0.76) = 304 px); otherwise the box fills its parent. The icon text changes with the mode.
     */
    private void applyAspectRatioLayout() {
        if (geckoBox == null) return;
        ViewGroup.LayoutParams lp = geckoBox.getLayoutParams();
        if (isSquareMode) {
            int side = (int) (Math.min(screenWidthPx, screenHeightPx) * SQUARE_FACTOR);
            lp.width = side;
            lp.height = side;
            geckoBox.setLayoutParams(lp);
            txtAspectIcon.setText("◯");
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            geckoBox.setLayoutParams(lp);
            txtAspectIcon.setText("▢");
        }
    }

    /**
     * Scales the whole page down by SCALE and widens it to compensate, through both a stylesheet
     * rule and inline styles on the html element. Locale.US keeps a dot in "200.00%" on devices
     * whose locale would use a comma, which CSS would not accept. The style element keeps a fixed
     * id, so each call rewrites its rules instead of adding another.
     */
    private void applyZoomToWeb() {
        if (geckoSession == null || !isBrowserActive) return;
        // A largura compensa a escala para que a página ocupe toda a tela
        String js = "(function() {" +
                "  var scale = " + SCALE + ";" +
                "  var widthStr = '" + String.format(Locale.US, "%.2f%%", 100f / SCALE) + "';" +
                "  var styleId = '__wearos_zoom_technique__';" +
                "  var st = document.getElementById(styleId);" +
                "  if (!st) {" +
                "    st = document.createElement('style');" +
                "    st.id = styleId;" +
                "    (document.head || document.documentElement).appendChild(st);" +
                "  }" +
                "  st.innerHTML = " +
                "    'html {' +" +
                "    '  transform: scale(' + scale + ') !important;' +" +
                "    '  transform-origin: top left !important;' +" +
                "    '  width: ' + widthStr + ' !important;' +" +
                "    '  min-width: ' + widthStr + ' !important;' +" +
                "    '  height: ' + widthStr + ' !important;' +" +
                "    '  overflow-x: hidden !important;' +" +
                "    '}' +" +
                "    'body {' +" +
                "    '  width: 100% !important;' +" +
                "    '  min-width: 100% !important;' +" +
                "    '  overflow-x: hidden !important;' +" +
                "    '  margin: 0 !important;' +" +
                "    '  padding: 0 !important;' +" +
                "    '}' +" +
                "    'main, article, section, [role=\"main\"], div[id*=\"mount\"] {' +" +
                "    '  max-width: 100% !important;' +" +
                "    '  box-sizing: border-box !important;' +" +
                "    '}';" +
                "  document.documentElement.style.transform = 'scale(' + scale + ')';" +
                "  document.documentElement.style.transformOrigin = 'top left';" +
                "  document.documentElement.style.width = widthStr;" +
                "  document.documentElement.style.minWidth = widthStr;" +
                "  document.documentElement.style.height = widthStr;" +
                "  document.documentElement.style.overflowX = 'hidden';" +
                "  document.body.style.width = '100%';" +
                "  document.body.style.minWidth = '100%';" +
                "  document.body.style.overflowX = 'hidden';" +
                "})();";
        // A javascript: URI whose function returns nothing runs in the current page without
        // navigating away from it.
        geckoSession.loadUri("javascript:" + js);
    }

    /**
     * Hides video playback visually while leaving the media element in the page: the player
     * collapses to zero height, each video shrinks to 1 px and goes transparent, and the player
     * bar is pinned to the bottom. enforceAudioOnly marks each video element so its inline styles
     * are set only once. A MutationObserver, attached once per window through a global flag,
     * re-runs it on every subtree change so videos added later are hidden too.
     */
    private void applyMusicAudioOnlyMode() {
        if (geckoSession == null || !isBrowserActive) return;
        String js = "(function() {" +
                "  var styleId = '__wearos_music_mode_css__';" +
                "  var st = document.getElementById(styleId);" +
                "  if (!st) {" +
                "    st = document.createElement('style');" +
                "    st.id = styleId;" +
                "    (document.head || document.documentElement).appendChild(st);" +
                "  }" +
                "  st.innerHTML = `" +
                "    video { opacity: 0 !important; width: 1px !important; height: 1px !important; position: absolute !important; left: -9999px !important; }" +
                "    ytmusic-player { height: 0 !important; min-height: 0 !important; max-height: 0 !important; overflow: hidden !important; }" +
                "    ytmusic-player-page #main-panel { display: none !important; }" +
                "    ytmusic-player-bar { position: fixed !important; bottom: 0 !important; width: 100% !important; z-index: 99999 !important; background: #000000 !important; }" +
                "    ytmusic-app-bar { height: 44px !important; }" +
                "    ytmusic-upsell-dialog, ytd-popup-container, .yt-upsell-dialog-renderer { display: none !important; }" +
                "  `;" +
                "  function enforceAudioOnly() {" +
                "    var vids = document.getElementsByTagName('video');" +
                "    for (var i = 0; i < vids.length; i++) {" +
                "      var v = vids[i];" +
                "      if (!v.__audioOnlyApplied) {" +
                "        v.__audioOnlyApplied = true;" +
                "        v.style.setProperty('width', '1px', 'important');" +
                "        v.style.setProperty('height', '1px', 'important');" +
                "        v.style.setProperty('opacity', '0', 'important');" +
                "      }" +
                "    }" +
                "  }" +
                "  enforceAudioOnly();" +
                "  if (!window.__wearos_music_observer) {" +
                "    window.__wearos_music_observer = true;" +
                "    var obs = new MutationObserver(enforceAudioOnly);" +
                "    obs.observe(document.body || document.documentElement, { childList: true, subtree: true });" +
                "  }" +
                "})();";
        geckoSession.loadUri("javascript:" + js);
    }

    // Layout do player de vídeo do YouTube mobile
    private void applyYouTubeVideoLayout() {
        // Only rewrites one style element with a fixed id. It makes the player sticky at the top,
        // at most 52vw tall with the video letterboxed inside, shrinks the header and hides promo
        // dialogs. It attaches no observer, so the progress callbacks re-running it keep the rules
        // in place.
        if (geckoSession == null || !isBrowserActive) return;
        String js = "(function() {" +
                "  var styleId = '__wearos_yt_video_css__';" +
                "  var st = document.getElementById(styleId);" +
                "  if (!st) {" +
                "    st = document.createElement('style');" +
                "    st.id = styleId;" +
                "    (document.head || document.documentElement).appendChild(st);" +
                "  }" +
                "  st.innerHTML = `" +
                "    #player-container-id, .player-container, #player { " +
                "      position: sticky !important; top: 0 !important; z-index: 99999 !important; " +
                "      width: 100% !important; max-height: 52vw !important; background: #000 !important; " +
                "    }" +
                "    video { width: 100% !important; height: auto !important; max-height: 52vw !important; " +
                "      object-fit: contain !important; }" +
                "    header.mobile-topbar-header, ytm-header-bar { height: 42px !important; padding: 2px !important; }" +
                "    ytm-mealbar-promo-renderer, ytm-upsell-dialog-renderer, .yt-upsell-dialog-renderer { display: none !important; }" +
                "  `;" +
                "})();";
        geckoSession.loadUri("javascript:" + js);
    }

    /**
     * Unlike the other scripts, this one creates its style element only when none exists, so later
     * calls leave its rules unchanged. It also writes a dismissal key to local and session storage
     * inside a try block, so a page that blocks storage does not stop the sweep that follows.
     */
    private void suppressInstallAppBanners() {
        if (geckoSession == null || !isBrowserActive) return;
        // sweepFooters removes div, footer, section and aside elements that are fixed or sticky,
        // end within 80 px of the viewport bottom, are under 220 px tall, and whose text has "app"
        // as a whole word or one of the install phrases. For example, a fixed 60 px footer reading
        // "Open in app" is removed, while a 300 px fixed panel is kept. The Java "\\b" reaches the
        // script as \b, a word boundary.
        String js = "(function() {" +
                "  var styleId = '__wearos_adblock_css__';" +
                "  if (!document.getElementById(styleId)) {" +
                "    var st = document.createElement('style');" +
                "    st.id = styleId;" +
                "    st.innerHTML = `" +
                "      div[class*='app-banner'], div[id*='app-banner'], .smartbanner, .google-play-banner, " +
                "      #mobile_login_install_prompt, div[data-sigil*='m-app-banner'], div[data-sigil*='app-banner'], " +
                "      div[class*='install_app'], div[class*='upsell'], div[id*='upsell'], " +
                "      div[class*='_a9-v'], div[class*='_a70d'], div[class*='x5ur3da'], " +
                "      div[role='dialog'] div:has(button), " +
                "      reddit-promoted-app, xpromo-app-selector, shreddit-async-loader[bundlename='bottom_bar_xpromo'], " +
                "      div[class*='BottomBarXPromo'], div[class*='XPromo'], .app-modal-layer, " +
                "      .join-form__cta-container, div[data-tracking-control-name*='app_banner'], " +
                "      [aria-label*='app' i][role='dialog'], div[data-nosnippet] {" +
                "        display: none !important; opacity: 0 !important; pointer-events: none !important; " +
                "        visibility: hidden !important; height: 0 !important; max-height: 0 !important; overflow: hidden !important; " +
                "      }" +
                "    `;" +
                "    (document.head || document.documentElement).appendChild(st);" +
                "  }" +
                "  try {" +
                "    localStorage.setItem('xpromo_dismissed', 'true');" +
                "    sessionStorage.setItem('xpromo_dismissed', 'true');" +
                "  } catch(e) {}" +
                "  function sweepFooters() {" +
                "    var elements = document.querySelectorAll('div, footer, section, aside');" +
                "    for (var i = 0; i < elements.length; i++) {" +
                "      var el = elements[i];" +
                "      var style = window.getComputedStyle(el);" +
                "      if (style.position === 'fixed' || style.position === 'sticky') {" +
                "        var rect = el.getBoundingClientRect();" +
                "        if (rect.bottom >= window.innerHeight - 80 && rect.height < 220) {" +
                "          var txt = (el.innerText || '').toLowerCase();" +
                "          if (/\\bapp\\b/.test(txt) || txt.includes('instalar') || txt.includes('install') || " +
                "              txt.includes('obter') || txt.includes('abrir no') || txt.includes('open in') || " +
                "              txt.includes('get instagram') || txt.includes('use the app')) {" +
                "            el.style.setProperty('display', 'none', 'important');" +
                "            el.style.setProperty('height', '0px', 'important');" +
                "            el.remove();" +
                "          }" +
                "        }" +
                "      }" +
                "    }" +
                "  }" +
                "  sweepFooters();" +
                "  if (!window.__wearos_observer_attached) {" +
                "    window.__wearos_observer_attached = true;" +
                "    var obs = new MutationObserver(function() { sweepFooters(); });" +
                "    obs.observe(document.body || document.documentElement, { childList: true, subtree: true });" +
                "  }" +
                "})();";
        // The observer flag on window keeps one sweep observer per page, while each call still
        // runs one sweep immediately.
        geckoSession.loadUri("javascript:" + js);
    }

    /**
     * Clearing isBrowserActive first stops gesture tracking and makes any later injection call
     * return early. The bar is hidden at once without animation, and the session keeps its page
     * loaded for the next open.
     */
    private void closeBrowser() {
        isBrowserActive = false;
        controlsHideHandler.removeCallbacks(hideControlsRunnable);
        if (bottomControlsBar != null) bottomControlsBar.setVisibility(View.GONE);
        browserContainer.setVisibility(View.GONE);
        scrollSocial.setVisibility(View.VISIBLE);
        rootContainer.requestFocus();
    }

    /**
     * While browsing, back returns to the grid instead of stepping back through page history or
     * finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (isBrowserActive) closeBrowser();
        else super.onBackPressed();
    }

    /**
     * Closes only this activity's session; the static runtime stays in place for a later instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geckoSession != null) geckoSession.close();
    }
}
