package unnamed

/**
 * Told the result of a request: a dialog's button or input, or (for the media refresh) whether
 * the audio permission is held.
 */
interface ResultCallback<in T> {
    fun onResult(result: T) {}

    fun onResult(per: Boolean) {}
}
