/*
 * Launches an implicit intent carrying only the given action, printing rather than propagating any
 * exception the launch throws.
 */
package unnamed

import android.app.Activity
import android.content.Intent

internal object ActivityLauncher {
    fun startActivityWithAction(activity: Activity, action: String?) {
        try {
            val intent = Intent()
            intent.action = action
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
