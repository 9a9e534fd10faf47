/*
 * Writes a string into DataStore preferences under the activity's save key, and parses such JSON
 * back into a VideoItem list for the playlist.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.google.gson.Gson

import unnamed.VideoItem

//在后台保存数据
fun VideoPlayerActivity.saveSaveData(preferences: MutablePreferences, data : String){
    val saveKey = stringPreferencesKey(getSaveKey())
    preferences[saveKey] = data
}

//在后台恢复数据
fun VideoPlayerActivity.restoreSaveData(data: String,playerHelper: PlayerHelper){
    // The subclass token carries the full List<VideoItem> type for Gson.
    val type = VideoItemListToken().type
    Gson().fromJson<List<VideoItem>>(data, type)?.let { list->
        playerHelper.setPlaylist(list)
    }
}
