/*
 * Adds a per-row more button to the selectable house list, shown only in select mode. Tapping it
 * hands the row's house and the adapter's houseType to the callback.
 */
package app.house.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R
import app.util.visible
import app.util.gone

class StoreHouseAdapter(private val storeCallBack: StoreCallback,houseType:Int) :
    HouseSelectAdapter(houseType) {


    interface StoreCallback {
        fun onStoreItemAction(item: HouseVO, position: Int)
    }

    override fun convert(holder: BaseViewHolder, item: HouseVO) {
        super.convert(holder, item)
        val context = holder.itemView.context


        val view = holder.getView<ImageView>(R.id.imMore)
        view.setOnClickListener {
            // The second argument passed here is houseType, not the row position.
            storeCallBack.onStoreItemAction(item, houseType)
        }

        if (selectMode) {
            view.visible()
        } else {
            view.gone()
        }

    }

}
