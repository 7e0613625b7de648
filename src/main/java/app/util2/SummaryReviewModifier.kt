/*
 * Submits a review change using the activity's token while the loading dialog is shown. On success
 * it shows a success toast with the succeed icon and then runs onSuccess. On error it shows the
 * error message as a toast, if there is one.
 */
package app.util2

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.task.ModifyReviewDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.util.ToastUtils

suspend fun submitModifyReview(
    activity: BaseActivity,
    dto: ModifyReviewDTO,
    onSuccess: () -> Unit
) {
    activity.loadingDialog.show()

    when (val result = taskCenterRepo.modifySummaryReview(activity.token, dto)) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            ToastUtils.show(activity, "上传成功", icon = R.drawable.ic_toast_succeed)
            // onSuccess runs only after the dialog is dismissed and the toast is shown.
            onSuccess()
        }

        is BaseResult.Error -> {
            activity.loadingDialog.dismiss()
            result.exception?.errMsg?.let { ToastUtils.show(activity, it) }
        }

        else -> {}
    }
}
