package unnamed

/** Told when the ad shown before a screen has closed (in this build no ad shows, so at once). */
interface AdCallback {
    fun onAdClosed()
}
