package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void songsTabListsTheFolderSongsWithTitleAndArtist() throws Exception {
        new Library().song("Morning", "Ann", "Sun", 2).song("Night", "Bob", "Moon", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Night"));
        List<String> shown = LibraryScreens.texts(pager);
        assertTrue(shown.toString(), shown.contains("Morning") && shown.contains("Ann"));
        assertTrue(shown.toString(), shown.contains("Night") && shown.contains("Bob"));
    }

    @Test
    public void hasFourTabsAndADrawer() {
        new Library().song("Morning", "Ann", "Sun", 2).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void emptyFolderShowsTheEmptyState() throws Exception {
        new Library().install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        String empty = activity.getString(R.string.no_musics);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains(empty));
        assertTrue(LibraryScreens.texts(pager).contains(empty));
        assertFalse(LibraryScreens.texts(pager).contains("Morning"));
    }
}
