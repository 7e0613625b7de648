/*
 * A card that shows one renovation type's items for a house and opens
 * HouseOperationImproveAddActivity to add or edit them. The screen sets houseId and calls setType,
 * and it feeds rows through the public adapter. The header button starts the activity without item
 * extras. A row tap also sends that row's DTO and documentId. Both read improveType and houseId
 * when tapped, not when the view is built.
 */
package app.house.improve

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.NumberFormatUtil
import ui.dimension.concatNullable
import ui.dimension.joinArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationImproveAddActivity
import com.dalmevio.mse.entity.dto.HouseFitmentInfoDTO
import com.dalmevio.mse.entity.dto.HouseFitmentVO
import com.taizou.yfsaas.R

/**
 * The constructor takes an Activity and an optional AttributeSet, not the (Context, AttributeSet)
 * pair that XML inflation needs, so the view is built in code. The Activity is kept for
 * overridePendingTransition.
 */
@SuppressLint("ViewConstructor")
class HouseImproveView(
    val activity: Activity,
    val attrs: AttributeSet? = null
) : LinearLayout(activity, attrs) {

    /**
     * May stay null; it is passed unchanged as the HOUSE_ID extra.
     */
    var houseId: String? = null
    /**
     * Set through setType; shown as the title and sent as FITMENT_NAME.
     */
    var improveType: String = ""
    val adapter = ImproveAdapter()

    init {
        initView()
    }

    private fun initView() {
        // Because attachToRoot is true, the layout's children land inside this LinearLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_house_improve, this, true)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // This sends no FITMENT_INFO or DOCUMENT_ID, unlike a row tap.
        findViewById<TextView>(R.id.button).setOnClickListener { openImproveAdd(it) }
    }

    private fun openImproveAdd(view: View) {
        val intent = Intent(context, HouseOperationImproveAddActivity::class.java)
        intent.putExtra("FITMENT_NAME", improveType)
        intent.putExtra("HOUSE_ID", houseId)
        context.startActivity(intent)
        // Runs right after startActivity so the animation applies to that launch.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
    }

    fun clear() {}

    fun setType(type: String) {
        improveType = type
        findViewById<TextView>(R.id.title).text = improveType
    }

    inner class ImproveAdapter : BaseQuickAdapter<HouseFitmentVO, BaseViewHolder>(R.layout.item_house_improve) {

        public override fun convert(holder: BaseViewHolder, item: HouseFitmentVO) {
            val info = item.fitmentInfo
            // Rows are numbered from one, so layoutPosition 0 shows "1".
            val position = holder.layoutPosition
            holder.setText(R.id.tvNum, (position + 1).toString())
            // Precondition: price and area must be non-null, or the `!!` throws while binding.
            val priceText = NumberFormatUtil.format(info.price!!.toFloat(), 2)
            val areaText = NumberFormatUtil.format(info.area!!.toFloat(), 2)
            val ownershipText = if (info.ifProperty == true) "有产权" else "无产权"
            // Joins price with its unit, area with its unit, and the ownership label picked by
            // ifProperty == true, so a null ifProperty gets the second label.
            val contentText = joinArray(arrayOf(
                    priceText.concatNullable("万"),
                    areaText.concatNullable("㎡"),
                    ownershipText
                ))
            holder.setText(R.id.tvContent, contentText)

            holder.itemView.setOnClickListener { v ->
                openEditHouse(info, item, v)
            }
        }

        private fun openEditHouse(houseFitmentInfoDTO: HouseFitmentInfoDTO, data: HouseFitmentVO, view: View) {
            val intent = Intent(context, HouseOperationImproveAddActivity::class.java)
            intent.putExtra("FITMENT_NAME", improveType)
            intent.putExtra("FITMENT_INFO", houseFitmentInfoDTO)
            intent.putExtra("DOCUMENT_ID", data.documentId)
            intent.putExtra("HOUSE_ID", houseId)
            context.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }
    }
}
