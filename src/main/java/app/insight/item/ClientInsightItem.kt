/*
 * Binds insight entries of view type CLIENT_INFO into the shared item_insight row and decides
 * whether tapping the row leads anywhere. When the entry has a client_code, the code is shown in
 * the highlight color with an arrow, and a tap builds an Intent for ClientDetailActivity with the
 * entry id under "clientId". Otherwise the ifClient text is shown in a plain color, the arrow is
 * hidden and a tap goes to onEmptyClick.
 */
package app.insight.item

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.CLIENT_INFO
import com.taizou.yfsaas.R
import app.util.getColorCompat
import java.io.Serializable

class ClientInsightItem : BaseItemProvider<InsightVO.InsightInfo>() {
    override val itemViewType: Int
        get() = CLIENT_INFO
    override val layoutId: Int
        get() = R.layout.item_insight

    override fun convert(helper: BaseViewHolder, item: InsightVO.InsightInfo) {
        helper.setVisible(R.id.tvLabel, item.isShowLabel)
        helper.setText(R.id.tvLabel, "客户")
        // The branch is chosen on every binding, and both branches set the text, text color, arrow
        // and click listener, so a recycled row never keeps the other branch's state.
        if (!item.client_code.isNullOrEmpty()) {
            helper.setText(R.id.tvContent, item.client_code)
            helper.setTextColor(R.id.tvContent, context.getColorCompat(R.color.color_cm))
            helper.setGone(R.id.ivArrow, false)
            helper.itemView.setOnClickListener {
                openClientDetail(item, this)
            }

        } else {
            helper.setText(R.id.tvContent, item.ifClient)
            helper.setTextColor(R.id.tvContent, context.getColorCompat(R.color.color_33))
            helper.setGone(R.id.ivArrow, true)
            helper.itemView.setOnClickListener {
                onEmptyClick(it)
            }
        }
    }

    private fun onEmptyClick(it: View) {


    }

    /**
     * Does nothing when the entry id is null, so a row with a client_code but no id opens no
     * screen.
     */
    private fun openClientDetail(item: InsightVO.InsightInfo, clientInsightItem: ClientInsightItem) {
        val id = item.id
        if (id != null) {
            val context: Context = clientInsightItem.context
            // Extras are held as name/value pairs so that the loop below can pick the putExtra
            // overload that matches each value's runtime type.
            val extras = arrayListOf<Pair<String, Any?>>("clientId" to id)
            val intent = Intent(context, ClientDetailActivity::class.java)
            // 按值的类型放入 extra
            for ((name, value) in extras) {
                // The first matching branch wins, so the order decides the overload: a String
                // reaches the String branch before CharSequence, and a value of an unlisted type
                // is left out of the Intent without an error.
                when (value) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                }
            }
            context.startActivity(intent)
        }
    }
}
