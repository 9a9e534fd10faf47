/*
 * Dialog fragment that lets the user pick a week option from a single-choice list, stores it as
 * "week_index" through SharePareUtils and posts a WeekIndexChangedEvent on the default EventBus.
 * List positions 0 to 5 map to stored values 0, 1, 2, 4, 8 and 12; position 6 opens a numeric
 * input dialog whose number is stored as entered. The static weekChanged flag records whether the
 * list was touched since the dialog was created, and it decides whether confirming rewrites the
 * preference.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnotra.bassbooster.CooApplication;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.SharePareUtils;
import org.greenrobot.eventbus.EventBus;

public class WeekTimerDialogFragment extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance and reset on each onCreateDialog.
     */
    public static boolean weekChanged = false;
    public int savedWeekOption = 0;
    /**
     * Stays -1 until onCreateDialog copies the saved option in.
     */
    public int selectedWeekOption = -1;

    public static WeekTimerDialogFragment newInstance() {
        return new WeekTimerDialogFragment();
    }

    // Maps a list position to the stored week_index value
    public final int toPrefValue(int i) {
        // Example: position 3 stores 4; positions outside 1 to 5, including 0 and 6, store 0.
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 4;
        }
        if (i == 4) {
            return 8;
        }
        return i != 5 ? 0 : 12;
    }

    // Maps a stored week_index value to a list position
    public final int toWeekOption(int i) {
        if (i == 0) {
            return 0;
        }
        if (i != 1) {
            // Stored values outside 0, 1, 2, 4, 8 and 12, such as a custom 3, map to position 6,
            // the custom entry.
            return i != 2 ? i != 4 ? i != 8 ? i != 12 ? 6 : 5 : 4 : 3 : 2;
        }
        return 1;
    }

    public final void loadSavedWeek() {
        // An unset key defaults to 4, which maps to position 3; the cast expects an Integer to be
        // stored.
        this.savedWeekOption = toWeekOption(((Integer) SharePareUtils.getParam(getActivity(), "week_index", 4)).intValue());
    }

    @Override // unnamed.BaseDialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        loadSavedWeek();
        // Starting the selection at the saved option means confirming without a tap writes the
        // same value back.
        this.selectedWeekOption = this.savedWeekOption;
        weekChanged = false;
        return new MaterialDialog.Builder(getActivity()).positiveText(R.string.comfirms).title(R.string.weekpicker_title).negativeText(R.string.cancels).items(R.array.week_time).cancelable(false).itemsCallbackSingleChoice(this.savedWeekOption, (materialDialog, view, i, charSequence) -> onWeekSelected(materialDialog, view, i, charSequence)).onNegative(WeekTimerDialogFragment::onNegativeClick).onPositive((materialDialog2, dialogAction) -> onWeekConfirmed(materialDialog2, dialogAction)).positiveText(R.string.comfirms).alwaysCallSingleChoiceCallback().build();
    }

    private boolean onWeekSelected(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        this.selectedWeekOption = i;
        weekChanged = true;
        // Position 6 swaps the list for an input dialog limited to 1 to 3 characters and dismisses
        // the list.
        if (i == 6) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.week_timer_input_tip).inputType(2).inputRange(1, 3).input("", "", (inputDialog, input) -> onCustomWeekInput(inputDialog, input)).onNegative((inputDialog, dialogAction) -> dismissDialog(inputDialog, dialogAction)).negativeText(getResources().getString(R.string.cancels)).show();
            materialDialog.dismiss();
        }
        // Returning true accepts the choice; with alwaysCallSingleChoiceCallback this runs on each
        // tap, not only on confirm.
        return true;
    }

    public static void onCustomWeekInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // Empty text or a value of 0 shows an error toast and stores nothing; a valid entry such
        // as 3 is stored as is and later shows as position 6.
        if (charSequence.toString().isEmpty() || Integer.parseInt(charSequence.toString()) <= 0) {
            Toast.makeText(CooApplication.getInstance(), CooApplication.getInstance().getResources().getString(R.string.sleep_timer_input_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SharePareUtils.setParam(CooApplication.getInstance(), "week_index", Integer.parseInt(charSequence.toString()));
            EventBus.getDefault().post(new WeekIndexChangedEvent());
        } catch (Throwable th) {
            AppLogger.d("", "Error##" + th.getMessage());
        }
    }

    public static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }

    private void onWeekConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Example: saved value 3 (position 6) with no tap keeps the custom 3 instead of
        // overwriting it with toPrefValue(6), which is 0.
        if (this.savedWeekOption != 6 || weekChanged) {
            SharePareUtils.setParam(CooApplication.getInstance(), "week_index", Integer.valueOf(toPrefValue(this.selectedWeekOption)));
            EventBus.getDefault().post(new WeekIndexChangedEvent());
            materialDialog.dismiss();
            return;
        }
        materialDialog.dismiss();
    }

    public static void onNegativeClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }
}
