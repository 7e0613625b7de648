/*
 * Binds a payment notification message into a chat list row. bindTime lets the base class bind
 * first, then fills the title and action text, clears the centre texts and the grid, and decodes
 * extraData JSON into a MessagePaymentVO whose amount type, amount and amountList fill the centre
 * texts and a grid of name/value cells. It then loads the icon and, depending on actionValue,
 * shows or hides the detail link and sets or clears the row's click handler.
 */
package app.message.holder

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.SuperscriptSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.file.JsonUtils
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.entity.vo.push.MessagePaymentVO
import com.taizou.yfsaas.R
import ui.dimension.dpToPxDefault
import app.util2.CommonUtils

class PaymentMessageViewHolder : ChatMessageViewHolder {

    /**
     * Each view is found in itemView on first access and then kept for the life of the holder, so
     * later binds reuse it.
     */
    val centerTitleView:TextView by lazy { itemView.findViewById(R.id.tvCenterTitle) }

    val centerContentView: TextView by lazy { itemView.findViewById(R.id.tvCenterContent) }

    val titleView: TextView by lazy { itemView.findViewById(R.id.tvTitle) }

    val lookDetailLayout:ViewGroup by lazy { itemView.findViewById(R.id.llLookDetail) }

    val detailsView:TextView by lazy { itemView.findViewById(R.id.tvDetails) }

    val iconView:ImageView by lazy { itemView.findViewById(R.id.imIcon) }

    val gridLayout:GridLayout by lazy { itemView.findViewById(R.id.gridLayout) }

    val container:ViewGroup by lazy { itemView.findViewById(R.id.clLayout) }

    constructor(view: View): super(view)

    override fun bindTime(msg: Message, position: Int) {
        super.bindTime(msg, position)
        val context = itemView.context
        titleView.text = msg.title
        detailsView.text = msg.actionName.takeUnless { it.isNullOrEmpty()  }?: context.getString(R.string.look_detail)
        // Clearing first keeps a recycled row from showing the previous message's amount or rows
        // when extraData is empty or fails to parse.
        centerTitleView.text = null
        centerContentView.text = null
        gridLayout.removeAllViews()
        if (!msg.extraData.isNullOrEmpty()) {
            try {
                // Any exception while decoding or filling views is caught below and ignored,
                // leaving the cleared fields as they are.
                JsonUtils.fromJson(msg.extraData, MessagePaymentVO::class.java).also {
                    centerTitleView.text = it.amountType
                    // Example: for "￥12.50" the index is 0. Replacing the sign with sign plus
                    // space gives "￥ 12.50", and the sign stays at index 0 because the space is
                    // inserted after it, so both spans cover just that character. A null amount,
                    // or one without the sign, is shown unchanged.
                    val position = it.amount?.indexOf("￥")
                    if(position != null && position != -1){
                        // Superscript the currency sign in front of the amount
                        SpannableString(it.amount.replace("￥","￥ ")).apply {
                            setSpan(AbsoluteSizeSpan(20,true),position,position+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            setSpan(SuperscriptSpan(),position,position+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }.also {
                            centerContentView.text = it
                        }
                    }else{
                        centerContentView.text = it.amount
                    }
                    gridLayout.removeAllViews()
                    // Half of the screen width left after four 15dp gaps. For example, 1080px at
                    // 3px per dp gives (1080 − 180) / 2 = 450px per cell.
                    val itemWidth = (CommonUtils.getScreenWidth(context)-15f.dpToPxDefault().times(4)).div(2)
                    // Each entry adds its name cell and then its value cell, in that order. The
                    // name cell is start-aligned with a 15dp left margin, and the value cell is
                    // end-aligned with a 15dp right margin.
                    it.amountList?.forEach {
                        TextView(context).apply {
                            layoutParams = GridLayout.LayoutParams().apply {
                                setMargins(15f.dpToPxDefault(),0,0,8f.dpToPxDefault())
                            }
                            setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                            setTextColor(ContextCompat.getColor(context, R.color.color_99))
                            text = it.name
                            gravity = Gravity.START
                            width = itemWidth
                        }.also {
                            gridLayout.addView(it)
                        }
                        TextView(context).apply {
                            layoutParams = GridLayout.LayoutParams().apply {
                                setMargins(0,0,15f.dpToPxDefault(),8f.dpToPxDefault())
                            }
                            setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                            setTextColor(ContextCompat.getColor(context, R.color.black))
                            text = it.value
                            gravity = Gravity.END
                            width = itemWidth
                        }.also {
                            gridLayout.addView(it)
                        }
                    }
                }
            }catch (e:Exception){

            }
        }
        iconView.loadInto(context,msg.icon)
        // With no actionValue, the link is hidden and the listener removed, so a recycled row does
        // not keep the previous message's click action.
        if(msg.actionValue.isNullOrEmpty()){
            lookDetailLayout.visibility = View.GONE
            container.setOnClickListener(null)
        }else{
            lookDetailLayout.visibility = View.VISIBLE
            container.setOnClickListener(fun (it:View){
                msg.run {
                    // jumpH5 receives the action URL plus two flags: whether it contains
                    // "app_token=" and whether it contains "app_token=2".
                    jumpH5(actionValue!!,actionValue!!.contains("app_token="),actionValue!!.contains("app_token=2"))
                }
            })
        }

    }

    override fun getVariableLayout(): Int {
        return R.layout.item_message_payment
    }

    /**
     * Nothing to set up, since the fields above find their views lazily.
     */
    override fun initVariableViews() {

    }
}
