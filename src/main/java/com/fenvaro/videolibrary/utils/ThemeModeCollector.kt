/*
 * Turns each Preferences snapshot into one Int for the downstream collector: the stored theme
 * mode, or -999 when none is stored.
 */
package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeConverter(
    private val flow: FlowCollector<Int>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        value[intPreferencesKey("theme_mode")]?.let {
            flow.emit(it)
            // The return makes sure only one value is emitted per snapshot.
            return
        }
        // -999 when no theme mode has been saved
        flow.emit(-999)
    }
}
