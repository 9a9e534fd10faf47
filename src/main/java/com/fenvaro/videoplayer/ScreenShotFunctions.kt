/*
 * Passes screenshot bitmaps to the activity to save, either a given one or one read straight from
 * a TextureView video surface.
 */
package com.fenvaro.videoplayer

import android.graphics.Bitmap
import android.view.TextureView

import com.fenvaro.video.videoplayercore.player.PlayerHelper

//在后台保存截图
fun saveScreenShotInBackground(activity: VideoPlayerActivity,bitmap: Bitmap) {
    activity.saveScreenShot(bitmap)
}

//渲染视图是TextureView时，直接从中截取Bitmap保存
fun saveTextureScreenShot(playerHelper: PlayerHelper,activity: VideoPlayerActivity){
    val surface = playerHelper.getVideoView()
    // Other surface types save nothing.
    if (surface is TextureView){
        val bitmap = surface.bitmap
        activity.saveScreenShot(bitmap)
    }
}
