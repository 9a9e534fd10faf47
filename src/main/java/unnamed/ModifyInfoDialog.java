/*
 * Lets the user edit a song's title, artist and album in a dialog whose fields start with the
 * song's current values. Confirm passes the song and the three trimmed values to the callback, and
 * cancel calls the callback's doCancel. The dialog never dismisses itself, so closing it is the
 * callback's job.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import multiPlayback.musicplayer.R;

/**
 * Edits a song's title, artist and album. The fields start with the song's values; confirm hands
 * the song and the new values to the callback, cancel asks the callback to close.
 */
public class ModifyInfoDialog extends Dialog {
    public interface ModifyInfoCallback {
        void doCancel();

        void doConfirm(Song2 music, String title, String artist, String album);
    }

    private final Song2 music;
    /**
     * May stay null; the buttons then do nothing and the dialog stays open.
     */
    private ModifyInfoCallback callback;

    public ModifyInfoDialog(Context context, Song2 music) {
        super(context);
        this.music = music;
    }

    public void setCallback(ModifyInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_info);
        final EditText title = findViewById(R.id.modify_title);
        final EditText artist = findViewById(R.id.modify_artist);
        final EditText album = findViewById(R.id.modify_album);
        // Refilled from the song each time onCreate runs.
        title.setText(music.getTitle());
        artist.setText(music.getArtist());
        album.setText(music.getAlbum());
        findViewById(R.id.modify_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.doCancel();
            }
        });
        // Values are passed whether or not they changed and may be empty after trimming.
        findViewById(R.id.modify_confirm).setOnClickListener(v -> {
            if (callback != null) {
                callback.doConfirm(music, title.getText().toString().trim(), artist.getText().toString().trim(),
                        album.getText().toString().trim());
            }
        });
    }
}
