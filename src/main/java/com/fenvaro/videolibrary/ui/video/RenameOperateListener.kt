/*
 * Handles the result of a file operation and acts only when it is a RENAME. On success it runs on
 * the main thread: it replaces the fragment's file list with the result, passes each new name to
 * the view model and the player, refreshes the fragment and the list row at the given position,
 * and shows a success toast. On error, from Android Q onward, a RecoverableSecurityException is
 * turned into an IntentSenderRequest and launched through the fragment's launcher so the user can
 * grant access. Any other error shows a failure toast.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.os.Build
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoutils.enum_.OperateEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.FileBean
import unnamed.OperateListener
import multiPlayback.musicplayer.R
import unnamed.VideoItem

/**
 * position is the adapter index of the row redrawn after a rename; video is the item passed to the
 * player and to refreshAfterRename.
 */
class RenameOperateListener(
    private val fragment: VideoFragment,
    private val video: VideoItem,
    private val position: Int
) : OperateListener {
    /**
     * Nothing is prepared when an operation begins.
     */
    override fun onOperateStart(oe: OperateEnum, fileBeans: MutableList<FileBean>) {
    }

    override fun onOperateSuccess(oe: OperateEnum, fileBeans: MutableList<FileBean>) {
        if (oe == OperateEnum.RENAME) {
            // The work runs on Main because it touches the adapter, the fragment and toasts.
            MainScope().launch(Dispatchers.Main) {
                // The list is cleared first, so it ends up holding only this result's entries.
                fragment.mFileBeans.clear()
                fragment.mFileBeans.addAll(fileBeans)

                fileBeans.forEach {
                    fragment.mVideoStoreViewModel.updateRenamedVideo(
                        it.originalName, it.newName, it.originalPath, it.newPath
                    )
                    // Every entry renames the same video, each time to that entry's newName.
                    PlayerHelper.getInstance(fragment.requireActivity().applicationContext)
                        .renameVideo(video, it.newName)//播放器重命名
                    fragment.refreshAfterRename(
                        1,
                        mutableListOf(video),
                        fileBeans
                    )
                    // The row redraw and the toast happen once per entry in fileBeans.
                    fragment.mVideoAdapter.notifyItemChanged(position)
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.video_rename_succeeded,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onOperateError(
        oe: OperateEnum,
        exception: Exception,
        intent: PendingIntent?,
        files: MutableList<FileBean>?
    ) {
        if (oe == OperateEnum.RENAME) {
            MainScope().launch(Dispatchers.Main) {
                // RecoverableSecurityException exists only from API 29, so older versions go
                // straight to the failure toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (exception is RecoverableSecurityException) {
                        try {
                            // The exception's userAction carries the intent that asks the user for
                            // permission, and the launcher's registered callback receives the
                            // answer.
                            val intentSender = exception.userAction.actionIntent.intentSender
                            fragment.intentSenderLauncher.launch(
                                IntentSenderRequest.Builder(intentSender).build()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.fenvaro_video_rename_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.fenvaro_video_rename_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
