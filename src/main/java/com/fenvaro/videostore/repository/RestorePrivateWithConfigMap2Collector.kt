package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the stored private restore list, or an empty set when none is stored.
class RestorePrivateWithConfigMap2Collector<T>(private val downstream: FlowCollector<Set<String>>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Upstream must emit Preferences; any other value fails this cast before anything reaches
        // downstream.
        downstream.emit((value as Preferences)[stringSetPreferencesKey("private_restore_list")] ?: emptySet())
    }
}
