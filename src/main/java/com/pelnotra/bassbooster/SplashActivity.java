/*
 * Launch screen that leaves the flow to AbstractLaunchActivity and supplies its parts:
 * MainActivity as the target, external storage read and write as the required permissions, no
 * extra launch work, and false for a delayed launch.
 */
package com.pelnotra.bassbooster;

import android.Manifest;
import android.os.Bundle;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class SplashActivity extends AbstractLaunchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        };
    }

    @Override
    public void onLaunch() {
    }

    @Override
    public boolean isLaunchDelayed() {
        return false;
    }

}
