package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

//读取保存的数据，没有时为空字符串
class SaveDataFlow(private val mPreferencesFlow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits on every preferences update, even when this key's value is unchanged.
        mPreferencesFlow.collect{ preferences ->
            val saveKey = stringPreferencesKey(getSaveKey())
            // A missing key yields an empty string, never null.
            val data = preferences[saveKey] ?: ""
            collector.emit(data)
        }
    }
}
