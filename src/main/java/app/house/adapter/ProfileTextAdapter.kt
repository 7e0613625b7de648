/*
 * Lists plain strings, giving the first row its own top background drawable and the others a
 * different pressed background. Taps on the text go to the child-click listener.
 */
package app.house.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R

class ProfileTextAdapter():
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_profile_text) {

    init {
        addChildClickViewIds(R.id.tvProfile)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvProfile, item)
        // The position is looked up from the string value, not from the holder.
        if (this.getItemPosition(item) == 0) {
            holder.setBackgroundResource(R.id.tvProfile, R.drawable.pressed_f5_white_top_10)
        } else {
            holder.setBackgroundResource(R.id.tvProfile, R.drawable.pressed_f5_white)
        }
    }
}
