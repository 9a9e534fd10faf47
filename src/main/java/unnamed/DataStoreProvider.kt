/*
 * Exposes one preferences DataStore named video_library, reached through the application context
 * so every caller shares the delegate's single instance.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The video library's preferences (PIN, theme mode, restore state). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "video_library")

object DataStoreProvider {
    @JvmStatic
    fun dataStore(context: Context): DataStore<Preferences> = context.applicationContext.dataStore
}
