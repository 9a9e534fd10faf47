/*
 * Binds artist entries to a RecyclerView shown either as a two-column grid or as a full-width
 * list, loading each artist image with Glide and, in grid mode with footer coloring on, tinting
 * the footer and text from a Palette of the loaded bitmap. Item taps open ArtistDetailActivity
 * with a shared-element transition, and the overflow button opens a popup menu to play, queue,
 * delete, add to a playlist or change the artist's artwork. Artwork changes go through a cover
 * dialog and come back through changeArtworkToRefreshList, which posts an ArtworkUpdatedEvent on
 * EventBus. The isGrid and open_footer flags start from preferences and can be switched later,
 * each switch triggering a rebind.
 */
package com.pelnotra.bassbooster.adapters;

import android.os.Build;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import com.bumptech.glide.RequestBuilder;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.AteKeyHelper;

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

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.activities.ArtistDetailActivity;
import com.pelnotra.bassbooster.adapters.anim.BaseAnimAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;

import multiPlayback.musicplayer.R;
import unnamed.ActionGate;
import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtUtils;
import unnamed.AlbumItem;
import unnamed.AppLogger;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import unnamed.BaseSongHolder;
import unnamed.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.Navigator;
import unnamed.PlaybackUtils;
import unnamed.ThemePreferences;

public class ArtistAdapter extends BaseAnimAdapter<AlbumItem, ArtistAdapter.ItemHolder> implements ArtworkChangeListener {
    /**
     * Picks the view type for every row at once: true gives type 1002 (grid layout), false gives
     * 1001 (list layout).
     */
    private boolean isGrid;
    private Activity mContext;
    /**
     * When true and in grid mode, bound rows take footer and text colors from the artwork's
     * Palette instead of the fixed theme colors.
     */
    private boolean open_footer;
    /**
     * Theme colors resolved once in the constructor from the activity's ATE key; they are not
     * refreshed if the theme changes while the adapter lives.
     */
    public int colorAccent;
    public int colorPrimary;
    /**
     * Optional callback for long presses; when null, long presses are still consumed but do
     * nothing else.
     */
    private OnLongClickListener mLongClickListener;

    /**
     * Holds the views of one row and the Glide target currently loading into it, so a rebind can
     * cancel the previous load.
     */
    public class ItemHolder extends BaseSongHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView artistImage;
        public TextView name;
        public ImageView popup_menu;
        public TextView albums;
        public View footer;
        public ImageView btnMore;
        /**
         * Last target handed to Glide for this holder; onBindViewHolder clears it before starting
         * a new load, and the Palette callback compares against it to drop results meant for an
         * earlier bind.
         */
        CustomTarget<Bitmap> artTarget;

        public ItemHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.artist_name);
            this.albums = (TextView) view.findViewById(R.id.album_song_count);
            this.artistImage = (ImageView) view.findViewById(R.id.artistImage);
            this.footer = view.findViewById(R.id.footer);
            // The overflow icon is looked up by R.id.popup_menu, which is the same id onClick
            // checks to tell a menu tap from a row tap.
            this.btnMore = (ImageView) view.findViewById(R.id.popup_menu);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The holder listens on both the row and the overflow icon, so one onClick serves both
            // and branches on the clicked view's id.
            btnMore.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Position is read at click time rather than bind time, so it reflects moves made
            // after the row was bound.
            final int i = getAdapterPosition();
            try {
                if (view.getId() == R.id.popup_menu) {
                    ArtistAdapter.this.setOnPopupMenuListener(view, i);
                } else {
                    // Opening the detail screen is passed to ActionGate.run instead of running
                    // directly; the item is looked up inside the callback, so it reads the adapter
                    // data at the moment the callback runs.
                    ActionGate.run(mContext, () -> {
                        final AlbumItem artist = ArtistAdapter.this.getItem(i);
                        if (artist != null) {
                            Intent intent = new Intent(ArtistAdapter.this.mContext, ArtistDetailActivity.class);
                            intent.putExtra("artistId", artist.getId());
                            // Shares the artist image under the name "artistImage"; the detail
                            // screen needs a view with the same transition name for the animation
                            // to connect.
                            Pair<View, String> sharedElement = new Pair<>(artistImage, "artistImage");
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ArtistAdapter.this.mContext, sharedElement);
                            ArtistAdapter.this.mContext.startActivity(intent, options.toBundle());
                        }
                    });
                }
            } catch (Exception e) {
                AppLogger.d("", "--异常##" + e.getMessage());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int i = getAdapterPosition();
            if (ArtistAdapter.this.mLongClickListener != null) {
                ArtistAdapter.this.mLongClickListener.onLongClick(view, i);
            }
            // Returns true whether or not a listener is set, so a long press never also fires the
            // normal click.
            return true;
        }
    }

    /**
     * Applies the fixed title, subtitle and icon colors for the current dark or light theme; used
     * whenever Palette colors are not available, such as while loading, after a failed load, or
     * when footer coloring is off.
     */
    private void failColor(ArtistAdapter.ItemHolder holder) {

        if (CooApplication.getInstance().darkTheme) {
            //如果为暗黑模式的颜色
            if (holder.footer != null) {
                // The footer only exists in some row layouts, hence the null check before coloring
                // it.
                holder.footer.setBackgroundColor(Color.parseColor("#666666"));
            }
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
            holder.albums.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            holder.btnMore.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));

        } else {
            //非暗黑模式
            if (holder.footer != null) {
                holder.footer.setBackgroundColor(Color.WHITE);
            }
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
            holder.albums.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            holder.btnMore.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
        }
    }

    public ArtistAdapter(Activity activity, List<AlbumItem> list) {
        super(list);
        this.mContext = activity;

        // Both display flags are read from preferences once here; later changes go through
        // switchListOrGrid and changeOpenFooter.
        this.isGrid = PreferencesManager.getInstance(mContext).isArtistGrid();
        this.open_footer = PreferencesManager.getInstance(mContext).isFooterColor();
        String t = AteKeyHelper.getAteKey(activity);
        this.colorPrimary = ThemePreferences.getPrimaryColor(activity, t);
        this.colorAccent = ThemePreferences.getAccentColor(activity, t);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Installs its own two-column GridLayoutManager on every attach, replacing whatever layout
        // manager the RecyclerView had; list mode is achieved by giving each row both columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // grid items take one column, list items span the whole row
            @Override
            public int getSpanSize(int pos) {
                if (ArtistAdapter.this.getItemViewType(pos) == 1002) {
                    return 1;
                }
                return 2;
            }
        });
    }

    /**
     * Rebinds the first row whose item id equals the given id; ids of zero or below are ignored.
     * For example, with items whose ids are 7, 12, 12, an id of 12 rebinds only position 1, and an
     * id that matches nothing changes nothing.
     */
    public void refreshSomePosition(long id) {
        if (id <= 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.getSize(); i++) {
            if (id == this.getItem(i).getId()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * 允许局部刷新，刷新某一项
     *
     * @param position 刷新的position
     */
    public void setData(int position, AlbumItem albumItem) {
        // Replaces the item at the position and rebinds only that row; a bad position or
        // unsupported list throws, and the throwable is logged while the data stays as it was.
        try {
            this.getData().set(position, albumItem);
            notifyItemChanged(position);
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    /**
     * Changing the flag changes getItemViewType for every row, and notifying the full range makes
     * the RecyclerView rebind each row with the matching layout and span size.
     */
    public void switchListOrGrid(boolean isGrid) {
        this.isGrid = isGrid;
        notifyItemRangeChanged(0, getItemCount());
    }

    //更改颜色开关
    public void changeOpenFooter(boolean op) {
        this.open_footer = op;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int i) {
        // Maps the view type from getItemViewType to a layout: 1002 uses the grid item layout, any
        // other value the list layout.
        return i == 1002 ? R.layout.item_artist_grid : R.layout.item_artist;
    }

    /**
     * 弹出Menu
     */
    private void setOnPopupMenuListener(final View v, final int position) {
        // A null item aborts before any menu is built, so no action can run against a missing
        // artist.
        final AlbumItem artist = this.getItem(position);
        if (artist == null) {
            return;
        }
        final PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.popup_song_addto_playlist:
                        AddToPlaylistDialog.newInstance(
                                LibraryActions.getArtistSongIds(
                                        ArtistAdapter.this.mContext,
                                        artist.getId()
                                )
                        ).show(((AppCompatActivity) ArtistAdapter.this.mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case R.id.popup_song_addto_queue:
                        // Queue, playlist, delete and play-next all first resolve the artist's
                        // song ids through LibraryActions, then act on that id array; play instead
                        // passes the artist id straight to PlaybackUtils.playArtist.
                        PlaybackUtils.addToQueue(ArtistAdapter.this.mContext, LibraryActions.getArtistSongIds(ArtistAdapter.this.mContext, artist.getId()), -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_artwork:
                        ArtistAdapter.this.showGetCoverDialog(artist.getId(), artist.getName());
                        break;
                    case R.id.popup_song_delete:
                        LibraryActions.deleteSongs(ArtistAdapter.this.mContext, LibraryActions.getArtistSongIds(ArtistAdapter.this.mContext, artist.getId()), null);
                        break;
                    case R.id.popup_song_goto_artist:
                        try {
                            Navigator.openArtistDetail(ArtistAdapter.this.mContext, artist.getId());
                        } catch (Exception e) {
                            AppLogger.d("测试", "--异常##" + this.getClass().getSimpleName() + "#setOnPopupMenuListener#" + e.getMessage());
                        }
                        break;
                    case R.id.popup_song_play:
                        PlaybackUtils.playArtist(ArtistAdapter.this.mContext, artist.getId(), 0, false);
                        break;
                    case R.id.popup_song_play_next:
                        PlaybackUtils.playNext(ArtistAdapter.this.mContext, LibraryActions.getArtistSongIds(ArtistAdapter.this.mContext, artist.getId()), -1, TimberUtils.IdType.NA);
                        break;
                }
                // Every menu item counts as handled, including ids not listed in the switch.
                return true;
            }
        });

        try {
            // The menu comes from the album popup resource, and the delete and artwork entries are
            // forced visible after inflating it; failures while inflating or showing are logged
            // and no menu appears.
            popupMenu.inflate(R.menu.popup_album);
            popupMenu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
            popupMenu.getMenu().findItem(R.id.popup_song_artwork).setVisible(true);
            popupMenu.show();
        } catch (Throwable error) {
            AppLogger.d("ArtistAdapter", "异常##" + error.getMessage());
        }

    }

    /**
     * Shows a dialog with three choices for the artist's image: reset, search online, or pick a
     * local file. Each choice closes the dialog after starting its work, and the online and local
     * paths report back through changeArtworkToRefreshList.
     */
    private void showGetCoverDialog(final long mSelectedId, final String name) {
        final AlertDialog coverDialog =
                new AlertDialog.Builder(mContext).create();
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_get_cover, null);
        coverDialog.setView(dialogView);
        // The dialog is shown before the buttons are looked up and wired, since its view was
        // already set and inflated above.
        coverDialog.show();

        TextView reset = (TextView) dialogView.findViewById(R.id.tv_cover_reset);
        TextView online = (TextView) dialogView.findViewById(R.id.tv_cover_online);
        TextView local = (TextView) dialogView.findViewById(R.id.tv_cover_local);

        // Button text uses the accent color for the application's current theme key, which can
        // differ from the colorAccent field captured in the constructor.
        int color = ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey());

        reset.setTextColor(color);
        online.setTextColor(color);
        local.setTextColor(color);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumArtUtils.resetArtwork(mContext, mSelectedId, 1);
                coverDialog.dismiss();
                // Reset completes right away, so the refresh event is posted here directly instead
                // of waiting for a listener callback.
                EventBus.getDefault().post(new ArtworkUpdatedEvent(mSelectedId, ""));
            }
        });
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This adapter is passed as the ArtworkChangeListener, so the result arrives later
                // in changeArtworkToRefreshList.
                AlbumArtUtils.searchArtworkOnline(mContext, mSelectedId, name, 1, ArtistAdapter.this);
                coverDialog.dismiss();
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumArtUtils.pickLocalArtwork(mContext, mSelectedId, 1, ArtistAdapter.this);
                coverDialog.dismiss();
            }
        });
    }

    @Override
    public void changeArtworkToRefreshList(boolean isChanged, long mSelectedId, String url, int type, int sourceCode) {
        // Only a reported change posts ArtworkUpdatedEvent; the url, type and sourceCode arguments
        // are not used here.
        if (isChanged) {
            EventBus.getDefault().post(new ArtworkUpdatedEvent(mSelectedId, ""));
        }
    }

    @Override
    public void onBindViewHolder(final ArtistAdapter.ItemHolder holder, int position, final AlbumItem item) {
        holder.name.setText(item.getName());
        // Builds one subtitle from an album count string and a song count string, joined by
        // TimberUtils.combineStrings.
        final String albumNumberText = TimberUtils.makeCountString(mContext, 2, item.getAlbumCount());
        final String songNumberText = TimberUtils.makeCountString(mContext, 1, item.getSongCount());

        holder.albums.setText(TimberUtils.combineStrings(mContext, albumNumberText, songNumberText));
        // Requests the artwork as a Bitmap so it can feed Palette, scaled to 50dp converted to
        // pixels; the default artist drawable serves as both placeholder and error image.
        RequestBuilder Request = com.bumptech.glide.Glide.with(mContext).asBitmap()
                .load(AlbumArtUtils.getArtistArtwork(mContext, item.getId()))
                .override(DensityUtils.dpToPx(mContext, 50.0F))
                .placeholder(R.drawable.ic_empty_artist_default)
                .error(R.drawable.ic_empty_artist_default);

        if (holder.artTarget != null) {
            // Clearing the old target stops a load started for an earlier item from landing in
            // this recycled holder after it has been rebound.
            com.bumptech.glide.Glide.with(mContext).clear(holder.artTarget);
        }
        final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                holder.artistImage.setImageDrawable(errorDrawable);
                // On failure the error drawable is shown and the theme colors are applied,
                // replacing any Palette colors left from a previous item.
                failColor(holder);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                holder.artistImage.setImageDrawable(placeholder);
                // Resets colors at load start so a recycled row does not keep the previous
                // artist's Palette tint while the new image loads.
                failColor(holder);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                // Keeps a reference to this target so the asynchronous Palette callback can tell
                // whether the holder has since been rebound.
                final CustomTarget<Bitmap> self = this;
                holder.artistImage.setImageBitmap(resource);
                if (isGrid) {
                    if (open_footer) {
                        // Palette generation runs asynchronously and its listener is called back
                        // later, by which time the holder may show another item.
                        new Palette.Builder(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // A newer bind has replaced the target, so these colors belong to
                                // an older image and are dropped.
                                if (holder.artTarget != self) {
                                    return;
                                }
                                Palette.Swatch prominentSwatch = palette.getDominantSwatch();
                                if (prominentSwatch != null) {
                                    int bgColor = prominentSwatch.getRgb();
                                    if (holder.footer != null) {
                                        holder.footer.setBackgroundColor(bgColor);
                                    }

                                    int titleColor = prominentSwatch.getTitleTextColor();
                                    holder.name.setTextColor(titleColor);
                                    holder.albums.setTextColor(titleColor);
                                    holder.btnMore.setColorFilter(titleColor);
                                } else {
                                    Palette.Swatch LightVibrantSwatch = palette.getLightVibrantSwatch();
                                    if (LightVibrantSwatch != null) {
                                        int bgColor = LightVibrantSwatch.getRgb();
                                        if (holder.footer != null) {
                                            holder.footer.setBackgroundColor(bgColor);
                                        }

                                        int titleColor = LightVibrantSwatch.getTitleTextColor();
                                        holder.name.setTextColor(titleColor);
                                        holder.albums.setTextColor(titleColor);
                                        holder.btnMore.setColorFilter(titleColor);
                                    }
                                }
                            }
                        });
                    } else {
                        // In grid mode with footer coloring off, the theme colors are used; list
                        // mode skips recoloring and keeps the colors set in onLoadStarted.
                        failColor(holder);
                    }
                }

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Called when Glide releases the bitmap, such as when the target is cleared on
                // rebind; showing the placeholder keeps the view from holding a recycled bitmap.
                holder.artistImage.setImageDrawable(placeholder);
            }
        };
        // The target is stored before into() is called, so the Palette check can match it as soon
        // as callbacks start.
        holder.artTarget = target;
        Request.into(target);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names include the position so each row's image gets its own name; the
            // click handler builds its shared-element pair with the "artistImage" name instead.
            holder.artistImage.setTransitionName("transition_artist_art" + position);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Every row gets the same type; the position argument is ignored, so the whole list
        // switches between grid and list together.
        return this.isGrid ? 1002 : 1001;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mLongClickListener = onLongClickListener;
    }

    /**
     * Receives the clicked view and its adapter position at the moment of the long press.
     */
    public interface OnLongClickListener {
        void onLongClick(View view, int i);
    }

}
