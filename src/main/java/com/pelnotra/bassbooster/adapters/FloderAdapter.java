/*
 * Lists folder entries. Each row shows the name, the path, a track count and a fixed folder icon.
 * The adapter keeps its own list: `replaceData` copies a new collection into it, and `getData`
 * hands out that same list. Tapping a row opens the folder through `Navigator`. The row's menu
 * looks up the folder's songs by path when an item is chosen, then adds them to a playlist or
 * plays them from the first song.
 */
package com.pelnotra.bassbooster.adapters;

import androidx.core.content.ContextCompat;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AddToPlaylistDialog;
import unnamed.AppLogger;
import unnamed.FolderEntry;
import unnamed.Navigator;
import unnamed.PlaybackUtils;
import unnamed.SongRepository;

public class FloderAdapter extends RecyclerView.Adapter<FloderAdapter.ItemHolder> {

    private AppCompatActivity mContext;
    /**
     * Created once and never reassigned. `replaceData` only clears and refills it, so references
     * returned by `getData` stay current.
     */
    private List<FolderEntry> arraylist = new ArrayList<FolderEntry>();

    public FloderAdapter(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * A null collection is ignored and the current rows stay. When the adapter's own list comes
     * back from `getData`, the clear and copy are skipped; clearing would empty it before `addAll`
     * could copy it. Either way the whole list is redrawn, and any `Throwable` is logged.
     */
    public void replaceData(Collection<? extends FolderEntry> itemList) {
        if (itemList == null) {
            return;
        }
        try {
            if (itemList != arraylist) {
                int oldItemCount = arraylist.size();
                arraylist.clear();
                notifyItemRangeChanged(0, oldItemCount);
                arraylist.addAll(itemList);
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int i) {
        // The path is read at bind time and captured by the menu listener below. A menu action
        // therefore uses the path this row was last bound with.
        String data = arraylist.get(i).getPath();
        int count = arraylist.get(i).getCount();
        // Counts of 0 or 1 take the singular string, for example "3 tracks".
        if (count > 1) {
            itemHolder.songcout.setText(count + " " + mContext.getResources().getString(R.string.counttracks));
        } else {
            itemHolder.songcout.setText(count + " " + mContext.getResources().getString(R.string.counttrack));
        }
        String title = arraylist.get(i).getName();
        itemHolder.title.setText(title);
        itemHolder.path.setText(data);
        itemHolder.albumArt.setImageResource(R.drawable.folder_btn02);

        if (CooApplication.getInstance().darkTheme) {
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
            itemHolder.path.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.popup.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            itemHolder.songcout.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
        } else {
            itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
            itemHolder.path.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.popup.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            itemHolder.songcout.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
        }
        // The listener is set again on every bind, so a recycled holder's menu acts on its current
        // row.
        itemHolder.popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The folder's songs are looked up for every menu item chosen, including
                        // ones the switch ignores. So the ids reflect the library at the moment of
                        // the click.
                        long[] temp = TimberUtils.toSongIdArray(SongRepository.getSongsByPath(mContext, data));
                        switch (item.getItemId()) {
                            case R.id.popup_list_addtoPlaylist:
                                AddToPlaylistDialog.newInstance(temp).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                                break;
                            case R.id.popup_play_all:
                                // Playback starts at index 0 of the ids found for this path.
                                PlaybackUtils.playAll(temp, 0, -1, TimberUtils.IdType.NA, true);
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_floder);
                popupMenu.show();
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with a null parent, so the row root gets no layout params from the
        // `RecyclerView`.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_floader_list, null);
        ItemHolder mViewHolder = new ItemHolder(itemView);
        return mViewHolder;
    }

    public List<FolderEntry> getData() {
        return arraylist;
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, path, songcout;
        public ImageView albumArt;
        public ImageView popup;

        public ItemHolder(View itemView) {
            super(itemView);
            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            title = (TextView) itemView.findViewById(R.id.album_title);
            path = (TextView) itemView.findViewById(R.id.album_artist);
            songcout = (TextView) itemView.findViewById(R.id.songcount);
            popup = (ImageView) itemView.findViewById(R.id.popup_menu);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(final View view) {
            int position = getAdapterPosition();
            // A tap during a layout change can report `NO_POSITION`. The guard keeps `get(-1)`
            // from being called.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            FolderEntry localItem = arraylist.get(position);
            // Opens the folder's contents, passing its path and display name.
            Navigator.slideInFragment(mContext, localItem.getPath(), localItem.getName());
        }


    }
}
