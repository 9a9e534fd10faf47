package unnamed;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import multiPlayback.musicplayer.R;

/**
 * Picks a custom sleep time as hours and minutes.
 */
public class SleepTimePicker {
    private final Context context;
    private long time;
    private TimeListener listener;

    public SleepTimePicker(Context context, int backgroundColor, int titleColor, int messageColor, int buttonColor) {
        this.context = context;
    }

    public SleepTimePicker withTime(long time) {
        this.time = time;
        return this;
    }

    public SleepTimePicker withListener(TimeListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        final NumberPicker hours = new NumberPicker(context);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue((int) (time / 3600000));
        final NumberPicker minutes = new NumberPicker(context);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue((int) (time / 60000 % 60));
        LinearLayout row = new LinearLayout(context);
        row.addView(hours);
        row.addView(minutes);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.sleep_custom)
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onTimeSelected((hours.getValue() * 60L + minutes.getValue()) * 60000L);
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }
}
