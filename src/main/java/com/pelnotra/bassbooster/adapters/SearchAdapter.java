/*
 * Shows a mixed list of search results: songs, FolderItem entries, AlbumItem entries and String
 * section headers, with the query highlighted in their text. getItemViewType maps each element's
 * class to a view type, and onCreateViewHolder, onBindViewHolder and the holder's click handler
 * all switch on that type. updateData replaces the list and the query together and redraws. Bound
 * song rows get a popup menu for play, play next, ringtone, queue, playlist, artwork and crop
 * actions. The artwork dialog's reset and the ArtworkChangeListener callback both announce a cover
 * change through EventBus and a broadcast.
 */
package com.pelnotra.bassbooster.adapters;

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

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.Collections;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtUtils;
import unnamed.AlbumItem;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import unnamed.DensityUtils;
import unnamed.FolderItem;
import unnamed.Navigator;
import unnamed.PlaybackUtils;
import unnamed.RingtoneUtils;
import unnamed.SearchHighlighter;
import unnamed.SongRepository;
import unnamed.Song2;
import unnamed.ThemePreferences;
import org.greenrobot.eventbus.EventBus;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemHolder> implements ArtworkChangeListener {

    /**
     * Raw list of mixed element types. It starts as the immutable empty list, so getItemCount is 0
     * until data is set.
     */
    private List searchResults = Collections.emptyList();
    /**
     * Query used by getSpanText for highlighting; updateData replaces it together with the list.
     */
    private String searchText;
    private Activity mContext;

    @Override
    public int getItemViewType(int position) {
        // Checked in order: Song2 gives 0, FolderItem 1, AlbumItem 2, String 10, and anything else
        // 3.
        if (searchResults.get(position) instanceof Song2) {
            return 0;
        } else if (searchResults.get(position) instanceof FolderItem) {
            return 1;
        } else if (searchResults.get(position) instanceof AlbumItem) {
            return 2;
        } else if (searchResults.get(position) instanceof String) {
            return 10;
        } else {
            return 3;
        }
    }

    /**
     * One holder class serves every layout, so a field whose id is missing from the inflated
     * layout is null, and each bind branch touches only the views its layout has.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView songartist;
        public TextView albumsongcount;

        public TextView artisttitle;

        public TextView albumtitle;
        public TextView albumartist;

        public ImageView menu;

        public ImageView item_add_next;


        public ImageView albumArt;
        public ImageView artistImage;
        public TextView sectionHeader;

        public ItemHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.song_title);
            songartist = (TextView) view.findViewById(R.id.song_artist);

            albumsongcount = (TextView) view.findViewById(R.id.album_song_count);

            artisttitle = (TextView) view.findViewById(R.id.artist_name);

            albumtitle = (TextView) view.findViewById(R.id.album_title);
            albumartist = (TextView) view.findViewById(R.id.album_artist);

            albumArt = (ImageView) view.findViewById(R.id.albumArt);
            artistImage = (ImageView) view.findViewById(R.id.artistImage);
            menu = (ImageView) view.findViewById(R.id.popup_menu);

            item_add_next = (ImageView) view.findViewById(R.id.item_add_next);

            // Present only in some layouts, and hidden whenever it is there.
            if (item_add_next != null)
                item_add_next.setVisibility(View.GONE);

            sectionHeader = (TextView) view.findViewById(R.id.section_header);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps from holders with no position or with a position past the current list.
            if (getAdapterPosition() < 0 || getAdapterPosition() >= searchResults.size()) return;
            // Header rows and type 3 rows match no case, so tapping them does nothing.
            switch (getItemViewType()) {
                case 0:
                    long[] id = new long[1];
                    if (getAdapterPosition() < searchResults.size() && getAdapterPosition() >= 0) {
                        id[0] = ((Song2) searchResults.get(getAdapterPosition())).getId();
                        // Plays this one song alone from index 0, then opens the now-playing
                        // screen.
                        PlaybackUtils.playAll(id, 0, -1, TimberUtils.IdType.NA, false);
                        Navigator.openNowPlaying(mContext, false);
                    }
                    break;
                case 1:
                    // A FolderItem row opens album detail with its id; an AlbumItem row, below,
                    // opens artist detail with its id.
                    Navigator.openAlbumDetail(mContext, ((FolderItem) searchResults.get(getAdapterPosition())).getId());
                    break;
                case 2:
                    Navigator.openArtistDetail(mContext, ((AlbumItem)searchResults.get(getAdapterPosition())).getId());
                    break;
            }
        }
    }

    /**
     * The activity is used for colours, art lookups, navigation, dialogs and broadcasts; the list
     * stays empty until data is set.
     */
    public SearchAdapter(Activity context) {
        mContext = context;

    }

    /**
     * Highlights searchText inside text using the accent colour of the current theme key.
     */
    private CharSequence getSpanText(String text) {
        return SearchHighlighter.highlight(text, searchText,
                ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey()));
    }

    @Override
    public void onViewRecycled(ItemHolder holder) {

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_song, parent, false);

                return new ItemHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_album_search, parent, false);
                return new ItemHolder(view);

            case 2:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_artist, parent, false);
                return new ItemHolder(view);


            case 10:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.search_section_header, parent, false);
                return new ItemHolder(view);


            // Type 3 reuses the song layout; onBindViewHolder has no case for type 3 and sets
            // nothing on it.
            default:

                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_song, parent, false);
                return new ItemHolder(view);
        }
    }

    @Deprecated
    public void updateSearchResults(List searchResults) {
        this.searchResults = searchResults;
    }


    public void updateData(List searchResults, String searchText) {
        this.searchResults = searchResults;
        this.searchText = searchText;
        // Rebinds every row, so the highlighting follows the new query as well as the new list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {


        int type = getItemViewType(position);

        AlbumItem albumItem;
        FolderItem folderItem;
        Song2 song;

        switch (type) {

            case 0:
                song = (Song2) searchResults.get(position);

                holder.title.setText(getSpanText(song.getTitle()));
                holder.songartist.setText(getSpanText(song.getArtistName()));


                // Song art is looked up by song id and album id and loaded at a size of 50 dp.
                com.bumptech.glide.Glide.with(CooApplication.getInstance())
                        .load(AlbumArtUtils.getSongArtUri(mContext,
                                song.getId(), song.getAlbumId()))
                        .override(DensityUtils.dpToPx(mContext, 50))
                        .placeholder(R.drawable.ic_empty_music_default)
                        .error(R.drawable.ic_empty_music_default)
                        .into(holder.albumArt);

                // Re-attaches the more-button listener on every bind so that it uses this row's
                // position.
                setOnPopupMenuListener(holder, position);
                break;


            case 1:
                folderItem = (FolderItem) searchResults.get(position);

                holder.albumtitle.setText(getSpanText(folderItem.getTitle()));
                holder.albumartist.setText(getSpanText(folderItem.getArtistName()));

                com.bumptech.glide.Glide.with(CooApplication.getInstance())
                        .load(AlbumArtUtils.getAlbumArtUri(mContext, folderItem.getId()))
                        .override(DensityUtils.dpToPx(mContext, 50))
                        .placeholder(R.drawable.ic_empty_album_default)
                        .error(R.drawable.ic_empty_album_default)
                        .into(holder.albumArt);
                break;
            case 2:
                albumItem = (AlbumItem) searchResults.get(position);
                // Artist rows hide the menu; INVISIBLE keeps its space in the layout.
                holder.menu.setVisibility(View.INVISIBLE);
                holder.artisttitle.setText(getSpanText(albumItem.getName()));
                String AlbumText;
                String SongText;
                // The album count and the song count are each formatted by makeCountString, then
                // joined into one line by combineStrings.
                AlbumText = TimberUtils.makeCountString(mContext,
                        2, albumItem.getAlbumCount());

                SongText = TimberUtils.makeCountString(mContext,
                        1, albumItem.getSongCount());


                holder.albumsongcount.setText(TimberUtils.combineStrings(mContext, AlbumText, SongText));

                com.bumptech.glide.Glide.with(CooApplication.getInstance())
                        .load(AlbumArtUtils.getArtistArtUri(mContext, albumItem.getId()))
                        .override(DensityUtils.dpToPx(mContext, 50))
                        .placeholder(R.drawable.ic_empty_artist_default)
                        .error(R.drawable.ic_empty_artist_default)
                        .into(holder.artistImage);
                break;

            case 10:
                // Header rows show the String element itself, without highlighting.
                holder.sectionHeader.setText((String) searchResults.get(position));
                break;
        }

    }

    /**
     * Attaches a popup to a song row's menu button. The position is captured at bind time and read
     * again from searchResults on each menu choice.
     */
    private void setOnPopupMenuListener(final ItemHolder holder, final int position) {
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        long[] id = new long[1];
                        // Every choice reads the element at the captured position, so the list
                        // must still hold a Song2 there when the menu is used.
                        id[0] = ((Song2) searchResults.get(position)).getId();
                        switch (item.getItemId()) {
                            case R.id.popup_song_play:
                                PlaybackUtils.playAll(id, 0, -1, TimberUtils.IdType.NA, false);
                                break;
                            case R.id.popup_song_play_next:
                                PlaybackUtils.playNext(mContext, id, -1, TimberUtils.IdType.NA);
                                break;
                            case R.id.popup_song_ring:
                                // If canSetRingtone returns false, the handler returns true at
                                // once and sets nothing.
                                if (!RingtoneUtils.canSetRingtone(mContext))
                                    return true;

                                RingtoneUtils.setRingtone(mContext, ((Song2) searchResults.get(position)).getId());
                                break;

                            case R.id.popup_song_addto_queue:
                                PlaybackUtils.addToQueue(mContext, id, -1, TimberUtils.IdType.NA);
                                break;


                            case R.id.popup_song_addto_playlist:
                                // Needs mContext to be an AppCompatActivity to reach its fragment
                                // manager; a plain Activity throws ClassCastException at this
                                // cast.
                                AddToPlaylistDialog.newInstance((Song2) searchResults.get(position))
                                        .show(((AppCompatActivity) mContext).getSupportFragmentManager(),
                                                "ADD_PLAYLIST");
                                break;

                            case R.id.popup_song_artwork:
                                showGetCoverDialog(id[0]);

                                break;

                            case R.id.popup_song_crop:
                                PlaybackUtils.playWithPermissionCheck(mContext, ((Song2) searchResults.get(position)).getId(), ((Song2) searchResults.get(position)).getPath(), ((Song2) searchResults.get(position)).getTitle());
                                break;
                        }
                        // Each choice, handled or not, ends by returning false.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_song);
                // Hides the artist, album and share entries of the song menu.
                popupMenu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(false);
                popupMenu.getMenu().findItem(R.id.popup_song_goto_album).setVisible(false);
                popupMenu.getMenu().findItem(R.id.popup_song_share).setVisible(false);

                popupMenu.show();
            }
        });
    }

    /**
     * Shows a cover dialog with three choices for one song id: reset, online search or local pick.
     * Each choice dismisses the dialog.
     */
    private void showGetCoverDialog(final long mSelectedId) {
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        View alertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_get_cover, null);

        // If setting the view or showing the dialog throws, the method returns before any button
        // is wired.
        try {
            mDialog.setView(alertDialogView);
            mDialog.show();
        }catch (Exception ex){
            return;
        }

        TextView coverReset = (TextView) alertDialogView.findViewById(R.id.tv_cover_reset);
        TextView coverOnline = (TextView) alertDialogView.findViewById(R.id.tv_cover_online);
        TextView coverLocal = (TextView) alertDialogView.findViewById(R.id.tv_cover_local);

        int color = ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey());

        coverReset.setTextColor(color);
        coverOnline.setTextColor(color);
        coverLocal.setTextColor(color);

        // Loaded once when the dialog opens; the online search uses its title.
        final Song2 song = SongRepository.getSong(mContext, mSelectedId);
        coverReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlbumArtUtils.resetArtwork(mContext, mSelectedId, 0);
                mDialog.dismiss();
                // Reset posts the update at once with an empty name, as changeArtworkToRefreshList
                // does on success, and sends the same cover-update broadcast.
                EventBus.getDefault().post(new ArtworkUpdatedEvent(mSelectedId, ""));
                mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
            }
        });

        coverOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Passes this adapter as the listener for the result; the local pick below does
                // the same.
                AlbumArtUtils.searchArtworkOnline(mContext, mSelectedId, song.getTitle(), 0, SearchAdapter.this);
                mDialog.dismiss();

            }
        });

        coverLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlbumArtUtils.pickLocalArtwork(mContext, mSelectedId, 0, SearchAdapter.this);
                mDialog.dismiss();

            }
        });

    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    @Override
    public void changeArtworkToRefreshList(boolean bSuccessUpdate, long album, String albumName, int tag, int viewId) {
        if (bSuccessUpdate) {
            EventBus.getDefault().post(new ArtworkUpdatedEvent(album, ""));
            mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
        }
    }
}
