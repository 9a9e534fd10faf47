package unnamed

/** Copy progress in percent. */
fun interface ProgressListener {
    fun onProgress(progress: Double)
}
