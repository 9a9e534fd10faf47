/*
 * Sleep timer ticking each second, reporting remaining milliseconds to the activity's player
 * helper.
 */
package com.fenvaro.videoplayer

import android.os.CountDownTimer

class PlayerCountDownTimer(millis: Long,private val activity: VideoPlayerActivity): CountDownTimer(millis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        activity.playerHelper?.onSleepTimerTick(millisUntilFinished)
    }

    override fun onFinish() {
        // When time runs out: notify the helper, drop the timer, then finish the activity.
        activity.playerHelper?.onSleepTimerFinish()
        activity.clearCountDownTimer()
        activity.finish()
    }
}
