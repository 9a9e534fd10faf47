/*
 * Deletes audio tracks by MediaStore id on behalf of an Activity or Fragment and reports progress
 * to a DeleteMusicListener on the main thread. deleteMusics picks a path by SDK level. Below R it
 * deletes each row through the ContentResolver, removes the file and clears the app database. On R
 * and above it shows a system delete request and stores the follow-up in grantCallback, so
 * database cleanup and listener calls happen only when grant() is called.
 */
package com.fenvaro.music.base.data.kit

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import com.fenvaro.music.base.data.utils.DataBaseApi

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.MediaApi

object MusicDeleteKit {

  // Set before the system delete request is shown; invoked once the user has approved it.
  var grantCallback: DeleteGrantCallback? = null

  private fun deleteMusicDownR(
    any: Any, ids: List<Long>, deleteMusicListener: DeleteMusicListener
  ) {
    // Activity gives its application context and Fragment uses requireContext, which throws if
    // detached; any other type returns without calling the listener.
    val context = if (any is Activity) {
      any.applicationContext
    } else if (any is Fragment) {
      any.requireContext()
    } else {
      null
    } ?: return
    // Progress indices follow pairList, not ids, so ids with no match are never reported per item,
    // yet onCompleted still receives the whole input list.
    val pairList = MediaApi.findMusicPathsById(context, ids.toLongArray())
    for (i in pairList.indices) {
      try {
        val filePath = pairList[i].second
        val musicId: Long = pairList[i].first
        val deleteUri = ContentUris.withAppendedId(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          musicId
        )
        val ret = context.contentResolver.delete(
          deleteUri,
          null,
          null
        )
        // The file, the database entry and the listener are touched only when the provider removed
        // a row; a zero result silently skips the track.
        if (ret > 0) {
          val file = File(filePath)
          if (file.exists()) {
            file.delete()
          }
          removeMusicFromDatabase(any, musicId)
          GlobalScope.launch(Dispatchers.Main) {
            deleteMusicListener.onItemDeleted(i, pairList.size, pairList[i].first)
          }
        }
      } catch (e: Exception) {
        // A failure on one track is logged and the loop goes on; this path never calls onFailed.
        e.printStackTrace()
      }
    }
    GlobalScope.launch(Dispatchers.Main) {
      deleteMusicListener.onCompleted(ids)
    }
  }

  private fun deleteMusicUpR(
    any: Any, ids: List<Long>, deleteMusicListener: DeleteMusicListener
  ) {
    val musicsUri = ArrayList<Uri>()
    try {
      try {
        for (id in ids) {
          val deleteUri = ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            id
          )
          musicsUri.add(deleteUri)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      // This replaces any pending callback, so only the most recent request gets its cleanup.
      grantCallback = object : DeleteGrantCallback {
        override fun grant() {
          GlobalScope.launch(Dispatchers.Main) {
            for (i in ids.indices) {
              removeMusicFromDatabase(any, ids[i])
              deleteMusicListener.onItemDeleted(i, ids.size, ids[i])
            }
            deleteMusicListener.onCompleted(ids)
          }
        }
      }
      // The files are only deleted after the user confirms the system dialog.
      if (any is Activity) {
        // Request code 1026 tags the result of the system dialog.
        any.startIntentSenderForResult(
          MediaStore.createDeleteRequest(
            any.contentResolver,
            musicsUri
          ).intentSender, 1026, null, 0, 0, 0
        )
      } else if (any is Fragment) {
        // A fragment with no activity gets no request and no listener call.
        val activity = any.activity
        if (activity != null) {
          any.startIntentSenderForResult(
            MediaStore.createDeleteRequest(
              activity.contentResolver,
              musicsUri
            ).intentSender, 1026, null, 0, 0, 0, null
          )
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      // Reached when building or launching the request throws, for example if createDeleteRequest
      // rejects the URIs.
      GlobalScope.launch(Dispatchers.Main) {
        deleteMusicListener.onFailed()
      }
    }
  }

  private fun removeMusicFromDatabase(any: Any, id: Long) {
    val context = if (any is Activity) {
      any.applicationContext
    } else if (any is Fragment) {
      any.activity
    } else {
      null
    } ?: return
    // On Q and above the id goes through both removeMusic and the batch removeMusics.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      DataBaseApi.removeMusic(context, id)
    }
    val ids = mutableListOf<Long>()
    ids.add(id)
    DataBaseApi.removeMusics(context, ids.toLongArray())
  }

  fun deleteMusics(
    any: Any, ids: List<Long>, deleteMusicListener: DeleteMusicListener
  ) {
    GlobalScope.launch(Dispatchers.Main) {
      // The deletion runs on the IO dispatcher, while every listener call is posted back to Main.
      withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          deleteMusicUpR(any, ids, deleteMusicListener)
        } else {
          deleteMusicDownR(any, ids, deleteMusicListener)
        }
      }
    }
  }

  interface DeleteGrantCallback {
    fun grant()
  }

  interface DeleteMusicListener {
    fun onCompleted(ids: List<Long>)

    fun onItemDeleted(current: Int, total: Int, id: Long)

    fun onFailed()
  }
}
