package com.fenvaro.videostore.repository

import kotlinx.coroutines.flow.FlowCollector

internal class GetAddVideosInFolderFlow(
    private val folderPathList: List<String>,
    private val source: VideoDataSource
) {
    /**
     * Emits one list with each folder's videos in the order of folderPathList. A repeated path
     * repeats its videos, and an empty list emits an empty list.
     */
    suspend operator fun invoke(collector: FlowCollector<List<VideoItem>>) {
        val currentVideoList = arrayListOf<VideoItem>()
        folderPathList.forEach { folderPath ->
            currentVideoList.addAll(source.database.videoDao().queryVideosInFolder(folderPath))
        }
        collector.emit(currentVideoList)
    }
}
