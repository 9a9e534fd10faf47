package com.pelnotra.bassbooster.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.PermissionTool;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class SplashActivity extends AbstractLaunchActivity {


    @Override
    public Class O0() {
        // The first screen after launch depends on whether audio permission is already held.
        return selectLaunchActivity(this, MainActivity.class, PermissionActivity.class);
    }

    /**
     * Returns main when audio permission is granted, otherwise the permission screen.
     */
    public static Class<?> selectLaunchActivity(Context context, 
                                               Class<? extends Activity> main, 
                                               Class<? extends BasePermissionActivity> permission) {
        boolean hasPermission = PermissionTool.hasPermissionForType(context, PermissionTool.RequestType.AUDIO);
        return hasPermission ? main : permission;
    }

    @Override
    public void U0() {
        // Opens the privacy page with the address held in CooApplication.privacyPolicy.
        Privacy2Activity.startActivity(this, CooApplication.privacyPolicy);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
    
    @Override
    public void onClick(View v) {
        // Created only for its side effects; the instance is discarded.
        new WebView(this);
        super.onClick(v);
    }

}
