/*
 * Opens the widget gallery with pinning reported as unsupported. It checks that the list shows 5
 * widgets, and that the first item's add button falls back to a dialog whose detail text is
 * widget_step1.
 */
package com.fenvaro.musicwidget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import multiPlayback.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicWidgetActivityTest {

    @Test
    public void galleryShowsTheWidgetsAndAddFallsBackToTheStepsWhenPinningIsUnsupported() {
        Application app = RuntimeEnvironment.getApplication();
        // Without pin support the add button cannot ask the launcher to place a widget, which
        // sends it to the manual-steps dialog.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);
        MusicWidgetActivity activity = Robolectric.buildActivity(MusicWidgetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_widget);
        assertEquals(5, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.widget_add).performClick();
        Dialog steps = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.widget_step1), ((TextView) steps.findViewById(R.id.tv_detail)).getText().toString());
    }
}
