/*
 * Collecting this flow collects the Preferences flow through ThemeModeConverter, so each snapshot
 * yields one theme mode.
 */
package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeFlow(private val flow: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ThemeModeConverter(collector))
    }
}
