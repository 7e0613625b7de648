/*
 * Opens the system picker and capture screens, checks the storage permission before running an
 * action, turns a picked uri into a local path, and compresses images before upload. Results of
 * the launched screens come back to the activity's onActivityResult, keyed by the request codes
 * listed above, so the activity must dispatch on them. Compression is a chain that runs on the
 * calling thread: compressPath goes to compressFile, which decodes the file at a power-of-two
 * sample size, then compressBitmap scales the bitmap and writes a JPEG into the cache directory.
 * The Callback reports the outcome of that chain.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/**
 * 选图、选视频、拍照录像，以及上传前的图片压缩。
 * 结果请求码：4 相册图片，6 视频，2 拍照（缩略图），8 录像/文件，200 相机原图（CameraUtils）。
 */
object MediaPicker {

    /** 压缩结果 */
    abstract class Callback {
        /**
         * Receives the JPEG written to the cache directory; the caller decides when to delete it.
         * onError does nothing by default, so overriding it is optional.
         */
        abstract fun onSuccess(file: File)
        open fun onError(e: Throwable) {}
    }

    /**
     * Largest side, in pixels, of a compressed picture; the sampled decode in compressFile lets
     * the bitmap reach twice this size before compressBitmap scales it down.
     */
    private const val MAX_SIDE = 1280

    @JvmStatic
    fun openImagePicker(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 4)
    }

    @JvmStatic
    fun openAlbum(activity: Activity) = openImagePicker(activity)

    @JvmStatic
    fun openVideoPicker(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("video/*"), 6)
    }

    @JvmStatic
    fun openCamera(activity: Activity) {
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2)
    }

    @JvmStatic
    fun startVideoCapture(activity: Activity) {
        activity.startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), 8)
    }

    /** 用相机拍原图，照片在 CameraUtils 给出的路径（请求码 200） */
    @JvmStatic
    fun startVideoCaptureLegacy(activity: Activity) = CameraUtils.launchCamera(activity)

    @JvmStatic
    fun openFilePicker(activity: Activity) {
        // Uses request code 8, the same code as startVideoCapture, so the activity receives a
        // picked file and a recorded video under one code.
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE), 8)
    }

    /** 有存储权限时执行，否则先申请 */
    @JvmStatic
    fun checkStoragePermission(activity: Activity, block: () -> Unit) {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        // When granted, block runs at once on this thread; otherwise only the request is sent, and
        // block must be run again from the permission result, which arrives under
        // PermissionHelper.permissionRequestCode.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            block()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), PermissionHelper.permissionRequestCode)
        }
    }

    /** content:// 或 file:// 地址对应的本地文件路径；内容地址复制到缓存目录 */
    @JvmStatic
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // A uri with no scheme is treated as a plain path; for example "/sdcard/a.jpg" is returned
        // unchanged.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "picked_" + System.currentTimeMillis())
            // use closes both streams even when the copy throws; any exception makes the method
            // return null, and the copy is left in the cache without an extension.
            input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun compressPath(context: Context, path: String, callback: Callback) = compressFile(context, File(path), callback)

    @JvmStatic
    fun compressFile(context: Context, file: File, callback: Callback) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        // Doubles the sample until both sides fit within 2 × MAX_SIDE; for example 5000x3000 gives
        // 2500x1500 at sample 2. A file that cannot be read leaves outWidth at -1, so the loop
        // does not run.
        var sample = 1
        while (options.outWidth / sample > MAX_SIDE * 2 || options.outHeight / sample > MAX_SIDE * 2) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        if (bitmap == null) {
            callback.onError(IllegalArgumentException("not an image: " + file.path))
            return
        }
        compressBitmap(context, bitmap, callback)
    }

    /** 长边缩到 1280 以内，存为 JPEG（质量 80） */
    @JvmStatic
    fun compressBitmap(context: Context, bitmap: Bitmap, callback: Callback) {
        try {
            // The scale is capped at 1, so pictures are never enlarged; for example 2500x1500
            // scales by 1280/2500 = 0.512 to 1280x768.
            val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
            val scaled = if (scale < 1f) {
                Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            } else {
                bitmap
            }
            val out = File(context.cacheDir, "compressed_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            // onSuccess is called inside the try, so an exception thrown by the callback itself is
            // also passed to onError.
            callback.onSuccess(out)
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
