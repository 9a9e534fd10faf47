/*
 * Shows the playback queue as album-art thumbnails, one row per Song2 in the list passed to the
 * constructor. The adapter keeps that list by reference and edits it in place. Binding resolves
 * each song's artwork path and loads it through Glide at 50dp, with a default image for loading
 * and errors. Tapping a row looks up that song's id in the playback queue and moves playback to
 * the matching index. removeSongAt and addSongTo change the list without notifying the
 * RecyclerView, so the view only shows the change once the caller notifies it.
 */
package com.pelnotra.bassbooster.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import unnamed.AppLogger;
import unnamed.DensityUtils;
import unnamed.PlaybackUtils;
import unnamed.Song2;

public class SlidingQueueAdapter extends RecyclerView.Adapter<SlidingQueueAdapter.ItemHolder> {

    private Activity mContext;
    private List<Song2> arraylist;

    /**
     * Static, so every instance shares it. Each construction overwrites it with the queue position
     * read at that moment, and nothing else in this class updates it.
     */
    public static int currentlyPlayingPosition;

    //调用动画处理的变量
    private int lastPosition = -1;

    public SlidingQueueAdapter(final Activity context, List<Song2> dataset) {
        arraylist = dataset;

        mContext = context;
        currentlyPlayingPosition = PlaybackUtils.getQueuePosition();
    }

    /**
     * Animates a row only when its position is beyond the highest one animated so far. For
     * example, positions 0, 1 and 2 animate on the way down, but showing 1 again after scrolling
     * back does not.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale));
            lastPosition = position;
        }
    }

    public void removeSongAt(int i) {
        arraylist.remove(i);
    }

    public void addSongTo(int i, Song2 song) {
        arraylist.add(i, song);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getSongIds then returns a zero-length array.
        return (arraylist != null) ? arraylist.size() : 0;
    }

    @Override
    public void onBindViewHolder(SlidingQueueAdapter.ItemHolder itemHolder, int i) {
        final Song2 localItem = arraylist.get(i);
        // The path comes from both the song id and the album id. The 50dp size is converted to
        // pixels before being handed to Glide.
        String coverPath = AlbumArtUtils.getArtworkPath(mContext, localItem.getId(), localItem.getAlbumId());
        Glide.with(mContext)
                .load(coverPath)
                .override(DensityUtils.dpToPx(mContext, 50))
               .placeholder(R.drawable.ic_empty_music_default)
                .error(R.drawable.ic_empty_music_default)
                .centerCrop()
                .into(itemHolder.albumArt);
    }

    @Override
    public SlidingQueueAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_sliding_queue, null);
        return new ItemHolder(itemView);
    }

    public long[] getSongIds() {
        // The array follows the list's current order, so it reflects any earlier removeSongAt or
        // addSongTo calls.
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = arraylist.get(i).getId();
        }
        return ret;
    }


    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView albumArt;

        public ItemHolder(View itemView) {
            super(itemView);

            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Uses the row only to pick the song id, then asks the playback layer where that
                // id sits in the queue instead of using the row index. A stale position of -1
                // makes get throw, and that exception, like any other here, is only logged.
                PlaybackUtils.setQueuePosition(PlaybackUtils.indexInQueue(arraylist.get(getAdapterPosition()).getId()));
            } catch (Exception e) {
                AppLogger.d("测试", "异常--" + this.getClass().getSimpleName() + " " + e.getMessage());
            }
        }
    }
}
