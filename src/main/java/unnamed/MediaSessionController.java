/*
 * Wraps one MediaSessionCompat for the music service: it publishes track metadata and playback
 * state, and turns controller and headset input back into listener calls or broadcasts. The
 * constructor builds the session through initSession. Album art arrives asynchronously from Glide
 * in updateArtwork, which feeds applyMetadata, and that in turn calls setMetadata and
 * updatePlaybackState. The session and metadata fields are shared by all these methods, and each
 * session call is guarded by a null check, so after releaseSession or a failed initSession,
 * updates only change the stored metadata.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.SharePareUtils;

public class MediaSessionController {

    /**
     * Receives transport commands from SessionCallback; when it is null, those commands are
     * dropped.
     */
    public PlaybackListener listener;
    public MediaSessionCompat session;
    /**
     * Last metadata published; applyMetadata compares new values against it and updateTrackInfo
     * edits a copy of it.
     */
    public MediaMetadataCompat metadata;

    public interface PlaybackListener {

        void blue_next();

        void blue_pause();

        void blue_play();

        void blue_previous();

        void blue_onSeekTo(long position);

    }

    public MediaSessionController(MusicService service, PlaybackListener listener) {
        this.listener = listener;
        initSession(service);
    }

    /**
     * Releases any existing session first, so repeated calls never leave two sessions open. If any
     * step throws, the stack trace is printed and the session may be null or only partly set up.
     */
    public final void initSession(MusicService service) {
        if (session != null) {
            session.release();
            session = null;
        }

        try {
            session = new MediaSessionCompat(service, "MusicService");
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
            session.setCallback(new SessionCallback());
            service.setSessionToken(session.getSessionToken());
            session.setActive(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Update the current track information.
     *
     * @param c               The context to access album art.
     * @param title           The track title.
     * @param artist          The artist name.
     * @param albumPath       Path of the album art.
     * @param currentPosition The position of the current track.
     */
    public void updateArtwork(Context c, final String title, final String artist, String albumPath, final long currentPosition, final long duration, final boolean playing) {
        // Loads the art at albumPath scaled to 250 pixels. On success the bitmap goes to
        // applyMetadata with the other captured arguments; on failure the ic_empty_music
        // drawable's bitmap is used instead. If the load fails without an error drawable, neither
        // metadata nor playback state is updated.
        Glide.with(c).asBitmap().load(albumPath).error(R.drawable.ic_empty_music).override(250).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (errorDrawable != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) errorDrawable;
                    applyMetadata(title, artist, bitmapDrawable.getBitmap(), currentPosition, duration, playing);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                applyMetadata(title, artist, resource, currentPosition, duration, playing);
            }
        });
    }

    public void applyMetadata(final String title, final String artist, Bitmap bitmap, final long currentPosition, final long duration, final boolean playing) {
        // Rebuilds metadata only when title, artist or duration changed or the bitmap is a
        // different object. Bitmaps compare by reference, so art reloaded into a new Bitmap still
        // triggers a rebuild. A call for the same track with the same bitmap object only refreshes
        // the playback state.
        if (metadata == null || !TextUtils.equals(title, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                || !TextUtils.equals(artist, metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                || duration != metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                || bitmap != metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
            setMetadata(builder.build());
        }
        // Runs on every call, whether or not the metadata changed, so position and play state stay
        // current.
        updatePlaybackState((int) currentPosition, playing);
    }

    /**
     * Does nothing until metadata exists, so applyMetadata must have run at least once. The copy
     * keeps the existing album art, and the artist key joins artist and album: "Queen" and "Jazz"
     * give "Queen - Jazz". A later applyMetadata with the plain artist then sees a difference and
     * rebuilds.
     */
    public void updateTrackInfo(final String title, final String artist, final String album, final long duration) {
        if (metadata != null) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(metadata)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist + " - " + album)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            setMetadata(builder.build());
        }
    }

    public void releaseSession() {
        if (session != null) {
            session.release();
            session = null;
        }
    }

    /**
     * Stores the metadata even when there is no session, and reactivates the session if it was
     * inactive.
     */
    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        if (session != null) {
            session.setMetadata(this.metadata);
            if (!session.isActive()) {
                session.setActive(true);
            }
        }
    }

    public final void updatePlaybackState(int position, boolean isPlaying) {
        if (session != null) {
            // Advertises the same action set in both states, so play and pause are listed whether
            // playing or paused.
            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID);
            if (isPlaying) {
                // Speed 1.0 with the current elapsedRealtime lets controllers extrapolate the
                // position from this snapshot while playing.
                builder.setState(PlaybackStateCompat.STATE_PLAYING, position, 1.0f, SystemClock.elapsedRealtime());
            } else {
                builder.setState(PlaybackStateCompat.STATE_PAUSED, position, 1.0f, SystemClock.elapsedRealtime());
            }
            session.setPlaybackState(builder.build());
        }
    }

    /**
     * The headset-hook clicks send broadcasts only while the headphone_control_playback
     * preference is on (default true). The play/pause, next and previous keys send theirs every
     * time. The remaining callbacks go to the listener.
     */
    public class SessionCallback extends MediaSessionCompat.Callback implements HeadsetListener {

        /**
         * Decodes media button intents into the HeadsetListener callbacks below. The instance
         * initializer registers this callback as the helper's listener, so the helper is ready
         * before any event.
         */
        public MediaButtonHelper mediaButtonHelper;

        {
            mediaButtonHelper = new MediaButtonHelper();
            mediaButtonHelper.setListener(this);
        }

        @Override
        public void onDoubleClick() {
            // The preference is read on every click, so toggling it takes effect without
            // recreating the session. A double click skips to next, a single click toggles
            // play/pause, and a triple click goes to previous.
            boolean media_button = (boolean) SharePareUtils.getParam(CooApplication.getAppContext(), "headphone_control_playback", true);
            if (media_button) {
                CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.NEXT_ACTION));
            }
        }

        @Override
        public void onSingleClick() {
            boolean media_button = (boolean) SharePareUtils.getParam(CooApplication.getAppContext(), "headphone_control_playback", true);
            if (media_button) {
                CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION));
            }
        }

        @Override
        public void onPlayPauseKey() {
            CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION));
        }

        @Override
        public void onTripleClick() {
            boolean media_button = (boolean) SharePareUtils.getParam(CooApplication.getAppContext(), "headphone_control_playback", true);
            if (media_button) {
                CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
            }
        }

        @Override
        public void onNextKey() {
            CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.NEXT_ACTION));
        }

        @Override
        public void onPreviousKey() {
            CooApplication.getAppContext().sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Every media button intent goes through the helper, and its result is returned as
            // whether the event was handled.
            return mediaButtonHelper.handleIntent(mediaButtonEvent);
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.blue_pause();
            }
        }

        @Override
        public void onPlay() {
            if (listener != null) {
                listener.blue_play();
            }
        }

        @Override
        public void onSeekTo(long interval) {
            // Calls the base implementation first, then forwards the position unchanged to the
            // listener.
            super.onSeekTo(interval);
            if (listener != null) {
                listener.blue_onSeekTo(interval);
            }
        }

        @Override
        public void onSkipToNext() {
            if (listener != null) {
                listener.blue_next();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (listener != null) {
                listener.blue_previous();
            }
        }
    }
}
