/*
 * Provides a shared startup sequence for the cast screens. onCreate picks a light or dark style,
 * inflates the subclass layout, colours the system bars and wires an optional toolbar. It then
 * calls applyTheme and the initViews, initData and initListeners hooks in that order. The dark
 * choice comes from the theme_dark intent extra when present, otherwise from the system night
 * mode.
 */
package com.fenvaro.ui.cast.base

import multiPlayback.musicplayer.R

import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import unnamed.DrawableCompatHelper

abstract class BaseActivity : AppCompatActivity() {

    private var toolbar: MaterialToolbar? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected open fun initViews() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set before setContentView so that the inflated layout resolves its
        // attributes from it.
        setTheme(if (isDarkTheme()) R.style.Cast_Activity_Dark else R.style.Cast_Activity_Light)
        setContentView(getLayoutId())
        applyStatusBarStyle(isDarkTheme())
        initToolbar()
        // applyTheme runs after the content view exists, so subclass overrides can look up views
        // there before initViews uses them.
        applyTheme()
        initViews()
        initData()
        initListeners()
    }

    protected open fun applyTheme() {
        setTheme(if (isDarkTheme()) R.style.Cast_Activity_Dark else R.style.Cast_Activity_Light)
    }

    protected open fun applyStatusBarStyle(isDark: Boolean) {
        DrawableCompatHelper.setSystemBarColors(
            this,
            isDark,
            DrawableCompatHelper.resolveAttrColor(this, R.attr.barStatusColor),
            isDark,
            DrawableCompatHelper.resolveAttrColor(this, R.attr.barNavigationColor)
        )
    }

    /**
     * Initializes the toolbar.
     * This function finds the toolbar in the layout by its ID and sets it as the
     * support action bar for the activity. Additionally, it sets a navigation
     * click listener on the toolbar to handle back navigation.
     */
    private fun initToolbar() {
        // The layout may have no view with this id; the toolbar then stays null and both calls
        // below are skipped.
        setToolbar(findViewById<MaterialToolbar>(R.id.toolbar))
        getToolbar()?.let {
            setSupportActionBar(it)
        }
        getToolbar()?.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    open fun getToolbar(): MaterialToolbar? {
        return toolbar
    }

    open fun setToolbar(toolbar: MaterialToolbar?) {
        this.toolbar = toolbar
    }

    protected open fun isDarkTheme(): Boolean {
        // An explicit extra wins over the system setting; for example, theme_dark=false keeps a
        // light theme even in night mode.
        return if (intent.hasExtra("theme_dark")) {
            intent.extras?.getBoolean("theme_dark") ?: isSystemDarkMode()
        } else {
            isSystemDarkMode()
        }
    }

    open fun isSystemDarkMode(): Boolean {
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    protected open fun showToast(message: String) {
        // Posting to the UI thread lets callers on background threads show the toast.
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object
}
