/*
 * Reuses the shared-house row as a stats row: it hides the change action and shows how often the
 * house was browsed, plus a like or dislike mark taken from houseEvaluate.
 */
package app.district.callback

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.taizou.yfsaas.R

class ShareHouseStatsAdapter: ShareHouseListAdapter() {

    override fun convert(holder: BaseViewHolder, item: ShareHouseListData) {
        super.convert(holder, item)
        // This runs after super.convert, so it overrides the base binding of the same views.
        holder.setGone(R.id.tvChange, true)
        holder.setVisible(R.id.tvBrowse, true)
        holder.setVisible(R.id.tvLike, true)
        holder.setText(R.id.tvBrowse, "浏览" + item.count + "次")
        // When houseEvaluate is 0 the mark is hidden, 1 shows like, and any other value shows
        // dislike with the unlike icon.
        holder.setGone(R.id.tvLike, item.houseEvaluate == 0)
        holder.setText(R.id.tvLike, if (item.houseEvaluate == 1) "喜欢" else "不喜欢")
        holder.getView<TextView>(R.id.tvLike)
            .setCompoundDrawablesWithIntrinsicBounds(
                if (item.houseEvaluate == 1) R.drawable.ic_house_like else R.drawable.ic_house_unlike,
                0,
                0,
                0
            )
    }
}
