/*
 * A search page that turns the typed or passed-in text into four candidate rows, labelled "姓名",
 * "房源", "客源" and "部门". A tapped row either opens BrivolioListActivity with the pick, or is
 * returned to the caller, depending on typePage. initView reads typePage, then initData builds the
 * initial rows and wires the listeners. The results list is handed to the adapter and later
 * refilled in place by the text listener.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ActivityRouter
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity
import com.dalmevio.mse.entity.vo.brivolio.BrivolioDataVO
import com.taizou.yfsaas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.util.setVisible

/**
 * Search page for the brivolio list. When typePage is 1, a pick opens BrivolioListActivity; any
 * other value sends the pick back to the caller.
 */
class BrivolioListSearchActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    /**
     * Defaults to 1 when the "typePage" extra is absent.
     */
    private var typePage = 1

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        typePage = intent.getIntExtra("typePage", 1)
    }

    private val adapter by lazy { ListResultAdapter() }
    private val results = arrayListOf<BrivolioDataVO>()
    override fun initData() {

        findViewById<EditText>(R.id.etSearch).hint = getString(R.string.contact_search_hint)
        findViewById<RecyclerView>(R.id.rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPeople).adapter = adapter

        // The value "搜索" means the page starts with an empty box and no rows. Any other value is
        // put into the box and turned into rows straight away.
        val etSearchKey = intent.getStringExtra("brivolioKey")
        if (etSearchKey == "搜索") {
            adapter.setNewInstance(results)
        } else {
            // Set by hand because the text listener is only attached further down. For the same
            // reason, the setText below does not run the listener.
            findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
            results.clear()
            findViewById<EditText>(R.id.etSearch).setText(etSearchKey)
            results.add(BrivolioDataVO(etSearchKey, "姓名"))
            results.add(BrivolioDataVO(etSearchKey, "房源"))
            results.add(BrivolioDataVO(etSearchKey, "客源"))
            results.add(BrivolioDataVO(etSearchKey, "部门"))
            adapter.setNewInstance(results)
            findViewById<RecyclerView>(R.id.rvPeople).setVisible(true)
        }

        // Cancel only closes the page, so no result is set in that case.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { findViewById<EditText>(R.id.etSearch).setText("");findViewById<RecyclerView>(R.id.rvPeople).setVisible(false) }
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            findViewById<ImageView>(R.id.ivClear).visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            if (it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rvPeople).setVisible(false)
            } else {
                // The same four labels as the prefill branch are used. For example, "Li" yields
                // four rows, each named "Li".
                results.clear()
                results.add(BrivolioDataVO(it.toString(), "姓名"))
                results.add(BrivolioDataVO(it.toString(), "房源"))
                results.add(BrivolioDataVO(it.toString(), "客源"))
                results.add(BrivolioDataVO(it.toString(), "部门"))
                adapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvPeople).setVisible(true)
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as BrivolioDataVO
            if (typePage == 1) {
                // The outgoing intent is this page's own received intent, with searchData added
                // and typePage overwritten to 2. Every extra this page got, brivolioKey included,
                // is therefore passed along.
                ActivityRouter.getInstance().startActivity(BrivolioListActivity::class.java, intent.putExtra("searchData", data).putExtra("typePage", 2))
                finish()
            } else {
                // The result carries only searchData, and finish follows right away so the caller
                // receives it.
                this.setResult(Activity.RESULT_OK, Intent().putExtra("searchData", data))
                finish()
            }
        }
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    inner class ListResultAdapter : BaseQuickAdapter<BrivolioDataVO, BaseViewHolder>(R.layout.item_location) {
        override fun convert(holder: BaseViewHolder, item: BrivolioDataVO) {
            // Shows the row label in tvLocation and the search text in tvNumber, using the same
            // item layout as the client search page.
            holder.setText(R.id.tvLocation, item.type)
                    .setText(R.id.tvNumber, item.name)
        }
    }

}
