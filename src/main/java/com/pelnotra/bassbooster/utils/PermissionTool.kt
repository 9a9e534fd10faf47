/*
 * Maps a requested media or storage category to the Android permission that applies on the running
 * API level, checks whether it is held, and otherwise starts a request whose outcome is reported
 * through a PermissionResultCallback. registerPermissionLaunchers must run for an activity first,
 * because requests go through launchers stored in this object and launch calls are skipped while
 * they are null. Runtime permissions go through storagePermissionLauncher, while all-files access
 * is sought via a dialog that opens the system settings screen through manageStorageLauncher. The
 * pending callback, requestedPermission and showSettingsDialog are shared fields written just
 * before a launch and read by the result handlers, so one request is tracked at a time.
 */
package com.pelnotra.bassbooster.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import multiPlayback.musicplayer.R

/**
 * As an object, its launchers and pending-request fields are process-wide; a newer registration or
 * request replaces them for every caller.
 */
object PermissionTool {
    /** Only a grant must be handled; denial, rationale and cancel do nothing unless overridden. */
    interface PermissionResultCallback {
        fun onGranted()
        fun onDenied() {}
        fun onShowRationale() {}
        fun cancel() {}
    }

    /**
     * On API 33+ ALL and both ALL_FILE types resolve to MANAGE_EXTERNAL_STORAGE; below API 30
     * every type resolves to WRITE_EXTERNAL_STORAGE.
     */
    enum class RequestType {
        IMAGE, VIDEO, AUDIO, MEDIA, ALL, STORAGE_PERMISSION_13_ALL_FILE, STORAGE_PERMISSION_11_ALL_FILE
    }

    /**
     * Set by the register functions and cleared on the owning activity's destroy; while null, the
     * ?.launch calls do nothing and no callback fires.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    private var storagePermissionLauncher: ActivityResultLauncher<String>? = null
    private var manageStorageLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Callback of the request in flight; each new request overwrites it, so a pending result is
     * delivered to whichever callback was stored last.
     */
    private var callback: PermissionResultCallback? = null

    /**
     * Permission name the result handlers use for the rationale check, the message choice and, on
     * API 33+, the paired image/video request.
     */
    private var requestedPermission: String = ""

    @SuppressLint("InlinedApi")
    private fun getPermissionName(type: RequestType): String {
        return when {
            Build.VERSION.SDK_INT >= getAndroid13Sdk() -> when (type) {
                RequestType.IMAGE -> Manifest.permission.READ_MEDIA_IMAGES
                RequestType.VIDEO -> Manifest.permission.READ_MEDIA_VIDEO
                RequestType.AUDIO -> Manifest.permission.READ_MEDIA_AUDIO
                RequestType.MEDIA -> ""
                RequestType.ALL, RequestType.STORAGE_PERMISSION_13_ALL_FILE, RequestType.STORAGE_PERMISSION_11_ALL_FILE -> Manifest.permission.MANAGE_EXTERNAL_STORAGE
                else -> Manifest.permission.READ_EXTERNAL_STORAGE
            }
            Build.VERSION.SDK_INT >= getAndroid11Sdk() -> when (type) {
                RequestType.STORAGE_PERMISSION_11_ALL_FILE -> Manifest.permission.MANAGE_EXTERNAL_STORAGE
                else -> Manifest.permission.READ_EXTERNAL_STORAGE
            }
            else -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
    }

    /**
     * API levels of Android 13 and 11, equal to Build.VERSION_CODES.TIRAMISU and R.
     */
    private fun getAndroid13Sdk(): Int = 33

    private fun getAndroid11Sdk(): Int = 30

    @JvmStatic
    @SuppressLint("InlinedApi", "NewApi")
    fun requestPermission(
        context: Context?,
        type: RequestType,
        showSettingsDialog: Boolean,
        result: PermissionResultCallback
    ) {
        val permissionName = getPermissionName(type)
        if (permissionName.isEmpty()) return

        when (type) {
            // Below API 33 these types map to READ_EXTERNAL_STORAGE on API 30-32 or
            // WRITE_EXTERNAL_STORAGE earlier, so they fall back to a runtime request.
            RequestType.ALL, RequestType.STORAGE_PERMISSION_13_ALL_FILE -> {
                if (Build.VERSION.SDK_INT >= getAndroid13Sdk()) {
                    if (hasPermission(context, permissionName)) {
                        result.onGranted()
                    } else {
                        requestStorageAccess(context, result)
                    }
                } else {
                    if (hasPermission(context, permissionName)) {
                        result.onGranted()
                    } else {
                        requestPermissionInternal(context, permissionName, showSettingsDialog, result)
                    }
                }
            }

            // From API 30 the name is MANAGE_EXTERNAL_STORAGE, which is granted in system settings
            // rather than by a runtime prompt, hence the dialog.
            RequestType.STORAGE_PERMISSION_11_ALL_FILE -> {
                if (Build.VERSION.SDK_INT >= getAndroid11Sdk()) {
                    if (hasPermission(context, permissionName)) {
                        result.onGranted()
                    } else {
                        requestStorageAccess(context, result)
                    }
                } else {
                    if (hasPermission(context, permissionName)) {
                        result.onGranted()
                    } else {
                        requestPermissionInternal(context, permissionName, showSettingsDialog, result)
                    }
                }
            }

            else -> {
                if (hasPermission(context, permissionName)) {
                    result.onGranted()
                } else {
                    requestPermissionInternal(context, permissionName, showSettingsDialog, result)
                }
            }
        }
    }

    @JvmStatic
    fun isExternalStorageManager(): Boolean {
        // All-files access only exists from API 30, so earlier versions report false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else false
    }

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean {
        if (context == null) return false
        return if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun hasPermissionForType(context: Context?, type: RequestType): Boolean {
        val permission = getPermissionName(type)
        if (context == null || permission.isEmpty()) return false
        return if (type == RequestType.ALL || type == RequestType.STORAGE_PERMISSION_13_ALL_FILE) {
            if (Build.VERSION.SDK_INT >= getAndroid13Sdk()) {
                isExternalStorageManager()
            } else {
                hasPermission(context, permission)
            }
        } else {
            hasPermission(context, permission)
        }
    }

    /**
     * The request state is stored before launching so the result handler reads the matching
     * permission and callback; with a null context nothing is stored or launched.
     */
    private fun requestPermissionInternal(
        context: Context?, permission: String, showSettingsDialog: Boolean, result: PermissionResultCallback
    ) {
        if (context == null) return
        callback = result
        this.requestedPermission = permission
        this@PermissionTool.showSettingsDialog = showSettingsDialog
        storagePermissionLauncher?.launch(permission)
    }

    /**
     * Uses the framework request API with request code 0, so its answer goes to the activity and
     * not to any callback held here.
     */
    fun requestPermissionDirect(activity: Activity?, permission: String) {
        if (activity == null) return
        if (!hasPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
        }
    }

    @JvmStatic
    fun requestStorageAccess(context: Context?, result: PermissionResultCallback) {
        if (context == null) return
        showManageStorageDialog(context, result)
    }

    private fun showManageStorageDialog(context: Context, result: PermissionResultCallback) {
        val dialog = AlertDialog.Builder(context).setTitle(R.string.request_permission)
            .setMessage(R.string.request_file_sm_)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onManageStorageDialogOk(result, dialog, which) }
            .setNegativeButton(android.R.string.cancel) { dialog, which -> onManageStorageDialogCancel(result, dialog, which) }.create()
        dialog.show()
    }

    /**
     * Records MANAGE_EXTERNAL_STORAGE as pending so onAllFilesAccessResult re-checks all-files
     * access when the settings screen returns.
     */
    private fun onManageStorageDialogOk(result: PermissionResultCallback, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback = result
        requestedPermission = Manifest.permission.MANAGE_EXTERNAL_STORAGE
        val intent = Intent().apply { action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION }
        manageStorageLauncher?.launch(intent)
    }

    /**
     * Cancelling reports through cancel, not onDenied.
     */
    private fun onManageStorageDialogCancel(result: PermissionResultCallback, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        result.cancel()
    }

    /**
     * Copied from each runtime request; when true, a denial without rationale also shows a dialog
     * leading to the app's settings.
     */
    private var showSettingsDialog = false
    private var dialogMessageResId = 0

    @JvmStatic
    private fun showPermissionDialog(activity: AppCompatActivity?, messageResId: Int) {
        if (activity == null) return
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.request_permission)
            .setMessage(messageResId)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onPermissionDialogOk(activity, dialog, which) }
            .setNegativeButton(android.R.string.cancel) { dialog, which -> onDialogDismiss(dialog, which) }.create()
        dialog.show()
    }

    private fun onPermissionDialogOk(activity: AppCompatActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        openAppSettings(activity)
    }

    private fun onDialogDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Launched through manageStorageLauncher, so returning from settings runs
     * onAllFilesAccessResult, which re-checks requestedPermission and calls onGranted or
     * onShowRationale.
     */
    private fun openAppSettings(activity: AppCompatActivity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        }
        manageStorageLauncher?.launch(intent)
    }

    @JvmStatic
    fun registerPermissionLaunchers(activity: AppCompatActivity?) {
        registerManageStorageLauncher(activity)
        registerPermissionLauncher(activity)
        registerStoragePermissionLauncher(activity)
        clearLaunchersOnDestroy(activity)
    }

    /**
     * Captures the launchers just registered and nulls each field on destroy only if it still
     * holds that instance, so an older activity's destroy leaves a newer activity's launchers in
     * place. The callback is dropped together with the storage launcher.
     */
    private fun clearLaunchersOnDestroy(activity: AppCompatActivity?) {
        if (activity == null) return
        val manage = manageStorageLauncher
        val permission = permissionLauncher
        val storage = storagePermissionLauncher
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (manageStorageLauncher === manage) manageStorageLauncher = null
                if (permissionLauncher === permission) permissionLauncher = null
                if (storagePermissionLauncher === storage) {
                    storagePermissionLauncher = null
                    callback = null
                }
            }
        })
    }

    private fun registerManageStorageLauncher(activity: AppCompatActivity?) {
        if (activity == null) return
        manageStorageLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAllFilesAccessResult(activity, result)
        }
    }

    /**
     * The result code is ignored; the outcome comes from re-checking requestedPermission, and a
     * refusal reports onShowRationale rather than onDenied.
     */
    private fun onAllFilesAccessResult(activity: AppCompatActivity, result: ActivityResult) {
        if (hasPermission(activity, requestedPermission)) {
            callback?.onGranted()
        } else {
            callback?.onShowRationale()
        }
    }

    private fun registerPermissionLauncher(activity: AppCompatActivity?) {
        if (activity == null) return
        permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            onPermissionResult(activity, granted)
        }
    }

    /**
     * A denial without rationale ends in onDenied, after the settings dialog if showSettingsDialog
     * is set; a denial with rationale reports onShowRationale.
     */
    private fun onPermissionResult(activity: AppCompatActivity, isGranted: Boolean) {
        if (isGranted) {
            callback?.onGranted()
        } else if (!activity.shouldShowRequestPermissionRationale(requestedPermission)) {
            if (showSettingsDialog) showPermissionDialog(activity, dialogMessageResId)
            callback?.onDenied()
        } else {
            callback?.onShowRationale()
        }
    }

    @SuppressLint("NewApi")
    private fun registerStoragePermissionLauncher(activity: AppCompatActivity?) {
        if (activity == null) return
        // The activity is passed twice, as both activity and context of the handler.
        storagePermissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            onStoragePermissionResult(activity, activity, granted)
        }
    }

    @SuppressLint("NewApi")
    private fun onStoragePermissionResult(
        activity: AppCompatActivity,
        context: AppCompatActivity,
        isGranted: Boolean
    ) {
        if (isGranted) {
            if (Build.VERSION.SDK_INT >= getAndroid13Sdk()) {
                // Also ask for the matching image/video permission, then report success after a short delay
                if (requestedPermission == Manifest.permission.READ_MEDIA_IMAGES) {
                    requestPermissionDirect(activity, Manifest.permission.READ_MEDIA_VIDEO)
                } else if (requestedPermission == Manifest.permission.READ_MEDIA_VIDEO) {
                    requestPermissionDirect(activity, Manifest.permission.READ_MEDIA_IMAGES)
                }
                // onGranted follows 100 ms later on the main thread whatever the paired request's
                // answer; READ_MEDIA_AUDIO and other names take this path with no extra request.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(100)
                    callback?.onGranted()
                }
            } else {
                callback?.onGranted()
            }
        } else {
            // No rationale after a denial is handled as a lasting refusal. Example:
            // READ_MEDIA_AUDIO denied with showSettingsDialog true shows no_permission_audio, then
            // calls onDenied; if rationale should be shown, only onShowRationale is called.
            if (!context.shouldShowRequestPermissionRationale(requestedPermission)) {
                if (showSettingsDialog) {
                    val messageResId = when (requestedPermission) {
                        Manifest.permission.READ_MEDIA_VIDEO -> R.string.no_permission_video
                        Manifest.permission.READ_MEDIA_AUDIO -> R.string.no_permission_audio
                        Manifest.permission.READ_MEDIA_IMAGES -> R.string.no_permission_image
                        else -> R.string.no_permission_storage
                    }
                    showPermissionDialog(context, messageResId)
                }
                callback?.onDenied()
            } else {
                callback?.onShowRationale()
            }
        }
    }
}
