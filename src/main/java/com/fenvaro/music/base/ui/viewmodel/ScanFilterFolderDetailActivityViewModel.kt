/*
 * Loads the songs of one folder, filtered by a duration value, off the main thread and publishes
 * them in folders.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityResultDispatcher
import unnamed.MusicFolder
import unnamed.Song2

class ScanFilterFolderDetailActivityViewModel : ViewModel() {
    val folders = MutableLiveData<List<Song2>>()

    init {
        // Starts empty so observers get a list before loading ends.
        folders.value = arrayListOf()
    }

    fun loadFolderMusic(context: Context, folder: MusicFolder, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = ActivityResultDispatcher.getFolderMusicList(
                context,
                folder.path,
                duration
            )
            // postValue is needed because this runs on the IO dispatcher.
            folders.postValue(list)
        }
    }
}
