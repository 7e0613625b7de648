/*
 * Shows each quality string in a row and registers its text view for child clicks, so the
 * adapter's child-click listener fires when that text is tapped.
 */
package app.house.upload.callback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R

class VideoQualityAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.video_quality_item) {
    init {
        addChildClickViewIds(R.id.qualityTextView)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.qualityTextView,item)
    }
}
