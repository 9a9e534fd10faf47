/*
 * Tests how PromotionSDK loads the promoted-app list. The first test serves a two-app XML from a
 * local PromotionListServer and lets the load callback install the list and count the entries
 * marked new. It then opens GiftWithGameActivity and checks the list shown and that the count is
 * cleared. The second test points BASE_URL at a URL that serves no list and expects the copy
 * already in the given folder to be parsed instead.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import multiPlayback.musicplayer.stub.PromotionListServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftListTest {

    /**
     * Two apps, and only the first is marked new, which is why the new count is 1 after loading.
     */
    private static final String XML = "<apps>"
            + "<app package=\"com.example.radio\" title=\"Radio\" new=\"true\"/>"
            + "<app package=\"com.example.notes\" title=\"Notes\"/>"
            + "</apps>";

    @Test
    public void giftScreenListsTheAppsOfTheServedXmlAndClearsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = Files.createTempDirectory("promo").toFile();
        Files.write(new File(served, "MediaAppList.xml").toPath(), XML.getBytes(StandardCharsets.UTF_8));
        AtomicReference<ArrayList<GiftEntity>> loaded = new AtomicReference<>();
        // The server runs only inside this block, so the wait loop stays inside it to let the
        // download finish before the server closes.
        try (PromotionListServer server = new PromotionListServer(served)) {
            PromotionSDK.BASE_URL = server.baseUrl();
            PromotionSDK.startAppInfoLoadTask(app, app.getFilesDir().getPath(), list -> {
                loaded.set(list);
                PromotionSDK.InitAppInfoList(list);
                PromotionSDK.UpdateNewcount(app);
                return true;
            });
            // Polls for up to 200 × 25 ms, about 5 s, idling the main looper on each pass so work
            // posted there, such as the callback, can run.
            for (int i = 0; i < 200 && loaded.get() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertNotNull(loaded.get());
        assertEquals(2, loaded.get().size());
        assertEquals(1, PromotionSDK.getNewCount());
        assertFalse(PromotionSDK.isAdEmpty());
        // the downloaded copy is kept for offline starts
        assertEquals(XML, new String(Files.readAllBytes(new File(app.getFilesDir(), "MediaAppList.xml").toPath()), StandardCharsets.UTF_8));

        // The activity reads the list PromotionSDK holds from the load above. Opening it is what
        // takes the new count from 1 to 0 in the asserts below.
        GiftWithGameActivity activity = Robolectric.buildActivity(GiftWithGameActivity.class).setup().get();
        ListView list = activity.giftList;
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items print as their titles, in the order of the XML.
        assertEquals("Radio", list.getAdapter().getItem(0).toString());
        assertEquals("Notes", list.getAdapter().getItem(1).toString());
        assertEquals(0, PromotionSDK.getNewCount());
        assertFalse(PromotionSDK.isRemoveAds(activity));
    }

    @Test
    public void withoutTheServerTheCopySavedEarlierIsParsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("saved").toFile();
        Files.write(new File(dir, "MediaAppList.xml").toPath(), XML.getBytes(StandardCharsets.UTF_8));
        // Nothing at this URL serves the list, so the only source left is MediaAppList.xml in dir.
        PromotionSDK.BASE_URL = "http://127.0.0.1:9";
        PromotionSDK.IS_AMAZON = false;
        AtomicReference<ArrayList<GiftEntity>> loaded = new AtomicReference<>();
        PromotionSDK.startAppInfoLoadTask(app, dir.getPath(), list -> {
            loaded.set(list);
            return true;
        });
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded.get());
        assertEquals("com.example.radio", loaded.get().get(0).packageName);
    }
}
