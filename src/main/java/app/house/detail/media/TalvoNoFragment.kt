/*
 * Shows a VR cover image with a running animated badge, and opens a web view with the VR link when
 * the top area is tapped. The media object comes from the arguments and is read again on each
 * access. initData needs the view to exist, because most of its lookups assert non-null.
 */
package app.house.detail.media

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.base.BaseFragment2
import app.model.WebViewData
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds
import app.util.loadImage

class TalvoNoFragment constructor(
        houseMediaInfo: HouseMediaVO = HouseMediaVO()
) : BaseFragment2() {

    init {
        // Kept in the arguments, which a re-created fragment gets back in place of this default.
        arguments = Bundle().apply { putSerializable("houseMediaInfo", houseMediaInfo) }
    }

    /**
     * The non-null cast throws if no media object is stored under this key.
     */
    private val houseMediaInfo: HouseMediaVO get() = requireArguments().getSerializable("houseMediaInfo") as HouseMediaVO

    override fun onLazyInit() {
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The non-null assertion on the next line throws if there is no view or no rlTop.
        var rlTop = view?.findViewById<RelativeLayout>(ViewIds.rlTop)
        /*VR 展示*/
        rlTop!!.setOnClickListener(::onVrClick)
        view?.findViewById<ImageView>(ViewIds.pagerPhoto)?.loadImage(requireActivity(), houseMediaInfo.vrCover, R.drawable.ic_is_shooting_large, 0)

        // The drawable is set first, so the Animatable cast on the next line applies to this
        // vector; the cast throws if that drawable is not animatable.
        view!!.findViewById<ImageView>(ViewIds.houseDetailVr).setImageResource(R.drawable.vector_home_vr_clothes)
        (view!!.findViewById<ImageView>(ViewIds.houseDetailVr).drawable as Animatable).start()
    }

    override fun getLayoutId(): Int {
        return R.layout.house_detail_vr
    }

    /**
     * The View parameter goes unused but lets this function be passed as the click listener.
     */
    private fun onVrClick(view: View) {
        //跳转VR看房界面
        val webViewData = WebViewData(houseMediaInfo.vrInfo, "VR看房")
        // Passes the VR link, the title and the house id from the media object.
        WebViewActivity.startToWebView(activity, webViewData, houseMediaInfo.houseId)

    }

}
