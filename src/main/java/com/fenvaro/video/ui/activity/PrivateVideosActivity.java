/*
 * Shows the private video list behind a PIN screen and puts the system bars into fixed colours. A
 * fresh start adds PrivateVideosFragment, and a restore adds a PinFragment if none is present.
 * While a PinFragment is showing, Back is sent as an event on the "onBackPressed" bus channel
 * instead of closing the activity. When a "video" extra is passed, a true value on the "pin_setup"
 * channel marks that video private through VideoViewModel.
 */
package com.fenvaro.video.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.FragmentTransaction;
import unnamed.LiveDataBus;
import unnamed.PinFragment;
import unnamed.PrivateVideosFragment;
import multiPlayback.musicplayer.R;
import unnamed.VideoItem;
import unnamed.VideoViewModel;

public class PrivateVideosActivity extends AppCompatActivity {

    /** Opens the private videos (behind their PIN screen). */
    public static void start(Context context, int isNightMode, boolean management) {
        context.startActivity(new Intent(context, PrivateVideosActivity.class)
                .putExtra("night_mode", isNightMode).putExtra("management", management));
    }

    @Override
    public void onBackPressed() {
        // With the PIN screen present, Back posts true to the "onBackPressed" channel and leaves
        // the activity open. Whatever observes that channel decides what to do.
        if (getSupportFragmentManager().findFragmentByTag(PinFragment.TAG) != null) {
            LiveDataBus.get()
                    .with("onBackPressed", Boolean.class)
                    .setValue(true);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_videos);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.argb(0, 0, 0, 0) is fully transparent, so the content drawn behind the status
            // bar shows through. The navigation bar gets a fixed opaque colour.
            window.setStatusBarColor(Color.argb(0, 0, 0, 0));
            window.setNavigationBarColor(0xff1e1f21);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.encrypt_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start adds the list fragment. On recreation the restored fragments stay,
        // and the PIN screen is added on top.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.fl_container, new PrivateVideosFragment(), PrivateVideosFragment.TAG);
            trans.commit();
        } else if (getSupportFragmentManager().findFragmentByTag(PinFragment.TAG) == null) {
            // A passed PIN is not kept across recreation, so the restored list asks for it again.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new PinFragment(), PinFragment.TAG).commit();
        }

        // The observer is bound to this activity's lifecycle, and only a non-null true on
        // "pin_setup" acts. Null or false leaves the video unchanged. Without a "video" extra,
        // nothing listens on the channel.
        VideoItem video = getIntent().getParcelableExtra("video");
        if (video != null) {
            VideoViewModel.Factory factory = new VideoViewModel.Factory(getApplication());
            VideoViewModel videoViewModel = new ViewModelProvider(this, factory).get(VideoViewModel.class);
            LiveDataBus.get()
                    .with("pin_setup", Boolean.class)
                    .observe(this, setup -> {
                        if (setup != null && setup) {
                            videoViewModel.setVideoPrivate(video, true);
                        }
                    });
        }
    }
}
