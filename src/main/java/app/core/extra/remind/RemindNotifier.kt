package app.core.extra.remind

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Vibrator

/**
 * Rings and vibrates, over and over, until stop: the call to answer an invitation shown on top of
 * other apps.
 */
object RemindNotifier {
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    fun start(context: Context) {
        stop()
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(context.applicationContext, uri)?.apply { play() }
        vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.apply {
            vibrate(longArrayOf(500, 1000), 0)
        }
    }

    fun stop() {
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
    }
}
