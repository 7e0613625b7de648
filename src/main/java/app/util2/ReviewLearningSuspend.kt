/*
 * Shows the activity's loading dialog and requests review-learning data for reviewId with the
 * activity's token. It then dismisses the dialog on Success or Error. Non-null data goes to
 * doSome, and an error message is shown as a toast.
 */
package app.util2

import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.task.ReviewLearningVO
import com.example.eallnetwork.client.base.BaseResult

suspend fun reviewLearningSuspend(
    ctx: BaseActivity,
    reviewId: Int,
    doSome: (ReviewLearningVO) -> Unit
) {
    ctx.loadingDialog.show()
    val result = TaskSystemUtil.getRepository()
        .reviewLearning(
            token = ctx.token,
            taskId = reviewId
        )
    if (result is BaseResult.Success) {
        ctx.loadingDialog.dismiss()
        result.data?.let { doSome(it) }
    } else if (result is BaseResult.Error) {
        ctx.loadingDialog.dismiss()
        result.exception?.errMsg?.let {
            ToastUtils.show(ctx, it)
        }
    }
}
