package com.fenvaro.videostore.repository

import android.net.Uri
import android.text.TextUtils

import androidx.datastore.preferences.core.edit

import java.util.HashSet

import kotlinx.coroutines.CoroutineScope

import unnamed.getDataStore

class RestorePrivateWithConfigEntry3(private val restoreSet: HashSet<String>, private val entry: MutableMap.MutableEntry<String, String>, private val videoDataSource: VideoDataSource, private val uri: Uri?, private val path: String?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Remember the entry as restored before restoring the video itself.
        restoreSet.add(entry.value)
        // Persists the set with the new entry and waits for that edit before the resource is
        // restored.
        getDataStore(videoDataSource.context).edit(RestorePrivateWithConfigPreferences3(restoreSet))
        // A non-null uri wins over path; a null or empty path restores nothing.
        if (uri == null) {
            if (!TextUtils.isEmpty(path)) {
                videoDataSource.setPrivateResource(Uri.parse(path))
            }
        } else {
            videoDataSource.setPrivateResource(uri)
        }
    }

}
