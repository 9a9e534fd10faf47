/*
 * Shows a themed dialog for choosing a sleep timer from a list of durations with a custom entry,
 * and reports the chosen duration in milliseconds to a TimeListener. bindViews must come first: it
 * builds the adapter, restores the saved choice, wires the buttons and registers a broadcast
 * receiver that shows the time left. Confirming saves the choice through SleepTimeUtils, notifies
 * the listener and dismisses. Dismissing unregisters the receiver.
 */
package unnamed;

import multiPlayback.musicplayer.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class SleepTimerDialog extends BaseDialog2 {

    public Context context;
    public CardView cardView;
    public TextView titleView;
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;
    public RecyclerView recyclerView;
    public CheckBox checkBox;
    public int backgroundColor;
    public int titleColor;
    public int messageColor;
    public int buttonColor;
    public TimeAdapter adapter;
    /**
     * Duration in milliseconds that confirm reports; it is derived from the list index, or copied
     * from selectedTime for the custom entry.
     */
    public long sleepTime;
    /**
     * Last custom duration in milliseconds, kept apart so that choosing a preset and then the
     * custom entry again restores it.
     */
    public long selectedTime;
    public TimeListener listener;

    /**
     * Refreshes the message with the remaining time carried in the sleep_time extra. A missing or
     * non-positive value shows the not-open text instead.
     */
    public BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SleepTimeUtils.getSleepAction(context).equals(action)) {
                long time = intent.getLongExtra("sleep_time", 0);
                // The message view exists only after bindViews, so a broadcast arriving earlier is
                // ignored.
                if (messageView != null) {
                    if (time > 0) {
                        messageView.setText(SleepTimeUtils.formatTime(time) +
                                context.getResources().getString(R.string.will_stop_play));
                    } else {
                        messageView.setText(R.string.sleep_not_open);
                    }
                }
            }
        }
    };

    public SleepTimerDialog(Context context, int backgroundColor,
                            int titleColor, int messageColor, int buttonColor) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.messageColor = messageColor;
        this.buttonColor = buttonColor;
    }

    /**
     * Opens the dialog in the colours of the current theme: its background and text colours, and
     * the accent colour for the buttons.
     */
    public static SleepTimerDialog show(Context context, TimeListener listener) {
        SleepTimerDialog dialog = new SleepTimerDialog(context,
                ColorUtils.resolveColor(context, android.R.attr.colorBackground),
                ColorUtils.resolveColor(context, android.R.attr.textColorPrimary),
                ColorUtils.resolveColor(context, android.R.attr.textColorSecondary),
                ThemePreferences.getAccentColor(context, AteKeyHelper.getAteKey(context)));
        // The listener is set before show, so it is in place before the user can confirm.
        dialog.setListener(listener).show();
        return dialog;
    }

    public SleepTimerDialog setListener(TimeListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_time;
    }

    @Override
    public void bindViews(View view) {
        cardView = (CardView) view.findViewById(R.id.dialog_layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);
        // The adapter must exist before loadSleepTime, which writes the saved index and time into
        // it.
        adapter = new TimeAdapter(context, titleColor, messageColor, buttonColor);
        recyclerView.setAdapter(adapter);

        cardView.setCardBackgroundColor(backgroundColor);
        titleView.setTextColor(titleColor);
        messageView.setTextColor(messageColor);
        cancelView.setTextColor(buttonColor);
        confirmView.setTextColor(buttonColor);
        SleepTimeUtils.tintCheckBox(checkBox, messageColor, buttonColor);
        checkBox.setTextColor(messageColor);

        // Restoring runs before bindListeners, so setChecked here does not fire the listener and
        // write the saved value back.
        loadSleepTime();
        bindListeners();
        registerSleepReceiver();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // for example on a second dismiss. Catching it keeps dismiss from failing.
        try {
            context.unregisterReceiver(sleepReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved index and custom time. For example, index 2 gives 2 * 15 * 60 * 1000 =
     * 1,800,000 ms (30 minutes), and index 0 gives 0, for which confirm shows no toast.
     */
    public final void loadSleepTime() {
        int index = SleepTimeUtils.getSavedIndex(context);
        selectedTime = SleepTimeUtils.getSavedTime(context);
        adapter.setSelectedIndex(index);
        adapter.setSelectedTime(selectedTime);
        // Index 6 is the custom time entry; the others are steps of 15 minutes
        if (index == 6) {
            sleepTime = selectedTime;
        } else {
            sleepTime = index * 15 * 60 * 1000;
        }
        checkBox.setChecked(SleepTimeUtils.getSavedChecked(context));
    }

    public final void bindListeners() {
        adapter.setCallback(new TimeAdapter.TimeSelectCallback() {
            @Override
            public void onSelect(int index) {
                // sleepTime first takes the previous custom value, so cancelling the picker still
                // leaves a usable duration for the custom entry.
                if (index == 6) {
                    sleepTime = selectedTime;
                    showTimePicker();
                } else {
                    sleepTime = index * 15 * 60 * 1000;
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SleepTimeUtils.saveChecked(context, isChecked);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the custom entry stores its duration. A preset stores 0 because its
                // duration is rebuilt from the saved index on the next load.
                if (adapter.getSelectedIndex() == 6) {
                    SleepTimeUtils.saveSleepTime(context, sleepTime);
                } else {
                    SleepTimeUtils.saveSleepTime(context, 0);
                }
                SleepTimeUtils.saveSelectedIndex(context, adapter.getSelectedIndex());
                // The listener gets sleepTime even when it is 0.
                notifyTimeSelected(sleepTime);
                if (sleepTime > 0) {
                    Toast.makeText(context, SleepTimeUtils.formatTime(sleepTime) +
                            context.getResources().getString(R.string.will_stop_play), Toast.LENGTH_SHORT).show();
                }
                // Dismissing also unregisters the receiver registered in bindViews.
                dismiss();
            }
        });
    }

    public final void registerSleepReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action must be the same string that onReceive compares against, so both come from
        // SleepTimeUtils.getSleepAction.
        intentFilter.addAction(SleepTimeUtils.getSleepAction(context));
        context.registerReceiver(sleepReceiver, intentFilter);
    }

    /**
     * Opens the picker in the dialog's colours, preset to the last custom time. A pick updates
     * both durations and the adapter's display; cancelling leaves all of them unchanged.
     */
    public final void showTimePicker() {
        new SleepTimePicker(context, backgroundColor, titleColor, messageColor, buttonColor)
                .withTime(selectedTime)
                .withListener(new TimeListener() {
                    @Override
                    public void onTimeSelected(long time) {
                        sleepTime = time;
                        selectedTime = time;
                        adapter.setSelectedTime(time);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * With no listener set, the selection is still saved but nobody is notified.
     */
    public final void notifyTimeSelected(long time) {
        if (listener != null) {
            listener.onTimeSelected(time);
        }
    }

}
