/*
 * Hosts an OpenGLVisualizerJni inside a fragment and pairs it with a VisualizerController that
 * feeds it FFT frames. Both are built in onCreateView, capture is dropped on pause and restarted
 * on resume, and onDestroyView tears both down. The fragment is itself the controller's host.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import multiPlayback.musicplayer.R;

/**
 * A visualizer embedded in a player style: the visualizer of the type given in the arguments,
 * fed from the playing audio while the fragment is resumed.
 */
public class VisualizerFragment extends Fragment implements VisualizerHost {
    private OpenGLVisualizerJni visualizer;
    private VisualizerController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Type 0 is used when there are no arguments or the key is absent.
        int type = getArguments() == null ? 0 : getArguments().getInt(ArgumentKeys.VISUALIZER_TYPE, 0);
        visualizer = new OpenGLVisualizerJni(requireActivity(), true,
                new Intent().putExtra(OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE, type));
        // The constructor already starts capturing, so the first onResume finds capture running
        // and its resume() returns early.
        controller = new VisualizerController(visualizer, this);
        return visualizer;
    }

    @Override
    public void onResume() {
        super.onResume();
        visualizer.onActivityResume();
        controller.resume();
    }

    @Override
    public void onPause() {
        // Capture is released before the view is paused, the reverse of the onResume order.
        controller.release();
        visualizer.onActivityPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        controller.stop();
        super.onDestroyView();
    }

    @Override
    public void onVisualizerUnsupported() {
        // Null once the fragment is detached, and then no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.visualizer_visualizer_not_supported, Toast.LENGTH_SHORT).show();
        }
    }
}
