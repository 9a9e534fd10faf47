/*
 * Binds a list of FolderItem albums into RecyclerView rows, shown either as a two-per-row grid or
 * as full-width list rows. Each bind loads the album's artwork through Glide into a target kept on
 * the holder. In grid mode with footer colouring on, the footer and text colours come from a
 * Palette of that bitmap; in every other case the theme colours from failColor apply. Each row's
 * overflow button opens a popup menu of playback, queue, playlist, delete, navigation and artwork
 * actions, and artwork changes are announced as an ArtworkUpdatedEvent on EventBus. Tapping a row
 * opens the album detail screen with a shared-element transition, and long presses go to an
 * optional listener.
 */
package com.pelnotra.bassbooster.adapters;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.ThemePreferences;

import unnamed.PreferencesManager;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.activities.AlbumsDetailActivity;
import com.pelnotra.bassbooster.adapters.anim.BaseAnimAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;

import multiPlayback.musicplayer.R;
import unnamed.AlbumDetailFragment;
import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtUtils;
import unnamed.AppLogger;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import unnamed.ActionGate;
import unnamed.BaseSongHolder;
import unnamed.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FolderItem;
import unnamed.Navigator;
import unnamed.PlaybackUtils;

/**
 * Also serves as the ArtworkChangeListener handed to AlbumArtUtils by the cover dialog, so online
 * and local artwork results come back to this adapter.
 */
public class AlbumAdapter extends BaseAnimAdapter<FolderItem, AlbumAdapter.ItemHolder>
        implements ArtworkChangeListener {

    private static final String TAG = "AlbumAdapter";

    /**
     * The hosting Activity; the popup and dialog code casts it to AppCompatActivity, so it must be
     * one.
     */
    private Activity mContext;
    /**
     * Selects the view type for every row (1002 grid, 1001 list) and gates the Palette colouring.
     */
    private boolean isGrid;
    /**
     * When true, the popup shows "go to artist"; otherwise that entry is hidden.
     */
    private boolean isAlbums;
    /**
     * Read once from preferences in the constructor, then changed only through changeOpenFooter.
     */
    private boolean open_footer;
    /**
     * Optional; when null, long presses are still consumed but nothing is called.
     */
    private OnLongClickListener mLongClickListener;

    public AlbumAdapter(Activity activity, List<FolderItem> data, boolean isGrid, boolean isAlbums) {
        super(data);
        this.mContext = activity;
        this.isGrid = isGrid;
        this.isAlbums = isAlbums;
        this.open_footer = PreferencesManager.getInstance(mContext).isFooterColor();
    }

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * Applies the theme colours: the dark set when CooApplication reports a dark theme, else the
     * light set. The footer is null-checked because not every inflated layout may contain one,
     * while the text views and button are used without a check.
     */
    private void failColor(ItemHolder holder) {
        if (CooApplication.getInstance().darkTheme) {
            if (holder.footer != null) {
                holder.footer.setBackgroundColor(Color.parseColor("#666666"));
            }
            holder.title.setTextColor(ContextCompat.getColor(mContext,R.color.color_title_dark));
            holder.artist.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_dark));
            holder.songcount.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_dark));
            holder.line.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_dark));
            holder.moreBtn.setColorFilter(ContextCompat.getColor(mContext,R.color.color_subtitle_dark));
        } else {
            if (holder.footer != null) {
                holder.footer.setBackgroundColor(Color.WHITE);
            }
            holder.title.setTextColor(ContextCompat.getColor(mContext,R.color.color_title_light));
            holder.artist.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_light));
            holder.songcount.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_light));
            holder.line.setTextColor(ContextCompat.getColor(mContext,R.color.color_subtitle_light));
            holder.moreBtn.setColorFilter(ContextCompat.getColor(mContext,R.color.color_subtitle_light));
        }
    }

    /**
     * Captures the album at the bind position in the click handler, so menu actions act on the
     * album bound at that time. A null item leaves moreBtn without a new listener.
     */
    private void setOnPopupMenuListener(final ItemHolder holder, int position) {
        final FolderItem album = getItem(position);
        if (album == null) {
            return;
        }

        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_goto_artist:
                                // Opening the artist page is wrapped so that a failure is only
                                // logged and the menu click still counts as handled.
                                try {
                                    Navigator
                                            .openArtistDetail(mContext, album.getArtistId());
                                } catch (Exception exception) {
                                    AppLogger.logError("测试","--异常##"+getClass().getSimpleName()+"#setOnPopupMenuListener#"+exception.getMessage());
                                }
                                return true;
                            case R.id.popup_song_goto_album:
                                // Adds the detail fragment on top of fragment_container with a
                                // back-stack entry, so Back removes it and returns to this list.
                                AlbumDetailFragment fragment1 = AlbumDetailFragment.newInstance(album.getId(), false, null);
                                ((AppCompatActivity) mContext).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container, fragment1)
                                        .addToBackStack("AlbumDetailFragment")
                                        .commit();
                                return true;
                            case R.id.popup_song_play:
                                PlaybackUtils.playAlbum(mContext, album.getId(), 0, false);
                                return true;
                            case R.id.popup_song_play_next:
                                PlaybackUtils.enqueueWithToast(
                                        mContext, LibraryActions.getAlbumSongIds(mContext, album.getId()), -1, TimberUtils.IdType.NA);
                                return true;
                            case R.id.popup_song_addto_queue:
                                PlaybackUtils.addToQueue(mContext,
                                        LibraryActions.getAlbumSongIds(mContext, album.getId()), -1, TimberUtils.IdType.NA);
                                return true;
                            case R.id.popup_song_addto_playlist:
                                // The playlist dialog opens only when song ids were found; a null
                                // result does nothing.
                                long[] ids = LibraryActions.getAlbumSongIds(mContext, album.getId());
                                if (ids != null) {
                                    AddToPlaylistDialog.newInstance(ids).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                                }
                                return true;
                            case R.id.popup_song_delete:
                                long[] audioItems = LibraryActions.getAlbumSongIds(mContext, album.getId());
                                LibraryActions.confirmDeleteSongs(mContext, audioItems, null);
                                return true;
                            case R.id.popup_song_artwork:
                                // Falls through to default, which also returns true.
                                showGetCoverDialog(album.getId(), album.getTitle());
                            default:
                                return true;
                        }
                    }
                });
                try {
                    // The menu is shared with song rows, so entries that do not apply to an album
                    // (share, crop, ringtone) are hidden, and delete and artwork are forced
                    // visible. Any failure while inflating or showing is logged and no menu
                    // appears.
                    popupMenu.inflate(R.menu.popup_song);
                    popupMenu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.popup_song_share).setVisible(false);
                    if (isAlbums) {
                        popupMenu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(true);
                    } else {
                        popupMenu.getMenu().findItem(R.id.popup_song_goto_artist).setVisible(false);
                    }
                    popupMenu.getMenu().findItem(R.id.popup_song_artwork).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.popup_song_crop).setVisible(false);
                    // 隐藏设为铃声入口
                    popupMenu.getMenu().findItem(R.id.popup_song_ring).setVisible(false);
                    popupMenu.show();
                } catch (Throwable e) {
                    AppLogger.logError(TAG,"异常##"+e.getMessage());
                }
            }
        });
    }

    /**
     * Three choices share the theme accent colour. Reset posts the refresh event itself right
     * away. The online and local choices pass this adapter as the listener, so their refresh event
     * is posted later, from changeArtworkToRefreshList.
     */
    private void showGetCoverDialog(final long mSelectedId, final String name) {
        AlertDialog coverDialog = new AlertDialog.Builder(mContext).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_get_cover,null);
        coverDialog.setView(view);
        // The dialog is shown before its views are looked up; the views come from the inflated
        // layout, so they exist either way.
        coverDialog.show();

        TextView reset = (TextView) view.findViewById(R.id.tv_cover_reset);
        TextView change = (TextView) view.findViewById(R.id.tv_cover_online);
        TextView local = (TextView) view.findViewById(R.id.tv_cover_local);

        int accentColor = ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey());
        reset.setTextColor(accentColor);
        change.setTextColor(accentColor);
        local.setTextColor(accentColor);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumArtUtils.resetAlbumArt(mContext, mSelectedId, 2);
                coverDialog.dismiss();
                EventBus.getDefault().post(new ArtworkUpdatedEvent(mSelectedId, ""));
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumArtUtils.fetchOnlineArt(mContext, mSelectedId, name, 2, AlbumAdapter.this);
                coverDialog.dismiss();
            }
        });

        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumArtUtils.pickLocalArt(mContext, mSelectedId, 2, AlbumAdapter.this);
                coverDialog.dismiss();
            }
        });
    }

    /**
     * Every grid row's colours depend on this flag, so the whole list is rebound rather than
     * single items.
     */
    public void changeOpenFooter(boolean open) {
        open_footer = open;
        notifyDataSetChanged();
    }

    /**
     * Replaces any layout manager set by the caller with a two-span grid. Grid rows (type 1002)
     * take one span each, so two albums share a row. List rows (type 1001) take both spans and
     * fill the width. Because every row has the same type, the whole list switches between the two
     * shapes.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == 1002) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

    }

    /**
     * Finds the first row whose album id matches and rebinds only that row, which restarts its
     * artwork load. Ids of zero or below are ignored. If no row matches, nothing is notified.
     */
    public void refreshSomePosition(long id) {
        if (id <= 0) {
            return;
        }
        int refreshPosition = -1;
        for (int i = 0; i < getSize(); i++) {
            if (id == getItem(i).getId()) {
                refreshPosition = i;
                break;
            }
        }
        if (refreshPosition != -1) {
            notifyItemChanged(refreshPosition);
        }
    }

    /**
     * Replaces the item in the backing list and rebinds that row. An out-of-range position throws,
     * and the catch only logs it, so no row is notified.
     */
    public void setData(int position, FolderItem item) {
        try {
            getData().set(position, item);
            notifyItemChanged(position);
        } catch (Throwable throwable) {
            AppLogger.logError("","Error##"+throwable.getMessage());
        }
    }

    /**
     * Rebinding every row makes getItemViewType return the new type, so rows are re-created with
     * the grid or list layout that getLayoutId maps to it.
     */
    public void switchListOrGrid(boolean isGrid) {
        this.isGrid = isGrid;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void changeArtworkToRefreshList(boolean shouldRefresh, final long itemId, String imagePath, int result, int isStorage) {
        if (shouldRefresh) {
            EventBus.getDefault().post(new ArtworkUpdatedEvent(itemId, ""));
        }
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position, final FolderItem album) {
        holder.title.setText(album.getTitle());
        holder.artist.setText(album.getArtist());

        // Counts above one use the plural string; zero and one use the singular, for example 0
        // gives the count "0" followed by the counttrack text.
        int adapterCount = album.getSongCount();
        if (album.getSongCount() > 1) {
            holder.songcount.setText(adapterCount + " " + mContext.getString(R.string.counttracks));
        } else {
            holder.songcount.setText(adapterCount + " " + mContext.getString(R.string.counttrack));
        }

        // Clearing the previous request first stops a recycled holder from receiving the art of
        // the album it showed before. The new target is stored so the Palette callback can tell
        // whether the row still belongs to this load.
        Glide.with(mContext).clear(holder.artTarget);
        holder.artTarget = Glide.with(mContext)
                .asBitmap()
                .load(AlbumArtUtils.getArtworkUri(mContext, album.getId()))
                .override(DensityUtils.dpToPx(mContext, 50.0F))
                .placeholder(R.drawable.ic_empty_album_default)
                .error(R.drawable.ic_empty_album_default)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed( Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.albumArt.setImageDrawable(errorDrawable);
                        failColor(holder);
                    }

                    @Override
                    public void onLoadStarted( Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        holder.albumArt.setImageDrawable(placeholder);
                        // Resetting to theme colours at load start stops a recycled row from
                        // keeping the palette colours of its previous album while the new art
                        // loads.
                        failColor(holder);
                    }

                    @Override
                    public void onLoadCleared( Drawable placeholder) {
                        holder.albumArt.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        // Kept so the asynchronous palette result can compare itself with
                        // holder.artTarget.
                        final CustomTarget<Bitmap> target = this;
                        try {
                            holder.albumArt.setImageBitmap(bitmap);
                            // In list mode nothing changes after the bitmap arrives, so the
                            // colours set at load start remain. In grid mode with footer colouring
                            // off, theme colours are applied again.
                            if (isGrid) {
                                if (open_footer) {
                                    // Palette.generate runs asynchronously and may return after
                                    // the holder was rebound, which is why the target is checked
                                    // again in the callback.
                                    new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            // With no palette, the theme colours from load start
                                            // remain.
                                            // A row rebound to another album ignores this result.
                                            if(palette == null || holder.artTarget != target){
                                                return;
                                            }

                                            // The vibrant swatch is preferred. The muted swatch is
                                            // the fallback, and if neither exists the theme
                                            // colours stay.
                                            Palette.Swatch swatch = palette.getVibrantSwatch();
                                            if (swatch != null) {
                                                int progressColor = swatch.getRgb();
                                                if (holder.footer != null) {
                                                    holder.footer.setBackgroundColor(progressColor);
                                                }
                                                // The text colour is the swatch's body text colour,
                                                // which Palette picks to stay readable on the
                                                // footer background.
                                                int textColor = swatch.getBodyTextColor();
                                                holder.title.setTextColor(textColor);
                                                holder.artist.setTextColor(textColor);
                                                holder.songcount.setTextColor(textColor);
                                                holder.line.setTextColor(textColor);
                                                holder.moreBtn.setColorFilter(textColor);
                                            } else {
                                                swatch = palette.getMutedSwatch();
                                                if (swatch != null) {
                                                    int progressColor = swatch.getRgb();
                                                    if (holder.footer != null) {
                                                        holder.footer.setBackgroundColor(progressColor);
                                                    }
                                                    int textColor = swatch.getBodyTextColor();
                                                    holder.title.setTextColor(textColor);
                                                    holder.artist.setTextColor(textColor);
                                                    holder.songcount.setTextColor(textColor);
                                                    holder.line.setTextColor(textColor);
                                                    holder.moreBtn.setColorFilter(textColor);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    failColor(holder);
                                }
                            }
                        } catch (Throwable exception) {
                            AppLogger.logError("测试","异常--"+getClass().getSimpleName()+" "+exception.getMessage());
                        }
                    }
                });

        // Each position gets its own transition name, for example position 3 gives
        // "transition_album_art3", so no two rows share one.
        if (TimberUtils.isAvailable()) {
            holder.albumArt.setTransitionName("transition_album_art" + position);
        }

        setOnPopupMenuListener(holder, position);

        // The position is read at press time rather than captured at bind, so it stays correct
        // after items move. Returning true consumes the press even when no listener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(view, holder.getAbsoluteAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on isGrid, never on the position or item.
        return isGrid ? 1002 : 1001;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than 1002 maps to the list layout.
        return viewType == 1002 ? R.layout.item_album_grid : R.layout.item_album_list;
    }

    /**
     * Holds the views of one row together with the Glide target of its current artwork load. The
     * row itself is the click target for opening the album.
     */
    public class ItemHolder extends BaseSongHolder implements View.OnClickListener {
        public TextView title;
        public TextView artist;
        public ImageView albumArt;
        public View footer;
        public ImageView moreBtn;
        private TextView songcount;
        private TextView line;
        /**
         * The target of the latest load; onBindViewHolder replaces it on every bind, and it tells
         * current palette results apart from stale ones.
         */
        private CustomTarget<Bitmap> artTarget;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.album_title);
            artist = (TextView) itemView.findViewById(R.id.album_artist);
            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            // findViewById may return null here, which is why the footer is null-checked wherever
            // it is coloured.
            footer = itemView.findViewById(R.id.footer);
            moreBtn = (ImageView) itemView.findViewById(R.id.popup_menu);
            songcount = (TextView) itemView.findViewById(R.id.album_songs_count);
            line = (TextView) itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The navigation runs inside ActionGate.run, so whether and when it happens is up to
            // that helper.
            ActionGate.run(mContext, () -> {
                final int position = getAdapterPosition();
                // NO_POSITION means the row was removed or is waiting for layout, so the tap is
                // dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final FolderItem album = getItem(position);
                if (album != null) {
                    try{
                        Activity activity = mContext;
                        AppLogger.logError("", "##jump to AlbumsDetailActivity");

                        Intent intent = new Intent(activity, AlbumsDetailActivity.class);
                        intent.putExtra("albumId", album.getId());
                        // Shares the album art view under the name "image" with the detail
                        // activity, which receives the album through the "albumId" extra.
                        Pair pair = new Pair<>(albumArt, "image");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                        mContext.startActivity(intent, options.toBundle());
                    }catch (Throwable throwable){
                        AppLogger.logError("","--异常##"+throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Receives the long-pressed view and its absolute adapter position at the time of the press.
     */
    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }
}
