// Stand-in for app-theme-engine (com.afollestad:app-theme-engine, not served): the activity base
// that takes its theme from the engine config of getATEKey() and is recreated when that theme
// changes while it is in the background.
package com.afollestad.appthemeengine.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ThemeEngine;

public class ATEActivity extends AppCompatActivity {

    private long createdAt;
    private String createdKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createdKey = getATEKey();
        ThemeEngine.preCreate(this, createdKey);
        super.onCreate(savedInstanceState);
        createdAt = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThemeEngine.apply(this, getATEKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String key = getATEKey();
        if (!TextUtils.equals(key, createdKey) || ThemeEngine.lastChange(this, key) > createdAt) {
            createdAt = System.currentTimeMillis();
            recreate();
        }
    }

    /** The engine config key this activity is themed with; null for the default config. */
    public String getATEKey() {
        return null;
    }
}
