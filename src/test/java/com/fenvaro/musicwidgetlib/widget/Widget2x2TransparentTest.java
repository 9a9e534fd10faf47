/*
 * Robolectric tests for the transparent widgets and the playlist widget service, all fed by a
 * FakeWidgetPlayer registered with WidgetUpdater. The first test renders a 2x2 widget and clicks
 * play, next and previous; each click opens ServiceHelperActivity, whose lifecycle passes a
 * command to the player. The second test makes the shadow host rebuild views on every update and
 * checks that progress ticks keep the title and artist on both a 2x2 and a 4x1 widget. The third
 * test checks that the list widget's rows follow the player's queue order.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fenvaro.musicwidget.widget.FakeWidgetPlayer;
import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;
import unnamed.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Widget2x2TransparentTest {

    @Test
    public void updateShowsTheTitleAndButtonsDriveTheRunningPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWidgetPlayer player = new FakeWidgetPlayer(app);
        WidgetUpdater.setListener(player);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget2x2Transparent.class, R.layout.widget_2x2);

        WidgetUpdater.updateWidgets(app);
        View view = widgets.getViewFor(id);
        assertEquals("Blue Train", ((TextView) view.findViewById(R.id.widget_tv_small_music_title)).getText().toString());

        // Adds a running service under this class name to the shadow ActivityManager, so the
        // helper activity finds a player running when the buttons are clicked.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, "com.pelnotra.bassbooster.MusicService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // Each click must open ServiceHelperActivity, and running it forwards one command; the
        // recorded commands then match the button order.
        for (int button : new int[]{R.id.btnPlay, R.id.btnNext, R.id.btnPrevious}) {
            view.findViewById(button).performClick();
            Intent click = shadowOf(app).getNextStartedActivity();
            assertEquals(ServiceHelperActivity.class.getName(), click.getComponent().getClassName());
            Robolectric.buildActivity(ServiceHelperActivity.class, click).setup();
        }
        assertEquals(List.of("play", "next", "previous"), player.commands);
    }

    @Test
    public void progressTicksKeepTheTitleWhenTheHostRebuildsTheViews() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWidgetPlayer player = new FakeWidgetPlayer(app);
        WidgetUpdater.setListener(player);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // With this set, every update rebuilds the view only from the new RemoteViews, so a
        // progress update that set just the progress would blank the title and artist.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int small = widgets.createWidget(Widget2x2Transparent.class, R.layout.widget_2x2);
        // A 4x1 widget is added next to the 2x2 so both providers are checked through the same
        // text view ids.
        int wide = widgets.createWidget(Widget4x1Transparent.class, R.layout.widget_4x1_transparent);

        // a song plays on, the next one starts, and it plays on
        WidgetUpdater.updateWidgets(app);
        WidgetUpdater.updateProgress(app);
        player.title = "Giant Steps";
        WidgetUpdater.updateWidgets(app);
        // The last write to each widget is a progress tick, which is exactly the update whose
        // rebuilt view is checked below.
        WidgetUpdater.updateProgress(app);
        for (int id : new int[]{small, wide}) {
            View view = widgets.getViewFor(id);
            assertEquals("Giant Steps", ((TextView) view.findViewById(R.id.widget_tv_small_music_title)).getText().toString());
            assertEquals("Coltrane", ((TextView) view.findViewById(R.id.widget_tv_small_music_artist)).getText().toString());
        }
        // The click intent must still be wired after the views were rebuilt from a progress
        // update.
        widgets.getViewFor(small).findViewById(R.id.btnPlay).performClick();
        assertEquals(ServiceHelperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listWidgetRowsAreTheQueue() {
        new Library().song("Alpha", "Ann", "One", 1).song("Beta", "Bob", "Two", 1).install();
        Application app = RuntimeEnvironment.getApplication();
        FakeWidgetPlayer player = new FakeWidgetPlayer(app);
        // Queue {2, 1} puts the second installed song first, so row 0 must be Beta by Bob, which
        // shows the rows follow the queue and not the library order.
        player.queue = new long[]{2, 1};
        WidgetUpdater.setListener(player);
        MyPlaylistWidgetService service = Robolectric.setupService(MyPlaylistWidgetService.class);
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent());
        // A RemoteViewsFactory loads its data in onDataSetChanged, so the count is read only after
        // this call.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        // apply() inflates the row's RemoteViews into a real view so its text can be read.
        View first = rows.getViewAt(0).apply(app, null);
        assertEquals("Beta", ((TextView) first.findViewById(R.id.widget_item_title)).getText().toString());
        assertEquals("Bob", ((TextView) first.findViewById(R.id.widget_item_artist)).getText().toString());
    }
}
