/*
 * Robolectric test of the widget picker screen: its grid offers five widgets, and with no pinning
 * support set up in the shadow host, clicking the third entry shows an add-widget guide dialog.
 * The right arrow in that dialog moves the guide from step one to step two in the same detail text
 * view.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvaro.musicwidget.widget.FakeWidgetPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import multiPlayback.musicplayer.R;
import unnamed.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetActivityTest {

    @Test
    public void pickerListsTheWidgetsAndShowsTheAddGuideWhenTheLauncherCannotPin() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetUpdater.setListener(new FakeWidgetPlayer(app));
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(5, grid.getAdapter().getCount());

        // No pin support is configured for the shadow host, so this click falls back to showing
        // the guide dialog.
        grid.getAdapter().getView(2, null, grid).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        TextView detail = guide.findViewById(R.id.tv_detail);
        assertEquals(app.getString(R.string.widget_step1), detail.getText().toString());
        // The arrow changes the text in place, so the same detail view is read again after the
        // click.
        guide.findViewById(R.id.iv_right).performClick();
        assertEquals(app.getString(R.string.widget_step2), detail.getText().toString());
    }
}
