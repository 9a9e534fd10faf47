/*
 * Checks RemoveAdsDialog's buttons against the coin count. With 30 as the third constructor
 * argument, 30 coins enable the remove button and 29 disable it, and each clickable button reports
 * to the listener.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoveAdsDialogTest {

    /**
     * Shows a dialog whose listener appends "remove", "video" or "close" to the shared list, so
     * both dialogs record into one ordered log.
     */
    private RemoveAdsDialog show(Activity activity, int coins, List<String> clicks) {
        RemoveAdsDialog dialog = new RemoveAdsDialog(activity, coins, 30, null);
        dialog.setClicklistener(new RemoveAdsDialog.ClickListenerInterface() {
            @Override
            public void removeAds(Dialog d) {
                clicks.add("remove");
            }

            @Override
            public void watchVideo(Dialog d) {
                clicks.add("video");
            }

            @Override
            public void closeDialog(Dialog d) {
                clicks.add("close");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void removeButtonIsEnabledOnlyWithEnoughCoinsAndAdsStayOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        RemoveAdsDialog rich = show(activity, 30, clicks);
        View remove = rich.findViewById(R.id.rl_remove_ads);
        assertTrue(remove.isEnabled());
        remove.performClick();
        // The first dialog is dismissed before the second is shown on the same activity.
        rich.dismiss();

        RemoveAdsDialog poor = show(activity, 29, clicks);
        // The disabled remove button is never clicked, so the log holds only one "remove", from
        // the 30-coin dialog.
        assertFalse(poor.findViewById(R.id.rl_remove_ads).isEnabled());
        poor.findViewById(R.id.rl_watch_video).performClick();
        poor.findViewById(R.id.iv_close).performClick();

        assertEquals(List.of("remove", "video", "close"), clicks);
        // neither the dialog nor the (absent) reward video removes ads
        assertFalse(PromotionSDK.isRemoveAds(activity));
    }
}
