package app.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.util2.PermissionHelper

/**
 * Picks a picture or a video for the caller's callback, or records a video whose result comes back
 * to the activity (request code 6, as a picked video). Without the permissions, they are asked for
 * with the request code the activity answers (16 pictures, the given code for videos, 22 recording).
 */
object MediaSelector {

    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun selectImage(activity: Activity, callback: (Uri) -> Unit) = pick(activity, "image/*", 16, callback)

    fun selectVideo(activity: Activity, requestCode: Int, callback: (Uri) -> Unit) =
        pick(activity, "video/*", requestCode, callback)

    fun recordVideo(activity: Activity) {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        PermissionHelper.requestPermission(activity, permissions, null, 22) {
            activity.startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), 6)
        }
    }

    private fun pick(activity: Activity, type: String, requestCode: Int, callback: (Uri) -> Unit) {
        PermissionHelper.requestPermission(activity, storage, null, requestCode) {
            val registry = (activity as ComponentActivity).activityResultRegistry
            var launcher: ActivityResultLauncher<String>? = null
            launcher = registry.register("media_selector_" + System.nanoTime(), ActivityResultContracts.GetContent()) { uri ->
                launcher?.unregister()
                uri?.let(callback)
            }
            launcher.launch(type)
        }
    }
}
