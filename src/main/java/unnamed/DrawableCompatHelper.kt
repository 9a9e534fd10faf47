package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

object DrawableCompatHelper {
    /** Colours the status and navigation bars; a light bar gets dark icons. */
    @Suppress("DEPRECATION")
    fun setSystemBarColors(activity: Activity, darkStatus: Boolean, statusColor: Int, darkNavigation: Boolean, navigationColor: Int) {
        val window = activity.window
        window.statusBarColor = statusColor
        window.navigationBarColor = navigationColor
        var flags = window.decorView.systemUiVisibility
        flags = if (darkStatus) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        flags = if (darkNavigation) flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.decorView.systemUiVisibility = flags
    }

    /** The colour a theme attribute holds, 0 when the theme has none. */
    fun resolveAttrColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }

    /** The drawable a theme attribute refers to. */
    fun getDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }
}
