package app.track

/**
 * Counts the shares started from the share sheets. The share sheets call [onShare] as a share
 * begins (or an image is saved for sharing); the count and the time of the last one are kept for
 * the running process only.
 */
object ShareTracker {

    /** How many shares were started since the process began. */
    @JvmStatic
    var shareCount: Int = 0
        private set

    /** When the last share was started, in milliseconds since the epoch; 0 before any. */
    @JvmStatic
    var lastShareTime: Long = 0L
        private set

    @JvmStatic
    fun onShare() {
        shareCount++
        lastShareTime = System.currentTimeMillis()
    }
}
