/*
 * Binds user rows into the shared people layout with a checkbox that is ticked when the user
 * matches a helper from the list given to setHelperList, and supports paged loading through the
 * load-more module.
 */
package app.brivolio.people

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.dalmevio.mse.entity.vo.brivolio.UserList
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.loadRoundedImage

class CheckablePeopleAdapter : BaseQuickAdapter<UserList, BaseViewHolder>(R.layout.item_people), LoadMoreModule {
    private var helpers = ArrayList<HelperVOItem>()
    override fun convert(holder: BaseViewHolder, item: UserList) {
        holder.setVisible(R.id.cbAll, true)
        val cbAll = holder.getView<CheckBox>(R.id.cbAll)
        // Reset first because holders are recycled; otherwise a row could keep the tick of the
        // user it showed before.
        cbAll.isChecked = false
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        ivHead.loadRoundedImage(context, item.avatar, 4f, R.drawable.ic_details_bottom_agent)
        holder.setText(R.id.tvName, item.username)
        holder.setText(R.id.tvDepartment, item.department)
        // Check the user if it is already among the selected helpers
        if (helpers.size > 0) {
            for (i in 0 until helpers.size) {
                // Ids are compared as strings, so id 42 matches user_id "42"; the loop does not
                // stop at a match.
                if (item.id.toString() == helpers[i].user_id) {
                    cbAll.isChecked = true
                }
            }
        }
    }

    /**
     * Stores the list by reference; rows already on screen keep their tick state until they are
     * bound again.
     */
    fun setHelperList(helperList: ArrayList<HelperVOItem>) {
        helpers = helperList
    }
}
