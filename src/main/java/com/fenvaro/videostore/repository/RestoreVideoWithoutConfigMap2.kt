package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one string set per preferences snapshot, looked up under keyRef's current name.
 */
class RestoreVideoWithoutConfigMap2(private val upstream: Flow<Preferences>, private val keyRef: Ref.ObjectRef<String>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(RestoreVideoWithoutConfigMap2Collector(collector, keyRef))
    }
}
