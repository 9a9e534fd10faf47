/*
 * Robolectric test checking that the 2x2 music widget shows the fake player's current track and
 * that its play button reaches the player service. A FakeWidgetPlayer is registered with
 * WidgetUpdater, one widget is created in the shadow AppWidgetManager, and an update renders the
 * title and artist into the host view. A click on the play button opens WidgetOnePixelActivity,
 * and running that activity's lifecycle starts the fake player's service with the "toggle_play"
 * action.
 */
package com.fenvaro.musicwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import multiPlayback.musicplayer.R;
import unnamed.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicWidget2x2Test {

    @Test
    public void updateShowsThePlayingTitleAndPlayButtonReachesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWidgetPlayer player = new FakeWidgetPlayer(app);
        // The listener is registered before any update so that the rendered title and artist come
        // from the fake player's state.
        WidgetUpdater.setListener(player);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MusicWidget2x2.class, R.layout.music_widget_2x2);

        WidgetUpdater.updateWidgets(app);
        // Drains tasks queued on the main looper so that any posted part of the update has run
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(id);
        assertEquals("Blue Train", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
        assertEquals("Coltrane", ((TextView) view.findViewById(R.id.widget_subtitle)).getText().toString());

        view.findViewById(R.id.widget_play).performClick();
        // The button's click intent opens an activity rather than a service, so the first hop is
        // checked here.
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetOnePixelActivity.class.getName(), click.getComponent().getClassName());
        // setup() runs create, start and resume, and the activity sends the play command on to the
        // service during that lifecycle.
        Robolectric.buildActivity(WidgetOnePixelActivity.class, click).setup();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(FakeWidgetPlayer.PlayerService.class.getName(), command.getComponent().getClassName());
        assertEquals("toggle_play", command.getAction());
    }
}
