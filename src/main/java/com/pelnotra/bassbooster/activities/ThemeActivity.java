package com.pelnotra.bassbooster.activities;

import unnamed.PreferencesManager;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.adapters.ThemeAdapter;

import multiPlayback.musicplayer.R;

import unnamed.ColorUtils;
import unnamed.ThemePageTransformer;

/**
 * Lets the user choose the now-playing style from a pager and saves the chosen id.
 */
public class ThemeActivity extends BaseThemedActivity {
    public Toolbar toolbar;


    public ViewPager2 viewPager;
    public CardView confirmButton;
    public TextView confirmText;

    /**
     * Pager position i stands for themeIds[i], so the pages must follow this order and never
     * outnumber these 9 ids.
     */
    public String[] themeIds = { "timber7", "timber1", "timber2", "timber3", "timber4", "timber5", "timber6", "timber8","timber9" };
    public boolean skipToPlay = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(PreferencesManager.getInstance(this).getThemePreference().equals("dark")){
            setTheme(R.style.AppThemeNormalDark);
        }else if(PreferencesManager.getInstance(this).getThemePreference().equals("black")){
            setTheme(R.style.AppThemeNormalBlack);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.now_playing);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup contentLayout = findViewById(R.id.content_layout);
        boolean isDarkMode = CooApplication.getInstance().darkTheme;
        contentLayout.setBackgroundResource(isDarkMode?R.color.colorPrimaryDarkDefault:R.color.colorPrimaryLightDefault);

        // The views must be bound first, because setupThemePager uses them.
        bindViews();
        setupThemePager();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String themeId = themeIds[currentItem];
                // Written to the same file and key that setupThemePager reads.
                getSharedPreferences("fragment_id", MODE_PRIVATE)
                        .edit()
                        .putString("nowplaying_fragment_id", themeId)
                        .apply();

                // With skipToPlay false the screen just closes without opening the player.
                if (skipToPlay) {
                    startActivity(new Intent(ThemeActivity.this, NowPlayingActivity.class));
                }
                finish();
            }
        });
    }

    public final void setupThemePager() {
        // The limit of 9 matches the 9 theme ids, so every page is kept off screen.
        viewPager.setOffscreenPageLimit(9);
        viewPager.setAdapter(new ThemeAdapter());
        viewPager.setPageTransformer(new ThemePageTransformer());

        // With nothing saved the default is "timber2", which is index 2. An id not in the array
        // leaves the pager on page 0.
        String themeId = getSharedPreferences("fragment_id", MODE_PRIVATE)
                .getString("nowplaying_fragment_id", "timber2");

        for (int i = 0; i < themeIds.length; i++) {
            if (TextUtils.equals(themeIds[i], themeId)) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }

        // The confirm text is black on a light accent color and white otherwise.
        confirmButton.setCardBackgroundColor(accentColor);
        confirmText.setTextColor(ContextCompat.getColor(this, 
            ColorUtils.isColorLight(accentColor) ? R.color.black : R.color.white));
            
        if (getIntent() != null) {
            // Defaults to true when the extra is absent; it is read before any confirm click.
            skipToPlay = getIntent().getBooleanExtra("skipToPlay", true);
        }
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        confirmButton = findViewById(R.id.btn_ok);
        confirmText = findViewById(R.id.tv_ok);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
