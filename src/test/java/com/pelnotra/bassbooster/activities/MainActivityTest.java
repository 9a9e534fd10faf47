/*
 * Tests the main screen end to end. Each test installs a Library of songs, builds MainActivity,
 * and polls its views through LibraryScreens until background loads show. The pager's tabs are
 * checked for listing, grouping, sorting and the empty state, the song row menu for its items, and
 * the drawer for the remove ads dialog. Playback tests also build a MusicService, read its queue
 * or playing state, and destroy it in a finally block so that a failed assertion does not leave it
 * running.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.RemoveAdsDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.SongsFragment;
import unnamed.PlaybackUtils;
import com.pelnotra.bassbooster.utils.TimberUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import org.robolectric.fakes.RoboMenuItem;

import com.pelnotra.bassbooster.MusicService;
import org.robolectric.android.controller.ServiceController;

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
        LibraryScreens.refuseMediaBrowser();
        // Grants both the audio and the storage read permission before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void anAudioFileOpenedFromAnotherAppAsAContentUriPlays() throws Exception {
        new Library().song("Morning", "Ann", "Sun", 3).install();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        try {
            // A view intent for song id 1 as a MediaStore content URI, the form in which another
            // app would send it.
            Intent view = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1));
            // The activity is set up but not kept; only the service's state is checked.
            Robolectric.buildActivity(MainActivity.class, view).setup();
            // settle moves the clock 100 ms per round, for at most 50 rounds, until the service
            // plays.
            LibraryScreens.settle(service.get()::isPlaying);
            assertTrue(service.get().isPlaying());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aQueueSongDraggedUpByItsHandleMovesUpTheQueue() throws Exception {
        new Library().song("One", "Ann", "Sun", 20).song("Two", "Bob", "Moon", 20).song("Three", "Cy", "Sea", 20).install();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        try {
            // Queues songs 1, 2 and 3 and starts playing before the screen opens, so the queue
            // starts as [1, 2, 3].
            PlaybackUtils.playAll(new long[]{1, 2, 3}, 0, -1L, TimberUtils.IdType.NA, false);
            LibraryScreens.waitFor(service.get()::isPlaying);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Opens the queue list, which the screen exposes as its recyclerView field.
            main.findViewById(R.id.playMusics).performClick();
            RecyclerView queue = main.recyclerView;
            LibraryScreens.settle(() -> queue.getChildCount() == 3);
            // lift Three by its handle and drop it over One
            View three = queue.getChildAt(2);
            View handle = three.findViewById(R.id.drag);
            // The touch lands horizontally at the middle of Three's drag handle and vertically at
            // the middle of Three's row.
            float x = handle.getLeft() + handle.getWidth() / 2f;
            float y = three.getTop() + three.getHeight() / 2f;
            // up is negative: with One's top at 0 and Three's at 200, up = 0 + 1 - 200 = -199,
            // which moves Three's row until its top sits one pixel below One's.
            float up = queue.getChildAt(0).getTop() + 1 - three.getTop();
            drag(queue, MotionEvent.ACTION_DOWN, x, y);
            drag(queue, MotionEvent.ACTION_MOVE, x, y + up);
            // Draws one frame of the list into an off-screen bitmap while the row is held over
            // One, before the finger is lifted.
            queue.draw(new Canvas(Bitmap.createBitmap(queue.getWidth(), queue.getHeight(), Bitmap.Config.ARGB_8888)));
            drag(queue, MotionEvent.ACTION_UP, x, y + up);
            // Three now leads and the other two follow in their old order.
            assertEquals("[3, 1, 2]", Arrays.toString(service.get().getQueue()));
        } finally {
            service.destroy();
        }
    }

    private static void drag(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no meta keys are set. x and y are in the queue's
        // own coordinates, since the event goes straight to it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void songsTabListsTheFolderSongsWithTitleAndArtist() throws Exception {
        new Library().song("Morning", "Ann", "Sun", 3).song("Night", "Bob", "Moon", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        // Polls until the second title shows, giving the background load time to land.
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Night"));
        List<String> shown = LibraryScreens.texts(pager);
        // The shown texts go into the message, so a failure reports what was on screen.
        assertTrue(shown.toString(), shown.contains("Morning") && shown.contains("Ann"));
        assertTrue(shown.toString(), shown.contains("Night") && shown.contains("Bob"));
    }

    @Test
    public void albumsAndArtistsTabsGroupTheSongs() throws Exception {
        new Library().song("One", "Ann", "Sun", 3).song("Two", "Bob", "Moon", 3).song("Three", "Ann", "Sun", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Moves to the albums tab without animation.
        pager.setCurrentItem(1, false);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Moon"));
        // Reads only the albums page, found through pagePosition, because the pager also holds the
        // views of other pages.
        List<String> albums = LibraryScreens.texts(pager.getChildAt(pagePosition(pager, 1)));
        // Sun holds two songs but shows once, so albums are grouped rather than listed per song.
        assertEquals(albums.toString(), 1, albums.stream().filter("Sun"::equals).count());
        assertTrue(albums.toString(), albums.contains("Moon"));
        pager.setCurrentItem(2, false);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Bob"));
        List<String> artists = LibraryScreens.texts(pager.getChildAt(pagePosition(pager, 2)));
        // The artist with two songs still has only one row.
        assertEquals(artists.toString(), 1, artists.stream().filter("Ann"::equals).count());
        assertTrue(artists.toString(), artists.contains("Bob"));
    }

    /** The child index of the page at this adapter position. */
    private static int pagePosition(ViewPager pager, int position) {
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        View page = adapter.getItem(position).getView();
        // Matches the page by identity, so the index follows whatever order the pager added its
        // children in.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i) == page) return i;
        // Also reached when the fragment has no view yet and getView gives null.
        throw new AssertionError("page " + position + " not shown");
    }

    @Test
    public void sortingTheSongsZToAReversesTheList() throws Exception {
        new Library().song("Apple", "Ann", "Sun", 3).song("Cherry", "Bob", "Moon", 3).song("banana", "Ann", "Sun", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Cherry"));
        // Lowercase banana sits between Apple and Cherry, so the starting order ignores case.
        assertEquals(Arrays.asList("Apple", "banana", "Cherry"), titles(pager));
        SongsFragment songs = (SongsFragment) ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(0);
        // The Z to A item is passed straight to the songs fragment's options handler through a
        // RoboMenuItem.
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_za));
        // Waits until Cherry leads, then expects the exact reverse of the first order.
        LibraryScreens.waitFor(() -> titles(pager).get(0).equals("Cherry"));
        assertEquals(Arrays.asList("Cherry", "banana", "Apple"), titles(pager));
    }

    private static List<String> titles(View pager) {
        List<String> titles = new ArrayList<>(LibraryScreens.texts(pager));
        // Keeps only the three titles in their on-screen order, dropping artists and all other
        // texts.
        titles.retainAll(Arrays.asList("Apple", "banana", "Cherry"));
        return titles;
    }

    @Test
    public void hasFourTabsAndADrawer() {
        new Library().song("Morning", "Ann", "Sun", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so it counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void emptyFolderShowsTheEmptyState() throws Exception {
        new Library().install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        String empty = activity.getString(R.string.no_musics);
        // The empty message is read from the app's resources, so the check does not depend on its
        // wording.
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains(empty));
        assertTrue(LibraryScreens.texts(pager).contains(empty));
        assertFalse(LibraryScreens.texts(pager).contains("Morning"));
    }

    @Test
    public void tabsArtistRowsAndTheBottomBarReadAsWords() throws Exception {
        new Library().song("One", "Ann", "Sun", 3).song("Two", "Ann", "Sun", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // The tab titles show in capitals.
        assertEquals(Arrays.asList("TRACKS", "ALBUMS", "ARTISTS", "PLAYLISTS"), titles);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        // The artist's row sums up one album and two tracks.
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("1 album | 2 tracks"));
        assertTrue(LibraryScreens.texts(pager).toString(), LibraryScreens.texts(pager).contains("1 album | 2 tracks"));
        // nothing queued yet: the bottom bar invites a tap
        TextView tip = activity.findViewById(R.id.bottom_touch_play_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Tap here to play music", tip.getText().toString());
    }

    @Test
    public void aSongRowMenuListsTheSongActions() throws Exception {
        new Library().song("Morning", "Ann", "Sun", 3).install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Morning"));
        // findViewById returns the first popup menu button, which belongs to the only song row
        // here.
        pager.findViewById(R.id.popup_menu).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The menu object stays readable after the popup is dismissed.
        popup.dismiss();
        List<String> shown = new ArrayList<>();
        // Only visible items are counted, so hidden entries do not change the expected list.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getTitle().toString());
        assertEquals(Arrays.asList("Play", "Play next", "Add to queue", "Add to playlist", "Go to album", "Go to artist",
                "Change cover", "Cut", "Set as ringtone", "Share", "Song info", "Edit tags", "Delete"), shown);
    }

    @Test
    public void theDrawerRemoveAdsEntryOpensTheDialogWhichRemovesNoAds() throws Exception {
        new Library().install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper tasks due within the next second before the drawer menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        MenuItem removeAds = nav.getMenu().findItem(R.id.remove_ads);
        assertTrue(removeAds.isVisible());
        // Fires the drawer entry's action the same way a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.remove_ads, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RemoveAdsDialog && dialog.isShowing());
        assertEquals("My coins : 0", ((TextView) dialog.findViewById(R.id.tv_coins)).getText().toString());
        // no coins: spending them is off; no rewarded video plays, so nothing is granted
        assertFalse(dialog.findViewById(R.id.rl_remove_ads).isEnabled());
        dialog.findViewById(R.id.rl_watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PromotionSDK.isRemoveAds(activity));
        assertTrue(removeAds.isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
