/*
 * Shows a checkable list of one kind of media item and reports each row tap, by position, to a
 * `TrackSelectListener`. Which rows are checked is decided by the caller, through
 * `setSelectionItem` or `setIsSelectAll`. `typeCode` decides how `onBindViewHolder` casts each
 * element: 0 as `Song2`, 1 as `AlbumItem`, 2 as `FolderItem`, 3 as a `String` path, 4 as
 * `MediaRef`. For codes 1 and 2, the grid preference read in the constructor picks both a
 * two-column layout manager and the grid item layout. Every other case uses one column with
 * dividers.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.PreferencesManager;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import unnamed.AlbumItem;
import unnamed.DensityUtils;
import unnamed.FolderItem;
import unnamed.MediaRef;
import unnamed.Song2;
import unnamed.TrackSelectListener;

public class BulkAdapter extends RecyclerView.Adapter<BulkAdapter.ItemHolder> {

    public String titleName = "";
    private List<?> arraylist;
    private Context mContext;
    /**
     * When true, every row binds as checked, whatever `selectionItem` holds.
     */
    private boolean isSelectAll;
    /**
     * Holds adapter positions of checked rows. Binding tests it with `contains(i)`, where `i` is
     * boxed to an `Integer`.
     */
    private List<Integer> selectionItem = new ArrayList<>();

    // 0 = songs, 1 = artists, 2 = albums, 3 = folders, 4 = playlists
    private int typeCode;

    /**
     * Replaces the contents rather than the reference, so later changes to the caller's list are
     * not seen here. It does not notify the adapter; the caller must refresh it.
     */
    public void setSelectionItem(List<Integer> selectionItem) {
        this.selectionItem.clear();
        this.selectionItem.addAll(selectionItem);
    }

    private boolean isGrid;
    private TrackSelectListener onSelectTrackCallBack;

    /**
     * `isGrid` keeps its default of false for every code other than 1 and 2, so those always get
     * the list layout.
     */
    public BulkAdapter(AppCompatActivity context, List<?> arraylist, String titleName, int typeCode) {
        this.arraylist = arraylist;
        this.mContext = context;
        this.titleName = titleName;
        this.typeCode = typeCode;
        if (typeCode == 1) {
            isGrid = PreferencesManager.getInstance(context).isArtistGrid();
        } else if (typeCode == 2) {
            isGrid = PreferencesManager.getInstance(context).isAlbumGrid();
        }
    }


    /**
     * Returns the last segment of a `/`-separated path. For example, `/sdcard/Music/Rock` gives
     * `Rock`, and `/sdcard/Music/` also gives `Music`, because `split` drops trailing empty
     * strings. `/` alone splits to an empty array and gives null.
     */
    private String gettitle(String data) {
        if (data == null) {
            return null;
        }
        String[] temp = data.split("/");
        String weekName = "";
        if (temp.length > 0) {
            weekName = temp[temp.length - 1];
            return weekName;
        }
        return null;
    }


    /**
     * The layout manager is set here, on attach, to match the item layout chosen in
     * `onCreateViewHolder`. A divider is added only in list mode; the 1 is the vertical
     * orientation.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager;
        if (isGrid && (typeCode == 1 || typeCode == 2)) {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        } else {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBindViewHolder(BulkAdapter.ItemHolder itemHolder, final int i) {
        // Theme colors are applied before the type branches, so every kind of row gets them.
        if (CooApplication.getInstance().darkTheme) {
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
            itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
        } else {
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
            itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
        }
        if (typeCode == 0) {
            Song2 localItem = (Song2) arraylist.get(i);
            itemHolder.title.setText(localItem.getTitle());
            itemHolder.artist.setText(localItem.getArtist());
            // `time` is filled only for songs, and only when the inflated layout has that view.
            if (itemHolder.time != null) {
                // The duration is divided by 1000 before formatting; for example, 185000 becomes
                // 185.
                itemHolder.time.setText(TimberUtils.makeTimeString(mContext, localItem.getDuration() / 1000));
            }
            String coverPath = AlbumArtUtils.getSongArtwork(mContext,
                    localItem.getId(), localItem.getAlbumId());
            Glide.with(CooApplication.getInstance())
                    .load(coverPath)
                    .override(DensityUtils.dpToPx(mContext, 50.0F))
                    .centerCrop()
                    .placeholder(R.drawable.ic_empty_music_default)
                    .error(R.drawable.ic_empty_music_default).into(itemHolder.albumArt);
        } else if (typeCode == 1) {
            AlbumItem localItem = (AlbumItem) arraylist.get(i);
            itemHolder.title.setText(localItem.getName());
            // A count of 0 or 1 uses `albums_count` and a larger count uses `albums_counts`; for
            // example, 3 gives "3 " plus `albums_counts`.
            if (localItem.getAlbumCount() <= 1) {
                itemHolder.artist.setText(localItem.getAlbumCount() + " " + CooApplication.getInstance().getResources().getString(R.string.albums_count));
            } else {
                itemHolder.artist.setText(localItem.getAlbumCount() + " " + CooApplication.getInstance().getResources().getString(R.string.albums_counts));
            }
            String coverPath = AlbumArtUtils.getAlbumArt(mContext,
                    localItem.getId());
            Glide.with(CooApplication.getInstance())
                    .load(coverPath)
                    .centerCrop()
                    .override(DensityUtils.dpToPx(mContext, 50.0F))
                    .placeholder(R.drawable.ic_empty_artist_default)
                    .error(R.drawable.ic_empty_artist_default).into(itemHolder.albumArt);
        } else if (typeCode == 2) {
            FolderItem localItem = (FolderItem) arraylist.get(i);
            itemHolder.title.setText(localItem.getTitle());
            // The same split for tracks: 1 uses `counttrack`, and 5 gives the artist, " | 5 " and
            // `counttracks`.
            if (localItem.getSongCount() <= 1)
                itemHolder.artist.setText(localItem.getArtist() + " | " + localItem.getSongCount() + " " + CooApplication.getInstance().getResources().getString(R.string.counttrack));
            else
                itemHolder.artist.setText(localItem.getArtist() + " | " + localItem.getSongCount() + " " + CooApplication.getInstance().getResources().getString(R.string.counttracks));
            String coverPath = AlbumArtUtils.getAlbumArtById(mContext,
                    localItem.getAlbumId());
            Glide.with(CooApplication.getInstance())
                    .load(coverPath)
                    .override(DensityUtils.dpToPx(mContext, 50.0F))
                    .error(R.drawable.ic_empty_album_default)
                    .placeholder(R.drawable.ic_empty_album_default)
                    .into(itemHolder.albumArt);
        } else if (typeCode == 3) {
            // Path rows show the last path segment as the title and the full path below it. The
            // title is set only when that segment is non-empty.
            String Path = (String) arraylist.get(i);
            String title = gettitle(Path);
            if (!TextUtils.isEmpty(title))
                itemHolder.title.setText(title);
            itemHolder.artist.setText(Path);
            Glide.with(CooApplication.getInstance()).load(R.drawable.folder_btn02).override(DensityUtils.dpToPx(mContext, 50.0F)).into(itemHolder.albumArt);
        } else if (typeCode == 4) {
            MediaRef localItem = (MediaRef) arraylist.get(i);
            itemHolder.title.setText(localItem.getName());
            // The second line is hidden for playlists. `typeCode` is fixed per adapter, so every
            // row in such a list hides it.
            itemHolder.artist.setVisibility(View.GONE);
            Glide.with(CooApplication.getInstance())
                    .load(R.drawable.ic_empty_playlist_default)
                    .into(itemHolder.albumArt);
        }
        // The checkbox is set on every bind, because a recycled holder would otherwise keep the
        // check state of an earlier row.
        if (isSelectAll) {
            itemHolder.checkBox.setChecked(true);
        } else {
            if (selectionItem.contains(i)) {
                itemHolder.checkBox.setChecked(true);
            } else {
                itemHolder.checkBox.setChecked(false);
            }
        }

    }

    @Override
    public BulkAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // The grid item layout is used only for codes 1 and 2 with `isGrid`, matching the
        // two-column manager in `onAttachedToRecyclerView`.
        if (typeCode == 1 && isGrid) {
            itemView = View.inflate(mContext, R.layout.item_bulk_grid, null);
        } else if (typeCode == 2 && isGrid) {
            itemView = View.inflate(mContext, R.layout.item_bulk_grid, null);
        } else {
            itemView = View.inflate(mContext, R.layout.item_bulk_for_list, null);
        }
        ItemHolder mViewHolder = new ItemHolder(itemView);
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public void setIsSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

    public void setOnSelectTrackListener(
            TrackSelectListener onSelectTrackCallBack) {
        this.onSelectTrackCallBack = onSelectTrackCallBack;
    }


    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title, artist, time;
        public ImageView albumArt;
        public CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_title);
            artist = (TextView) itemView.findViewById(R.id.song_artist);
            albumArt = (ImageView) itemView.findViewById(R.id.albumArt);
            time = (TextView) itemView.findViewById(R.id.song_time);
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        /**
         * The adapter does not toggle the checkbox itself. The listener must update the selection
         * and refresh the list for the check to appear.
         */
        @Override
        public void onClick(View view) {
            onSelectTrackCallBack.onTrackSelected(getAdapterPosition());
        }

    }
}
