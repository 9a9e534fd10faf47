package com.pelnotra.bassbooster.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnotra.bassbooster.utils.PermissionTool;

import multiPlayback.musicplayer.R;

/**
 * Permission screen: asks for audio access and, once granted, opens the target screen in its
 * place.
 */
public class PermissionActivity extends BasePermissionActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission;
    }

    public int getAllowPermissionButtonId() {
        return R.id.btn_allow_permission;
    }

    @Override
    public Class<?> getTargetActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void init() {
        View btnAllow = findViewById(getAllowPermissionButtonId());
        if (btnAllow != null) {
            btnAllow.setOnClickListener(v -> PermissionTool.requestPermission(
                    PermissionActivity.this, PermissionTool.RequestType.AUDIO, true,
                    new PermissionTool.PermissionResultCallback() {
                        @Override
                        public void onGranted() {
                            // The target is started before finish(), so Back from it does not
                            // return to this screen.
                            startActivity(new Intent(PermissionActivity.this, getTargetActivityClass()));
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            // Denial, rationale and cancel all fall through to the shared
                            // defaults; only a grant leaves this screen.
                            PermissionTool.PermissionResultCallback.DefaultImpls.onDenied(this);
                        }

                        @Override
                        public void onShowRationale() {
                            PermissionTool.PermissionResultCallback.DefaultImpls.onShowRationale(this);
                        }

                        @Override
                        public void cancel() {
                            PermissionTool.PermissionResultCallback.DefaultImpls.cancel(this);
                        }
                    }
            ));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, after super.onCreate, so the request made from the allow button
        // has its launchers ready.
        PermissionTool.registerPermissionLaunchers(this);
    }
}
