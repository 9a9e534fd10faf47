package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's default shared preferences (video list mode and sort orders). */
object AppPrefs {
    @JvmStatic
    fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
