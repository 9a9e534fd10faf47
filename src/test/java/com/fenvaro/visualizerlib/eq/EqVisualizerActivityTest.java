/*
 * Opens EqVisualizerActivity at the visualizer index given by the "eq_visualizer_index" extra,
 * with RECORD_AUDIO granted. The tests check how the arrow buttons step from the native OpenGL
 * visualizer types into the canvas renderers and wrap around. While a canvas renderer is shown,
 * activity.visualizer is null and visualizerView.renderers holds that renderer.
 */
package com.fenvaro.visualizerlib.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import multiPlayback.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GlowRenderer;
import unnamed.LineRenderer;
import unnamed.WaveformRenderer;

@RunWith(RobolectricTestRunner.class)
public class EqVisualizerActivityTest {
    private EqVisualizerActivity open(int index) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqVisualizerActivity.class)
                .putExtra("eq_visualizer_index", index);
        return Robolectric.buildActivity(EqVisualizerActivity.class, intent).setup().get();
    }

    @Test
    public void arrowsStepFromTheNativeTypesIntoTheCanvasRenderers() {
        EqVisualizerActivity activity = open(7);
        // Index 7 opens native type 8; one step right leaves the native types for
        // WaveformRenderer, and the next step gives GlowRenderer.
        assertEquals(8, ((OpenGLVisualizerJni) activity.visualizer).getType()); // COLOR_WAVES

        activity.findViewById(R.id.av_rightBtn).performClick();
        assertNull(activity.visualizer);
        assertTrue(activity.visualizerView.renderers.iterator().next() instanceof WaveformRenderer);

        activity.findViewById(R.id.av_rightBtn).performClick();
        assertTrue(activity.visualizerView.renderers.iterator().next() instanceof GlowRenderer);
    }

    @Test
    public void leftFromTheFirstWrapsToTheLastCanvasRenderer() {
        EqVisualizerActivity activity = open(0);
        // From index 0, left wraps past the native types to the last canvas renderer,
        // LineRenderer, which is the only renderer in the set.
        activity.findViewById(R.id.av_leftBtn).performClick();
        assertEquals(1, activity.visualizerView.renderers.size());
        assertTrue(activity.visualizerView.renderers.iterator().next() instanceof LineRenderer);
    }
}
