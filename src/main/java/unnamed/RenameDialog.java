/*
 * Shows an edit dialog for a new name in one of two modes: the public constructor renames a user
 * EffectPreset, while create() builds a playlist-rename instance with no preset. In both modes the
 * OK button's listener is replaced once the dialog is shown, so invalid input shows a toast and
 * keeps the dialog open. Only a valid name is stored and closes it. Preset renames go through a
 * default-key PresetRepository and are reported to the optional PresetListener; playlist renames
 * go to PlaylistStore2 with no callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import multiPlayback.musicplayer.R;

/**
 * Asks a new name for a user equalizer preset, or for a playlist (create), and stores it.
 */
public class RenameDialog {
    private final Context activity;
    private final int position;
    private final EffectPreset preset;
    private long playlistId;
    private String playlistName;
    private PresetListener listener;
    public AlertDialog dialog;

    public RenameDialog(Activity activity, int position, EffectPreset preset) {
        this.activity = activity;
        this.position = position;
        this.preset = preset;
    }

    private RenameDialog(Context context, String name, long playlistId) {
        this.activity = context;
        // A null preset marks playlist mode, which show() checks first.
        this.position = -1;
        this.preset = null;
        this.playlistName = name;
        this.playlistId = playlistId;
    }

    /** Renames the playlist; an empty name or one another playlist has is refused. */
    public static RenameDialog create(Context context, String name, long playlistId) {
        return new RenameDialog(context, name, playlistId);
    }

    public RenameDialog setListener(PresetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (preset == null) {
            showForPlaylist();
            return;
        }
        final EditText input = new EditText(activity);
        input.setText(preset.getName());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_rename)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Setting the click listener only after the dialog is shown stops the default handler from
        // closing it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            PresetRepository repository = new PresetRepository(activity);
            // Keeping the unchanged name skips the free check; an empty name fails isNameFree and
            // is reported as taken.
            if (!name.equals(preset.getName()) && !repository.isNameFree(name)) {
                Toast.makeText(activity, R.string.preset_name_taken, Toast.LENGTH_SHORT).show();
                return;
            }
            repository.rename(preset.getId(), name);
            if (listener != null) {
                // The listener gets the preset object as it was, with the new name passed beside
                // it; the object's own name is not updated here.
                listener.onPresetRenamed(position, preset, name);
            }
            dialog.dismiss();
        }));
        dialog.show();
    }

    private void showForPlaylist() {
        final EditText input = new EditText(activity);
        input.setText(playlistName);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_rename)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(activity, R.string.name_is_null, Toast.LENGTH_SHORT).show();
                return;
            }
            for (Object[] playlist : PlaylistStore2.getPlaylists(activity)) {
                // Each playlist row holds its id at index 0 and its name at index 1. The name
                // comparison is exact and case-sensitive, and the playlist being renamed is left
                // out.
                if ((Long) playlist[0] != playlistId && name.equals(playlist[1])) {
                    Toast.makeText(activity, R.string.the_name_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            PlaylistStore2.renamePlaylist(activity, playlistId, name);
            dialog.dismiss();
        }));
        dialog.show();
    }
}
