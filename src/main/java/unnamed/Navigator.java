/*
 * Static helpers for moving between screens. Each one picks a now-playing fragment by style id,
 * adds a BulkFragment or PlaylistDetailFragment to the calling activity's fragment manager, or
 * starts an activity with an intent. Several launches read PreferencesManager and add
 * FLAG_ACTIVITY_NO_ANIMATION when system animations are off, then call FolderBulkNavigator right
 * after startActivity. Screens that return results use fixed request codes 12312, 12307 and 1013.
 * The fragment-adding helpers catch and log any Throwable, so a failed transaction leaves the
 * screen unchanged and the caller is not told.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.marquee.ui.MarqueeSettings3Activity;
import com.pelnotra.bassbooster.activities.AlbumsDetailActivity;
import com.pelnotra.bassbooster.activities.ArtistDetailActivity;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.FolderActivity;
import com.pelnotra.bassbooster.activities.FolderBulkActivity;
import com.pelnotra.bassbooster.activities.MainActivity;
import com.pelnotra.bassbooster.activities.NowPlayingActivity;
import com.pelnotra.bassbooster.activities.SearchActivity;
import com.pelnotra.bassbooster.activities.SettingsActivity;

import java.util.List;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

public class Navigator {

    // Maps a now-playing style id to its fragment; unknown ids fall back to the "timber3" style.
    public static Fragment fragmentForId(String nowPlayingId) {
        AppLogger.debug("xxx", "getFragmentForNowplayingID：" + nowPlayingId);
        // A string switch throws NullPointerException on a null id, so the default never covers
        // null. timber6 and timber7 map out of numeric order.
        switch (nowPlayingId) {
            case "timber1":
                return new PlayerControlFragment();
            case "timber2":
                return new Timber2Fragment();
            case "timber3":
                return new NowPlayingFragment();
            case "timber4":
                return new PlaybackFragment();
            case "timber5":
                return new AlbumArtFragment();
            case "timber8":
                return new PlayMusicFragment();
            case "timber9":
                return new Timber9Fragment();
            case "timber7":
                return new Timber7Fragment();
            case "timber6":
                return new MultiPlayerFragment();
            default:
                return new NowPlayingFragment();
        }
    }

    @Deprecated
    public static int indexForId(String id) {
        // timber7 has no case, so it returns 0 like an unknown id. timber8 and timber9 give 7 and
        // 8, one below their suffix. A null id throws NullPointerException.
        switch (id) {
            case "timber1":
                return 1;
            case "timber2":
                return 2;
            case "timber3":
                return 3;
            case "timber4":
                return 4;
            case "timber5":
                return 5;
            case "timber6":
                return 6;
            case "timber8":
                return 7;
            case "timber9":
                return 8;
            default:
                return 0;
        }
    }

    public static void showPlaylistFragment(List<?> items, int initialPosition, int sourceType, String title, int backgroundColor, boolean lightText, boolean darkTheme, final AppCompatActivity activity, Class<?> fragmentClass) {
        // A null list adds nothing. An empty list still builds and shows the fragment.
        if (items == null)
            return;

        Fragment fragment = BulkFragment.createBulk(items, initialPosition, sourceType, title, backgroundColor, lightText, darkTheme);

        try {
            // add keeps the current fragment underneath instead of replacing it. The back stack
            // entry is named after fragmentClass, so it can be popped by that name.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_full, fragment)
                    .addToBackStack(fragmentClass.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            AppLogger.debug("", "异常##" + e.getMessage());
        }
    }

    public static void showPlaylistDetailFragment(List<?> items, int initialPosition, int sourceType, String title, int backgroundColor, boolean lightText, boolean darkTheme ,boolean isPlaylist, long playlistId, final AppCompatActivity activity){
        if (items == null)
            return;

        Fragment fragment = BulkFragment.createPlaylistBulk(items, initialPosition, sourceType, title, backgroundColor, lightText, darkTheme, isPlaylist, playlistId);

        try {
            // Uses the playlist-detail container with an unnamed back stack entry, so it can only
            // be popped in stack order.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_playlist_detail, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            AppLogger.debug("", "异常##" + e.getMessage());
        }
    }

    public static void showPlaylistDetailById(List<?> items,int sourceType, String title, int backgroundColor, boolean lightText, boolean darkTheme ,boolean isPlaylist, boolean isAddTrack, long playlistId, final AppCompatActivity activity){
        if (items == null)
            return;

        // Unlike the method above, there is no initial position. The add-track flag and playlist
        // id go to createAddTrackBulk.
        Fragment fragment = BulkFragment.createAddTrackBulk(items, sourceType, title, backgroundColor, lightText, darkTheme, isPlaylist, isAddTrack, playlistId);

        try {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_playlist_detail, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            AppLogger.debug("", "异常##" + e.getMessage());
        }
    }

    public static void openFolderBulk(List<?> items, int initialPosition, int sourceType, String title, int backgroundColor, boolean lightText, boolean darkTheme, final AppCompatActivity activity) {

        // The data goes through a static setter instead of intent extras, so it must be set before
        // startActivity. There is no null check on items here.
        FolderBulkActivity.setBulkData(items, initialPosition, sourceType, title, backgroundColor, lightText, darkTheme);
        Intent intent = new Intent(activity, FolderBulkActivity.class);
        activity.startActivity(intent);
        FolderBulkNavigator.overrideTransition(activity);
    }

    public static void openAlbumDetail(Context context, long albumId) {
        final Intent intent = new Intent(context, AlbumsDetailActivity.class);
        // The id travels as a long extra under the key "albumId". The artist method below uses
        // "artistId".
        intent.putExtra("albumId", albumId);
        context.startActivity(intent);
    }

    public static void openArtistDetail(Context context, long artistId) {
        final Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra("artistId", artistId);
        context.startActivity(intent);
    }

    public static void slideInFragment(Activity activity, String name, String accountEmail) {
        // The cast throws ClassCastException when the activity is not an AppCompatActivity.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) activity)
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // The arguments run enter, exit, popEnter, popExit: the new fragment slides in from the
        // right, and going back reverses the slide.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_right_exit);
        PlaylistDetailFragment fragmentv4 = PlaylistDetailFragment.newInstance(name, accountEmail);
        fragmentTransaction.add(R.id.fragment_container, fragmentv4);
        // Plain commit throws IllegalStateException if called after the activity saved its state,
        // unlike the commitAllowingStateLoss calls above.
        fragmentTransaction.addToBackStack(null).commit();
    }

    public static void openFolder(Activity activity) {

        final Intent intent = new Intent(activity, FolderActivity.class);
        final PreferencesManager settings = PreferencesManager.getInstance(activity);
        // The action string is set alongside the optional flag, so the target activity gets both.
        if (!settings.isSystemAnimationsEnabled()) intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("navigate_folder");
        activity.startActivity(intent);
        FolderBulkNavigator.overrideTransition(activity);
    }

    public static void openNowPlaying(Activity activity, boolean enterAnimation) {
        // Any Exception from building or starting the intent is printed and swallowed.
        try {
            final Intent intent = new Intent(activity, NowPlayingActivity.class);
            final PreferencesManager settings = PreferencesManager.getInstance(activity);
            if (!settings.isSystemAnimationsEnabled()) intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            FolderBulkNavigator.overrideTransitionCompat(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSearch(Activity activity) {
        final Intent searchIntent = new Intent(activity, SearchActivity.class);
        // No animation is used here whatever the animation setting, and the result comes back
        // under request code 12312.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        searchIntent.setAction("navigate_search");
        activity.startActivityForResult(searchIntent, 12312);
    }

    public static void openMain(Activity activity) {
        final Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the task, so MainActivity becomes the
        // only one and Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    public static void openSettings(Activity activity) {
        final Intent intent = new Intent(activity,SettingsActivity.class);
        final PreferencesManager settings = PreferencesManager.getInstance(activity);
        if (!settings.isSystemAnimationsEnabled())
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.setAction("navigate_settings");
        // The result comes back to the caller under request code 12307.
        activity.startActivityForResult(intent, 12307);
        FolderBulkNavigator.overrideTransition(activity);
    }

    /** The drawer's recommend entry lists the promoted apps: the gift screen. */
    public static void openRecommend(Activity activity) {
        openGift(activity);
    }

    public static void openGift(Activity activity) {
        // The static flag is set before the launch and is not reset in this method.
        BaseActivity.openingGift = true;
        final Intent intent = new Intent(activity, GiftWithGameActivity.class);
        activity.startActivity(intent);
        FolderBulkNavigator.overrideTransition(activity);
    }

    public static void openMarqueeSettings(Activity activity,int nComposerLayer, int nTextSize1, boolean mIsDarkMode) {
        int nThumbColor = activity.getResources().getColor(R.color.gray_light);
        int nTrackColor = activity.getResources().getColor(R.color.text_Grey);
        // The close icon is tinted white in dark mode and black otherwise, matching the text color
        // set below.
        Drawable nCloseDrawable = DrawableUtils.getTintedDrawable(activity, R.drawable.crop_back, mIsDarkMode ? 0xFFFFFFFF : 0xFF000000);

        // Set new marquee settings window style
        new MarqueeStyle.Builder().setButtonOnDrawable(R.drawable.eq_button_on).setButtonOffDrawable(R.drawable.eq_button_off).setThumbColor(nThumbColor)
                .setTrackColor(nTrackColor)
                .setSelectedTextColor(nThumbColor)
                .setTitleSize(nTextSize1)
                .setTextSize(nTextSize1)
                .setItemSize(nTextSize1)
                .setAccentColor(nComposerLayer)
                .setTextColor(mIsDarkMode ? 0xFFFFFFFF : 0xFF000000)
                .setCloseDrawable(nCloseDrawable)
                .setSystemAnimationEnabled(true)
                .setTictacEffectEnabled(true)
                .setTailLineEnabled(true)
                .setShowAlbumImage(true)
                .setHorizontalScrollLyrics(true)
                .setAutoPlayEnabled(false)
                .apply();
        Intent intent = new Intent(activity, MarqueeSettings3Activity.class);
        // The result comes back to the caller under request code 1013.
        activity.startActivityForResult(intent, 1013);
        FolderBulkNavigator.overrideTransition(activity);
    }
}
