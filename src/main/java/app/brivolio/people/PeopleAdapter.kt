/*
 * Binds plain user rows (avatar, name and department) into the shared people layout, leaving the
 * checkbox and delete icon untouched, and supports paged loading through the load-more module.
 */
package app.brivolio.people

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.brivolio.UserList
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.loadRoundedImage

class PeopleAdapter : BaseQuickAdapter<UserList, BaseViewHolder>(R.layout.item_people), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: UserList) {
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        ivHead.loadRoundedImage(context, item.avatar, 4f, R.drawable.ic_details_bottom_agent)
        holder.setText(R.id.tvName, item.username)
        holder.setText(R.id.tvDepartment, item.department)
    }
}
