/*
 * Sends a create request through the lazily created repository and dismisses the loading dialog on
 * either outcome. A successful response then opens the create-success dialog, and a tap on a
 * platform there is routed by onPlatformClick.
 */
package app.util2

import android.view.View
import app.talvono.api.TalvoNoRepository
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.TalvoNoOrderVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.util.showToast

suspend fun createVROrderCoroutine(
    dto: CreateVROrderDTO,
    map: Map<String, String>,
    activity: BaseActivity,
    service: Lazy<TalvoNoRepository>,
    vrOrderVO: TalvoNoOrderVO
) {
    // Reading value builds the repository on first access; later calls reuse that same instance.
    when (val result = service.value.createVROrder(dto, map)) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            // A success with null data shows no dialog. A null platform is passed to the dialog as
            // an empty string. The click handler uses the caller's vrOrderVO, not the returned
            // orderVO.
            result.data?.let { orderVO ->
                // 回调到弹窗展示
                ZqVrHelper.showCreateSuccessDialog(activity, orderVO, dto.platform.orEmpty(), { view ->
                    onPlatformClick(dto,activity, vrOrderVO, view)
                })
            }
        }

        is BaseResult.Error -> {
            activity.loadingDialog.dismiss()
            result.exception?.errMsg?.let { msg ->
                activity.showToast(msg)
            }
        }
    }
}

private fun onPlatformClick(dto: CreateVROrderDTO, activity: BaseActivity, vrOrderVO: TalvoNoOrderVO, view: View) {
    // Only a platform equal to the vr_zq string opens the Zq app. Any other value goes to
    // the 123 app.
    if (dto.platform == activity.getString(R.string.vr_zq)) {
        ZqVrHelper.openZqApp(activity, vrOrderVO)
    } else {
        ZqVrHelper.openVR123App(activity)
    }
}
