package unnamed;

import android.content.Intent;
import android.view.Menu;

/**
 * A visualizer view as the visualizer screens drive it. requiredDataType() is 0 for one that
 * draws on its own, else the capture data VisualizerController feeds it through processFrame().
 */
public interface VisualizerBase {
    int DATA_NONE = 0;
    int DATA_FFT = 1;

    int requiredOrientation();

    boolean requiresHiddenControls();

    int requiredDataType();

    boolean isFullscreen();

    android.graphics.Point getDesiredSize(int availableWidth, int availableHeight);

    void load();

    void cancelLoading();

    void processFrame(byte[] data);

    void onActivityResume();

    void onActivityPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void configurationChanged(boolean smallScreen);

    void onClick();

    void onCreateContextMenu(Menu menu);

    void releaseView();

    void release();
}
