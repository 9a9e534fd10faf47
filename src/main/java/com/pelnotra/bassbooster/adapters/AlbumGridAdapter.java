/*
 * Shows a list of albums or folders in a RecyclerView, each row with title, artist, song count and
 * art loaded through Glide. The adapter keeps its own copy of the items, which replaceData swaps
 * and the delete action trims. Each bind starts an art load into a target stored on the holder.
 * When the bitmap arrives in grid mode with the footer preference on, Palette picks the footer and
 * text colours; otherwise the theme defaults from failColor apply. Row taps open the album detail
 * screen with a shared art transition, the more button opens a per-album popup menu, and long
 * presses go to an optional listener.
 */
package com.pelnotra.bassbooster.adapters;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import com.bumptech.glide.RequestBuilder;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.PreferencesManager;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.pelnotra.bassbooster.activities.AlbumsDetailActivity;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.utils.LibraryActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.PlaybackUtils;
import unnamed.AppLogger;
import unnamed.DensityUtils;
import unnamed.FolderItem;
import unnamed.AlbumArtUtils;
import unnamed.Navigator;
import unnamed.AlbumDetailFragment;
import unnamed.AddToPlaylistDialog;

public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.ItemHolder> {
    /**
     * The adapter's own copy of the items. The constructor copies the caller's list into it, so
     * later changes to that list don't reach the adapter; getData hands out this same list.
     */
    private List<FolderItem> arraylist = new ArrayList<>();
    private OnLongClickListener mLongClickListener;
    private Activity mContext;
    /**
     * Read from preferences at construction and changed by switchListOrGrid. The footer can take
     * colours from the art only while this is true.
     */
    private boolean isGrid;
    private boolean isAlbums;
    /**
     * Footer preference, read once at construction. When true, grid rows take their colours from
     * the album art's Palette instead of the theme defaults.
     */
    private boolean open_footer;

    /**
     * Both preferences are read only here. A later change reaches this adapter only through
     * switchListOrGrid for the grid flag; otherwise a new adapter is needed.
     */
    public AlbumGridAdapter(Activity context, List<FolderItem> arraylist, boolean isAlbums) {
        this.arraylist.clear();
        this.arraylist.addAll(arraylist);
        this.mContext = context;
        this.isGrid = PreferencesManager.getInstance(context).isAlbumGrid();
        this.isAlbums = isAlbums;
        open_footer = PreferencesManager.getInstance(mContext).isFooterColor();
    }

    // Applies the theme's default footer and text colors
    private void failColor(ItemHolder itemHolder) {
        // Called when a load starts, when it fails, and in grid mode when the footer preference is
        // off. So each rebind first resets any Palette colours a previous album left on a reused
        // holder.
        if (CooApplication.getInstance().darkTheme) {
            // The footer is null-checked because the row layout may not contain it; the text views
            // and the more button are used without a check.
            if (itemHolder.footer != null)
                itemHolder.footer.setBackgroundColor(Color.parseColor("#666666"));
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
            itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.songcount.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.line.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.moreBtn.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
        } else {
            if (itemHolder.footer != null)
                itemHolder.footer.setBackgroundColor(Color.WHITE);
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
            itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.songcount.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.line.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.moreBtn.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
        }
    }

    /**
     * Builds and shows the popup for the album at position. Each song action fetches the album's
     * song ids from LibraryActions when it is chosen rather than caching them. A position of -1
     * from a detached holder makes the get throw, and the caller's catch logs it.
     */
    private void setOnPopupMenuListener(final View view, int position) {
        final FolderItem album = arraylist.get(position);
        final PopupMenu menu = new PopupMenu(mContext, view);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_song_addto_playlist:
                        // A null id array skips the dialog.
                        long[] songs = LibraryActions.getAlbumSongIds(mContext, album.getId());
                        if (songs != null) AddToPlaylistDialog.forSongIds(songs)
                                .show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case R.id.popup_song_addto_queue:
                        PlaybackUtils.addToQueue(mContext, LibraryActions.getAlbumSongIds(mContext, album.getId()), -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_play:
                        PlaybackUtils.playAlbum(mContext, album.getId(), 0, false);
                        break;
                    case R.id.popup_song_delete:
                        final long[] songIDs = LibraryActions.getAlbumSongIds(mContext, album.getId());
                        // The row is removed only after deletion reports success. It is looked
                        // up by its album, so nothing is removed if the album left the list.
                        LibraryActions.deleteSongs(mContext, songIDs, new LibraryActions.SuccessCallback() {
                            @Override
                            public void success() {
                                try {
                                    int index = arraylist.indexOf(album);
                                    if (index >= 0) {
                                        arraylist.remove(index);
                                        notifyItemRemoved(index);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case R.id.popup_song_play_next:
                        PlaybackUtils.playNext(mContext, LibraryActions.getAlbumSongIds(mContext, album.getId()), -1, TimberUtils.IdType.NA);
                        break;

                    case R.id.popup_song_goto_album:
                        // Adds the detail fragment over the current one and puts it on the back
                        // stack, so Back returns to this list.
                        AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(album.getId(), false, null);
                        ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, fragment).addToBackStack("AlbumDetailFragment").commit();
                        break;
                    case R.id.popup_song_goto_artist:
                        try {
                            // A failure while opening the artist is only logged, so the menu still
                            // closes normally.
                            Navigator.openArtistDetail(mContext, album.getArtistId());
                        } catch (Exception e) {
                            AppLogger.d("测试", "--异常##" + getClass().getSimpleName() + "#setOnPopupMenuListener#" + e.getMessage());
                        }
                        break;

                    default:
                        break;
                }
                // Every item, handled or not, reports the click as consumed.
                return true;
            }
        });

        // A failure anywhere in setting up the menu is logged, and the menu is then not shown.
        try {
            menu.inflate(R.menu.popup_song);
            menu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
            menu.getMenu().findItem(R.id.popup_song_share).setVisible(false);
            // The go-to-artist entry is offered only when the adapter lists albums.
            if (isAlbums)
                menu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(true);
            else menu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(false);
            menu.getMenu().findItem(R.id.popup_song_crop).setVisible(false);
            menu.getMenu().findItem(R.id.popup_song_artwork).setVisible(false);
            menu.getMenu().findItem(R.id.popup_song_ring).setVisible(false);
            menu.show();
        } catch (Throwable e) {
            AppLogger.d("AlbumAdapter", "异常##" + e.getMessage());
        }
    }

    /**
     * Null is ignored and leaves the current items. When given the adapter's own list (such as the
     * one from getData) the copy is skipped, because clearing first would empty the source and
     * leave nothing to add. The full refresh still runs in that case.
     */
    public void replaceData(Collection<? extends FolderItem> albums) {
        if (albums == null) {
            return;
        }
        try {
            if (albums != this.arraylist) {
                int size = this.arraylist.size();
                this.arraylist.clear();
                // Announces a change over the old size before the new items are added;
                // notifyDataSetChanged below then rebinds every row anyway.
                notifyItemRangeChanged(0, size);
                this.arraylist.addAll(albums);
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    /**
     * Only the flag changes here, followed by a rebind of every row. All rows keep the single
     * layout from onCreateViewHolder, and the new flag takes effect as art loads finish in
     * onResourceReady.
     */
    public void switchListOrGrid(boolean isGrid) {
        this.isGrid = isGrid;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(final ItemHolder itemHolder, int i) {
        FolderItem item = arraylist.get(i);
        itemHolder.title.setText(item.getTitle());
        itemHolder.artist.setText(item.getArtistName());
        int count = item.getSongCount();
        // Counts above 1 take the plural string, so 0 and 1 both use the singular: 3 gives "3 "
        // plus counttracks, 1 gives "1 " plus counttrack.
        if (item.getSongCount() > 1)
            itemHolder.songcount.setText(count + " " + mContext.getString(R.string.counttracks));
        else
            itemHolder.songcount.setText(count + " " + mContext.getString(R.string.counttrack));

        // Art is decoded to a bitmap so Palette can read it, and sized to 50dp through override.
        // The default album drawable serves as both placeholder and error image.
        RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(mContext)
                .asBitmap()
                .load(AlbumArtUtils.getAlbumArtUri(mContext, item.getId()))
                .override(DensityUtils.dp2px(mContext, 50))
                .placeholder(R.drawable.ic_empty_album_default)
                .error(R.drawable.ic_empty_album_default);

        // A reused holder still has the previous row's request. Clearing it stops that load from
        // landing in this row after the rebind.
        if (itemHolder.artTarget != null)
            com.bumptech.glide.Glide.with(mContext).clear(itemHolder.artTarget);
        // The new target is kept on the holder so that the Palette callback can check it still
        // belongs to this bind.
        itemHolder.artTarget = request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                final CustomTarget<Bitmap> target = this;
                try {
                    itemHolder.albumArt.setImageBitmap(bitmap);
                    // In list mode only the image is set, and the colours stay as onLoadStarted
                    // reset them.
                    if (isGrid) {
                        if (open_footer) {
                            // Palette reports asynchronously, so by then the holder may be bound
                            // to another album.
                            new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // A null palette is dropped. So is a result whose holder now
                                    // stores a different target, which keeps colours from a stale
                                    // bind off the current row.
                                    if (palette == null || itemHolder.artTarget != target) return;
                                    Palette.Swatch swatch = palette.getVibrantSwatch();
                                    if (swatch != null) {
                                        int bgColor = swatch.getRgb();
                                        if (itemHolder.footer != null)
                                            itemHolder.footer.setBackgroundColor(bgColor);
                                        // Text colour is the swatch's text colour, which Palette
                                        // picks to stay readable on the swatch background.
                                        int textColor = swatch.getTitleTextColor();
                                        itemHolder.title.setTextColor(textColor);
                                        itemHolder.artist.setTextColor(textColor);
                                        itemHolder.songcount.setTextColor(textColor);
                                        itemHolder.line.setTextColor(textColor);
                                        itemHolder.moreBtn.setColorFilter(textColor);
                                    } else {
                                        // Fall back to the secondary swatch
                                        swatch = palette.getMutedSwatch();
                                        // With neither a vibrant nor a muted swatch, the row keeps
                                        // the theme colours set when the load started.
                                        if (swatch != null) {
                                            int bgColor = swatch.getRgb();
                                            if (itemHolder.footer != null)
                                                itemHolder.footer.setBackgroundColor(bgColor);
                                            int textColor = swatch.getTitleTextColor();
                                            itemHolder.title.setTextColor(textColor);
                                            itemHolder.artist.setTextColor(textColor);
                                            itemHolder.songcount.setTextColor(textColor);
                                            itemHolder.line.setTextColor(textColor);
                                            itemHolder.moreBtn.setColorFilter(textColor);
                                        }
                                    }
                                }
                            });
                        } else {
                            failColor(itemHolder);
                        }
                    }
                } catch (Throwable e) {
                    AppLogger.d("测试", "异常--" + getClass().getSimpleName() + " " +
                            e.getMessage());
                }

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Each load start shows the placeholder and resets to theme colours, undoing
                // footer colours from the holder's previous album.
                itemHolder.albumArt.setImageDrawable(placeholder);
                failColor(itemHolder);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                // A failed load shows the drawable Glide passes in and keeps the theme colours.
                itemHolder.albumArt.setImageDrawable(placeholder);
                failColor(itemHolder);
            }

            // Drops the bitmap when the request is cleared, since Glide may reuse it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
                itemHolder.albumArt.setImageDrawable(placeholder);
            }
        });
        // Each row's art gets a transition name built from its position when
        // TimberUtils.isAvailable reports support; for example, row 4 gets transition_album_art4.
        if (TimberUtils.isAvailable())
            itemHolder.albumArt.setTransitionName("transition_album_art" + i);
    }

    @Override
    public AlbumGridAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, and every row uses this one layout whatever isGrid holds.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_album_grid, null);
        return new ItemHolder(itemView);
    }

    public List<FolderItem> getData() {
        return arraylist;
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * Receives the pressed view and the holder's adapter position, which is -1 when the row is no
     * longer in the adapter.
     */
    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title, artist;
        public ImageView albumArt, moreBtn;
        private TextView songcount;
        private TextView line;
        public View footer;
        /**
         * The Glide target of this holder's current bind. The Palette callback compares it by
         * identity, and the next bind clears it.
         */
        private CustomTarget<Bitmap> artTarget;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.album_title);
            artist = itemView.findViewById(R.id.album_artist);
            albumArt = itemView.findViewById(R.id.album_art);
            footer = itemView.findViewById(R.id.footer);
            moreBtn = itemView.findViewById(R.id.popup_menu);
            songcount = itemView.findViewById(R.id.album_songs_count);
            line = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // The more button shares this listener with the whole row, so the view id decides
                // the action.
                if (v.getId() == R.id.popup_menu) {
                    setOnPopupMenuListener(v, getAdapterPosition());
                } else {
                    // Opens the detail activity with the album and artist ids, sharing the art
                    // view as the "image" element of the transition. Any exception is caught and
                    // logged, including the one from get(-1) when the holder has left the adapter.
                    Intent intent = new Intent(mContext, AlbumsDetailActivity.class);
                    intent.putExtra("albumId", arraylist.get(getAdapterPosition()).getId());
                    intent.putExtra("artistId", arraylist.get(getAdapterPosition()).getArtistId());
                    Pair<View, String> imagePair = new Pair<>(albumArt, "image");
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(mContext, imagePair);
                    mContext.startActivity(intent, options.toBundle());
                }
            } catch (Exception e) {
                AppLogger.d("", "--异常##" + e.getMessage());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) {
                mLongClickListener.onLongClick(view, getAdapterPosition());
            }
            // The long press is always consumed, even with no listener set, so no ordinary click
            // follows it.
            return true;
        }
    }
}
