/*
 * Builds and immediately shows modal dialogs, returning the shown Dialog so the caller can dismiss
 * it later. Confirm/cancel prompts go through the IosDialog builder; showDefaultDialog resolves a
 * confirm color from resources and hands off to showDialog. The remaining functions inflate a
 * layout, write the given strings into its views and wrap it in a plain Dialog with one of two
 * styles. The two-button variants attach click listeners after show(); cancel paths dismiss before
 * calling back, while confirm calls back before dismissing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taizou.yfsaas.R
import app.util.applyTextStyle
import app.util.getColorCompat
import app.util.loadImage
import ui.iosdialog.IosDialog

fun showDefaultDialog(
    context: Context?,
    title: String?,
    message: String?,
    confirmText: String?,
    cancelText: String?,
    confirm: IosDialog.ConfirmListener?,
    cancel: IosDialog.CancelListener?
): Dialog {
    // A null context gives a null confirm color, which showDialog passes to the builder as it
    // stands.
    val color = when {
        context != null -> context.getColorCompat(R.color.blueGreen)
        else -> null
    }
    return showDialog(context, title, message, confirmText, cancelText, confirm, cancel, color)
}

fun showDialog(
    context: Context?,
    title: String?,
    message: String?,
    confirmText: String?,
    cancelText: String?,
    confirm: IosDialog.ConfirmListener?,
    cancel: IosDialog.CancelListener?,
    confirmColor: Int? = null
): Dialog {
    // The context must not be null: the !! throws a NullPointerException before any dialog is
    // built.
    val builder = IosDialog.Builder(context!!)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setConfirmColor(confirmColor)

    builder.setConfirm(confirmText, confirm)
    builder.setCancel(cancelText, cancel)
    val dialog = builder.build()
    // Only touches outside are ignored; setCancelable is not called, so the back key can still
    // cancel the dialog.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    return dialog
}


/**
 * Takes a CharSequence message so that styled text can be shown; unlike showDialog, no confirm
 * color is set.
 */
fun showDialogWithMessage(
    context: Context?,
    title: String?,
    message: CharSequence?,
    confirmText: String?,
    cancelText: String?,
    confirm: IosDialog.ConfirmListener?,
    cancel: IosDialog.CancelListener?
): Dialog {
    val builder = IosDialog.Builder(context!!)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setConfirm(confirmText, confirm)
    builder.setCancel(cancelText, cancel)
    val dialog = builder.build()
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    return dialog
}


fun showSuccessDialog(
    context: Context,
    text: String? = "保存成功",
    imgSrcId: Int = R.drawable.ic_dialog_confirm
): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_clear, null)
    val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
    tvTitle.text = text
    val imgView = contentView.findViewById<ImageView>(R.id.imgView)
    imgView.setImageResource(imgSrcId)
    val dialog = Dialog(context, R.style.IOSHint)
    dialog.setContentView(contentView)
    // The success hint closes on an outside tap, while the loading dialogs below stay until
    // dismissed in code.
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
    return dialog
}


/**
 * With the default null text the title view is left empty.
 */
fun showLoadingDialog(context: Context, text: String? = null): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null)
    val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
    tvTitle.text = text
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    return dialog
}

fun showBlackLoadingDialog(context: Context, text: String? = "加载中"): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_black_loading_view, null)
    val tvTitle = contentView.findViewById<TextView>(R.id.tvContent)
    tvTitle.text = text
    tvTitle.applyTextStyle()
    val dialog = Dialog(context, R.style.IOSHint)
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    return dialog
}


fun showNoticeDialog(context: Context, text: String? = "保存成功"): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null)
    val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
    tvTitle.text = text
    val dialog = Dialog(context, R.style.IOSHint)
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
    return dialog
}


fun showTwoButtonDialog(
    context: Context,
    text: String?,
    text2: String? = "去查看",
    cancelString: String? = "取消",
    btnConfirmListener: View.OnClickListener? = null,
    btnCancelListener: View.OnClickListener? = null,
    titleColor: Int? = null
): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.view_notice_dialog, null)
    val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
    val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
    val tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
    val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
    // 提示内容
    tvTitle.text = text
    // 确认按钮
    tvConfirm.text = text2
    // 取消按钮
    tvCancel.text = cancelString
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(false)
    // Together with the line above, this blocks both outside taps and the back key, so only the
    // buttons or the close icon end the dialog.
    dialog.setCancelable(false)
    dialog.show()

    // 设置取消点击事件
    tvCancel.setOnClickListener { view: View ->
        dialog.dismiss()
        btnCancelListener?.onClick(view)
    }
    // 点击关闭按钮
    ivClose.setOnClickListener { view: View ->
        dialog.dismiss()
        btnCancelListener?.onClick(view)
    }
    // The confirm listener runs while the dialog is still showing, and the dialog is dismissed
    // after it returns.
    tvConfirm.setOnClickListener { view: View ->
        btnConfirmListener?.onClick(view)
        dialog.dismiss()
    }
    return dialog
}


fun showSendHouseDialog(
    context: Context,
    houseLine1: String,
    houseLine2: String,
    price: String,
    imgUrl: String?,
    btnConfirmListener: View.OnClickListener? = null,
    btnCancelListener: View.OnClickListener? = null
): Dialog {
    val contentView = LayoutInflater.from(context).inflate(R.layout.view_send_house, null)
    val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
    val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
    val tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
    val imHouse = contentView.findViewById<ImageView>(R.id.imHouse)
    val tvContent = contentView.findViewById<TextView>(R.id.tvContent)
    val tvPrice = contentView.findViewById<TextView>(R.id.tvPrice)

    tvTitle.text = houseLine1
    // The placeholder drawable shows while the image loads; the error id keeps its default of 0.
    imHouse.loadImage(
        context,
        imgUrl,
        R.drawable.ic_is_shooting_small)
    tvContent.text = houseLine2
    tvPrice.text = price.toString()
    val dialog = Dialog(context, R.style.IOSDialog)
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.show()

    // 设置取消点击事件
    tvCancel.setOnClickListener { view: View ->
        dialog.dismiss()
        btnCancelListener?.onClick(view)
    }

    // As in showTwoButtonDialog, confirm notifies first and dismisses afterwards.
    tvConfirm.setOnClickListener { view: View ->
        btnConfirmListener?.onClick(view)
        dialog.dismiss()
    }
    return dialog
}
