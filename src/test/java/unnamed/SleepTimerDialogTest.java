/*
 * Robolectric tests of SleepTimerDialog. One test taps preset rows and the confirm button, then
 * checks what reaches the TimeListener and which choice a reopened dialog starts on. The other
 * pushes remaining times through SleepTimeUtils and reads the message line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepTimerDialogTest {

    /**
     * Keeps every time passed to onTimeSelected, in call order, so a test checks both the values
     * and the number of calls.
     */
    private static class Recorder implements TimeListener {
        final List<Long> times = new ArrayList<>();

        @Override
        public void onTimeSelected(long time) {
            times.add(time);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * A RecyclerView has no bound rows until it is measured and laid out. The 1000 by 3000 layout
     * gives findViewHolderForAdapterPosition a holder to return, so the row can be clicked.
     */
    private static void choose(SleepTimerDialog dialog, int index) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void choosingAPresetHandsItsLengthOnAndOffHandsZero() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Recorder recorder = new Recorder();
        SleepTimerDialog dialog = SleepTimerDialog.show(activity, recorder);
        // Row 2 is the 30-minute preset, so the listener gets 30 × 60 × 1000 = 1,800,000 ms.
        choose(dialog, 2);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of(30 * 60 * 1000L), recorder.times);
        assertFalse(dialog.isShowing());

        // The dialog reopens on the saved choice; "off" cancels the timer.
        SleepTimerDialog again = SleepTimerDialog.show(activity, recorder);
        // The new dialog starts on row 2, so the choice outlives the first dialog.
        assertEquals(2, again.adapter.getSelectedIndex());
        // Row 0 is off, and confirming it hands 0 to the listener.
        choose(again, 0);
        again.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of(30 * 60 * 1000L, 0L), recorder.times);
    }

    @Test
    public void theOpenDialogShowsTheRemainingTimeTheServiceReports() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SleepTimerDialog dialog = SleepTimerDialog.show(activity, new Recorder());
        SleepTimeUtils.setRemainingTime(activity, 65_000);
        // Runs the work waiting on the main looper, so any update posted there has run before the
        // text is read.
        ShadowLooper.idleMainLooper();
        TextView message = dialog.findViewById(R.id.tv_message);
        // 65,000 ms is 1 minute 5 seconds, shown as 01:05 ahead of the will_stop_play text.
        assertEquals("01:05" + activity.getString(R.string.will_stop_play), message.getText().toString());
        SleepTimeUtils.setRemainingTime(activity, 0);
        ShadowLooper.idleMainLooper();
        // A remaining time of 0 switches the message to sleep_not_open, and the dialog stays open.
        assertEquals(activity.getString(R.string.sleep_not_open), message.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
