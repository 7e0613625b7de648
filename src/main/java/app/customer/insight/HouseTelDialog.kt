/*
 * Shows a bottom sheet that lists the phone numbers of a house's tracked contacts and opens
 * InsightActivity for the tapped one. Constructing the object is enough, because init shows the
 * dialog at once. It wires the close button, the list and the click handler, then fills the list
 * with the given data.
 */
package app.customer.insight

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.entity.model.track.HouseTrackVO
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

class HouseTelDialog(
    private val mContext: Activity,
    private val dataArray: List<HouseTrackVO.DataTel>
) {

    private val adapter: HouseTelAdapter by lazy { HouseTelAdapter() }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block runs after
     * the lazy adapter delegate above is set up. Moved above that field, it would find the
     * delegate still null when showDialog reads the adapter.
     */
    init {
        showDialog()
    }

    private fun showDialog() {
        val dialog = BottomSheetDialog(mContext)
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_house_insight, null)
        dialog.setContentView(contentView)
        // Clears the background of the Material sheet container so that only the inflated layout's
        // own background is drawn. The window can be null, hence the check.
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(com.taizou.yfsaas.R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        contentView.findViewById<View>(R.id.ibtClose).setOnClickListener { dialog.cancel() }
        val rvSheet = contentView.findViewById<RecyclerView>(R.id.rvSheet)
        rvSheet?.layoutManager = LinearLayoutManager(mContext)
        rvSheet?.adapter = adapter
        dialog.show()
        adapter.setOnItemClickListener { adapter1, _, position ->
            val dataTel = adapter1.getItem(position) as HouseTrackVO.DataTel
            val intent = Intent(mContext, InsightActivity::class.java)
            // A missing tel id adds no extra
            dataTel.tel_id?.let { intent.putExtra("telId", it) }
            mContext.startActivity(intent)
        }
        adapter.setList(dataArray)
    }

    inner class HouseTelAdapter : BaseQuickAdapter<HouseTrackVO.DataTel, BaseViewHolder>(
        R.layout.item_bottom_house_insight
    ) {
        override fun convert(holder: BaseViewHolder, item: HouseTrackVO.DataTel) {
            // Each row shows only the phone field of its entry.
            holder.setText(R.id.tvItem, item.phone)
        }
    }
}
