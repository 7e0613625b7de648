/*
 * Uploads a summary review with the activity's token while the loading dialog is showing. On
 * success it dismisses the dialog, shows a success toast and runs doSome. On error it dismisses
 * the dialog and toasts the server message if one exists.
 */
package app.util2

import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.task.UploadReviewDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R

suspend fun uploadSummaryReviewSuspend(
    ctx: BaseActivity,
    dto: UploadReviewDTO,
    doSome: () -> Unit
) {
    ctx.loadingDialog.show()
    val result = TaskSystemUtil.getRepository()
        .uploadSummaryReview(
            token = ctx.token,
            body = dto
        )
    if (result is BaseResult.Success) {
            ctx.loadingDialog.dismiss()
        ToastUtils.show(ctx, "上传成功", icon = R.drawable.ic_toast_succeed)
        doSome()
        } else if (result is BaseResult.Error) {
            ctx.loadingDialog.dismiss()
            result.exception?.errMsg?.let {
                ToastUtils.show(ctx, it)
            }
        }
    }
