package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the string set stored under the referenced key, or an empty set.
class RestoreVideoWithoutConfigMap2Collector(private val downstream: FlowCollector<Set<String>>, private val keyRef: Ref.ObjectRef<String>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A missing key yields an empty set, never null; the key name is read from keyRef each
        // time.
        downstream.emit((value as Preferences)[stringSetPreferencesKey(keyRef.element)] ?: emptySet())
    }
}
