/*
 * Assorted static helpers: a contrast colour, localized count and duration text, id enums for
 * queue sources and built-in playlists, clearing of the playlist and history stores, a preference
 * reset, and deletion of an effect preset. The methods are independent of one another. Their only
 * shared dependencies are the app's stores and CooApplication's context.
 */
package com.pelnotra.bassbooster.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;
import android.graphics.Color;

import com.pelnotra.bassbooster.CooApplication;

import java.util.List;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.HistoryStore;
import unnamed.AlbumArtUtils;
import unnamed.AppLogger;
import unnamed.EffectPreset;
import unnamed.PresetAdapter;
import unnamed.PresetStore;
import unnamed.PlaylistStore;
import unnamed.Song2;

public class TimberUtils {

    /**
     * @return black as contrast color, or white only when the color has zero luminance
     */
    public static int getContrastColor(int colorIn) {
        int red = Color.red(colorIn);
        int green = Color.green(colorIn);
        int blue = Color.blue(colorIn);
        // Luminance is weighted 0.299/0.587/0.114 and scaled to 0..1, then inverted. White
        // (255,255,255) gives darkness 0 and returns black. Pure black gives darkness 1 and
        // returns white. Any nonzero channel keeps darkness below 1.
        double darkness = 1 - (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("darkness");
        sb2.append(darkness);
        if (darkness < 1) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * @param songs The songs you want the ids of
     * @return an array of track ids
     */
    @Deprecated
    public static long[] toSongIdArray(List<Song2> songs) {
        // A null list yields an empty array rather than null, unlike
        // LibraryActions.songsToIdArray. A null element throws NullPointerException on getId.
        long[] songIds = new long[songs != null ? songs.size() : 0];
        for (int i = 0; i < (songs != null ? songs.size() : 0); i++) {
            songIds[i] = songs.get(i).getId();
        }

        return songIds;
    }

    /**
     * A method used to combine two strings to form title text, example "12 Songs", "1 Artists"
     */
    public static final String combineStrings(Context context, String song, String songs) {
        // The format receives song first and songs second, so the resource's placeholders must
        // follow that order.
        String formatString = context.getResources().getString(R.string.combine_two_strings);
        return String.format(formatString, song, songs);
    }

    /**
     * Builds a count text such as "12 Songs" for the given kind of item.
     */
    public static final String makeCountString(Context mContext, int mSongs, int size) {
        // mSongs picks the wording: 1 tracks, 2 albums, 3 deleted songs, 4 added to queue. 5
        // returns the add-playlist text with no number. Any other kind, or a size of 0 or less,
        // returns the fail string. Example: (ctx, 1, 12) gives "12 " plus the plural counttracks
        // text.
        if (size <= 0) {
            return mContext.getResources().getString(R.string.fail);
        }
        if (mSongs == 1) {
            return size + " " + (size == 1 ? mContext.getResources().getString(R.string.counttrack) : mContext.getResources().getString(R.string.counttracks));
        } else if (mSongs == 2) {
            return size + " " + (size == 1 ? mContext.getResources().getString(R.string.albums_count) : mContext.getResources().getString(R.string.albums_counts));
        } else if (mSongs == 3) {
            return size + " " + (size == 1 ? mContext.getResources().getString(R.string.song_deleted) : mContext.getResources().getString(R.string.songs_deleted));
        } else if (mSongs == 4) {
            return size + " " + (size == 1 ? mContext.getResources().getString(R.string.mutil_add_to_queue_success_one) : mContext.getResources().getString(R.string.mutil_add_to_queue_success));
        } else if (mSongs == 5) {
            return mContext.getResources().getString(R.string.add_playlist);
        }
        return mContext.getResources().getString(R.string.fail);
    }


    /**
     * Formats a duration in seconds as mm:ss or hh:mm:ss.
     */
    public static final String makeTimeString(Context mContext, long secs) {
        // Example: 125 gives "02:05". 3725 gives 3725/3600=1, (3725/60)%60=2 and 3725%60=5, so
        // "01:02:05". Values of 360000 (100 hours) or more skip both branches and return "00:00".
        if (secs <= 0) {
            return "00:00";
        }
        try {
            if (secs < 3600) {
                return String.format("%02d", (secs / 60)) + ":" +
                        String.format("%02d", (secs % 60));
            } else if (secs < 360000) {
                return String.format("%02d", ((secs / 60) / 60)) + ":" +
                        String.format("%02d", (secs / 60 % 60)) + ":" +
                        String.format("%02d", (secs % 60));
            }
        } catch (Throwable e) {
            // Any formatting failure is logged and falls through to "00:00", so callers always get
            // a string.
            AppLogger.d("", "makeTimeString异常##" + e.getMessage());
        }
        return "00:00";
    }

    /**
     * Each constant carries a fixed int 0–3. getTypeById throws for an unknown value, and getAll
     * builds a new array on each call.
     */
    public enum IdType {
        NA(0),
        Artist(1),
        Album(2),
        Playlist(3);

        // Accessor integer for this enum option.
        public final int mId;

        IdType(int Id) {
            mId = Id;
        }

        public static IdType getTypeById(int Index) {
            for (IdType type : IdType.values()) {
                if (type.mId == Index) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unrecognized id: " + Index);
        }

        public static IdType[] getAll() {
            return new IdType[]{NA, Artist, Album, Playlist};
        }
    }

    /**
     * The built-in playlists use negative ids -1 to -3. Unlike IdType, getTypeById returns null
     * for an unknown id, so callers must check for null.
     */
    public enum PlaylistType {
        LastAdded(-1, R.string.playlist_last_added),
        RecentlyPlayed(-2, R.string.playlist_recently_played),
        TopTracks(-3, R.string.playlist_top_tracks);

        // Playlist ID.
        public long mId;

        // Playlist title string resource.
        public int mTitleId;

        PlaylistType(long Id, int titleId) {
            mId = Id;
            mTitleId = titleId;
        }

        public static PlaylistType getTypeById(long Id) {
            for (PlaylistType type : PlaylistType.values()) {
                if (type.mId == Id) {
                    return type;
                }
            }
            return null;
        }

        public static PlaylistType[] getAll() {
            return new PlaylistType[]{LastAdded, RecentlyPlayed, TopTracks};
        }
    }

    public static void clearArtCache(Context context) {
        // Clears the PlaylistStore singleton for the given context.
        PlaylistStore.getInstance(context).clear();
    }

    public static void clearDataCaches(Context context) {
        // Clears the HistoryStore singleton for the given context.
        HistoryStore.getInstance(context).clear();
    }

    public static void resetWeekIndex(Context context) {
        // Writes 0 under "week_index" through the application context; the context argument is not
        // used for the write.
        SharePareUtils.setParam(CooApplication.getInstance(), "week_index", 0);
    }

    /** Runtime permissions: from Android 6 the library can be read only once audio access is granted. */
    public static boolean needsAudioPermission() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isAvailable() {
        // Always returns true; there is no condition.
        return true;
    }

    public static boolean isEnabled() {
        // Always returns true; there is no condition.
        return true;
    }

    /** The song's cover, else its album's (see AlbumArtUtils). */
    public static Uri getAlbumArtUri(long songId, long albumId) {
        return Uri.parse(AlbumArtUtils.getArtworkUri(CooApplication.getInstance(), songId, albumId));
    }

    /** Deletes the preset from the five-band store and from the list; a title that named it reads "Custom". */
    public static void deletePreset(Context context, TextView title, List<EffectPreset> presets, PresetAdapter adapter, int position) {
        // Removing by index returns the preset whose id and name are needed next. An invalid
        // position throws IndexOutOfBoundsException before the store is touched. The adapter is
        // refreshed last so the list reflects the removal.
        EffectPreset preset = presets.remove(position);
        new PresetStore(context).remove(preset.getId());
        if (title.getText().toString().equals(preset.getName())) {
            title.setText("Custom");
        }
        adapter.refresh();
    }
}
