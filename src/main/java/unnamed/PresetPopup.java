/*
 * Builds a focusable popup that closes on an outside touch, holding one list: an optional save
 * row, then the name of each preset in the order given. A tap closes the popup and hands either
 * the save action or the tapped preset to the listener set by setListener. A long press on a user
 * preset closes it and opens a rename/delete dialog. Rename goes to that listener; delete asks for
 * confirmation, removes the id through a default-key PresetRepository and tells the context when
 * it is a PresetListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * The preset menu: "save" first while the curve is custom, then the presets. A long press on a
 * user preset offers rename and delete; a deletion is told to the context when it is a
 * PresetListener.
 */
public class PresetPopup extends PopupWindow {

    /**
     * Callbacks get positions in the presets list, never list rows; the save row is already
     * subtracted.
     */
    public interface PresetPopupListener {
        void onSaveClick();

        void onRenameClick(int position, EffectPreset preset);

        void onPresetClick(int position, EffectPreset preset);
    }

    private final Context context;
    private final List<EffectPreset> presets;
    private final boolean showSave;
    private PresetPopupListener listener;

    /**
     * isCustom decides whether the save row is shown, and through showSave the row-to-position
     * shift both touch handlers use; presets is kept by reference and read again on each touch.
     */
    public PresetPopup(Context context, List<EffectPreset> presets, boolean isCustom, int width, int height) {
        super(width, height);
        this.context = context;
        this.presets = presets;
        this.showSave = isCustom;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        // rows matches presets one-to-one after the optional save row, which the index arithmetic
        // below depends on.
        List<String> rows = new ArrayList<>();
        if (showSave) {
            rows.add(context.getString(R.string.preset_save));
        }
        for (EffectPreset preset : presets) {
            rows.add(preset.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, row, id) -> {
            // The popup closes before any callback runs, even when no listener is set.
            dismiss();
            if (listener == null) {
                return;
            }
            if (showSave && row == 0) {
                listener.onSaveClick();
            } else {
                // With the save row shown, row 3 maps to position 2; without it, row and position
                // are equal.
                int position = showSave ? row - 1 : row;
                listener.onPresetClick(position, presets.get(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, row, id) -> {
            int position = showSave ? row - 1 : row;
            // Row 0 with save shown gives position -1, and built-in presets get no menu; returning
            // false leaves the press unconsumed.
            if (position < 0 || !presets.get(position).isUser()) {
                return false;
            }
            dismiss();
            showUserPresetMenu(position);
            return true;
        });
        setContentView(list);
    }

    public void setListener(PresetPopupListener listener) {
        this.listener = listener;
    }

    private void showUserPresetMenu(final int position) {
        final EffectPreset preset = presets.get(position);
        new AlertDialog.Builder(context)
                .setTitle(preset.getName())
                .setItems(new String[]{context.getString(R.string.preset_rename), context.getString(R.string.preset_delete)},
                        (dialog, which) -> {
                            if (which == 0) {
                                if (listener != null) {
                                    listener.onRenameClick(position, preset);
                                }
                            } else {
                                confirmDelete(position, preset);
                            }
                        })
                .show();
    }

    private void confirmDelete(final int position, final EffectPreset preset) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete_preset_tips)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The removal uses a repository built from the context with its default
                    // preference key; afterwards the context, not the popup listener, is told.
                    new PresetRepository(context).remove(preset.getId());
                    if (context instanceof PresetListener) {
                        ((PresetListener) context).onPresetRemoved(position, preset);
                    }
                })
                .show();
    }
}
