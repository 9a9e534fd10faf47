/*
 * Shows audio visualizers full screen in two kinds. Indexes inside VisualizerSettings' types array
 * load a native OpenGL visualizer, set up through an Intent. Higher indexes show a VisualizerView
 * with one Canvas renderer. onCreate checks permissions, picks the index, binds the layout and
 * attaches the matching visualizer. The left and right buttons cycle visualizerIndex, and
 * changeVisualizer swaps the view inside controlsPanel. When the loaded visualizer asks for hidden
 * controls, touches and keys show an overlay panel. A token-stamped delayed message hides that
 * panel, and a UiTimer fades its alpha. After releaseAll nulls the views, most methods return
 * early.
 */
package com.fenvaro.visualizerlib.eq;

import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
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

import androidx.appcompat.app.AppCompatActivity;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.ui.VisualizerDarkBgActivity;
import com.fenvaro.visualizerlib.ui.VisualizerUi;
import com.fenvaro.visualizerlib.view.InterceptableLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiTimer;
import unnamed.AppPermissions;
import unnamed.AppLog;
import unnamed.AlphaColorStateList;
import unnamed.DisplayUtils;
import unnamed.DoubleLineRenderer;
import unnamed.EqVisualizerPanel;
import unnamed.GlowRenderer;
import unnamed.LineRenderer;
import unnamed.MessageUtils;
import unnamed.PermissionUtils;
import unnamed.MenuUtils;
import unnamed.IconDrawable;
import unnamed.ColorFillDrawable;
import unnamed.DeviceInfo;
import unnamed.VisualizerBase;
import unnamed.VisualizerController;
import unnamed.VisualizerHost;
import unnamed.VisualizerListener;
import unnamed.VisualizerSettings;
import unnamed.SystemBars;
import unnamed.WaveformRenderer;

/**
 * Acts as its own message callback, click, touch and menu listener, animation timer listener and
 * VisualizerSettings listener, so every UI event and queued message comes back into this one
 * object.
 */
public class EqVisualizerActivity extends AppCompatActivity implements VisualizerHost, Handler.Callback, View.OnClickListener, MenuItem.OnMenuItemClickListener, View.OnTouchListener, UiTimer.Listener,VisualizerListener {

    /**
     * Clears the translucent flags and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, because the
     * platform ignores setStatusBarColor and setNavigationBarColor without that flag. The layout
     * flags let content draw under both bars, which are then made transparent.
     */
    public static void setImmersiveWindow(Activity activity){
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Wraps the decor view for the immersive mode used with hidden controls. Each system UI
     * visibility change is forwarded to the callback as a MSG_CHECK_UI_VISIBILITY message. Every
     * platform call is wrapped so that a failure only prints a stack trace.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final class UiVisibilityHelper implements View.OnSystemUiVisibilityChangeListener {
        public View view;
        public Handler.Callback callback;

        public UiVisibilityHelper(View view, Handler.Callback callback) {
            this.view = view;
            this.callback = callback;
        }

        /**
         * Unregisters the listener before dropping the view, so the decor view stops calling into
         * this helper. After release, showUi, hideUi and install do nothing.
         */
        public void release() {
            if (view != null) {
                try {
                    view.setOnSystemUiVisibilityChangeListener(null);
                } catch (Throwable ignored) {
                     ignored.printStackTrace();
                }
                view = null;
            }
            callback = null;
        }

        /**
         * Adds LOW_PROFILE and HIDE_NAVIGATION to the layout flags that hideUi sets, so the
         * navigation bar is actually hidden and status icons are dimmed. With IMMERSIVE, the bar
         * stays hidden until the user swipes it back.
         */
        public void showUi() {
            if (view == null)
                return;
            try {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }

        /**
         * Applies the layout-only flags first, then registers as the listener. Calling it again
         * reapplies the flags and sets the same listener.
         */
        public void install() {
            hideUi();
            if (view == null)
                return;
            try {
                view.setOnSystemUiVisibilityChangeListener(this);
            } catch (Throwable ignored) {
                 ignored.printStackTrace();
            }
        }

        /**
         * Keeps only the layout flags, so the system bars come back while the content keeps its
         * full-screen layout.
         */
        public void hideUi() {
            if (view == null)
                return;
            try {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ignored) {
                 ignored.printStackTrace();
            }
        }

        /**
         * arg1 is just the HIDE_NAVIGATION bit of the new flags. It is 0 when the navigation bar
         * is showing, and handleMessage reads 0 as "controls visible". For example, flags
         * containing HIDE_NAVIGATION give a nonzero arg1, and the controls stay hidden.
         */
        @Override
        public void onSystemUiVisibilityChange(int i) {
            if (view == null)
                return;
            if (callback != null)
                MessageUtils.sendMessage(callback, MSG_CHECK_UI_VISIBILITY, (i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION), 0);
        }
    }

    /**
     * Private message codes handled in handleMessage. MSG_HIDE_UI carries the hideToken current
     * when it was posted.
     */
    private static final int MSG_HIDE_UI = 1024, MSG_CHECK_UI_VISIBILITY = 1025;

    /**
     * Re-entry guard for loadVisualizer. It is false only while a switch is in progress.
     */
    public boolean canSwitch = true;
    /**
     * Held as Object, but only a UiVisibilityHelper is ever stored here. It is created only when
     * hiddenControls is set.
     */
    public Object systemUiHelper;
    /**
     * fullscreen and hiddenControls come from the loaded native visualizer. panelShown is
     * recomputed on each touch or key. visualizerPaused makes onActivityPause run at most once per
     * load.
     */
    public boolean fullscreen, windowFocused, hiddenControls, panelShown, visualizerPaused;
    /**
     * requiredOrientation: 0 follows the user preference, 2 forces portrait, and any other value
     * forces landscape. hideToken grows on each auto-hide reschedule. visualizerIndex below
     * types.length selects a native visualizer; at or above it, a Canvas renderer.
     */
    public int requiredOrientation, hideToken, visualizerIndex=0;
    /**
     * Fade timer for the overlay panel. It is null unless hiddenControls was set when
     * createAnimTimer ran.
     */
    public UiTimer animTimer;
    public VisualizerBase visualizer;
    /**
     * Created only for visualizers whose requiredDataType is nonzero. Others are loaded directly.
     */
    public VisualizerController visualizerLoader;
    public AlphaColorStateList primaryColors, secondaryColors;
    public ColorFillDrawable backgroundDrawable;
    /**
     * Created together with both color lists in initColors, and only when VisualizerUi.textColors
     * exists. Checking sizeConfig for null therefore also covers the colors.
     */
    public VisualizerUi.ScreenMetrics sizeConfig;

    public InterceptableLayout controlsPanel;
    public RelativeLayout panelLayout;
    public ImageView backBtn, moreBtn;
    public ImageButton rightBtn,leftBtn;
    public View statusView;
    public VisualizerView visualizerView;
    /**
     * animDirection is -1 when fading out, 1 when fading in and 0 when idle. animProgress runs
     * from 0 (hidden) to 1 (fully shown). lastAnimTime is the uptime of the previous tick,
     * truncated to int.
     */
    public int animDirection, lastAnimTime;
    public float animProgress;

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring view state; the bundle is still read
        // below, only for the index.
        super.onCreate(null);
        // Without every required permission the activity backs out before any field is set, so
        // onDestroy's null checks skip all release work.
        if (!hasPermissions(this,EqVisualizerPanel.requiredPermissions)){
             onBackPressed();
             return;
        }
        setImmersiveWindow(this);
        // A saved index takes priority over the launching intent; both default to 0.
        if (savedInstanceState!=null){
            visualizerIndex = savedInstanceState.getInt("eq_visualizer_index",0);
        }else{
            if (getIntent()!=null){
                visualizerIndex = getIntent().getIntExtra("eq_visualizer_index",0);
            }
        }
        // Canvas-renderer indexes leave currentIndex at 0. visualizerIndex keeps its value, so
        // attachVisualizer still picks the Canvas view.
        if (isValidIndex(visualizerIndex)){
            VisualizerSettings.getInstance().currentIndex = visualizerIndex;
        }else{
            VisualizerSettings.getInstance().currentIndex = 0;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // init must come before setContentView, and bindViews before attachVisualizer, which adds
        // views to controlsPanel. The timer and system UI listener are created only after
        // attachVisualizer, because hiddenControls is set by loading the native visualizer.
        init();
        setContentView(R.layout.activity_eq_visualizer);
        bindViews();
        attachVisualizer();
        setupBackground();
        createAnimTimer();
        attachSystemUiListener();
        scheduleAutoHide();
        hideSystemUi();
    }

    /**
     * init runs before any visualizer exists. Its attachListeners call therefore sees
     * hiddenControls false and installs nothing; the call in onCreate after attachVisualizer is
     * the one that takes effect.
     */
    public final void init() {
        initVisualizerLibrary();
        requestAudioPermission();
        clearMessages();
        initVisualizerSettings();
        initColors();
        applyWindowSettings();
        attachListeners();
        VisualizerSettings.getInstance().setListener(this);
    }

    public final void initVisualizerLibrary() {
        VisualizerSettings.getInstance().init(getApplication());
    }
    /**
     * Applies the pending VisualizerUi adjustment only when one is queued (nonzero).
     */
    public final void initVisualizerSettings() {
        if (VisualizerUi.pendingAdjustment != 0)
            VisualizerUi.applyAdjustment(this);
    }

    public final void initColors( ) {
        // Starts as focused, so an auto-hide message posted before the first focus callback can
        // still hide the controls.
        windowFocused = true;
        if (VisualizerUi.textColors != null) {
            // The primary list pairs the default text color with the highlight color; the
            // secondary list uses the default color for both. onTimerTick fades both lists
            // together.
            primaryColors = new AlphaColorStateList(VisualizerUi.textColors.getDefaultColor(), VisualizerUi.highlightColor);
            secondaryColors = new AlphaColorStateList(VisualizerUi.textColors.getDefaultColor(), VisualizerUi.textColors.getDefaultColor());
            sizeConfig = new VisualizerUi.ScreenMetrics();
        }
    }
    public final void applyWindowSettings() {
        // Runs from init, while requiredOrientation is still 0 and hiddenControls still false. At
        // that point the user's portrait preference decides the orientation, and only the else
        // branch below applies. For example, requiredOrientation 1 would map to landscape.
        int requested = requiredOrientation;
        requested = (requested == 0)
                ? (VisualizerUi.preferPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                : ((requested == 2) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(requested);

        // Fills the window background with the configured color, using the same drawable type as
        // the panel background.
        getWindow().setBackgroundDrawable(new ColorFillDrawable(VisualizerUi.backgroundColor));
        if (hiddenControls) {
            // Hidden-controls mode shows over the lock screen, dismisses the keyguard, lays out
            // past screen limits, goes full screen and keeps the screen on.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Otherwise, showing over the lock screen follows the VisualizerUi setting, and the
            // screen is still kept on.
            if (VisualizerUi.showOverLockScreen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    public final void requestAudioPermission() {
        // Passes the same screen dimension for both size arguments, configures VisualizerUi, then
        // asks for permissions with request code 1002. onRequestPermissionsResult answers that
        // code by loading the current native visualizer.
        VisualizerUi.setScreenDimensions(this, DisplayUtils.getScreenDimension(this), DisplayUtils.getScreenDimension(this));
        VisualizerUi.configure(true);
        VisualizerUi.applyDefaults();
        PermissionUtils.request(this, 1002);
    }
    public final void setupBackground() {
        backgroundDrawable = new ColorFillDrawable(VisualizerUi.backgroundColor);
        // 127 is about half opacity. onTimerTick sets a >> 1, which gives the same 127 at full
        // progress (255 >> 1), so the panel looks unchanged after a completed fade in.
        backgroundDrawable.setAlpha(127);
        panelLayout.setBackgroundDrawable(backgroundDrawable);
        // Outside touch mode (keyboard or D-pad), focus starts on the back button.
        if (!backBtn.isInTouchMode())
            backBtn.requestFocus();
    }

    public final void bindViews() {
        controlsPanel = (InterceptableLayout) findViewById(R.id.av_panelControls);
        panelLayout = (RelativeLayout) findViewById(R.id.av_panelLayout);
        backBtn = (ImageView) findViewById(R.id.av_backBtn);
        // On devices where DeviceInfo.features is present, the back icon is turned 180 degrees
        // about its center. fillAfter keeps the icon in its rotated state after the animation.
        if (DeviceInfo.features.isPresent()) {
            Animation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            backBtn.startAnimation(animation);
        }
        moreBtn = (ImageView) findViewById(R.id.av_moreBtn);
        rightBtn = (ImageButton) findViewById(R.id.av_rightBtn);
        leftBtn = (ImageButton) findViewById(R.id.av_leftBtn);
        // The arrows are raised above the panel's children. Every later addView of a visualizer
        // must raise them again.
        rightBtn.bringToFront();
        leftBtn.bringToFront();
        controlsPanel.setOnClickListener(this);
        // The touch listener on InterceptableLayout sees touches before child views, so any tap
        // can reveal the hidden controls.
        controlsPanel.setInterceptedTouchEventListener(this);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        statusView = findViewById(R.id.av_status_view);
        try {
            // Portrait clears the panel margin; landscape adds a right margin the size of the
            // navigation bar. Failures are only logged.
            if (DisplayUtils.isPortrait(this)) {
                clearInsetMargin();
            } else {
                setRightInsetMargin();
            }
        } catch (Exception e) {
            AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }
        // The spacer view is sized to the status bar height, because setImmersiveWindow lets
        // content draw under the bar.
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = VisualizerDarkBgActivity.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
         // Releases only when something is left. onPause may already have released everything
         // while finishing, and these checks stop a second release.
         if (visualizer != null || visualizerLoader != null || animTimer != null || systemUiHelper != null)
            releaseAll();
        if (visualizerView != null)
            releaseVisualizerView();
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new StringBuilder("onConfigurationChanged_eqVisualizerView=").append(visualizerView == null) ;

        // Margins follow the new orientation even when sizeConfig is missing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            clearInsetMargin();
            AppLog.debug(getClass().getSimpleName(),"#切换到竖屏了#");
        }else  if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRightInsetMargin();
            AppLog.debug(getClass().getSimpleName(),"#切换到横屏了#");
        }

        if (sizeConfig == null)
            return;
        // Saves the old metrics so the expensive rebuild below runs only when the orientation or
        // pixel size actually changed.
        final boolean oldLandscape = sizeConfig.landscape;
        final int oldWidth = sizeConfig.width, oldHeight = sizeConfig.height;
        updateScreenSize(newConfig);

        if (oldLandscape != sizeConfig.landscape || oldWidth != sizeConfig.width || oldHeight != sizeConfig.height) {
            // The Canvas view is replaced by a new instance. createVisualizerView picks its
            // renderer again from visualizerIndex, and the overlay and arrows are raised above it.
            if (visualizerView != null) {
                visualizerView.clearRenderers();
                controlsPanel.removeView(visualizerView);
                visualizerView.release();
                visualizerView.recycle();
                visualizerView = null;
                createVisualizerView();
                controlsPanel.addView(visualizerView);
                panelLayout.bringToFront();
                rightBtn.bringToFront();
                leftBtn.bringToFront();
                new StringBuilder("eqVisualizerView_").append(visualizerView.getHeight()).append("_").append(visualizerView.getWidth()) ;
            }
            if (visualizer != null)
                visualizer.configurationChanged(sizeConfig.landscape);
            // false: sizeConfig was already updated from newConfig above, so measuring again from
            // the resources is not needed.
            updateVisualizerLayout(false);
            // Reinstalls the immersive flags and restarts the auto-hide countdown for the new
            // layout.
            attachSystemUiListener();
            scheduleAutoHide();
            System.gc();
        }
        if (visualizerView!=null){
            new StringBuilder("eqVisualizerView_").append(visualizerView.getHeight()).append("_").append(visualizerView.getWidth()) ;
        }
        if (visualizer!=null){
            new StringBuilder("visualizer_").append(((View) visualizer).getHeight()).append("_").append(((View) visualizer).getWidth()) ;
        }
    }
    /**
     * LIGHTEN blending means the pink glow only brightens the pixels beneath it. Like all
     * add*Layer methods, it requires a non-null visualizerView.
     */
    public final void addGlowLayer(){
        final Paint paint = new Paint();
        paint.setStrokeWidth(8.0f);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        final GlowRenderer glowRenderer = new GlowRenderer(paint, 32, true);
        visualizerView.addRenderer(glowRenderer);
    }
    public final void addBarLayer(){
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 252, 255));
        // Draws a cyan waveform with a 3-pixel stroke. The leading 3 is passed to WaveformRenderer
        // as is.
        final WaveformRenderer waveformRenderer = new WaveformRenderer(3, paint, true);
        visualizerView.addRenderer(waveformRenderer);
    }
    public final void addLineLayer(){
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        final LineRenderer lineRenderer = new LineRenderer(paint, true);
        visualizerView.addRenderer(lineRenderer);
    }
    public final void addDoubleLineLayer( ){

        // Two paints: a thin, mostly transparent blue one (alpha 88) and a thicker, mostly opaque
        // white one (alpha 188). DoubleLineRenderer takes them in this order.
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(88, 0, 128, 255));
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(5.0f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(188, 255, 255, 255));
        final DoubleLineRenderer doubleLineRenderer = new DoubleLineRenderer(paint, paint2, true);
        visualizerView.addRenderer(doubleLineRenderer);
    }

    /**
     * Switches between the two kinds of display. A native index drops the Canvas view and loads
     * the OpenGL visualizer. Any other index removes the native visualizer and deactivates its
     * loader (without releasing it), then shows the Canvas view. For example, with 8 types, index
     * 9 reaches showVisualizerView(9).
     */
    public void changeVisualizer(){
        new StringBuilder("changeAllVisualizer_").append(visualizerIndex) ;
        if (isValidIndex(visualizerIndex)){
            if (visualizerView!=null){
                visualizerView.clearRenderers();
                controlsPanel.removeView(visualizerView);
                visualizerView.release();
                visualizerView = null;
            }
            // currentIndex tracks only native indexes, so loadFullscreenVisualizer and the
            // permission callback load the right one.
            VisualizerSettings.getInstance().currentIndex = visualizerIndex;
            loadVisualizer(visualizerIndex);
        }else{
            if (visualizer != null){
                controlsPanel.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerLoader!=null){
                visualizerLoader.setActive(false);
            }
            showVisualizerView(visualizerIndex);

        }
    }

    public void showVisualizerView(int index){
        // A new view gets its renderer from visualizerIndex inside createVisualizerView. An
        // existing view has its renderer swapped using the index argument. An index outside the
        // four Canvas slots leaves the view with no renderer.
        if (visualizerView == null){
            createVisualizerView();
            if (controlsPanel!=null){
                controlsPanel.addView(visualizerView);
            }
            if (panelLayout!=null){
                panelLayout.bringToFront();

            }
            if (rightBtn!=null){
                rightBtn.bringToFront();
            }
            if (leftBtn!=null){
                leftBtn.bringToFront();
            }
            updateVisualizerLayout(true);
        }else{
            visualizerView.clearRenderers();
            final int nativeSpecialCount = VisualizerSettings.getInstance().types.length;
            if (index == nativeSpecialCount){
                addBarLayer();
            }else if (index== nativeSpecialCount+1){
                addGlowLayer();
            }else if (index==nativeSpecialCount+2){
                addDoubleLineLayer();
            }else if (index==nativeSpecialCount+3){
                addLineLayer();
            }
        }
    }

    public final void loadVisualizer(int id) {
        // Returns without loading while another load is in progress.
        if (!canSwitch) {
            return;
        }
        canSwitch = false;
        // Failures while tearing down the previous visualizer are only logged, so the new one is
        // still built.
        try {
            if (visualizer != null) {
                controlsPanel.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerLoader != null) {
                visualizerLoader.stop();
                visualizerLoader = null;
            }
        } catch (Throwable ex) {
            AppLog.info("release异常##"+ex.getMessage());
        }

        final Intent intent = buildVisualizerIntent(id);
        visualizer = new OpenGLVisualizerJni(this, true, intent);
        // Orientation, hidden-controls mode and data type are read from each new visualizer, so
        // these fields always describe the one now loaded.
        requiredOrientation = visualizer.requiredOrientation();
        hiddenControls = visualizer.requiresHiddenControls();
        final boolean needsFftFwav = (visualizer.requiredDataType() != 0);
        visualizerLoader = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            // A data type of 0 needs no audio feed, so the visualizer loads itself. Otherwise a
            // VisualizerController drives it with this activity as host.
            if (!needsFftFwav)
                visualizer.load();
            else
                visualizerLoader = new VisualizerController(visualizer,this);
        }
        // The new view is added on top of controlsPanel's children, so the overlay and arrows are
        // raised again.
        if (visualizer != null && controlsPanel != null) {
            fullscreen = visualizer.isFullscreen();
            ((View) visualizer).setOnClickListener(this);
            controlsPanel.addView((View) visualizer);
            panelLayout.bringToFront();
            rightBtn.bringToFront();
            leftBtn.bringToFront();
        }
        updateVisualizerLayout(true);
        canSwitch = true;
    }

    /**
     * Returns true only if every listed permission is granted; an empty array counts as granted.
     * Nothing is requested here.
     */
    public final boolean hasPermissions(Activity activity, String[] permissions) {
        List<String> lackPermission = new ArrayList<>();
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(activity, per)
                    != PackageManager.PERMISSION_GRANTED) {
                lackPermission.add(per);
            }
        }

        if (!lackPermission.isEmpty()) {
            String[] lacks = new String[lackPermission.size()];
            for (int i = 0; i < lackPermission.size(); i++) {
                lacks[i] = lackPermission.get(i);
            }
            return false;
        }

        return true;
    }
    @Override
    public void pauseVisualizer() {
        if (visualizer != null) {
            if (!visualizerPaused) {
                visualizerPaused = true;
                visualizer.onActivityPause();
            }
            visualizer.releaseView();
            visualizer = null;
        }
    }
    @Override
    public void onVisualizerReady(){

    }

    @Override
    public void onVisualizerError() {

    }

    public final void clearMessages() {
        MessageUtils.setup();
    }

    public final void attachListeners() {
        attachSystemUiListener();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void attachSystemUiListener()
    {
        if (!hiddenControls)
            return;
        if (systemUiHelper == null)
            systemUiHelper = new UiVisibilityHelper(getWindow().getDecorView(), this);
        ((UiVisibilityHelper) systemUiHelper).install();
    }

    /**
     * Copies the current layout params into FrameLayout params with a right margin equal to the
     * navigation bar height, keeping the panel clear of a side navigation bar in landscape. When
     * the height is 0, nothing changes.
     */
    public final void setRightInsetMargin() {
        try {
            final int inset = SystemBars.getNavigationBarHeight(this);
            if (inset > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(controlsPanel.getLayoutParams());
                layoutParams.setMargins(0, 0, inset, 0);
                controlsPanel.setLayoutParams(layoutParams);
                AppLog.info("2这里水平的时候设置右侧偏移距离为：" + inset);
            }
        }catch (Exception e){
             AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }
    }

    /**
     * Resets all margins to zero for portrait. It too runs only when the navigation bar height is
     * positive.
     */
    public final void clearInsetMargin() {
        try {
            final int inset = SystemBars.getNavigationBarHeight(this);
            if (inset > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(controlsPanel.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                controlsPanel.setLayoutParams(layoutParams);
                AppLog.info("1这里水平的时候设置右侧偏移距离为：" + inset);
            }
        }catch (Exception e){
            AppLog.debug("initViewAndListener", "异常##" + e.getMessage());
        }
    }

    /**
     * The loader is deactivated and released before the visualizer, so it stops feeding a
     * visualizer that is being torn down. After cancelLoading and release, pauseVisualizer runs
     * the one-time pause, releases the view and nulls the field.
     */
    public final void releaseAll() {
        new StringBuilder("finalCleanup_").append(visualizerLoader!=null).append("_").append(visualizer != null) ;
        if (visualizerLoader != null){
            visualizerLoader.setActive(false);
            visualizerLoader.release();
            visualizerLoader = null;
        }
        if (visualizer != null) {
            visualizer.cancelLoading();
            visualizer.release();
            pauseVisualizer();
        }
        releaseUiListener();
        if (animTimer != null)
            animTimer.stop();
        // Nulling these makes onTimerTick, setControlsVisible, updateVisualizerLayout and the menu
        // callbacks return early from now on. The arrows and visualizerView are left for
        // releaseVisualizerView.
        sizeConfig = null;
        controlsPanel = null;
        panelLayout = null;
        backBtn = null;
        moreBtn = null;
        animTimer = null;
        primaryColors = null;
        secondaryColors = null;
        backgroundDrawable = null;
    }

    public final void releaseVisualizerView() {
        if (visualizerView != null) {
            visualizerView.clearRenderers();
            visualizerView.release();
            visualizerView = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void releaseUiListener() {
        // Mirrors attachSystemUiListener: it only acts in hidden-controls mode.
        if (!hiddenControls)
            return;
        if (systemUiHelper != null) {
            ((UiVisibilityHelper) systemUiHelper).release();
            systemUiHelper = null;
        }
    }

    public final void scheduleAutoHide() {
        if (!hiddenControls)
            return;
        // Bumping the token makes any hide message already queued stale; it is also removed
        // outright. The new message is posted with the current uptime plus 4000 ms. For example,
        // token 5 is posted; a touch moves it to 6, so a late message carrying 5 is ignored.
        hideToken++;
        MessageUtils.removeMessages(this, MSG_HIDE_UI);
        MessageUtils.sendMessageDelayed(this, MSG_HIDE_UI, hideToken, 0, SystemClock.uptimeMillis() + 4000);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // MSG_HIDE_UI acts only while focused. Regaining focus therefore restarts the 4-second
        // countdown instead of leaving the controls up.
        windowFocused = hasFocus;
        if (hasFocus)
            scheduleAutoHide();
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything the framework saved, so the bundle holds only the index. This matches
        // onCreate passing null to super.
        outState.clear();
        outState.putInt("eq_visualizer_index",visualizerIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling finishes the activity, replacing its exit animation
        // with a slide.
        overridePendingTransition(R.anim.activity_vi_slide_right_in, R.anim.activity_vi_slide_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the native visualizer, which may have started the activity that
        // returns them.
        if (visualizer != null)
            visualizer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            onBackPressed();
        } else if (view == moreBtn) {
            // The more button shows a menu anchored to itself, through onPrepareOptionsMenu.
            onPrepareOptionsMenu(null);
        } else if (view == visualizer || view == controlsPanel) {
            // Taps on the visualizer reach it only when the panel was fully shown at the last
            // touch or key. Otherwise the touch handler has just revealed the panel.
            if (visualizer != null && panelShown)
                visualizer.onClick();
        } else if (view == visualizerView) {
            setControlsVisible(true);
        }else if (view == rightBtn){
            // Wraps forward to 0 at EqVisualizerPanel.cycleLength. For example, with a length of
            // 12, index 11 becomes 0.
            visualizerIndex++;
            if (visualizerIndex>= EqVisualizerPanel.cycleLength)
               visualizerIndex = 0;
            changeVisualizer();
        }else if (view == leftBtn){
            // Wraps backward: index 0 becomes cycleLength - 1.
            visualizerIndex--;
            if (visualizerIndex<0)
                visualizerIndex = EqVisualizerPanel.cycleLength-1;
            changeVisualizer();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (sizeConfig == null)
            return true;
        // Item 100 flips the portrait preference and applies it at once. Any other item, such as
        // the empty-list placeholder 101, is consumed with no effect.
        if (menuItem.getItemId() == 100) {
            VisualizerUi.preferPortrait = !VisualizerUi.preferPortrait;
            setRequestedOrientation(VisualizerUi.preferPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows the anchored menu instead. Returning false keeps the system options menu from
        // opening.
        if (moreBtn != null)
            MenuUtils.anchorMenu(moreBtn, this);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1001 relaunches this activity with a fixed visualizer type once permission is
        // granted. Code 1002 answers requestAudioPermission and loads the current native
        // visualizer. Code 10009 starts another request with code 1234.
        if (requestCode == 1001) {
            if (PermissionUtils.isGranted(this)) {
                startActivity(new Intent(this, EqVisualizerActivity.class)
                        .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName())
                        .putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 5));
            }
        } else if (requestCode == 1002) {
            if (PermissionUtils.isGrantedAll(this)) {
                AppLog.info("Activity权限请求成功");
                loadVisualizer(VisualizerSettings.getInstance().currentIndex);
            }
        } else if (requestCode == 10009) {
            AppPermissions.request(this, 1234);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (sizeConfig == null)
            return;
        if (VisualizerUi.pendingAdjustment != 0)
            VisualizerUi.applyAdjustment(this);
        VisualizerUi.prepareMenu(menu);
        boolean grouped = false;
        // The orientation toggle is offered only when orientation is not locked globally and the
        // visualizer asks for none (0).
        if (!VisualizerUi.orientationFixed && requiredOrientation == 0) {
            grouped = true;
            menu.add(0, 100, 0, VisualizerUi.preferPortrait ? R.string.visualizer_landscape : R.string.visualizer_portrait).
                    setOnMenuItemClickListener(this).setIcon(new IconDrawable("@"));
        }
        if (visualizer != null)
            visualizer.onCreateContextMenu(menu);
        // A separator is added after the toggle only when the visualizer added items of its own.
        if (grouped && menu.size() > 1) {
            VisualizerUi.addSeparator(menu, 1, 0);
        }
        // An empty menu gets a placeholder item, 101, which onMenuItemClick ignores.
        if (menu.size() < 1)
            menu.add(0, 101, 0, R.string.visualizer_empty_list).setOnMenuItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder("EqVisualizerActivity_onPause_").append(visualizerIndex) ;
        // Persists the index under its own preference key, separate from the saved-instance key.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("visualizer_lib_eq_visualizer_index",visualizerIndex);
        editor.apply();
        // When finishing, releases early instead of waiting for onDestroy. onDestroy's null checks
        // then skip the work.
        if (isFinishing()){
            if (visualizer != null)
                releaseAll();
            if (visualizerView != null)
                releaseVisualizerView();
        }
    }


    public final void updateVisualizerLayout(boolean updateSizeConfig) {
        if (sizeConfig == null)
            return;
        if (updateSizeConfig)
            updateScreenSize(null);
        // Any fade in progress is dropped, and the panel is treated as fully shown.
        animDirection = 0;
        animProgress = 1.0f;
        if (visualizer != null) {
            RelativeLayout.LayoutParams layoutParams;
            // Full-screen visualizers fill the panel. In hidden-controls mode the visualizer gets
            // its preferred size for the screen, centered. Otherwise it fills the space below the
            // overlay down to the bottom. -1 is RelativeLayout's TRUE value for these rules.
            if (fullscreen)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            else if (hiddenControls) {
                final Point location = visualizer.getDesiredSize(sizeConfig.width, sizeConfig.height);
                layoutParams = new RelativeLayout.LayoutParams(location.x, location.y);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.av_panelLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
            ((View) visualizer).setLayoutParams(layoutParams);
        }
        controlsPanel.requestLayout();
    }

    /**
     * Falls back to the current resource configuration and converts its width and height from dp
     * to pixels. If no configuration is found at all, the sizes are set to 0.
     */
    public final void updateScreenSize(Configuration config) {
        if (config == null)
            config = getResources().getConfiguration();
        if (config != null)
            sizeConfig.update(this, VisualizerUi.dpToPx(config.screenWidthDp), VisualizerUi.dpToPx(config.screenHeightDp));
        else
            sizeConfig.update(this, 0,0);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_HIDE_UI:
                // Acts only on the latest token while focused. It then fades the controls out and
                // applies the immersive flags with FLAG_FULLSCREEN.
                if (message.arg1 == hideToken && windowFocused) {
                    setControlsVisible(false);
                    showSystemUi();
                }
                break;
            case MSG_CHECK_UI_VISIBILITY:
                // arg1 is the masked HIDE_NAVIGATION bit: 0 means the navigation bar came back, so
                // the controls are shown too and the countdown restarts.
                final boolean visible = (message.arg1 == 0);
                setControlsVisible(visible);
                if (visible)
                    scheduleAutoHide();
                break;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void hideSystemUi() {
        if (hiddenControls) {
            if (systemUiHelper != null)
                ((UiVisibilityHelper) systemUiHelper).hideUi();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void showSystemUi() {
        if (hiddenControls) {
            if (systemUiHelper != null)
                ((UiVisibilityHelper) systemUiHelper).showUi();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onTimerTick(UiTimer animTimer, Object tag) {
        if (this.panelLayout == null || this.animTimer == null || sizeConfig == null)
            return;
        final int currentTime = (int)SystemClock.uptimeMillis();
        // Elapsed milliseconds divided by 512, so a full fade takes about 512 ms. For example, a
        // 16 ms tick moves progress by 0.03125.
        final float delta = (currentTime - lastAnimTime) * (1.0f / 512.0f);
        lastAnimTime = currentTime;
        if (animDirection < 0) {
            animProgress -= delta;
            // At the end of a fade out, the panel becomes GONE and the timer stops. At the end of
            // a fade in, progress is clamped to 1 and the timer stops.
            if (animProgress <= 0.0f) {
                animDirection = 0;
                animProgress = 0.0f;
                this.animTimer.stop();
                panelLayout.setVisibility(View.GONE);
            }
        } else {
            animProgress += delta;
            if (animProgress >= 1.0f) {
                animDirection = 0;
                animProgress = 1.0f;
                this.animTimer.stop();
            }
        }
        if (animProgress != 0.0f) {
            // Progress maps to alpha 0 to 255, and the background gets half of it. For example,
            // 0.5 gives a = 127 and a background alpha of 63. At 0 the panel is already gone, so
            // the alphas are left alone.
            final int a = (int)(animProgress * 255.0f);
            if (backgroundDrawable != null)
                backgroundDrawable.setAlpha(a >> 1);
            primaryColors.setAlpha(a);
            secondaryColors.setAlpha(a);
        }
    }

    public final void setControlsVisible(boolean visible) {
        // Does nothing without a timer, so outside hidden-controls mode the panel stays as laid
        // out.
        if (panelLayout == null || animTimer == null)
            return;
        if (visible) {
            if (panelLayout.getVisibility() != View.VISIBLE) {
                panelLayout.setVisibility(View.VISIBLE);
            }
            // The arrows are made visible and raised again only when both are hidden.
            if (rightBtn.getVisibility() != View.VISIBLE && leftBtn.getVisibility() != View.VISIBLE){
                rightBtn.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.bringToFront();
                leftBtn.bringToFront();
            }
            animDirection = 1;
            // Starting the timer at 16 ms resets lastAnimTime, so the first delta does not include
            // the idle time. A running timer just reverses direction from its current progress.
            if (!animTimer.isActive()) {
                lastAnimTime = (int)SystemClock.uptimeMillis();
                animTimer.start(16);
            }
        } else {
            // On hide, the arrows disappear at once; only the panel fades. A panel that is already
            // GONE needs no fade.
            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.GONE);
            if (panelLayout.getVisibility() == View.GONE)
                return;
            animDirection = -1;
            if (!animTimer.isActive()) {
                lastAnimTime = (int)SystemClock.uptimeMillis();
                animTimer.start(16);
            }
        }
    }

    public final void createAnimTimer() {
        // The timer exists only in hidden-controls mode, so this must run after the visualizer has
        // set hiddenControls.
        animTimer = (hiddenControls ? new UiTimer(this, "UI Anim Timer", false, true, false) : null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The panel counts as shown only when it is visible and no fade is running. Otherwise any
        // key reveals it, and the countdown restarts either way.
        if (panelLayout != null)
            panelShown = (animDirection == 0 && panelLayout.getVisibility() == View.VISIBLE);
        if (!panelShown)
            setControlsVisible(true);
        scheduleAutoHide();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reached through InterceptableLayout before the children handle the touch. Each first or
        // extra finger shows the controls, brings the system bars back and restarts the countdown.
        // Returning false lets the touch continue to the children.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (panelLayout != null)
                    panelShown = (animDirection == 0 && panelLayout.getVisibility() == View.VISIBLE);
                if (!panelShown)
                    setControlsVisible(true);
                hideSystemUi();
                scheduleAutoHide();
                break;
        }
        return false;
    }

    public final void createVisualizerView() {
        // The native feed is deactivated so it stops while the Canvas view is shown.
        if (visualizerLoader != null)
            visualizerLoader.setActive(false);
        visualizerView = new VisualizerView(this);
        visualizerView.setOnClickListener(this);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        visualizerView.setLayoutParams(layoutParams);
        visualizerView.setMode(0);
        // Canvas slots start right after the native types. For example, with 8 types: 8 is the
        // waveform, 9 the glow, 10 the double line and 11 the line. Any other index adds no
        // renderer.
        final int nativeSpecialCount = VisualizerSettings.getInstance().types.length;
        if (visualizerIndex == nativeSpecialCount){
            addBarLayer();
        }else if (visualizerIndex== nativeSpecialCount+1){
           addGlowLayer();
        }else if (visualizerIndex==nativeSpecialCount+2){
            addDoubleLineLayer();
        }else if (visualizerIndex==nativeSpecialCount+3){
            addLineLayer();
        }

    }

    public final void attachVisualizer() {
        // The first attach uses the native path only for a valid index; otherwise it uses the
        // Canvas view. Either way, the overlay and arrows are raised and the layout is measured.
        if (isValidIndex(visualizerIndex)){
            loadFullscreenVisualizer();
            fullscreen = visualizer.isFullscreen();
            ((View) visualizer).setOnClickListener(this);
            controlsPanel.addView((View) visualizer);
        }else{
            createVisualizerView();
            controlsPanel.addView(visualizerView);
        }
        panelLayout.bringToFront();
        rightBtn.bringToFront();
        leftBtn.bringToFront();
        updateVisualizerLayout(true);
    }

    public final Intent buildVisualizerIntent(int id) {
        final Intent intent = new Intent();
        // Only indexes below types.length are valid here. Each known type string sets the
        // visualizer class name, and all but NORMAL also set a type extra. An unknown string
        // returns an empty Intent.
        String s = VisualizerSettings.getInstance().types[id];
        switch (s){
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
        }
        return intent;
    }

    /**
     * True exactly for the native range. For example, with 8 types, 0 to 7 pass and 8 fails.
     */
    public final boolean isValidIndex(int position) {
        return (position >= 0) && (position < VisualizerSettings.getInstance().types.length);
    }

    /**
     * VisualizerSettings calls this on an index change. The swap follows the activity's own
     * visualizerIndex field.
     */
    @Override
    public void onIndexChanged(int newIndex) {
        changeVisualizer();
    }

    public final void loadFullscreenVisualizer() {
        // A previous Canvas view is released here but not detached or nulled.
        if (visualizerView != null)
            visualizerView.release();
        final Intent intent = buildVisualizerIntent(VisualizerSettings.getInstance().currentIndex);
        // Loading stops when the intent names a class outside OpenGLVisualizerJni's package
        // prefix. An intent with no class name passes.
        if (intent != null) {
            final String className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay"))
                return;
        }
        // Same load steps as loadVisualizer, but with no canSwitch guard and no removal of an
        // earlier visualizer; attachVisualizer uses it once at startup.
        visualizer = new OpenGLVisualizerJni(this, true, intent);
        requiredOrientation = visualizer.requiredOrientation();
        hiddenControls = visualizer.requiresHiddenControls();
        final boolean needsFftFwav = (visualizer.requiredDataType() != 0);
        visualizerLoader = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!needsFftFwav)
                visualizer.load();
            else
                visualizerLoader = new VisualizerController(visualizer,this);
        }
    }

    /**
     * Called by the visualizer when the device cannot run it; only a toast is shown.
     */
    @Override
    public void onVisualizerUnsupported() {
        VisualizerUi.toast(R.string.visualizer_visualizer_not_supported);
    }
}
