/*
 * Makes two getDecision calls in order on one lazily created repository, and makes the second only
 * after the first succeeds. An error from either call dismisses the loading dialog and shows its
 * message if there is one, and callBack is not called. When both succeed, the platform string goes
 * straight to callBack with null, or showVRPlatformDialog is shown with callBack as its
 * cancel-success handler.
 */
package app.util2

import android.view.View
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import house.operation.api.HouseOperationRepository
import app.util.showToast

/**
 * 依次查询 "VR服务商" 与 "VR摄影师" 配置，
 * 据此直接回调平台或显示平台选择对话框
 */
suspend fun vrPlatformCoroutine(
    activity: BaseActivity,
    callBack: (String, String?) -> Unit,
    decisionService: Lazy<HouseOperationRepository>
) {
    // 1. 查询 VR 服务商配置
    val priceResult = decisionService.value.getDecision(
        DecisionDTO(
            activity = activity,
            type = "其他",
            name = "VR服务商"
        )
    )

    // The loading dialog stays visible through both queries. It closes only in the branches below.
    when (priceResult) {
        is BaseResult.Success -> {
            // 2. 配置为空或为 "空" 时使用默认平台
            val rawMinutePrice = priceResult.data?.takeIf { it != "空" } ?: activity.getString(R.string.vr_123)

            // 3. 查询 VR 摄影师配置
            val photoMaster = decisionService.value.getDecision(
                DecisionDTO(
                    activity = activity,
                    type = "其他",
                    name = "VR摄影师"
                )
            )

            // Example: data "A+B" contains "+", so the dialog is shown whatever the photographer
            // flag is. Null or "空" becomes the vr_123 string, and then callBack runs directly
            // unless the flag equals "是".
            when (photoMaster) {
                is BaseResult.Success -> {
                    activity.loadingDialog.dismiss()
                    // 4. 含多个平台或需要摄影师时显示对话框
                    if (rawMinutePrice.contains("+") || photoMaster.data == "是") {
                        // The photographer flag is passed as takeLookShareUrl, and view clicks go
                        // to onVrViewClick, which has an empty body.
                        ZqVrHelper.showVRPlatformDialog(
                            activity = activity,
                            orderStatus = rawMinutePrice,
                            takeLookShareUrl = photoMaster.data,
                            onSuccess = { view -> onVrViewClick(view) },
                            onCancelSuccess = callBack
                        )
                    } else {
                        // 5. 否则直接回调该平台
                        callBack(rawMinutePrice, null)
                    }
                }
                is BaseResult.Error -> {
                    // The platform result already fetched is dropped here, so callBack is not
                    // called.
                    activity.loadingDialog.dismiss()
                    photoMaster.exception?.errMsg?.let {
                        activity.showToast(it)
                    }
                }
                else -> {}
            }
        }
        is BaseResult.Error -> {
            // 6. 查询失败时提示错误信息
            activity.loadingDialog.dismiss()
            priceResult.exception?.errMsg?.let {
                activity.showToast(it)
            }
        }
        else -> {}
    }
}

// 对话框的点击回调，不做任何处理
private fun onVrViewClick(view: View) {
}
