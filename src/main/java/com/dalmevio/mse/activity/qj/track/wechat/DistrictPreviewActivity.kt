/*
 * Shows the districts, regions, communities and businesses held in a SelectDistrictBO from the
 * launching intent, lets the user delete entries, and returns the edited BO as the activity
 * result. initView reads the extras and fills the list from previewData. initData sets up the
 * title bar, whose Confirm menu returns the BO with RESULT_OK. PreviewAdapter removes entries from
 * the same selectDistrictBO instance that Confirm returns, so deletions carry through to the
 * result.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.getColorCompat
import app.util.setupBack
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictBusiness
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_preview.*

class DistrictPreviewActivity : BaseVMActivity(){
    private lateinit var menu: TextView
    // If the intent has no "selectDistrictBO" extra, this empty default is kept. Deletes change
    // this object in place rather than a copy.
    private var selectDistrictBO=SelectDistrictBO()
    //数据类型 true 小区
    private var community = false
    private var title: String? = null
    override fun getLayoutId() = R.layout.activity_preview

    override fun onSetup() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // A present extra must be a SelectDistrictBO, because the unchecked cast fails on any
        // other Serializable.
        intent.getSerializableExtra("selectDistrictBO")?.let {
            selectDistrictBO = it as SelectDistrictBO
        }
        // A missing extra gives false, so rows show the region label and the icon-style delete.
        community = intent.getBooleanExtra("isCommunity",false)
        title = intent.getStringExtra("title")
        rvPreview.layoutManager=LinearLayoutManager(this)
        val adapter=PreviewAdapter()
        rvPreview.adapter=adapter
        // The adapter is filled once here. Each later refresh comes from a delete click inside
        // PreviewAdapter.
        adapter.setList(previewData())

    }

    /**
     * The preview's rows. Entries whose id is "-1" are left out of the preview. The list is built
     * in a fixed order of districts, regions, communities, then businesses, so each type stays
     * grouped.
     */
    private fun previewData(): ArrayList<Any> {
        val data = ArrayList<Any>()
        val districtData =  ArrayList<Any>()
        selectDistrictBO.selectDistrictList.forEach {
            if (it.id!="-1"){
                districtData.add(it)
            }
        }
        data.addAll(districtData)
        val regionData = ArrayList<Any>()
        selectDistrictBO.selectRegionList.forEach {
            if (it.id!="-1"){
                regionData.add(it)
            }
        }
        data.addAll(regionData)
        val communityData = ArrayList<Any>()
        selectDistrictBO.selectCommunityList.forEach {
            if (it.id!="-1"){
                communityData.add(it)
            }
        }
        data.addAll(communityData)
        val businessData = ArrayList<Any>()
        selectDistrictBO.selectBusinessList.forEach {
            if (it.id!="-1"){
                businessData.add(it)
            }
        }
        data.addAll(businessData)
        return data
    }

    override fun initData() {
        val tvTitleName = titleBar.findViewById<TextView>(R.id.tvTitleName)
        // A null or empty title falls back to the select_content string.
        tvTitleName.text = if (title.isNullOrEmpty()) getString(R.string.select_content) else title
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setupBack()
        menu = titleBar.findViewById(R.id.tvTitleMenu)
        menu.visibility = View.VISIBLE
        menu.text = getString(R.string.confirm)
        menu.setTextColor(getColorCompat(R.color.color_cm))
        menu.setOnClickListener {
            val intent = Intent()
            // Entries with id "-1" were hidden from the preview but never removed from the lists,
            // so they are returned along with the remaining selections.
            intent.putExtra("selectDistrictBO",selectDistrictBO)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
    inner class PreviewAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_preview) {
        override fun convert(holder: BaseViewHolder, item: Any) {
            // The avatar is always hidden. When community is true, the delete icon and the region
            // label are hidden and the text delete is shown. When it is false, it is the other way
            // round.
            holder.setGone(R.id.ivPreAvatar,true)
            holder.setGone(R.id.ivPreDelete,community)
            holder.setGone(R.id.tvPreDelete,!community)
            holder.setGone(R.id.tvRegion,community)
            // The label and name come from the item's runtime type. Rows follow previewData's
            // grouping, for example two districts and then one business.
            when(item){
                is District ->{
                    holder.setText(R.id.tvRegion,"行政区")
                    holder.setText(R.id.tvPreName,item.district)
                }
                is DistrictRegion ->{
                    holder.setText(R.id.tvRegion,"片区")
                    holder.setText(R.id.tvPreName,item.region)
                }
                is DistrictCommunity ->{
                    holder.setText(R.id.tvRegion,"小区")
                    holder.setText(R.id.tvPreName,item.community)
                }
                is DistrictBusiness ->{
                    holder.setText(R.id.tvRegion,"商圈")
                    holder.setText(R.id.tvPreName,item.business_name)
                }
            }
            val llPreDelete = holder.getView<LinearLayout>(R.id.llPreDelete)
            // remove drops the first element equal to item, and only from the list that matches
            // its type.
            llPreDelete.setOnClickListener {
                when(item){
                    is District ->{
                        selectDistrictBO.selectDistrictList.remove(item)
                    }
                    is DistrictRegion ->{
                        selectDistrictBO.selectRegionList.remove(item)
                    }
                    is DistrictCommunity ->{
                        selectDistrictBO.selectCommunityList.remove(item)
                    }
                    is DistrictBusiness ->{
                        selectDistrictBO.selectBusinessList.remove(item)
                    }
                }
                // The list is rebuilt from the BO's four lists as initView builds it, keeping the
                // view in step with what Confirm returns.
                setList(previewData())
            }
        }
    }
}
