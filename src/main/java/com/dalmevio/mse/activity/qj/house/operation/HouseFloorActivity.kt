/*
 * Lets the user drill down from a block list to that block's units and then to a unit's room
 * codes, and returns the three picks as the activity result. All three levels share one
 * RecyclerView whose adapter is swapped at each step. The hierarchy arrives as a RoomCodeDataVO
 * extra read in initView, and initData then wires the adapters. Their click handlers advance
 * currentLevel and record each pick in one shared Intent. A single search box filters whichever
 * level is current by substring match against that level's stored list.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.house.BlockVO
import com.dalmevio.mse.entity.vo.house.RoomCodeDataVO
import com.dalmevio.mse.entity.vo.house.RoomCodeFloorVO
import com.dalmevio.mse.entity.vo.house.UnitVO
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.BaseQuickAdapter

class HouseFloorActivity :BaseVMActivity() {
    private val blockAdapter by lazy { BlockAdapter2() }
    private val unitAdapter by lazy { UnitAdapter2() }
    private val roomCodeAdapter by lazy { RoomCodeFloorAdapter() }
    /**
     * Unfiltered source lists for each level: search results are built from them, and the full
     * list comes back when the query is emptied. unitList and roomCodeList are replaced whenever a
     * block or unit is picked.
     */
    private var blockList = arrayListOf<BlockVO>()
    private var unitList = arrayListOf<UnitVO>()
    private var roomCodeList = arrayListOf<RoomCodeFloorVO>()

    private var roomCodeData: RoomCodeDataVO? = null
    /**
     * Which list is on screen: 1 for blocks, 2 for units, and any other value for room codes. It
     * drives the search filter.
     */
    private var currentLevel = 1
    private var searchCleared = false

    override fun initView(savedInstanceState: Bundle?) {
        // The roomCodeVO extra must be a RoomCodeDataVO, and its select list becomes the top
        // level.
        roomCodeData = intent.getSerializableExtra("roomCodeVO") as RoomCodeDataVO
        blockList = roomCodeData?.select!!
    }

    override fun onSetup() {

    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "座栋"
        findViewById<View>(R.id.titleBar).findViewById<LinearLayout>(R.id.llTitleBack)
            .setOnClickListener { finish() }
        // One Intent is captured by all three click handlers, so the final result carries the
        // BlockVO and UnitVO picked earlier along with the RoomCodeFloorVO.
        val data = Intent()
        findViewById<RecyclerView>(R.id.rvBlock).apply {
            layoutManager = LinearLayoutManager(this@HouseFloorActivity)
            adapter = blockAdapter
        }
        blockAdapter.setNewInstance(blockList)
        blockAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as BlockVO
            // Empties the search box on leaving this level so the unit list does not start under
            // the block query.
            findViewById<EditText>(R.id.etSearch).setText("")
            currentLevel = 2
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "单元"
            findViewById<EditText>(R.id.etSearch).hint = "请输入单元号搜索"
            findViewById<RecyclerView>(R.id.rvBlock).adapter = unitAdapter
            unitAdapter.setNewInstance(bean.unit)
            unitList = bean.unit
            data.putExtra("BlockVO", bean)
        }
        unitAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as UnitVO
            findViewById<EditText>(R.id.etSearch).setText("")
            currentLevel = 3
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "门牌号"
            findViewById<EditText>(R.id.etSearch).hint = "请输入门牌号搜索"
            findViewById<RecyclerView>(R.id.rvBlock).adapter = roomCodeAdapter
            roomCodeAdapter.setNewInstance(bean.roomCode)
            roomCodeList = bean.roomCode
            data.putExtra("UnitVO", bean)
        }
        roomCodeAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as RoomCodeFloorVO
            data.putExtra("RoomCodeFloorVO", bean)
            // Ends the drill-down. The caller gets RESULT_OK with up to three extras.
            setResult(RESULT_OK, data)
            finish()
        }

        // 一个参数的写法
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener { s ->
            findViewById<ImageView>(R.id.ivClear).visibility =
                if (s.toString().isBlank()) View.GONE else View.VISIBLE
            // Empty text restores the current level's full list. Whitespace-only text hides the
            // clear icon above but still takes the filtering branch below.
            if (s==null || s.isEmpty()) {
                searchCleared = false
                if (currentLevel == 1) {
                    blockAdapter.setNewInstance(blockList)
                } else if (currentLevel == 2) {
                    unitAdapter.setNewInstance(unitList)
                } else {
                    roomCodeAdapter.setNewInstance(roomCodeList)
                }
            } else {
                searchCleared = true
                if (currentLevel == 1) {
                    val blockSearchList = arrayListOf<BlockVO>()
                    for (i in blockList) {
                        // Case-sensitive substring match: with blocks named 1, 2 and 12 and the
                        // query 2, blocks 2 and 12 remain.
                        if (i.block.contains(s.toString())) {
                            blockSearchList.add(i)
                        }
                    }
                    blockAdapter.setNewInstance(blockSearchList)
                } else if (currentLevel == 2) {
                    val unitSearchList = arrayListOf<UnitVO>()
                    for (i in unitList) {
                        if (i.unit.contains(s.toString())) {
                            unitSearchList.add(i)
                        }
                    }
                    unitAdapter.setNewInstance(unitSearchList)
                } else {
                    // Any level other than 1 or 2 filters room codes by code.
                    val roomCodeSearchList = arrayListOf<RoomCodeFloorVO>()
                    for (i in roomCodeList) {
                        if (i.code.contains(s.toString())) {
                            roomCodeSearchList.add(i)
                        }
                    }
                    roomCodeAdapter.setNewInstance(roomCodeSearchList)
                }
            }
        }

        // Only empties the box; restoring the list and hiding this icon is left to the text
        // listener above.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { findViewById<EditText>(R.id.etSearch).setText("") }
    }

    override fun getLayoutId() = R.layout.activity_house_floor

    /**
     * 座栋
     */
    inner class BlockAdapter2 : BaseQuickAdapter<BlockVO, BaseViewHolder>(R.layout.item_floor) {
        /**
         * All three adapters bind into the same item_floor row and differ only in which field
         * fills tvName.
         */
        override fun convert(holder: BaseViewHolder, item: BlockVO) {
            holder.setText(R.id.tvName, item.block)
        }
    }

    /**
     * 单元
     */
    inner class UnitAdapter2 : BaseQuickAdapter<UnitVO, BaseViewHolder>(R.layout.item_floor) {
        override fun convert(holder: BaseViewHolder, item: UnitVO) {
            holder.setText(R.id.tvName, item.unit)
        }
    }

    /**
     * 楼层
     */
    inner class RoomCodeFloorAdapter : BaseQuickAdapter<RoomCodeFloorVO, BaseViewHolder>(R.layout.item_floor) {
        override fun convert(holder: BaseViewHolder, item: RoomCodeFloorVO) {
            holder.setText(R.id.tvName, item.code)
        }
    }
}
