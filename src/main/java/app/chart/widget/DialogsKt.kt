/*
 * Builds and shows the app's modal dialogs as top-level functions. Each one inflates its own
 * layout, fills text views from its arguments, wraps the view in a Dialog with the IOSDialog
 * style, wires its buttons and returns the Dialog after show(), so callers can dismiss it
 * themselves. Most buttons run the caller's listener and then dismiss. The input and password
 * dialogs instead hand the Dialog to onConfirm and leave closing it to the caller. Only
 * showContentDialog and showLinkContentDialog can be cancelled by back press or outside touch;
 * every other dialog closes only through its buttons. The recording dialog shares state between
 * its seek bar, play view, speed radio group and the global MediaPlayerController.controls, and
 * releases the player when it closes.
 */
@file:JvmName("DialogsKt")

package app.chart.widget

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmevio.mse.entity.vo.deal_rent.PhoneVOItem
import com.dalmevio.mse.view.qj.PlayView
import com.taizou.yfsaas.R

import app.dialog.formatDuration
import app.dialog.formatSecondsAsClock
import app.follow.callback.MediaPlayerController
import app.util.getColorCompat
import app.util.showToast
import app.util.visible
import app.util.gone

@JvmOverloads
fun showFollowDialog(context: Context, title: String, clickListener: View.OnClickListener?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_follow_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val ivClose: ImageView = view.findViewById(R.id.ivClose)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    // The close icon dismisses without calling clickListener, so the caller hears only about the
    // confirm path.
    ivClose.setOnClickListener {
        dialog.dismiss()
    }
    // clickListener is nullable; when it is null, confirm just dismisses.
    confirmBtn.setOnClickListener {
        clickListener?.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

@JvmOverloads
fun showHintDialog(context: Context, leftText: String, rightText: String, titleText: String, customView: View? = null, leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = titleText
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    // customView must not already have a parent, since ViewGroup.addView throws
    // IllegalStateException for a child that is already attached elsewhere.
    customView?.let {
        val layout: LinearLayout = view.findViewById(R.id.l_content)
        layout.addView(customView)
    }
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    // Listeners are attached after show(). This still works because clicks are dispatched later on
    // the same main thread, after this function has returned.
    dialog.show()
    // Each button notifies its own nullable listener first and then dismisses, so a listener that
    // opens another dialog does so while this one is still showing.
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        rightClickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Same two-button flow as showHintDialog, but with a separate layout and no slot for extra
 * content.
 */
@JvmOverloads
fun showTwoButtonDialog(context: Context, leftText: String, rightText: String, titleText: String, leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_content_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = titleText
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        rightClickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Title, body text and two buttons. Unlike most dialogs here it is cancelable, so back press or a
 * touch outside closes it without invoking either listener.
 */
@JvmOverloads
fun showContentDialog(context: Context, leftText: String, rightText: String, titleText: String, contentText: String, leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_content_view2, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = titleText
    val tvContent: TextView = view.findViewById(R.id.tv_content)
    tvContent.text = contentText
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(true)
    dialog.setCancelable(true)
    dialog.show()
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        rightClickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Like showContentDialog, but the tail of contentText becomes a colored, clickable link routed to
 * linkClickListener.
 */
@JvmOverloads
fun showLinkContentDialog(context: Context, leftText: String, rightText: String, titleText: String, contentText: String, leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?, linkClickListener: View.OnClickListener? = null): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_content_view2, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = titleText
    val tvContent: TextView = view.findViewById(R.id.tv_content)
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    // The link range covers the last 11 characters, clamped at 0. For a 30-character text the span
    // runs from 19 to 30; for a 5-character text it runs from 0 to 5, covering the whole string.
    val spannableString = SpannableString(contentText)
    spannableString.setSpan(object : ClickableSpan() {
        // Suppressing the underline leaves the ForegroundColorSpan as the only visual mark of the
        // link.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
        override fun onClick(widget: View) {
            linkClickListener?.onClick(widget)
        }
    }, (contentText.length - 11).coerceAtLeast(0), contentText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(ForegroundColorSpan(context.getColorCompat(R.color.color_cm)), (contentText.length - 11).coerceAtLeast(0), contentText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // If contentText contains the substring "null" anywhere, the plain string is shown instead, so
    // neither the color nor the click span applies.
    if (contentText.contains("null")) {
        tvContent.text = contentText
    } else {
        tvContent.text = spannableString
    }
    // LinkMovementMethod is what makes ClickableSpan.onClick fire on a tap; without it the colored
    // text would not respond.
    tvContent.movementMethod = LinkMovementMethod.getInstance()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(true)
    dialog.setCancelable(true)
    dialog.show()
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        rightClickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Text-entry dialog whose confirm button never dismisses. onConfirm receives the entered text and
 * the Dialog, and the caller decides when to close it, for example after validating. Cancel calls
 * leftClickListener and then dismisses. Passing null for leftText or rightText leaves that button
 * without a label.
 */
fun showInputDialog(context: Context, title: String, leftText: String? = "取消", rightText: String? = "提交", leftClickListener: View.OnClickListener? = null, onConfirm: (String, Dialog) -> Unit): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_input, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    // Typed as TextView, which is enough here because the code only reads the text.
    val etInput: TextView = view.findViewById(R.id.etInput)
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        // The text is read at click time, so it reflects whatever the user typed before tapping.
        onConfirm.invoke(etInput.text.toString(), dialog)
    }
    return dialog
}

/**
 * Shows three score figures exactly as given. Cancel only dismisses, while confirm calls
 * clickListener first.
 */
@JvmOverloads
fun showScoreDialog(context: Context, needScore: String, sumScore: String, saleNum: String, clickListener: View.OnClickListener?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_instructions_pool_view, null)
    val tvNeedScore: TextView = view.findViewById(R.id.tvNeedScore)
    tvNeedScore.text = needScore
    val tvSumScore: TextView = view.findViewById(R.id.tvSumScore)
    tvSumScore.text = sumScore
    val tvSaleNum: TextView = view.findViewById(R.id.tvSaleNum)
    tvSaleNum.text = saleNum
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    cancelBtn.setOnClickListener {
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        clickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Non-cancelable prompt with a single confirm button. clickListener is non-null here, so confirm
 * always notifies it before dismissing.
 */
@JvmOverloads
fun showFingerprintDialog(
    context: Context, clickListener: View.OnClickListener,
    tips: String? = null, onViewInflated: (View) -> Unit
): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_fingerprint_view, null)
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    // When tips is null, gone() hides the content line and removes its space from the layout; any
    // non-null tips is shown.
    tips?.let {
        tvContent.text = tips
        tvContent.visible()
    }?:tvContent.gone()
    // onViewInflated gets the inflated view before the dialog exists, so the caller can adjust the layout
    // before it is shown.
    onViewInflated.invoke(view)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        clickListener.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Password prompt. Cancel notifies clickListener and dismisses. Confirm checks the field locally
 * and otherwise leaves closing to onConfirm, which gets the password text and the Dialog.
 */
fun showPasswordDialog(context: Context, clickListener: View.OnClickListener?, onConfirm: (String, Dialog) -> Unit): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_password_view, null)
    val passwordViewView: TextView = view.findViewById(R.id.etPassword)
    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)

    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    cancelBtn.setOnClickListener {
        clickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        // An empty field shows a toast and returns early, keeping the dialog open for a retry, so
        // onConfirm is never called with empty text.
        if (passwordViewView.text.isNullOrEmpty()) {
            context.showToast("请输入密码")
            return@setOnClickListener
        }
        onConfirm.invoke(passwordViewView.text.toString(), dialog)
    }
    return dialog
}

/**
 * Lists phone numbers. Tapping a row passes that number to onPick and closes the dialog, while the
 * confirm button, labeled confirmText, only closes it.
 */
@JvmOverloads
fun showPhoneListDialog(context: Context, list: ArrayList<String>, confirmText: String = "取消", onPick: (String) -> Unit): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_phone_list_view, null)
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val rvPhoneList: RecyclerView = view.findViewById(R.id.rvPhoneList)
    confirmBtn.text = confirmText
    val phoneAdapter = PhoneNumberAdapter()
    rvPhoneList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    rvPhoneList.adapter = phoneAdapter
    phoneAdapter.setNewInstance(list)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        dialog.dismiss()
    }
    // adapter.data at the tapped position is cast to String, matching the ArrayList<String> passed
    // in; onPick runs before dismiss.
    phoneAdapter.setOnItemClickListener { adapter, _, position ->
        onPick.invoke(adapter.data[position] as String)
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Read-only list of PhoneVOItem rows rendered by PhoneDetailAdapter; the only interaction is the
 * confirm button, which dismisses.
 */
@JvmOverloads
fun showPhoneConfirmDialog(context: Context, list: ArrayList<PhoneVOItem>, confirmText: String = "知道了"): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_list_view, null)
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val rvPhoneList: RecyclerView = view.findViewById(R.id.rvPhoneList)
    confirmBtn.text = confirmText
    val phoneAdapter = PhoneDetailAdapter()
    rvPhoneList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    rvPhoneList.adapter = phoneAdapter
    phoneAdapter.setNewInstance(list)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Single-button notice with an optional tips line that is shown only when tips is non-null;
 * clickListener runs before dismiss.
 */
@JvmOverloads
fun showPoolHintDialog(context: Context, title: String, clickListener: View.OnClickListener, tips: String? = null): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_pool_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    tips?.let {
        tvContent.text = tips
        tvContent.visible()
    }?:tvContent.gone()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        clickListener.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Displays four nullable price strings, and a null argument leaves that TextView empty. The
 * ivClose variable is bound to the tv_confirm TextView, which is the only control that closes the
 * dialog.
 */
fun showBidDetailsDialog(context: Context, price: String?, priceType: String?, pricePlace: String?, estimatePrice: String?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_bid_details_view, null)
    val ivClose = view.findViewById<TextView>(R.id.tv_confirm)
    val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
    val tvPriceType = view.findViewById<TextView>(R.id.tvPriceType)
    val tvPricePlace = view.findViewById<TextView>(R.id.tvPricePlace)
    val tvEstimatePrice = view.findViewById<TextView>(R.id.tvEstimatePrice)
    tvPrice.text = price
    tvPriceType.text = priceType
    tvPricePlace.text = pricePlace
    tvEstimatePrice.text = estimatePrice
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    ivClose.setOnClickListener {
        dialog.dismiss()
    }
    return dialog
}

/**
 * Shows content in the tips view with one confirm button; onConfirm takes no arguments.
 */
fun showArrearsDialog(context: Context, content: String, onConfirm: () -> Unit): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_arrears_store_view, null)
    val confirmBtn = view.findViewById<TextView>(R.id.tv_confirm)
    val tvTips = view.findViewById<TextView>(R.id.tvArrearsTips)
    tvTips.text = content
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    confirmBtn.setOnClickListener {
        // The dialog is dismissed before onConfirm runs, so onConfirm may open another dialog without this one
        // still on top.
        dialog.dismiss()
        onConfirm()
    }
    return dialog
}

/**
 * Display-only dialog of four score strings with a single dismiss button.
 */
@JvmOverloads
fun showIntegralDialog(context: Context, needScore: String, score: String, sumScore: String, saleNum: String): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_hint_integral_view, null)
    val tvNeedScore = view.findViewById<TextView>(R.id.tvNeedScore)
    tvNeedScore.text = needScore
    val tvScore = view.findViewById<TextView>(R.id.tvScore)
    tvScore.text = score
    val tvSumScore = view.findViewById<TextView>(R.id.tvSumScore)
    tvSumScore.text = sumScore
    val tvSaleNum = view.findViewById<TextView>(R.id.tvSaleNum)
    tvSaleNum.text = saleNum
    val confirmBtn = view.findViewById<TextView>(R.id.tv_confirm)
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Fixed-content notice; its only behavior is the confirm button dismissing it.
 */
fun showCannotChatDialog(context: Context): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_cannot_chat_view, null)
    val btnConfirm = view.findViewById<TextView>(R.id.tv_confirm)

    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    btnConfirm.setOnClickListener {
        dialog.dismiss()
    }
    return dialog
}

/**
 * 录音记录
 *
 * **/
fun showCommentRecordDialog(context: Context, content: String, audioUrl: String?, recordTimeSec: Int?): Dialog {
    // Plays the recording at audioUrl through a play/pause view, a seek bar in milliseconds,
    // elapsed and total time labels and a speed selector, all driving the shared
    // MediaPlayerController.controls.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_record, null)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    tvTitle.text = content

    val tvCurrentTime = view.findViewById<TextView>(R.id.tvCurrentTime)
    val tvDuration = view.findViewById<TextView>(R.id.tvDuration)
    // The total length comes from recordTimeSec rather than from the media, and null is treated as
    // 0 seconds.
    tvDuration.text = formatSecondsAsClock(recordTimeSec ?: 0)

    val imPlay = view.findViewById<PlayView>(R.id.imPlay)
    val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
    // seekPosition holds the furthest position reached, in milliseconds. It only grows in
    // onProgress, jumps to the end on completion, and serves as the upper bound when a drag is
    // released.
    var seekPosition: Int = 0
    // Seek bar units are milliseconds, so recordTimeSec 12 gives a max of 12000. A null length
    // gives a max of 0, which pins progress at 0.
    seekBar.max = (recordTimeSec ?: 0) * 1000

    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        }
        override fun onStartTrackingTouch(bar: SeekBar?) {}
        // On release, a drop past seekPosition snaps back; with seekPosition 4000, a drop at 9000
        // becomes 4000. The player then seeks there and the label updates. The thumb moves freely
        // while touched and is only corrected afterwards.
        override fun onStopTrackingTouch(bar: SeekBar?) {
            // 不允许拖动到已播放的最远位置之后
            if (seekBar.progress > seekPosition) {
                seekBar.progress = seekPosition
            }
            MediaPlayerController.controls.seekTo(seekBar.progress)
            tvCurrentTime.text = formatDuration(durationMillis = seekBar.progress)
        }
    })
    val radioGroup = view.findViewById<RadioGroup>(R.id.rgSpeed)

    imPlay.setOnClickListener {
        // Without a URL, only the toast is shown; neither the view state nor the player is
        // touched.
        if (audioUrl.isNullOrEmpty()) {
            context.showToast("暂无录音")
            return@setOnClickListener
        }

        // imPlay's own state decides the branch, so each showPlaying or showPaused call must stay
        // paired with its player call to keep the two in step.
        if (imPlay.isPlaying()) {
            // 用户手动点击播放则暂停播放
            imPlay.showPaused()
            MediaPlayerController.controls.pause()
        } else {
            // 用户手动点击暂停则开始播放
            imPlay.showPlaying()
            // playUrl is called on every resume, each time with a new listener bound to this
            // dialog's views.
            MediaPlayerController.controls.playUrl(audioUrl, object :
                MediaPlayerController.PlaybackListener {
                override fun onProgress(posMs: Int) {
                    // 更新 seekbar 和当前播放时间
                    seekBar.progress = posMs
                    tvCurrentTime.text = formatDuration(durationMillis = posMs)
                    // Backward seeks report smaller positions that do not lower seekPosition, so
                    // earlier progress stays reachable by dragging.
                    if (posMs >= seekPosition) {
                        seekPosition = posMs
                    }
                }
                override fun onCompletion() {
                    // 播放完成后暂停，并将 seekbar 置于末尾
                    imPlay.showPaused()
                    MediaPlayerController.controls.pause()
                    seekBar.progress = seekBar.max
                    tvCurrentTime.text = formatDuration(durationMillis = seekBar.max)
                    seekPosition = seekBar.max
                }
                // Speed is applied once the media is prepared, using the label of the checked
                // radio button; any label other than the two listed maps to 1.0f.
                override fun onPrepared() {
                    val id = radioGroup.getCheckedRadioButtonId()
                    val radioButton = view.findViewById<RadioButton>(id)
                    MediaPlayerController.controls.setSpeed2(
                        when (radioButton.text.toString()) {
                            "1.25x" -> 1.25f
                            "1.5x" -> 1.5f
                            else -> 1.0f
                        }
                    )
                }
            })
            // After completion, progress equals max, so playback restarts from 0. Otherwise it
            // resumes where the seek bar stands, for example at 4000 ms.
            val position = if (seekBar.progress < seekBar.max) seekBar.progress else 0
            //开始从 seekbar 进度播放
            MediaPlayerController.controls.seekTo(position)
            MediaPlayerController.controls.play()
        }
    }

    // A speed change takes effect immediately through the same label mapping as onPrepared, and
    // onPrepared reapplies the checked choice whenever playback starts again.
    radioGroup.setOnCheckedChangeListener { _, checkedId ->
        val radioButton = view.findViewById<RadioButton>(checkedId)
        MediaPlayerController.controls.setSpeed2(
            when (radioButton.text.toString()) {
                "1.25x" -> 1.25f
                "1.5x" -> 1.5f
                else -> 1.0f
            }
        )
    }

    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    // The dialog cannot be cancelled, so tvConfirm is its only exit and therefore the one place
    // that calls release().
    dialog.setCancelable(false)
    dialog.show()
    tvConfirm.setOnClickListener {
        dialog.dismiss()
        MediaPlayerController.controls.release()
    }
    return dialog
}

/**
 * 删除确认弹窗
 *
 * **/
fun showDeleteDialog(context: Context, leftText: String, rightText: String, titleText: String, customView: View? = null, leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?): Dialog {
    // Two-button confirmation whose confirm label is colored red_40. Each button notifies its
    // listener and then dismisses.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_delete_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = titleText

    val cancelBtn: TextView = view.findViewById(R.id.tv_cancel)
    cancelBtn.text = leftText
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = rightText
    confirmBtn.setTextColor(context.getColorCompat(R.color.red_40))

    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()
    cancelBtn.setOnClickListener {
        leftClickListener?.onClick(it)
        dialog.dismiss()
    }
    confirmBtn.setOnClickListener {
        rightClickListener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * Title with optional subtext and a button that only dismisses; no callback is offered.
 */
@JvmOverloads
fun showContentConfirmDialog(context: Context, title: String, confirmText: String = "知道了", subText: String? = null): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = confirmText
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    // ScrollingMovementMethod lets long subText scroll inside tvContent when the layout limits its
    // height.
    tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    // Same null rule as the other optional lines: a null value hides the view with gone().
    subText?.let {
        tvContent.text = subText
        tvContent.visible()
    }?:tvContent.gone()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * Same layout as showContentConfirmDialog, but with onConfirm, which runs after dismiss as in
 * showArrearsDialog.
 */
@JvmOverloads
fun showTitleConfirmCallbackDialog(context: Context, title: String, confirmText: String = "知道了", content: String? = null, onConfirm: () -> Unit): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = confirmText
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    content?.let {
        tvContent.text = content
        tvContent.visible()
    }?:tvContent.gone()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        dialog.dismiss()
        onConfirm.invoke()
    }
    dialog.show()
    return dialog
}

/**
 * Same layout again, but clickListener runs before dismiss, and tvContent gets no scrolling
 * movement method, so long subText cannot be scrolled by touch.
 */
@JvmOverloads
fun showConfirmDialog(context: Context, title: String, clickListener: View.OnClickListener, confirmText: String = "知道了", subText: String? = null): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_qj_confirm_view, null)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    tvTitle.text = title
    val confirmBtn: TextView = view.findViewById(R.id.tv_confirm)
    confirmBtn.text = confirmText
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    subText?.let {
        tvContent.text = subText
        tvContent.visible()
    }?:tvContent.gone()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    confirmBtn.setOnClickListener {
        clickListener.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}
