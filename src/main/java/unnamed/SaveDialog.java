package unnamed;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import multiPlayback.musicplayer.R;

/**
 * Asks a name and saves the current curve as a user preset.
 */
public class SaveDialog {
    private final Activity activity;
    private final int[] levels;
    private PresetListener listener;
    public AlertDialog dialog;

    public SaveDialog(Activity activity, int[] levels) {
        this.activity = activity;
        this.levels = levels;
    }

    public SaveDialog setListener(PresetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final EditText input = new EditText(activity);
        input.setHint(R.string.preset_name_hint);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.preset_save)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString();
            PresetRepository repository = new PresetRepository(activity);
            if (!repository.isNameFree(name)) {
                Toast.makeText(activity, R.string.preset_name_taken, Toast.LENGTH_SHORT).show();
                return;
            }
            EffectPreset preset = repository.add(name, levels);
            if (listener != null) {
                listener.onPresetAdded(preset);
            }
            dialog.dismiss();
        }));
        dialog.show();
    }
}
