/*
 * Copies video files between the app's private files folder and shared storage on background
 * coroutines, reporting progress through a ProgressListener and the outcome through an
 * OperateListener on the main thread. encrypted brings a video in, by content uri from Android O
 * on and by file path below it; decrypt sends one out, through a new MediaStore row from Android Q
 * on and by a direct file copy plus a media scan below it. rename changes a video's MediaStore
 * display name and, in legacy storage, the file itself. The copy helpers keep their streams in
 * object fields, current ones for copies into the private folder and pending ones for copies out,
 * so the release and cancel methods can close them from another thread. Each kind has one pair of
 * fields, so they hold just the most recently started copy of that kind.
 */
package com.fenvaro.video.videoutils

import android.annotation.TargetApi
import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.videostore.widget.exception.RenameFailedException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.CopyOption
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.util.ArrayList
import java.util.Objects
import kotlin.io.FileAlreadyExistsException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FileBean
import unnamed.OperateListener
import unnamed.ProgressListener

object FileOperateUtils {


    private var TAG = "VideoFileUtils"
    private val fileBeans = mutableListOf<FileBean>()
    private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")


    /**
     * 资源回收：当前操作流
     */
    private var currentInputStream: BufferedInputStream? = null
    private var currentOutputStream: BufferedOutputStream? = null
    /**
     * Closes both tracked streams but does not clear the fields, so a second call only repeats
     * closeQuietly on streams that are already closed.
     */
    private fun closeCurrent() {
        closeQuietly(currentInputStream)
        closeQuietly(currentOutputStream)
    }

    /**
     * 资源回收：插入MediaStore时的操作流
     */
    private var pendingInputStream: BufferedInputStream? = null
    private var pendingOutputStream: BufferedOutputStream? = null
    /**
     * Uri of the row last inserted by insertVideoToMediaStore; it stays set after that insert
     * finishes or its row is deleted.
     */
    private var insertedUri: Uri? = null
    /**
     * Closing the pending input makes the next read in copyPendingStreams throw, which that method
     * catches and turns into false; insertedUri is returned unchanged.
     */
    private fun closePending(): Uri? {
        closeQuietly(pendingInputStream)
        closeQuietly(pendingOutputStream)
        return insertedUri
    }

    /**
     * A null argument does nothing, and any exception from close is printed and swallowed, so
     * cleanup paths never throw from here.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun copyWithProgress(
        bis: BufferedInputStream,
        bos: BufferedOutputStream,
        videoDuration: Long,
        rk: ProgressListener?
    ): Long {
        var size: Long = 0
        // The chunk size depends on the value passed as videoDuration: above 1,024,000 (1000 *
        // 1024) it reads 2048 bytes at a time, so 5,000,000 gives 2048 and 500,000 gives 1024.
        val array = ByteArray(if (videoDuration > 1000 * 1024) 2048 else 1024)
        var len: Int
        // available is sampled once before the loop and used as the 100 percent mark; with 4096
        // available, 1024 bytes written reports 25.0.
        val available = bis.available()
        // read returns -1 at end of stream and otherwise at least 1 for a non-empty array, so > 0
        // stops exactly at the end.
        while (bis.read(array).also { len = it } > 0) {
            bos.write(array, 0, len)
            size += len.toLong()
            // Flushing after each chunk pushes the data to the underlying stream on every pass
            // instead of only when the buffer fills.
            bos.flush()
            val progress = (size.toDouble() / available) * 100
            rk?.onProgress(progress)
        }
        // Both streams are closed here only on normal completion; when read or write throws, they
        // are left open for the caller, which is why copyToPath closes them in its catch.
        closeQuietly(bis)
        closeQuietly(bos)
        // Total bytes written, which encrypted compares with the source length to decide between
        // onSucceeded and onFailed.
        return size
    }


    @Throws(IOException::class)
    private fun copyStreams(
        `is`: InputStream,
        os: OutputStream,
        rk: ProgressListener?,
        videoDuration: Long
    ): Long {
        // The wrappers are stored in the current fields before copying, so releaseCurrent and
        // cancelVolumeAccess can close them while the copy runs.
        currentInputStream = BufferedInputStream(`is`)
        currentOutputStream = BufferedOutputStream(os)
        // The field was assigned just above, so the copy result is returned; -1 would come only
        // from a null field.
        return currentInputStream?.let {
            copyWithProgress(it, currentOutputStream!!, videoDuration, rk)
        } ?: -1
    }

    private fun copyToPath(
        `in`: InputStream,
        dest: Path,
        videoDuration: Long,
        rk: ProgressListener?,
        vararg options: CopyOption?
    ): Long {
        Objects.requireNonNull(`in`)
        val bis = `in`.buffered()
        var replaceExisting = false
        // Only REPLACE_EXISTING is accepted: a null entry throws a NullPointerException with that
        // message, and any other option, such as ATOMIC_MOVE, throws
        // UnsupportedOperationException.
        for (option in options) {
            if (option === StandardCopyOption.REPLACE_EXISTING) {
                replaceExisting = true
            } else {
                Objects.requireNonNull(
                    option,
                    "options contains 'null'"
                )
                throw UnsupportedOperationException("$option not supported")
            }
        }

        // attempt to delete an existing file
        var securityException: SecurityException? = null
        // With REPLACE_EXISTING anything existing at dest is deleted first; a SecurityException
        // from that delete is kept instead of being thrown at once.
        if (replaceExisting) {
            try {
                Files.deleteIfExists(dest)
            } catch (e: SecurityException) {
                securityException = e
            }
        }
        var bos: BufferedOutputStream
        // attempt to create target file, optionally replacing an existing file
        bos = try {
            // CREATE_NEW makes the open fail if dest still exists, so without REPLACE_EXISTING an
            // existing file is never overwritten.
            Files.newOutputStream(dest, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE).buffered()
        } catch (e: FileAlreadyExistsException) {
            if (securityException != null) throw securityException // known to exist and deletion failed
            throw e
        }

        // Tracked as the current streams so cancelVolumeAccess can close them mid-copy.
        currentInputStream = bis
        currentOutputStream = bos
        return try {
            copyWithProgress(bis, bos, videoDuration, rk)
        } catch (e: Exception) {
            closeQuietly(bis)
            closeQuietly(bos)
            throw e
        }
    }


    /**
     * 插入MediaStore并写入视频内容，写入失败时删除该记录
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun insertVideoToMediaStore(
        resolver: ContentResolver,
        videoPath: String,
        folderName: String,
        values: ContentValues, rk: ProgressListener?,
    ): Uri? {
        // RELATIVE_PATH puts the new row under that folder of shared storage, as produced by
        // relativeFolder.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folderName)
        val file = File(videoPath)
        // A missing source returns null before any row is inserted, which decrypt reports through
        // onFailed.
        if (!file.exists()) {
            return null
        }
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            ?: return null
        // Stored so closePending can hand back the row that the interrupted copy belongs to.
        insertedUri = uri
        val fis = FileInputStream(file)
        // If the row's output stream cannot be opened, the source is closed and the new row is
        // deleted before rethrowing, so decrypt's catch reports onError and no empty entry is left
        // behind.
        val os = try {
            resolver.openOutputStream(insertedUri!!)
        } catch (e: Exception) {
            closeQuietly(fis)
            resolver.delete(uri, null, null)
            throw e
        }
        // copyPendingStreams closes both wrappers, which closes fis and os too; the two closes
        // below act on streams that are already closed.
        val success =
            copyPendingStreams(fis.buffered(), BufferedOutputStream(os), rk)
        closeQuietly(fis)
        closeQuietly(os)

        // A false result, including a copy stopped by closing the pending streams, deletes the
        // inserted row and returns null.
        if (success) {
            return insertedUri
        } else {
            resolver.delete(insertedUri!!, null, null)
            return null
        }
    }

    /**
     * 复制流并在结束后关闭，复制完成返回true
     */
    private fun copyPendingStreams(
        bis: BufferedInputStream?,
        bos: BufferedOutputStream?, rk: ProgressListener?,
    ): Boolean {
        // Stored before the null check so closePending can close them from another thread during
        // the loop.
        pendingInputStream = bis
        pendingOutputStream = bos
        var success = false
        // If either stream is null, nothing is copied or closed and false is returned.
        if (bis != null && bos != null) {
            try {
                val buffer = ByteArray(1024)
                var size = 0
                var len: Int
                val available = bis.available()
                // After closePending closes the buffered input, the next read here throws, ending
                // the loop through the catch with success still false.
                while (bis.read(buffer).also { len = it } != -1) {
                    size += len
                    // Writes through the field, so closePending and this loop act on the same
                    // output stream.
                    pendingOutputStream?.write(buffer, 0, len)
                    val progress = (size.toDouble() / available) * 100
                    rk?.onProgress(progress)
                }
                // success becomes true only once read reports end of stream; an exception is
                // printed, not rethrown, and leaves it false.
                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                closeQuietly(pendingInputStream)
                closeQuietly(pendingOutputStream)
            }
        }
        return success
    }

    fun releaseCurrent() = closeCurrent()

    /**
     * Same effect as cancelPendingRequest; the uri returned by closePending is discarded.
     */
    fun releasePending() {
        closePending()
    }

    /** Cancel of a running restore: its copy into MediaStore stops and the new row is removed. */
    fun cancelPendingRequest() {
        closePending()
    }

    /** Cancel of a running copy from the shared storage (into the private folder). */
    fun cancelVolumeAccess() {
        // Closing the current streams makes copyWithProgress throw; encrypted catches that,
        // deletes the partial private file and reports onError.
        closeCurrent()
    }

    /**
     * The folder of [path] relative to the shared storage root, as MediaStore's RELATIVE_PATH
     * wants it ("DCIM/Camera/"); Movies for a path outside it.
     */
    private fun relativeFolder(path: String): String {
        // With root /storage/emulated/0/, the path /storage/emulated/0/DCIM/a.mp4 gives DCIM/,
        // while /storage/emulated/0/a.mp4 gives Movies because its parent lacks the trailing
        // separator.
        val root = Environment.getExternalStorageDirectory().path + File.separator
        // A bare name such as a.mp4 has no parent and also falls back to Movies.
        val parent = File(path).parent ?: return Environment.DIRECTORY_MOVIES
        return if (parent.startsWith(root)) parent.removePrefix(root) + File.separator else Environment.DIRECTORY_MOVIES
    }

    fun privateVideoDirectory(context: Context): String {
        // The trailing separator lets callers append a bare file name: a filesDir of /x/files
        // gives /x/files/video/.
        return context.filesDir?.path + File.separator + "video" + File.separator
    }

    /**
     * Android Q及以上通过MediaStore导出，否则直接复制到目标文件
     */
    fun decrypt(
        application: Application, mode: OperateModeEnum,
        videoTitle: String,
        videoDisplayName: String,
        videoSize: Long,
        videoWidth: Int,
        videoHeight: Int,
        videoPath: String,
        videoLastCopyPath: String, bufferedListener: ProgressListener?,
        operateListener: OperateListener?,
    ) {
        // The work runs on Dispatchers.IO in a fresh MainScope, and every listener call switches
        // back to Dispatchers.Main; the method returns before the copy starts.
        MainScope().launch(Dispatchers.IO) {
            try {
                // From Q on, the row metadata comes from the caller's arguments, and only the
                // folder of videoLastCopyPath is used, not its file name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Video.Media.TITLE, videoTitle)
                        put(MediaStore.Video.Media.DISPLAY_NAME, videoDisplayName)
                        put(MediaStore.Video.Media.SIZE, videoSize)
                        put(MediaStore.Video.Media.WIDTH, videoWidth)
                        put(MediaStore.Video.Media.HEIGHT, videoHeight)
                        // IS_PENDING 0 marks the row as not pending, so it is visible as soon as
                        // it is inserted.
                        put(MediaStore.Video.Media.IS_PENDING, 0)
                    }
                    val insertToMediaStore =
                        insertVideoToMediaStore(
                            application.contentResolver,
                            videoPath = videoPath,
                            folderName = relativeFolder(videoLastCopyPath), values, bufferedListener
                        )
                    withContext(Dispatchers.Main) {
                        // The bean's uri is null on failure, so onFailed receives a bean without a
                        // uri.
                        val fileBean = FileBean()
                        fileBean.uri = insertToMediaStore
                        if (null != insertToMediaStore) {
                            operateListener?.onSucceeded(
                                OperateEnum.DECRYPT, listOf(fileBean)
                            )
                        } else {
                            operateListener?.onFailed(
                                OperateEnum.DECRYPT, listOf(fileBean)
                            )
                        }
                    }
                    return@launch
                }
                val mPrivateFile = File(videoPath)
                // Below Q a missing source reports onFailed, as on Q and above.
                if (!mPrivateFile.exists()) {
                    withContext(Dispatchers.Main) {
                        operateListener?.onFailed(OperateEnum.DECRYPT, listOf(FileBean()))
                    }
                    return@launch
                }
                val mExportFile0 = File(videoLastCopyPath)
                // Any earlier export at the target path is removed before the copy writes a new
                // file there.
                if (mExportFile0.exists()) {
                    mExportFile0.delete()
                }
                // 创建public目标文件
                val fis = FileInputStream(mPrivateFile)
                val fos = FileOutputStream(mExportFile0)
                // The copy runs through the pending fields, so cancelPendingRequest and
                // releasePending also stop this copy; the Boolean is true only when the whole
                // source was read.
                val exportSize = copyPendingStreams(
                    fis.buffered(),
                    fos.buffered(),
                    bufferedListener
                )
                // Below Q a successful copy is reported from the scan callback. Success means the
                // scanner returned a uri for the exported path.
                if (exportSize) {
                    // 解密成功
                    // 扫描通知
                    MediaScannerConnection.scanFile(
                        application,
                        arrayOf(mExportFile0.path),
                        arrayOf("video/*")
                    )
                    { path, uri ->
                        MainScope().launch(Dispatchers.Main) {
                            val fileBean = FileBean()
                            // The bean carries the exported file path parsed as a Uri, not the
                            // content uri that the scanner returned.
                            fileBean.uri = Uri.parse(path)
                            if (null == uri) {
                                operateListener?.onFailed(
                                    OperateEnum.DECRYPT,
                                    listOf(fileBean)
                                )
                            } else {
                                operateListener?.onSucceeded(
                                    OperateEnum.DECRYPT,
                                    listOf(fileBean)
                                )
                            }
                        }
                    }
                } else {
                    // A failed or cancelled copy deletes the partial export before onFailed is
                    // reported.
                    mExportFile0.delete()
                    withContext(Dispatchers.Main) {
                        operateListener?.onFailed(OperateEnum.DECRYPT, listOf(FileBean()))
                    }
                }
            } catch (e: Exception) {
                // Exceptions, for example from opening the target file or rethrown by
                // insertVideoToMediaStore, go to onError rather than onFailed.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    operateListener?.onError(OperateEnum.DECRYPT, e)
                }
            }

        }
    }

    /**
     * Android O及以上通过ContentResolver读取视频，否则直接读取文件
     */
    fun encrypted(
        application: Application, mode: OperateModeEnum,
        videoUriString: String,
        videPath: String,
        videoSize: Long,
        bufferedListener: ProgressListener?,
        operateListener: OperateListener?,
    ) {
        MainScope().launch(Dispatchers.IO) {
            // 生成加密文件名
            val videoFileName =
                "VID_" + System.currentTimeMillis()
            // The private file name is VID_ followed by the System.currentTimeMillis() digits,
            // with no extension; below O the source is read from videPath, from O on from
            // videoUriString.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                var mPrivateFile: File? = null
                var fis: InputStream? = null
                var fos: OutputStream? = null
                try {
                    val privateBaseFolder = File(privateVideoDirectory(application))
                    if (!privateBaseFolder.exists()) {
                        // mkdir creates only the video folder itself and relies on filesDir
                        // already existing.
                        privateBaseFolder.mkdir()
                    }
                    // 创建私有目标文件
                    mPrivateFile = File(
                        privateVideoDirectory(application) + videoFileName
                    )
                    if (!mPrivateFile.exists()) {
                        mPrivateFile.createNewFile()
                    }
                    val file = File(videPath)
                    // A missing source deletes the empty private file just created and reports
                    // onFailed.
                    if (!file.exists()) {
                        mPrivateFile.delete()
                        withContext(Dispatchers.Main) {
                            operateListener?.onFailed(OperateEnum.ENCRYPTED, listOf(FileBean()))
                        }
                        return@launch
                    }
                    fis = FileInputStream(file)
                    fos = FileOutputStream(mPrivateFile)
                    // The file's byte length decides success by comparison with the bytes copied,
                    // while videoSize only picks the chunk size.
                    val logicTotalSize = file.length()
                    //复制视频文件
                    val copySize = copyStreams(
                        fis, fos,
                        bufferedListener,
                        videoSize
                    )
                    closeQuietly(fis)
                    closeQuietly(fos)
                    withContext(Dispatchers.Main) {
                        val fileBean = FileBean()
                        fileBean.path = mPrivateFile.path
                        // A full copy of a 10,485,760-byte file reports onSucceeded; a shorter
                        // count reports onFailed, still with the private path in the bean.
                        if (logicTotalSize == copySize) {
                            operateListener?.onSucceeded(
                                OperateEnum.ENCRYPTED,
                                listOf(fileBean)
                            )
                        } else {
                            operateListener?.onFailed(
                                OperateEnum.ENCRYPTED,
                                listOf(fileBean)
                            )
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    // On an exception the partly written private file is removed and onError
                    // is called.
                    mPrivateFile?.delete()
                    closeQuietly(fis)
                    closeQuietly(null)
                    closeQuietly(fos)
                    withContext(Dispatchers.Main) {
                        operateListener?.onError(OperateEnum.ENCRYPTED, e)
                    }
                }
            } else {
                var descriptor: AssetFileDescriptor? = null
                var fis: InputStream? = null
                var dst: Path? = null
                try {
                    descriptor = application.contentResolver
                        .openAssetFileDescriptor(
                            Uri.parse(videoUriString),
                            "r"
                        )
                    // A null descriptor ends the coroutine without calling any listener.
                    if (null == descriptor) return@launch
                    dst = Paths.get(privateVideoDirectory(application) + videoFileName)
                    if (!Files.exists(dst)) {
                        Files.createDirectories(dst)
                    }
                    fis = descriptor.createInputStream()
                    // AssetFileDescriptor reports UNKNOWN_LENGTH (-1) when the length is not
                    // known; no copy count can equal that, so such a source always ends in
                    // onFailed.
                    val logicTotalSize = descriptor.length
                    // With REPLACE_EXISTING, copyToPath removes whatever exists at dst before
                    // creating the file, and it tracks the streams for cancelVolumeAccess.
                    val copySize = copyToPath(
                        fis, dst,
                        logicTotalSize, bufferedListener,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                    closeQuietly(fis)
                    closeQuietly(descriptor)
                    withContext(Dispatchers.Main) {
                        val fileBean = FileBean()
                        dst?.let { fileBean.path = it.toString() }
                        if (logicTotalSize == copySize) {
                            operateListener?.onSucceeded(
                                OperateEnum.ENCRYPTED,
                                listOf(fileBean)
                            )
                        } else {
                            operateListener?.onFailed(
                                OperateEnum.ENCRYPTED,
                                listOf(fileBean)
                            )
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure removes dst, so no partial copy stays in the private folder.
                    dst?.let { Files.deleteIfExists(it) }
                    closeQuietly(fis)
                    closeQuietly(descriptor)
                    closeQuietly(null)
                    withContext(Dispatchers.Main) {
                        operateListener?.onError(OperateEnum.ENCRYPTED, e)
                    }
                }
            }
        }
    }

    fun rename(
        context: Context,
        mode: OperateModeEnum,
        fileId: Long,
        fileFolderPath: String?,
        fileNewTitle: String?,
        fileOldTitle: String?,
        extension: String?,
        onOperateListener: OperateListener?,
    ) {
        MainScope().launch(Dispatchers.IO) {
            try {
                // Only OperateModeEnum.VIDEO does anything; any other mode ends without a
                // callback.
                when (mode) {
                    OperateModeEnum.VIDEO -> {
                        // Any null or empty argument reports onFailed with an empty list before
                        // MediaStore is touched.
                        if (fileFolderPath.isNullOrEmpty() || fileNewTitle.isNullOrEmpty() || fileOldTitle.isNullOrEmpty() || extension.isNullOrEmpty()) {
                            withContext(Dispatchers.Main) {
                                onOperateListener?.onFailed(
                                    OperateEnum.RENAME,
                                    ArrayList()
                                )
                            }
                            return@launch
                        }
                        // 文件新名称
                        val fileNewName = "$fileNewTitle.$extension"
                        // 原名称
                        val fileOldName = "$fileOldTitle.$extension"
                        // Title trip, old title clip and extension mp4 give trip.mp4 and clip.mp4
                        // inside fileFolderPath.
                        val newFile = File(fileFolderPath, fileNewName)
                        val contentValues = ContentValues().apply {
                            put(
                                MediaStore.Video.Media.DISPLAY_NAME,
                                fileNewName
                            )
                            // Below R the DATA column is rewritten with the new absolute path as
                            // well; from R on, only DISPLAY_NAME is set.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                                put(MediaStore.Video.Media.DATA, newFile.path)
                            }
                        }
                        val videoContentUri = ContentUris
                            .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId)
                        // The row is addressed both by the uri with the id appended and by an _ID
                        // selection; updatedRows is 0 when no row matches.
                        val updatedRows = context.contentResolver.update(
                            videoContentUri, contentValues,
                            "${MediaStore.Video.Media._ID} = ?",
                            arrayOf(
                                fileId
                                    .toString()
                            )
                        )
                        if (updatedRows > 0) {
                            // From R on, and on Q without legacy storage, the MediaStore update
                            // alone counts as the rename, and the file is not touched here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                val fileBean = FileBean(
                                    id = fileId,
                                    path = newFile.path, title = fileNewTitle, name = fileNewName,
                                    originalName = fileOldName, originalPath = File(fileFolderPath, fileOldName).path
                                )
                                withContext(Dispatchers.Main) {
                                    onOperateListener?.onSucceeded(
                                        OperateEnum.RENAME,
                                        listOf(fileBean)
                                    )
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                                val fileBean = FileBean(
                                    id = fileId,
                                    path = newFile.path, title = fileNewTitle, name = fileNewName,
                                    originalName = fileOldName, originalPath = File(fileFolderPath, fileOldName).path
                                )
                                withContext(Dispatchers.Main) {
                                    onOperateListener?.onSucceeded(
                                        OperateEnum.RENAME,
                                        listOf(fileBean)
                                    )
                                }
                            } else {
                                // 旧存储模式下直接重命名文件
                                val oldFile = File(fileFolderPath, fileOldName)
                                // In legacy storage or below Q, the file is renamed directly after
                                // its row already carries the new name; a false result reports
                                // RenameFailedException through onError.
                                val result = oldFile.renameTo(newFile)
                                if (result) {
                                    val fileBean = FileBean(
                                        id = fileId,
                                        path = newFile.path, title = fileNewTitle, name = fileNewName,
                                        originalName = fileOldName, originalPath = oldFile.path
                                    )
                                    withContext(Dispatchers.Main) {
                                        onOperateListener?.onSucceeded(
                                            OperateEnum.RENAME,
                                            listOf(fileBean)
                                        )
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        onOperateListener?.onError(
                                            OperateEnum.RENAME,
                                            RenameFailedException()
                                        )
                                    }
                                }
                            }
                        } else {
                            // When no row was updated, onError is reported with
                            // RenameFailedException instead of onFailed.
                            withContext(Dispatchers.Main) {
                                onOperateListener?.onError(
                                    OperateEnum.RENAME,
                                    RenameFailedException()
                                )
                            }
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception from the update or the file rename, such as a SecurityException
                // from the ContentResolver, is printed and reported through onError.
                e.printStackTrace()
                withContext(Dispatchers.Main) {

                    onOperateListener?.onError(OperateEnum.RENAME, e)
                }
            }
        }

    }
}
