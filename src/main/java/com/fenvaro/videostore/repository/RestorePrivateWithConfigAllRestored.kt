package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlin.jvm.internal.Ref

class RestorePrivateWithConfigAllRestored(private val allRestored: Ref.BooleanRef) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Stores the flag's value when the edit runs, not when this step was built.
        preferences[booleanPreferencesKey("private_restore_completed")] = allRestored.element
    }
}
