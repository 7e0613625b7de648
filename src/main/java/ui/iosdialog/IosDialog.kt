/*
 * Builds and shows a two-button confirm/cancel dialog in the IOSDialog style. Builder collects
 * optional texts, a confirm text color and listeners, and build() passes them to the constructor.
 * Nothing is inflated until the dialog is first shown; then onCreate sets the layout and bindViews
 * applies the values. A blank title or message hides its view, and missing button texts or color
 * leave the layout's defaults. When a button's listener is set, that button does not dismiss the
 * dialog itself, so the listener must call dismiss.
 */
package ui.iosdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.taizou.yfsaas.R
import java.util.Objects

class IosDialog(
    context: Context,
    private val title: String?,
    private val message: CharSequence?,
    private val confirmText: String?,
    private val confirmColor: Int?,
    private val cancelText: String?,
    private val confirmListener: ConfirmListener?,
    private val cancelListener: CancelListener?
) : Dialog(context, R.style.IOSDialog) {
    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda; CancelListener is a plain
     * interface and needs an object expression.
     */
    fun interface ConfirmListener {
        fun onConfirm(dialog: Dialog?)
    }

    interface CancelListener {
        fun onCancel(dialog: Dialog?)
    }

    /**
     * Every setter returns the same Builder for chaining; fields left unset stay null and
     * bindViews treats them as absent.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: CharSequence? = null
        private var confirmText: String? = null
        private var confirmColor: Int? = null
        private var cancelText: String? = null
        private var confirmListener: ConfirmListener? = null
        private var cancelListener: CancelListener? = null

        fun build(): IosDialog {
            return IosDialog(
                context, title, message, confirmText, confirmColor, cancelText, confirmListener,
                cancelListener
            )
        }

        fun setConfirmColor(text: Int?): Builder {
            this.confirmColor = text
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setCancel(text: String?, cancelListener: CancelListener?): Builder {
            this.cancelText = text
            this.cancelListener = cancelListener
            return this
        }

        fun setConfirm(text: String?, confirmListener: ConfirmListener?): Builder {
            this.confirmText = text
            this.confirmListener = confirmListener
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_ios_dialog)
        // Touching outside does not dismiss; the back key still cancels, as Dialog's default
        // cancelable setting is left unchanged.
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    private fun bindViews() {
        val btnConfirm = findViewById<Button>(R.id.btn_confirm)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvMessage = findViewById<TextView>(R.id.tv_message)
        if (title.isNullOrBlank()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }
        if (message.isNullOrBlank()) {
            tvMessage.visibility = View.GONE
        } else {
            tvMessage.text = message
            tvMessage.visibility = View.VISIBLE
        }
        if (!confirmText.isNullOrBlank()) {
            btnConfirm.text = confirmText
        }

        confirmColor?.let {
            btnConfirm.setTextColor(it)
        }
        if (!cancelText.isNullOrBlank()) {
            btnCancel.text = cancelText
        }

        btnConfirm.setOnClickListener { v: View? ->
            handleConfirm(
                this
            )
        }
        btnCancel.setOnClickListener { v: View? ->
            handleCancel(
                this
            )
        }
    }

    private fun handleConfirm(dialog: IosDialog) {
        // A confirm listener is required: clicking confirm without one throws NullPointerException
        // with this message.
        Objects.requireNonNull(confirmListener, "Confirm click is not null")!!
            .onConfirm(dialog)
    }

    private fun handleCancel(dialog: IosDialog) {
        // With no cancel listener the button simply dismisses; with one, closing the dialog is
        // left to the listener.
        if (cancelListener == null) {
            dialog.dismiss()
        } else {
            cancelListener.onCancel(dialog)
        }
    }

    /**
     * Returns this, so a builder chain can end with showDialog() and still hold the dialog.
     */
    fun showDialog(): IosDialog {
        show()
        return this
    }
    companion object {
        /**
         * Starts the chain, for example builder(ctx).setTitle(t).setConfirm(text) { it?.dismiss()
         * }.build().showDialog().
         */
        fun builder(context: Context): Builder {
            return Builder(context)
        }
    }
}
