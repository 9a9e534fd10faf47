package com.fenvaro.videoconfig

import androidx.fragment.app.FragmentActivity

/** What the host app tells the video library: how many ad rows a list gets, and the check before the private videos open. */
interface IVideoConfig {
    /** The number of ad rows in a video list. */
    fun n(): Int

    /** Runs [onVerified] once the host's check before encryption has passed. */
    fun verifyEncryption(activity: FragmentActivity, onVerified: () -> Unit)
}
