/*
 * Binds one house row in the house detail list. It runs the base list adapter's binding first,
 * then fills in the client evaluation, the comment and the attribute line.
 */
package app.house.look.tab

import android.widget.TextView
import app.file.TextUtils2
import app.house.adapter.HouseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R
import ui.dimension.concatNullable
import ui.dimension.joinArray
import app.util.visible
import app.util.gone
import app.util.setVisible

/**
 * 房源详情页 - 房源列表
 */
class HouseDetailAdapter(
    layoutId: Int = R.layout.item_look_house_detail
) : HouseListAdapter(-1, layoutId) {

    override fun convert(holder: BaseViewHolder, item: HouseVO) {
        super.convert(holder, item)

        // Both branches set each view because holders are recycled. Clearing the text and hiding
        // the view stops a previous row's evaluation from showing.
        val tvEvaluate = holder.getView<TextView>(R.id.tvEvaluate)
        val tvClientEvaluate = holder.getView<TextView>(R.id.tvClientEvaluate)
        if (item.houseSatisfaction?.isNotEmpty() == true) {
            tvClientEvaluate.text = "客户评价：${item.houseSatisfaction}"
            tvClientEvaluate.setVisible(true)
        } else {
            tvClientEvaluate.text = ""
            tvClientEvaluate.setVisible(false)
        }
        if (item.houseComment?.isNotEmpty() == true) {
            tvEvaluate.visible()
            tvEvaluate.text = item.houseComment
        } else {
            tvEvaluate.gone()
        }

        val tvHouseLine = holder.getView<TextView>(R.id.houseLine2)
        // The house type chains room, 室, livingRoom and 厅 in that order through concatNullable,
        // starting with a null-safe call on room.
        val houseType = item.room?.concatNullable("室")
            .concatNullable(item.livingRoom).concatNullable("厅")
        val pre = arrayOf(
            TextUtils2.appendUnit(item.area, ""),
            houseType,
            item.direction
        )
        // Floor parts are added only when both floor and topFloor are present, each with an F
        // unit. Otherwise the line holds only area, house type and direction.
        if (TextUtils2.isEmpty(item.floor) || TextUtils2.isEmpty(item.topFloor)) { // 缺项隐藏
            tvHouseLine.text = joinArray(pre)
        } else {
            tvHouseLine.text = joinArray(
                arrayOf(
                    *pre,
                    TextUtils2.appendUnit(item.floor, "F"),
                    TextUtils2.appendUnit(item.topFloor, "F"),
                )
            )
        }
    }

}
