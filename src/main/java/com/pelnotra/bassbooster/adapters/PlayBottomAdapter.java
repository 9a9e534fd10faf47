/*
 * Backs a ViewPager in which each page shows one song from the adapter's own copy of a song list:
 * its title, its artist and a cover image, with the title set to marquee. setData replaces the
 * list, and notifyDataSetChanged together with getItemPosition makes the pager rebuild every page
 * through instantiateItem. Each page's cover is loaded twice with Glide: once straight into the
 * ImageView, and once as a Bitmap. The Bitmap goes to the registered listener with the page's two
 * TextViews, but only while MusicService reports that song as the one playing. Taps on the page
 * body go to the same listener's itemClick.
 */
package com.pelnotra.bassbooster.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnotra.bassbooster.MusicService;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import androidx.viewpager.widget.PagerAdapter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.DensityUtils;
import unnamed.EditTextUtils;
import unnamed.Song2;

public class PlayBottomAdapter extends PagerAdapter {
    private final String TAG = "PlayBottomAdapter";
    /**
     * Holds the page most recently inflated, and later the one the pager last made primary through
     * setPrimaryItem.
     */
    private View mCurrentView;
    private Context mContext;
    private ViewHolder mHolder = null;
    /**
     * Filled only by setData, which copies into it, so later changes to the caller's list don't
     * reach the pager.
     */
    private List<Song2> mMusicList = new ArrayList<>();
    private long lastAudioId = -1;
    /**
     * Applied to both text views of a page as it is built, so a new value from setTextColor only
     * shows on pages built afterwards.
     */
    private int textColor = Color.BLACK;
    /**
     * Optional; every call into it is null-checked, so pages still work without one.
     */
    private IPlayBottomAdapterListener iPlayBottomAdapterListener;


    public interface IPlayBottomAdapterListener {
        /**
         * Receives the cover bitmap for the page of the playing song, along with that page's title
         * and artist views.
         */
        void artworkLoadComplete(boolean success, Bitmap bitmap, TextView tvPlayBottomName, TextView tvPlayBottomArtist);

        void itemClick();
    }

    public PlayBottomAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mMusicList != null ? mMusicList.size() : 0;
    }

    public static class ViewHolder {
        public ImageView ivPlayBottomIcon;
        public TextView tvPlayBottomName;
        public TextView tvPlayBottomArtist;
        public LinearLayout llBottom;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a fresh view, and mHolder is overwritten every time, so it only ever
        // refers to the newest page.
        mCurrentView = View.inflate(mContext, R.layout.adapter_play_bottom, null);
        mHolder = new ViewHolder();
        mHolder.ivPlayBottomIcon = mCurrentView.findViewById(R.id.iv_play_bottom_icon);
        mHolder.tvPlayBottomArtist = mCurrentView.findViewById(R.id.tv_play_bottom_artist);
        mHolder.tvPlayBottomName = mCurrentView.findViewById(R.id.tv_play_bottom_name);
        EditTextUtils.enableMarquee(mHolder.tvPlayBottomName);
        mHolder.llBottom = mCurrentView.findViewById(R.id.ll_bottom);

        // position must lie within mMusicList, or get throws.
        mHolder.tvPlayBottomName.setText(mMusicList.get(position).getTitle());
        mHolder.tvPlayBottomArtist.setText(mMusicList.get(position).getArtistName());
        mHolder.tvPlayBottomName.setTextColor(textColor);
        mHolder.tvPlayBottomArtist.setTextColor(textColor);
        showCover(mHolder.ivPlayBottomIcon, position, mHolder.tvPlayBottomName, mHolder.tvPlayBottomArtist);

        mHolder.llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPlayBottomAdapterListener != null) {
                    iPlayBottomAdapterListener.itemClick();
                }
            }
        });

        // The view is both added to the container and returned as the page key, which
        // isViewFromObject compares by identity.
        container.addView(mCurrentView);

        return mCurrentView;
    }


    private void showCover(ImageView imageView, int position, TextView textViewName, TextView textViewArtist) {
        Song2 song = mMusicList.get(position);
        if (song == null || mContext == null) return;
        // This first request only puts the cover, sized to 50 dp in pixels, into the page's
        // ImageView.
        Glide.with(mContext).load(AlbumArtUtils.getAlbumArt(mContext, song.getId(), song.getAlbumId())).override(DensityUtils.dpToPx(mContext, 50)).placeholder(R.drawable.img_bottom_default).error(R.drawable.img_bottom_default).centerCrop().into(imageView);
        // This second request decodes the same source as a Bitmap for the listener. It captures
        // song so that late callbacks are checked against whatever MusicService is playing by
        // then.
        Glide.with(mContext).asBitmap().load(AlbumArtUtils.getAlbumArt(mContext, song.getId(), song.getAlbumId())).override(DensityUtils.dpToPx(mContext, 50)).placeholder(R.drawable.img_bottom_default).error(R.drawable.img_bottom_default).centerCrop().into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                MusicService musicService = MusicService.instance;
                if (musicService != null && musicService.getAudioId() == song.getId()) {
                    // errorDrawable is the default image given to error(); its bitmap is passed on
                    // with the success flag set to true, the same as in onResourceReady.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) errorDrawable;
                    if (iPlayBottomAdapterListener != null) {
                        iPlayBottomAdapterListener.artworkLoadComplete(true, bitmapDrawable.getBitmap(), textViewName, textViewArtist);
                    }
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                MusicService musicService = MusicService.instance;
                // Neighbouring pages load their covers too, but this check keeps them silent, so
                // the listener only hears about the current track.
                if (musicService != null && musicService.getAudioId() == song.getId()) {
                    if (iPlayBottomAdapterListener != null) {
                        iPlayBottomAdapterListener.artworkLoadComplete(true, resource, textViewName, textViewArtist);
                    }
                }
            }
        });

    }

    /**
     * A null list is ignored and leaves the current pages as they are.
     */
    public void setData(List<Song2> list) {
        if (list != null) {
            mMusicList.clear();
            mMusicList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<Song2> getData() {
        // Returns the live internal list, not a copy.
        return mMusicList;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. Every existing page is treated as gone on
        // notifyDataSetChanged and rebuilt, which is how setData refreshes the visible pages.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPlayBottomAdapterListener(IPlayBottomAdapterListener iPlayBottomAdapterListener) {
        this.iPlayBottomAdapterListener = iPlayBottomAdapterListener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
