/*
 * Shows the seven sleep-timer choices as radio buttons in a RecyclerView, with one index selected.
 * The buttons are created in code rather than placed in a RadioGroup, so only selectedIndex keeps
 * the choice exclusive: changing it rebinds every row. The custom row's label also shows the
 * chosen time once setSelectedTime gives one above zero. A click updates the selection first and
 * then reports the index to the callback.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import multiPlayback.musicplayer.R;

/**
 * The sleep timer choices: off (index 0), 15 to 75 minutes (indexes 1 to 5, 15 minutes each) and
 * a custom time (index 6), one of them selected.
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.Holder> {
    /**
     * Index 0 is off, indexes 1 to 5 are the minute choices, and COUNT - 1 (6) is the custom row.
     */
    public static final int COUNT = 7;

    public interface TimeSelectCallback {
        void onSelect(int index);
    }

    private final Context context;
    private final int titleColor, messageColor, buttonColor;
    private int selectedIndex;
    private long selectedTime;
    private TimeSelectCallback callback;

    public TimeAdapter(Context context, int titleColor, int messageColor, int buttonColor) {
        this.context = context;
        this.titleColor = titleColor;
        this.messageColor = messageColor;
        this.buttonColor = buttonColor;
    }

    public void setCallback(TimeSelectCallback callback) {
        this.callback = callback;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every row is rebound so the old row clears its check and the new one sets it.
        notifyDataSetChanged();
    }

    public void setSelectedTime(long time) {
        selectedTime = time;
        // Only the custom row's label depends on the time, so only that row is rebound.
        notifyItemChanged(COUNT - 1);
    }

    public String label(int index) {
        if (index == 0) return context.getString(R.string.sleep_off);
        if (index == COUNT - 1) {
            // A time of 0 or less shows only the custom label with no time after it.
            return context.getString(R.string.sleep_custom) + (selectedTime > 0 ? " " + SleepTimeUtils.formatTime(selectedTime) : "");
        }
        // The minutes are index times 15. For example, index 3 gives 45 minutes and index 5 gives
        // 75.
        return context.getString(R.string.sleep_minutes, index * 15);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton button = new RadioButton(context);
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Colours are fixed when a row is created; rebinding changes only the text and the check.
        button.setTextColor(messageColor);
        SleepTimeUtils.tintCheckBox(button, messageColor, buttonColor);
        return new Holder(button);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.button.setText(label(position));
        holder.button.setChecked(position == selectedIndex);
        holder.button.setOnClickListener(v -> {
            // Reads the position at click time rather than the bound one, since a recycled holder
            // may have moved. NO_POSITION means the row is not laid out, so the click is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            // Selection is updated before the callback, so the callback sees getSelectedIndex()
            // equal to index.
            setSelectedIndex(index);
            if (callback != null) callback.onSelect(index);
        });
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final RadioButton button;

        public Holder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }
}
