package com.fenvaro.musicbase.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import unnamed.OverlayPermission;

/**
 * Asks for the permission to draw over other apps (extra "permissionType": 100 edge player,
 * 101 desktop lyric) by opening the system page for this app, and finishes when the user comes
 * back, with RESULT_OK when it was granted.
 */
public class SuspensionPermissionActivity extends Activity {
    public static final int REQUEST_OVERLAY = 0x5350;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OverlayPermission.getInstance().canDrawOverlays(this)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_OVERLAY);
        } catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            setResult(OverlayPermission.getInstance().canDrawOverlays(this) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
