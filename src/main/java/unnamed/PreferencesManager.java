/*
 * Wraps the app's default SharedPreferences with typed getters and setters for display, layout and
 * theme settings. Each is tied to one fixed key and a default used when the key is absent.
 * getInstance lazily creates one shared manager from the application context. The preferences
 * handle lives in a static field: the constructor sets it and getPreferences reads it. Setters
 * write through an editor with apply, which updates memory at once and writes to disk in the
 * background. Two setters do this from inside an AsyncTask.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public final class PreferencesManager {

    public static PreferencesManager instance;
    /**
     * Static, so each constructor call replaces it for every caller; it stays null until a manager
     * is first constructed.
     */
    public static SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Passes the application context, so the cached manager holds no Activity. Once created, later
     * calls ignore their context argument.
     */
    public static final PreferencesManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new PreferencesManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null if no manager has been constructed yet.
     */
    public static SharedPreferences getPreferences()
    {
        return preferences;
    }

    public final boolean isNowPlayingThemeEnabled()
    {
        // Reads false until setNowPlayingTheme stores a value.
        return preferences.getBoolean("now_playing_theme_value", false);
    }

    public void setNowPlayingTheme(boolean enabled)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("now_playing_theme_value", enabled);
        editor.apply();
    }

    public boolean isFullVersionUnlocked()
    {
            return preferences.getBoolean("full_version_unlocked", false);
    }

    public boolean areAnimationsEnabled()
    {
         // Defaults to true when never set, unlike the grid toggles, which default to false.
         return preferences.getBoolean("toggle_animations", true);
    }

    public int getStartPageIndex()
    {
        // Defaults to page 0; setStartPageIndex stores any int with no range check.
        return preferences.getInt("start_page_index", 0);
    }

    public boolean isSystemAnimationsEnabled()
    {
        return preferences.getBoolean("toggle_system_animations", true);
    }

    public String getThemePreference()
    {
        // Returns "light" when the key has never been written.
        return preferences.getString("theme_preference", "light");
    }

    public boolean isAlbumGrid()
    {
        return preferences.getBoolean("toggle_album_grid", false);
    }

    public boolean isArtistGrid()
    {
        return preferences.getBoolean("toggle_artist_grid", false);
    }

    public boolean areGesturesEnabled()
    {
        return preferences.getBoolean("gestures", true);
    }

    public boolean isMagicPlayBar() {
        return preferences.getBoolean("magic_play_bar", true);
    }

    public boolean isFooterColor()
    {
        return preferences.getBoolean("footer_color", true);
    }

    public boolean isPlaylistGrid()
    {
        return preferences.getBoolean("toggle_playlist_grid", false);
    }

    public boolean isTrackGrid()
    {
        return preferences.getBoolean("toggle_track_grid", false);
    }

    public boolean isStartPageLastOpened()
    {
        return preferences.getBoolean("start_page_preference_latopened", true);
    }

    public void setAlbumGrid(boolean enabled)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toggle_album_grid", enabled);
        editor.apply();
    }

    public void setArtistGrid(boolean enabled)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toggle_artist_grid", enabled);
        editor.apply();
    }

    public void setMagicPlayBar(final boolean enabled)
    {
        // The write happens on a background thread, so a read right after this call may still see
        // the old value until the task runs.
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // Goes through the static handle, which is set because this manager has been
                // constructed.
                SharedPreferences.Editor editor = PreferencesManager.getPreferences().edit();
                editor.putBoolean("magic_play_bar", enabled);
                editor.apply();
                return null;
            }
        }.execute();
    }

    public void setFooterColor(final boolean enabled)
    {
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                SharedPreferences.Editor editor = PreferencesManager.getPreferences().edit();
                editor.putBoolean("footer_color", enabled);
                editor.apply();
                return null;
            }
        }.execute();
    }

    public void setPlaylistGrid(boolean enabled)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toggle_playlist_grid", enabled);
        editor.apply();
    }

    public void setStartPageIndex(int page)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("start_page_index", page);
        editor.apply();
    }

    public void setTrackGrid(boolean enabled)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toggle_track_grid", enabled);
        editor.apply();
    }

    public boolean isStyleChanged()
    {
        return preferences.getBoolean("now_playing_style_changed", false);
    }

    public void setStyleChanged(boolean changed)
    {
        preferences.edit().putBoolean("now_playing_style_changed", changed).apply();
    }

}
