package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

import java.util.HashSet

class RestorePrivateWithConfigPreferences3(private val restoreSet: HashSet<String>) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Replaces rather than merges: entries missing from restoreSet are dropped from the stored
        // list.
        preferences[stringSetPreferencesKey("private_restore_list")] = restoreSet
    }
}
