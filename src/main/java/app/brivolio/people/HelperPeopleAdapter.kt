/*
 * Shows each selected helper's avatar, name and department in the shared people row layout, with
 * its delete icon made visible.
 */
package app.brivolio.people

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.taizou.yfsaas.R
import app.util.loadRoundedImage

class HelperPeopleAdapter : BaseQuickAdapter<HelperVOItem, BaseViewHolder>(R.layout.item_people) {
    override fun convert(holder: BaseViewHolder, item: HelperVOItem) {
        // The delete icon is the part of the shared layout that marks this list as the selected
        // helpers.
        holder.setVisible(R.id.ivDelete, true)
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        ivHead.loadRoundedImage(context, item.avatar, 4f, R.drawable.ic_details_bottom_agent)
        holder.setText(R.id.tvName, item.username)
        holder.setText(R.id.tvDepartment, item.department)
    }
}
