/*
 * Builds and shows dialogs, either from an AlertDialog builder or from inflated layouts styled
 * with R.style.IOSDialog, returning the Dialog where callers may need to dismiss it themselves.
 * The custom dialogs are made non-cancelable, so only their own controls close them, and each
 * control both dismisses and forwards the click to an optional listener.
 * showLocationPermissionDialog fills the shared private permission layout from string and drawable
 * resources.
 */
package app.util2

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taizou.yfsaas.R

object DialogHelper {

    /** Shows message (under title, if given) in a dialog whose one button closes it. */
    @JvmStatic
    @JvmOverloads
    fun showMessage(context: Context?, message: CharSequence?, title: CharSequence? = null) {
        // A null context is ignored silently rather than failing, and the OK button has no
        // listener, so it only closes the dialog.
        if (context == null) return
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    private fun showPermissionDialog(
        context: Context,
        imgRes: Int,
        title: String,
        positiveText: String,
        buttonText: String,
        confirmListener: View.OnClickListener? = null,
        closeListener: View.OnClickListener? = null
    ): Dialog {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.popup_custom_permission, null)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val tvContent = contentView.findViewById<TextView>(R.id.tv_message)
        val btnConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
        val ivLeft = contentView.findViewById<ImageView>(R.id.ivPermission)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)

        tvTitle.text = title
        tvContent.text = positiveText
        btnConfirm.text = buttonText
        ivLeft.setImageResource(imgRes)

        val dialog = Dialog(context, R.style.IOSDialog)
        dialog.setContentView(contentView)
        // Touching outside and Back are both disabled, so the confirm text and the close icon are
        // the only ways out; each dismisses before its listener runs, so a listener sees the
        // dialog already closed.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        btnConfirm.setOnClickListener {
            dialog.dismiss()
            confirmListener?.onClick(it)
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
            closeListener?.onClick(it)
        }
        return dialog
    }

    fun Context.showHintDialog(
        cancelText: String,
        confirmText: String,
        message: String,
        contentView: View? = null,
        cancelListener: View.OnClickListener?,
        confirmListener: View.OnClickListener?
    ): Dialog {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_qj_hint_view, null)
        view.findViewById<TextView>(R.id.tv_title).text = message
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.text = cancelText
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.text = confirmText

        // An optional extra view is appended to the l_content container after whatever it already
        // holds.
        contentView?.let {
            view.findViewById<LinearLayout>(R.id.l_content).addView(it)
        }

        val dialog = Dialog(this, R.style.IOSDialog)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Unlike showPermissionDialog, the listener runs before dismiss here, so it can still act
        // on the open dialog.
        tvCancel.setOnClickListener {
            cancelListener?.onClick(it)
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            confirmListener?.onClick(it)
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 显示位置权限Dialog
     */
    fun Activity.showLocationPermissionDialog(
        confirmListener: View.OnClickListener? = null,
        closeListener: View.OnClickListener? = null
    ) {
        // The returned Dialog is discarded, so callers of this extension cannot dismiss it
        // themselves; it closes only through its confirm or close control.
        showPermissionDialog(
            this,
            R.drawable.ic_location_permission,
            getString(R.string.permission_title),
            getString(R.string.permission_content),
            getString(R.string.permission_go_setting),
            confirmListener,
            closeListener
        )
    }

}
