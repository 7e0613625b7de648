/*
 * Helpers for pickers and small view animations: a floor-to-band label, a five-column options
 * picker, two date pickers with the same pickerview styling, a horizontal slide and a combined
 * scale and fade. Each picker function builds, styles and shows its dialog at once, and reports
 * the user's choice through the lambda it is given. Only buildOptionPicker also returns the dialog
 * to the caller.
 */
@file:JvmName("PickerUtils")

package app.util2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import app.dialog.hideKeyboard
import app.util.getColorCompat
import com.taizou.yfsaas.R
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import java.util.Calendar
import java.util.Date
import ui.dimension.dpToPxDefault

/**
 * 通用选择相关
 */

//楼层转标签
fun getFloorLabel(floor: Int?, totalFloors: Int?): String {
    // If either value is missing, the label is empty. Otherwise the floor is compared with thirds
    // of the total as floats. With 30 floors the limits are 10.0 and 20.0, so floor 9 is low, 15
    // is middle and 20 is high. With 10 floors the limits are 3.33 and 6.67, so floor 3 is low and
    // 7 is high.
    if (floor == null || totalFloors == null) return ""
    return if (floor < totalFloors / 3.toFloat()) "低楼层"
    else if (floor < totalFloors * 2 / 3.toFloat()) "中楼层"
    else "高楼层"
}

/**
 * 显示选择控件
 * @param doSome 返回选择的序号
 */
fun Context.buildOptionPicker(list: List<List<String>>,
                              labels: Array<String>? = null,
                              default: Array<Int> = Array(5) { 0 },
                              doSome: (List<Int>) -> Unit)
        : OptionsPickerView<Any> {
    // The callback gets all five selected indices in column order. list and default both need at
    // least five entries, because indices 0 to 4 are read from each.
    val pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this) { options1, option2, options3, options4, options5, _ ->
        doSome(listOf(options1, option2, options3, options4, options5))
    }
            .setTitleBgColor(Color.WHITE)
            .setSubCalSize(16)
            .setTitleSize(18)
            .setSubmitColor(getColorCompat(R.color.blueGreen))
            .setCancelColor(getColorCompat(R.color.color_33))
            .setContentTextSize(18)
            .setLineSpacingMultiplier(3.5f)
            .setTextColorCenter(getColorCompat(R.color.color_55))
            .setTextColorOut(getColorCompat(R.color.color_99))
            .setItemVisibleCount(5)
            .setSelectOptions(default[0], default[1], default[2], default[3], default[4])
            .setLabels(labels)
            .isCenterLabel(false)
            .build()
    // The column data is set after build, and show is called before returning, so the caller
    // receives a picker that is already on screen.
    pvOptions.setNPicker(list[0], list[1], list[2], list[3], list[4])
    pvOptions.show()
    return pvOptions
}

//显示日期选择
fun showDateRangePicker(context: Context, view: View, startDate: Calendar, endDate: Calendar, type: BooleanArray, doSome: (Date) -> Unit) {
    // The keyboard is hidden before the picker opens.
    hideKeyboard(context, view)
    // Opens on the current date within startDate to endDate; type selects which columns appear,
    // and every column label is set to an empty string.
    val pvTime = TimePickerBuilder(context) { date, _ ->
        doSome(date)
    }
            .setTitleBgColor(Color.WHITE)
            .setSubCalSize(16)
            .setTitleSize(18)
            .setSubmitColor(context.getColorCompat(R.color.blueGreen))
            .setCancelColor(Color.parseColor("#B2B2B2"))
            .setContentTextSize(18)
            .setLineSpacingMultiplier(3.5f)
            .setTextColorCenter(context.getColorCompat(R.color.color_55))
            .setTextColorOut(context.getColorCompat(R.color.color_99))
            .setItemVisibleCount(5)
            .setRangDate(startDate, endDate)
            .setDate(Calendar.getInstance())
            .setType(type)
            .setLabel("", "", "", "", "", "")
            .build()
    pvTime.show()
}

fun showDatePicker(context: Context, view: View, doSome: (Date) -> Unit) {
    hideKeyboard(context, view)
    val beginCal = Calendar.getInstance()
    // Calendar months count from zero, so 1 means February. The range runs from 1 February 1971 to
    // 1 February 2038, and the time of day is kept from the moment of the call.
    beginCal.set(1971, 1, 1)
    val endCal = Calendar.getInstance()
    endCal.set(2038, 1, 1)
    val pvTime = TimePickerBuilder(context) { date, _ ->
        doSome(date)
    }
            .setTitleBgColor(Color.WHITE)
            .setSubCalSize(16)
            .setTitleSize(18)
            .setSubmitColor(context.getColorCompat(R.color.blueGreen))
            .setCancelColor(Color.parseColor("#B2B2B2"))
            .setContentTextSize(18)
            .setLineSpacingMultiplier(3.5f)
            .setTextColorCenter(context.getColorCompat(R.color.color_55))
            .setTextColorOut(context.getColorCompat(R.color.color_99))
            .setItemVisibleCount(5)
            .setRangDate(beginCal, endCal)
            .setDate(Calendar.getInstance())
            .build()
    pvTime.show()
}

//页面滑动的动画
fun slideHorizontal(view: View, direction: Int) {
    // Direction 1 slides the view in from an offset of half its width plus 25 dp back to its
    // resting place; any other value slides it from rest out to that offset. For a 400 px wide
    // view, the offset is 200 px plus 25 dp converted to pixels.
    val translationX = ObjectAnimator
            .ofFloat(view, "translationX",
                    if (direction == 1) view.width / 2f + 25f.dpToPxDefault() else 0f,
                    if (direction == 1) 0f else view.width / 2f + 25f.dpToPxDefault())
    translationX.duration = 500
    if (!translationX.isRunning) {
        translationX.start()
    }
}

//view的缩放透明度变化,View.withLayer()用硬件渲染view
fun View.animateScale(alpha: Float, callback: (() -> Unit)? = null) {
    // One argument sets both scale and alpha, so 0f shrinks and fades the view out and 1f brings
    // it back to full size and opacity. The callback, if given, runs in onAnimationEnd.
    animate().scaleX(alpha).scaleY(alpha).alpha(alpha).setInterpolator(FastOutSlowInInterpolator()).withLayer().setListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            callback?.invoke()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }).start()
}
