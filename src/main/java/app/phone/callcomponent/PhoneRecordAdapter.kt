/*
 * Binds each call-history record to a list row and makes the row reflect whether the number can be
 * called. convert picks the direction icon, the dial button state, the display name, the time and
 * duration text, and the listing text. It then rebuilds the label strip through addLabel. The dial
 * icon and listing text are registered as child click views, so the screen's item-child click
 * listener handles taps on them. LoadMoreModule lets the owning list page in more records.
 */
package app.phone.callcomponent

import android.graphics.Color
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.taizou.yfsaas.R

import app.dialog.formatRelativeDateTime
import app.dialog.formatSecondsChinese
import ui.dimension.dpToPxInt

import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.setVisible

class PhoneRecordAdapter : BaseQuickAdapter<PhoneListVO, BaseViewHolder>(R.layout.item_qj_phone_record), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ivPhoneCall, R.id.tvPhoneFY)

    }

    override fun convert(holder: BaseViewHolder, item: PhoneListVO) {
        val ivPhoneCall = holder.getView<ImageView>(R.id.ivPhoneCall)
        // The dial icon is shown only when ifCall is exactly true, so a null value hides it.
        ivPhoneCall.setVisible(item.ifCall == true)
        // A row counts as restricted when either tips or callNumTips has text; only then is the
        // limit text shown.
        if (item.tips.isNullOrBlank() && item.callNumTips.isNullOrBlank()) {
            holder.setGone(R.id.tvPhoneLimit, true)
        } else {
            holder.setGone(R.id.tvPhoneLimit, false)
        }
        if (item.tips.isNullOrBlank() && item.callNumTips.isNullOrBlank()) {
            holder.setImageResource(R.id.ivPhoneState, if (item.callType != 1) R.drawable.ic_phone_state_from else R.drawable.ic_phone_state_to)
            ivPhoneCall.isEnabled = true
            holder.setImageResource(R.id.ivPhoneCall, R.drawable.qj_call_phone)
        } else {
            holder.setImageResource(R.id.ivPhoneState, R.drawable.ic_phone_state_dead)
            // When both restriction texts are set, tips takes priority over callNumTips.
            if (!item.tips.isNullOrBlank()) {
                holder.setText(R.id.tvPhoneLimit, item.tips)
            } else {
                holder.setText(R.id.tvPhoneLimit, item.callNumTips)
            }
            ivPhoneCall.isEnabled = false
            holder.setImageResource(R.id.ivPhoneCall, R.drawable.ic_phone_cannot_call)
        }
        // For callType 1 the other party is the called number; for every other type it is the
        // caller. Either number is used only when no name is present.
        if (item.callType == 1) {
            holder.setText(R.id.tvPhoneUserName, if (item.name.isNullOrBlank()) item.calledTel else item.name)

        } else {

            holder.setText(R.id.tvPhoneUserName, if (item.name.isNullOrBlank()) item.callerTel else item.name)
        }
        // A null start time or duration falls back to 0 instead of failing the bind.
        holder.setText(R.id.tvPhoneTime, "${formatRelativeDateTime(item.startTime ?: 0L)}  ${formatSecondsChinese(item.duration ?: 0)}")
        holder.setText(R.id.tvPhoneFY, "${item.fkCode} ${item.community}")
        val llPhoneLabels = holder.getView<LinearLayout>(R.id.llPhoneLabels)
        item.type?.isNotBlank()?.let { llPhoneLabels.setVisible(it) }
        // The strip is visible if either a listing type or a phone-status text exists.
        llPhoneLabels.setVisible(!item.type.isNullOrBlank() || !item.telStatus.isNullOrBlank())
        // Only the four listed types produce labels; any other type clears the strip, including
        // the phone-status label.
        when (item.type) {
            "出售", "出租" -> {
                addLabel("#FF6B01", R.drawable.shape_label_green, item, llPhoneLabels)
            }

            "求购", "求租" -> {
                addLabel("#FFA337", R.drawable.shape_label_yellow, item, llPhoneLabels)
            }

            else -> llPhoneLabels.removeAllViews()
        }
    }

    /**
     * Clearing first matters because recycled rows still hold labels from the record they showed
     * before. The type label uses the given colour and background, and the red phone-status label
     * follows it with a 5dp start margin.
     */
    private fun addLabel(color: String, shapeId: Int, item: PhoneListVO, llPhoneLabels: LinearLayout) {
        llPhoneLabels.removeAllViews()
        //添加房源类型标签
        if (!item.type.isNullOrBlank()) {
            val typeLabel = TextView(context).apply {
                setTextColor(Color.parseColor(color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(context.dpToPxInt(4), 0, context.dpToPxInt(4), 0)
                text = item.type
                setBackgroundResource(shapeId)
            }
            llPhoneLabels.addView(typeLabel)
        }
        //添加电话状态标签
        if (!item.telStatus.isNullOrBlank()) {
            val callLabel = TextView(context).apply {
                setTextColor(Color.parseColor("#FF4D4F"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(context.dpToPxInt(4), 0, context.dpToPxInt(4), 0)
                text = item.telStatus
                setBackgroundResource(R.drawable.shape_label_red)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = context.dpToPxInt(5)
                }
                setLayoutParams(layoutParams)
            }
            llPhoneLabels.addView(callLabel)
        }
    }

}
