package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each preferences snapshot into the stored PIN via PinConverter.
 */
class PinFlow(private val flow: Flow<Preferences>) :
    Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(PinConverter(collector))
    }
}
