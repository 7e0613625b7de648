package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The id this installation sends as device_id: the system's ANDROID_ID when it has one, else a
 * random UUID; kept in the "device" preferences so it stays the same across starts.
 */
class DeviceId(args: Context) {

    private val context: Context = args.applicationContext ?: args

    @SuppressLint("HardwareIds")
    fun getDeviceId2(): String {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        prefs.getString("device_id", null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val id = if (androidId.isNullOrEmpty() || androidId == "9774d56d682e549c") {
            UUID.randomUUID().toString()
        } else {
            UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        }
        prefs.edit().putString("device_id", id).apply()
        return id
    }

    fun getDeviceId(): String = getDeviceId2()

    fun get(): String = getDeviceId2()
}
