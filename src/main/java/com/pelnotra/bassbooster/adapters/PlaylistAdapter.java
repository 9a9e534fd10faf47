/*
 * Shows playlists as rows or as a two-column grid, each with a name, a song count and the art of
 * its first song. With showAuto set, positions 0, 1 and 2 are the last-added, recent and
 * top-tracks lists, and the rest are user playlists looked up by id. onBindViewHolder calls
 * getAlbumArtUri, which also writes the shared songCountInt and firstAlbumID fields that the bind
 * and later row clicks read. A row tap opens PlaylistDetailActivity with an action chosen by
 * position. The more button opens a popup to play, delete or rename a playlist or to show a
 * WeekTimerDialogFragment, and long clicks go to an optional listener.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.PreferencesManager;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.activities.PlaylistDetailActivity;
import com.pelnotra.bassbooster.adapters.anim.BaseAnimAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;
import java.util.Random;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import unnamed.ActionGate;
import unnamed.AppLogger;
import unnamed.BaseSongHolder;
import unnamed.DensityUtils;
import unnamed.FolderBulkNavigator;
import unnamed.MediaRef;
import unnamed.PlaybackUtils;
import unnamed.PlaylistExtras;
import unnamed.PlaylistManager;
import unnamed.RenameDialog;
import unnamed.Song2;
import unnamed.WeekTimerDialogFragment;

public class PlaylistAdapter extends BaseAnimAdapter<MediaRef, PlaylistAdapter.ItemHolder> {

    private FragmentActivity mContext;
    /**
     * -1 means no song was found. getAlbumArtUri resets it to -1 on each call that has a context,
     * then sets it from the first song. A row tap sends the value it holds at that moment as
     * album_id.
     */
    private long firstAlbumID = -1;
    /**
     * Song count of the row most recently passed to getAlbumArtUri; onBindViewHolder reads it
     * right after that call to build the track text.
     */
    private int songCountInt;
    /**
     * One colour resource id from foregroundColors, chosen once per adapter and passed unchanged
     * to every detail screen opened from it.
     */
    private int foregroundColor;
    private Fragment fragment;
    /**
     * Set to true in the constructor and not changed in this class, so getAlbumArtUri and
     * getPlaylistType treat positions 0 to 2 as the automatic lists.
     */
    private boolean showAuto;
    private OnLongClickListener mLongClickListener;
    /**
     * Picks the grid or list layout through getItemViewType and the span width through the grid's
     * span lookup.
     */
    private boolean isGrid;
    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }
    public int[] foregroundColors = new int[] {
            R.color.pink_transparent,
            R.color.green_transparent,
            R.color.blue_transparent,
            R.color.red_transparent,
            R.color.purple_transparent,
    };

    public PlaylistAdapter(FragmentActivity context, List<MediaRef> dataset , Fragment fragment, boolean isGrid) {
        super(dataset);
        mContext = context;
        this.fragment = fragment;
        this.isGrid = isGrid;

        // default show autoplaylists
        showAuto = true;
        // Low is 0 and High is 5, so nextInt(5) gives an index from 0 to 4, which is always within
        // foregroundColors.
        Random r = new Random();
        int Low = 0;
        int High = foregroundColors.length;
        int i = r.nextInt(High - Low);
        foregroundColor = foregroundColors[i];
    }

    // Also records the song count and the first album id of the playlist at this position.
    private String getAlbumArtUri(int position, long playlistID) {
        if (mContext == null) {
            return null;
        }

        // Reset first so that a row whose list turns out empty does not keep the album id of the
        // row bound before it.
        firstAlbumID = -1;
        if (showAuto) {
            // Each automatic case returns on its own, so only positions above 2 reach the query by
            // playlistID below.
            switch (position) {
                case 0:
                    List<Song2> songList = PlaylistManager.getLastAddedSongs(mContext);
                    songCountInt = songList.size();
                    if (songCountInt != 0) {
                        firstAlbumID = songList.get(0).getAlbumId();
                        long albumId = songList.get(0).getId();
                        // The first song's id and its album id are passed to getSongArtUri; every
                        // branch of this method repeats the same shape.
                        return AlbumArtUtils.getSongArtUri(mContext, albumId, firstAlbumID);
                    } else {
                        // For an empty list the marker string is returned as the uri and
                        // songCountInt stays 0, which the bind shows with the singular track
                        // string.
                        return "nosongs";
                    }

                case 1:
                    songList = PlaylistManager.getRecentSongs(mContext);
                    songCountInt = songList.size();
                    if (songCountInt != 0) {
                        firstAlbumID = songList.get(0).getAlbumId();
                        long albumId = songList.get(0).getId();
                        return AlbumArtUtils.getSongArtUri(mContext, albumId, firstAlbumID);
                    } else {
                        return "nosongs";
                    }

                case 2:
                    songList = PlaylistManager.getTopTracks(mContext);
                    songCountInt = songList.size();
                    if (songCountInt != 0) {
                        firstAlbumID = songList.get(0).getAlbumId();
                        long albumId = songList.get(0).getId();
                        return AlbumArtUtils.getSongArtUri(mContext, albumId, firstAlbumID);
                    } else {
                        return "nosongs";
                    }
            }
        }

        List<Song2> songList = PlaylistManager.getPlaylistSongs(mContext, playlistID);
        songCountInt = songList.size();
        if (songCountInt != 0) {
            firstAlbumID = songList.get(0).getAlbumId();
            long albumId = songList.get(0).getId();
            return AlbumArtUtils.getSongArtUri(mContext, albumId, firstAlbumID);
        }
        return "nosongs";
    }

    /**
     * Builds and shows the popup for one row; the click handler keeps the position and item
     * captured when the menu opened.
     */
    private void setOnPopupMenuListener(View view, final int position) {
        final MediaRef item = getItem(position);
        if (item == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.setOnMenuItemClickListener(item1 -> {
            switch (item1.getItemId()) {
                case R.id.list_delete:
                    long[] list = new long[]{
                            item.getId()
                    };
                    LibraryActions.deletePlaylist(mContext, list, new LibraryActions.SuccessCallback() {
                        @Override
                        public void success() {
                            // Removes the entry at the position captured when the menu opened, and
                            // only after the delete reports success.
                            getData().remove(position);
                            notifyItemRemoved(position);
                        }
                    });
                    break;

                case R.id.popup_play_all:
                    List<Song2> songList;
                    // These branches test position alone, not showAuto, so positions 0 to 2 always
                    // play the automatic lists.
                    if (position == 0) {
                        songList = PlaylistManager.getLastAddedSongs(mContext);
                    } else if (position == 1) {
                        songList = PlaylistManager.getRecentSongs(mContext);
                    } else if (position == 2) {
                        songList = PlaylistManager.getTopTracks(mContext);
                    } else {
                        songList = PlaylistManager.getPlaylistSongs(mContext, item.getId());
                    }
                    // Any exception from playAll is caught, and nothing is played.
                    try {
                        PlaybackUtils.playAll(LibraryActions.songsToIdArray(songList), 0, -1, TimberUtils.IdType.NA, true);
                    } catch (Exception e) {
                    }
                    break;

                case R.id.popup_edit:
                    try {
                        WeekTimerDialogFragment weekTimerDialogFragment = WeekTimerDialogFragment.newInstance();
                        weekTimerDialogFragment.show(mContext.getSupportFragmentManager(), "WeekTimerDialog");
                    }catch (Throwable throwable){
                        AppLogger.d("","异常##" + throwable.getMessage());
                    }
                    break;
                case R.id.popup_rename:
                        RenameDialog.create(mContext, item.getName(), item.getId()).show();
                    break;
            }
            return true;
        });
        popupMenu.inflate(R.menu.playlist);
        // Positions 0 to 3, four rows in all, lose rename and delete; from position 4 on both
        // entries stay.
        if (position <= 3) {
            popupMenu.getMenu().removeItem(R.id.popup_rename);
            popupMenu.getMenu().removeItem(R.id.list_delete);
        }
        // Only the first row forces the edit entry visible, and only when the menu resource
        // contains it.
        if (position == 0) {
            if (null != popupMenu.getMenu().findItem(R.id.popup_edit)) {
                popupMenu.getMenu().findItem(R.id.popup_edit).setVisible(true);
            }
        }
        popupMenu.show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces whatever layout manager the RecyclerView had with a two-column grid each time
        // the adapter is attached.
        final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Grid items take one of the two columns; list items span both, so list mode shows
                // one item per line.
                if (getItemViewType(position) ==  NormalGridViewType) {
                    return 1;
                }
                return 2;
            }
        });

    }

    /**
     * Replaces one item and redraws it. A position outside the list makes set throw; the throwable
     * is caught and logged, and the list is left as it was.
     */
    public void setData(int position, MediaRef objectBean) {
        try {
            getData().set(position, objectBean);
            notifyItemChanged(position);
        }catch (Throwable throwable){
            AppLogger.d("","Error##" + throwable.getMessage());
        }
    }

    /**
     * The same value that getItemViewType returns in grid mode.
     */
    private static int NormalGridViewType = 1002;
    public void switchListOrGrid(boolean isGrid){
        this.isGrid = isGrid;
        // Marks every row as changed so each is rebound under the view type of the new mode.
        notifyItemRangeChanged(0,getItemCount());
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, MediaRef item) {
        holder.title.setText(item.getName());
        // Must run before the count text below, because this call sets songCountInt for this row.
        String uri =  getAlbumArtUri(position, item.getId());
        com.bumptech.glide.Glide.with(CooApplication.getInstance())
                .load(uri)
                .override(DensityUtils.dpToPx(mContext, 50))
                .placeholder(R.drawable.ic_empty_playlist_default)
                .error(R.drawable.ic_empty_playlist_default)
                .into(holder.albumArt);

        // Plural only above one: 0 and 1 both use the singular string, while 3 songs gives " 3 "
        // followed by the counttracks text.
        if (songCountInt > 1){
            holder.artist.setText(" " + String.valueOf(songCountInt) + " " + mContext.getString(R.string.counttracks));
        }else {
            holder.artist.setText(" " + String.valueOf(songCountInt) + " " + mContext.getString(R.string.counttrack));
        }

        if (CooApplication.getInstance().darkTheme) {
            holder.title.setTextColor(ContextCompat.getColor(mContext,R.color.color_title_dark));
            holder.artist.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_dark));
        }else {
            holder.title.setTextColor(ContextCompat.getColor(mContext,R.color.color_title_light));
            holder.artist.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_light));
        }
    }

    /**
     * Maps a position to the intent action the detail screen receives. With showAuto, 0, 1 and 2
     * map to the automatic lists and every other position maps to a plain playlist.
     */
    private String getPlaylistType(int position) {
        if (showAuto){
            if (position == 0)
                return "navigate_playlist_lastadded";
            else if (position == 1)
                return "navigate_playlist_recent";
            else if (position == 2)
                return "navigate_playlist_toptracks";
            else
                return "navigate_playlist";
        }
        return "navigate_playlist";
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type at a time: 1002 in grid mode, 1001 in list mode.
        return isGrid ? 1002 : 1001;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than 1002 gets the list layout.
        return viewType == 1002 ? R.layout.item_my_play_list_grid : R.layout.item_my_play_list;
    }

    /**
     * Holds the title, count, art and more button of one row and routes its taps and long presses.
     */
    public class ItemHolder extends BaseSongHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public TextView title;
        public TextView artist;
        public View footer;
        public ImageView albumArt, btnMore;

        public ItemHolder(View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.album_title);
            this.artist = itemView.findViewById(R.id.album_artist);
            this.albumArt = itemView.findViewById(R.id.album_art);
            this.footer = itemView.findViewById(R.id.footer);

            this.btnMore = itemView.findViewById(R.id.popup_menu);
            // The more button shares this holder's onClick, which tells it apart from a row tap by
            // its view id.
            this.btnMore.setOnClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The popup path passes this position on as is. The null check on the item happens
            // inside setOnPopupMenuListener. A holder with no position yet ignores the click.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int id = view.getId();
            if (id == R.id.popup_menu) {
                setOnPopupMenuListener(view, adapterPosition);
            } else {
                final MediaRef item = getItem(adapterPosition);
                if (item == null) {
                    return;
                }
                // ActionGate receives the navigation as a lambda. The position and item it uses
                // were captured before the call.
                ActionGate.run(mContext, () -> {
                    Intent intent = new Intent(mContext, PlaylistDetailActivity.class);
                    if (!PreferencesManager.getInstance(mContext).isSystemAnimationsEnabled()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    intent.setAction(getPlaylistType(adapterPosition));
                    intent.putExtra(PlaylistExtras.POSITION, adapterPosition);
                    intent.putExtra("playlist_id", item.getId());
                    intent.putExtra("foreground_color", foregroundColor);
                    // Sends the shared firstAlbumID field as last written by getAlbumArtUri during
                    // binding.
                    intent.putExtra("album_id", firstAlbumID);
                    intent.putExtra("playlist_name", String.valueOf(title.getText()));
                    // Request code 101 lets the fragment recognise the result coming back from
                    // this detail screen.
                    fragment.startActivityForResult(intent, 101);
                    FolderBulkNavigator.onNavigated(mContext);
                });

            }
        }

        @Override
        public boolean onLongClick(View view) {
            // No NO_POSITION check here, so the listener can receive -1.
            final int adapterPosition = getAdapterPosition();
            if (mLongClickListener != null) {
                mLongClickListener.onLongClick(view, adapterPosition);
            }
            return true;
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it. With null, long presses still
     * return true but do nothing else.
     */
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }
}
