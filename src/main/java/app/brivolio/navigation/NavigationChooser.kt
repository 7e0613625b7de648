/*
 * Launches navigation to a destination given by mLatitude, mLongtitude and mAddress, in an
 * installed map app or in a web route when none is installed. showNavigationChooser picks the path
 * from which of three packages are present, and the private handlers serve only the bottom sheet
 * it builds. curLocation, curLongtitude and curAddress, the start point, are read only by the web
 * fallback.
 */
package app.brivolio.navigation

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.CommonUtils
import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import androidx.core.view.isGone

/**
 * 导航地图选择器
 * 统一封装高德/百度/腾讯 3 种地图导航入口。
 */
class NavigationChooser(
    private val mContext: BaseActivity,
    private val curLocation: Double?,
    private val curLongtitude: Double?,
    private val curAddress: String?,
    private val mLatitude: Double?,
    private val mLongtitude: Double?,
    private val mAddress: String?
) {

    fun showNavigationChooser() {
        val mapPackages = listOf(
            Pair(CommonUtils.isPackageInstalled(mContext, "com.autonavi.minimap"), "com.autonavi.minimap"),
            Pair(CommonUtils.isPackageInstalled(mContext, "com.baidu.BaiduMap"), "com.baidu.BaiduMap"),
            Pair(CommonUtils.isPackageInstalled(mContext, "com.tencent.map"), "com.tencent.map")
        )
        // Keeps installed package names in list order, Amap, Baidu, Tencent; e.g. Baidu plus
        // Tencent installed gives two entries, so the sheet branch runs.
        val validMap = mapPackages.filter { it.first }.map { it.second }
        when {
            // 未安装任何地图应用时打开网页地图
            validMap.isEmpty() -> {
                ToastUtils.show(mContext.getString(R.string.open_web_map))
                CommonUtils.openAmapRoute(mContext, curLocation, curLongtitude, curAddress, mLatitude, mLongtitude, mAddress)
            }
            validMap.size == 1 -> {
                // validMap holds only these three names, so one branch always matches and the app
                // opens without any prompt.
                when (validMap[0]) {
                    "com.autonavi.minimap" -> CommonUtils.openAmapNavi(mContext, mLatitude, mLongtitude, mAddress)
                    "com.baidu.BaiduMap" -> CommonUtils.openBaiduNavigation(mContext, mLatitude, mLongtitude, mAddress)
                    "com.tencent.map" -> CommonUtils.openQqMapRoute(mContext, mLatitude, mLongtitude, mAddress)
                }
            }
            else -> {
                // A new dialog and view are inflated on every call.
                val sheetDialog = BottomSheetDialog(mContext)
                val bottomSheet = LayoutInflater.from(mContext).inflate(R.layout.view_map_sheet, null)
                val llTencent = bottomSheet.findViewById<LinearLayout>(R.id.llTenXun)
                // Rows are hidden by a fresh package check, not by validMap; with Amap and Tencent
                // installed, the Baidu row is gone.
                llTencent.isGone = !CommonUtils.isPackageInstalled(mContext, "com.tencent.map")
                llTencent.setOnClickListener { onTencentClicked(sheetDialog, it) }
                val llBaidu = bottomSheet.findViewById<LinearLayout>(R.id.llBaiDu)
                llBaidu.isGone = !CommonUtils.isPackageInstalled(mContext, "com.baidu.BaiduMap")
                llBaidu.setOnClickListener { onBaiduClicked(sheetDialog, it) }
                val llGaode = bottomSheet.findViewById<LinearLayout>(R.id.llGaoDe)
                llGaode.isGone = !CommonUtils.isPackageInstalled(mContext, "com.autonavi.minimap")
                llGaode.setOnClickListener { onGaodeClicked(sheetDialog, it) }
                bottomSheet.findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClicked(sheetDialog, it) }
                sheetDialog.setContentView(bottomSheet)
                // The Material sheet container design_bottom_sheet is looked up only after
                // setContentView; making it transparent leaves just the inflated layout's own
                // background visible.
                if (sheetDialog.window != null) {
                    sheetDialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent)
                }
                sheetDialog.show()
            }
        }
    }

    /**
     * Each sheet handler opens its app with the destination, then dismisses the sheet; the clicked
     * view is unused.
     */
    private fun onTencentClicked(sheetDialog: BottomSheetDialog, view: View) {
        CommonUtils.openQqMapRoute(mContext, mLatitude, mLongtitude, mAddress)
        sheetDialog.dismiss()
    }

    private fun onBaiduClicked(sheetDialog: BottomSheetDialog, view: View) {
        CommonUtils.openBaiduNavigation(mContext, mLatitude, mLongtitude, mAddress)
        sheetDialog.dismiss()
    }

    private fun onGaodeClicked(sheetDialog: BottomSheetDialog, view: View) {
        CommonUtils.openAmapNavi(mContext, mLatitude, mLongtitude, mAddress)
        sheetDialog.dismiss()
    }

    /**
     * Cancel closes the sheet without launching any app.
     */
    private fun onCancelClicked(sheetDialog: BottomSheetDialog, view: View) {
        sheetDialog.dismiss()
    }
}
