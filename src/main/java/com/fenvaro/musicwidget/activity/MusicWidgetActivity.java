/*
 * Screen that lists the music widgets in a RecyclerView backed by WidgetAdapter, with a banner ad,
 * a back button and a help button that opens the widget-adding instructions dialog. Views are
 * looked up first, and only then are the adapter and click listeners attached to them; the same ad
 * container is handed back to MusicWidgetLibrary in onDestroy so the ad can be released.
 */
package com.fenvaro.musicwidget.activity;

import multiPlayback.musicplayer.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;
import com.fenvaro.musicwidget.utils.WidgetUtils;

import unnamed.WidgetAdapter;

public class MusicWidgetActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backButton;
    public ImageView helpButton;
    public RecyclerView widgetList;
    public ViewGroup adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works on the window's decor view rather than on the layout, so it can run before
        // setContentView; it makes both system bars transparent with content drawn behind them.
        WidgetUtils.immerseBar(this, true);
        setContentView(R.layout.activity_music_widget);

        // Must run before setupAdapter and bindClickListeners, which dereference the view fields
        // filled here.
        initViews();
        setupAdapter();
        bindClickListeners();
    }

    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        helpButton = findViewById(R.id.iv_help);
        widgetList = findViewById(R.id.rv_widget);
        adLayout = findViewById(R.id.ad_layout);
        MusicWidgetLibrary.showBannerAds(this, adLayout);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    public final void setupAdapter() {
        WidgetAdapter widgetAdapter = new WidgetAdapter(this);
        widgetList.setAdapter(widgetAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_help) {
            WidgetUtils.showWidgetAddDialog(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicWidgetLibrary.destroyAds(this, adLayout);
    }
}
