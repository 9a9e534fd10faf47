package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

import java.util.HashSet

/**
 * Edit step that overwrites the stored private restore list with the whole given set.
 */
class RestorePrivateWithConfigPreferences2(private val restoreSet: HashSet<String>) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[stringSetPreferencesKey("private_restore_list")] = restoreSet
    }
}
