/*
 * Binds approval list rows for a paged RecyclerView list. Each row's content depends on the item's
 * review type name, its process and task states, and its content entries. convert first resets the
 * views that only some branches set, because holders are reused. It then fills the type-specific
 * part, then either the action buttons or the status label, then the summary lines. For the first
 * review type it inflates one tappable chip per attendance entry, which opens a detail screen; for
 * two content entries it builds a reason text whose trailing span opens a bottom sheet through
 * onReasonMoreClicked and showReasonDialog.
 */
package app.approve.ui

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.entity.model.approve.ApproveListVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R.id as ViewIds
import app.util.ApprovalUrlBuilder
import app.util.getColorCompat
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.setVisible

/**
 * Implements LoadMoreModule so the library's load-more feature can be enabled for this adapter.
 */
class ApproveListAdapter : BaseQuickAdapter<ApproveListVO, BaseViewHolder>(R.layout.item_approve_list),
    LoadMoreModule {

    public override fun convert(holder: BaseViewHolder, item: ApproveListVO) {
        // Chips from an earlier bind of this holder are removed before new ones are added;
        // otherwise a reused row would keep another item's chips.
        holder.getView<FlowLayout>(R.id.flType).let {
            it.removeAllViews()
        }
        // These resets matter because only some branches below set these views; for example, a row
        // last bound to a voucher-type item would otherwise keep its order id.
        holder.setGone(R.id.tvPicture, true)
        holder.setGone(R.id.tvItemCode, true)
        holder.setText(R.id.tvOrderID, "")
        if (item.reviewTypeName == "外出考勤") {
            // The address row is shown only when location is non-empty.
            holder.setGone(R.id.llAddress, !(item.location.isNotEmpty()))
            holder.setText(R.id.tvAddress, item.location)
            holder.setGone(R.id.tvItemCode, false).setText(R.id.tvItemCode, "(${item.attendanceType})")
            holder.setTextColor(R.id.tvItemCode, context.getColorCompat(R.color.color_33))

            if (item.attendanceContent.size > 0) {


                // One chip per attendance entry, labeled with its resourceCode.
                item.attendanceContent.forEach {

                    // Inflating with a null root drops the layout params of the chip layout's
                    // root, so addView gives the view the FlowLayout's default params instead.
                    val view = LayoutInflater.from(context).inflate(R.layout.item_approve,null)

                    view.findViewById<TextView>(R.id.tvText).apply {
                        text = it.resourceCode
                    }

                    holder.getView<FlowLayout>(R.id.flType).addView(view)

                    // The click listener is set from a posted runnable, so it only takes effect
                    // once the FlowLayout's message queue runs it, after this bind returns.
                    holder.getView<FlowLayout>(R.id.flType).post {
                        // Taps do nothing unless skip is "1". Type "1" opens DetailActivity keyed
                        // by resourceId, "2" opens it keyed by resourceCode with the list action
                        // URL, "3" opens DealRentDetailActivity, and any other type is ignored.
                        view.setOnClickListener { v->
                            if (it.skip == "1") {
                                if (it.type == "1"){
                                    val url = ApprovalUrlBuilder(context)
                                    val postMap = HashMap<String, String>()
                                    // The resourceId reaches DetailActivity through the postMap
                                    // extra under the "id" key.
                                    postMap["id"] = it.resourceId
                                    val intent = Intent(context, DetailActivity::class.java)
                                    intent.putExtra("actionUri", if (it.type == "1")  url.detailActionUrl() else  url.listActionUrl())
                                    intent.putExtra("uri", url.detailUrl(it.resourceId))
                                    intent.putExtra("postMap", postMap)
                                    context.startActivity(intent)
                                }else if (it.type == "2"){
                                    val url = ApprovalUrlBuilder(context)
                                    val postMap = HashMap<String, String>()
                                    postMap["id"] = "id"
                                    postMap["fk_code"] = it.resourceCode
                                    val intent = Intent(context, DetailActivity::class.java)
                                    intent.putExtra("actionUri", if (it.type == "1")  url.detailActionUrl() else  url.listActionUrl())
                                    intent.putExtra("uri", url.detailUrl(it.resourceCode))
                                    intent.putExtra("postMap", postMap)
                                    context.startActivity(intent)
                                }else if (it.type == "3"){
                                    DealRentDetailActivity.start(context, it.resourceId)
                                }
                            }
                        }
                    }


                }

            }

        } else if (item.reviewTypeName == "佣金付款单" || item.reviewTypeName == "端口申请单" || item.reviewTypeName == "报销单申请单" || item.reviewTypeName == "工资申请单") {

            // For these voucher types the picture marker appears only when applyVoucher is
            // non-empty, and the business id is wrapped in parentheses, e.g. "(1024)".
            holder.setGone(R.id.tvPicture, item.applyVoucher.isEmpty())
            holder.setGone(R.id.llAddress, true)
            holder.setText(R.id.tvOrderID, "(${item.businessId})")
        } else {
            // All other types show resourceCode, colored blueGreen when skip is 1 and color_33
            // otherwise.
            holder.setGone(R.id.tvItemCode, false).setGone(R.id.llAddress, true)
                .setText(R.id.tvItemCode, item.resourceCode).setTextColor(
                    R.id.tvItemCode,
                    if (item.skip == 1) context.getColorCompat(R.color.blueGreen) else context.getColorCompat(R.color.color_33)
                )
        }
        // The time line is createtime with a fixed suffix appended after a space.
        holder.setText(R.id.tvItemTitle, item.reviewTypeName)
            .setText(R.id.tvTime, item.createtime + " 申请")


        // Reject and pass buttons appear only when processState and taskState are both 1; in every
        // other case the status label replaces them. For example, processState 1 with taskState 2
        // hides the buttons and shows the pending label.
        holder.getView<View>(R.id.btReject).setVisible(item.processState == 1 && item.taskState == 1)
        holder.getView<View>(R.id.btPass).setVisible(item.processState == 1 && item.taskState == 1)
        holder.getView<View>(R.id.tvLabel).setVisible(!(item.processState == 1 && item.taskState == 1))
        if (!(item.processState == 1 && item.taskState == 1)) {
            // Label text, color and background follow processState; states 3 and 4 share the red
            // style.
            when (item.processState) {
                1 -> {//待审批
                    setStatusLabel(holder,"#FF8024",R.drawable.shape_label_yellow,"待审批")
                }
                2 -> {//已通过
                    setStatusLabel(holder,"#FF6B01",R.drawable.shape_label_green,"已通过")
                }
                3 -> {//已驳回
                    setStatusLabel(holder,"#FF4D4F",R.drawable.shape_label_red,"已驳回")
                }
                4 -> {//异常
                    setStatusLabel(holder,"#FF4D4F",R.drawable.shape_label_red,"异常")
                }
            }
        }


        if (!item.content.isNullOrEmpty()) {
            // One entry fills only the apply line and hides the reason line; two entries also fill
            // the reason line. Each entry is cast to ContentValue, which throws ClassCastException
            // for any other element type.
            when (item.content.size) {
                1 -> {


                    holder.setText(R.id.tvApplyTips, (item.content[0] as ApproveListVO.ContentValue).key)
                        .setText(R.id.tvApply, (item.content[0] as ApproveListVO.ContentValue).value)
                        .setGone(R.id.tvReasonTips, true)
                        .setGone(R.id.tvReason, true)

                }
                2 -> {
                    for (i in item.content.indices) {
                        when (i) {
                            0 -> {
                                holder.setText(
                                    R.id.tvApplyTips,
                                    (item.content[0] as ApproveListVO.ContentValue).key
                                )
                                    .setText(
                                        R.id.tvApply,
                                        (item.content[0] as ApproveListVO.ContentValue).value
                                    )
                            }
                            1 -> {
                                holder.setText(
                                    R.id.tvReasonTips,
                                    (item.content[1] as ApproveListVO.ContentValue).key
                                )
                                // The reason text with a clickable tail is built only for a
                                // non-blank value. The span runs from offset 4 to the end of the
                                // built text and opens the full reason in a bottom sheet.
                                if (!(item.content[1] as ApproveListVO.ContentValue).value.isNullOrBlank()){
                                    val reasonHelper = ReasonTextHelper(holder.getView<TextView>(R.id.tvReason))
                                    reasonHelper.setText((item.content[1] as ApproveListVO.ContentValue).value)
                                    reasonHelper.appendMore("...   查看更多")
                                    reasonHelper.buildSpannable()?.also {
                                        reasonHelper.setClickSpan(start = 4, end = it.length, colorResId = R.color.blueGreen) {
                                            onReasonMoreClicked(item, it)
                                        }
                                    }
                                    // Any layout transition the helper exposes is set to 250 ms
                                    // before the helper is attached to the reason view's parent.
                                    // The cast requires that parent to be a ViewGroup.
                                    reasonHelper.layoutTransition?.apply { setDuration(250) }
                                    reasonHelper.attachTo(reasonHelper.textView.parent as ViewGroup)
                                    reasonHelper.setAutoTransition(false)
                                }



                                // A null or blank value hides both reason views, so visibility is
                                // set on every bind either way.
                                holder.setGone(R.id.tvReasonTips,(item.content[1] as ApproveListVO.ContentValue).value.isNullOrBlank())
                                    .setGone(R.id.tvReason,(item.content[1] as ApproveListVO.ContentValue).value.isNullOrBlank())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads content[1]; this is only reached from the two-entry branch, where that index exists.
     */
    private fun onReasonMoreClicked(item: ApproveListVO, it: View) {
        showReasonDialog((item.content[1] as ApproveListVO.ContentValue).key, (item.content[1] as ApproveListVO.ContentValue).value)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed string, so callers pass
     * "#RRGGBB" literals.
     */
    private fun setStatusLabel(
        holder: BaseViewHolder,
        colorString: String,
        backgroundResource: Int,
        label:String
    ) {
        val tvLabel = holder.getView<TextView>(R.id.tvLabel)
        tvLabel
            .setText(label)
        tvLabel
            .setTextColor(
                Color.parseColor(colorString)
            )
        tvLabel
            .setBackgroundResource(backgroundResource)
    }

    /**
     * The content text has each semicolon replaced by a line break, so "a;b" shows on two lines
     * under the given title.
     */
    private fun showReasonDialog(title: String, content: String) {
        val mSheetDialog = BottomSheetDialog(context)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_reason, null)
        mSheetDialog.setContentView(inflate)
        // The sheet's design_bottom_sheet container is made transparent so the inflated layout's
        // own background shows; the window null check guards the non-null assertion.
        if (mSheetDialog.window != null) {
            mSheetDialog.window!!
                .findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        val tvTitle = inflate.findViewById<TextView>(ViewIds.tvTitle)
        tvTitle.text = title
        val ibtClose = inflate.findViewById<ImageButton>(ViewIds.ibtClose)
        ibtClose.setOnClickListener { view: View -> dismissSheet(mSheetDialog, view) }

        var content = content
        content = content.replace(";", "\n")
        val textView = inflate.findViewById<TextView>(ViewIds.tvContent)
        textView.text = content
        mSheetDialog.show()
    }

    private fun dismissSheet(mSheetDialog: BottomSheetDialog, view: View) {
        mSheetDialog.dismiss()
    }
}
