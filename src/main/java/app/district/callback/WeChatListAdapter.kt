/*
 * Binds customer rows: an avatar with a placeholder, a name that turns grey when activeStatus
 * contains "失效", a last-active time and a row of tag views built in code. On every bind, addLabels
 * rebuilds llItemLabel from up to four optional fields, and createLabelView draws each one as a
 * 12sp pill, 18dp high, with a 5dp right margin.
 */
package app.district.callback

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder
import app.util2.ActiveTimeFormatter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterModule
import ui.dimension.dpToPx

class WeChatListAdapter: QuickAdapter<WeChatListData, BaseViewHolder>(R.layout.item_wechat_list),AdapterModule {

    private fun addLabels(
        context: Context,
        llItemLabel: LinearLayout,
        item: WeChatListData
    ) {
        // Rows are recycled and still hold their old tags, so without this clearing the tags would
        // pile up on each bind.
        llItemLabel.removeAllViews()
        // Tags are added in a fixed order of user type, rank, active status and star rating, and
        // any null or blank field is skipped.
        if (!item.userType.isNullOrBlank()) {
            llItemLabel.addView(
                createLabelView(context, item.userType, "#FF6B01", R.drawable.shape_border_green_2)
            )
        }
        if (!item.customerRank.isNullOrBlank()) {
            llItemLabel.addView(
                createLabelView(
                    context,
                    item.customerRank,
                    "#FF6B01",
                    R.drawable.shape_border_green_2
                )
            )
        }
        if (!item.activeStatus.isNullOrBlank()) {
            llItemLabel.addView(
                createLabelView(
                    context,
                    item.activeStatus,
                    "#999999",
                    R.drawable.shape_border_99_2
                )
            )
        }
        if (!item.active_level.isNullOrBlank()) {

            // The three characters only hold places; each one is covered by a star image span, so
            // the text itself never shows.
            val spannableString = SpannableString("123")
            // The number of solid stars is the length of active_level, up to three. For example,
            // "**" gives two solid stars and then one hollow star.
            for (index in 0..2) {
                spannableString.setSpan(
                    ImageSpan(
                        context,
                        if (item.active_level.length > index) R.drawable.ic_wechat_start_solid else R.drawable.ic_wechat_start_hollow
                    ), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            llItemLabel.addView(
                createLabelView(
                    context,
                    spannableString,
                    "#FFA337",
                    R.drawable.shape_border_ffa337_2
                )
            )
        }
    }

    /**
     * Color.parseColor throws on a null or malformed colour, and every caller here passes a
     * #RRGGBB literal.
     */
    private fun createLabelView(
        context: Context,
        content: CharSequence?,
        textColor: String?,
        backgroundRes: Int
    ): TextView {
        //创建TextView
        val labelView = TextView(context)
        //设置布局
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        //添加内容
        labelView.text = content
        //设置字体大小
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        //设置字体颜色
        labelView.setTextColor(Color.parseColor(textColor))
        //设置字体背景
        labelView.setBackgroundResource(backgroundRes)
        labelView.gravity = Gravity.CENTER
        labelView.setPadding(
            context.dpToPx(4f),
            0,
            context.dpToPx(4f),
            0
        )
        lp.setMargins(
            0,
            0,
            context.dpToPx(5f),
            0
        )
        // A fixed 18dp height, no vertical padding and includeFontPadding turned off keep the text
        // centred in the pill.
        lp.height = context.dpToPx(18f)
        lp.gravity = Gravity.CENTER
        labelView.layoutParams = lp
        labelView.includeFontPadding = false
        return labelView
    }

    override fun convert(holder: BaseViewHolder, item: WeChatListData) {
        val ivItemAvatar=holder.getView<ImageView>(R.id.ivItemAvatar)
        ivItemAvatar.loadImageWithPlaceholder(context,item.wechat_avatar,R.drawable.ic_details_bottom_avatar)
        ivItemAvatar.background=context.getDrawable(R.drawable.bg_border_circle_ee)

        holder.setText(R.id.tvItemTitle,item.wechat_name)
        // A null activeStatus falls to the else branch, and that branch must reset the colour
        // because a recycled row may still be grey.
        if (item.activeStatus?.contains("失效") == true){
            holder.setTextColor(R.id.tvItemTitle,context.getColorCompat(R.color.color_cc))
        }else{
            holder.setTextColor(R.id.tvItemTitle,context.getColorCompat(R.color.color_33))
        }
        // A value that is present is parsed with toLong, which throws on non-numeric text; a null
        // or empty value leaves the subtitle blank.
        if (!item.lastActiveTime.isNullOrEmpty()){
            holder.setText(R.id.tvItemSubTitle,ActiveTimeFormatter.formatActiveTime(item.lastActiveTime.toLong()).toString())
        }else{
            holder.setText(R.id.tvItemSubTitle,"")
        }
        addLabels(context,holder.getView<LinearLayout>(R.id.llItemLabel),item)
    }

}
