/*
 * Turns player, renderer, load and error callbacks into analytics events for registered
 * AnalyticsListener objects. Most callbacks build an EventTime for one media period, taken from
 * the MediaPeriodQueueTracker or from the window they were given, and pass it to sendEvent with an
 * integer flag and an event object. sendEvent stores that EventTime in eventTimes under the flag,
 * then queues and flushes the event; the callback installed in setPlayer reads the same eventTimes
 * when reporting to onEvents. setPlayer must run before callbacks that read the player and before
 * release, which posts to the handler it creates.
 */
package unnamed;

import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.zzce;
import com.google.android.gms.internal.ads.zzhu;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public final class PlayerEventCollector implements AnalyticsCollector {
    /**
     * Supplies the elapsed realtime stamped on every EventTime and creates the handler in
     * setPlayer.
     */
    public final Clock clock;
    /**
     * Starts on the current or main looper with a no-op iteration callback and is replaced in
     * setPlayer by a copy bound to the player's looper.
     */
    public ListenerSet listeners;
    /**
     * Scratch period reused by getPeriodByUid lookups and also handed to the tracker.
     */
    public final TimelinePeriod period;
    /**
     * Scratch window filled by getWindow in createEventTime.
     */
    public final TimelineWindow window;
    public final MediaPeriodQueueTracker mediaPeriodQueue;
    /**
     * Latest EventTime per event flag; sending a flag again overwrites its entry, and the onEvents
     * callback reads these entries.
     */
    public final SparseArray<EventTime> eventTimes;
    /**
     * Lets onPlaybackStarted report only once until a position discontinuity with reason 1 clears
     * it.
     */
    public boolean playbackStarted;
    /**
     * Null until setPlayer; release requires it.
     */
    public HandlerWrapper handlerWrapper;
    /**
     * Null until setPlayer; most callbacks dereference it, so events arriving before setPlayer
     * fail with a NullPointerException.
     */
    public Player player;

    public PlayerEventCollector(Clock clock) {
        // A null clock fails here at construction rather than on the first event.
        Objects.requireNonNull(clock);
        this.clock = clock;
        this.listeners = new ListenerSet(Util.getCurrentOrMainLooper(), clock, NoOpIterationFinishedEvent.INSTANCE);
        this.period = new TimelinePeriod();
        this.window = new TimelineWindow();
        // The tracker shares the period scratch object with this class.
        this.mediaPeriodQueue = new MediaPeriodQueueTracker(this.period);
        this.eventTimes = new SparseArray<>();
    }

    /**
     * Like most player-state callbacks here, the time is taken for the tracker's current player
     * media period.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                5,
                new PlayWhenReadyChangedEvent(
                        eventTime,
                        playWhenReady,
                        reason
                )
        );
    }

    /**
     * Flag -1 is shared with onSeekStarted and onPlaybackStarted, so the eventTimes entry for -1
     * holds whichever of the three was sent last.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                -1,
                new PlayerStateChangedEvent(
                        eventTime,
                        playWhenReady,
                        playbackState
                )
        );
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                2,
                new PlaybackParametersChangedEvent(
                        eventTime,
                        playbackParameters
                )
        );
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                4,
                new RepeatModeChangedEvent(
                        eventTime,
                        repeatMode
                )
        );
    }

    /**
     * Unlike repeat mode, shuffle changes are timed against the tracker's playing media period.
     */
    @Override
    public final void onShuffleModeChanged(boolean shuffleModeEnabled) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                23,
                new ShuffleModeChangedEvent(
                        eventTime,
                        shuffleModeEnabled
                )
        );
    }

    @Override
    public final void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        // Reason 1 re-arms onPlaybackStarted, so its next call sends a new PlaybackStartedEvent.
        if (reason == 1) {
            this.playbackStarted = false;
            reason = 1;
        }

        Objects.requireNonNull(this.player);
        // The tracker is updated before the EventTime is built, so the event is stamped with the
        // period that is current after the jump.
        this.mediaPeriodQueue.onPositionDiscontinuity(this.player);

        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                11,
                new PositionDiscontinuityEvent(
                        eventTime,
                        reason,
                        oldPosition,
                        newPosition
                )
        );
    }

    /**
     * Every audio callback in this class, including enable, disable and underrun, is timed against
     * the playing media period.
     */
    @Override
    public final void onAudioCodecError(Exception error) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1030,
                new AudioCodecErrorEvent(
                        eventTime,
                        error
                )
        );
    }

    @Override
    public final void onAudioSinkError(Exception error) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1029,
                new AudioSinkErrorEvent(
                        eventTime,
                        error
                )
        );
    }

    /**
     * The only callback here timed against the loading media period; count, elapsedMs and total go
     * into the event unchanged.
     */
    @Override
    public final void onDroppedFrames(int count, long elapsedMs, long total) {
        EventTime eventTime = this.createEventTimeForMediaPeriod(this.mediaPeriodQueue.getLoadingMediaPeriod());

        this.sendEvent(
                eventTime,
                1006,
                new DroppedFramesEvent(
                        eventTime,
                        count,
                        elapsedMs,
                        total
                )
        );
    }

    @Override
    public final void onAudioDecoderReleased(String decoderName) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1019,
                new AudioDecoderReleasedEvent(
                        eventTime,
                        decoderName
                )
        );
    }

    @Override
    public final void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1016,
                new VideoDecoderInitializedEvent(
                        eventTime,
                        decoderName,
                        initializationDurationMs,
                        initializedTimestampMs
                )
        );
    }

    @Override
    public final void onDrmSessionReleased(String any) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1012,
                new DrmSessionReleasedEvent(
                        eventTime,
                        any
                )
        );
    }

    @Override
    public final void onVideoInputFormatChanged(Format inputFormat, DecoderReuseEvaluation decoderReuseEvaluation) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1017,
                new VideoInputFormatChangedEvent(
                        eventTime,
                        inputFormat,
                        decoderReuseEvaluation
                )
        );
    }

    @Override
    public final void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1008,
                new AudioDecoderInitializedEvent(
                        eventTime,
                        decoderName,
                        initializationDurationMs,
                        initializedTimestampMs
                )
        );
    }

    @Override
    public final void onDrmSessionManagerError(Exception error) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1014,
                new DrmSessionManagerErrorEvent(
                        eventTime,
                        error
                )
        );
    }

    /**
     * Video enable, frame processing offset, disable and dropped-video-frame events are timed
     * against the previous media period, while video decoder, input format, size and first-frame
     * events use the playing one.
     */
    @Override
    public final void onVideoEnabled(DecoderCounters decoderCounters) {
        EventTime eventTime = this.createEventTimeForPreviousWindow();

        this.sendEvent(
                eventTime,
                1020,
                new VideoEnabledEvent(
                        eventTime,
                        decoderCounters
                )
        );
    }

    @Override
    public final void onVideoFrameProcessingOffset(int offsetCount, long totalOffsetMs) {
        EventTime eventTime = this.createEventTimeForPreviousWindow();

        this.sendEvent(
                eventTime,
                1018,
                new VideoFrameProcessingOffsetEvent(
                        eventTime,
                        offsetCount,
                        totalOffsetMs
                )
        );
    }

    @Override
    public final void onAudioInputFormatChanged(Format inputFormat, DecoderReuseEvaluation decoderReuseEvaluation) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1009,
                new AudioInputFormatChangedEvent(
                        eventTime,
                        inputFormat,
                        decoderReuseEvaluation
                )
        );
    }

    @Override
    public final void onAudioEnabled(DecoderCounters decoderCounters) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1007,
                new AudioEnabledEvent(
                        eventTime,
                        decoderCounters
                )
        );
    }

    /**
     * Load callbacks are timed from the window index and period the source reports, not from the
     * player's position; see createEventTimeForWindow.
     */
    @Override
    public final void onLoadStarted(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        EventTime eventTime = this.createEventTimeForWindow(windowIndex, mediaPeriodId);

        this.sendEvent(
                eventTime,
                1001,
                new LoadStartedEvent(
                        eventTime,
                        loadEventInfo,
                        mediaLoadData
                )
        );
    }

    @Override
    public final void onRenderedFirstFrame(Object output, long nanoTime) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                26,
                new RenderedFirstFrameEvent(
                        eventTime,
                        output,
                        nanoTime
                )
        );
    }

    @Override
    public final void onLoadCanceled(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        EventTime eventTime = this.createEventTimeForWindow(windowIndex, mediaPeriodId);

        this.sendEvent(
                eventTime,
                1002,
                new LoadCanceledEvent(
                        eventTime,
                        loadEventInfo,
                        mediaLoadData
                )
        );
    }

    /**
     * The exception, wasCanceled and load data go into the event unchanged; no state in this class
     * changes.
     */
    @Override
    public final void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException exception, boolean wasCanceled) {
        EventTime eventTime = this.createEventTimeForWindow(windowIndex, mediaPeriodId);

        this.sendEvent(
                eventTime,
                1003,
                new LoadErrorEvent(
                        eventTime,
                        loadEventInfo,
                        mediaLoadData,
                        exception,
                        wasCanceled
                )
        );
    }

    @Override
    public final void onLoadCompleted(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        EventTime eventTime = this.createEventTimeForWindow(windowIndex, mediaPeriodId);

        this.sendEvent(
                eventTime,
                1000,
                new LoadCompletedEvent(
                        eventTime,
                        loadEventInfo,
                        mediaLoadData
                )
        );
    }

    @Override
    public final void onUpstreamDiscarded(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        EventTime eventTime = this.createEventTimeForWindow(windowIndex, mediaPeriodId);

        this.sendEvent(
                eventTime,
                1004,
                new UpstreamDiscardedEvent(
                        eventTime,
                        mediaLoadData
                )
        );
    }

    /**
     * Rebinds this collector to a player and its looper; the assertion requires that no player was
     * set yet or that the tracker's queue is empty.
     */
    @Override
    public final void setPlayer(Player player, Looper looper) {
        Assertions.checkState(this.player == null || MediaPeriodQueueTracker.getMediaPeriodQueue(this.mediaPeriodQueue).isEmpty());

        // A null player is rejected before any field is changed.
        Objects.requireNonNull(player);
        this.player = player;
        // The handler runs on the given looper; release posts its final event through it.
        this.handlerWrapper = this.clock.createHandler(looper, null);

        // The replacement listener set uses the new looper, and its callback wraps the reported
        // flags with the shared eventTimes into an AnalyticsEvents passed to onEvents with this
        // player.
        this.listeners = this.listeners.copy(
                looper,
                (listener, eventFlags) -> ((AnalyticsListener) listener).onEvents(player, new AnalyticsEvents(eventFlags, eventTimes))
        );
    }

    @Override
    public final void addListener(AnalyticsListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void removeListener(AnalyticsListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Builds an EventTime for the given window and period while also recording what the player
     * itself is doing. An ad period gets the player's current position only while that exact ad
     * plays in the same timeline and window; a content event in the player's own window gets the
     * content position; another window of a non-empty timeline gets its default position; an empty
     * timeline outside the player's window gives 0. Callers check that player is set, since it is
     * dereferenced here.
     */
    public final EventTime createEventTime(Timeline timeline, int windowIndex, MediaPeriodId mediaPeriodId) {
        // An empty timeline holds no periods, so any period id is dropped and only the non-ad
        // cases below apply.
        if (timeline.isEmpty()) mediaPeriodId = null;

        long realtimeMs = this.clock.elapsedRealtime();
        // Example: a timeline equal to the player's with windowIndex 2 while the player is on
        // window 1 gives false, so a content event uses window 2's default position.
        boolean isInTimeline = timeline.equals(this.player.getCurrentTimeline()) && windowIndex == this.player.getCurrentWindowIndex();

        // Stays 0 when no case applies, such as an ad other than the one now playing.
        long eventPlaybackPositionMs = 0L;

        if (mediaPeriodId != null && mediaPeriodId.isAd()) {
            if (isInTimeline &&
                    this.player.getCurrentAdGroupIndex() == mediaPeriodId.adGroupIndex &&
                    this.player.getCurrentAdIndexInAdGroup() == mediaPeriodId.adIndexInAdGroup) {
                eventPlaybackPositionMs = this.player.getCurrentPosition();
            }
        } else if (isInTimeline) {
            eventPlaybackPositionMs = this.player.getContentPosition();
        } else if (!timeline.isEmpty()) {
            long windowPositionUs = timeline.getWindow(windowIndex, this.window, 0L).defaultPositionUs;
            // Windows the player is not on report their default start, converted by Util.usToMs.
            eventPlaybackPositionMs = Util.usToMs(windowPositionUs);
        }

        // The last five EventTime fields always describe the player's current state, whatever
        // period the event concerns.
        MediaPeriodId windowMediaPeriodId = this.mediaPeriodQueue.getCurrentPlayerMediaPeriod();

        return new EventTime(
                realtimeMs,
                timeline,
                windowIndex,
                mediaPeriodId,
                eventPlaybackPositionMs,
                this.player.getCurrentTimeline(),
                this.player.getCurrentWindowIndex(),
                windowMediaPeriodId,
                this.player.getCurrentPosition(),
                this.player.getTotalBufferedDuration()
        );
    }

    /**
     * Records the time first, so the eventTimes entry is in place when the queued event is
     * flushed.
     */
    public final void sendEvent(EventTime eventTime, int eventFlag, ListenerEvent eventInvoker) {
        this.eventTimes.put(eventFlag, eventTime);

        ListenerSet listeners = this.listeners;
        listeners.queueEvent(eventFlag, eventInvoker);

        listeners.flushEvents();
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                24,
                new SurfaceSizeChangedEvent(
                        eventTime,
                        width,
                        height
                )
        );
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                25,
                new VideoSizeChangedEvent(
                        eventTime,
                        videoSize
                )
        );
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                12,
                new MetadataEvent(
                        eventTime,
                        metadata
                )
        );
    }

    @Override
    public final void onCues(CueGroup cues) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                29,
                new CuesEvent(
                        eventTime,
                        cues
                )
        );
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                3,
                new IsPlayingChangedEvent(
                        eventTime,
                        isPlaying
                )
        );
    }

    @Override
    public final void onVolumeChanged(float volume) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                22,
                new VolumeChangedEvent(
                        eventTime,
                        volume
                )
        );
    }

    /**
     * Device volume is timed against the current period, while onVolumeChanged above uses the
     * playing one.
     */
    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                30,
                new DeviceVolumeChangedEvent(
                        eventTime,
                        volume,
                        muted
                )
        );
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                13,
                new DeviceInfoChangedEvent(
                        eventTime,
                        deviceInfo
                )
        );
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                1,
                new MediaItemTransitionEvent(
                        eventTime,
                        mediaItem,
                        reason
                )
        );
    }

    /**
     * onPlayerError and onPlayerErrorChanged both send under flag 10, so they share one eventTimes
     * entry; the time comes from the error's own period when it carries one.
     */
    @Override
    public final void onPlayerError(zzce error) {
        EventTime eventTime = this.createEventTimeForError(error);

        this.sendEvent(
                eventTime,
                10,
                new PlayerErrorEvent(
                        eventTime,
                        error
                )
        );
    }

    @Override
    public final void onPlayerErrorChanged(zzce error) {
        EventTime eventTime = this.createEventTimeForError(error);

        this.sendEvent(
                eventTime,
                10,
                new PlayerErrorChangedEvent(
                        eventTime,
                        error
                )
        );
    }

    /**
     * The tracker is refreshed from the player before timing, so the event reflects the new
     * timeline.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        Objects.requireNonNull(this.player);
        this.mediaPeriodQueue.onTimelineChanged(this.player);

        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                0,
                new TimelineChangedEvent(
                        eventTime,
                        reason
                )
        );
    }

    /**
     * Only updates the tracker's queue; no event is sent.
     */
    @Override
    public final void onQueueChanged(List queue, MediaPeriodId mediaPeriodId) {
        Objects.requireNonNull(this.player);
        this.mediaPeriodQueue.onQueueUpdated(
                queue,
                mediaPeriodId,
                this.player
        );
    }

    @Override
    public final void onAudioSinkStarted(long start) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1010,
                new AudioSinkStartedEvent(
                        eventTime,
                        start
                )
        );
    }

    @Override
    public final void onVideoDisabled(DecoderCounters decoderCounters) {
        EventTime eventTime = this.createEventTimeForPreviousWindow();

        this.sendEvent(
                eventTime,
                1013,
                new VideoDisabledEvent(
                        eventTime,
                        decoderCounters
                )
        );
    }

    @Override
    public final void onDroppedVideoFrames(long currentTimeMillis, int droppedFrameCount) {
        EventTime eventTime = this.createEventTimeForPreviousWindow();

        this.sendEvent(
                eventTime,
                1021,
                new DroppedVideoFramesEvent(
                        eventTime,
                        currentTimeMillis,
                        droppedFrameCount
                )
        );
    }

    @Override
    public final void onAudioDisabled(DecoderCounters decoderCounters) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1015,
                new AudioDisabledEvent(
                        eventTime,
                        decoderCounters
                )
        );
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                14,
                new MediaMetadataChangedEvent(
                        eventTime,
                        mediaMetadata
                )
        );
    }

    @Override
    public final void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        EventTime eventTime = this.createEventTimeForPlayingWindow();

        this.sendEvent(
                eventTime,
                1011,
                new AudioUnderrunEvent(
                        eventTime,
                        bufferSize,
                        bufferSizeMs,
                        elapsedSinceLastFeedMs
                )
        );
    }

    @Override
    public final void onSeekStarted() {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                -1,
                new SeekStartedEvent(
                        eventTime
                )
        );
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                6,
                new PlaybackSuppressionReasonChangedEvent(
                        eventTime,
                        playbackSuppressionReason
                )
        );
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        EventTime eventTime = this.createEventTimeForCurrent();

        this.sendEvent(
                eventTime,
                7,
                new LoadingChangedEvent(
                        eventTime,
                        isLoading
                )
        );
    }

    /**
     * playbackStarted is set before sending, so repeated calls send nothing until a reason-1
     * discontinuity clears it.
     */
    @Override
    public final void onPlaybackStarted() {
        if (!this.playbackStarted) {
            EventTime eventTime = this.createEventTimeForCurrent();
            this.playbackStarted = true;

            this.sendEvent(
                    eventTime,
                    -1,
                    new PlaybackStartedEvent(
                            eventTime
                    )
            );
        }
    }

    /**
     * Fails on the null check if setPlayer never ran. The released event and the listener teardown
     * run later on the handler's looper, with the event sent first so listeners receive it before
     * the set is released.
     */
    @Override
    public final void release() {
        HandlerWrapper handlerWrapper = this.handlerWrapper;

        Assertions.checkNotNull(handlerWrapper);

        handlerWrapper.post(() -> {
            // The event time is built when the posted task runs, not when release was called.
            EventTime eventTime = this.createEventTimeForCurrent();

            this.sendEvent(
                    eventTime,
                    1028,
                    new PlayerReleasedEvent(
                            eventTime
                    )
            );

            this.listeners.release();
        });
    }

    /**
     * The next three helpers differ only in which tracker period they pass on: current player,
     * previous or playing.
     */
    public final EventTime createEventTimeForCurrent() {
        return this.createEventTimeForMediaPeriod(this.mediaPeriodQueue.getCurrentPlayerMediaPeriod());
    }

    public final EventTime createEventTimeForPreviousWindow() {
        return this.createEventTimeForMediaPeriod(this.mediaPeriodQueue.getPreviousMediaPeriod());
    }

    public final EventTime createEventTimeForPlayingWindow() {
        return this.createEventTimeForMediaPeriod(this.mediaPeriodQueue.getPlayingMediaPeriod());
    }

    /**
     * Uses the tracker's timeline for a known period and takes the window index from it by period
     * uid. Without a period, or when the tracker has no timeline for it, it falls back to the
     * player's current window, and if that index is past the end of the player's timeline,
     * Timeline.EMPTY is used instead.
     */
    public final EventTime createEventTimeForMediaPeriod(MediaPeriodId mediaPeriodId) {
        Objects.requireNonNull(this.player);

        Timeline timeline = null;

        if (mediaPeriodId != null) {
            timeline = this.mediaPeriodQueue.getTimeline(mediaPeriodId);
        }

        // A period the tracker no longer holds has no timeline and falls through to the player's
        // state.
        if (mediaPeriodId != null && timeline != null) {
            int periodIndex = timeline.getPeriodByUid(mediaPeriodId.periodUid, this.period).windowIndex;

            return this.createEventTime(timeline, periodIndex, mediaPeriodId);
        }

        int activityIndex = this.player.getCurrentWindowIndex();
        Timeline activityTimeline = this.player.getCurrentTimeline();
        // Example: player on window 3 of a two-window timeline gives 3 >= 2, so the event is built
        // on Timeline.EMPTY.
        if (activityIndex >= activityTimeline.getWindowCount()) {
            activityTimeline = Timeline.EMPTY;
        }

        // With no period the event carries no period id, only the window index.
        return this.createEventTime(activityTimeline, activityIndex, null);
    }

    /**
     * If the error is a zzhu whose zzj is set, the event is timed against that period; otherwise
     * against the current one.
     */
    public final EventTime createEventTimeForError(zzce error) {
        MediaPeriodId mediaPeriodId = null;

        if (error instanceof zzhu) {
            BaseMediaPeriodId sourceEvent = ((zzhu) error).zzj;
            // The source period is wrapped in a new MediaPeriodId before the tracker lookup.
            if (sourceEvent != null) mediaPeriodId = new MediaPeriodId(sourceEvent);
        }

        return mediaPeriodId != null ? this.createEventTimeForMediaPeriod(mediaPeriodId) : this.createEventTimeForCurrent();
    }

    /**
     * With a period id, the tracker's timeline is used when it knows the period; otherwise
     * Timeline.EMPTY is passed and createEventTime drops the id. Without a period id, the player's
     * current timeline is used unless windowIndex lies past its end.
     */
    public final EventTime createEventTimeForWindow(int windowIndex, MediaPeriodId mediaPeriodId) {
        Player player = this.player;

        Objects.requireNonNull(player);

        if (mediaPeriodId != null) {
            return this.mediaPeriodQueue.getTimeline(mediaPeriodId) != null ? this.createEventTimeForMediaPeriod(mediaPeriodId) : this.createEventTime(Timeline.EMPTY, windowIndex, mediaPeriodId);
        }

        Timeline timeline = player.getCurrentTimeline();
        // Example: windowIndex 5 with a three-window current timeline switches to Timeline.EMPTY.
        if (windowIndex >= timeline.getWindowCount()) {
            timeline = Timeline.EMPTY;
        }

        return this.createEventTime(timeline, windowIndex, null);
    }
}
