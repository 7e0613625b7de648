/*
 * Fetches the summary review for a position using the activity's token, with the loading dialog
 * shown meanwhile. On success it replaces the lazily created adapter's list with the data. On
 * error it shows the error message as a toast, if there is one.
 */
package app.util2

import com.dalmevio.mse.activity.BaseActivity
import com.example.eallnetwork.client.base.BaseResult
import app.util.ToastUtils
import app.task.adapter.SummaryReviewAdapter

suspend fun loadSummaryReview(
    activity: BaseActivity,
    position: Int,
    adapter: Lazy<SummaryReviewAdapter>
) {
    activity.loadingDialog.show()

    when (val result = taskCenterRepo.getSummaryReview(activity.token, position)) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()

            // result.data goes straight to setNewInstance, so a null payload is passed on as it
            // is.
            adapter.value.setNewInstance(result.data)

        }

        is BaseResult.Error -> {
            activity.loadingDialog.dismiss()

            result.exception?.errMsg?.let { ToastUtils.show(activity, it) }

        }

        else -> {}
    }
}
