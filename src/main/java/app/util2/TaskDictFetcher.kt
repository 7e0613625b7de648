/*
 * Loads the dictionary entries of one type using the activity's token while the loading dialog is
 * shown, and passes a non-null list to onResult. A null payload dismisses the dialog and calls
 * nothing.
 */
package app.util2

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import com.example.eallnetwork.client.base.BaseResult
import app.util.ToastUtils

suspend fun loadTaskDicts(
    activity: BaseActivity,
    type: String,
    onResult: (ArrayList<TaskDictVO>) -> Unit
) {
    activity.loadingDialog.show()

    when (val result = taskCenterRepo.getTaskDict(activity.token, type)) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            val data = result.data
            // This check lets onResult take a non-null list, so callers such as TimeTypeBinder can
            // index it directly.
            if (data!=null){
                onResult(data)
            }
        }
        is BaseResult.Error -> {
            activity.loadingDialog.dismiss()
            result.exception?.errMsg?.let { ToastUtils.show(activity, it) }
        }
        else -> {}
    }
}
