package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the boolean stored under the referenced key, false when unset.
class RestoreVideoWithoutConfigMap1Collector(private val downstream: FlowCollector<Boolean>, private val keyRef: Ref.ObjectRef<String>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The key name is read from keyRef on every snapshot, so changing keyRef.element changes
        // which boolean is emitted.
        downstream.emit((value as Preferences)[booleanPreferencesKey(keyRef.element)] ?: false)
    }
}
