package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the private restore list as a flow, one set per preferences snapshot.
 */
class RestorePrivateWithConfigMap2(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(RestorePrivateWithConfigMap2Collector<Any?>(collector))
    }
}
