/*
 * Shows one song's details as a single text block and hands the two buttons to a caller-supplied
 * callback. The song is fixed at construction, but the text is built only in onCreate, so it
 * reflects the song's values when the dialog is first shown. The text has one line each for title,
 * artist, album and duration, then a size line only when the file exists, then the path. Neither
 * button closes the dialog itself; that is left to the callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import multiPlayback.musicplayer.R;

/**
 * Shows a song's details (title, artist, album, duration, size, path). Its confirm button asks
 * the callback to go on to editing; cancel asks it to close.
 */
public class SongDetailDialog extends Dialog {
    public interface SongDetailCallback {
        void doCancel();

        void doConfirm();
    }

    private final Song2 music;
    private SongDetailCallback callback;

    public SongDetailDialog(Context context, Song2 music) {
        super(context);
        this.music = music;
    }

    public void setCallback(SongDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_song_detail);
        // Duration is in milliseconds. For example, 245000 ms gives 245 s, which prints as "4:05"
        // (245 / 60 = 4, 245 % 60 = 5, padded to two digits). Locale.US keeps the digits ASCII
        // whatever the device language is.
        long seconds = music.getDuration() / 1000;
        // A null path means there is no file to measure, so both the size line and the path line
        // are left out.
        File file = music.getPath() == null ? null : new File(music.getPath());
        String text = music.getTitle() + "\n" + music.getArtist() + "\n" + music.getAlbum() + "\n"
                + String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) + "\n"
                + (file != null && file.exists() ? Formatter.formatFileSize(getContext(), file.length()) + "\n" : "")
                + (music.getPath() == null ? "" : music.getPath());
        ((TextView) findViewById(R.id.detail_text)).setText(text);
        // With no callback set, a click does nothing.
        findViewById(R.id.detail_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.doCancel();
            }
        });
        findViewById(R.id.detail_edit).setOnClickListener(v -> {
            if (callback != null) {
                callback.doConfirm();
            }
        });
    }
}
