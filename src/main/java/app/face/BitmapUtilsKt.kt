/*
 * Helpers for face images: a cache file path, Matrix-based flips and rotations via
 * Bitmap.createBitmap, and JPEG encoding.
 */
package app.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Creates only the directory; face.jpg itself is just a path, the same on every call.
 */
fun getFaceImageFile(context: Context): File = File(getCacheDirPath(context)).let { dir ->
    if (!dir.exists()) {
        dir.mkdirs()
    }
    File(dir, "face.jpg")
}

/**
 * External cache when mounted or non-removable, otherwise internal cache.
 */
private fun getCacheDirPath(context: Context): String =
    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
        //外部存储可用
        context.externalCacheDir!!.path
    } else {
        //外部存储不可用
        context.cacheDir.path
    }

/**
 * 左右镜像翻转
 */
fun mirrorBitmap(rawBitmap: Bitmap): Bitmap = Matrix().let {
    it.setScale(-1f, 1f)
    // x maps to -x, then shifts by width: width 100 puts x=10 at 90.
    it.postTranslate(rawBitmap.width.toFloat(), 0f)
    Bitmap.createBitmap(
        rawBitmap,
        0,
        0,
        rawBitmap.width,
        rawBitmap.height,
        it,
        true
    )
}

fun rotateBitmap(rawBitmap: Bitmap, degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(
        rawBitmap,
        0,
        0,
        rawBitmap.width,
        rawBitmap.height,
        matrix,
        true
    )
}

/**
 * @param angle 旋转角度
 * @param mirror 是否左右翻转
 */
fun correctBitmap(
    source: Bitmap,
    angle: Float = 90f,
    mirror: Boolean = true,
    recycle: Boolean = true,
): Bitmap {
    val matrix = Matrix()
    // Only landscape rotates: defaults turn 640x480 into a mirrored 480x640; portrait is only
    // mirrored.
    if (source.height < source.width) {
        // 横图才旋转
        matrix.postRotate(angle)
    }
    if (mirror) {
        matrix.postScale(-1f, 1f)
    }
    val corrected = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    // createBitmap may return source itself, which must not be recycled; otherwise source is
    // unusable afterwards.
    if (recycle && corrected !== source) {
        source.recycle()
    }
    return corrected
}

/**
 * Quality 100, whole image buffered in memory.
 */
fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
    val output = ByteArrayOutputStream()
    // 保真
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
    return output.toByteArray()
}
