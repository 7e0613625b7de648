/*
 * Android filter panel for follow-up type and follow-up date range, built on one
 * DirectionProviderView. The layout is inflated in init, and the provider view reports each change
 * through onBaseChanged, which writes into houseTimeDto. Query saves that DTO with putSp under
 * HOUSE_Time_KEY and passes it to the HouseTimeListener. Clear saves an empty string and reports a
 * fresh DTO. loadSavedFilters restores the stored DTO and pushes it back into the provider view.
 */
package app.house.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.taizou.yfsaas.R
import app.file.JsonUtils
import app.house.filter.item.BaseChangeListener
import app.ui.direction.DirectionProviderView
import app.util.putSp
import app.util.getSp

/**
 * 跟进时间
 */
@SuppressLint("ViewConstructor")
class HouseTimeView(
    private val mContext: BaseActivity, mType: String = "default"
) : LinearLayout(mContext), BaseChangeListener {
    private var listener: HouseTimeListener? = null
    private var moreSearch: MoreSearchVO? = null
    /**
     * Shared storage key for Query, Clear and loadSavedFilters.
     */
    var HOUSE_Time_KEY = "time_key"
    private val houseTimeProvider by lazy {
        DirectionProviderView(mContext)
    }
    /**
     * Mutated by onBaseChanged; replaced by resetFilters and, when a stored value exists, by
     * loadSavedFilters.
     */
    private var houseTimeDto = HouseProviderDTO()

    init {
        // 初始化布局
        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is true, so llHouse is found directly on this view.
        val root = inflater.inflate(R.layout.view_select_house, this, true)
        val houseLayout = findViewById<LinearLayout>(R.id.llHouse)

        // 房源时间筛选器
        houseTimeProvider.run {
            setListener(this@HouseTimeView)
            houseLayout.addView(this)
        }

        // 底部按钮
        root.findViewById<Button>(R.id.btQuery).setOnClickListener { onQueryClick(it) }
        root.findViewById<Button>(R.id.btClear).setOnClickListener { onClearClick(it) }
    }

    private fun onQueryClick(view: View) {
        // The same object is stored and reported, so later edits also show up in the object the
        // listener holds.
        mContext.putSp(HOUSE_Time_KEY, houseTimeDto)
        listener?.onTimeConfirm(houseTimeDto)
    }

    private fun onClearClick(view: View) {
        mContext.putSp(HOUSE_Time_KEY, "")
        listener?.onTimeConfirm(HouseProviderDTO())
    }

    // 跟进类型
    override fun onBaseChanged(title: String, checked: Boolean, value: String, start: String, end: String) {
        // Only events titled "跟进类型", the title loadSavedFilters gives to setData, change the DTO.
        if (title == "跟进类型") {
            // A blank value leaves followType unchanged. A non-blank value is kept only when
            // checked and is cleared to null otherwise.
            if (value.isNotBlank()) {
                houseTimeDto.followType = if (checked) value else null
            }
            // The date range is rebuilt on every event and needs both start and end non-blank, so
            // a start with a blank end clears followDate to null.
            houseTimeDto.followDate =
                if (end.isBlank() || start.isBlank()) null
                else JsonUtils.toJson(MinMaxDTO(start, end))
        }
    }

    /**
     * The stored value under HOUSE_Time_KEY is left as is.
     */
    fun resetFilters() {
        houseTimeDto = HouseProviderDTO()
        houseTimeProvider.clearAll()
    }

    fun loadSavedFilters() {
        // When nothing is stored, the current houseTimeDto is kept rather than replaced.
        if (mContext.getSp(HOUSE_Time_KEY, "") != null) {
            houseTimeDto = mContext.getSp(HOUSE_Time_KEY, "") as HouseProviderDTO
        }
        houseTimeProvider.setData("跟进类型", true, houseTimeDto)
    }

    /**
     * 统一筛选回调
     */
    interface HouseTimeListener {
        fun onTimeConfirm(houseDto: HouseProviderDTO?)
    }

    fun setListener(listener: HouseTimeListener) {
        this.listener = listener
    }
}
