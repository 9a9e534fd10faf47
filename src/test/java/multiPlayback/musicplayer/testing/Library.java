/*
 * Builds a temporary music library for Robolectric tests. Each song() call writes a silent 8-bit
 * mono WAV, tags it with jaudiotagger and numbers it through count. install() points
 * FolderMediaStore at the folder, registers it as the "media" provider, and reads the rows back
 * through the content resolver to give ShadowMediaPlayer each song's duration. Songs added after
 * install() get no duration unless install() is called again.
 */
package multiPlayback.musicplayer.testing;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import multiPlayback.musicplayer.stub.FolderMediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Test media library: writes small tagged WAV files into a temp folder, installs FolderMediaStore
 * on it as the "media" provider and tells ShadowMediaPlayer each file's duration.
 * <pre>new Library().song("Title", "Artist", "Album", 2).install();</pre>
 */
public final class Library {
    private static final int RATE = 8000;
    /**
     * Kept in a static field because java.util.logging holds loggers weakly, and a collected
     * logger would lose the OFF level.
     */
    private static final java.util.logging.Logger TAG_LOG = java.util.logging.Logger.getLogger("org.jaudiotagger");
    static {
        TAG_LOG.setLevel(java.util.logging.Level.OFF);
    }
    public final File dir;
    /**
     * Songs written so far. It gives each file its two-digit prefix and its track tag, so the
     * first song is "01 Title.wav" with track 1.
     */
    private int count;

    public Library() {
        try {
            dir = Files.createTempDirectory("library").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        dir.deleteOnExit();
    }

    /** Writes a silent WAV of the given length in seconds with title, artist and album tags. */
    public Library song(String title, String artist, String album, int seconds) {
        File f = new File(dir, String.format("%02d %s.wav", ++count, title));
        // One byte per sample at 8000 samples per second, so 2 seconds give 16000 data bytes after
        // the 44-byte header.
        int len = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
        // PCM WAV header: the RIFF size is the file length minus 8 (36 plus the data). Then comes
        // a 16-byte fmt chunk for format 1 (PCM), 1 channel, 8000 Hz, 8000 bytes per second,
        // 1-byte blocks and 8 bits per sample, followed by the data length.
        b.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(len);
        byte[] data = b.array();
        // Unsigned 8-bit samples are silent at the midpoint 0x80, not at zero.
        Arrays.fill(data, 44, data.length, (byte) 0x80);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            AudioFile af = AudioFileIO.read(f);
            Tag t = af.getTagOrCreateAndSetDefault();
            t.setField(FieldKey.TITLE, title);
            t.setField(FieldKey.ARTIST, artist);
            t.setField(FieldKey.ALBUM, album);
            t.setField(FieldKey.TRACK, String.valueOf(count));
            af.commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Makes the folder the device's media library and gives each file its duration for MediaPlayer. */
    public Library install() {
        FolderMediaStore.setFolder(dir);
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(media, new String[]{"_id", "_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                // Each file is registered under both its path and its content URI with the row id
                // appended. A player given either form gets the duration from column 2 and no
                // preparation delay.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(1)), info);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                        Uri.withAppendedPath(media, c.getString(0))), info);
            }
        }
        return this;
    }
}
