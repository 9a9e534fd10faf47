/*
 * Supplies equalizer presets as EffectPreset lists: the ten built-in entries, built fresh from the
 * NAMES and LEVELS tables with ids 0 to 9, then the user presets read from a JSON array string
 * stored under this instance's key in the preferences EqualizerPrefs returns. Each write method
 * reads the current user list, changes it and writes the whole array back through save. Two
 * instances sharing a key therefore see each other's changes on their next read. User preset ids
 * start at the number of built-in names and only grow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * The equalizer presets: the built-in ones, then those the user saved (kept in the equalizer
 * preferences, so they survive a restart).
 */
public class PresetRepository {
    /**
     * NAMES[i] and LEVELS[i] describe the same built-in preset, whose id is i, so both tables must
     * keep the same length and order.
     */
    private static final int[] NAMES = {R.string.preset_normal, R.string.preset_classical, R.string.preset_dance,
            R.string.preset_flat, R.string.preset_folk, R.string.preset_heavy_metal, R.string.preset_hip_hop,
            R.string.preset_jazz, R.string.preset_pop, R.string.preset_rock};
    private static final int[][] LEVELS = {
            {3, 2, 0, 0, 0, 0, 0, 0, 2, 3},
            {5, 3, 3, 0, 0, 0, 0, 0, 3, 4},
            {6, 5, 2, 0, 0, 0, 2, 4, 4, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {3, 2, 0, 0, 0, 0, 0, 2, 2, -1},
            {4, 3, 1, 0, 3, 3, 1, 3, 3, 1},
            {5, 4, 3, 1, 0, -1, 1, 1, 3, 3},
            {4, 3, 1, 2, -2, -2, 0, 1, 3, 4},
            {-1, 0, 2, 4, 5, 4, 2, 0, -1, -2},
            {5, 4, 3, 1, -1, -1, 1, 3, 4, 5}};

    private final Context context;
    private final String key;

    public PresetRepository(Context context) {
        this(context, "user_presets");
    }

    /** A repository whose user presets are kept under another preference key. */
    protected PresetRepository(Context context, String key) {
        // Only the application context is held, so a repository may outlive the activity that made
        // it.
        this.context = context.getApplicationContext();
        this.key = key;
    }

    public List<EffectPreset> getPresets() {
        List<EffectPreset> presets = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            // Each built-in gets a clone of its level row, so callers that change the returned
            // levels cannot alter the shared table.
            presets.add(new EffectPreset(i, context.getString(NAMES[i]), LEVELS[i].clone(), false));
        }
        presets.addAll(getUserPresets());
        return presets;
    }

    public List<EffectPreset> getUserPresets() {
        List<EffectPreset> presets = new ArrayList<>();
        try {
            // A missing key reads as an empty array; on malformed JSON the catch below returns
            // whatever presets were parsed before the error, possibly none.
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONArray l = o.getJSONArray("levels");
                int[] levels = new int[l.length()];
                for (int j = 0; j < levels.length; j++) {
                    levels[j] = l.getInt(j);
                }
                presets.add(new EffectPreset(o.getInt("id"), o.getString("name"), levels, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return presets;
    }

    /** False when the name is empty or taken. */
    public boolean isNameFree(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        for (EffectPreset preset : getPresets()) {
            // The name is trimmed and compared without case against built-in and user names alike,
            // so a name that differs from an existing one only by case or surrounding spaces
            // counts as taken.
            if (preset.getName().equalsIgnoreCase(name.trim())) {
                return false;
            }
        }
        return true;
    }

    public EffectPreset add(String name, int[] levels) {
        List<EffectPreset> presets = getUserPresets();
        // The new id is one more than the largest user id and never below NAMES.length: user ids
        // 10 and 12 give 13, and no user presets give 10.
        int id = NAMES.length;
        for (EffectPreset preset : presets) {
            id = Math.max(id, preset.getId() + 1);
        }
        EffectPreset preset = new EffectPreset(id, name.trim(), levels.clone(), true);
        presets.add(preset);
        save(presets);
        return preset;
    }

    public void rename(int id, String name) {
        List<EffectPreset> presets = getUserPresets();
        for (EffectPreset preset : presets) {
            if (preset.getId() == id) {
                // Every entry with the id is renamed; an unknown id changes nothing, yet the list
                // is still written back.
                preset.setName(name.trim());
            }
        }
        save(presets);
    }

    public void remove(int id) {
        List<EffectPreset> presets = getUserPresets();
        // Walking backwards lets remove(i) drop each matching entry without skipping the one that
        // slides into its place.
        for (int i = presets.size() - 1; i >= 0; i--) {
            if (presets.get(i).getId() == id) {
                presets.remove(i);
            }
        }
        save(presets);
    }

    private void save(List<EffectPreset> presets) {
        JSONArray array = new JSONArray();
        try {
            for (EffectPreset preset : presets) {
                JSONArray levels = new JSONArray();
                for (int level : preset.getLevels()) {
                    levels.put(level);
                }
                array.put(new JSONObject().put("id", preset.getId()).put("name", preset.getName()).put("levels", levels));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new string for the next getUserPresets call.
        prefs().edit().putString(key, array.toString()).apply();
    }

    private SharedPreferences prefs() {
        return EqualizerPrefs.prefs(context);
    }
}
