/*
 * Suspending loader that shows the activity's loading dialog and asks taskCenterRepo for call
 * records using the activity's token. On success it dismisses the dialog and passes the list,
 * possibly null, to onResult. On error it only dismisses the dialog and shows a toast.
 */
package app.util2

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.task.CallRecordDTO
import com.dalmevio.mse.entity.vo.task.CallRecordVO
import com.example.eallnetwork.client.base.BaseResult
import app.util.ToastUtils

suspend fun loadCallRecordsAsync(
    activity: BaseActivity,
    dto: CallRecordDTO,
    onResult: (ArrayList<CallRecordVO>?) -> Unit
) {
    // ✅ 显示加载中
    activity.loadingDialog.show()

    when (val result = taskCenterRepo.getCallRecords(activity.token, dto)) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            // ✅ 直接回调给调用方处理
            onResult(result.data)
        }
        is BaseResult.Error -> {
            activity.loadingDialog.dismiss()
            // No toast appears when the exception or its errMsg is null.
            result.exception?.errMsg?.let { ToastUtils.show(activity, it) }
        }
        else -> {}
    }
}
