/*
 * Fetches the VR photographer list for a platform and passes it to onLoaded with a placeholder
 * entry inserted at index 0.
 */
package app.util2

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.VRPhotographerVO
import com.example.eallnetwork.client.base.BaseResult
import app.talvono.api.TalvoNoRepository
import app.util.showToast as toast
import app.util2.ZqVrHelper.VrDialogManager
import com.taizou.yfsaas.R

/**
 * 加载VR拍摄师列表（挂起函数）
 */
internal suspend fun loadPhotographers(
    platform: String,
    urlParams: Map<String, String>,
    activity: BaseActivity,
    apiRepo: Lazy<TalvoNoRepository>,
    onLoaded: (ArrayList<VRPhotographerVO>) -> Unit,
) {
    val res = VrDialogManager.getCreateRepo(apiRepo).getVrPhotographer(
        CreateVROrderDTO(
            platform = platform
        ), urlParams
    )

    when (res) {
        is BaseResult.Success -> {
            activity.loadingDialog.dismiss()
            // Null data skips onLoaded. Otherwise the placeholder with id "-1" shifts every
            // fetched photographer down by one, so index 0 always holds the placeholder.
            res.data?.let { data ->
                data.add(
                    0,
                    VRPhotographerVO(
                        id = "-1",
                        username = activity.getString(R.string.vr_to_be_filmed_count),
                        tel = ""
                    )
                )
                onLoaded(data)
            }
        }

        is BaseResult.Error -> {
            // On error onLoaded is not called, and the error message is toasted when present.
            activity.loadingDialog.dismiss()
            res.exception?.errMsg?.let { activity.toast(it) }
        }
    }
}
