package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import multiPlayback.musicplayer.stub.DeleteRequestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the texts shown under a view, waiting for background loads to land, the next screen, the delete request. */
final class LibraryScreens {
    /** The screens connect a MediaBrowser to MusicService; here the bind is refused, as when the service is away. */
    static void refuseMediaBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.media.browse.MediaBrowserService");
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the condition while the main looper's clock runs on (the songs tab reloads after a delay). */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the menu of this button and picks the item, which closes the menu as a tap on it does. */
    static void pickFromMenu(View menuButton, int itemId) {
        menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        menu.dismiss();
    }

    /** The screen that the app starts next. */
    static Intent next(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Plays the system: answers the delete request's confirm screen and hands its result to the app. */
    static void answerDeleteRequest(Activity requester, boolean allow) throws Exception {
        Intent confirm = next(requester.getApplication());
        assertEquals(DeleteRequestActivity.class.getName(), confirm.getComponent().getClassName());
        DeleteRequestActivity screen = Robolectric.buildActivity(DeleteRequestActivity.class, confirm).setup().get();
        (allow ? screen.ok : screen.cancel).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(requester).callOnActivityResult(1026, shadowOf(screen).getResultCode(), null);
    }

    /** The list row (a RecyclerView child) under this view that shows the text. */
    static View row(View view, String text) {
        View found = find(view, text);
        while (found != null && !(found.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
