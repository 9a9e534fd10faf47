/*
 * Loads a list of lyric entries, either from the device or from a NetEase search, and keeps a
 * filtered copy for display. The loaded list goes into allLyrics through postValue. filterLyrics
 * and resetFilteredLyrics then read allLyrics.value and write filteredLyrics with setValue, so
 * they must run on the main thread and only see results once the posted value has arrived.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.netease.lyric.entity.Song
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.LyricFileChecker
import unnamed.LocalLyricLoader
import unnamed.MediaItem

class AllLyricActivityViewModel : ViewModel() {
    val allLyrics = MutableLiveData<List<MediaItem>>()
    val filteredLyrics = MutableLiveData<List<MediaItem>>()

    // 0 loads the lyrics on the device, any other value searches NetEase
    var lyricSource = 0

    fun loadLyrics(
        context: Context,
        musicName: String,
        artistName: String
    ) {
        if (lyricSource == 0) {
            viewModelScope.launch(Dispatchers.IO) {
                val lyrics = LocalLyricLoader.load(context)
                allLyrics.postValue(lyrics)
            }
        } else {
            // The remote search reports its result through a callback, not the coroutine scope, so
            // it is not tied to this ViewModel's lifetime.
            NetEaseLyricScript.getLyricList(
                context,
                musicName,
                artistName,
                object : NetEaseLyricScript.RequestListCallBack {
                    override fun onListLoaded(songs: List<Song>) {
                        val lyrics = songs.map {
                            // Each song becomes an item whose id is stored in position and whose
                            // first artist's name is stored in label.
                            MediaItem(it.name, "").also { item ->
                                item.position = it.id
                                item.label = it.artists[0].name
                            }
                        }
                        allLyrics.postValue(lyrics)
                    }
                }
            )
        }
    }

    /**
     * Matching is case-sensitive on title or path: "Love" matches "Lovely" but not "love song".
     */
    fun filterLyrics(title: String) {
        try {
            allLyrics.value?.let {
                val temp = it
                    .filter { lyric ->
                        (lyric.title.contains(title) ||
                                lyric.path.contains(title))
                    }
                    .toList()
                filteredLyrics.value = temp
            } ?: run {
                // If no list has been loaded yet, the filtered list becomes empty.
                filteredLyrics.value = arrayListOf()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            filteredLyrics.value = arrayListOf()
        }
    }

    fun hasLyricFile(
        path: String,
        musicName: String
    ): Boolean {
        return LyricFileChecker.hasLyric(path, musicName)
    }

    fun resetFilteredLyrics() {
        // Puts the whole loaded list back, or an empty list if nothing has been loaded.
        filteredLyrics.value = allLyrics.value ?: arrayListOf()
    }

    companion object
}
