/*
 * Builds a house search filter panel: it reads option lists from a cached JSON config, stacks
 * child filter views into the llHouse container, and collects every child callback into one
 * mutable HouseProviderDTO. Children report through three callbacks (onBaseChanged,
 * onHouseChanged, onSearch), and each of them rewrites fields of filterDto. The query button saves
 * filterDto under HOUSE_KEY and then hands it to the Listener; restoreFilters reads it back and
 * pushes it into the children. setHouseData must be called before restoreFilters or resetFilters,
 * because the status, area and price steps are skipped while houseSearchVo is null.
 */
package app.house.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import app.file.JsonUtils
import app.house.filter.item.DirectionView
import app.house.filter.item.BaseChangeListener
import app.house.filter.provider.status.AreaFilterView
import app.house.filter.provider.status.BuildingFilterView
import app.house.filter.provider.status.FloorFilterView
import app.house.filter.provider.status.HouseChangeListener
import app.house.filter.provider.status.HouseStatusView
import app.house.filter.provider.status.RoomFilterView
import app.util.SpUtils
import app.util2.BaseUriUtil
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R

/**
 * The only constructor takes a BaseActivity plus mType, which explains the lint suppression; mType
 * suffixes the storage key and is passed to both range views.
 */
@SuppressLint("ViewConstructor")
class HouseFilterView(val mContext: BaseActivity, mType: String) : LinearLayout(mContext),
    BuildingFilterView.OnSearchListener, HouseChangeListener, BaseChangeListener {


    /**
     * Providers are lazy, so each is created on first access; init touches the optional ones only
     * when their config list has entries, but resetFilters touches all of them.
     */
    private val mStatusProvider by lazy { HouseStatusView(mContext) }
    /**
     * Same DirectionView type as the direction, decoration, book, equity and elevator providers;
     * the instances differ only by the title and list restoreFilters passes to setData.
     */
    private val mUsedProvider by lazy { DirectionView(mContext) }
    private val mBuildingProvider by lazy { BuildingFilterView(mContext) }
    private val mFloorProvider by lazy { FloorFilterView(mContext) }
    private val mRoomProvider by lazy { RoomFilterView(mContext) }
    /**
     * Area and price share AreaFilterView; their title strings equal the "面积区间" and "价格区间" branch
     * keys in onHouseChanged.
     */
    private val mAreaProvider by lazy { AreaFilterView(mContext, "面积区间", mType) }
    private val mPriceProvider by lazy { AreaFilterView(mContext, "价格区间", mType) }
    private val mDirectionProvider by lazy { DirectionView(mContext) }
    private val mDecorProvider by lazy { DirectionView(mContext) }
    private val mBookProvider by lazy { DirectionView(mContext) }
    private val mEquityProvider by lazy { DirectionView(mContext) }
    private val mElevatorProvider by lazy { DirectionView(mContext) }
    private var listener: Listener? = null
    /**
     * Filled by getBaseConfig; a list stays null when the config lacks that entry, which hides its
     * view in init and skips its setData in restoreFilters.
     */
    private var directionList: ArrayList<String>? = null
    private var decorationList: ArrayList<String>? = null
    private var housingNatureList: ArrayList<String>? = null
    private var propertyRightList: ArrayList<String>? = null
    private var elevatorTypeList: ArrayList<String>? = null
    private var purposeList: ArrayList<String>? = null
    /**
     * Set only through setHouseData; supplies the status options and the range bounds used when
     * filling children.
     */
    private var houseSearchVo: MoreSearchVO? = null
    var mAllHouseProfile: ArrayList<AllProfileVO>? = null
    /**
     * Suffixed with mType during construction, e.g. mType "X" gives "house_key_X", so each filter
     * type saves its own selection.
     */
    var HOUSE_KEY: String = "house_key"
    /**
     * The single DTO every callback mutates; resetFilters and restoreFilters replace it with a new
     * instance.
     */
    private var filterDto = HouseProviderDTO()

    /**
     * getBaseConfig must run before init, since init decides which optional views to add from the
     * lists it fills.
     */
    init {
        HOUSE_KEY = "${HOUSE_KEY}_$mType"
        getBaseConfig()
        init()
    }

    private fun getBaseConfig() {
        // Reads the cached config JSON stored per primaryBaseUri; with the "" default Gson returns
        // null, so every list stays null.
        val baseconfig =
            SpUtils.getString(mContext, "baseconfig", "", BaseUriUtil.encodeToUnicode((mContext as BaseActivity).primaryBaseUri))
        this.mAllHouseProfile = Gson().fromJson(baseconfig, object : TypeToken<ArrayList<AllProfileVO>>() {}.type)
        if (mAllHouseProfile != null) {
            for (allHouseProfile in mAllHouseProfile!!) {
                // Names not listed are ignored, and a repeated name overwrites the earlier list.
                when (allHouseProfile.name) {
                    "朝向" -> directionList = allHouseProfile.value
                    "装修情况" -> decorationList = allHouseProfile.value
                    "房本性质" -> housingNatureList = allHouseProfile.value
                    "产权性质" -> propertyRightList = allHouseProfile.value
                    "房源用途" -> purposeList = allHouseProfile.value
                    "电梯类型" -> elevatorTypeList = allHouseProfile.value
                }
            }
        }
    }

    private fun init() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this panel.
        val bindView = LayoutInflater.from(mContext).inflate(R.layout.view_select_house, this, true)

        // Building and status views come first and are always shown; the order of addView calls
        // sets the on-screen order.
        val llHouse = bindView.findViewById<LinearLayout>(R.id.llHouse)

        //显示楼栋
        mBuildingProvider.setListener(this)
        llHouse.addView(mBuildingProvider)
        //添加状态
        mStatusProvider.setListener(this)
        llHouse.addView(mStatusProvider)

        // Optional views are added only when their config list has entries; floor, room, area and
        // price are always added.
        if (!purposeList.isNullOrEmpty()) {
            mUsedProvider.setListener(this)
            llHouse.addView(mUsedProvider)
        }

        mFloorProvider.setListener(this)
        llHouse.addView(mFloorProvider)

        mRoomProvider.setListener(this)
        llHouse.addView(mRoomProvider)

        mAreaProvider.setListener(this)
        llHouse.addView(mAreaProvider)

        mPriceProvider.setListener(this)
        llHouse.addView(mPriceProvider)

        if (!directionList.isNullOrEmpty()) {
            mDirectionProvider.setListener(this)
            llHouse.addView(mDirectionProvider)
        }
        if (!decorationList.isNullOrEmpty()) {
            mDecorProvider.setListener(this)
            llHouse.addView(mDecorProvider)
        }
        if (!housingNatureList.isNullOrEmpty()) {
            mBookProvider.setListener(this)
            llHouse.addView(mBookProvider)
        }
        if (!propertyRightList.isNullOrEmpty()) {
            mEquityProvider.setListener(this)
            llHouse.addView(mEquityProvider)
        }
        if (!elevatorTypeList.isNullOrEmpty()) {
            mElevatorProvider.setListener(this)
            llHouse.addView(mElevatorProvider)
        }
        // Saves the current selection and notifies the listener with the default facing and
        // buildPull.
        bindView.findViewById<Button>(R.id.btQuery).setOnClickListener {
            notifyQuery()
        }
        bindView.findViewById<Button>(R.id.btClear).setOnClickListener {
            // Stores "" instead of a DTO, so a later restoreFilters falls back to a fresh DTO;
            // filterDto and the child views keep their current selections while the listener gets
            // an empty DTO.
            SpUtils.put(mContext, HOUSE_KEY, "")
            listener?.onHouseQueryOrClearClick(HouseProviderDTO())
        }
    }

    /**
     * Checking appends without a membership test, so checking the same value twice stores it
     * twice, and unchecking removes one matching element. addTransform runs on both paths, so the
     * removal target compares equal to what was added.
     */
    private fun <T> toggleValue(
        value: String,
        checked: Boolean,
        list: ArrayList<T>,
        addTransform: (String) -> T,
    ) {
        if (checked) {
            list.add(addTransform(value))
        } else {
            val target = addTransform(value)
            if (list.contains(target)) list.remove(target)
        }
    }

    override fun onBaseChanged(
        title: String,
        checked: Boolean,
        value: String,
        min: String,
        max: String,
    ) {
        // Multi-select titles toggle entries in DTO lists. Elevator type holds one value, so any
        // uncheck clears it to null. Unknown titles are ignored, and min and max are unused here.
        when (title) {
            "朝向" -> toggleValue(value, checked, filterDto.direction, { it })
            "用途" -> toggleValue(value, checked, filterDto.purpose, { it })
            "装修" -> toggleValue(value, checked, filterDto.decoration, { it })
            "产权性质" -> toggleValue(value, checked, filterDto.property, { it })
            "房本性质" -> toggleValue(value, checked, filterDto.housingNature, { it })
            "电梯类型" -> filterDto.elevatorType = if (checked) value else null

        }
    }

    override fun onHouseChanged(
        title: String,
        checked: Boolean,
        value: String,
        min: String,
        max: String,
    ) {
        when (title) {

            "状态" -> {
                // "待确认" gives status "待确认" with statusDesc "有效"; "有效" gives "有效" for both; any
                // other value, e.g. "成交", gives status "" with statusDesc "成交".
                filterDto.status = if (value == "待确认" || value == "有效") value else ""
                filterDto.statusDesc = if (value == "待确认") "有效" else value

                // Pool flags set by the "有效" branch are cleared on every status change, before
                // fillOptions refills the sub-options.
                filterDto.isPublic = null
                filterDto.taoBao = null
                filterDto.isPrivate = null

                // Does nothing until setHouseData has supplied houseSearchVo.
                houseSearchVo?.let { vo ->
                    // 只按第一个同名状态填充选项
                    for (statu in vo.houseStatus) {
                        if (statu.name == value) {
                            mStatusProvider.fillOptions(statu.value, statu.name, filterDto)
                            break
                        }
                    }
                }
            }
            "楼层" -> {

                // checked means a preset value was picked; otherwise the custom range is used,
                // e.g. min "3", max "" gives MinMaxDTO("3","0") serialized through JsonUtils, and
                // both blank gives null.
                filterDto.floorBool = checked
                if (checked) {
                    filterDto.floor = value
                } else {
                    filterDto.floor = if (min.isBlank() && max.isBlank()) {
                        null
                    } else {
                        val minD = if (min.isEmpty()) "0" else min
                        val maxD = if (max.isEmpty()) "0" else max
                        JsonUtils.toJson(MinMaxDTO(minD, maxD))
                    }
                }
            }

            "户型" -> {

                filterDto.roomBool = checked
                if (checked) {
                    // Picking "不限" removes the room filter.
                    filterDto.room = if (value == "不限") {
                        null
                    } else {
                        value
                    }
                } else {
                    // Unlike area and price, a single "0" bound drops the whole range: min "0",
                    // max "5" gives null, while min "2", max "" gives MinMaxDTO("2","0").
                    filterDto.room = if (min.isBlank() && max.isBlank() || min == "0" || max == "0") {
                        null
                    } else {
                        val minD = if (min.isEmpty()) "0" else min
                        val maxD = if (max.isEmpty()) "0" else max
                        JsonUtils.toJson(MinMaxDTO(minD, maxD))
                    }
                }
            }

            "成交" -> filterDto.status = value
            "失效" -> filterDto.status = value
            "面积区间" -> {
                filterDto.areaText = value
                // Null only when both bounds are empty or both are "0"; min "0", max "100" is kept
                // as MinMaxDTO("0","100"). areaText stores the display value separately from the
                // range.
                filterDto.area = if (min.isEmpty() && max.isEmpty() || (min == "0" && max == "0")) {
                    null
                } else {
                    val minD = if (min.isEmpty()) "0" else min
                    val maxD = if (max.isEmpty()) "0" else max
                    JsonUtils.toJson(MinMaxDTO(minD, maxD))
                }
            }
            "价格区间" -> {
                filterDto.priceText = value
                // Same rule as area: min "", max "500" becomes MinMaxDTO("0","500").
                filterDto.price = if (min.isEmpty() && max.isEmpty() || (min == "0" && max == "0")) {
                    null
                } else {
                    val minD = if (min.isEmpty()) "0" else min
                    val maxD = if (max.isEmpty()) "0" else max
                    JsonUtils.toJson(MinMaxDTO(minD, maxD))
                }
            }
            "有效" -> {
                // All three flags are cleared first, so at most one is set after this branch, and
                // unchecking leaves all three null. "公盘" sets isPublic "0" while "私盘" sets it "1".
                filterDto.isPublic = null
                filterDto.taoBao = null
                filterDto.isPrivate = null

                when (value) {
                    "公盘" -> filterDto.isPublic = if (checked) "0" else null
                    "私盘" -> filterDto.isPublic = if (checked) "1" else null
                    "淘宝池" -> filterDto.taoBao = if (checked) "1" else null
                    "独享" -> filterDto.isPrivate = if (checked) "1" else null
                }
            }


        }
    }

    /**
     * Each of the three ranges uses the room rule (both blank or either bound "0" gives null). Its
     * search type is kept only when the range survives, e.g. building "1" to "" gives
     * MinMaxDTO("1","0") with buildingType, while "0" to "3" leaves block and blockSearchType
     * null.
     */
    override fun onSearch(
        minBuilding: String,
        maxBuilding: String,
        buildingType: String,
        minUnit: String,
        maxUnit: String,
        unitType: String,
        minRoom: String,
        maxRoom: String,
        roomType: String,
    ) {
        filterDto.block =
            if (minBuilding.isBlank() && maxBuilding.isBlank() || minBuilding == "0" || maxBuilding == "0") {
                null
            } else {
                val minD = if (minBuilding.isEmpty()) "0" else minBuilding
                val maxD = if (maxBuilding.isEmpty()) "0" else maxBuilding
                JsonUtils.toJson(MinMaxDTO(minD, maxD))
            }
        filterDto.blockSearchType = if (filterDto.block.isNullOrEmpty()) null else buildingType

        filterDto.unit = if (minUnit.isBlank() && maxUnit.isBlank() || minUnit == "0" || maxUnit == "0") {
            null
        } else {
            val minD = if (minUnit.isEmpty()) "0" else minUnit
            val maxD = if (maxUnit.isEmpty()) "0" else maxUnit
            JsonUtils.toJson(MinMaxDTO(minD, maxD))
        }
        filterDto.unitSearchType = if (filterDto.unit.isNullOrEmpty()) null else unitType

        filterDto.roomCode = if (minRoom.isBlank() && maxRoom.isBlank() || minRoom == "0" || maxRoom == "0") {
            null
        } else {
            val minD = if (minRoom.isEmpty()) "0" else minRoom
            val maxD = if (maxRoom.isEmpty()) "0" else maxRoom
            JsonUtils.toJson(MinMaxDTO(minD, maxD))
        }
        filterDto.codeSearchType = if (filterDto.roomCode.isNullOrEmpty()) null else roomType
    }


    /**
     * Saves before notifying, so a later restoreFilters sees this query. A null buildPull becomes
     * true, and facing is passed through unchanged.
     */
    fun notifyQuery(facing: Int? = null, buildPull: Boolean? = true) {
        //保存filter
        SpUtils.put(mContext, HOUSE_KEY, filterDto)
        listener?.onHouseQueryOrClearClick(filterDto, facing, buildPull ?: true)

    }

    fun onClear() {

    }

    /**
     * 只清空检索项，不触发查询
     */
    fun resetFilters() {
        // Replaces the DTO and pushes it into the children but neither saves it nor calls the
        // listener.
        filterDto = HouseProviderDTO()

        // Status, area and price views are refilled only once houseSearchVo is set.
        houseSearchVo?.let {
            mStatusProvider.fillOptions(it.houseStatus, "", filterDto)
            mAreaProvider.setAreas(it.boundDesc, filterDto.areaText, filterDto.area)
            mPriceProvider.setAreas(it.boundDesc, filterDto.priceText, filterDto.price)
        }
        mFloorProvider.setData(filterDto)
        mRoomProvider.setData(filterDto)
        mUsedProvider.clearAll()
        mBuildingProvider.reset()
        mDirectionProvider.clearAll()
        mDecorProvider.clearAll()
        mBookProvider.clearAll()
        mEquityProvider.clearAll()
        mElevatorProvider.clearAll()

    }

    fun restoreFilters() {
        // When nothing is saved under the key (or the "" reset() leaves), a fresh DTO is used.
        filterDto =
            if (SpUtils.get(mContext,
                    HOUSE_KEY,
                    "") is HouseProviderDTO) SpUtils.get(mContext, HOUSE_KEY, "") as HouseProviderDTO
            else HouseProviderDTO()

        // Skipped while houseSearchVo is null, leaving the status view unfilled, as are area and
        // price below.
        houseSearchVo?.let {
            mStatusProvider.fillOptions(it.houseStatus, "", filterDto)
        }

        // ?.let skips lists absent from the config; an empty non-null list still reaches setData
        // even though init never added its view.
        purposeList?.let {
            mUsedProvider.setData("用途", it, false, filterDto)
        }

        mBuildingProvider.setData(filterDto)

        mFloorProvider.setData(filterDto)

        mRoomProvider.setData(filterDto)


        houseSearchVo?.let {
            mAreaProvider.setAreas(it.boundDesc, filterDto.areaText, filterDto.area)
        }
        houseSearchVo?.let {
            mPriceProvider.setAreas(it.boundDesc, filterDto.priceText, filterDto.price)
        }


        directionList?.let {
            mDirectionProvider.setData("朝向", it, false, filterDto)
        }

        decorationList?.let {
            mDecorProvider.setData("装修", it, false, filterDto)
        }

        housingNatureList?.let {
            mBookProvider.setData("房本性质", it, false, filterDto)
        }

        propertyRightList?.let {
            mEquityProvider.setData("产权性质", it, false, filterDto)
        }

        elevatorTypeList?.let {
            // Elevator alone passes true as the third argument, while the other option views pass
            // false.
            mElevatorProvider.setData("电梯类型", it, true, filterDto)
        }
    }

    /**
     * Only stores the VO; nothing is refilled until restoreFilters or resetFilters runs.
     */
    fun setHouseData(dataVo: MoreSearchVO?) {
        houseSearchVo = dataVo
    }


    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Receives the whole DTO for both query and clear; clear sends a fresh DTO with the default
     * facing and buildPull.
     */
    interface Listener {
        fun onHouseQueryOrClearClick(
            dto: HouseProviderDTO?,
            facing: Int? = null,
            buildPull: Boolean = true,
        )
    }
}
