/*
 * Loads every song with a duration filter of 0, and separately loads the folder list for a given
 * duration, each on the IO dispatcher. The two lists are published independently, so they can
 * arrive in either order. Folders are published with every entry already checked.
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

class SelectFolderFilterActivityViewModel : ViewModel() {
    //读取歌曲中 所有目录
    val folders = MutableLiveData<List<MusicFolder>>()
    val musicList = MutableLiveData<List<Song2>>()

    init {
        folders.value = arrayListOf()
        musicList.value = arrayListOf()
    }

    fun loadAllMusic(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = ActivityResultDispatcher.getMusicList(
                context,
                0
            )
            musicList.postValue(list)
        }
    }

    fun loadFolders(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = ActivityResultDispatcher.getFolderList(
                context,
                duration
            )
            //设置默认状态
            list.forEach {
                // The flags are set before posting, so observers never see a folder unchecked on
                // first load.
                it.isChecked = true
            }
            folders.postValue(list)
        }
    }
}
