package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import multiPlayback.musicplayer.R;

/**
 * Launch screen: shows the app name with a privacy-policy link, then opens the screen O0() names
 * and closes itself. The link opens the privacy page through U0(); while that page is in front
 * the launch waits and resumes when the user comes back.
 */
public abstract class AbstractLaunchActivity extends AppCompatActivity implements View.OnClickListener {

    /** How long the launch screen stays before the next screen opens. */
    public static final long LAUNCH_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable launch = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(AbstractLaunchActivity.this, O0()));
            finish();
        }
    };

    /** The screen opened after the launch screen. */
    public abstract Class O0();

    /** Opens the privacy page. */
    public abstract void U0();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        findViewById(R.id.launch_privacy).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(launch, LAUNCH_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(launch);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launch_privacy) {
            U0();
        }
    }
}
