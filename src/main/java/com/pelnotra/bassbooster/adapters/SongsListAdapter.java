/*
 * Renders a library song list as either full-width rows or two-per-row grid tiles, and colors
 * whichever song matches the current audio id in the theme accent. Tapping a row toggles
 * play/pause if that song is current; otherwise the whole list becomes the queue, starting at the
 * tapped row. The overflow icon builds a popup menu whose actions route to playback, playlist,
 * artwork, ringtone, edit and navigation helpers. lastAudioPosition remembers the highlighted row
 * so refreshCurrentSong repaints only the old and new rows. Artwork changes started from the cover
 * dialog come back through changeArtworkToRefreshList, which posts an event and a broadcast.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.AteKeyHelper;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.MainActivity;
import com.pelnotra.bassbooster.activities.PlaylistDetailActivity;
import com.pelnotra.bassbooster.adapters.anim.BaseAnimAdapter;
import com.pelnotra.bassbooster.dao.MusicDao;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtUtils;
import unnamed.AlbumDetailFragment;
import unnamed.AppLogger;
import unnamed.ArtistDetailFragment2;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import unnamed.BaseSongHolder;
import unnamed.HistoryStore;
import unnamed.ImageLoader;
import unnamed.ModifyInfoDialog;
import unnamed.PlaybackUtils;
import unnamed.PlaylistChangedEvent;
import unnamed.PlaylistManager;
import unnamed.PlaylistStore;
import org.greenrobot.eventbus.EventBus;
import unnamed.RingtoneUtils;
import unnamed.SongDetailDialog;
import unnamed.SongRepository;
import unnamed.ShareUtils;
import unnamed.Song2;
import unnamed.ThemePreferences;
import androidx.core.widget.ImageViewCompat;
import android.content.res.ColorStateList;

public class SongsListAdapter extends BaseAnimAdapter<Song2, SongsListAdapter.ItemHolder> implements ArtworkChangeListener {
    /**
     * -1 means no row is highlighted. onBindViewHolder and refreshCurrentSong set it.
     */
    private int lastAudioPosition = -1;
    private boolean isGrid;
    private AppCompatActivity mContext;
    /**
     * Holds only the most recently opened popup, so dismissMenu can close that one.
     */
    private PopupMenu menu;
    /**
     * Chooses where "remove from playlist" writes: 1 uses HistoryStore, 2 uses PlaylistStore, and
     * any other value removes the song from the playlist identified by playlistId.
     */
    private int playIndex;
    private long playlistId;
    private String ateKey;
    /**
     * Read once at construction from the activity's theme key, so later theme changes reach this
     * adapter only when a new one is created.
     */
    public int colorPrimary;
    public int colorAccent;

    /**
     * Leaves isGrid false, so every row uses the list layout until switchListOrGrid is called.
     */
    public SongsListAdapter(AppCompatActivity context, List<Song2> list) {
        super(list);
        this.mContext = context;
        this.ateKey = AteKeyHelper.getAteKey(mContext);
        this.colorPrimary = ThemePreferences.getPrimaryColor(mContext, ateKey);
        this.colorAccent = ThemePreferences.getAccentColor(mContext, ateKey);
    }

    public SongsListAdapter(AppCompatActivity context, List<Song2> list, boolean grid) {
        super(list);
        this.mContext = context;
        this.isGrid = grid;
        this.ateKey = AteKeyHelper.getAteKey(mContext);
        this.colorPrimary = ThemePreferences.getPrimaryColor(mContext, ateKey);
        this.colorAccent = ThemePreferences.getAccentColor(mContext, ateKey);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. 1002 means grid and 1001 means list; getLayoutId and
        // the span lookup both rely on these values.
        return isGrid ? 1002 : 1001;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than 1002, including 1001, falls back to the list row layout.
        switch (viewType) {
            case 1002:
                return R.layout.item_track_grid;
            default:
                return R.layout.item_song;
        }
    }

    private void editMusicInfo(final ModifyInfoDialog dialog, final Song2 song,
                               String title, String artist, String album) {
        // Saves the edits through MusicDao and closes the dialog, but leaves this adapter's list
        // alone; modifyItem is what changes a row in memory.
        MusicDao.updateMusicInfo(mContext, song, title, artist, album);
        dialog.dismiss();
    }

    private void setOnPopupMenuListener(View view, final int position) {
        // If there is no song at the position, no menu is built and the previous one stays in the
        // field.
        final Song2 music = getItem(position);
        if (music == null) {
            return;
        }
        // A new PopupMenu is created on every tap. Because position and music are captured here,
        // the actions below work on the row as it was when the menu opened.
        menu = new PopupMenu(mContext, view);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_song_goto_album:
                        AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(music.getAlbumId(), false, null);
                        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
                        // MainActivity and PlaylistDetailActivity put the fragment into
                        // fragment_container, and any other host uses R.id.fragment. The fragment
                        // is added on top and placed on the back stack, so Back returns to this
                        // list.
                        if (mContext instanceof MainActivity) {
                            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).addToBackStack("AlbumDetailFragment").commit();
                        } else if (mContext instanceof PlaylistDetailActivity) {
                            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).addToBackStack("AlbumDetailFragment").commit();
                        } else {
                            fragmentManager.beginTransaction().add(R.id.fragment, fragment).addToBackStack("AlbumDetailFragment").commit();
                        }
                        break;
                    case R.id.popup_song_goto_artist:
                        ArtistDetailFragment2 f = ArtistDetailFragment2.newInstance(
                                music.getArtistId(), false, null);
                        // Same routing as the album case: container chosen by host activity,
                        // fragment added and placed on the back stack.
                        FragmentManager manager = mContext.getSupportFragmentManager();
                        if (mContext instanceof MainActivity) {
                            manager.beginTransaction().add(R.id.fragment_container, f).addToBackStack("ArtistDetailFragment").commit();
                        } else if (mContext instanceof PlaylistDetailActivity) {
                            manager.beginTransaction().add(R.id.fragment_container, f).addToBackStack("ArtistDetailFragment").commit();
                        } else {
                            manager.beginTransaction().add(R.id.fragment, f).addToBackStack("ArtistDetailFragment").commit();
                        }
                        break;
                    case R.id.popup_song_addto_queue:
                        PlaybackUtils.addToQueue(mContext, new long[]{music.getId()}, -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_addto_playlist:
                        AddToPlaylistDialog.newInstance(music).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case R.id.popup_song_play:
                        // Plays the whole list as a queue starting at the menu's row, then calls
                        // refreshCurrentSong so the highlight moves to the new song right away.
                        PlaybackUtils.playAll(LibraryActions.songsToIdArray(getData()), position, -1, TimberUtils.IdType.NA, false);
                        refreshCurrentSong();
                        break;
                    case R.id.popup_song_play_next:
                        PlaybackUtils.enqueueWithToast(mContext, new long[]{music.getId()}, -1, TimberUtils.IdType.NA);
                        break;
                    case R.id.popup_song_share:
                        ShareUtils.shareSong(mContext, music.getPath());
                        break;
                    case R.id.popup_song_delete:
                        LibraryActions.confirmDeleteSongs(mContext, new long[]{music.getId()}, null);
                        break;
                    case R.id.popup_song_artwork:
                        showGetCoverDialog(music.getId());
                        break;
                    case R.id.popup_song_ring:
                        RingtoneUtils.setRingtone(mContext, music.getId());
                        break;
                    case R.id.popup_song_rename:
                        showModifyDialog(music);
                        break;
                    case R.id.popup_song_edit:
                        showDetailDialog(music);
                        break;
                    case R.id.popup_song_crop:
                        PlaybackUtils.playWithPermissionCheck(mContext, music.getId(), music.getPath(), music.getTitle());
                        break;
                    case R.id.popup_song_remove_playlist:
                        // The row is notified as removed first, and then the matching store is
                        // updated. The history and playlist-store paths post PlaylistChangedEvent
                        // so listeners reload; the playlistId path posts nothing here.
                        notifyItemRemoved(position);
                        if (playIndex == 1) {
                            HistoryStore.getInstance(mContext)
                                    .removeItem(music.getId());
                            EventBus.getDefault().post(new PlaylistChangedEvent());//更新
                        } else if (playIndex == 2) {
                            PlaylistStore.getInstance(mContext)
                                    .removeItem(music.getId());
                            EventBus.getDefault().post(new PlaylistChangedEvent());//更新
                        } else {
                            PlaylistManager.removeFromPlaylist(mContext, music.getId(), playlistId);
                        }
                        // If the captured position is no longer in range, the exception is only
                        // logged and the list is left as it was.
                        try {
                            getData().remove(position);
                        } catch (IndexOutOfBoundsException ex) {
                            AppLogger.d("", "--异常##" + ex.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Delete, edit and rename are always forced visible. Remove-from-playlist is made visible
        // only when the host is PlaylistDetailActivity.
        menu.inflate(R.menu.popup_song);
        menu.getMenu().findItem(R.id.popup_song_delete).setVisible(true);
        menu.getMenu().findItem(R.id.popup_song_edit).setVisible(true);
        menu.getMenu().findItem(R.id.popup_song_rename).setVisible(true);

        try {
            // If show throws, the error is logged instead of crashing the tap handler.
            menu.show();
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }

        if (mContext instanceof PlaylistDetailActivity) {
            menu.getMenu().findItem(R.id.popup_song_remove_playlist).setVisible(true);
        }
    }

    //修改歌曲信息弹出框，比如名称，作者，专辑
    private void showModifyDialog(final Song2 song) {
        if (song == null) {
            return;
        }
        // The dialog is shown first and its callback attached afterwards. Confirm saves through
        // editMusicInfo; cancel only dismisses.
        final ModifyInfoDialog oModifyInfoDialog = new ModifyInfoDialog(mContext, song);
        oModifyInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oModifyInfoDialog.show();
        oModifyInfoDialog.setCallback(new ModifyInfoDialog.ModifyInfoCallback() {
            @Override
            public void doCancel() {
                oModifyInfoDialog.dismiss();
            }

            @Override
            public void doConfirm(Song2 song, String title, String artist, String album) {
                editMusicInfo(oModifyInfoDialog, song, title, artist, album);
            }
        });
    }

    //查看song的详情对话框
    private void showDetailDialog(final Song2 song) {
        if (song == null) {
            return;
        }
        // Confirming the details dialog closes it and opens the modify dialog for the same song,
        // so details lead into editing.
        final SongDetailDialog oDetailDialog = new SongDetailDialog(mContext, song);
        oDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oDetailDialog.show();
        oDetailDialog.setCallback(new SongDetailDialog.SongDetailCallback() {
            @Override
            public void doConfirm() {
                oDetailDialog.dismiss();
                showModifyDialog(song);
            }

            @Override
            public void doCancel() {
                oDetailDialog.dismiss();
            }
        });
    }

    private void showGetCoverDialog(final long mSelectedId) {
        // The cover dialog offers three choices: reset, search online, or pick a local image. Each
        // one dismisses the dialog after starting its action.
        final AlertDialog coverDialog = new AlertDialog.Builder(mContext).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_get_cover, null);
        coverDialog.setView(view);
        coverDialog.show();
        TextView tv_cover_reset = (TextView) view.findViewById(R.id.tv_cover_reset);
        TextView tv_cover_online = (TextView) view.findViewById(R.id.tv_cover_online);
        TextView tv_cover_local = (TextView) view.findViewById(R.id.tv_cover_local);

        // Uses the application's theme key here, while the adapter's stored colors come from
        // ateKey.
        int color = ThemePreferences.getAccentColor(mContext, CooApplication.getInstance().getThemeKey());
        tv_cover_reset.setTextColor(color);
        tv_cover_online.setTextColor(color);
        tv_cover_local.setTextColor(color);
        // The song is looked up once when the dialog opens. Only the online search uses it, for
        // the title.
        final Song2 selectMusicDao = SongRepository.getSongById(mContext, mSelectedId);
        tv_cover_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting clears the artwork, then posts ArtworkUpdatedEvent with an empty path
                // and sends the cover-update broadcast. That is the same pair
                // changeArtworkToRefreshList sends on success.
                AlbumArtUtils.resetArtwork(mContext, mSelectedId, 0);
                coverDialog.dismiss();
                EventBus.getDefault().post(new ArtworkUpdatedEvent(mSelectedId, ""));
                mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
            }
        });
        tv_cover_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this adapter as the listener routes the result to
                // changeArtworkToRefreshList.
                AlbumArtUtils.searchArtworkOnline(mContext, mSelectedId, selectMusicDao.getTitle(), 0, SongsListAdapter.this);
                coverDialog.dismiss();
            }
        });

        tv_cover_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumArtUtils.pickLocalArtwork(mContext, mSelectedId, 0, SongsListAdapter.this);
                coverDialog.dismiss();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Always replaces the RecyclerView's layout manager with a two-span grid. List rows take
        // both spans and so fill the width, while grid tiles take one span each, giving two per
        // row.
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

    public void switchListOrGrid(boolean isGrid) {
        this.isGrid = isGrid;
        // Rebinds every row so getItemViewType returns the new type. RecyclerView then binds those
        // rows with holders built from the matching layout.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setPlaylistId(long id) {
        this.playlistId = id;
    }

    public void setPlayIndex(int i) {
        playIndex = i;
    }

    /**
     * Long presses go to this listener; if none is set, they are consumed with no action.
     */
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    private OnLongClickListener mLongClickListener;

    @Override
    public void changeArtworkToRefreshList(boolean isSuccess, long id, String songPath, int type, int position) {
        // Only a successful change posts anything; a failed one is silently ignored.
        if (isSuccess) {   //业务流程：是否成功更改封面  然后推送多个信号
            EventBus.getDefault().post(new ArtworkUpdatedEvent(id, ""));
            mContext.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
        }
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, @SuppressLint("RecyclerView") int i, Song2 song) {
        // Any error while binding is logged, and the row may be left partly updated.
        try {
            itemHolder.title.setText(song.getTitle());
            itemHolder.artist.setText(song.getArtistName());
            String coverPath = AlbumArtUtils.getArtworkPath(mContext, song.getId(), song.getAlbumId());
            ImageLoader.loadImage(mContext, coverPath, R.drawable.ic_empty_music_default, 50, itemHolder.albumArt);
            // The current song gets accent-colored text, and its index is stored so
            // refreshCurrentSong can repaint it later. Other rows use the dark or light title and
            // subtitle colors, depending on the app's theme flag.
            if (PlaybackUtils.getAudioId() == song.getId()) {
                itemHolder.title.setTextColor(this.colorAccent);
                itemHolder.artist.setTextColor(this.colorAccent);
                lastAudioPosition = i;
            } else {
                if (CooApplication.getInstance().darkTheme) {
                    itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
                    itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
                } else {
                    itemHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
                    itemHolder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
                }
            }
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    public void dismissMenu() {
        if (menu != null) {
            menu.dismiss();
        }
    }

    // 修改单首歌曲信息
    public void modifyItem(long song_id, String title, String artist, String album) {
        // -1 stands for no song. Otherwise only the first row with that id is changed and
        // repainted.
        if (song_id == -1) {
            return;
        }
        for (int i = 0; i < getSize(); i++) {
            Song2 song = getItem(i);
            if (song_id == song.getId()) {
                song.setTitle(title);
                song.setArtistName(artist);
                song.setAlbumName(album);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 刷新"正在播放"状态的歌曲项
     */
    public void refreshCurrentSong() {
        // First repaints the old highlighted row, then finds the row of the service's current id;
        // if the service is absent, the id is -1. For example, with the highlight on row 3 and the
        // new song at row 7, both rows are notified and lastAudioPosition becomes 7. If the new
        // song is also row 3, that row is notified only once.
        if (-1 != lastAudioPosition) {
            notifyItemChanged(lastAudioPosition);
        }

        long audioId = (null == MusicService.instance) ? -1 : MusicService.instance.getAudioId();
        int position = -1;
        if (-1 != audioId) {
            for (int i = 0; i < getSize(); i++) {
                if (audioId == getItem(i).getId()) {
                    position = i;
                    break;
                }
            }
        }
        if (-1 != position && position != lastAudioPosition) {
            notifyItemChanged(position);
        }
        lastAudioPosition = position;
    }

    /**
     * 刷新列表中指定音频项的"图片"
     */
    public void refreshSomePosition(long audioId) {
        // Ids of zero or below are ignored. Only the first row whose id matches is repainted.
        if (0 >= audioId) {
            return;
        }
        int position = -1;
        for (int i = 0; i < getSize(); i++) {
            if (audioId == getItem(i).getId()) {
                position = i;
                break;
            }
        }
        if (-1 != position) {
            notifyItemChanged(position);
        }
    }

    //本地歌曲
    public class ItemHolder extends BaseSongHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public TextView title;
        public TextView artist;
        public ImageView albumArt;
        public ImageView popupMenu;
        public ImageView item_add_next;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_title);
            artist = (TextView) itemView.findViewById(R.id.song_artist);
            albumArt = (ImageView) itemView.findViewById(R.id.albumArt);
            popupMenu = (ImageView) itemView.findViewById(R.id.popup_menu);
            item_add_next = (ImageView) itemView.findViewById(R.id.item_add_next);
            // The add-next icon is tinted for the current theme and then hidden, though its click
            // listener is still attached.
            if (CooApplication.getInstance().darkTheme) {
                ImageViewCompat.setImageTintList(item_add_next, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_subtitle_dark)));
            } else {
                ImageViewCompat.setImageTintList(item_add_next, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_subtitle_light)));
            }
            item_add_next.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // One listener serves the row, the popup icon and the add-next icon; onClick tells
            // them apart by view id.
            popupMenu.setOnClickListener(this);
            item_add_next.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A detached holder reports -1, and the click is then ignored. The add-next and row
            // branches check for a null song; the popup branch relies on setOnPopupMenuListener.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Song2 song = getItem(position);

            if (v.getId() == R.id.popup_menu) {
                setOnPopupMenuListener(v, position);

            } else if (v.getId() == R.id.item_add_next) {
                if (song != null) {
                    PlaybackUtils.enqueueWithToast(mContext, new long[]{song.getId()}, -1, TimberUtils.IdType.NA);
                }
            } else {
                // Tapping the current song toggles play/pause. Tapping any other song gives the
                // running service the Song2 list, then starts the list's ids as the queue from the
                // tapped row.
                if (song != null) {
                    //                                     当前正在播放
                    if (PlaybackUtils.getAudioId() == song.getId()) {
                        PlaybackUtils.togglePlayPause();//切换播放和暂停
                    } else {
                        MusicService instance
                                = MusicService.instance;
                        if (null != instance) {
                            instance.setCurrentPlayingList(getData());
                        }
                        PlaybackUtils.playQueue(LibraryActions.songsToIdArray(getData()), position, -1, TimberUtils.IdType.NA, false, true);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The position may be -1 for a detached holder and is passed on unchanged. Returning
            // true marks the press as consumed, so no click follows it.
            int position = getAdapterPosition();
            try {
                if (null != mLongClickListener) {
                    mLongClickListener.onLongClick(v, position);
                }
            } catch (Throwable ex) {
                AppLogger.d("", "异常##" + ex.getMessage());
            }
            return true;
        }

    }

}
