/*
 * Lets the user pick a house from the sale and rent tabs and opens a share poster for it. A tap
 * shows a loading dialog and posts the house id to fetch the house's pictures. The success
 * callback parses the pictures, starts getHouseUrl and fills in the share text; the failure
 * callback only closes the dialog. getHouseUrl asks the repository for a share link and copies
 * house and link fields into shareBill. It then wraps shareBill and the pictures in a
 * PosterTemplateDTO and starts PosterTemplateActivity. The dialog, shareBill and shareDTO live on
 * the activity so these asynchronous steps can reach them.
 */
package com.dalmevio.mse.activity.qj.house_store.filter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.RelativeLayout
import app.util.SpUtils
import app.util.ToastUtils
import app.util.addActivityToStack
import ui.dimension.joinArray
import app.file.JsonUtils
import house.operation.api.HouseOperationRepository
import app.house.filter.HouseClickListener
import app.house.filter.HouseFilterFragment
import app.decoration.dialog.LoadingDialog
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.entity.dto.HouseShareDTO
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.vo.HouseImgVO
import com.dalmevio.mse.entity.vo.ShareBillVO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.example.eallnetwork.client.base.BaseResult
import kotlinx.coroutines.launch
import java.io.Serializable
import app.util.setVisible
import com.taizou.yfsaas.R
import app.util2.postToUrl

class HouseListShareActivity : HouseFilterActivity(),HouseClickListener {
    /**
     * Shown on each tap and dismissed by whichever step ends the flow.
     */
    private var shareLoadingDialog: LoadingDialog? = null
    private val apiService by lazy { HouseOperationRepository() }
    /**
     * A single instance for this activity, reused and overwritten for every house shared from this
     * screen.
     */
    private val shareBill= ShareBillVO()
    /**
     * Forwarded unchanged into every poster DTO; it is null when the launching intent has no
     * "shareDTO" extra.
     */
    private var shareDTO: ShareDTO? = null
    private var pushToStack: Boolean = false
    override fun initView(savedInstanceState: Bundle?) {
        pushToStack = intent.getBooleanExtra("pushToStack",false)
        shareDTO = intent.getSerializableExtra("shareDTO") as ShareDTO?
        if (pushToStack){
            // The activity is added to the stack helper only when the caller passes true for
            // "pushToStack".
            addActivityToStack(this)
        }
        saleFragment = createFilterFragment("出售")
        rentFragment = createFilterFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
        findViewById<RelativeLayout>(R.id.rlBottom).setVisible(true)
        saleFragment!!.setClickListener(this)
        rentFragment!!.setClickListener(this)
    }

    private fun createFilterFragment(tabName: String): HouseFilterFragment {
        return HouseFilterFragment(tabName).apply {
            // Set the filter_is_hide parameter for both fragments
            arguments = Bundle().apply {
                putBoolean("filter_is_hide", true)
            }
        }
    }

    override fun onSetup() {
    }

    override fun onHouseClick(house: HouseVO) {
        // The dialog stays up across both the image request and the share request, and each
        // success or failure path dismisses it.
        this.shareLoadingDialog = LoadingDialog(this).apply {
            setMessage("加载中")
            show()
        }
        this.postToUrl(actionUri = "/house/getHouseImg", params = mapOf(Pair("houseId", house.id)), successfulCallback = { dataX -> onHouseImgLoaded(this, house, dataX) }, failureCallback = { err -> onHouseImgFailed(this, err) })
    }

    private fun getHouseUrl(house: HouseVO, imgUrls: List<String>) {
        lifecycleScope.launch {
            // The sharer id comes from preferences, with an empty-string default, and is sent as
            // user_id in the share request.
            val fromId = SpUtils.get(this@HouseListShareActivity, "fromId", "", "token")
            when (val response = apiService.houseShare( HouseShareDTO(house.id, user_id = fromId as String?))) {
                is BaseResult.Success -> {
                    shareLoadingDialog?.dismiss()
                    // A success with null data dismisses the dialog but opens no poster.
                    response.data?.let { data ->
                        shareBill.apply {
                            house_id = house.id
                            community = house.community
                            sale_price = house.price
                            // Built with string templates, so a null room, living room or area
                            // shows as the text null; for example, room 3 with a null living room
                            // gives "3室null厅".
                            house_type = "${house.room}室${house.livingRoom}厅"
                            area = "${house.area}m²"
                            house_url = data.house_url
                            house_tel_call = data.phone
                            user_avatar = SpUtils.get(this@HouseListShareActivity, "head_image", "", "token") as String?
                            shareBehaviorId = data.shareBehaviorId
                        }
                        val dto = PosterTemplateDTO(
                            houseImageList = imgUrls,
                            type = when(house.type) {
                                "出租" -> 3
                                else -> if (house.houseQuality == "一手") 1 else 2
                                // 1-房源一手、2-房源二手、3-房源出租
                            },
                            housePosterId = 0,
                            shareBillVO = shareBill,
                            shareHouseStoreVO = null,
                            miniappQcodeByte = null,
                            shareDTO = shareDTO
                        )
                        // Only one extra is added, and the loop below still routes it through the
                        // type dispatch.
                        val extras = ArrayList<Pair<String, Any?>>()
                        extras.add("posterTemplateDTO" to dto)
                        val intent = Intent(this@HouseListShareActivity, PosterTemplateActivity::class.java)
                        // Put each extra with the putExtra overload matching its type
                        for ((name, value) in extras) {
                            // Branches are tried in order, so a String matches before
                            // CharSequence, and an ArrayList or a Parcelable matches before
                            // Serializable. A value that matches no branch is silently left out of
                            // the intent.
                            when (value) {
                                is Int -> intent.putExtra(name, value)
                                is Byte -> intent.putExtra(name, value)
                                is Char -> intent.putExtra(name, value)
                                is Short -> intent.putExtra(name, value)
                                is Boolean -> intent.putExtra(name, value)
                                is Long -> intent.putExtra(name, value)
                                is Float -> intent.putExtra(name, value)
                                is Double -> intent.putExtra(name, value)
                                is String -> intent.putExtra(name, value)
                                is CharSequence -> intent.putExtra(name, value)
                                is Parcelable -> intent.putExtra(name, value)
                                is Array<*> -> intent.putExtra(name, value as Serializable)
                                is ArrayList<*> -> intent.putExtra(name, value)
                                is Serializable -> intent.putExtra(name, value)
                                is BooleanArray -> intent.putExtra(name, value)
                                is ByteArray -> intent.putExtra(name, value)
                                is ShortArray -> intent.putExtra(name, value)
                                is CharArray -> intent.putExtra(name, value)
                                is IntArray -> intent.putExtra(name, value)
                                is LongArray -> intent.putExtra(name, value)
                                is FloatArray -> intent.putExtra(name, value)
                                is DoubleArray -> intent.putExtra(name, value)
                                is Bundle -> intent.putExtra(name, value)
                                is Intent -> intent.putExtra(name, value as Parcelable)
                            }
                        }
                        startActivity(intent)

                    }
                }

                is BaseResult.Error -> {
                    // The toast appears only when the error carries a message, but the dialog is
                    // dismissed either way.
                    response.exception?.errMsg?.let { ToastUtils.show(this@HouseListShareActivity, it) }
                    shareLoadingDialog?.dismiss()
                }
            }
        }
    }
    /**
     * The error text is ignored; the user only sees the dialog close.
     */
    private fun onHouseImgFailed(activity: HouseListShareActivity, err: String?) {
       activity.shareLoadingDialog?.dismiss()
    }

    private fun onHouseImgLoaded(activity: HouseListShareActivity, house: HouseVO, dataX: String) {
        activity.shareLoadingDialog?.dismiss()
        // The response string is parsed as HouseImgVO, and its image URL list is passed on to the
        // poster.
        val info = JsonUtils.fromJson(dataX, HouseImgVO::class.java)
        val imgUrls = info.data.imgUrl
        activity.getHouseUrl(house,imgUrls)
        // The share text joins the link, community, price, rooms, area, user name and phone with
        // newlines. It is written after getHouseUrl is launched, onto the same shareBill object
        // that the coroutine puts into the poster DTO.
        activity.shareBill.apply {
            content = joinArray(arrayOf(info.data.shortUrl, info.data.community, info.data.price, info.data.room, info.data.area, info.data.username, info.data.phone), separator = "\n")
        }
    }

    /**
     * Finishes directly without calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Because the companion sits inside the class, it can call the private onHouseImgLoaded; it
     * passes the activity as both receiver and argument.
     */
    companion object {
        /** The static entry ShareHouseCallback hands a house's pictures to. */
        @JvmStatic
        fun handleHouseImgLoaded(activity: HouseListShareActivity, house: HouseVO, dataX: String) =
            activity.onHouseImgLoaded(activity, house, dataX)
    }
}
