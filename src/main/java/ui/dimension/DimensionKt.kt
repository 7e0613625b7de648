/*
 * Converts between dp, sp and px by multiplying or dividing by the display density or
 * scaledDensity. The Context extensions read these metrics from their receiver. The Float and Int
 * extensions read them from AppContext.getContext(), with the Default ones delegating to the
 * ByContext ones. Int results add 0.5 before truncating, so positive values round to nearest,
 * while the Double results are not rounded. measureTextWidth turns the sp size into px before
 * measuring and measures an empty string for null.
 */
@file:JvmName("DimensionKt")

package ui.dimension

import android.content.Context
import android.graphics.Paint
import basic.app.AppContext

/**
 * double dp转px
 */
fun Context.dpToPxDouble(dpValue: Double): Double = (dpValue * this.resources.displayMetrics.density)

/**
 * float dp转px
 */
fun Context.dpToPx(dpValue: Float): Int = (dpValue * this.resources.displayMetrics.density + 0.5f).toInt()

/**
 * int dp转px
 */
fun Context.dpToPxInt(dpValue: Int): Int = this.dpToPx(dpValue.toFloat())

/**
 * Rounds to an int first. With density 2.75 and dpValue 10, the product 27.5 becomes 28 for Int
 * and 28.0 for Float. Any other T throws IllegalStateException.
 */
inline fun <reified T : Any> Context.dpToPxGeneric(dpValue: Float): T {
    val result = (dpValue * this.resources.displayMetrics.density + 0.5f).toInt()
    // T::class can be read here only because T is reified in an inline function.
    return when (T::class) {
        Float::class -> result.toFloat() as T
        Int::class -> result as T
        // Add other types as needed
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Float dp转px
 */

fun Float.dpToPxDefault(): Int = this.dpToPxByContext()

/**
 * Int dp转px
 */
fun Int.dpToPxDefaultInt(): Int = this.toFloat().dpToPxDefault()

/**
 * Float dp转px
 */
fun Float.dpToPxByContext(): Int = (this * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()

/**
 * Int dp转px
 */
fun Int.dpToPxByContextInt(): Int = this.toFloat().dpToPxByContext()

/**
 * px转sp(Float)
 */
fun Float.pxToSpDefault(): Int = (this / AppContext.getContext().resources.displayMetrics.scaledDensity + 0.5f).toInt()

/**
 * px转sp(Int)
 */
fun Int.pxToSpDefaultInt(): Int = this.toFloat().pxToSpDefault()

/**
 * px转sp(Float)
 */
fun Float.pxToSpByContext(): Int = (this / AppContext.getContext().resources.displayMetrics.scaledDensity + 0.5f).toInt()

/**
 * px转sp(Int)
 */
fun Int.pxToSpByContextInt(): Int = this.toFloat().pxToSpByContext()

/**
 * sp转px(Float)
 */
fun Float.spToPxDefault(): Int = this.spToPxByContext()

/**
 * sp转px(Int)
 */
fun Int.spToPxDefaultInt(): Int = this.toFloat().spToPxDefault()

/**
 * sp转px(Float)
 */
fun Float.spToPxByContext(): Int = (this * AppContext.getContext().resources.displayMetrics.scaledDensity + 0.5f).toInt()

/**
 * sp转px(Int)
 */
fun Int.spToPxByContextInt(): Int = this.toFloat().spToPxByContext()




/**
 * px to dp (Double)
 */
fun  Context.pxToDpDouble(pxValue: Double): Double = (pxValue / this.resources.displayMetrics.density)


/**
 * px to dp (Float)
 */
fun  Context.pxToDp(pxValue: Float): Int = (pxValue / this.resources.displayMetrics.density + 0.5f).toInt()

/**
 * px to dp (Int)
 */
fun  Context.pxToDpInt(pxValue: Int): Int = this.pxToDp(pxValue.toFloat())

/**
 * Width in px of text drawn at textSizeSp
 */
fun Context.measureTextWidth(text: String?, textSizeSp: Float): Float =
    Paint().apply { textSize = textSizeSp * resources.displayMetrics.scaledDensity }.measureText(text ?: "")
