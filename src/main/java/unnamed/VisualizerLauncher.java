/*
 * Opens the library's dark full-screen visualizer activity after setting the shared state it
 * starts from: the static highlight colour and the chosen index in VisualizerSettings.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.visualizerlib.ui.VisualizerDarkBgActivity;
import com.fenvaro.visualizerlib.ui.VisualizerUi;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

/**
 * Opens the full-screen visualizer at the given visualizer, its controls highlighted in the
 * app's accent colour.
 */
public final class VisualizerLauncher {
    private VisualizerLauncher() {
    }

    public static void start(Activity activity, int index, int primaryColor, int accentColor) {
        VisualizerUi.highlightColor = accentColor;
        VisualizerSettings.getInstance().currentIndex = index;
        // The extra names the visualizer class by its fully qualified name.
        activity.startActivity(new Intent(activity, VisualizerDarkBgActivity.class)
                .putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName()));
    }
}
