/*
 * Loads the song list for a duration filter on the IO dispatcher and publishes it. It also holds a
 * loading flag that only callers change, through setLoading. loadMusic never sets or clears that
 * flag itself.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityResultDispatcher
import unnamed.Song2

class ScanFilterMusicActivityViewModel : ViewModel() {
    val musicList = MutableLiveData<List<Song2>>()
    val loading = MutableLiveData<Boolean>()

    /**
     * A missing value counts as not loading.
     */
    fun isLoading(): Boolean = loading.value ?: false

    init {
        musicList.value = arrayListOf()
        loading.value = false
    }

    fun loadMusic(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = ActivityResultDispatcher.getMusicList(
                context,
                duration
            )
            musicList.postValue(list)
        }
    }

    fun setLoading(loading: Boolean) {
        // setValue means this must be called on the main thread.
        this.loading.value = loading
    }
}
