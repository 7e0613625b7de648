package app.util

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Values in SharedPreferences: strings and primitives as they are, other (Serializable) objects
 * serialized to Base64 text, so a saved list or DTO reads back as the same object.
 */
object SpUtils {

    const val NAME = "share_data"

    @JvmStatic
    @JvmOverloads
    fun put(context: Context, key: String, value: Any?, name: String = NAME) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, ByteArrayOutputStream().use { bytes ->
                ObjectOutputStream(bytes).use { it.writeObject(value) }
                Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
            })
        }
        editor.apply()
    }

    /**
     * The value under key, of default's type; a serialized object comes back as that object. The
     * app's own file (NAME) holds saved objects: there a value that is none (nothing stored yet, or
     * "" stored to clear it) reads as null, as its callers check before they cast.
     */
    @JvmStatic
    @JvmOverloads
    fun get(context: Context, key: String, default: Any?, name: String = NAME): Any? {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        return when (default) {
            is Int -> prefs.getInt(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            is Long -> prefs.getLong(key, default)
            else -> prefs.getString(key, default as? String)?.let { readObject(it) ?: it.takeIf { name != NAME } }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getString(context: Context, key: String, default: String, name: String = NAME): String =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, default) ?: default

    private fun readObject(text: String): Any? = try {
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        if (bytes.size < 2 || bytes[0] != 0xAC.toByte() || bytes[1] != 0xED.toByte()) null
        else ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    } catch (e: Exception) {
        null
    }
}

fun Context.putSp(key: String, value: Any?) = SpUtils.put(this, key, value)

fun Context.getSp(key: String, default: Any?, name: String = SpUtils.NAME): Any? = SpUtils.get(this, key, default, name)
