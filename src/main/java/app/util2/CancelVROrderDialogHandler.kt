/*
 * Handles the confirm button of an IosDialog that cancels a VR order. It closes the dialog, shows
 * the activity's loading dialog, then launches a coroutine on ZqVrHelper that sends the DTO with a
 * token map to cancelVROrder. Each outcome dismisses the loading dialog. Success shows a toast
 * whose text includes operationType.
 */
package app.util2

import android.app.Dialog
import app.talvono.api.TalvoNoRepository
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house_vr.CancelVROrderDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import ui.iosdialog.IosDialog
import app.util.showToast

class CancelVROrderDialogHandler(
    private val activity: BaseActivity,
    private val dto: CancelVROrderDTO,
    private val operationType: String
) : IosDialog.ConfirmListener {

    override fun onConfirm(dialog: Dialog?) {
        dialog?.dismiss()
        activity.loadingDialog.show()

        val map = mapOf("token" to activity.token2)

        // 使用 lazy 初始化 Service
        val service by lazy { TalvoNoRepository() }

        ZqVrHelper.launch {
            when (val result = service.cancelVROrder(dto, map)) {
                is BaseResult.Success -> {
                    activity.loadingDialog.dismiss()
                    val message = activity.getString(R.string.create_vr_cancel_success, operationType)
                    activity.showToast(message, icon = R.drawable.ic_toast_succeed)
                }

                is BaseResult.Error -> {
                    activity.loadingDialog.dismiss()
                    // When the error has no exception or no errMsg, the loading dialog still
                    // closes but no toast is shown.
                    result.exception?.errMsg?.let { msg ->
                        activity.showToast(msg)
                    }
                }
            }
        }
    }
}
