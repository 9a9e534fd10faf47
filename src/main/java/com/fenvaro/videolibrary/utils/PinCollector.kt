package com.fenvaro.videolibrary.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class PinConverter(
    private val flow: FlowCollector<String>
) : FlowCollector<Preferences> {
    /**
     * Emits exactly one value per snapshot: the saved PIN, or an empty string when the key is
     * absent.
     */
    override suspend fun emit(value: Preferences) {
        value[stringPreferencesKey("encrypt_pwd")]?.let {
            flow.emit(it)
            return
        }
        flow.emit("")
    }
}
