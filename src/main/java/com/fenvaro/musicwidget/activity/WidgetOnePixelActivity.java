/*
 * Invisible activity that forwards the action of the intent that launched it to the service class
 * supplied by the manager registered with WidgetAppManager, then closes itself as soon as it
 * resumes; its window is kept at one pixel so it does not show.
 */
package com.fenvaro.musicwidget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.musicwidget.utils.WidgetAppManager;

public class WidgetOnePixelActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        startWidgetService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already started the service by this point, so the activity finishes on its
        // first resume and never stays on screen.
        finish();
    }

    // Shrinks the window to a single pixel in the top-left corner
    public final void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.height = 1;
        layoutParams.width = 1;
        window.setAttributes(layoutParams);
    }

    public final void startWidgetService() {
        // Without an action there is nothing to forward, so no service is started; a missing
        // manager is skipped the same way.
        if (getIntent() != null && getIntent().getAction() != null) {
            WidgetAppManager.IWidgetApp widgetAppManager = WidgetAppManager.getInstance().getManager();
            if (widgetAppManager != null) {
                try {
                    Intent intent = new Intent(this, widgetAppManager.getServiceClass());
                    intent.setAction(getIntent().getAction());
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
