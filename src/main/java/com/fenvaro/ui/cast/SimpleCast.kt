/*
 * Starts casting a local media file: it checks the path, stores the cast type and media item in
 * shared cast state, then shows an ad before moving on. After the ad, it either opens the
 * controller screen for a connected device or opens device search for a result. Device search
 * reopens the controller only when it returns RESULT_OK, after a second ad. castVideo is the only
 * public entry, and it always casts as video.
 */
package com.fenvaro.ui.cast

import multiPlayback.musicplayer.R

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.cast_component.data.enums.CastType
import com.fenvaro.ui.cast.manager.CastControlManager
import com.fenvaro.ui.cast.ui.activity.controller.ImageControllerActivity
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import unnamed.AdManager
import unnamed.CastManager
import unnamed.CastSessionHolder
import androidx.activity.result.ActivityResult
import unnamed.ActivityResultHelper

object SimpleCast {

    /**
     * Shared state is written before the ad, so the ad callback reads CastManager and
     * CastSessionHolder as they are when the ad ends, not local copies.
     */
    private fun gotoCastPage(
        activity: AppCompatActivity,
        registerActivityForResult: ActivityResultHelper<Intent, ActivityResult>,
        type: CastType,
        path: String?,
        isDarkTheme: Boolean? = null
    ) {
        // A null or empty path shows a toast and stops before any cast state is changed.
        if (path == null || path.isEmpty()) {
            Toast.makeText(
                activity,
                "Cast: The selected media file path is empty!", Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Ends the previous control session before the new cast type and media item replace it.
        CastControlManager.release(false)
        CastManager.castType = type

        // If createMediaItem yields null, the ad still shows but its callback opens no screen.
        CastSessionHolder.mediaBean = CastSessionHolder.createMediaItem(activity, path)

        AdManager.showAd(activity) {
            if (CastSessionHolder.mediaBean != null) {
                // With no connected device, the user picks one in SearchDeviceActivity instead of
                // going straight to a controller.
                if (CastManager.currentDevice != null) {
                    if (CastManager.castType == CastType.IMAGE) {
                        ImageControllerActivity.launch(activity)
                    } else {
                        MediaControllerActivity.start(activity, isDarkTheme)
                    }
                } else {
                    gotoSearchDevicePage(
                        activity,
                        registerActivityForResult,
                        isDarkTheme
                    )
                }
            }
        }
    }

    /**
     * Uses the caller's ActivityResultHelper, so the result lambda runs back in the calling
     * activity after the search screen closes.
     */
    private fun gotoSearchDevicePage(
        activity: AppCompatActivity,
        registerActivityForResult: ActivityResultHelper<Intent, ActivityResult>,
        isDarkTheme: Boolean? = null
    ) {
        val intent = Intent(activity, SearchDeviceActivity::class.java)
        // The search screen is asked to keep the media item set by gotoCastPage, which the
        // controller needs afterwards.
        intent.putExtra("clear_media_data", false)
        isDarkTheme?.let { intent.putExtra("theme_dark", it) }
        registerActivityForResult.launch(
            intent
        ) {
            // A result other than RESULT_OK, such as the user backing out, leaves everything as it
            // is.
            if (it.resultCode == Activity.RESULT_OK) {
                AdManager.showAd(activity) {
                    Toast.makeText(
                        activity,
                        R.string.cast2_screen_projection_connect_sucess,
                        Toast.LENGTH_SHORT
                    ).show()

                    // An image cast opens the image controller directly; other types open the
                    // media controller only while a media item is set.
                    if (CastManager.castType == CastType.IMAGE) {
                        ImageControllerActivity.launch(activity)
                    } else if (CastSessionHolder.mediaBean != null) {
                        MediaControllerActivity.start(activity, isDarkTheme)
                    }
                }
            }
        }
    }

    /**
     * Fixes the cast type to VIDEO; isDarkTheme is passed through to the controller and search
     * screens, and is only added as an extra when it is not null.
     */
    fun castVideo(
        activity: AppCompatActivity,
        registerActivityForResult: ActivityResultHelper<Intent, ActivityResult>,
        path: String?,
        isDarkTheme: Boolean? = null
    ) {
        gotoCastPage(activity, registerActivityForResult, CastType.VIDEO, path, isDarkTheme)
    }
}
