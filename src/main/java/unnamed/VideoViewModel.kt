package unnamed

import android.app.Application
import android.content.ContentUris
import java.io.File
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.videostore.repository.VideoDataSource

/**
 * The video screens' state: scans the device's videos into the video store and lists them, all
 * or by folder, in the chosen sort orders ("column asc|desc"); renames and deletes them.
 */
class VideoViewModel(application: Application) : AndroidViewModel(application) {

    private val dataSource = VideoDataSource.getInstance(application)
    private val loadingState = MutableLiveData<Boolean>()
    private val videoSort = MutableLiveData(prefSort("video_sort"))
    private val folderSort = MutableLiveData(prefSort("folder_sort"))

    val videos: LiveData<List<VideoItem>> = videoSort.switchMap { order ->
        val (column, asc) = split(order)
        dataSource.getVideosByPrivacy(column, asc, false)
    }

    val folders: LiveData<List<VideoItem>> = folderSort.switchMap { order ->
        val (folderColumn, folderAsc) = split(order)
        val (videoColumn, videoAsc) = split(videoSort.value ?: order)
        dataSource.getFolders(folderColumn, folderAsc, videoColumn, videoAsc, false)
    }

    /** The private videos; PrivateVideosFragment reads them only after the PIN was given. */
    val privateVideos: LiveData<List<VideoItem>> = videoSort.switchMap { order ->
        val (column, asc) = split(order)
        dataSource.getVideosByPrivacy(column, asc, true)
    }

    fun getLoadingState(): LiveData<Boolean> = loadingState

    /** Rescans MediaStore into the store; the loading state then says whether it worked. */
    fun loadVideos() {
        once(dataSource.scanVideo()) { loadingState.value = it == null }
    }

    fun setVideoSort(order: String) {
        videoSort.value = order
    }

    fun setSort(folderOrder: String, videoOrder: String) {
        videoSort.value = videoOrder
        folderSort.value = folderOrder
    }

    /** The videos of the folder whose MediaStore bucket id (hash of the lower-case path) is [folderId]. */
    fun folderVideos(folderId: Long): LiveData<List<VideoItem>> =
        videos.map { list -> list.filter { bucketId(it.folderPath) == folderId } }

    fun searchVideos(query: String): LiveData<List<VideoItem>> = videoSort.switchMap { order ->
        val (column, asc) = split(order)
        dataSource.searchVideos(query, column, asc, false)
    }

    /** Renames the video's file to [newTitle] plus its extension; [done] tells whether it worked. */
    fun renameVideo(video: VideoItem, newTitle: String, done: (Boolean) -> Unit) {
        FileOperateUtils.rename(
            getApplication(), OperateModeEnum.VIDEO, video.videoId, video.folderPath, newTitle, video.title,
            video.extension, object : OperateListener {
                override fun onSucceeded(oe: OperateEnum, fileBeans: List<FileBean>) {
                    val bean = fileBeans.first()
                    dataSource.updateRenameVideo(video.videoId, bean.title!!, bean.name!!, bean.path!!)
                    done(true)
                }

                override fun onFailed(oe: OperateEnum, fileBeans: List<FileBean>) = done(false)

                override fun onError(oe: OperateEnum, exception: Exception) = done(false)
            })
    }

    /** The renamed video's row takes its new name and path. */
    fun updateRenamedVideo(originalName: String?, newName: String?, originalPath: String?, newPath: String?) {
        if (originalPath != null && newName != null && newPath != null) {
            dataSource.updateRenamedVideo(originalPath, newName, newPath)
        }
    }

    fun removeVideos(videos: List<VideoItem>) = deleteVideos(videos)

    /** Deletes the videos from the device (MediaStore row and file) and from the store. */
    fun deleteVideos(videos: List<VideoItem>) {
        val resolver = getApplication<Application>().contentResolver
        for (video in videos) {
            resolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.videoId), null, null)
        }
        once(dataSource.deleteVideoAndThumbnail(videos)) {}
    }

    /**
     * Moves a video into the app's private folder (copy, then the shared file and its MediaStore
     * row are deleted) or, with [private] false, restores it to the folder it came from. [progress]
     * gets the copy's percent, [done] whether the video was moved.
     */
    @JvmOverloads
    fun setVideoPrivate(video: VideoItem, private: Boolean, progress: ProgressListener? = null, done: (Boolean) -> Unit = {}) {
        val app = getApplication<Application>()
        if (private) {
            FileOperateUtils.encrypted(app, OperateModeEnum.VIDEO, video.uriString, video.path, video.size, progress,
                object : OperateListener {
                    override fun onSucceeded(oe: OperateEnum, fileBeans: List<FileBean>) {
                        // The private copy takes the video's own name, where the store looks for it.
                        val dir = FileOperateUtils.privateVideoDirectory(app)
                        val copy = File(fileBeans.first().path!!)
                        val named = File(dir, video.displayName)
                        if (named.exists() || !copy.renameTo(named)) {
                            copy.delete()
                            done(false)
                            return
                        }
                        app.contentResolver.delete(
                            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.videoId), null, null
                        )
                        dataSource.updateEncryptedVideo(listOf(video), dir)
                        done(true)
                    }

                    override fun onFailed(oe: OperateEnum, fileBeans: List<FileBean>) {
                        fileBeans.forEach { bean -> bean.path?.let { File(it).delete() } }
                        done(false)
                    }

                    override fun onError(oe: OperateEnum, exception: Exception) = done(false)
                })
        } else {
            FileOperateUtils.decrypt(app, OperateModeEnum.VIDEO, video.title, video.displayName, video.size, video.width,
                video.height, video.path, File(video.folderPath, video.displayName).path, progress, object : OperateListener {
                    override fun onSucceeded(oe: OperateEnum, fileBeans: List<FileBean>) {
                        File(video.path).delete()
                        dataSource.removeVideosDbAndDeleteThumbnails(listOf(video))
                        fileBeans.first().uri?.let { dataSource.scanVideo(it) }
                        done(true)
                    }

                    override fun onFailed(oe: OperateEnum, fileBeans: List<FileBean>) = done(false)

                    override fun onError(oe: OperateEnum, exception: Exception) = done(false)
                })
        }
    }

    private fun prefSort(key: String) =
        AppPrefs.get(getApplication()).getString(key, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc")!!

    private fun split(order: String): Pair<String, Boolean> {
        val parts = order.trim().split(" ")
        return parts[0] to parts.getOrNull(1).equals("asc", true)
    }

    private fun <T> once(data: LiveData<T>, result: (T) -> Unit) {
        data.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                data.removeObserver(this)
                result(value)
            }
        })
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoViewModel(application) as T
    }

    companion object {
        @JvmStatic
        fun bucketId(folderPath: String): Long = folderPath.lowercase().hashCode().toLong()
    }
}
