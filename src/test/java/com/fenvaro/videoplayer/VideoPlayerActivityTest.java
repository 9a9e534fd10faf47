/*
 * Exercises VideoPlayerActivity and its PlayerHelper on top of ShadowMediaPlayer. Each video is a
 * 100-byte temporary file whose duration is registered with the shadow player, wrapped in a
 * VideoItem and passed in the EXTRA_VIDEOS list. Idling the main looper advances playback time, so
 * idleFor stands in for watching. One test checks that the helper taken before a recreate still
 * holds the same video, index and position. The other checks that a later start with no list
 * brings back the saved playlist and position.
 */
package com.fenvaro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvaro.video.videoplayercore.player.PlayerHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registers MediaInfo(duration, 0), meaning no preparation delay, under the file's path so the
     * shadow player reports that length; the content URI ends in the id.
     */
    private VideoItem video(long id, String title, int duration) throws Exception {
        File file = tmp.newFile(title + ".mp4");
        Files.write(file.toPath(), new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return new VideoItem(id, "content://media/external/video/media/" + id, file.getPath(), title + ".mp4",
                title, "mp4", 100, duration, 0, 0, "video/mp4", 0, 0, "tmp", file.getParent(), false);
    }

    @Test
    public void rotationKeepsTheCurrentVideoAndPosition() throws Exception {
        ArrayList<VideoItem> list = new ArrayList<>();
        // 5 s and 60 s videos: after 12 s of looper time the first has ended at 5 s and the second
        // is at about 7 s, so the check later allows 6 s.
        list.add(video(7, "holiday", 5_000));
        list.add(video(8, "birthday", 60_000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra(VideoPlayerActivity.EXTRA_VIDEOS, list);

        // the first video ends and the second plays on to about 7 s, then the phone is rotated
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        PlayerHelper helper = screen.get().getPlayerHelper();
        assertEquals("birthday", helper.currentVideo().getTitle());
        // recreate stands in for a rotation; the helper taken before it must still be playing item
        // 1.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isPlaying());
        assertEquals(1, helper.getCurrentIndex());
        assertEquals("birthday", helper.currentVideo().getTitle());
        assertTrue(helper.getCurrentPosition() >= 6_000);
    }

    @Test
    public void playsThenResumesWhereItWasLeft() throws Exception {
        File file = tmp.newFile("holiday.mp4");
        Files.write(file.toPath(), new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VideoItem video = new VideoItem(7, "content://media/external/video/media/7", file.getPath(), "holiday.mp4",
                "holiday", "mp4", 100, 60_000, 0, 0, "video/mp4", 0, 0, "tmp", file.getParent(), false);
        ArrayList<VideoItem> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra(VideoPlayerActivity.EXTRA_VIDEOS, list);

        ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerHelper helper = first.get().getPlayerHelper();
        assertTrue(helper.isPlaying());
        assertEquals("holiday", helper.currentVideo().getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        first.pause().stop();
        // Stopping the screen stores the playback time on the current item, here at least 12 s.
        assertTrue(helper.currentVideo().getLastPlaybackTime() >= 12_000);

        // reopened without a list: the saved playlist comes back and plays on from 12 s
        ActivityController<VideoPlayerActivity> second = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerHelper again = second.get().getPlayerHelper();
        assertTrue(again.isPlaying());
        assertEquals("holiday", again.currentVideo().getTitle());
        assertTrue(again.getCurrentPosition() >= 12_000);
    }
}
