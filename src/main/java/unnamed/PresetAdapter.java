/*
 * List positions and preset indexes differ by one while the extra row is shown: position 0 is the
 * save row, and position p shows presets.get(p - 1). Rows are plain TextViews made in code. Clicks
 * report the adapter position read at tap time, so listeners must remove the offset themselves.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * The rows of a preset popup: one name each, with an extra first row "save preset" while setShowCustom(true). The
 * listeners get the row's position, the extra row counted.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {
    private final List<EffectPreset> presets;
    private boolean showCustom;
    private PresetClickListener clickListener;
    private PresetLongClickListener longClickListener;

    public PresetAdapter(List<EffectPreset> presets) {
        this.presets = presets;
    }

    public void setOnItemClickListener(PresetClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(PresetLongClickListener listener) {
        longClickListener = listener;
    }

    public void setShowCustom(boolean showCustom) {
        // Only the flag changes; refresh() must be called for the list to redraw with or without
        // the extra row.
        this.showCustom = showCustom;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The preset at this index of the list was added. */
    public void insertItem(int index) {
        // Shifts past the save row: with it shown, a preset added at index 2 appears at position
        // 3.
        notifyItemInserted(showCustom ? index + 1 : index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp turned into pixels by DensityUtils.
        int padding = DensityUtils.dpToPx(parent.getContext(), 12);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (showCustom && position == 0) {
            holder.name.setText(R.string.preset_save);
        } else {
            // While the save row occupies position 0, position 1 maps to the first preset.
            holder.name.setText(presets.get(showCustom ? position - 1 : position).getName());
        }
        holder.name.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.name.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // The long press is always consumed, even with no listener, so it never also triggers
            // the click.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so at most the save row shows.
        int count = presets == null ? 0 : presets.size();
        return showCustom ? count + 1 : count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
