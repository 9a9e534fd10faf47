package com.pelnotra.bassbooster.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import multiPlayback.musicplayer.R;

import unnamed.AppLogger;

public class DialogThemeActivity extends AppCompatActivity {

    /**
     * Both flags are set to true before the launch is attempted. skipPromotionRelease tells the
     * MainActivity being replaced to keep the promotion SDK (it clears the flag then);
     * dialogDismissed stays true for the rest of the process.
     */
    public static boolean dialogDismissed = false;
    public static boolean skipPromotionRelease = false;
    /** Set by settings when the theme changed; cleared by the quick controls once they noticed. */
    public static boolean themeChanged = false;

    public final void goToMainActivity() {

        skipPromotionRelease = true;
        dialogDismissed = true;
        // A failed launch is only logged; the flags above are already set even then.
        try {
            Intent mainactivity = new Intent(this, MainActivity.class);
            mainactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainactivity);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            AppLogger.log(DialogThemeActivity.this.getClass().getSimpleName(), "##go to this");
        } catch (Throwable err) {
            AppLogger.log("", "Error##" + err.getMessage());

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_dialog);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable err) {
            AppLogger.log("", "Error##" + err.getMessage());

        }

        // MainActivity is started straight from onCreate, so this layout shows only briefly.
        goToMainActivity();

    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
