/*
 * A bottom-anchored dialog offering photo, camera and cancel. It closes itself on any choice and
 * forwards the tapped view to one shared listener, which tells the choices apart by view id.
 */
package app.ui.webview.picker

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.taizou.yfsaas.R
import app.util2.CommonUtils

class PhotoSelectDialog(context: Context, private val clickListener: View.OnClickListener) :
    Dialog(context, R.style.popup_dialog_anim) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Neither the back key nor an outside tap closes it, so the three buttons are the only way
        // a user can leave it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val v = View.inflate(context, R.layout.view_dialog_select, null)
        val tvPhoto = v.findViewById<TextView>(R.id.tv_photo)
        val tvCamera = v.findViewById<TextView>(R.id.tv_camera)
        val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
        tvPhoto.setOnClickListener { v: View ->
            dismiss()
            clickListener.onClick(v)
        }
        tvCamera.setOnClickListener { v: View ->
            dismiss()
            clickListener.onClick(v)
        }
        tvCancel.setOnClickListener { v: View ->
            dismiss()
            clickListener.onClick(v)
        }
        setContentView(v)
        val window = window
        // The window is anchored to the bottom and sized to CommonUtils.getScreenWidth.
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.alpha = 1f
        params.width = CommonUtils.getScreenWidth(this.context)
        window.attributes = params
    }
}
