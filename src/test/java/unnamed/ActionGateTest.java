/*
 * Runs an action through ActionGate and checks, by the intent it started, that the action
 * executed, while ads stay enabled and are not removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionGateTest {

    @Test
    public void theActionRunsOnceTheAbsentAdClosesAndAdsAreNotRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionGate.run(activity, () -> activity.startActivity(new Intent(activity, GiftWithGameActivity.class)));
        // Robolectric only records the started intent, so finding it here proves the runnable ran.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftWithGameActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PromotionSDK.isRemoveAds(activity));
        // The double negation asserts that ads are still enabled after the gate.
        assertFalse(!AdUtils.isAdEnabled(activity));
    }
}
