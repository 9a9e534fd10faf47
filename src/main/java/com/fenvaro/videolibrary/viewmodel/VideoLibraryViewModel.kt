package com.fenvaro.videolibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.VideoItem

/**
 * The video library screen's state: the shown videos, the ones selected, and a running file
 * operation (its source path, progress in percent and result) that ProgressDialog watches.
 */
class VideoLibraryViewModel : ViewModel() {
    private var videos: List<VideoItem> = emptyList()
    private val selected = ArrayList<VideoItem>()
    private var encrypted = ""
    private var processing = false
    private val processProgress = MutableLiveData<Int>()
    private var processResult = MutableLiveData<Boolean>()

    fun videoList(): List<VideoItem> = videos

    fun setVideoList(list: List<VideoItem>) {
        videos = list
    }

    fun selectedVideos(): MutableList<VideoItem> = selected

    fun encryptedPath(): String = encrypted

    fun removeVideos(list: List<VideoItem>) {
        videos = videos - list.toSet()
        selected.removeAll(list.toSet())
    }

    /** A file operation on [path] starts; a dialog shown now sees only its result. */
    fun startProcess(path: String) {
        encrypted = path
        processing = true
        processProgress.value = 0
        processResult = MutableLiveData()
    }

    /** Progress from the copying thread. */
    fun setProgress(progress: Int) {
        processProgress.postValue(progress)
    }

    fun finishProcess(success: Boolean) {
        processResult.value = success
    }

    fun cancelProcess() {
        processing = false
    }

    fun isProcessing() = processing

    fun getProcessProgress(): LiveData<Int> = processProgress

    fun getProcessResult(): LiveData<Boolean> = processResult
}
