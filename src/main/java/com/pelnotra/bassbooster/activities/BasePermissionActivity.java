/*
 * Base for a launch screen that checks for audio permission in onCreate. If the permission is
 * already held, it opens the subclass's target activity and finishes at once. Otherwise it shows
 * the subclass's layout and calls init, and the subclass takes over from there.
 */
package com.pelnotra.bassbooster.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.bassbooster.utils.PermissionTool;

/**
 * 快速处理权限请求的基类
 */
public abstract class BasePermissionActivity extends AppCompatActivity {

    /**
     * 返回启动页 layout XML 资源 ID
     */
    public abstract int getLayoutResId();

    /**
     * 初始化视图
     */
    public abstract void init();

    /**
     * 返回授权成功后需要跳转的目标 Activity
     */
    public abstract Class<?> getTargetActivityClass();

    /**
     * 启动目的 Activity 并销毁当前启动页
     */
    public final void launchTargetActivity() {
        // finish runs after startActivity so that pressing back in the target does not return to
        // this launch screen.
        startActivity(new Intent(this, getTargetActivityClass()));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 音频权限已存在：直接跳转
        if (PermissionTool.hasPermissionForType(
                this,
                PermissionTool.RequestType.AUDIO)) {
            // In this path setContentView and init are never called, so subclasses must not depend
            // on them having run.
            launchTargetActivity();
        } else {
            // 无权限：显示启动页
            setContentView(getLayoutResId());
            init();
        }
    }
}
