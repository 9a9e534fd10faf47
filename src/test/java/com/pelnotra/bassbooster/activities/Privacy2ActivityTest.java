/*
 * Checks the privacy page screen in three ways. Its static start helper launches it with an
 * address that the web view then loads. A main-frame load error makes it fall back to a copy in
 * the app's assets. That asset is packaged and begins with the expected heading. The class runs
 * with the plain Application, so the app's own application class is not created for these tests.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import multiPlayback.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Privacy2ActivityTest {

    @Test
    public void startActivityOpensThePageAtTheGivenAddress() {
        // A plain Activity serves as the caller, so the started intent can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Privacy2Activity.startActivity(host, "http://127.0.0.1:8099/privacy.txt");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Privacy2Activity.class.getName(), started.getComponent().getClassName());

        Privacy2Activity page = Robolectric.buildActivity(Privacy2Activity.class, started).setup().get();
        WebView web = page.findViewById(R.id.wv_privacy);
        // Robolectric's web view does not fetch anything; getLastLoadedUrl returns the address
        // passed to loadUrl, so no server has to be listening.
        assertEquals("http://127.0.0.1:8099/privacy.txt", shadowOf(web).getLastLoadedUrl());
        // The action bar title must come from the privacy_policy string.
        assertEquals(page.getString(R.string.privacy_policy), page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aFailedLoadShowsTheBundledCopy() {
        // The intent is built by hand with the "privacy_url" extra instead of going through the
        // start helper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Privacy2Activity.class)
                .putExtra("privacy_url", "http://127.0.0.1:1/none");
        Privacy2Activity page = Robolectric.buildActivity(Privacy2Activity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_privacy);
        // Anonymous implementations supply what the error callback can read: a main-frame GET for
        // the failing address with no headers, and a connect error with its text.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/none"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "connection refused"; }
        };
        // The screen's own WebViewClient, taken from the shadow, receives the error directly, and
        // the page must then load the bundled asset.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
        assertEquals("file:///android_asset/privacy.txt", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBundledCopyIsPackaged() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("privacy.txt")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so
            // startsWith checks the very start of the file; try-with-resources closes the stream.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().startsWith("Privacy Policy"));
        }
    }
}
