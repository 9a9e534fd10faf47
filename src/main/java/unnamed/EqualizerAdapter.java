/*
 * Band labels and levels live here. Each bind gives the slider a fresh listener that forwards its
 * events to the outer listener, with the row position as the band id. setLevels and
 * setSeekbarsEnabled rebind every row. When the RecyclerView has no layout manager it gets a grid
 * with one column per band, putting all sliders in one row.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiceffect.view.EffectVerticalSeekbar;

/**
 * One vertical slider per equalizer band, side by side. A level (steps of 100 mB) shows as
 * progress 1500 + 100 * level.
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.ViewHolder> {

    /**
     * The int id argument is the band's position in the list.
     */
    public interface EqualizerSeekbarListener {
        void onStopTrackingTouch(EffectVerticalSeekbar effectSeekbar, int id);

        void onProgressChanged(EffectVerticalSeekbar effectSeekbar, int progress, boolean fromUser, int id);

        void onDisabledTouch();
    }

    private final String[] bands;
    /**
     * May be shorter than bands; a missing level shows as 0.
     */
    private int[] levels;
    private boolean enabled = true;
    /**
     * Null until set; events arriving before then are dropped.
     */
    private EqualizerSeekbarListener listener;

    public EqualizerAdapter(String[] bands) {
        this.bands = bands;
        this.levels = new int[bands.length];
    }

    /**
     * The array is kept as given, not copied, and every row is rebound.
     */
    public void setLevels(int[] levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    public void updateLevels(int[] levels) {
        setLevels(levels);
    }

    public void setSeekbarsEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setSeekbarListener(EqualizerSeekbarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // An existing layout manager is kept. The span is at least 1, since a grid cannot have
        // zero columns; ten bands give ten columns side by side.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), Math.max(1, bands.length)));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // Before the parent is laid out its height is 0, so 200 dp is used instead.
        int height = parent.getHeight() > 0 ? parent.getHeight() : ViewUtils.dp2px(parent.getContext(), 200);
        column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        EffectVerticalSeekbar seekbar = new EffectVerticalSeekbar(parent.getContext());
        // 24 dp wide; zero height with weight 1 gives the slider whatever height the label leaves.
        column.addView(seekbar, new LinearLayout.LayoutParams(ViewUtils.dp2px(parent.getContext(), 24), 0, 1f));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        column.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(column, seekbar, label);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.label.setText(bands[position]);
        holder.seekbar.setEnabled(enabled);
        final int band = position;
        // A recycled holder gets a new listener on each bind, so its events carry the band it now
        // shows.
        holder.seekbar.setListener(new EffectVerticalSeekbar.Listener() {
            @Override
            public void onProgressChanged(EffectVerticalSeekbar seekbar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekbar, progress, fromUser, band);
                }
            }

            @Override
            public void onStopTrackingTouch(EffectVerticalSeekbar seekbar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekbar, band);
                }
            }

            @Override
            public void onDisabledTouch() {
                if (listener != null) {
                    listener.onDisabledTouch();
                }
            }
        });
        // Set after the listener, so the curve follows the bound level.
        int level = position < levels.length ? levels[position] : 0;
        // Level 0 is progress 1500; level 5 is 2000 and level -15 is 0.
        holder.seekbar.setProgress(1500 + 100 * level);
    }

    @Override
    public int getItemCount() {
        return bands.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final EffectVerticalSeekbar seekbar;
        public final TextView label;

        ViewHolder(LinearLayout itemView, EffectVerticalSeekbar seekbar, TextView label) {
            super(itemView);
            this.seekbar = seekbar;
            this.label = label;
        }
    }
}
