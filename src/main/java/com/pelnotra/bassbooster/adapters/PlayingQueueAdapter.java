/*
 * Feeds a RecyclerView that lists the playback queue, one row per song with title and artist. Car
 * mode adds album art and duration; otherwise each row shows drag and remove icons. Rows take
 * colours from a dark or light palette, and the row whose song id and queue index both match
 * PlaybackUtils is tinted with the theme accent. lastAudioPosition remembers the highlighted row
 * so that refreshCurrentSong can rebind the old and new rows after the track changes. A row tap
 * either jumps playback to that index or removes the track from both playback and this list, then
 * notifies the optional callbacks.
 */
package com.pelnotra.bassbooster.adapters;

import unnamed.AteKeyHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import unnamed.AppLogger;
import unnamed.ImageLoader;
import unnamed.PlaybackUtils;
import unnamed.QueueChangeCallback;
import unnamed.Song2;
import unnamed.ThemePreferences;

public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.ItemHolder> {
    /**
     * Chooses between the dark and light colour resources in onBindViewHolder; setBlackColor
     * rebinds every row.
     */
    public boolean isBlackColor;
    /**
     * Read as each ItemHolder is created, so it must be set before rows exist; the five-argument
     * constructor sets it right after delegating.
     */
    private boolean isCarMode;
    private List<Song2> arraylist = new ArrayList<>();
    private Activity mContext;
    /**
     * Taken from PlaybackUtils when the adapter is built.
     */
    public int currentlyPlayingPosition;
    /**
     * Filled from AteKeyHelper in onCreateViewHolder, before any bind reads it for the accent
     * colour.
     */
    private String ateKey;
    /**
     * Row last drawn as playing, or -1 when none is known; used to clear the old highlight.
     */
    private int lastAudioPosition = -1;
    private QueueChangeCallback callback;

    public PlayingQueueAdapter(Activity context, boolean isBlackColor, String ateKey, QueueChangeCallback callback,boolean isCarMode) {
        this(context,isBlackColor,ateKey,callback);
        this.isCarMode = isCarMode;
    }

    public PlayingQueueAdapter(Activity context, boolean isBlackColor, String ateKey, QueueChangeCallback callback) {
        this.mContext = context;
        this.currentlyPlayingPosition = PlaybackUtils.getQueuePosition();
        this.isBlackColor = isBlackColor;
        this.callback = callback;
    }

    public void setBlackColor(boolean isBlackColor) {
        this.isBlackColor = isBlackColor;
        notifyDataSetChanged();
    }


    public void refreshCurrentSong() {
        // Rebinds the previously highlighted row first, so it loses the accent colour.
        if (lastAudioPosition != -1) {
            AppLogger.d("", "##刷新之前位置：" + lastAudioPosition);
            notifyItemChanged(lastAudioPosition);
        }

        // Both values are -1 when there is no service, and the checks below treat that as nothing
        // playing.
        long audioId = MusicService.instance == null ? -1L : MusicService.instance.getAudioId();
        int position = MusicService.instance == null ? -1 : MusicService.instance.getQueuePosition();

        //如果屏幕上的歌曲id，与对应位置音乐列表中，id相同，那么符合预期
        if (arraylist.size() > position && position != -1 && arraylist.get(position).getId() == audioId) {
            // The service's queue index holds the playing id, so that row is rebound and
            // remembered directly.
            notifyItemChanged(position);
            lastAudioPosition = position;
        }

        //查找当前播放歌曲在列表中的位置
        int index = -1;
        // Finds the first row holding the playing id. Example: last row 3, and service index 5
        // with the matching id: rows 3 and 5 are rebound, the search finds 5 and skips a second
        // notify, leaving lastAudioPosition at 5.
        if (arraylist != null && audioId != -1L) {
            for (int i = 0; i < arraylist.size(); i++) {
                if (audioId == arraylist.get(i).getId()) {
                    index = i;
                    break;
                }
            }
        }

        // If the same song also sits at index 2, the search stops there and row 2 is rebound and
        // remembered. onBindViewHolder still tints only the row at the queue position.
        if (index != -1 && lastAudioPosition != index) {
            AppLogger.d("", "##刷新当前位置：" + index);
            notifyItemChanged(index);
        }

        // Ends as -1 when the playing id isn't in the list, so the next call has no old row to
        // clear.
        lastAudioPosition = index;
    }

    public void removeData(int position) {
        // Errors such as an out-of-range index are logged and swallowed. No notify is sent here;
        // the caller sends it.
        try {
            arraylist.remove(position);
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }


    public void replaceData(Collection<? extends Song2> list) {
        if (list == null) return;
        try {
            // When the adapter's own list is passed back, the copy is skipped, since clearing
            // first would empty the source too; only the full notify runs.
            if (list != arraylist) {
                int lastSize = arraylist.size();
                arraylist.clear();
                // Old rows are reported changed before the new songs are added, and the full
                // notify below then rebinds everything.
                notifyItemRangeChanged(0, lastSize);
                arraylist.addAll(list);
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    public void changeDataPosition(int oldIndex, int newIndex) {
        try {
            // newIndex counts positions after the removal. Example: [A,B,C,D,E] with oldIndex 1
            // and newIndex 3 becomes [A,C,D,B,E].
            Song2 song = arraylist.get(oldIndex);
            arraylist.remove(oldIndex);
            arraylist.add(newIndex, song);
            notifyDataSetChanged();
        } catch (Throwable e) {
            AppLogger.d("", "Error##" + e.getMessage());
        }
    }

    public void setData(List<Song2> list) {
        if (list == null) return;
        AppLogger.d("", "##bottom playing queue setData..." + list.size());
        arraylist.clear();
        arraylist.addAll(list);
        notifyDataSetChanged();
    }


    public List<Song2> getData() {
        return arraylist;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // -1 is RecyclerView.NO_POSITION.
        if (position == -1) return;
        Song2 song = arraylist.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtistName());

        if (isBlackColor) {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_dark));
            holder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            holder.Ivdrag.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
            holder.item_remove.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_dark));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.color_title_light));
            holder.artist.setTextColor(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            holder.Ivdrag.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
            holder.item_remove.setColorFilter(ContextCompat.getColor(mContext, R.color.color_subtitle_light));
        }

        // Both the playing id and the queue index must match, so a duplicate of the playing song
        // elsewhere keeps the normal colour. The accent overrides the palette colours set above.
        if (PlaybackUtils.getAudioId() == song.getId() && PlaybackUtils.getQueuePosition() == position) {
            lastAudioPosition = position;
            holder.title.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
            holder.artist.setTextColor(ThemePreferences.getAccentColor(mContext, ateKey));
        }

        ImageLoader.loadImage(mContext, AlbumArtUtils.getAlbumArt(mContext, song.getId(), song.getAlbumId()), R.drawable.ic_empty_music_default, 50, holder.albumArt);
        // The duration is divided by 1000 before formatting, so 215000 is passed as 215.
        holder.timeTxt.setText(TimberUtils.makeTimeString(mContext, song.getDuration() / 1000));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Refreshed for every new holder, so binds use the current theme key.
        ateKey = AteKeyHelper.getAteKey(mContext.getApplicationContext());
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_queue_song, viewGroup, false);
        return new ItemHolder(view);
    }


    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public Song2 getSongAt(int position) {
        // NO_POSITION yields null; any other out-of-range index throws from get.
        if (position == -1) {
            return null;
        } else {
            return arraylist.get(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView artist;
        public TextView timeTxt;
        public ImageView albumArt;
        public ImageView item_remove;
        public ImageView Ivdrag;

        public ItemHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.song_title);
            this.artist = itemView.findViewById(R.id.song_artist);
            albumArt = itemView.findViewById(R.id.albumArt);
            item_remove = itemView.findViewById(R.id.item_remove);
            Ivdrag = itemView.findViewById(R.id.drag);
            timeTxt = itemView.findViewById(R.id.timeTxt);
            itemView.setOnClickListener(this);
            item_remove.setOnClickListener(this);

            // Car mode shows art and duration but hides drag and remove; normal mode does the
            // opposite.
            if(isCarMode){
                Ivdrag.setVisibility(View.GONE);
                item_remove.setVisibility(View.GONE);
            }else{
                albumArt.setVisibility(View.GONE);
                timeTxt.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(final View view) {
            // Taps on a holder with no current adapter position are dropped.
            int pos = getAdapterPosition();
            if (pos == -1) return;
            if (view.getId() == R.id.item_remove) {
                // The track leaves playback first, then this list, and only then is the removal
                // announced, so the RecyclerView sees a list already one shorter.
                PlaybackUtils.removeTrack(pos);
                removeData(pos);
                notifyItemRemoved(pos);
                if (callback != null) {
                    callback.onQueueChanged();
                }
            } else {
                // Jumps playback to this row, then moves the highlight to it.
                PlaybackUtils.setQueuePosition(pos);
                refreshCurrentSong();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }

        }
    }

}
