/*
 * Shows a full-screen audio visualizer under a fading control panel with track title and artist,
 * play and next buttons, and left and right buttons that step through visualizer types listed in
 * the shared VisualizerSettings singleton. onCreate runs init first, which sets up the player
 * settings, requests permissions, builds the first visualizer, sets window flags, starts the
 * system UI helper and registers the track broadcast receiver. It then inflates the views, adds
 * the visualizer view into controlsPanel and raises the overlays above it. Touches outside the
 * control views toggle an immersive state, postAutoHide schedules a token-checked message that
 * hides the controls after 4 seconds, and a UiTimer steps the panel's fade. Every type switch goes
 * through loadVisualizer, which releases the old visualizer and controller before building the new
 * one from an Intent.
 */
package com.fenvaro.visualizerlib.ui;

import multiPlayback.musicplayer.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.view.BgButton;
import com.fenvaro.visualizerlib.view.InterceptableLayout;
import com.wcl.notchfit.args.NotchScreenType;

import unnamed.AlphaColorStateList;
import unnamed.AppLog;
import unnamed.AppPermissions;
import unnamed.ColorFillDrawable;
import unnamed.DeviceInfo;
import unnamed.DisplayUtils;
import unnamed.IconDrawable;
import unnamed.MenuUtils;
import unnamed.MessageUtils;
import unnamed.NotchHelper;
import unnamed.NotchInfo;
import unnamed.NotchListener;
import unnamed.PermissionUtils;
import unnamed.UiTimer;
import unnamed.ViewReleasable;
import unnamed.VisualizerBase;
import unnamed.VisualizerController;
import unnamed.VisualizerHost;
import unnamed.VisualizerSettings;

/**
 * The activity is its own Handler.Callback for messages 1024 (auto-hide) and 1025 (system UI
 * change), its own click listener for every button and for the visualizer view, and the UiTimer
 * listener that drives the panel fade.
 */
public final class VisualizerDarkBgActivity extends AppCompatActivity implements VisualizerHost, Handler.Callback, View.OnClickListener, MenuItem.OnMenuItemClickListener, UiTimer.Listener,ViewReleasable {
    // 可用来判断是否初始化
    public static boolean initialized = false;

    //状态栏的高度
    public int statusBarHeight;

    /**
     * Views whose on-screen bounds count as "inside the controls"; initViews sets them to the
     * panel and the two side buttons, and they stay null before that, so dispatchTouchEvent skips
     * its check until then.
     */
    public View[] touchTargets;
    /**
     * Container the visualizer view is added to and removed from; the notch layouts also change
     * its margins.
     */
    public InterceptableLayout controlsPanel;
    /**
     * Top control panel whose opacity onTimerTick animates; it is set to GONE once a fade-out
     * reaches zero.
     */
    public RelativeLayout panelLayout;

    /**
     * Made visible and raised above the visualizer only when isAdVersion is true.
     */
    public RelativeLayout lockLayout; //遮挡解锁面板

    public BgButton backButton;
    public ImageView playButton, nextButton;
    public BgButton moreButton;
    public TextView titleView, artistView;
    public ImageButton rightButton, leftButton;
    /**
     * The visualizer currently shown; loadVisualizer replaces it and releaseView sets it to null.
     */
    public VisualizerBase visualizer;
    /**
     * Created only when the visualizer reports a nonzero required data type; otherwise the
     * visualizer's load() is called directly and this stays null.
     */
    public VisualizerController animator;
    /**
     * Created in initState and set to null in releaseResources; several callbacks return early
     * when it is null and treat that as the activity being torn down.
     */
    public VisualizerUi.ScreenMetrics screenSizeHolder;
    /**
     * Typed as Object and cast to SystemUiHelper at each use; it is only created when
     * requiresHiddenControls is true.
     */
    public Object systemUiHelper;
    public UiTimer animTimer;
    /**
     * Text colours for the back and more buttons; onTimerTick rescales their alpha in step with
     * the panel fade.
     */
    public AlphaColorStateList normalColors, fadeColors;
    /**
     * Translucent panel background that exists only for visualizers with hidden controls; its
     * alpha is kept at half of the panel's alpha.
     */
    public ColorFillDrawable backgroundDrawable;
    public View statusView;
    public ImageView unlockButton;
    public TextView positiveButton, negativeButton;
    public Dialog payDialog;
    /**
     * switchingVisualizer starts true and works as a reentrancy guard: loadVisualizer clears it
     * during a swap and sets it again at the end. visualizerPaused pairs the visualizer's
     * onActivityPause and onActivityResume calls so that each runs once per transition.
     */
    public boolean fullscreen, requiresHiddenControls, hasWindowFocus, switchingVisualizer = true,
            controlsVisible, visualizerPaused, immersive,receiverRegistered;//是否注册广播了

    //-1 => hiding, 0 => stable, 1 => showing
    public int requiredOrientation, hideToken, fadeDirection, lastFrameTime;
    /**
     * Panel opacity from 0 to 1; fadeDirection says whether onTimerTick lowers it (-1) or raises
     * it (1), and 0 means no fade is running.
     */
    public float alpha;
    /**
     * Defaults to true; initViews overwrites it from the launching intent's "isAdVersion" extra.
     */
    public boolean isAdVersion = true;


    /**
     * Wraps the decor view's system UI flags. After disable() both references are null, so every
     * later call does nothing; visibility changes are passed to the activity as message 1025.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(14)
    public static final class SystemUiHelper implements View.OnSystemUiVisibilityChangeListener {
        public View decorView;
        public Handler.Callback uiCallback;

        public SystemUiHelper(View decorView, Handler.Callback uiCallback) {
            this.decorView = decorView;
            this.uiCallback = uiCallback;
        }

        /**
         * Shows the bars before it registers the listener, so the helper starts in the visible
         * state. Any failure while registering is only printed.
         */
        public void enable() {
            showSystemUi();
            if (decorView == null)
                return;
            try {
                decorView.setOnSystemUiVisibilityChangeListener(this);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        public void disable() {
            if (decorView != null) {
                try {
                    decorView.setOnSystemUiVisibilityChangeListener(null);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                // Dropping the decor view makes hideSystemUi, showSystemUi and
                // onSystemUiVisibilityChange return at once from here on.
                decorView = null;
            }
            uiCallback = null;
        }

        /**
         * Adds HIDE_NAVIGATION and LOW_PROFILE to the layout flags. The non-sticky IMMERSIVE flag
         * lets a user swipe bring the bars back, and that swipe is reported through
         * onSystemUiVisibilityChange.
         */
        public void hideSystemUi() {
            if (decorView == null)
                return;
            try {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Keeps the same LAYOUT_* flags as hideSystemUi, so content stays laid out as if the bars
         * were hidden and does not jump when they reappear.
         */
        public void showSystemUi() {
            if (decorView == null)
                return;
            try {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if (decorView == null)
                return;
            final Handler.Callback uiCallback = this.uiCallback;
            if (uiCallback != null) {
                // arg1 is only the HIDE_NAVIGATION bit. It is 0 while the navigation bar is
                // visible, which handleMessage reads as "show controls"; any nonzero value makes
                // it hide them.
                MessageUtils.sendMessage(uiCallback, 1025, visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, 0);
            }
        }
    }

    /**
     * Replaces the whole list of views that isTouchOutsideControls checks.
     */
    public void setControlViews(View ...views) {
        this.touchTargets=views;
    }

    /**
     * Returns false as soon as the touch falls strictly inside any target's rectangle, taken from
     * getLocationInWindow plus the view's size. The comparisons are strict, so for a view at
     * (0,100) sized 200x50, a touch at y=120 is inside but a touch at y=150 (its bottom edge)
     * counts as outside.
     */
    public boolean isTouchOutsideControls(MotionEvent ev) {
        int[] pos;
        for (View view : this.touchTargets){
            pos = new int[]{0, 0};
            view.getLocationInWindow(pos);
            int left = pos[0], top = pos[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture toggles the state at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.touchTargets != null) {
            getCurrentFocus();
            if (isTouchOutsideControls(ev)) {
                // When immersive, a tap on empty space brings the controls back: controlsVisible
                // is recomputed, a fade-in starts if the panel isn't fully shown, immersive mode
                // is left, and a new auto-hide is scheduled. When not immersive, the same tap
                // enters immersive mode.
                if (immersive) {
                    if (this.panelLayout != null) {
                        this.controlsVisible = (this.fadeDirection == 0) && (this.panelLayout.getVisibility() == View.VISIBLE);
                        if (!this.controlsVisible) {
                            showControls(true);
                        }
                    }
                    clearImmersive();
                    postAutoHide();
                } else {
                    enableImmersive();
                }
            }
        }
        // The event is always passed on, so buttons and the visualizer still get their clicks
        // after the toggle.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates the helper lazily and calls enable() on every call, which shows the system bars
     * again on each resume and on each screen size change.
     */
    @TargetApi(14)
    public final void updateSystemUiHelper() {
        if (!requiresHiddenControls)
            return;
        if (systemUiHelper == null)
            systemUiHelper = new SystemUiHelper(getWindow().getDecorView(), this);
        ((SystemUiHelper)systemUiHelper).enable();
    }

    /**
     * Does nothing for visualizers without hidden controls, because no helper was created for
     * them.
     */
    @TargetApi(14)
    public final void releaseSystemUiHelper() {
        if (requiresHiddenControls && systemUiHelper != null) {
            ((SystemUiHelper)systemUiHelper).disable();
            systemUiHelper = null;
        }
    }

    /**
     * The immersive flag and FLAG_FULLSCREEN are set even when no helper exists, so the status bar
     * is hidden either way.
     */
    @TargetApi(14)
    public final void enableImmersive() {
        immersive = true;
        if (requiresHiddenControls && systemUiHelper != null)
            ((SystemUiHelper)systemUiHelper).hideSystemUi();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Mirrors enableImmersive: it clears the flag, shows the bars through the helper if there is
     * one, and drops FLAG_FULLSCREEN.
     */
    @TargetApi(14)
    public final void clearImmersive() {
        immersive = false;
        if (requiresHiddenControls && systemUiHelper != null)
            ((SystemUiHelper)systemUiHelper).showSystemUi();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Swaps in the visualizer type at index id: it releases the old view and controller, builds
     * the new visualizer from createVisualizerIntent, chooses direct load or a controller, adds
     * the view to controlsPanel and redoes the layout. Calls made while a swap is running return
     * at once because of switchingVisualizer.
     */
    public final void loadVisualizer(int id) {
        if (!switchingVisualizer)
            return;
        switchingVisualizer = false;
        // Only the release steps sit in this try block, so a failure there is logged and the new
        // visualizer is still built.
        try {
            if (visualizer != null) {
                // The view comes out of the container before release() runs on it.
                controlsPanel.removeView((View)visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (animator != null) {
                animator.release();
                animator = null;
            }
        } catch (Throwable ex) {
            AppLog.info("release异常##" + ex.getMessage());
        }
        final Intent intent = createVisualizerIntent(id);
        // The class is always OpenGLVisualizerJni; only the intent's type extra differs between
        // entries.
        visualizer = new OpenGLVisualizerJni(this, true, intent);
        requiredOrientation = visualizer.requiredOrientation();
        requiresHiddenControls = visualizer.requiresHiddenControls();
        // A nonzero data type means the visualizer needs a VisualizerController feeding it,
        // instead of a direct load() call.
        final boolean use_fft = visualizer.requiredDataType() != 0;
        animator = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!use_fft)
                visualizer.load();
            else
                animator = new VisualizerController(visualizer, this);
        }
        if (visualizer != null) {
            fullscreen = visualizer.isFullscreen();
            ((View)visualizer).setOnClickListener(this);
            controlsPanel.addView((View)visualizer);
            // addView puts the new view on top, so the overlays are raised again afterwards. Each
            // bringToFront call goes above the previous one, which leaves the side buttons topmost
            // and the lock layout lowest of the overlays.
            if(isAdVersion)  lockLayout.bringToFront();
            panelLayout.bringToFront();
            rightButton.bringToFront();
            leftButton.bringToFront();
        }
        // Passes true so the screen size is measured again before the new layout params are built.
        updateVisualizerLayout(true);
        switchingVisualizer = true;
    }

    /**
     * Host callback that goes straight to the guarded loadVisualizer.
     */
    @Override
    public void switchVisualizer(int i) {
       loadVisualizer(i);
    }

    @Override
    public void onVisualizerUnsupported() {
        VisualizerUi.toast(R.string.visualizer_visualizer_not_supported);
    }

    /**
     * Does nothing when no player is registered, so the icon keeps its previous state.
     */
    public final void updatePlayButton(){
        if (VisualizerSettings.getInstance().getPlayer()!=null){
            if (VisualizerSettings.getInstance().getPlayer().vi_isPlaying()){
                playButton.setImageResource(R.drawable.control_pause_selector);
            }else {
                playButton.setImageResource(R.drawable.control_play_selector);
            }
        }
    }

    /**
     * Looks up the framework's status_bar_height dimension by name and returns it in pixels;
     * initViews uses it to size statusView.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Resets the panel to fully opaque with no fade running, then picks one of three layouts:
     * MATCH_PARENT when the visualizer is fullscreen, the visualizer's desired size centred when
     * controls hide, and otherwise the area from below the panel down to the parent's bottom.
     */
    public final void updateVisualizerLayout(boolean updateSize) {
        if (screenSizeHolder == null)
            return;
        // Passes null so updateScreenSize reads the current resource configuration.
        if (updateSize)
            updateScreenSize(null);

        fadeDirection = 0;
        alpha = 1;
        moreButton.setIcon("N");

        if (visualizer != null) {
            RelativeLayout.LayoutParams lp = null;
            if (fullscreen) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                //if requiresHiddenControls is enabled, allow any size
                if (requiresHiddenControls) {
                    // getDesiredSize gets the measured screen size and its result is used as a
                    // Point for the exact width and height.
                    final Point p = (Point)visualizer.
                            getDesiredSize(screenSizeHolder.width, screenSizeHolder.height);
                    lp = new RelativeLayout.LayoutParams(p.x, p.y);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    // BELOW the panel together with ALIGN_PARENT_BOTTOM stretches the view over
                    // the space left under the panel.
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.BELOW, R.id.av_panelLayout);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
            }
            ((View)visualizer).setLayoutParams(lp);
        }

        // Asks for a layout pass so the new params and z-order take effect.
        controlsPanel.requestLayout();
    }

    /**
     * Needs both the panel and animTimer. Since createAnimTimer only builds the timer for
     * visualizers with hidden controls, this method does nothing for the others.
     */
    public final void showControls(boolean show) {
        if (panelLayout != null && animTimer != null) {
            if (show) {
                if (panelLayout.getVisibility() != View.VISIBLE) {
                    panelLayout.setVisibility(View.VISIBLE);
                }
                // The side, play and next buttons come back together, and only when both side
                // buttons are not visible; they appear at once, without a fade.
                if (rightButton.getVisibility() != View.VISIBLE && leftButton.getVisibility() != View.VISIBLE ) {
                    rightButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    rightButton.bringToFront();
                    leftButton.bringToFront();
                }
                // If a fade is already running, only its direction changes, so it turns around
                // from the current alpha; for example, a fade-out at 0.4 climbs back to 1.
                fadeDirection = 1;
                if (!animTimer.isActive()) {
                    lastFrameTime = (int)SystemClock.uptimeMillis();
                    // A tick every 16 ms, which is about 60 per second.
                    animTimer.start(16);
                }
            } else {
                // Going the other way, the buttons are hidden at once and only the panel fades.
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);

                // If the panel is already GONE there is nothing to fade, so the timer isn't
                // started.
                if (panelLayout.getVisibility() == View.GONE)
                    return;
                fadeDirection = -1;
                if (!animTimer.isActive()) {
                    lastFrameTime = (int)SystemClock.uptimeMillis();
                    animTimer.start(16);
                }
            }
        }
    }

    /**
     * Message 1024 hides the controls and enters immersive mode only when its token matches the
     * latest hideToken and the window has focus. For example, two postAutoHide calls raise the
     * token to 6, so a message still carrying 5 is ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                if (msg.arg1 == hideToken && hasWindowFocus) {
                    showControls(false);
                    enableImmersive();
                }
                break;
            case 1025:
                // Message 1025 comes from SystemUiHelper: arg1 of 0 means the navigation bar is
                // showing, so the controls are shown too and a new auto-hide is scheduled.
                final boolean show = (msg.arg1 == 0);
                showControls(show);
                if (show)
                    postAutoHide();
                break;
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    /**
     * Steps alpha by elapsed time rather than by tick count, so the fade speed does not depend on
     * timer jitter.
     */
    @Override
    public void onTimerTick(UiTimer uiTimer, Object handler) {
        if (panelLayout == null || animTimer == null || screenSizeHolder == null)
            return;
        // Uptime is cut to int, and the difference is taken in int arithmetic, so it stays correct
        // when the value wraps around.
        final int time = (int)SystemClock.uptimeMillis();
        // One unit of alpha takes 512 ms. A 16 ms tick gives a step of 0.03125, so a full fade
        // takes about 32 ticks.
        final float diff = ((time - lastFrameTime) * (1.0f / 512.0f));
        lastFrameTime = time;
        if (fadeDirection < 0) {
            alpha -= diff;
            if (alpha <= 0) {
                fadeDirection = 0;
                alpha = 0;
                animTimer.stop();
                // The panel goes GONE only after it reaches zero, so it fades out before leaving
                // the layout.
                panelLayout.setVisibility(View.GONE);
            }
        } else {
            alpha += diff;
            if (alpha >= 1) {
                fadeDirection = 0;
                alpha = 1;
                animTimer.stop();
            }
        }

        // Colours are left as they are at alpha 0, since the panel is GONE by then.
        if (alpha != 0) {
            // For example, alpha 0.5 gives c = 127 for the text colours and 63 for the background.
            // At full alpha the background gets 127, the same value setupPanel starts with.
            final int c = (int)(alpha * 255);
            if (backgroundDrawable != null)
                backgroundDrawable.setAlpha((c >> 1));
            normalColors.setAlpha(c);
            fadeColors.setAlpha(c);
            if (backButton != null)
                backButton.setTextColor(normalColors);
            if (moreButton != null)
                moreButton.setTextColor(normalColors);
        }
    }

    /**
     * Does nothing unless the visualizer hides its controls. Each call raises hideToken and
     * removes any pending 1024 message, so only the newest schedule can hide the panel.
     */
    public final void postAutoHide() {
        if (!requiresHiddenControls)
            return;
        // The token travels as arg1 and is checked against this counter in handleMessage.
        ++hideToken;
        // The target time passed next is the current uptime plus 4000 ms.
        MessageUtils.removeMessages(this, 1024);
        //delay 4 sec
        MessageUtils.sendMessageDelayed(this, 1024, hideToken, 0, 4000L + SystemClock.uptimeMillis());
    }

    /**
     * Steps to the next index and wraps from the last back to 0; with 8 names, index 7 becomes 0.
     */
    @Override
    public void cycleVisualizer() {
        if(VisualizerSettings.getInstance().currentIndex == VisualizerSettings.getInstance().visualizerNames.length - 1){
            VisualizerSettings.getInstance().currentIndex=0;
        }else {
            VisualizerSettings.getInstance().currentIndex++;
        }
        loadVisualizer(VisualizerSettings.getInstance().currentIndex);
    }

    /**
     * Same wrap-around step as cycleVisualizer, used as the host's "next" callback.
     */
    @Override
    public void onNextVisualizer() {
        if(VisualizerSettings.getInstance().currentIndex == VisualizerSettings.getInstance().visualizerNames.length - 1){
            VisualizerSettings.getInstance().currentIndex=0;
        }else {
            VisualizerSettings.getInstance().currentIndex++;
        }
        loadVisualizer(VisualizerSettings.getInstance().currentIndex);
    }

    /**
     * Maps the type name at index i to intent extras. "NORMAL" gets only the class name, the other
     * listed names also get a numeric type extra (for example "LIQUID" gives 1), and a name not
     * listed returns an intent with no extras.
     */
    public final Intent createVisualizerIntent(int i) {
        Intent intent = new Intent();
        switch (VisualizerSettings.getInstance().visualizerNames[i]){
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
        }
        return intent;
    }

    /**
     * Converts the configuration's dp width and height with VisualizerUi.dpToPx and stores them in
     * screenSizeHolder; with no configuration it stores 0 by 0.
     */
    public final void updateScreenSize(Configuration configuration) {
        if (configuration == null)
            configuration = getResources().getConfiguration();
        // The fallback can still be null, and that case writes zeros instead of failing.
        if (configuration != null) {
            screenSizeHolder.update(this, VisualizerUi.dpToPx(configuration.screenWidthDp), VisualizerUi.dpToPx(configuration.screenHeightDp));
        } else {
            screenSizeHolder.update(this, 0, 0);
        }
    }

    /**
     * Runs MessageUtils.setup() before any message is sent; postAutoHide and SystemUiHelper both
     * rely on MessageUtils.
     */
    public final void initVisualizerLib() {
        MessageUtils.setup();
	}

    /**
     * Applies VisualizerUi's pending adjustment only when one is set.
     */
    public final void applyAdjustments() {
        if (VisualizerUi.pendingAdjustment != 0) {
            VisualizerUi.applyAdjustment(this);
        }
    }

    /**
     * Must run before attachVisualizerView and setupPanel, since they need screenSizeHolder and
     * normalColors; it sets hasWindowFocus to true so the first auto-hide can fire before a focus
     * callback arrives.
     */
    public final void initState() {
        hasWindowFocus = true;
        normalColors = new AlphaColorStateList(VisualizerUi.textColors.getDefaultColor(), VisualizerUi.highlightColor);
        fadeColors = new AlphaColorStateList(VisualizerUi.textColors.getDefaultColor(), VisualizerUi.textColors.getDefaultColor());
        screenSizeHolder = new VisualizerUi.ScreenMetrics();

        // Read once here and used in initViews as the height of statusView.
        statusBarHeight = getStatusBarHeight(this);
        AppLog.debug("", "##statusHeight=" + statusBarHeight);

	}

    /**
     * Sets up VisualizerUi's dimensions and defaults before initState reads its colours, then asks
     * for permissions with code 1002, whose result reloads the current visualizer in
     * onRequestPermissionsResult.
     */
    public final void requestPermissions(){
        VisualizerUi.setScreenDimensions(this,   DisplayUtils.getScreenDimension(this), DisplayUtils.getScreenDimension(this));
        VisualizerUi.configure(true);
        VisualizerUi.applyDefaults();
        PermissionUtils.request(this,1002);//动态申请权限
    }

	/**
	 * Only starts the helper when requiresHiddenControls is set, so it must run after
	 * loadDefaultVisualizer.
	 */
	public final void initSystemUi() {
        updateSystemUiHelper();
    }

	/**
	 * Must run after setContentView, because it looks up every view. It also reads the ad flag,
	 * sets z-order and listeners, applies the notch layout for the current orientation, and fills
	 * in track info.
	 */
	public final void initViews(){
        controlsPanel = findViewById(R.id.av_panelControls);
        panelLayout = findViewById(R.id.av_panelLayout);

        backButton = findViewById(R.id.av_backBtn);
        backButton.setIcon("_");
        // A 180-degree rotation about the centre, with fillAfter, leaves the back icon flipped for
        // good when DeviceInfo.features reports present.
        if (DeviceInfo.features.isPresent()) {//翻转返回图标
            Animation animation = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            animation.setFillAfter(true);
            backButton.startAnimation(animation);
        }
        playButton=findViewById(R.id.av_visualizer_play);
        nextButton=findViewById(R.id.av_visualizer_next);
        moreButton = findViewById(R.id.av_moreBtn);
        titleView = findViewById(R.id.av_title_tv);
        artistView = findViewById(R.id.av_artist_tv);
        rightButton = findViewById(R.id.av_rightBtn);
        leftButton = findViewById(R.id.av_leftBtn);
        statusView = findViewById(R.id.av_status_view);
        unlockButton = findViewById(R.id.unlock_visualizer_btn);
        lockLayout = findViewById(R.id.lock_layout);
        // Without the extra the default true is kept, which shows the lock layout.
        if (getIntent()!=null){
            isAdVersion = getIntent().getBooleanExtra("isAdVersion",true);
            if (isAdVersion){
                lockLayout.setVisibility(View.VISIBLE);
                lockLayout.bringToFront();
            }else {
                lockLayout.setVisibility(View.GONE);
            }
        }
        AppLog.debug(VisualizerDarkBgActivity.class.getSimpleName(), "##是否是广告版：" + isAdVersion);

        // The panel and then the side buttons are raised above the lock layout and the visualizer.
        panelLayout.bringToFront();
        rightButton.bringToFront();
        leftButton.bringToFront();

        // Every listener points at this activity, and onClick tells them apart by comparing view
        // identity.
        controlsPanel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        // Failures in the notch helpers are logged and setup continues.
        try{
            if(DisplayUtils.isPortrait(this)){
                applyNotchPortraitLayout();
            }else {
                applyNotchLandscapeLayout();
            }
        } catch (Exception e){
            AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }

        updateTrackInfo();
        updatePlayButton();

        // Sizes the status placeholder to the status bar height so the panel content sits below
        // it.
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusView.setLayoutParams(layoutParams);

        // These three views define "inside the controls" for dispatchTouchEvent.
        setControlViews(panelLayout,rightButton,leftButton);
	}

	/**
	 * Builds the first visualizer from the stored currentIndex, as loadVisualizer does, but
	 * doesn't add its view; that waits for attachVisualizerView after the layout exists.
	 */
	public final void loadDefaultVisualizer(){
        Intent intent = createVisualizerIntent(VisualizerSettings.getInstance().currentIndex);
        if (intent != null) {
            final String className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            // Class names from createVisualizerIntent share OpenGLVisualizerJni's package prefix
            // and pass; any other class name returns here, leaving visualizer null.
            if ((className != null) && !className.startsWith("br.com.carlosrafaelgn.fplay"))
                return;
        }
        visualizer = new OpenGLVisualizerJni(this, true, intent);
        requiredOrientation = visualizer.requiredOrientation();
        requiresHiddenControls = visualizer.requiresHiddenControls();
        final boolean use_fft = visualizer.requiredDataType() != 0;
        animator = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!use_fft) {
                visualizer.load();
            } else {
                animator = new VisualizerController(visualizer, this);
            }
        }
	}

	/**
	 * Orientation rule: 0 uses VisualizerUi.preferPortrait, 2 forces portrait, and any other value
	 * forces landscape; for example, requiredOrientation 1 gives landscape.
	 */
	public final void applyWindowSettings(){
        setRequestedOrientation((requiredOrientation == 0) ?
                (VisualizerUi.preferPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) :
                ((requiredOrientation != 2) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        getWindow().setBackgroundDrawable(new ColorFillDrawable(VisualizerUi.backgroundColor));
        // With hidden controls the window goes fullscreen, lays out past the screen edges, keeps
        // the screen on and shows over the lock screen. Otherwise lock-screen display follows
        // VisualizerUi.showOverLockScreen and only keep-screen-on is always added.
        if (requiresHiddenControls) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            if (VisualizerUi.showOverLockScreen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}

	/**
	 * Must come first in init, since later steps read
	 * VisualizerSettings.getInstance().getPlayer().
	 */
	public final void initPlayerManager(){
        VisualizerSettings.getInstance().init(getApplication());
	}

    /**
     * Results are passed on to the current visualizer, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (visualizer != null)
            visualizer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the custom slide transition is then applied to that exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_vi_slide_right_in, R.anim.activity_vi_slide_left_out);
    }

    /**
     * Dispatches by view identity: playback buttons act on the player and refresh the UI, side
     * buttons step through visualizer types with wrap-around, and the lock and dialog buttons
     * handle the pay flow.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
            overridePendingTransition(R.anim.activity_vi_slide_right_in, R.anim.activity_vi_slide_left_out);
        } else if (view == playButton){
            // Toggles playback when a player exists; the title and icon are refreshed either way.
            if (VisualizerSettings.getInstance().getPlayer()!=null)
            VisualizerSettings.getInstance().getPlayer().vi_playorpause();

            updateTrackInfo();
            updatePlayButton();
        } else if (view == nextButton){
            if (VisualizerSettings.getInstance().getPlayer()!=null)
            VisualizerSettings.getInstance().getPlayer().vi_next();

            updateTrackInfo();
            // The controller is resumed after a track change, so the visualizer keeps getting
            // data.
            if (animator != null) animator.resume();
        } else if (view == moreButton) {
            // The menu parameter is unused there; it only anchors a menu to moreButton.
            onPrepareOptionsMenu(null);
        } else if (view == visualizer || view == controlsPanel) {
            if (visualizer != null) {
                // Clicks reach the visualizer only when controlsVisible is true, and that flag is
                // only recomputed in dispatchTouchEvent while immersive and in onKeyDown.
                if (controlsVisible)
                    visualizer.onClick();
            }
        } else if (view == rightButton){//下一个效果
            // Forward step with wrap-around: the last index goes to 0.
            if(VisualizerSettings.getInstance().currentIndex == VisualizerSettings.getInstance().visualizerNames.length - 1){
                VisualizerSettings.getInstance().currentIndex=0;
            }else {
                VisualizerSettings.getInstance().currentIndex++;
            }
            loadVisualizer(VisualizerSettings.getInstance().currentIndex);
        } else if (view == leftButton){//上一个效果
            // Backward step with wrap-around: index 0 goes to the last index, so with 8 names 0
            // becomes 7.
            if(VisualizerSettings.getInstance().currentIndex == 0){
                VisualizerSettings.getInstance().currentIndex = VisualizerSettings.getInstance().visualizerNames.length - 1;
            }else {
                VisualizerSettings.getInstance().currentIndex--;
            }
            loadVisualizer(VisualizerSettings.getInstance().currentIndex);
        } else if (view == unlockButton){ //解锁按钮
            // Each tap builds and shows a new dialog.
            showPayDialog();
        } else if (view == negativeButton) {
            // payDialog is always the one made by the latest showPayDialog, since these buttons
            // only exist after it runs.
            payDialog.cancel();
        } else if (view == positiveButton) {
            // First tries the store app's launch intent turned into a VIEW of the details URI. If
            // that package has no launch intent, the null causes an exception that falls through
            // to a plain VIEW intent, and a failure of that one is only logged.
            try {
                final Uri uri = Uri.parse("market://details?id=com.example.player");
                final Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    final String URL = "market://details?id=com.example.player";
                    final Uri uri = Uri.parse(URL);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception ex1) {
                    AppLog.debug(VisualizerDarkBgActivity.class.getSimpleName(), "#异常#" + ex1.getMessage());
                }
            }
        }
    }

    /**
     * Shows the dialog before it sets the window content and background, so the layout is set on
     * the window that is already showing. The button fields are replaced each time, and onClick
     * compares against these latest instances.
     */
    public final void showPayDialog() {//创建并弹出窗口
        payDialog = new Dialog(this, R.style.prodialog);
        try {
            payDialog.show();
        } catch (Throwable e) {
            AppLog.debug("", "异常##" + e.getMessage());
        }
        payDialog.setCanceledOnTouchOutside(false);
        Window window = payDialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.get_pay, null);
        window.setContentView(layoutView);
        negativeButton = layoutView.findViewById(R.id.negativeButton);
        positiveButton = layoutView.findViewById(R.id.positiveButton);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    /**
     * Applies the notch layout for the new orientation, then redoes the visualizer layout, system
     * UI and auto-hide only when the small-screen flag, width or height changed. For example,
     * rotating from 360x640 dp to 640x360 dp changes both sizes, so all of it runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyNotchPortraitLayout();
            AppLog.debug(VisualizerDarkBgActivity.class.getSimpleName(), "#切换到竖屏了#");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyNotchLandscapeLayout();
            AppLog.debug(VisualizerDarkBgActivity.class.getSimpleName(), "#切换到横屏了#");
        }
        // After releaseResources, screenSizeHolder is null, so a late configuration change stops
        // here.
        if (screenSizeHolder == null)
            return;
        final boolean prevSm = screenSizeHolder.smallScreen;
        final int prevSw = screenSizeHolder.width, prevSh = screenSizeHolder.height;
        updateScreenSize(newConfig);
        if ((prevSm != screenSizeHolder.smallScreen) || (prevSw != screenSizeHolder.width) || (prevSh != screenSizeHolder.height)) {
            if (visualizer != null) {
                // The visualizer hears about changes to the small-screen flag before its layout
                // params are rebuilt.
                visualizer.configurationChanged(screenSizeHolder.smallScreen);
            }
            // Passes false because updateScreenSize has already run with the new configuration.
            updateVisualizerLayout(false);
            updateSystemUiHelper();
            postAutoHide();
            System.gc();
        }
    }

    /**
     * Order matters: init builds the visualizer before any view exists, initViews needs the
     * inflated layout, attachVisualizerView needs controlsPanel, setupPanel needs the colours from
     * initState, and createAnimTimer reads requiresHiddenControls, which is only known once the
     * visualizer exists.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is dropped here, and onSaveInstanceState also clears the bundle, so every
        // creation starts fresh.
        super.onCreate(null);
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AppLog.info("打开了频谱页~");
        init();
        setContentView(R.layout.activity_visualizer_dark_bg);
        initViews();
        attachVisualizerView();
        setupPanel();
        // showControls does nothing until this timer exists.
        createAnimTimer();
        // The first hide is scheduled at startup, for visualizers that hide their controls.
        postAutoHide();
    }

    /**
     * Adds the orientation toggle (item 100) only when the orientation isn't fixed and the
     * visualizer has no required orientation, lets the visualizer add its own items, and adds a
     * placeholder (item 101) if the menu is still empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (screenSizeHolder == null)
            return;
        if (VisualizerUi.pendingAdjustment != 0) {
            VisualizerUi.applyAdjustment(this);
        }
        VisualizerUi.prepareMenu(menu);
        boolean separatorNeeded = false;
        if ((!VisualizerUi.orientationFixed) && (requiredOrientation == 0)) {
            menu.add(0, 100, 0, (VisualizerUi.preferPortrait) ? R.string.visualizer_landscape : R.string.visualizer_portrait)
                    .setOnMenuItemClickListener(this).setIcon(new IconDrawable("@"));
            separatorNeeded = true;
        }
        if (visualizer != null)
            visualizer.onCreateContextMenu(menu);
        // A separator goes in only when the toggle was added and at least one more item follows
        // it.
        if ((separatorNeeded) && (menu.size() > 1))
            VisualizerUi.addSeparator(menu, 1, 0);
        if (menu.size() < 1)
            menu.add(0, 101, 0, R.string.visualizer_empty_list).setOnMenuItemClickListener(this);
    }

    /**
     * Releases views and the visualizer, unregisters the receiver only if registerMeta registered
     * it, and removes this activity as the settings listener.
     */
    @Override
    public void onDestroy() {
        releaseResources();
        try {
            if (metaReceiver != null&&receiverRegistered)  unregisterReceiver(metaReceiver);
        } catch (Exception e) {
            AppLog.info("反注册广播异常" + e.getMessage());
        }
        if (VisualizerSettings.getInstance() != null){
            VisualizerSettings.getInstance().setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Any key brings the controls back and restarts the hide timer; the key is still passed to
     * super, so volume and back keep working.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (panelLayout != null) {
            controlsVisible = (fadeDirection == 0) && (panelLayout.getVisibility() == View.VISIBLE);
            if (!controlsVisible) {
                showControls(true);
            }
        }
        postAutoHide();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Item 100 flips the preferred orientation and applies it at once; all other items are
     * consumed and do nothing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (screenSizeHolder == null)
            return true;
        switch (item.getItemId()) {
            case 100:
                VisualizerUi.preferPortrait = !VisualizerUi.preferPortrait;
                setRequestedOrientation((VisualizerUi.preferPortrait) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        return true;
    }

    /**
     * Returning false keeps the options menu from being shown; the menu anchored to moreButton is
     * used instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (moreButton != null)
            MenuUtils.anchorMenu(moreButton, this);
        return false;
    }

    /**
     * Code 1001 opens a new instance of this activity with type extra 5 if permission was granted;
     * code 1002 reloads the current visualizer once all permissions are granted; code 10009 asks
     * again through AppPermissions with code 1234.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==1001){
            boolean granted = PermissionUtils.isGranted(this);
            if (granted){
                startActivity(new Intent(this,VisualizerDarkBgActivity.class)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME",OpenGLVisualizerJni.class.getName())
                        .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE",5));
            }
        }else if (requestCode==1002){
            boolean grantedAll = PermissionUtils.isGrantedAll(this);
            if (grantedAll) {
                AppLog.info("Activity权限请求成功");
                loadVisualizer(VisualizerSettings.getInstance().currentIndex);
            }
        }else if (requestCode == 10009) {
            AppPermissions.request(this, 1234);
        }
    }

    /**
     * Undoes onStop: resumes the controller, shows the system UI again, and resumes the visualizer
     * only if onStop paused it.
     */
    @Override
    public void onResume() {
        if (animator != null) animator.resume();
        updateSystemUiHelper();
        if (visualizer != null && visualizerPaused) {
            visualizerPaused = false;
            visualizer.onActivityResume();
        }
        super.onResume();
    }

    /**
     * Clearing after super means nothing, view state included, is restored later.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.clear();
    }

    /**
     * The visualizer is paused only once per stop, and visualizerPaused tells onResume to resume
     * it.
     */
    @Override
    public void onStop() {
        if (visualizer != null && !visualizerPaused) {
            visualizerPaused = true;
            visualizer.onActivityPause();
        }
        if (animator != null) animator.release();
        super.onStop();
    }

    /**
     * hasWindowFocus blocks message 1024, so the controls don't hide while a dialog or menu has
     * focus; getting focus back schedules a new hide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
        if (hasFocus)
            postAutoHide();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only visualizers with hidden controls get the translucent panel background, at half opacity;
     * without touch mode, the back button takes focus so keys can navigate.
     */
    public final void setupPanel() {
        if (requiresHiddenControls) {
            backgroundDrawable = new ColorFillDrawable(VisualizerUi.backgroundColor);
            backgroundDrawable.setAlpha(127);
            panelLayout.setBackgroundDrawable(backgroundDrawable);
        }

        backButton.setTextColor(normalColors);
        moreButton.setTextColor(normalColors);
        if (!backButton.isInTouchMode())
            backButton.requestFocus();
    }

    /**
     * Player settings come first; permissions and VisualizerUi setup run before initState reads
     * VisualizerUi colours; the visualizer is built before applyWindowSettings and initSystemUi
     * read its orientation and hidden-controls flag; the receiver and listener are registered
     * last.
     */
    public final void init(){
        initPlayerManager();
        requestPermissions();
        initVisualizerLib();
        applyAdjustments();
        initState();
        loadDefaultVisualizer();
        applyWindowSettings();
        initSystemUi();
        registerMeta();
        VisualizerSettings.getInstance().setListener(this);
        // No code in this class sets this back to false.
        initialized = true;
    }

    /**
     * With a controller, stopping it is the only visualizer teardown here. Without one, loading is
     * cancelled, the visualizer is released, and releaseView pauses and drops it. Then the helper
     * and timer stop and view references are cleared, and the null screenSizeHolder makes later
     * callbacks return early.
     */
    public final void releaseResources() {
        if (animator != null) {
            animator.stop();
            animator = null;
        } else {
            if (visualizer != null) {
                visualizer.cancelLoading();
                visualizer.release();
                releaseView();
            }
        }
        releaseSystemUiHelper();
        if (animTimer != null)
            animTimer.stop();
        screenSizeHolder = null;
        controlsPanel = null;
        panelLayout=null;
        backButton = null;
        playButton=null;
        nextButton=null;
        moreButton = null;
        animTimer = null;
        normalColors = null;
        fadeColors = null;
        backgroundDrawable = null;
    }

    /**
     * Pauses the visualizer first if it is still running, so the pause always comes before its
     * view is released.
     */
    @Override
    public void releaseView() {
        if (visualizer != null) {
            if (!visualizerPaused) {
                visualizerPaused = true;
                visualizer.onActivityPause();
            }
            visualizer.releaseView();
            visualizer = null;
        }
    }

    /**
     * Adds the visualizer built by loadDefaultVisualizer into controlsPanel with the same z-order
     * steps as loadVisualizer, and resets the stored index to 0.
     */
    public final void attachVisualizerView() {
        if (visualizer != null) {
            VisualizerSettings.getInstance().currentIndex = 0;
            fullscreen = visualizer.isFullscreen();
            ((View) visualizer).setOnClickListener(this);
            controlsPanel.addView((View) visualizer);
            if (isAdVersion) lockLayout.bringToFront();
            panelLayout.bringToFront();
            rightButton.bringToFront();
            leftButton.bringToFront();
        }
        updateVisualizerLayout(true);
    }

    public final void createAnimTimer() {
        // Only visualizers that hide their controls get a fade timer; for the others it stays null
        // and showControls does nothing.
        animTimer = requiresHiddenControls ? new UiTimer(this, "UI Anim Timer", false, true, false) : null;
    }

    /**
     * The title and artist text are left unchanged when no player is registered.
     */
    public final void updateTrackInfo(){
        if (VisualizerSettings.getInstance().getPlayer()!=null){
            titleView.setText(VisualizerSettings.getInstance().getPlayer().vi_title());
            artistView.setText(VisualizerSettings.getInstance().getPlayer().vi_artist());
        }
    }

    /**
     * Registers only when a player exists and both its action names are non-empty;
     * receiverRegistered then tells onDestroy it must unregister.
     */
    public final void registerMeta() {
        if(VisualizerSettings.getInstance().getPlayer()==null){
            return;
        }
        if (TextUtils.isEmpty(VisualizerSettings.getInstance().getPlayer().vi_metachange()) || TextUtils.isEmpty(VisualizerSettings.getInstance().getPlayer().vi_playstatechange())) {
            return;
        }
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VisualizerSettings.getInstance().getPlayer().vi_metachange());
        intentFilter.addAction(VisualizerSettings.getInstance().getPlayer().vi_playstatechange());
        // The filter holds both action names, so one receiver handles metadata and play-state
        // changes.
        registerReceiver(metaReceiver,new IntentFilter(intentFilter));
        receiverRegistered = true;
    }

    /**
     * Reads the action names again on every broadcast: a metadata action updates title, artist and
     * play icon, and a play-state action updates only the icon.
     */
    public BroadcastReceiver metaReceiver = new BroadcastReceiver() {//监听广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(VisualizerSettings.getInstance().getPlayer()==null){
                return;
            }
            String meta = VisualizerSettings.getInstance().getPlayer().vi_metachange();
            String state = VisualizerSettings.getInstance().getPlayer().vi_playstatechange();
            if (TextUtils.isEmpty(meta) || TextUtils.isEmpty(state)) {
                return;
            }
            if (action.equals(meta)){
                updateTrackInfo();
                updatePlayButton();
            }else if (action.equals(state)){
                updatePlayButton();
            }
        }
    };

    /**
     * The first check's callback only reads hasNotch and ignores it. The second moves leftButton
     * in from the left by the smaller notch dimension (for example, an 80x30 notch gives 30). The
     * controls panel then gets a right margin equal to DisplayUtils.getNotchInset.
     */
    public final void applyNotchLandscapeLayout(){//只有横向的适配
        try{
            NotchHelper.check(this, NotchScreenType.FULL_SCREEN, new NotchListener() {
                @Override
                public void onNotch(NotchInfo info) {
                    info.hasNotch();
                }
            });
            //先把图片让开缺口
            NotchHelper.check(this, NotchScreenType.FULL_SCREEN, new NotchListener() {
                @Override
                public void onNotch(NotchInfo info) {
                    if (info.hasNotch()){
                        int notchWidth = info.getNotchWidth();
                        int notchHeight = info.getNotchHeight();
                        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(getRightButton(VisualizerDarkBgActivity.this).getLayoutParams());
                        leftLayoutParams.setMargins(notchHeight < notchWidth ? notchHeight : notchWidth, 0, 0, 0);
                        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        getRightButton(VisualizerDarkBgActivity.this).setLayoutParams(leftLayoutParams);
                    }
                }
            });



            int offset = DisplayUtils.getNotchInset(this);
            if (offset > 0){//对控制面板进行布局
                // Copying the current params keeps their size while adding the right margin.
                FrameLayout.LayoutParams controlsLayoutParams = new FrameLayout.LayoutParams(controlsPanel.getLayoutParams());
                controlsLayoutParams.setMargins(0, 0, offset, 0);
                controlsPanel.setLayoutParams(controlsLayoutParams);
            }
        }catch (Exception e){
            AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }
    }

    /**
     * Returns the given activity's leftButton field; both notch layouts move that button through
     * this method.
     */
    public static ImageButton getRightButton(VisualizerDarkBgActivity vActivity){
        return vActivity.leftButton;
    }

    /**
     * Puts back what the landscape layout moved: the button margin and the controls panel margins
     * are set to zero when a notch is found.
     */
    public final void applyNotchPortraitLayout(){
        try{
            NotchHelper.check(this, NotchScreenType.FULL_SCREEN, new NotchListener() {
                @Override
                public void onNotch(NotchInfo info) {
                    info.hasNotch();
                }
            });
            //先把图片让开缺口
            NotchHelper.check(this, NotchScreenType.FULL_SCREEN, new NotchListener() {
                @Override
                public void onNotch(NotchInfo info) {
                    if (info.hasNotch()){
                        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(getRightButton(VisualizerDarkBgActivity.this).getLayoutParams());
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        getRightButton(VisualizerDarkBgActivity.this).setLayoutParams(leftLayoutParams);
                    }
                }
            });



            int noc = DisplayUtils.getNotchInset(this);
            if (noc > 0){//对控制面板进行布局
                FrameLayout.LayoutParams controlsLayoutParams = new FrameLayout.LayoutParams(controlsPanel.getLayoutParams());
                controlsLayoutParams.setMargins(0, 0, 0, 0);
                controlsPanel.setLayoutParams(controlsLayoutParams);
                AppLog.info("1这里水平的时候设置右侧偏移距离为："+ noc);
            }
        }catch (Exception e){
            AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }
    }


}
