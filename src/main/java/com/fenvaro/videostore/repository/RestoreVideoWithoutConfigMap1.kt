package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Boolean flow over preferences; the key is resolved through keyRef at each emission.
 */
class RestoreVideoWithoutConfigMap1(private val upstream: Flow<Preferences>, private val keyRef: Ref.ObjectRef<String>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RestoreVideoWithoutConfigMap1Collector(collector, keyRef))
    }
}
