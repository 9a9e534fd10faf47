/*
 * Maps filesystem paths on a secondary storage volume to Storage Access Framework document URIs,
 * then renames or deletes files through them. A tree URI the user grants in a system picker is
 * persisted and saved in SharedPreferences, keyed by the encoded tree name. getRootUri looks that
 * URI up by the SD root name or the path's folder name, and caches it only if a matching persisted
 * write grant exists. findDocumentFile then walks the tree one path segment at a time. sdPath
 * loads asynchronously through initSdPath, and until it is set lookups return null and getSdPath
 * throws. Permission requests made by the Fragment extensions need handleSafResult called from
 * onActivityResult.
 */
package com.fenvaro.video.videoutils

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.UriPermission
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import multiPlayback.musicplayer.R
import unnamed.ToastUtils

object SAFUtils {

    /**
     * Once non-null, getRootUri returns this value for every path; only handleSafResult replaces
     * it.
     */
    private var rootUri: Uri? = null

    /**
     * Chooses which of the two rules isReadOnlyPath applies.
     */
    private var scopedStorage = false

    /**
     * Null means the volume path has not loaded yet; an empty string means it loaded and no second
     * volume was found.
     */
    private var sdPath: String? = null

    private val grantedPaths: MutableList<String> = mutableListOf()

    private val deniedPaths: MutableList<String> = mutableListOf()

    private var defaultPath = ""

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope.
     */
    private val mScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * Returns false and starts the load when sdPath is unset, but does not wait, so the caller
     * still sees it as unset on this call.
     */
    private fun isSdPathInitialized(context: Context): Boolean {
        if (sdPath == null) {
            initSdPath(context)
            return false
        }
        return true
    }

    fun initSdPath(context: Context) {
        mScope.launch {
            withContext(Dispatchers.IO) {
                val secondaryVolumePath =
                    getSecondaryVolumePath(context)
                // Stores "" rather than null when no second volume exists, so later checks treat
                // the path as loaded.
                setSdPath(if (secondaryVolumePath.isNullOrEmpty()) "" else secondaryVolumePath)
            }
        }
    }

    /**
     * Returns null if no saved root with a write grant exists, if sdPath is still loading, or if
     * any path segment is missing from the tree.
     */
    fun findDocumentUri(context: Context, path: String): Uri? {
        var documentUri: Uri? = null
        val rootUri = getRootUri(context, path)

        if (rootUri != null) {
            // The result is ignored; the call only starts the sdPath load so that a later lookup
            // can succeed.
            isSdPathInitialized(context)
            val rootDocumentFile = DocumentFile.fromTreeUri(context, rootUri)
            if (rootDocumentFile != null) {
                val thisDocumentFile = findDocumentFile(rootDocumentFile, path)
                "找回来的thisDocumentFile:${thisDocumentFile?.uri}"
                if (thisDocumentFile != null) {
                    documentUri = thisDocumentFile.uri
                }
            }
        }

        return documentUri
    }

    fun setSdPath(sdPath: String) {
        this.sdPath = sdPath
    }

    private fun findDocumentFile(documentfile: DocumentFile, basePath: String): DocumentFile? {

        var thisDocumentFile: DocumentFile? = null

        if (sdPath == null) {
            return null
        }

        // Keeps the text after the last colon of the tree URI path. A root tree gives "", and a
        // path ending ":Music" gives "Music".
        val pathWithoutSDcard = documentfile.uri.path?.split(":")?.last()

        // A path equal to the SD root matches only when the tree is itself a volume root whose
        // name equals the root folder's name.
        if (basePath == getSdPath()) {
            if ((pathWithoutSDcard.isNullOrEmpty() && File(basePath).name == documentfile.name)) {
                thisDocumentFile = documentfile
            }
        } else {
            // Example: with sdPath "/storage/X", the path "/storage/X/Music/a.mp3" becomes
            // ["Music", "a.mp3"], and each segment is looked up inside the previous match.
            val directories = basePath.replace(getSdPath() + "/", "").split("/")
            for (directory in directories) {
                thisDocumentFile =
                    if (thisDocumentFile == null) documentfile.findFile(File(directory).name) else thisDocumentFile!!.findFile(
                        File(
                            directory
                        ).name
                    )
                // The first missing segment ends the walk with null.
                if (thisDocumentFile == null) break
            }

            // When the path is exactly sdPath + "/" + the tree suffix (for example
            // "/storage/X/Music" for a tree ending ":Music"), the tree root itself is the target
            // and replaces the walk's result.
            if (pathWithoutSDcard != null) {
                if (basePath.contains(pathWithoutSDcard) && basePath.replace(
                        getSdPath(),
                        ""
                    ) == "/$pathWithoutSDcard"
                ) {
                    "path对上了：$pathWithoutSDcard"
                    thisDocumentFile = documentfile
                }
            }
        }
        return thisDocumentFile
    }

    /**
     * Needs an exact URI match with write access among the persisted grants, otherwise returns
     * null; if several match, the last one wins.
     */
    fun findPersistedWriteUri(context: Context, documentfile: Uri?): Uri? {
        if (documentfile == null) {
            return null
        }
        val resolver: ContentResolver = context.contentResolver
        val persistedUriPermissions: List<UriPermission> = resolver.persistedUriPermissions
        var persistedUri: Uri? = null
        for (permission in persistedUriPermissions) {
            if (permission.uri == documentfile && permission.isWritePermission) persistedUri =
                permission.uri
        }
        return persistedUri
    }

    private fun getRootUri(context: Context, path: String?): Uri? {
        // Picks the key to look up. A file "/storage/X/Music/a.mp3" gives "Music", a directory
        // "/storage/X/Music" gives "Music", and an empty path gives "uri". A path that does not
        // exist is not a file, so its own name is used.
        var defaultPath = "uri"
        if (!path.isNullOrEmpty()) {
            if (File(path).isFile) {
                val parentFile = File(path).parentFile
                parentFile?.name?.let {
                    defaultPath = it
                }
            } else {
                defaultPath = File(path).name
            }
        }

        "getRootUri: $defaultPath"

        // The SD-root key is tried only once the SD path has been loaded.
        var uriString = sdPath?.let { getSavedUri(context, Uri.encode(File(it).name)) }

        if (uriString == null) {
            // Falls back to the folder-name key when no tree was saved under the SD root's name.
            uriString = getSavedUri(context, Uri.encode(defaultPath))
        }

        // If the saved URI has no matching write grant, rootUri stays null, and the next call
        // repeats the lookup.
        if (rootUri == null && uriString != null) {
            rootUri = Uri.parse(uriString)
            val persistedWriteUri = findPersistedWriteUri(context, rootUri)
            rootUri = persistedWriteUri
        }

        return rootUri
    }


    /**
     * 根据path取未授权的路径，并弹出授权弹窗（必须在Fragment中使用）
     * @param path 文件或文件夹的路径
     * @param hasPermission Function0<Unit>
     */
    fun Fragment.ensurePermission(path: String, hasPermission: () -> Unit) {
        // 检查URI权限并请求授权
        if (!hasSafPermission(path, requireContext())) {
            requestSafPermission(path)
        } else {
            hasPermission()
        }
    }

    /**
     *
     * 在 Fragment 的 onActivityResult 中调用此方法。
     *
     * @param [requestCode] 请求码。
     * @param [data] 结果数据。
     */
    fun Fragment.handleSafResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            // Both request codes come from this object's own permission requests.
            REQUEST_VOLUME_ACCESS, OPEN_DOCUMENT_TREE -> {
                if (data != null && data.data != null) {
                    val treeUri = data.data!!
                    // Taking a persistable grant keeps access across process restarts, and
                    // findPersistedWriteUri relies on it later.
                    activity?.contentResolver?.takePersistableUriPermission(
                        treeUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    rootUri = treeUri
                    // Saved under the tree's name, which is the key getRootUri looks up.
                    saveUri(requireContext(), treeUri.toString())
                } else {
                    // A cancelled picker returns no data, so only a failure toast is shown.
                    context?.let { ToastUtils.show(it, R.string.asf_permission_fail) }
                }
            }
        }
    }

    interface RenameCallback {
        fun onResult(success: Boolean, newUri: Uri?)
    }

    /**
     * The returned Boolean and the callback always report the same result. Any exception from the
     * lookup or the rename is caught and reported as false.
     */
    fun renameFile(context: Context, sourceFilePath: String, displayName: String, callback: RenameCallback? = null): Boolean {
        val rootUri = getRootUri(context, sourceFilePath)
        if (rootUri == null) {
            callback?.onResult(false, null)
            return false
        }

        return try {
            var newUri: Uri? = null

            val sourceFileUri = findDocumentUri(context, sourceFilePath)

            if (sourceFileUri != null) {
                newUri = DocumentsContract.renameDocument(context.contentResolver, sourceFileUri, displayName)
            }

            callback?.onResult(newUri != null, newUri)
            newUri != null
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onResult(false, null)
            false
        }
    }

    private fun saveUri(context: Context, uriString: String) {
        val sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE)
            ?: return

        val editor = sp.edit()
        val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriString))
        // Uses the same Uri.encode form that getRootUri uses. A tree with no name encodes to null
        // and falls back to the "uri" key.
        editor.putString(Uri.encode(documentFile?.name) ?: "uri", uriString).apply()
    }

    private fun getSavedUri(context: Context, fileName: String?): String? {
        val sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE)
            ?: return null

        // A null key reads the shared "uri" entry.
        return sp.getString(fileName ?: "uri", null)
    }

    fun getSecondaryVolumePath(context: Context): String? {
        try {
            val mStorageManager =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // Calls the hidden getVolumePaths method by reflection and treats the second entry as
            // the removable volume. Only NoSuchMethodException is caught; other reflection errors
            // reach the caller.
            val getVolumePathsMethod = StorageManager::class.java.getMethod("getVolumePaths")
            val volumePath = getVolumePathsMethod.invoke(mStorageManager) as Array<String>

            "saf,volumePath.size:${volumePath.size}"

            if (volumePath.size > 1) {
                return volumePath[1]
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 判断指定路径的文件或目录的URI是否已被授权
     * @param path 文件或目录的路径
     * @return 如果URI已授权，则返回true，否则返回false
     */
    fun hasSafPermission(path: String, context: Context): Boolean {
        val documentFile = findDocumentUri(context, path)
        // True exactly when findDocumentUri resolves the path through a saved tree root.
        return documentFile != null

    }

    /**
     * Request codes that handleSafResult matches against.
     */
    private const val REQUEST_VOLUME_ACCESS: Int = 12110
    private const val OPEN_DOCUMENT_TREE: Int = 12111

    /**
     * 判断是否是 Android 10
     */
    private fun isAndroidQ() = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q

    /**
     * 判断是否是 Android R 及以上
     */
    private fun isAndroid11OrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * 判断指定路径是否为只读路径
     * @param path 文件或目录的路径
     * @return 路径非空、不以 /storage/emulated/0 开头且不可写时为只读；启用分区存储时，Android 11 及以上不视为只读。
     */
    fun isReadOnlyPath(path: String): Boolean {

        return if (scopedStorage) {
            // 非内部存储、低于 Android 11 且没有写入权限则返回只读
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !isAndroid11OrAbove() && !File(path).canWrite()
        } else {
            // 非内部存储且没有写入权限则返回只读
            path.isNotEmpty() && !path.startsWith("/storage/emulated/0") && !File(path).canWrite()
        }
    }

    /**
     * 请求文件夹访问权限
     * Android 10 上先弹出提示框，确认后再请求
     * @param path 文件或目录的路径
     */
    fun Fragment.requestSafPermission(path: String) {
        if (isAndroidQ()) {
            // The dialog is built on the main thread, and the request starts only after the user
            // confirms.
            MainScope().launch {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.permission_sd_root)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestVolumeAccess(path)
                    }
                    .show()
            }
        } else {
            requestVolumeAccess(path)
        }
    }

    /**
     * 请求某个卷的访问权限（必须在Fragment中使用）
     * 如果 Android 版本在 Nougat (API 24) 到 Pie (API 28) 之间，则请求对 sd 卡所在卷的访问权限
     * 否则，打开一个文档树以供用户选择目录和文件
     * @param path 要请求权限的文件或目录的路径
     */
    private fun Fragment.requestVolumeAccess(path: String) {
        try {
            // API levels 24 to 28 use the per-volume access intent. If sdPath has not loaded yet,
            // this returns without asking, and the caller must request again.
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.N..<Build.VERSION_CODES.Q) {
                if (context != null && !isSdPathInitialized(requireContext())) {
                    return
                }
                val storageVolume =
                    (requireActivity().getSystemService(Context.STORAGE_SERVICE) as StorageManager)
                        .getStorageVolume(File(getSdPath()))
                // Passing null as the directory asks for access to the whole volume; if no volume
                // is found, nothing is launched.
                val intent = storageVolume?.createAccessIntent(null)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivityForResult(intent, REQUEST_VOLUME_ACCESS)
                }
            } else {
                openDocumentTree()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开一个文档树以供用户选择目录和文件
     */
    private fun Fragment.openDocumentTree() {
        // The action string is the standard open-document-tree action.
        val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        startActivityForResult(intent, OPEN_DOCUMENT_TREE)
    }

    /**
     * Runs on the IO dispatcher and calls result from this object's Default-dispatcher scope, not
     * the main thread.
     */
    fun deleteDocuments(context: Context, sourceFilePaths: List<String>, result: (Boolean) -> Unit) {
        mScope.launch {
            val deleteResult = withContext(Dispatchers.IO) {
                var resultTemp = false
                try {
                    // getSdPath throws while sdPath is unset; the outer catch turns that into a
                    // false result.
                    val rootUri = getRootUri(context, getSdPath())

                    if (rootUri == null) {
                        return@withContext false
                    }
                    for (sourceFilePath in sourceFilePaths) {
                        try {
                            // Paths that do not resolve are skipped and still count as success.
                            val thisDocumentFile = findDocumentUri(context, sourceFilePath)

                            if (thisDocumentFile != null) {
                                DocumentsContract.deleteDocument(context.contentResolver, thisDocumentFile)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Stops at the first failed delete. Files deleted before it stay
                            // deleted, yet the whole call reports false.
                            return@withContext false
                        }
                    }
                    resultTemp = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                resultTemp
            }

            result(deleteResult)
        }
    }

    /**
     * The preferences file shared by saveUri and getSavedUri.
     */
    private const val SHARE_PREFERENCES_NAME = "safLibSp"

    /**
     * Throws until initSdPath has finished, and returns "" when no secondary volume was found.
     */
    fun getSdPath(): String {
        return sdPath ?: throw UninitializedPropertyAccessException("lateinit property mSdPath has not been initialized")
    }

}
