/*
 * Standalone Android helpers that share no state: regex phone-number checks, hiding the soft
 * keyboard, drawing a watermark or a view into a new ARGB_8888 bitmap, reading a raw resource as
 * text, and trimming a stored token. Each bitmap helper allocates a fresh bitmap and returns it to
 * the caller.
 */
package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.util.SpUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

const val appPlatform = "app-android"

/**
 * Accepts either of two forms. The first is a landline: one or two leading zeros, a 2–3 digit
 * code, a hyphen and 7–9 digits, e.g. 010-12345678. The second is an 11-digit number starting with
 * 1, optionally preceded by one 0.
 */
fun isPhoneNumber(num: String): Boolean {
    val landline = "(^(0{1,2}\\d{2,3}\\-){1}\\d{7,9}$)"
    val p = Pattern.compile("$landline|(^0{0,1}1[3,5,8,4,7,9,6]\\d{9}$)")
    return p.matcher(num).matches()
}

fun hideKeyboard(context: Context, view: View?) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view?.windowToken, 0) //强制隐藏键盘
}

// 添加水印
fun addWatermark(bitmap: Bitmap?, watermark: Bitmap): Bitmap? {
    if (bitmap == null) return null
    // 获取原始图片的宽高
    val waterMarkWidth = bitmap.width
    val waterMarkHeight = bitmap.height
    // 获取水印图片的宽高
    val bitmapWidth = watermark.width
    val bitmapHeight = watermark.height
    val result =
        Bitmap.createBitmap(waterMarkWidth, waterMarkHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    canvas.drawBitmap(bitmap, 0f, 0f, null)
    val targetW = 452
    // Scales the watermark to 452 px wide and keeps its aspect ratio, so a 226×100 watermark
    // becomes 452×200. It is drawn at (44, 40), and anything past the result's edges is cut off.
    val targetH = (targetW / (bitmapWidth.toFloat() / bitmapHeight)).toInt()
    canvas.drawBitmap(Bitmap.createScaledBitmap(watermark, targetW, targetH, true), 44f, 40f, null)
    return result
}


fun Context.readRawResource(resourceId: Int): String {
    val builder = StringBuilder()
    val reader = BufferedReader(InputStreamReader(resources.openRawResource(resourceId)))
    var line: String?
    reader.use {
        // Lines are appended with no separator, so the returned text has its line breaks removed.
        while (reader.readLine().also { line = it } != null) {
            builder.append(line)
        }
    }
    return builder.toString()
}

fun getTokenSuffix(context: Context): String {
    val token = SpUtils.getString(context, "imUser", "", "token")
    // With no underscore, indexOf gives -1, so the whole token is returned; "ab_cd" yields "cd".
    val startIndex = token.indexOf("_") + 1
    val endIndex = token.length
    return token.substring(startIndex, endIndex)
}

fun isMobileNumber(mobileNo: String): Boolean {
    val regex = "^1([3456789][0-9])\\d{8}$"
    val pattern: Pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(mobileNo)
    return matcher.matches()
}

// 获取view的截屏
fun captureView(v: View): Bitmap {
    //得到要保存成图片的view的宽高
    val width = v.width
    val height = v.height
    //ARGB_8888表示图片存储像素的类型：A:透明度，R:红色，G:绿色，B:蓝色  8888表示每种颜色和透明度都占8位，既一个像素点占4byte
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    //为创建的bitmap创建画布，这个画布专门用来把内容画到这个就Bitmap
    val canvas = Canvas(bitmap)
    //关键代码 把view的layout设置好，然后让view把内容画到canvas上
    v.layout(0, 0, width, height)
    v.draw(canvas)
    return bitmap
}



fun captureViewWithWhiteBackground(v: View): Bitmap {
    val width = v.width
    val height = v.height
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The white fill comes before drawing, so transparent parts of the view come out white.
    canvas.drawColor(Color.WHITE)
    v.layout(0, 0, width, height)
    v.draw(canvas)
    return bitmap
}
