/*
 * Lists the songs of one album in a RecyclerView with track number, title and duration, and
 * highlights the song that is playing. The adapter keeps the caller's list by reference, along
 * with a parallel array of song ids that getSongIds builds and that tap playback reads. The
 * constructor, updateDataSet and the delete callback each rebuild that array after the list is set
 * or changed. Row taps play the whole album from that row, and the more button opens a popup of
 * per-song actions.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.AteKeyHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.utils.LibraryActions;

import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.PlaybackUtils;
import unnamed.AppLogger;
import unnamed.RingtoneUtils;
import unnamed.ArtistDetailFragment2;
import unnamed.ShareUtils;
import unnamed.AlbumDetailFragment;
import unnamed.AddToPlaylistDialog;
import unnamed.Song2;
import unnamed.ThemePreferences;

public class AlbumSongsAdapter extends RecyclerView.Adapter<AlbumSongsAdapter.ItemHolder> {
    private Activity mContext;
    /**
     * The caller's list itself, not a copy, so deletions here also change the caller's list.
     */
    private List<Song2> arraylist;
    /**
     * Set in onCreateViewHolder, which runs before the first bind that reads it for the accent
     * colour.
     */
    private String ateKey;
    /**
     * Song ids in list order, handed to playback so the whole album is queued. It has to be
     * rebuilt after any change to the list, or taps would play the old ids at the new positions.
     */
    private long[] songIDs;
    private long albumID;

    public AlbumSongsAdapter(Activity context, List<Song2> filteredList, long albumId) {
        arraylist = filteredList;
        mContext = context;
        // Built from the list assigned just above, so that assignment has to come first.
        songIDs = getSongIds();
        this.albumID = albumId;
    }

    private void setOnPopupMenuListener(final View view, final int position) {
        // Rejects -1 and any other position outside the list, which getAdapterPosition can return
        // for a row being removed.
        if (position < 0 || position >= arraylist.size()) return;
        PopupMenu menu = new PopupMenu(mContext, view);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_song_addto_playlist:
                        AddToPlaylistDialog.forSong(arraylist.get(position))
                                .show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case R.id.popup_song_play_next:
                        long[] songId = new long[] { arraylist.get(position).getId() };
                        PlaybackUtils.playNext(mContext, songId, -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_share:
                        ShareUtils.shareSong(mContext, arraylist.get(position).getPath());
                        break;
                    case R.id.popup_song_ring:
                        RingtoneUtils.setRingtone(mContext, arraylist.get(position).getId());
                        break;
                    case R.id.popup_song_crop:
                        PlaybackUtils.playWithPermissionCheck(mContext, arraylist.get(position).getId(), arraylist.get(position).getPath(),
                                arraylist.get(position).getTitle());
                        break;
                    case R.id.popup_song_goto_album:
                        // Adds the fragment over the current one and puts it on the back stack, so
                        // Back returns here.
                        AlbumDetailFragment alfragment = AlbumDetailFragment
                                .newInstance(arraylist.get(position).getAlbumId(), false, null);
                        ((AppCompatActivity) mContext).getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment_container, alfragment)
                                .addToBackStack("AlbumDetailFragment")
                                .commit();
                        break;
                    case R.id.popup_song_goto_artist:
                        ArtistDetailFragment2 artfragment = ArtistDetailFragment2
                                .newInstance(arraylist.get(position).getArtistId(), false, null);
                        ((AppCompatActivity) mContext).getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment_container, artfragment)
                                .addToBackStack("ArtistDetailFragment")
                                .commit();
                        break;
                    case R.id.popup_song_addto_queue:
                        long[] songIds = new long[] { arraylist.get(position).getId() };
                        PlaybackUtils.addToQueue(mContext, songIds, -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_delete:
                        long[] songIDs = new long[]{arraylist.get(position).getId()};
                        // Only after deletion succeeds is the row at the position captured when
                        // the menu opened removed. songIDs is then rebuilt so later taps play the
                        // remaining songs.
                        LibraryActions.deleteSongs(mContext, songIDs, new LibraryActions.SuccessCallback() {
                            @Override
                            public void success() {
                                try {
                                    arraylist.remove(position);
                                    AlbumSongsAdapter.this.songIDs = getSongIds();
                                    notifyItemRemoved(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case R.id.popup_song_play:
                        // Plays the cached ids from the chosen row with no source id and type NA,
                        // then rebinds every row so the now-playing highlight moves.
                        PlaybackUtils.playAll(AlbumSongsAdapter.this.songIDs, position, -1, TimberUtils.IdType.NA, false);
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                // Every choice returns false.
                return false;
            }
        });
        menu.inflate(R.menu.popup_song);
        menu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
        menu.getMenu().findItem(R.id.popup_song_goto_album).setVisible(false);
        menu.getMenu().findItem(R.id.popup_song_edit).setVisible(false);
        menu.getMenu().findItem(R.id.popup_song_artwork).setVisible(false);
        menu.show();
    }

    /**
     * Copies each song's id in list order; for example, songs with ids 7, 3, 9 give [7, 3, 9]. An
     * empty or null list gives an empty array.
     */
    public long[] getSongIds() {
        long[] mSongList = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            mSongList[i] = arraylist.get(i).getId();
        }
        return mSongList;
    }

    /**
     * Swaps in the new list by reference and rebuilds the id cache. The RecyclerView is not
     * notified here, so rows keep their old content until the caller notifies it.
     */
    public void updateDataSet(List<Song2> arrayList) {
        this.arraylist = arrayList;
        songIDs = getSongIds();
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        Song2 mAudio = arraylist.get(i);
        itemHolder.title.setText(mAudio.getTitle());
        // The duration is divided by 1000 with truncation: 215500 becomes 215 before
        // makeTimeString formats it.
        itemHolder.duration.setText(TimberUtils.makeTimeString(mContext, mAudio.getDuration() / 1000));
        // The row whose id matches the song PlaybackUtils reports as current takes the accent
        // colour for ateKey. Other rows take the theme's title and subtitle colours.
        if (PlaybackUtils.getAudioId() == mAudio.getId()) {
            itemHolder.title.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
            itemHolder.duration.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
        } else {
            if (CooApplication.getInstance().darkTheme) {
                itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
                itemHolder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            } else {
                itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
                itemHolder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            }
        }
        // The number shown is the row position plus one, not a field of the song: row 0 shows 1.
        itemHolder.trackNumber.setText("" + (i + 1));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int i) {
        // ateKey is fetched again each time a holder is created.
        ateKey = AteKeyHelper.getAteKey(mContext.getApplicationContext());
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_song, null);
        return new ItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, duration, trackNumber;
        public ImageView menu;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            duration = itemView.findViewById(R.id.song_duration);
            trackNumber = itemView.findViewById(R.id.trackNumber);
            menu = itemView.findViewById(R.id.popup_menu);
            itemView.setOnClickListener(this);
            menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.popup_menu) {
                    setOnPopupMenuListener(v, getAdapterPosition());
                } else {
                    // A tap plays the album's cached ids from this row with the album as the
                    // source, then rebinds the tapped row to show its highlight. Errors, such as
                    // the one from a -1 position, are logged.
                    PlaybackUtils.playAll(songIDs, getAdapterPosition(), albumID, TimberUtils.IdType.Album, false);
                    notifyItemChanged(getAdapterPosition());
                }
            } catch (Throwable e) {
                AppLogger.d("", "Error##" + e.getMessage());
            }
        }
    }
}
