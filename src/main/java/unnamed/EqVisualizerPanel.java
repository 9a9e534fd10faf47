/*
 * Drives an Android panel that shows either an OpenGL visualizer style or one of four built-in
 * equalizer views inside a container layout, and lets the user cycle between them with on-screen
 * buttons. A single index covers both kinds: values below the style count select an OpenGL
 * visualizer, built by loadVisualizer or createGlVisualizer, and the next four select a styled
 * VisualizerView. Most view swaps are posted to the handler. A mask view covers the container
 * during the swap and is hidden again after hideDelayMs. The record-audio permission gates startup
 * and every click, with request codes 300, 301 and 302 routing the permission and settings round
 * trips, and code 512 handling the return from the full-screen activity. The index is saved in
 * shared preferences and read back on construction and on that return.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.eq.EqVisualizerActivity;
import com.fenvaro.visualizerlib.eq.VisualizerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EqVisualizerPanel implements View.OnClickListener, VisualizerHost {
    // OpenGL styles followed by four built-in equalizer styles
    public static final int cycleLength = VisualizerSettings.getInstance().styles.length + 4;
    /**
     * Delay before the mask is hidden after a reset: 160 ms on API 24 and later, 250 ms on older
     * releases.
     */
    public static final int hideDelayMs = Build.VERSION.SDK_INT >= 24 ? 160 : 250;
    /**
     * The only permission checked; every permission check below loops over this array.
     */
    public static final String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    /**
     * Held weakly so the panel does not by itself keep the activity reachable; each use
     * dereferences it with get().
     */
    public WeakReference<Activity> activityRef;
    /**
     * The built-in equalizer view, created by createVisualizerView and set back to null whenever
     * it is stopped and released.
     */
    public VisualizerView eqView;
    /**
     * Notified when the lock image is clicked; cleared by destroy.
     */
    public ControlsListener controlsListener;

    public interface VisualizerCallback {
        void onHidden();
    }

    /**
     * Set by showWithCallback and invoked after the CALLBACK message has released the views.
     */
    public VisualizerCallback callback;


    /**
     * Lets the host supply the intent for the full-screen view; when it is absent or returns null,
     * the handler falls back to the default activity class.
     */
    public interface IntentSource {
        Intent createIntent();
    }

    public interface ControlsListener {
        void onLockClicked();
    }

    /**
     * Parent into which both the OpenGL visualizer view and eqView are added and from which they
     * are removed.
     */
    public RelativeLayout eqContainer;
    /**
     * Overlay shown while a view swap is pending; onClick ignores clicks until it is GONE again.
     */
    public View mask;

    /**
     * Current style in 0..cycleLength-1; below the style count it selects an OpenGL style, and
     * above it one of the four built-in ones.
     */
    public int visualizerIndex = 0;
    public boolean permissionGranted = false;
    /**
     * Read only by initialize, which the constructor runs, so setting it to false later does not
     * stop the first request.
     */
    public boolean requestOnStart = true;

    public ImageView enterFullImg;
    public ImageView lockImg;
    public View lockBg;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the panel, and every posted swap runs on that thread. destroy nulls this field,
     * after which the methods that post check for null and skip.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MASK_VISUALIZER_CHANGE:
                    resetVisualizer();
                    break;
                case RELOAD_VISUALIZER:
                    // Clamps to the first OpenGL style if the index points at a built-in style,
                    // since loadVisualizer only builds OpenGL visualizers.
                    if (visualizerIndex >= VisualizerSettings.getInstance().styles.length) {
                        visualizerIndex = 0;
                    }
                    loadVisualizer(visualizerIndex);
                    break;
                case CALLBACK:
                    // Views are torn down before the host is told, so onHidden runs with an empty
                    // container.
                    releaseViews();
                    if (callback != null) {
                        callback.onHidden();
                    }
                    break;
                case MASK_VISUALIZER_CHANGE_TO_EQ:
                    attachVisualizer();
                    break;
                case MASK_CONTROL_VISIBLE:
                    if (enterFullImg != null) {
                        // Fires 3500 ms after the last showControls call and hides the full-screen
                        // button.
                        enterFullImg.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MASK_VISUALIZER_CHANGE_TO_EQ_ATTACH:
                    // Drops any OpenGL visualizer and its controller before falling back to the
                    // built-in view.
                    if (visualizer != null) {
                        eqContainer.removeView((View) visualizer);
                        visualizer.release();
                        visualizer = null;
                    }
                    if (renderer != null) {
                        renderer.release();
                        renderer = null;
                    }
                    attachDefaultView();
                    break;
                case MASK_HIDE:
                    if (mask != null) {
                        mask.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_EQUALIZER:
                    // Tears down every view before launching the full-screen activity, so nothing
                    // keeps rendering behind it.
                    if (visualizer != null) {
                        eqContainer.removeView((View) visualizer);
                        visualizer.release();
                        visualizer = null;
                    }
                    if (renderer != null) {
                        renderer.setActive(false);
                        renderer.release();
                        renderer = null;
                    }
                    if (eqView != null) {
                        eqView.stop();
                        eqContainer.removeView(eqView);
                        eqView.release();
                        eqView = null;
                    }
                    Intent intent = null;
                    if (intentSource != null) {
                        intent = intentSource.createIntent();
                    }
                    if (intent == null) {
                        intent = new Intent(activityRef.get(), EqVisualizerActivity.class);
                    }
                    // The launched activity receives the current index; its result comes back
                    // through onActivityResult with code 512.
                    intent.putExtra("eq_visualizer_index", visualizerIndex);
                    activityRef.get().startActivityForResult(intent, 512);
                    break;
                case DISMISS_CONTROL:
                    dismissControls();
                    break;
                case SHOW_EQUALIZER_1:
                    showEqualizer();
                    break;
            }
        }
    };
    /**
     * True while no loadVisualizer call is in progress; loadVisualizer clears it for the duration
     * of a load.
     */
    public boolean switching = true;
    /**
     * Message codes for the handler, kept in the contiguous range 1..10 so that destroy can clear
     * them with a single loop.
     */
    private static final int MASK_VISUALIZER_CHANGE = 1;
    private static final int RELOAD_VISUALIZER = 2;
    private static final int CALLBACK = 3;
    private static final int MASK_VISUALIZER_CHANGE_TO_EQ = 4;
    private static final int MASK_CONTROL_VISIBLE = 5;
    private static final int MASK_VISUALIZER_CHANGE_TO_EQ_ATTACH = 6;
    private static final int MASK_HIDE = 7;
    private static final int SHOW_EQUALIZER = 8;
    private static final int DISMISS_CONTROL = 9;
    private static final int SHOW_EQUALIZER_1 = 10;

    public IntentSource intentSource = null;
    /**
     * Created only when the OpenGL visualizer reports a non-zero required data type; otherwise
     * null, and the visualizer loads itself.
     */
    public VisualizerController renderer;
    public VisualizerBase visualizer;
    public SharedPreferences prefs;
    /**
     * Tracks whether onActivityPause was already sent, so pauseVisualizer forwards it once per
     * resume.
     */
    public boolean paused;

    /**
     * Order matters here. Views are bound before initialize may add a visualizer to eqContainer,
     * and the saved index is read first so the right style is attached. Lock views are not bound
     * here, so lockImg stays null.
     */
    public EqVisualizerPanel(Activity activity) {
        activityRef = new WeakReference<>(activity);
        bindViews(activityRef.get(), false);
        prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        visualizerIndex = prefs.getInt("visualizer_lib_eq_visualizer_index", 0);
        initialize();
    }

    /**
     * Goes through scheduleReset, so the change is applied on a later handler pass under the mask
     * rather than immediately.
     */
    public void setVisualizerIndex(int visualizerIndex) {
        this.visualizerIndex = visualizerIndex;
        scheduleReset();
    }

    /**
     * Collects the permissions not yet granted and asks only for those; the result arrives in
     * onRequestPermissionsResult with the given code. When nothing is missing it takes the same
     * success path as the result handlers: release eqView, schedule a reset and show the controls.
     */
    public final void requestMissingPermissions(final Activity activity, String[] requiredPermissions, final int requestCode) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] missingPermissions = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                missingPermissions[i] = deniedPermissions.get(i);
            }
            ActivityCompat.requestPermissions(activity, missingPermissions, requestCode);
        } else {
            permissionGranted = true;
            // The released eqView is nulled so that resetVisualizer builds a fresh view for a
            // built-in style instead of reusing it.
            if (eqView != null) {
                eqView.stop();
                eqView.release();
                eqView = null;
            }
            scheduleReset();
            showControls();
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty array therefore yields
     * true.
     */
    public final boolean hasAllPermissions(final Activity activity, String[] requiredPermissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] missingPermissions = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                missingPermissions[i] = deniedPermissions.get(i);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same checks and success path as requestMissingPermissions. Callers pass code 301, so a
     * denial is routed to handleDeniedPermission instead of handleRecordAudioPermission.
     */
    public final void requestMissingPermissionsAgain(final Activity activity, String[] requiredPermissions, final int requestCode) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] missingPermissions = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                missingPermissions[i] = deniedPermissions.get(i);
            }
            ActivityCompat.requestPermissions(activity, missingPermissions, requestCode);
        } else {
            permissionGranted = true;
            if (eqView != null) {
                eqView.stop();
                eqView.release();
                eqView = null;
            }
            scheduleReset();
            showControls();
        }
    }

    /**
     * Opens this app's details page in system settings, where a permanently denied permission can
     * be enabled; the package URI identifies the app.
     */
    public final Intent createSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
        return intent;
    }

    /**
     * Shows the mask and removes every view at once, without posting to the handler.
     */
    public void showEqualizer() {
        mask.setVisibility(View.VISIBLE);
        releaseViews();
    }

    /**
     * The 16 ms delay runs the teardown on a later message-loop pass. Removing a pending CALLBACK
     * first means repeated calls produce one onHidden.
     */
    public void showWithCallback(VisualizerCallback cb) {
        this.callback = cb;
        mask.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(CALLBACK);
            handler.sendEmptyMessageDelayed(CALLBACK, 16);
        }
    }

    /**
     * Builds a new built-in view sized to fill its parent but does not add it; callers add it to
     * eqContainer. An existing controller is set inactive first.
     */
    public final void createVisualizerView() {
        if (renderer != null) {
            renderer.setActive(false);
        }
        eqView = new VisualizerView(activityRef.get());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eqView.setLayoutParams(layoutParams);
        eqView.setMode(0);
        // indices past the OpenGL styles select one of the built-in equalizer styles
        int styleLength = VisualizerSettings.getInstance().styles.length;
        // With, say, eight OpenGL styles, index 8 gives the first built-in style and 11 the
        // fourth; any other index leaves the view unstyled.
        if (visualizerIndex == styleLength) {
            VisualizerLayoutHelper.applyFirstStyle(eqView);
        } else if (visualizerIndex == styleLength + 1) {
            VisualizerLayoutHelper.applySecondStyle(eqView);
        } else if (visualizerIndex == styleLength + 2) {
            VisualizerLayoutHelper.applyThirdStyle(eqView);
        } else if (visualizerIndex == styleLength + 3) {
            VisualizerLayoutHelper.applyFourthStyle(eqView);
        }
    }

    /**
     * Passes the same screen dimension for both size arguments, then enables and applies the
     * library's UI defaults; initialize runs this before any view is attached.
     */
    public final void configureVisualizerUi() {
        com.fenvaro.visualizerlib.ui.VisualizerUi.setScreenDimensions(activityRef.get(), DisplayUtils.getScreenDimension(activityRef.get()), DisplayUtils.getScreenDimension(activityRef.get()));
        com.fenvaro.visualizerlib.ui.VisualizerUi.configure(true);
        com.fenvaro.visualizerlib.ui.VisualizerUi.applyDefaults();
    }

    /**
     * Makes the hardware volume keys control the music stream while this activity is in front.
     * Settings are initialised before configureVisualizerUi and before the permission check,
     * because attaching a view reads the style list.
     */
    public final void initialize() {
        activityRef.get().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        VisualizerSettings.getInstance().init(activityRef.get().getApplication());
        configureVisualizerUi();
        // With permission, the visualizer is attached synchronously; without it, nothing is
        // attached until a grant triggers scheduleReset.
        if (hasAllPermissions(activityRef.get(), requiredPermissions)) {
            attachVisualizer();
        } else if (requestOnStart) {
            requestMissingPermissions(activityRef.get(), requiredPermissions, 300);
        }
    }

    /**
     * Accepts an Activity or a View as root and wires the same ids in both cases; any other type
     * throws IllegalArgumentException. This panel handles the clicks of the four buttons and, when
     * showLock is true, of the lock image.
     */
    public final void bindViews(Object root, boolean showLock) {
        if (root instanceof Activity) {
            Activity activity = (Activity) root;
            if (showLock) {
                lockImg = activity.findViewById(R.id.lockImg);
                lockImg.setOnClickListener(this);
                lockBg = activity.findViewById(R.id.lockBg);
            }
            enterFullImg = activity.findViewById(R.id.enterFullImg);
            enterFullImg.setOnClickListener(this);
            activity.findViewById(R.id.startBtn).setOnClickListener(this);
            activity.findViewById(R.id.endBtn).setOnClickListener(this);
            activity.findViewById(R.id.topBtn).setOnClickListener(this);
            mask = activity.findViewById(R.id.mask);
            eqContainer = activity.findViewById(R.id.eqContainerLayout);
        } else if (root instanceof View) {
            View view = (View) root;
            if (showLock) {
                lockImg = view.findViewById(R.id.lockImg);
                lockImg.setOnClickListener(this);
                lockBg = view.findViewById(R.id.lockBg);
            }
            enterFullImg = view.findViewById(R.id.enterFullImg);
            enterFullImg.setOnClickListener(this);
            view.findViewById(R.id.startBtn).setOnClickListener(this);
            view.findViewById(R.id.endBtn).setOnClickListener(this);
            view.findViewById(R.id.topBtn).setOnClickListener(this);
            mask = view.findViewById(R.id.mask);
            eqContainer = view.findViewById(R.id.eqContainerLayout);
        } else {
            throw new IllegalArgumentException("Object must be Activity or View !");
        }
    }

    /**
     * Releases eqView first, then builds an OpenGL visualizer from the intent for the current
     * index. If the intent names a visualizer class outside the bundled package, it returns early
     * and leaves the existing visualizer in place. It does not add the view; attachVisualizer does
     * that.
     */
    public final void createGlVisualizer() {
        if (eqView != null) {
            eqView.release();
        }
        Intent intent = createVisualizerIntent(visualizerIndex);
        if (intent != null) {
            String className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            // only the bundled OpenGL visualizers are supported here
            if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay")) {
                return;
            }
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        visualizer = new OpenGLVisualizerJni(activityRef.get(), true, intent);
        // A non-zero data type means the visualizer needs audio data, so a controller is created
        // with this panel as host; otherwise load() is called directly.
        boolean needAudioAnalysis = visualizer.requiredDataType() != 0;
        renderer = null;
        if (visualizer != null) {
            paused = false;
            visualizer.onActivityResume();
            if (needAudioAnalysis) {
                renderer = new VisualizerController(visualizer, this);
            } else {
                visualizer.load();
            }
        }
    }

    /**
     * Code 512 is the return from the full-screen activity: the index is re-read from the key that
     * savePreferences writes, and the visualizer is rebuilt. Code 302 is the return from the
     * settings page: the permission is checked again and, if still missing, requested with code
     * 301.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == 512) {
            showControls();
            visualizerIndex = prefs.getInt("visualizer_lib_eq_visualizer_index", 0);
            resetVisualizer();
        }
        if (requestCode == 302) {
            requestMissingPermissionsAgain(activityRef.get(), requiredPermissions, 301);
        }
    }

    /**
     * apply() writes asynchronously; when destroy is true, the panel is torn down after the index
     * is stored.
     */
    public void savePreferences(boolean destroy) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("visualizer_lib_eq_visualizer_index", visualizerIndex);
            editor.apply();
        }
        if (destroy) {
            destroy();
        }
    }

    /**
     * Code 300 comes from the first request and from the rationale retry; code 301 comes from
     * clicks and from the return from settings. Other codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (300 == requestCode) {
            handleRecordAudioPermission(activityRef.get(), permissions, grantResults);
        }
        if (301 == requestCode) {
            handleDeniedPermission(activityRef.get(), permissions, grantResults);
        }
    }

    /**
     * Removing codes 1 through 10 cancels every pending swap before the handler is dropped, so no
     * delayed message touches released views. The shared settings instance is destroyed last.
     */
    public void destroy() {
        controlsListener = null;
        if (handler != null) {
            for (int i = MASK_VISUALIZER_CHANGE; i < 11; i++) {
                handler.removeMessages(i);
            }
            handler = null;
        }
        if (renderer != null) {
            renderer.setActive(false);
            renderer.stop();
            renderer = null;
        }
        if (visualizer != null) {
            visualizer.cancelLoading();
            visualizer.release();
            pauseVisualizer();
        }
        if (eqView != null) {
            eqView.stop();
            eqView.release();
            eqView = null;
        }
        VisualizerSettings.destroyInstance();
    }

    /**
     * Removes and releases the OpenGL visualizer, its controller and the built-in view, leaving
     * eqContainer without any of them.
     */
    public final void releaseViews() {
        if (visualizer != null) {
            eqContainer.removeView((View) visualizer);
            visualizer.release();
            visualizer = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (eqView != null) {
            eqView.stop();
            eqContainer.removeView(eqView);
            eqView.release();
            eqView = null;
        }
    }

    /**
     * Shows at most one dialog, for the first denied permission whose rationale the system allows;
     * its positive button re-requests with code 300, so the result comes back here. A denial
     * without rationale shows nothing. The grant state is then re-read from the system rather than
     * taken from grantResults.
     */
    public final void handleRecordAudioPermission(final Activity activity, final String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.visualizer_permission_title);
                    builder.setMessage(R.string.visualizer_permission_msg_record_audio);
                    builder.setPositiveButton(R.string.visualizer_permission_apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestMissingPermissions(activity, requiredPermissions, 300);
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                }
            }
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // All permissions granted: same success path as requestMissingPermissions.
        if (deniedPermissions.isEmpty()) {
            permissionGranted = true;
            if (eqView != null) {
                eqView.stop();
                eqView.release();
                eqView = null;
            }
            scheduleReset();
            showControls();
        }
    }

    /**
     * Shows a non-cancelable dialog for the first denied permission, whatever its rationale state.
     */
    public final void handleDeniedPermission(final Activity activity, final String[] permissions, int[] grantResults) {

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                final int deniedIndex = i;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.visualizer_permission_title);
                builder.setMessage(R.string.visualizer_permission_msg_record_audio);
                builder.setPositiveButton(R.string.visualizer_permission_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // permanently denied: send the user to the app's settings page
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[deniedIndex])) {
                            dialog.dismiss();
                            // Result code 302 brings control back to onActivityResult, which
                            // checks the permission again with code 301.
                            activity.startActivityForResult(createSettingsIntent(), 302);
                        } else {
                            dialog.dismiss();
                            // Rationale is still allowed, so a normal request is made; code 300
                            // sends its result to handleRecordAudioPermission.
                            requestMissingPermissions(activity, requiredPermissions, 300);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }
        }

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            permissionGranted = true;
            if (eqView != null) {
                eqView.stop();
                eqView.release();
                eqView = null;
            }
            scheduleReset();
            showControls();
        }
    }

    /**
     * Maps the style name at the index to intent extras naming the OpenGL visualizer class and,
     * except for NORMAL, a type number. The index must be inside the style array or the lookup
     * throws. A name with no matching case yields an intent with no extras, which
     * createGlVisualizer then accepts.
     */
    public final Intent createVisualizerIntent(int visualizerIndex) {
        Intent intent = new Intent();
        String style = VisualizerSettings.getInstance().styles[visualizerIndex];
        switch (style) {
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
        }
        return intent;
    }

    /**
     * The lock is shown only for an OpenGL style while music is playing; for example, with eight
     * styles, index 8 or above hides it. A null AudioManager counts as no music, and lockBg
     * follows the lock's visibility.
     */
    public void updateLockVisibility() {
        if (lockImg != null) {
            AudioManager audioManager = (AudioManager) activityRef.get().getSystemService(Context.AUDIO_SERVICE);
            boolean musicActive = audioManager != null ? audioManager.isMusicActive() : false;
            lockImg.setVisibility(visualizerIndex >= cycleLength - 4 || !musicActive ? View.GONE : View.VISIBLE);
            lockBg.setVisibility(lockImg.getVisibility());
        }
    }


    /**
     * Shows the full-screen button and restarts its 3500 ms hide timer, so each interaction keeps
     * it on screen for another 3.5 s.
     */
    public final void showControls() {
        if (handler != null) {
            handler.removeMessages(MASK_CONTROL_VISIBLE);
            handler.sendEmptyMessageDelayed(MASK_CONTROL_VISIBLE, 3500);
        }
        enterFullImg.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels a pending CALLBACK so that a hide started by showWithCallback does not run, then
     * rebuilds the current visualizer immediately.
     */
    public void dismissControls() {
        if (handler != null) {
            handler.removeMessages(CALLBACK);
        }
        resetVisualizer();
    }

    /**
     * Without permission, any click only re-requests it with code 301. With permission, clicks are
     * ignored while the mask is visible, that is, while a swap is pending or until MASK_HIDE runs.
     */
    @Override
    public void onClick(View v) {
        if (hasAllPermissions(activityRef.get(), requiredPermissions)) {
            if(mask.getVisibility() == View.GONE){
                int id = v.getId();
                if (id == R.id.enterFullImg) {
                    // Full-screen entry: the mask covers the container, and the teardown and
                    // activity launch run from the SHOW_EQUALIZER message.
                    mask.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.removeMessages(SHOW_EQUALIZER);
                        handler.sendEmptyMessageDelayed(SHOW_EQUALIZER, 16);
                    }
                } else if (id == R.id.startBtn) {
                    // Previous style, wrapping from 0 to cycleLength - 1.
                    visualizerIndex--;
                    if (visualizerIndex < 0) {
                        visualizerIndex = cycleLength - 1;
                    }
                    setVisualizerIndex(visualizerIndex);
                    updateLockVisibility();
                    showControls();
                } else if (id == R.id.endBtn) {
                    // Next style, wrapping at the end; with eight OpenGL styles cycleLength is 12,
                    // so index 11 goes back to 0.
                    visualizerIndex++;
                    if (visualizerIndex >= cycleLength) {
                        visualizerIndex = 0;
                    }
                    setVisualizerIndex(visualizerIndex);
                    updateLockVisibility();
                    showControls();
                } else if (id == R.id.topBtn) {
                    showControls();
                } else if (id == R.id.lockImg) {
                    if (controlsListener != null) {
                        controlsListener.onLockClicked();
                    }
                    showControls();
                }
            }
        } else {
            requestMissingPermissionsAgain(activityRef.get(), requiredPermissions, 301);
        }
    }

    /**
     * Sends onActivityPause only if not already paused, then releases the view and drops the
     * reference either way.
     */
    @Override
    public void pauseVisualizer() {
        if (visualizer != null) {
            if (!paused) {
                paused = true;
                visualizer.onActivityPause();
            }
            visualizer.releaseView();
            visualizer = null;
        }
    }

    @Override
    public void onVisualizerUnsupported() {

    }

    /**
     * Used at start-up; unlike resetVisualizer, it neither removes previous views nor schedules
     * hiding the mask.
     */
    public final void attachVisualizer() {
        if (isValidIndex(visualizerIndex)) {
            createGlVisualizer();
            eqContainer.addView((View) visualizer);
        } else {
            createVisualizerView();
            eqContainer.addView(eqView);
        }
    }


    /**
     * Removing the pending MASK_VISUALIZER_CHANGE first merges rapid clicks into one reset that
     * uses the latest index.
     */
    public void scheduleReset() {
        mask.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(MASK_VISUALIZER_CHANGE);
            handler.sendEmptyMessageDelayed(MASK_VISUALIZER_CHANGE, 16);
        }
    }

    /**
     * True only for indices of OpenGL styles; the four built-in indices and anything out of range
     * give false.
     */
    public final boolean isValidIndex(int idx) {
        return idx >= 0 && idx < VisualizerSettings.getInstance().styles.length;
    }

    /**
     * Always drops the OpenGL visualizer and its controller. The built-in view is removed only
     * when an OpenGL style is selected; otherwise attachDefaultView reuses it. The mask is then
     * hidden after hideDelayMs.
     */
    public void resetVisualizer() {
        if (visualizer != null) {
            eqContainer.removeView((View) visualizer);
            visualizer.release();
            visualizer = null;
        }
        if (renderer != null) {
            renderer.setActive(false);
            renderer.release();
            renderer = null;
        }
        if (isValidIndex(visualizerIndex)) {
            if (eqView != null) {
                eqView.stop();
                eqContainer.removeView(eqView);
                eqView.release();
                eqView = null;
            }
            loadVisualizer(visualizerIndex);
        } else {
            attachDefaultView();
        }
        if (handler != null) {
            handler.removeMessages(MASK_HIDE);
            handler.sendEmptyMessageDelayed(MASK_HIDE, hideDelayMs);
        }
    }

    /**
     * Reuses an existing built-in view by stopping it and restyling it in place; only when none
     * exists is a new one created and added. The style offsets match those in
     * createVisualizerView.
     */
    public void attachDefaultView() {
        if (renderer != null) {
            renderer.setActive(false);
        }
        if (eqView == null) {
            createVisualizerView();
            eqContainer.addView(eqView);
        } else {
            eqView.stop();
            int styleLength = VisualizerSettings.getInstance().styles.length;
            if (visualizerIndex == styleLength) {
                VisualizerLayoutHelper.applyFirstStyle(eqView);
            } else if (visualizerIndex == styleLength + 1) {
                VisualizerLayoutHelper.applySecondStyle(eqView);
            } else if (visualizerIndex == styleLength + 2) {
                VisualizerLayoutHelper.applyThirdStyle(eqView);
            } else if (visualizerIndex == styleLength + 3) {
                VisualizerLayoutHelper.applyFourthStyle(eqView);
            }
        }
    }

    /**
     * An index at or past the style count is forced to 0 and stored, so a built-in index falls
     * back to the first OpenGL style. A call made while another load is running returns without
     * doing anything.
     */
    public final void loadVisualizer(int id) {
        if (id >= VisualizerSettings.getInstance().styles.length) {
            id = 0;
            visualizerIndex = 0;
        }
        // guards against re-entrant switching
        if (!switching) {
            return;
        }
        switching = false;
        try {
            if (visualizer != null) {
                eqContainer.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Throwable e) {
            AppLog.error("release异常##" + e.getMessage());
        }

        Intent intent = createVisualizerIntent(id);
        visualizer = new OpenGLVisualizerJni(activityRef.get(), true, intent);
        // Same controller-or-load decision as createGlVisualizer, but here the view is also added
        // to eqContainer.
        boolean needAudioAnalysis = visualizer.requiredDataType() != 0;
        renderer = null;
        if (visualizer != null) {
            paused = false;
            visualizer.onActivityResume();
            if (needAudioAnalysis) {
                renderer = new VisualizerController(visualizer, this);
            } else {
                visualizer.load();
            }
        }

        if (visualizer != null) {
            eqContainer.addView((View) visualizer);
        }
        switching = true;
    }


}
