/*
 * Writes two preferences to the DataStore from DataStoreProvider. Each write runs on IO in its own
 * coroutine, so the caller never waits for it. ThemeModeConverter reads the same "theme_mode" key.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.DataStoreProvider

object DataStoreUtils {

    @JvmStatic
    fun saveThemeMode(context: Context, mode: Int) {
        // This returns before the write finishes, so a read made right away may still see the old
        // value.
        MainScope().launch(Dispatchers.IO) {
            val dataStore = DataStoreProvider.dataStore(context)
            dataStore.edit {
                it[intPreferencesKey("theme_mode")] = mode
            }
        }
    }

    @JvmStatic
    fun savePinSuccess(context: Context, pwd: String) {
        MainScope().launch(Dispatchers.IO) {
            val dataStore = DataStoreProvider.dataStore(context)
            dataStore.edit {
                it[stringPreferencesKey("encrypt_pwd")] = pwd
            }
        }
    }
}
