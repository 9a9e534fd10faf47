package unnamed;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import multiPlayback.musicplayer.R;

/**
 * Asks a new name for a user preset and stores it.
 */
public class RenameDialog {
    private final Activity activity;
    private final int position;
    private final EffectPreset preset;
    private PresetListener listener;
    public AlertDialog dialog;

    public RenameDialog(Activity activity, int position, EffectPreset preset) {
        this.activity = activity;
        this.position = position;
        this.preset = preset;
    }

    public RenameDialog setListener(PresetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final EditText input = new EditText(activity);
        input.setText(preset.getName());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_rename)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            PresetRepository repository = new PresetRepository(activity);
            if (!name.equals(preset.getName()) && !repository.isNameFree(name)) {
                Toast.makeText(activity, R.string.preset_name_taken, Toast.LENGTH_SHORT).show();
                return;
            }
            repository.rename(preset.getId(), name);
            if (listener != null) {
                listener.onPresetRenamed(position, preset, name);
            }
            dialog.dismiss();
        }));
        dialog.show();
    }
}
