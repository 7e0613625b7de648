/*
 * Renders follow-up record rows into one shared item layout, and the constructor's type string
 * decides which views each row fills, hides and wires. Each of the three known type values takes
 * its own branch, and any other value sets only the divider. Taps pass ActionParams to
 * CommonUtils.launchAction with the host activity. The share button starts
 * CollaborationPeopleActivity for a result with request code 1000, so the host activity receives
 * that result. The adapter holds only activity and type, and each bind reads just the current
 * FollowDataVO.
 */
package app.house.adapter

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.dimension.dpToPxInt
import app.util.loadImage
import app.util2.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.brivolio.search.CollaborationPeopleActivity
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.FollowDataVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import app.util.setVisible

/**
 * 跟进记录
 *
 */
class FollowRecordAdapter(
    private val activity: BaseActivity,
    private val type: String
) :
    BaseQuickAdapter<FollowDataVO, BaseViewHolder>(R.layout.item_house_look) {
    override fun convert(holder: BaseViewHolder, item: FollowDataVO) {
        // The divider shows on every row but the last; with 5 rows, only the row at position 4
        // hides it.
        holder.setVisible(R.id.line, getItemPosition(item) != itemCount - 1)
        // Every row of one adapter takes the same branch, since type is fixed at construction.
        when (type) {
            "房源带看" -> {
                // Date first, then the user name, three spaces apart.
                holder.setText(R.id.tvDate, "${item.create_time}   ${item.username}")
                holder.setText(R.id.tvLookContent, item.content)
                holder.setText(R.id.tvLookCode, "客户: ${item.client_code}")
                // These rows have no voice text, playback or evaluation, so those views stay
                // hidden.
                holder.setGone(R.id.tvVoiceText, true)
                holder.setGone(R.id.clPlay, true)
                holder.setGone(R.id.tvLookEvaluate, true)
                // Tapping the client code opens the client detail action for this row's client_id;
                // the listener is replaced on every rebind.
                holder.itemView.findViewById<TextView>(R.id.tvLookCode).setOnClickListener {
                    CommonUtils.launchAction(
                        ActionParams(
                            "detail",
                            "/client/ViewClientDetail",
                            null,
                            mapOf("id" to item.client_id)
                        ),
                        activity
                    )
                }
            }
            "客源带看" -> {
                holder.setText(R.id.tvDate, "${item.create_time}   ${item.username}")
                holder.setText(R.id.tvLookContent, item.content)
                // An empty or null content hides the line, and a non-empty one shows it again on a
                // recycled row.
                holder.setGone(R.id.tvLookContent, item.content.isNullOrEmpty())
                holder.setText(R.id.tvLookCode, item.house_num)
                holder.setGone(R.id.tvVoiceText, true)
                holder.setGone(R.id.clPlay, true)
                holder.itemView.findViewById<TextView>(R.id.tvLookCode).setOnClickListener {
                    CommonUtils.launchAction(item.houseAction, activity)
                }
                // The evaluation button appears only when comment_content exists.
                if (item.comment_content == null) {
                    holder.setGone(R.id.tvLookEvaluate, true)
                } else {
                    holder.setGone(R.id.tvLookEvaluate, false)
                    // The dialog and its view are built on every bind and held only by the
                    // button's click listener, so a rebind replaces them.
                    val evaluateDialog = BottomSheetDialog(context)
                    val evaluateView = LayoutInflater.from(context).inflate(R.layout.item_client_evaluate, null)
                    val behavior = evaluateDialog.behavior
                    // A peek height equal to the screen height lets the sheet open at full height
                    // instead of a partial peek.
                    behavior.peekHeight = CommonUtils.getScreenHeight(context)
                    evaluateDialog.setContentView(evaluateView)
                    evaluateDialog.window?.let {
                        // Clearing the Material sheet container's background lets the inflated
                        // layout's own background show.
                        it.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
                    }
                    evaluateView.findViewById<TextView>(R.id.tvClose).setOnClickListener {
                        evaluateDialog.dismiss()
                    }
                    evaluateView.findViewById<TextView>(R.id.tvContent).text =
                        item.comment_content?.visit_content
                    val llStarts = evaluateView.findViewById<LinearLayout>(R.id.llStarts)
                    llStarts.removeAllViews()
                    // A blank rating draws no stars. Otherwise it is parsed as an integer, and the
                    // loop always adds five stars, solid while rating > i. Rating "3" gives i = 0,
                    // 1, 2 solid and 3, 4 hollow.
                    item.comment_content?.visit_comment?.let {
                        if (it.isBlank().not()){
                            var i = 0
                            do {
                                val imageView = ImageView(context)
                                val starParams = LinearLayout.LayoutParams(
                                    context.dpToPxInt(12),
                                    context.dpToPxInt(12)
                                )
                                // Each star is 12dp square with a 3dp gap after it.
                                starParams.marginEnd = context.dpToPxInt(3)
                                imageView.layoutParams = starParams
                                imageView.loadImage(
                                    context, if (it.toInt() > i) {
                                        R.drawable.ic_wechat_start_solid
                                    } else {
                                        R.drawable.ic_wechat_start_hollow
                                    }
                                )
                                llStarts.addView(imageView)
                                i++
                            } while (i <= 4)
                        }
                    }
                    holder.itemView.findViewById<TextView>(R.id.tvLookEvaluate).setOnClickListener {
                        evaluateDialog.show()
                    }
                }
            }
            "跟进" -> {
                // Unlike the other branches, the user name comes before the time here.
                holder.setText(R.id.tvDate, "${item.username}   ${item.create_time}")
                // The text reads follow_way, a colon, then content. The bold span runs from 0
                // through the first colon, so "Call:left msg" bolds "Call:".
                val spannableString =
                    SpannableString(item.follow_way + ":" + item.content)
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    spannableString.indexOf(":") + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                holder.setText(R.id.tvLookContent, spannableString)
                // Follow rows hide the viewing block.
                holder.setGone(R.id.rlLook, true)
                val voiceText = holder.itemView.findViewById<TextView>(R.id.tvVoiceText)
                voiceText.setVisible(!item.voice_text.isNullOrEmpty())
                // Text longer than 66 chars is cut to its first 66 and gets the more label, so a
                // 100-char text shows 66. Exactly 66 chars shows in full.
                voiceText.text = if (!item.voice_text.isNullOrEmpty() && item.voice_text!!.length > 66) {
                    item.voice_text!!.substring(0, 66) + "..." + "  >>更多"
                } else {
                    item.voice_text
                }
                voiceText.setOnClickListener {
                    CommonUtils.launchAction(item.voiceTextAction, activity)
                }
                val clPlay = holder.itemView.findViewById<ConstraintLayout>(R.id.clPlay)
                // The play area appears if there is a voice list or a single voice.
                clPlay.setVisible(!(item.view_voice_list.isNullOrEmpty() && item.play_voice.isNullOrEmpty()))
                holder.itemView.findViewById<RelativeLayout>(R.id.rlPlay).setOnClickListener {
                    // A voice list wins over a single voice; with neither, the tap does nothing.
                    if (item.view_voice_list.isNullOrEmpty().not()) {
                        CommonUtils.launchAction(item.voiceListAction, activity)
                    } else if (item.play_voice.isNullOrEmpty().not()) {
                        CommonUtils.launchAction(item.followVoiceAction, activity)
                    }
                }
                // Only an explicit true shows the share button; null hides it.
                holder.getView<View>(R.id.sharePlay).setVisible(item.if_share == true)
                holder.getView<TextView>(R.id.sharePlay).setOnClickListener {
                    // Without a document_id the tap does nothing. Otherwise the share screen gets
                    // the share-record flag and document_id as the follow id.
                    item.document_id?.let {
                        val intent = Intent(activity, CollaborationPeopleActivity::class.java)
                        intent.putExtra(ExtraKeys.IS_SHARE_RECORD, true)
                        intent.putExtra(ExtraKeys.FOLLOW_ID, it)
                        activity.startActivityForResult(intent, 1000)
                    }
                }
            }
        }
    }

}
