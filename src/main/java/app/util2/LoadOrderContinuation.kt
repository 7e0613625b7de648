/*
 * Decides which VR order dialog to show for a house after querying its incomplete VR orders: the
 * user's own pending order, an unfinished VR shooting task, or, when neither exists, a platform
 * picker that submits a new order. The two private cancel helpers build a CancelVROrderDTO from
 * the fetched record and hand it to VrDialogManager's cancel confirmation. loadOrder sets them as
 * the action of the operation dialog. Both result branches dismiss the activity's loading dialog,
 * so it should be showing before loadOrder runs.
 */
package app.util2

import android.view.View
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house_vr.CancelVROrderDTO
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.TalvoNoOrderVO
import com.example.eallnetwork.client.base.BaseResult
import app.talvono.api.TalvoNoRepository
import app.util.showToast as toast
import app.util2.ZqVrHelper.VrDialogManager
import com.taizou.yfsaas.R

/**
 * Opens the cancel confirmation for the user's own order, filled with that order's user id,
 * username and status.
 */
private fun doCancelOwnOrder(
    activity: BaseActivity,
    userCode: String,
    houseCode: String,
    vrListBean: TalvoNoOrderVO,
    status: String,
    view: View
) {
    VrDialogManager.showCancelConfirm(
        activity,
        CancelVROrderDTO(
            userCode,
            houseCode,
            vrListBean.orderUserId,
            vrListBean.orderUsername,
            vrListBean.status,
            activity.getString(R.string.vr_zq)
        ),
        status
    )

}

/**
 * Same cancel confirmation as doCancelOwnOrder, but filled from noFinishVrTask; each of those
 * fields becomes null when noFinishVrTask is null.
 */
private fun doCancelVRTask(
    activity: BaseActivity,
    userCode: String,
    houseCode: String,
    vrListBean: TalvoNoOrderVO,
    status: String,
    view: View
) {
    VrDialogManager.showCancelConfirm(
        activity,
        CancelVROrderDTO(
            userCode,
            houseCode,
            vrListBean.noFinishVrTask?.vRShootingUserId,
            vrListBean.noFinishVrTask?.vRShootingUserId,
            vrListBean.noFinishVrTask?.state,
            activity.getString(R.string.vr_123)
        ),
        status
    )

}

internal suspend fun loadOrder(
    userCode: String,
    houseCode: String,
    urlParams: Map<String, String>,
    activity: BaseActivity,
    apiRepo: Lazy<TalvoNoRepository>
) {
    // Queries by user and house, with the repository obtained from VrDialogManager.getCancelRepo
    // through the lazy apiRepo.
    val res = VrDialogManager.getCancelRepo(apiRepo).incompleteVROrder(
        CreateVROrderDTO(
            userCode,
            houseCode
        ),
        urlParams
    )
    when (res) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            val data = res.data
            // A successful result with null data only dismisses the loading dialog and shows
            // nothing.
            if (data != null) {
                // A null count is treated as 0, so a count of 2 opens the own-order dialog while
                // null or 0 falls through to the unfinished-task check.
                if (data.count?.toInt() ?: 0 > 0) {
                    // The mapped status is passed both to the operation dialog and on to the
                    // cancel confirmation.
                    val status = when (data.status) {
                        "1" -> ""
                        "2" -> ""
                        "3" -> ""
                        "5" -> ""
                        else -> ""
                    }
                    // The lambda runs when the dialog's action fires and receives a View as it.
                    VrDialogManager.showOperationDialog(activity, data, status,
                        {
                            doCancelOwnOrder(
                                activity,
                                userCode,
                                houseCode,
                                data, status, it
                            )
                        })
                } else if ((data.noFinishVrTask?.count?.toInt() ?: 0) > 0) {
                    // Only task state "1" is told apart; any other state, including null, takes
                    // the else value.
                    val status = if (data.noFinishVrTask?.state == "1")
                        ""
                    else
                        ""
                    VrDialogManager.showOperationDialog(activity, data, status,
                        {
                            doCancelVRTask(
                                activity,
                                userCode,
                                houseCode,
                                data, status, it
                            )
                        })
                } else {
                    // Reached only when neither the own-order count nor the unfinished-task count
                    // is above zero.
                    VrDialogManager.showPlatformPicker(activity) { platform, vrShootingUserId ->
                        data.houseCode = houseCode
                        // A null or empty photographer id means the user shoots it, so "" gives
                        // "oneself" and "u1" gives "photographer".
                        val valuesType = if (vrShootingUserId.isNullOrEmpty()) "oneself" else
                            "photographer"

                        val orderBean = CreateVROrderDTO(
                            userCode,
                            houseCode,
                            data.zqUserInfo?.username,
                            platform,
                            valuesType,
                            vrShootingUserId
                        )

                        VrDialogManager.submitPlatformOrder(activity, data, orderBean)
                    }
                }
            }
        }

        is BaseResult.Error -> {
            // An error only dismisses the loading dialog and toasts the message when there is one,
            // and no dialog opens.
            activity.loadingDialog.dismiss()
            res.exception?.errMsg?.let { activity.toast(it) }
        }
    }


}
