/*
 * Adds music playback state to the widget base: it holds the track fields that subclasses render
 * in setupViews, loads cover art asynchronously with Glide, and offers icon setters for
 * play/pause, play mode and favorite. On a system update, onUpdate first copies title, artist,
 * cover, mode, favorite flag, playing flag and progress from the WidgetServiceManager service,
 * then lets the base build and push the views, so setupViews reads fresh data. Progress-only
 * updates go through refreshProgress, which patches the RemoteViews kept by refreshWidget instead
 * of rebuilding it.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;
import com.fenvaro.musicwidget.utils.WidgetUtils;


public abstract class MusicWidget extends BaseWidget {

    /**
     * 播放进度
     */
    public int position;
    /**
     * 总进度
     */
    public int duration;
    /**
     * 歌曲标题
     */
    public String title;
    /**
     * 艺术家名称
     */
    public String artist;
    /**
     * 封面地址
     */
    public String imageUrl;
    /**
     * 播放模式
     */
    public int playMode;
    /**
     * 是否为红心歌曲
     */
    public boolean favorite;
    /**
     * 是否正在播放
     */
    public boolean playing;

    /**
     * Produces a size by size copy of source with rounded corners: an anti-aliased rounded
     * rectangle is drawn first, then the bitmap is drawn through SRC_IN so only pixels inside that
     * shape remain. The source is stretched to fill the square whatever its aspect ratio. If
     * creating or drawing fails, the unrounded source is returned instead.
     */
    public static Bitmap roundBitmap(Bitmap source, int size, int cornerRadius) {
        try {
            Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            final Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
            final Rect dst = new Rect(0, 0, size, size);
            final RectF dstF = new RectF(dst);
            canvas.drawRoundRect(dstF, cornerRadius, cornerRadius, paint);
            // Must come after the rounded-rect draw: SRC_IN keeps the source only where the
            // destination already has coverage, which is what cuts the corners away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, src, dst, paint);
            return target;
        } catch (Exception e) {
            return source;
        }
    }

    /**
     * 更新进度信息
     *
     * @param context 上下文
     */
    public void refreshProgress(Context context) {
        // remoteViews is set only by refreshWidget, so nothing is pushed until a full refresh has
        // run on this same instance.
        if (context != null && remoteViews != null) {
            updateProgressViews(context, remoteViews);
            pushUpdate(context, remoteViews);
        }
    }

    /**
     * Writes position and duration into the kept views; subclasses whose layout has no progress
     * views leave it empty.
     */
    public abstract void updateProgressViews(Context context, RemoteViews remoteViews);

    /**
     * 数据更新
     *
     * @param position 播放进度
     * @param duration 总进度
     */
    public void setProgress(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }

    /**
     * 设置歌曲的信息
     *
     * @param title     标题
     * @param artist    艺术家名称
     * @param imageUrl  封面地址
     * @param playMode  播放模式
     * @param favorite  是否为红心歌曲
     * @param isPlaying 是否正在播放
     */
    public void setTrackInfo(String title, String artist, String imageUrl, int playMode, boolean favorite, boolean isPlaying) {
        this.title = title;
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.playMode = playMode;
        this.favorite = favorite;
        this.playing = isPlaying;
    }

    /**
     * 加载封面图
     *
     * @param context    上下文
     * @param remoteView remoteViews的实体类
     * @param id         控件id
     * @param o          图像，URL或int类型资源
     * @param error      错误占位图
     * @param size       尺寸，单位dp
     * @param radius     圆角，单位dp
     */
    public void loadCover(Context context, RemoteViews remoteView, int id, Object o, int error, int size, int radius) {
        // Glide delivers the bitmap later on a callback, so the views the caller pushes first show
        // no new cover until onResourceReady sets it and pushes the same RemoteViews again.
        // override sizes the decode to the converted size and centerCrop fills that square before
        // any rounding.
        if (context != null && remoteView != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(o)
                    .error(error)
                    .override(WidgetUtils.dp2px(context, size))
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // errorDrawable is the drawable given to error(...); the null check
                            // covers a failed load that has no error drawable.
                            BitmapDrawable drawable = (BitmapDrawable) errorDrawable;
                            if (drawable != null) {
                                Bitmap cover = drawable.getBitmap();
                                // A radius of 0 or less keeps the bitmap as loaded, which the
                                // caller passing size 200 and radius 0 relies on.
                                if (radius > 0) {
                                    cover = roundBitmap(drawable.getBitmap(), WidgetUtils.dp2px(context, size), WidgetUtils.dp2px(context, radius));
                                }
                                remoteView.setImageViewBitmap(id, cover);
                                pushUpdate(context, remoteView);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap cover = resource;
                            if (radius > 0) {
                                cover = roundBitmap(resource, WidgetUtils.dp2px(context, size), WidgetUtils.dp2px(context, radius));
                            }
                            // This second push is what makes the cover appear, since the first
                            // push happened before the load finished.
                            remoteView.setImageViewBitmap(id, cover);
                            pushUpdate(context, remoteView);
                        }

                        // Nothing to undo here; the bitmap already set on the RemoteViews stays.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                    });
        }

    }

    /**
     * 设置播放模式图标
     *
     * @param remoteView remoteViews的实体类
     * @param id         控件id
     * @param playMode   播放模式
     */
    public void setPlayModeIcon(RemoteViews remoteView, int id, int playMode) {
        // Values 0 to 3 map to the order, loop, single and shuffle drawables; any other value
        // leaves the image as the layout defines it.
        if (remoteView != null) {
            switch (playMode) {
                case 0:
                    remoteView.setImageViewResource(id, R.drawable.widget_ic_mode_order);
                    break;
                case 1:
                    remoteView.setImageViewResource(id, R.drawable.widget_ic_mode_loop);
                    break;
                case 2:
                    remoteView.setImageViewResource(id, R.drawable.widget_ic_mode_single);
                    break;
                case 3:
                    remoteView.setImageViewResource(id, R.drawable.widget_ic_mode_shuffle);
                    break;
            }
        }
    }

    /**
     * 设置播放/暂停图标
     *
     * @param remoteView remoteViews的实体类
     * @param id         控件id
     * @param isPlay     是否正在播放，true为正在播放，false为暂停播放
     */
    public void setPlayPauseIcon(RemoteViews remoteView, int id, boolean isPlay) {
        if (remoteView != null) {
            if (isPlay) {
                remoteView.setImageViewResource(id, R.drawable.widget_ic_pause);
            } else {
                remoteView.setImageViewResource(id, R.drawable.widget_ic_play);
            }
        }
    }

    /**
     * 设置红心/红心已选中图标
     *
     * @param remoteView remoteViews的实体类
     * @param id         控件id
     * @param favorite   是否为红心歌曲
     */
    public void setFavoriteIcon(RemoteViews remoteView, int id, boolean favorite) {
        if (remoteView != null) {
            if (favorite) {
                remoteView.setImageViewResource(id, R.drawable.widget_ic_favourite_selected);
            } else {
                remoteView.setImageViewResource(id, R.drawable.widget_ic_favourite);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null when no service is registered; then the fields keep their previous values, and an
        // unset title makes setupViews fall back to the default strings.
        WidgetServiceManager.IWidgetService manager = WidgetServiceManager.getInstance().getManager();
        if (manager != null) {
            setTrackInfo(
                    manager.getTitle(),
                    manager.getArtist(),
                    manager.getImgUrl(context),
                    manager.getPlayMode(),
                    manager.isFavorite(context),
                    manager.isPlaying()
            );
            // Example: position 60000 with duration 240000 leaves the progress bars a quarter full
            // in subclasses that draw one.
            setProgress(manager.getCurrentPosition(), manager.getDuration());
        }
        // Called last so the base's setupViews sees the fields set above.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
