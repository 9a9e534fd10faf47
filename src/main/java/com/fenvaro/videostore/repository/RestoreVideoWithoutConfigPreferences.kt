package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

import java.util.HashSet

import kotlin.jvm.internal.Ref

class RestoreVideoWithoutConfigPreferences(private val restoreListKey: Ref.ObjectRef<String>, private val restoreSet: HashSet<String>) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Overwrites the whole set under whatever key name keyRef holds when the edit runs.
        preferences[stringSetPreferencesKey(restoreListKey.element)] = restoreSet
    }
}
