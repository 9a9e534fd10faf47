/*
 * Lists one artist's songs. Each row shows the title, album and artwork, and the song now playing
 * is drawn in the accent color. Tapping a row plays the whole list from that row, using `songIDs`.
 * The row's menu icon opens a popup whose actions act on the song at that position. Cover changes
 * either reset the artwork at once or pass this adapter, as `ArtworkChangeListener`, to the online
 * or local picker, which calls back `changeArtworkToRefreshList`. Both routes post an
 * `ArtworkUpdatedEvent` and send a cover-update broadcast. `arraylist` and `songIDs` must stay
 * aligned index for index.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.AteKeyHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtUtils;
import unnamed.AlbumDetailFragment;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import unnamed.AppLogger;
import unnamed.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.PlaybackUtils;
import unnamed.RingtoneUtils;
import unnamed.ShareUtils;
import unnamed.Song2;
import unnamed.SongRepository;
import unnamed.ThemePreferences;

public class ArtistSongAdapter extends RecyclerView.Adapter<ArtistSongAdapter.ItemHolder> implements ArtworkChangeListener {

    /**
     * Holds the caller's list by reference, so a deletion here also removes the song from the
     * caller's list.
     */
    private List<Song2> arraylist;

    private Activity mContext;

    /**
     * Used only on a row tap, where it is passed to `playAll` with `IdType.Artist`. The popup's
     * play action passes -1 and `NA` instead.
     */
    private long artistID;

    private long[] songIDs;

    /**
     * Refreshed from the application context on every bind, then used for the playing-row accent
     * color.
     */
    private String ateKey;

    public ArtistSongAdapter(Activity context, List<Song2> arraylist, long artistID) {
        this.arraylist = arraylist;
        this.mContext = context;
        this.artistID = artistID;
        // Ids are captured in list order. Removing a row rebuilds this array, because both play
        // paths index into it by position.
        songIDs = getSongIds();
    }


    /**
     * Builds a new popup each time the menu icon is tapped. `position` is fixed at tap time, so
     * the list may have shrunk before an item is chosen.
     */
    private void setOnPopupMenuListener(final View view, final int position) {

        final PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // When the list is null or no longer reaches `position`, the chosen item does
                // nothing. This keeps `get(position)` from going out of range.
                if (arraylist != null && arraylist.size() > position) {
                    switch (item.getItemId()) {
                        case R.id.popup_song_artwork:
                            showGetCoverDialog(position, arraylist.get(position).getId(), String.valueOf(arraylist.get(position).getArtistId()));
                            break;
                        case R.id.popup_song_goto_album:
                            AlbumDetailFragment detailFragment = AlbumDetailFragment.newInstance(arraylist.get(position).getAlbumId(), false, null);
                            ((AppCompatActivity) mContext).getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragment_container, detailFragment)
                                    .addToBackStack("AlbumDetailFragment")
                                    .commit();
                            break;
                        case R.id.popup_song_ring:
                            RingtoneUtils.setRingtone(mContext, arraylist.get(position).getId());
                            break;
                        case R.id.popup_song_delete:
                            // Deletion goes through a confirmation in `LibraryActions`. The row is
                            // removed only when that reports success.
                            long[] mSongList = new long[]{arraylist.get(position).getId()};
                            LibraryActions.confirmDeleteSongs(mContext, mSongList, new LibraryActions.SuccessCallback() {
                                @Override
                                public void success() {
                                    try {
                                        // The list shrinks first, so the `RecyclerView` sees the
                                        // new size when notified. `songIDs` is rebuilt last, so
                                        // later play calls index the same rows as the list.
                                        arraylist.remove(position);
                                        notifyItemRemoved(position);
                                        songIDs = getSongIds();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case R.id.popup_song_addto_queue:
                            long[] ids = new long[]{arraylist.get(position).getId()};
                            // Queues the single song with -1 and `IdType.NA`, so no source list id
                            // goes with it.
                            PlaybackUtils.addToQueue(mContext, ids, -1, TimberUtils.IdType.NA);
                            break;
                        case R.id.popup_song_addto_playlist:
                            AddToPlaylistDialog.newInstance(arraylist.get(position)).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                            break;
                        case R.id.popup_song_play_next:
                            long[] ids2 = new long[]{arraylist.get(position).getId()};
                            PlaybackUtils.enqueueWithToast(mContext, ids2, -1, TimberUtils.IdType.NA);
                            break;
                        case R.id.popup_song_play:
                            // Passes the full id array with the tapped position, so playback
                            // starts at that song and goes on through the rest. Rebinding every
                            // row makes each row run the playing-song check again.
                            PlaybackUtils.playAll(songIDs, position, -1, TimberUtils.IdType.NA, false);
                            notifyDataSetChanged();
                            break;
                        case R.id.popup_song_crop:
                            PlaybackUtils.playWithPermissionCheck(mContext, arraylist.get(position).getId(), arraylist.get(position).getPath(), arraylist.get(position).getTitle());
                            break;
                        case R.id.popup_song_share:
                            ShareUtils.shareSong(mContext, arraylist.get(position).getPath());
                            break;
                        default:
                            break;
                    }
                }
                // Returning false reports the menu click as not consumed, for every item.
                return false;
            }
        });
        // The menu is inflated after the listener is attached. Delete is forced visible, and
        // go-to-artist and edit are hidden for this list.
        popupMenu.inflate(R.menu.popup_song);
        popupMenu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
        popupMenu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(false);
        popupMenu.getMenu().findItem(R.id.popup_song_edit).setVisible(false);
        popupMenu.show();
    }


    /**
     * If `setView` or `show` throws, the method returns before any button is wired. The text
     * colors come from the application's theme key, not from `ateKey`.
     */
    private void showGetCoverDialog(int position, long mSelectedId, String artistIdstr) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(mContext);
        AlertDialog dialog = alertDialog2.create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_get_cover, null);
        try {
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            return;
        }

        TextView tv_cover_reset = (TextView) view.findViewById(R.id.tv_cover_reset);
        TextView tv_cover_online = (TextView) view.findViewById(R.id.tv_cover_online);
        TextView tv_cover_local = (TextView) view.findViewById(R.id.tv_cover_local);
        int accentColor = ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey());
        tv_cover_reset.setTextColor(accentColor);
        tv_cover_online.setTextColor(accentColor);
        tv_cover_local.setTextColor(accentColor);
        // The song is looked up once when the dialog opens. Its title is what the online search
        // uses.
        Song2 selectMusicDao = SongRepository.getSong(mContext, mSelectedId);

        tv_cover_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset finishes at once, so it posts the update event, carrying the song id and
                // the artist id string, and broadcasts right away. It does not wait for a
                // callback.
                AlbumArtUtils.resetArtwork(mContext, mSelectedId, 0);
                dialog.dismiss();
                EventBus.getDefault().post(new ArtworkUpdatedEvent(Long.valueOf(mSelectedId), artistIdstr));
                mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
            }
        });

        tv_cover_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The online and local choices hand this adapter to `AlbumArtUtils`. Their result
                // arrives later through `changeArtworkToRefreshList`.
                AlbumArtUtils.fetchOnlineArtwork(mContext, mSelectedId, selectMusicDao.getTitle(), 0, ArtistSongAdapter.this);
                dialog.dismiss();
            }
        });

        tv_cover_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumArtUtils.pickLocalArtwork(mContext, mSelectedId, 0, ArtistSongAdapter.this);
                dialog.dismiss();
            }
        });

    }


    /**
     * Only a successful change posts the event and sends the broadcast. The `artistID`,
     * `mSelectedType` and `result` arguments are not read.
     */
    @Override
    public void changeArtworkToRefreshList(boolean success, long id, String artistID, int mSelectedType, int result) {
        if (success) {
            EventBus.getDefault().post(new ArtworkUpdatedEvent(id, ""));
            mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
        }
    }

    /**
     * Copies the list, then reads each id in order. For example, songs with ids 7, 3 and 9 give
     * {7, 3, 9}, and an empty list gives a zero-length array. The constructor calls this, and `new
     * ArrayList(null)` throws, so `arraylist` must be non-null at construction.
     */
    public long[] getSongIds() {
        long[] toReturn;
        List<Song2> songs = new ArrayList<Song2>(arraylist);

        toReturn = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            toReturn[i] = songs.get(i).getId();
        }

        return toReturn;
    }

    @Override
    public void onBindViewHolder(final ItemHolder itemHolder, final int i) {
        ateKey = AteKeyHelper.getAteKey(mContext.getApplicationContext());
        Song2 localItem = arraylist.get(i);
        itemHolder.title.setText(localItem.getTitle());
        itemHolder.album.setText(localItem.getAlbum());
        String coverPath = AlbumArtUtils.getSongArtwork(mContext,
                localItem.getId(), localItem.getAlbumId());
        // Artwork is loaded at 50dp. Both the placeholder and the error image are the default
        // icon, so a missing cover path still shows an icon.
        Glide.with(mContext).load(coverPath).override(DensityUtils.dpToPx(mContext, 50.0F)).placeholder(R.drawable.ic_empty_music_default).error(R.drawable.ic_empty_music_default).into(itemHolder.albumArt);

        // Both branches set both colors. A recycled holder would otherwise keep the accent color
        // from a row it showed before.
        if (PlaybackUtils.getAudioId() == localItem.getId()) {
            itemHolder.title.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
            itemHolder.album.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
        } else {
            if (CooApplication.getInstance().darkTheme) {
                itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
                itemHolder.album.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            } else {
                itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
                itemHolder.album.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            }
        }
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AppLogger.d("", "##viewType= " + viewType);
        // Inflates with a null parent, so the root view gets no layout params from the
        // `RecyclerView`.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_song, null);
        ItemHolder mViewHolder = new ItemHolder(itemView);
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }


    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, album;
        public ImageView albumArt, menu;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_title);
            album = (TextView) itemView.findViewById(R.id.song_album);
            albumArt = (ImageView) itemView.findViewById(R.id.albumArt);
            menu = (ImageView) itemView.findViewById(R.id.popup_menu);

            itemView.setOnClickListener(this);
            menu.setOnClickListener(this);
        }

        /**
         * `getAdapterPosition` can be `NO_POSITION` (-1). Any `Throwable` from the menu or from
         * playback is caught and logged, so a tap never crashes the app.
         */
        @Override
        public void onClick(final View v) {
            try {
                if (v.getId() == R.id.popup_menu) {
                    setOnPopupMenuListener(v, getAdapterPosition());
                } else {
                    // A row tap tags playback with this artist's id and `IdType.Artist`, unlike
                    // the popup's play action.
                    PlaybackUtils.playAll(songIDs, getAdapterPosition(), artistID, TimberUtils.IdType.Artist, false);
                    notifyDataSetChanged();
                }
            } catch (Throwable e) {
                AppLogger.d("", "Error##" + e.getMessage());
            }
        }
    }
}
