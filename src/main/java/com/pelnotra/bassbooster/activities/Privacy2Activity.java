package com.pelnotra.bassbooster.activities;

import unnamed.PreferencesManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import multiPlayback.musicplayer.R;

public class Privacy2Activity extends BaseThemedActivity {

    /** Opens the privacy page at the given address (the bundled copy is shown when it fails). */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, Privacy2Activity.class);
        intent.putExtra("privacy_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public WebView webView;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate so the views are inflated with it; any
        // value other than "dark" or "black" keeps the manifest theme.
        if(PreferencesManager.getInstance(this).getThemePreference().equals("dark")){
            setTheme(R.style.AppThemeNormalDark);
        }else if(PreferencesManager.getInstance(this).getThemePreference().equals("black")){
            setTheme(R.style.AppThemeNormalBlack);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy2);

        webView = (WebView) findViewById(R.id.wv_privacy);

        toolbar = findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.privacy_policy);

        //set back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        try {
            String language = Locale.getDefault().getCountry().toUpperCase();
            if (TextUtils.equals(language, "CN")) {
            }
            // The "privacy_url" extra overrides the default address; with no intent or no extras
            // the default is loaded.
            Intent intent = getIntent();
            String url = "https://policy.example/china/privacyPolicy.txt";
            if (intent != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    url = bundle.getString("privacy_url", "https://policy.example/china/privacyPolicy.txt");
                }
            }
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Any reported load error replaces the page with the copy bundled in the
                    // assets.
                    webView.loadUrl("file:///android_asset/privacy.txt");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Anything thrown while setting up also falls back to the bundled copy.
            webView.loadUrl("file:///android_asset/privacy.txt");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
