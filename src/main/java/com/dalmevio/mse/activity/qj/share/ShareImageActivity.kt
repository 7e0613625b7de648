/*
 * Builds and shares a house-listing poster. `start` packs an image URL array, a `ShareBillVO`, a
 * type and a share method into the intent. `initView` picks one of nine grid layouts by the image
 * count and loads each URL into the grid's children in order. `initData` fills the listing and
 * agent fields from the VO and wires the back and share buttons. On share, the poster's scroll
 * view is captured as a bitmap and handed, with the bill's content URL and a `ShareBehaviorDTO`,
 * to the bitmap share dialog.
 */
package com.dalmevio.mse.activity.qj.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.ShareBillVO
import com.taizou.yfsaas.R

import app.util.addActivityToStack
import app.share.dialog.showBitmapShareDialog
import app.util.loadImage
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.dialog.captureView

class ShareImageActivity : BaseVMActivity() {


    override fun onSetup() {

    }


    override fun getLayoutId(): Int =  R.layout.layout_qj_share_bill

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // If the extra is absent, `list` is null, its size is null, and the `when` falls to
        // `else`, so no poster grid is added.
        val list = intent.getStringArrayExtra(BILL_LIST_KEY)

        // Poster layout is chosen by the number of images
        val view: View? = when (list?.size) {
            1 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_a,null)
            }
            2 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_b,null)
            }
            3 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_c,null)
            }
            4 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_d,null)
            }
            5 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_e,null)
            }
            6 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_f,null)
            }
            7 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_g,null)
            }
            8 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_h,null)
            }
            9 -> {
                LayoutInflater.from(this@ShareImageActivity).inflate(R.layout.layout_qj_share_bill_i,null)
            }
            else -> null

        }
        // Children of `layoutRoot` are matched to URLs by position, so each child must be an
        // `ImageView`. The layout must have no more children than the list has entries. For
        // example, with 3 URLs the children of `layout_qj_share_bill_c` at index 0, 1 and 2 get
        // `list[0]`, `list[1]` and `list[2]`.
        view?.let { itView ->
            itView.findViewById<ViewGroup>(R.id.layoutRoot).children.forEachIndexed { index, view ->
                (view as ImageView).loadImage(this@ShareImageActivity, list?.get(index))
            }
            // The grid was inflated without a parent, so it only joins the screen here, under
            // `layoutImage`.
            findViewById<LinearLayout>(R.id.layoutImage).addView(itView)

        }
    }


    override fun initData() {
        findViewById<View>(R.id.titleBar).apply {
            findViewById<TextView>(R.id.tvTitleName).text = "海报预览"
            findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
                onBackClick(it)
            }
        }
        // A missing or wrongly typed extra makes this cast throw before any field is filled.
        val bill = intent.getSerializableExtra(SHARE_BILL_VO_KEY) as ShareBillVO
        // Only type 3 switches the price label to rent. Any other value, including the default 2,
        // shows the sale label.
        val type= intent.getIntExtra(TYPE_KEY,2)
        bill.apply {
            findViewById<TextView>(R.id.title).text = this.community
            findViewById<TextView>(R.id.houseSale).text = this.sale_price
            findViewById<TextView>(R.id.houseType).text = this.house_type
            findViewById<TextView>(R.id.houseArea).text = this.area
            // The avatar is circle-cropped, and the default head drawable is shown until it loads.
            Glide.with(this@ShareImageActivity)
                    .load(user_avatar)
                    .placeholder(R.drawable.default_head)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(findViewById<ImageView>(R.id.agentIcon))
            findViewById<TextView>(R.id.agentName).text = this.house_link_user
            findViewById<TextView>(R.id.agentPhone).text = this.house_tel_call
            findViewById<TextView>(R.id.houseSaleText).text = if (type==3)  "租价" else "售价"

            // The QR code is loaded as an image from the bill's `house_url`.
            findViewById<ImageView>(R.id.qrCode).loadImage(this@ShareImageActivity, house_url)


            findViewById<LinearLayout>(R.id.btnShare).setOnClickListener {
                // The same VO that filled the screen is passed on, so the shared data matches the
                // preview.
                onShareClick(this,it)
            }

        }

    }


    /**
     * Gathers the share inputs at click time and opens the share dialog.
     */
    private fun onShareClick(shareBillVO: ShareBillVO,view: View){
        val url = shareBillVO.content;
        val billView =findViewById<NestedScrollView>(R.id.scrollViewBill)
        // The bitmap is taken from the whole scroll view when the button is pressed, so it holds
        // whatever images have loaded by then.
        val billBitmap =captureView(billView)
        // Reads the same type extra as `initData`, but with a default of 0 instead of 2.
        val type= intent.getIntExtra(TYPE_KEY,0)
        // `house_id` must be present and numeric, otherwise `!!` or `toInt` throws.
        val houseId =shareBillVO.house_id!!.toInt();
        val shareMethod = intent.getIntExtra(SHARE_METHOD_KEY,0)

        showBitmapShareDialog(
                this@ShareImageActivity,
                url, billBitmap,
                ShareBehaviorDTO(this@ShareImageActivity, contentId = houseId
                    , contentType = type, sharingMethod = shareMethod, shareBehaviorId = shareBillVO.shareBehaviorId?:"")
        )
    }
    private fun onBackClick(view: View){
        // The title bar's back button acts like the system back action.
        onBackPressed()
    }
    companion object {
        private const val BILL_LIST_KEY = "bill_list"
        private const val SHARE_BILL_VO_KEY = "share_bill_vo"
        private const val TYPE_KEY = "type"
        private const val SHARE_METHOD_KEY ="share_method"

        /**
         * `list` should hold 1 to 9 URLs, since any other count shows no image grid.
         */
        fun start(context: Context, list: Array<String>, shareBillVO: ShareBillVO, type: Int,shareMethod:Int) {
            val intent = Intent(context, ShareImageActivity::class.java)
            intent.putExtra(BILL_LIST_KEY, list)
            intent.putExtra(TYPE_KEY, type)
            intent.putExtra(SHARE_METHOD_KEY, shareMethod)
            intent.putExtra(SHARE_BILL_VO_KEY, shareBillVO)
            context.startActivity(intent)
        }

    }

}
