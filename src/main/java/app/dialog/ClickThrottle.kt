/*
 * Flags a click as fast if under 500 ms have passed since the last accepted click; rejected clicks
 * leave that time unchanged.
 */
package app.dialog

object ClickThrottle {
    private var lastClickTime: Long = 0


    @Synchronized
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastClickTime < 500) { // 设置500毫秒的时间间隔
            true
        } else {
            lastClickTime = currentTime
            false
        }
    }
}
