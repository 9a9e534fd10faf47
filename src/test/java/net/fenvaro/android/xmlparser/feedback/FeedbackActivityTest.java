/*
 * Checks that FeedbackActivity posts the typed text to the URL it was started with and then
 * finishes.
 */
package net.fenvaro.android.xmlparser.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import multiPlayback.musicplayer.stub.PromotionListServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void sendPostsTheTextToTheFeedbackHostAndCloses() throws Exception {
        try (PromotionListServer server = new PromotionListServer(Files.createTempDirectory("fb").toFile())) {
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            // Under Robolectric, start() only records the launch intent. The test takes that
            // intent back and builds the activity from it, so the activity carries the feedback
            // URL.
            FeedbackActivity.start(settings, server.baseUrl() + "/feedback");
            Intent open = shadowOf(settings).getNextStartedActivity();
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
            feedback.contentEdit.setText("skips a song");
            feedback.sendButton.performClick();
            // Waits up to 200 × 25 ms for the send to finish the activity, idling the main looper
            // on each pass.
            for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(feedback.isFinishing());
            // The body is form-encoded: the package field first, then the text with its spaces
            // written as "+".
            assertEquals("package=multiPlayback.musicplayer&content=skips+a+song", server.posted.get(0));
        }
    }
}
