/*
 * Turns whatever is typed in the search box into three fixed candidate rows. Each row pairs the
 * text with one of the labels "客户姓名", "客户电话" or "需求编号". Tapping a row opens
 * PassengerSourceActivity with that row, the source group and a normalised house type. initView
 * reads the extras first, then initData wires the views. The text listener and the adapter share
 * the results list: the listener rewrites the list in place and only notifies the adapter.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.addActivityToStack
import app.util.showToast as toast
import app.dialog.isPhoneNumber
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.brivolio.BrivolioDataVO
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.util.setVisible

class BrivolioClientSearchActivity : BaseVMActivity(), CoroutineScope by MainScope() {


    /**
     * Stays -1 when the caller sends no "sourceGroup" extra, and is forwarded to the next screen
     * unchanged.
     */
    private var sourceGroup = -1
    /**
     * After initView this holds only "求租" or "求购", because the when has a fallback branch.
     */
    private var houseType: String? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {

        sourceGroup = intent.getIntExtra("sourceGroup", -1)
        // "出租" is treated as a rent request; anything unknown falls back to "求购"
        houseType = when (intent.getStringExtra("houseType")) {
            "求租" -> "求租"
            "出租" -> "求租"
            "求购" -> "求购"
            else -> "求购"
        }
        addActivityToStack(this)
    }

    private val adapter by lazy { ClientResultAdapter() }
    /**
     * The adapter is given this exact list by setNewInstance, so clearing and refilling it here is
     * what changes the rows shown.
     */
    private val results = arrayListOf<BrivolioDataVO>()
    override fun initData() {

        findViewById<EditText>(R.id.etSearch).hint = getString(R.string.searchhint)
        findViewById<RecyclerView>(R.id.rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPeople).adapter = adapter
        adapter.setNewInstance(results)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        // Emptying the text also runs the change listener, which hides the list a second time and
        // hides this button.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { findViewById<EditText>(R.id.etSearch).setText("");findViewById<RecyclerView>(R.id.rvPeople).setVisible(false) }
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            // Uses isBlank while the branch below uses isNullOrEmpty. With text " ", the clear
            // button hides but three rows holding " " are still built.
            findViewById<ImageView>(R.id.ivClear).visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            if (it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rvPeople).setVisible(false)
            } else {
                // Typing "138" yields ("138","客户姓名"), ("138","客户电话"), ("138","需求编号").
                results.clear()
                results.add(BrivolioDataVO(it.toString(), "客户姓名"))
                results.add(BrivolioDataVO(it.toString(), "客户电话"))
                results.add(BrivolioDataVO(it.toString(), "需求编号"))
                adapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvPeople).setVisible(true)
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as BrivolioDataVO
            // Only the phone row is validated. The name is non-null because every row is built
            // from non-empty text.
            if (data.type == "客户电话") {
                if (!isPhoneNumber(data.name!!)) {
                    toast("手机号输入错误")
                    return@setOnItemClickListener
                }
            }
            // 进入新需求
            startActivityForResult(Intent(this, PassengerSourceActivity::class.java)
                    .putExtra("sourceGroup", sourceGroup)
                    .putExtra("sourceData", data)
                    .putExtra("houseType", houseType), 3)
            // Opens with the entering animation while this screen stays in place; the closing
            // animation is set in finish.
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    inner class ClientResultAdapter : BaseQuickAdapter<BrivolioDataVO, BaseViewHolder>(R.layout.item_location), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: BrivolioDataVO) {
            // The type label goes to tvLocation and the typed text goes to tvNumber.
            holder.setText(R.id.tvLocation, item.type)
                    .setText(R.id.tvNumber, item.name)
        }
    }

}
