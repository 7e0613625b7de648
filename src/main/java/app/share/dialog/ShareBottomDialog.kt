/*
 * Fetches the store's share info, then offers four ways to share it in a bottom sheet. show()
 * opens the loading dialog and runs the repository call in the activity's lifecycle scope, so the
 * call is tied to the activity's lifecycle. Every result branch dismisses the loader, and only a
 * Success with non-null data opens the sheet. In showSheet, each option closes the sheet before it
 * opens its screen or dialog.
 */
package app.share.dialog

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.net.store.api.HouseStoreRepository
import app.util.showToast
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house_store.HouseStoreShareActivity
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.activity.qj.share.ShareStoreActivity
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

/**
 * 分享我的店铺：取店铺的分享信息后，底部弹框给出名片、海报（模板类型 8）、小程序码和链接四种分享。
 */
object ShareBottomDialog {

    fun show(activity: BaseActivity) {
        activity.loadingDialog.show()
        activity.lifecycleScope.launch {
            when (val result = HouseStoreRepository().share(ShareDto(activity))) {
                is BaseResult.Success -> {
                    activity.loadingDialog.dismiss()
                    // A Success with null data closes the loader and shows nothing, with no sheet
                    // and no toast.
                    result.data?.let { showSheet(activity, it) }
                }
                is BaseResult.Error -> {
                    activity.loadingDialog.dismiss()
                    // The toast text is the error's errMsg, or null when the result carries no
                    // exception.
                    activity.showToast(result.exception?.errMsg)
                }
                else -> activity.loadingDialog.dismiss()
            }
        }
    }

    private fun showSheet(activity: BaseActivity, vo: ShareHouseStoreVO) {
        val dialog = BottomSheetDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_store_share, null)
        dialog.setContentView(view)
        // This local helper makes every option dismiss the sheet first and then run its action, so
        // no option leaves the sheet open behind the screen it starts.
        fun option(id: Int, open: () -> Unit) = view.findViewById<View>(id).setOnClickListener {
            dialog.dismiss()
            open()
        }
        option(R.id.tvShareCard) { HouseStoreShareActivity.start(activity, vo) }
        option(R.id.tvSharePoster) {
            // The poster screen gets a template request of type 8 with an empty list and the store
            // info, under the extra key "posterTemplateDTO".
            activity.startActivity(Intent(activity, PosterTemplateActivity::class.java).putExtra(
                "posterTemplateDTO", PosterTemplateDTO(ArrayList(), 8, 0, null, vo, null)))
        }
        option(R.id.tvShareMini) {
            activity.startActivity(Intent(activity, ShareStoreActivity::class.java).putExtra("shareBillVO", vo))
        }
        option(R.id.tvShareLink) { showShareDialog(activity, vo.url, vo.img, vo.title, vo.desc, vo.desc) }
        // Cancel only dismisses the sheet and starts nothing.
        view.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
