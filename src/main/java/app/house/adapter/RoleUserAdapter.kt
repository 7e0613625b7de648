/*
 * Binds each house role entry into a row with role name, user-department text, avatar and call
 * button, reading every field null-safely from userInfo.
 */
package app.house.adapter

import android.app.Activity
import android.widget.ImageView
import app.util.loadImageWithPlaceholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import com.taizou.yfsaas.R

class RoleUserAdapter(
    private val activity: Activity
    ) : BaseQuickAdapter<HouseRoleVO, BaseViewHolder>(R.layout.item_role_user) {

    override fun convert(holder: BaseViewHolder, item: HouseRoleVO) {
        holder.setText(R.id.tvRole, item.userInfo?.roleName)
        // Missing fields print as "null" through string templates, so an absent userInfo gives
        // "null-null".
        holder.setText(R.id.tvDept, "${item.userInfo?.user_name}-${item.userInfo?.dept_name}")
        holder.itemView.findViewById<ImageView>(R.id.imAvatar)
            .loadImageWithPlaceholder(
                context,
                item.userInfo?.avatar,
                R.drawable.ic_details_bottom_agent,
                R.drawable.ic_details_bottom_agent
            )
        // The call button shows only when the action uri contains chooseHideCall. A missing
        // userInfo, action or uri compares as not true and hides it.
        holder.setGone(R.id.imCall, item.userInfo?.action?.uri?.contains("chooseHideCall")!=true)
    }

}
