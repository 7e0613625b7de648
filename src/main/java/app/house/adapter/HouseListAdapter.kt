/*
 * Binds HouseVO rows into a list-item layout for a BaseQuickAdapter with load-more support, and
 * opens HouseDetailActivity when a row is tapped. Each time a row is bound, convert calls
 * convertItem to fill the cover image, type badge, text lines, tag chips and prices. It then sets
 * a click listener that passes the item's id to the detail screen. The publicMode flag, set from
 * outside, switches the badge between public/private labels and the house type. convertItem and
 * setTagStyle are open, so subclasses can change how a row and its chips look.
 */
package app.house.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.file.TextUtils2
import app.util.getColorCompat
import app.util.loadRoundedImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.google.android.flexbox.FlexboxLayout
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import java.io.Serializable
import ui.dimension.concatNullable
import ui.dimension.dpToPx
import ui.dimension.isEmpty
import ui.dimension.joinArray
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone
import app.util.setVisible

/**
 * convertItem looks up ids such as houseImg, tvType, houseLine1 to houseLine4 and housePrice, so
 * any layout passed as houseListItem needs those views.
 */
open class HouseListAdapter(val houseType: Int, val houseListItem: Int = R.layout.house_list_item) : BaseQuickAdapter<HouseVO, BaseViewHolder>(houseListItem), LoadMoreModule {

    /**
     * Read on every bind, so changing it only affects rows bound after the change.
     */
    var publicMode = false

    /**
     * The listener is replaced on every bind, so a recycled view always opens the item it
     * currently shows.
     */
    override fun convert(holder: BaseViewHolder, item: HouseVO) {
        convertItem(holder, item)
        val context = holder.itemView.context
        holder.itemView.setOnClickListener {
            startHouseDetail(item, context, it)
        }
    }

    private fun startHouseDetail(
        item: HouseVO,
        context: Context,
        it: View?
    ) {
        // A row whose item has no id ignores the tap and starts nothing.
        val houseId = item.id ?: return
        // The list always holds exactly one pair, and the runtime type of houseId decides which
        // putExtra branch below stores it.
        val params = listOfNotNull<Pair<String, Any?>>("houseId" to houseId)
        val intent = Intent(context, HouseDetailActivity::class.java)
        // 按参数值的类型写入 Intent
        for ((name, value) in params) {
            // Branch order picks the putExtra overload. String is matched before CharSequence, and
            // Parcelable before Serializable. Arrays are cast so they go through the
            // Serializable overload. A value matching no branch is skipped without any error.
            when (value) {
                is Int -> intent.putExtra(name, value)
                is Byte -> intent.putExtra(name, value)
                is Char -> intent.putExtra(name, value)
                is Short -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Float -> intent.putExtra(name, value)
                is Double -> intent.putExtra(name, value)
                is String -> intent.putExtra(name, value)
                is CharSequence -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Array<*> -> intent.putExtra(name, value as Serializable)
                is ArrayList<*> -> intent.putExtra(name, value)
                is Serializable -> intent.putExtra(name, value)
                is BooleanArray -> intent.putExtra(name, value)
                is ByteArray -> intent.putExtra(name, value)
                is ShortArray -> intent.putExtra(name, value)
                is CharArray -> intent.putExtra(name, value)
                is IntArray -> intent.putExtra(name, value)
                is LongArray -> intent.putExtra(name, value)
                is FloatArray -> intent.putExtra(name, value)
                is DoubleArray -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Intent -> intent.putExtra(name, value as Parcelable)
            }
        }
        context.startActivity(intent)
    }

    /**
     * Fills every view in the row from item. Views are shown or hidden explicitly on each pass,
     * because a recycled holder keeps the visibility and text of the item it showed before.
     */
    open fun convertItem(holder: BaseViewHolder, item: HouseVO) {
        val baseContext = holder.itemView.context
        val holderImg = holder.getView<ImageView>(R.id.houseImg)
        val holderHouseType = holder.getView<TextView>(R.id.tvType)
        val holderLine1 = holder.getView<TextView>(R.id.houseLine1)
        val holderLine2 = holder.getView<TextView>(R.id.houseLine2)
        val holderLine3 = holder.getView<FlexboxLayout>(R.id.houseLine3)
        val holderPrice = holder.getView<TextView>(R.id.housePrice)
        val holderAvgPrice = holder.getView<TextView>(R.id.houseAvgPrice)
        holderImg.loadRoundedImage(
            baseContext,
            item.coverImageUrl,
            4f,
            R.drawable.ic_pic_holder_raw,
            R.drawable.ic_is_shooting_small
        )
        // 公私盘模式下显示公盘/私盘，否则显示房源类型
        if (publicMode) {
            holderHouseType.visible()
            // Only "0" and "1" are mapped. Any other value, null included, hides the badge that
            // was made visible just above.
            if (item.public == "0") {
                holderHouseType.text = "公盘"
            } else if (item.public == "1") {
                holderHouseType.text = "私盘"
            } else {
                holderHouseType.gone()
            }
        } else {
            if (item.type.isEmpty()) {
                holderHouseType.gone()
            } else {
                holderHouseType.visible()
                holderHouseType.text = item.type
            }
        }
        // Community followed by "-purpose". For example, "A" and "住宅" give "A-住宅", and a null
        // community leaves a leading "-".
        val line1 = StringBuilder()
        item.community?.let { line1.append(it) }
        item.purpose?.let { line1.append("-$it") }
        holderLine1.text = line1

        // The "室" step is skipped when room is null, but the rest of the chain still runs on that
        // null result. "厅" is passed only when livingRoom is non-null.
        val roomInfo = item.room?.concatNullable("室").concatNullable(item.livingRoom).concatNullable(if (item.livingRoom != null) "厅" else null).concatNullable(item.address)

        val line2 = if (TextUtils2.isEmpty(item.floor) || TextUtils2.isEmpty(item.topFloor)) {
            arrayOf(
                TextUtils2.appendUnit(item.area, "㎡"),
                roomInfo,
                item.direction
            )
        } else {
            arrayOf(
                TextUtils2.appendUnit(item.area, "㎡"),
                roomInfo,
                item.direction,
                TextUtils2.appendUnit(item.floor, "F"),
                TextUtils2.appendUnit(item.topFloor, "F")
            )
        }
        holderLine2.text = joinArray(line2)

        val holderLine4 = holder.getView<TextView>(R.id.houseLine4)
        // Block, unit and room code share one line, which is hidden when the joined text is empty.
        val line4 = arrayOf(item.block, item.unitName, item.roomCode)
        holderLine4.text = joinArray(line4)
        holderLine4.setVisible(!holderLine4.text.isNullOrEmpty())

        // Clears chips left from the item this recycled row showed before; without this, tags
        // would pile up across binds.
        holderLine3.removeAllViews()
        item.tag?.forEach {
            val textView = TextView(baseContext)
            holderLine3.addView(textView)
            // A shrink factor of 0 keeps each chip at its full width, so the width check below
            // measures real chip sizes.
            val layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                flexShrink = 0.0f
            }

            textView.text = it
            textView.setSingleLine(true)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
            textView.setPadding(
                baseContext.dpToPx(4.0f),
                baseContext.dpToPx(2.0f),
                baseContext.dpToPx(4.0f),
                baseContext.dpToPx(2.0f)
            )
            layoutParams.setMargins(
                0,
                0,
                baseContext.dpToPx(5.0f),
                0
            )
            textView.layoutParams = layoutParams
            textView.includeFontPadding = false

            // Both specs use mode 0 (UNSPECIFIED), so the layout reports the natural width of all
            // chips added so far. Each chip is added before this measure runs.
            holderLine3.measure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(0, 0)
            )
            // 超出可用宽度的标签不再显示
            if (holderLine3.measuredWidth >= 190F.dpToPxDefault()) {
                holderLine3.removeView(textView)
            } else {
                // Only chips that stay in the row get styled.
                setTagStyle(textView, it)
            }
        }
        holderPrice.text = item.price
        holderAvgPrice.text = item.averagePrice

        // Only the exact string "0" hides the average price; null or any other text keeps it
        // visible.
        if (item.averagePrice == "0") {
            holderAvgPrice.gone()
        } else {
            holderAvgPrice.visible()
        }

        // An imageTag of 失效 or 成交 switches the four text views below to the grey color set.
        val versionEnded = item.imageTag == "失效" || item.imageTag == "成交"

        holderLine1.setTextColor(baseContext.getColorCompat(if (versionEnded) R.color.color_99_80 else R.color.black_20))
        holderLine2.setTextColor(baseContext.getColorCompat(if (versionEnded) R.color.color_99_60 else R.color.black_40))
        holderPrice.setTextColor(baseContext.getColorCompat(if (versionEnded) R.color.color_99 else R.color.red_4f))
        holderAvgPrice.setTextColor(baseContext.getColorCompat(if (versionEnded) R.color.color_99_40 else R.color.black_60))

    }

    /**
     * Colors come from the adapter's context property. The background resource must inflate to a
     * StateListDrawable, otherwise the cast below throws ClassCastException.
     */
    open fun setTagStyle(textView: TextView, tag: String?) {
        textView.setBackgroundResource(R.drawable.bg_white_2)
        val bg = textView.background as StateListDrawable
        // 230 of 255, so the chip background is about 90% opaque.
        bg.alpha = 230
        bg.setBounds(
            context.dpToPx(2.0f),
            context.dpToPx(2.0f),
            context.dpToPx(2.0f),
            context.dpToPx(2.0f)
        )

        // 主 is white on red_4f, 新 is blueGreen text, and 黑/急/置顶/撤 share red text. Every other tag,
        // including null, falls to grey text on a light grey tint.
        when (tag) {
            "主" -> {
                textView.setTextColor(context.getColorCompat(R.color.white))
                bg.setTint(context.getColorCompat(R.color.red_4f))
            }
            "新" -> {
                textView.setTextColor(context.getColorCompat(R.color.blueGreen))
                bg.setTint(Color.parseColor("#FFF5E8"))
            }
            "黑", "急", "置顶", "撤" -> {
                textView.setTextColor(context.getColorCompat(R.color.red_4f))
                bg.setTint(Color.parseColor("#F6E4E6"))
            }
            else -> {
                textView.setTextColor(context.getColorCompat(R.color.color_66))
                bg.setTint(Color.parseColor("#E9EBEF"))
            }

        }
    }
}
