/*
 * Builds a house search filter panel whose rows are chosen from a MoreSearchVO of server options,
 * and keeps every selection in one shared HouseProviderDTO. setMoreData stores the options and
 * inflates the rows. Each row reports changes back through onBaseChanged or onHouseChanged, and
 * those write into the DTO. restoreProviders reloads the DTO saved under HOUSE_MORE_KEY and pushes
 * it back into the rows, so it relies on setMoreData having run first. The query button saves the
 * DTO and hands it to the OnQueryListener, while the clear button stores an empty value and sends
 * a fresh DTO.
 */
package app.house.filter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.file.JsonUtils
import app.house.filter.item.DeptSearchView
import app.house.filter.item.DirectionView
import app.house.filter.item.FollowTypeView
import app.house.filter.item.BaseChangeListener
import app.house.filter.item.PhoneLimitsView
import app.house.filter.provider.status.AreaFilterView
import app.house.filter.provider.status.HouseChangeListener
import app.util.showToast
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.house.DeptUserInfo
import com.taizou.yfsaas.R
import app.util.putSp
import app.util.getSp

@SuppressLint("ViewConstructor")
class HouseFilterView2(val mContext: Context, mType: String) :
    LinearLayout(mContext),
    BaseChangeListener, HouseChangeListener {
    /**
     * Storage key for the saved filter. It is extended once per instance in init, so each mType
     * keeps its own saved DTO.
     */
    var HOUSE_MORE_KEY = "more_key"

    // region Providers
    private val phoneLimitsProvider by lazy { PhoneLimitsView(mContext) }
    private val fastSearchProvider by lazy { DirectionView(mContext) }
    private val myProvider by lazy { DirectionView(mContext) }
    private val followDeptProvider by lazy { DirectionView(mContext) }
    private val followTypeProvider by lazy { FollowTypeView(mContext) }
    private val propertyProvider by lazy { DirectionView(mContext) }
    private val lightProvider by lazy {
        DirectionView(mContext)
    }
    private val m58StatusProvider by lazy { DirectionView(mContext) }
    private val m58ErrorProvider by lazy { DirectionView(mContext) }
    private val ftxStatusProvider by lazy { DirectionView(mContext) }
    private val ftxErrorProvider by lazy { DirectionView(mContext) }
    private val houseScoreProvider by lazy { AreaFilterView(mContext, "房源分", mType) }
    private val nakedUnitPriceProvider by lazy { AreaFilterView(mContext, "裸单价", mType) }
    /**
     * Casting mContext to BaseActivity means this view must be created from a BaseActivity.
     * Otherwise the first access to this lazy row throws ClassCastException.
     */
    private val houseDeptProvider by lazy { DeptSearchView(mContext as BaseActivity) }
    private val houseRoleProvider by lazy { DirectionView(mContext) }
    // endregion

    private var houseProviderDto = HouseProviderDTO()
    /**
     * When no listener is set, query and clear still save their values, but nothing is notified.
     */
    private var listener: OnQueryListener? = null
    private var moreSearchVO: MoreSearchVO? = null
    /**
     * Maps each "我的" option label to a declared field name of HouseProviderDTO, which is written
     * by reflection. A name that is not a declared field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private val fieldNameMap = mapOf(
        "我的分成" to "myDivider",
        "我的私盘" to "myPublic",
        "我的房源" to "myHouse",
        "今日浏览" to "myView",
        "我的关注" to "myFavorite",
        "我的维护" to "myPrincipal",
        "房源验真" to "houseTrue"
    )

    // region 初始化配置

    init {
        // For example, mType "sale" turns the key into "more_key_sale".
        HOUSE_MORE_KEY += "_$mType"
    }

    /**
     * Inflates view_select_house into this view and appends one row per option group that has
     * data. Rows are lazy, so a row is only created when it is first touched. Each call inflates
     * and appends again.
     */
    private fun buildProviders() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_select_house, this, true)
        val llHouse = view.findViewById<LinearLayout>(R.id.llHouse)

        // 通话权限
        if (!moreSearchVO?.CallPri?.ifCall.isNullOrBlank()) {
            phoneLimitsProvider.setListener(this)
            llHouse.addView(phoneLimitsProvider)
        }

        // 我的
        if (!moreSearchVO?.allSearch.isNullOrEmpty()) {
            myProvider.setListener(this)
            llHouse.addView(myProvider)
        }

        // 快速搜索
        if (!moreSearchVO?.quickSearch.isNullOrEmpty()) {
            fastSearchProvider.setListener(this)
            llHouse.addView(fastSearchProvider)
        }

        // 跟进部门
        if (!moreSearchVO?.followDept.isNullOrEmpty()) {
            followDeptProvider.setListener(this)
            llHouse.addView(followDeptProvider)
        }

        // 跟进类型
        if (!moreSearchVO?.followType.isNullOrEmpty()) {
            followTypeProvider.setListener(this)
            llHouse.addView(followTypeProvider)
        }

        // 产权核验
        if (!moreSearchVO?.propertyVerification.isNullOrEmpty()) {
            propertyProvider.setListener(this)
            llHouse.addView(propertyProvider)
        }

        // 靓房
        if (!moreSearchVO?.ifLight.isNullOrEmpty()) {
            lightProvider.setListener(this)
            llHouse.addView(lightProvider)
        }

        // 58房源状态
        if (!moreSearchVO?.wubaStatus.isNullOrEmpty()) {
            m58StatusProvider.setListener(this)
            llHouse.addView(m58StatusProvider)
        }

        // 58房源失败原因
        if (!moreSearchVO?.wubaError.isNullOrEmpty()) {
            m58ErrorProvider.setListener(this)
            llHouse.addView(m58ErrorProvider)
        }

        // 房天下房源状态
        if (!moreSearchVO?.ftxStatus.isNullOrEmpty()) {
            ftxStatusProvider.setListener(this)
            llHouse.addView(ftxStatusProvider)
        }

        // 房天下房源失败原因
        if (!moreSearchVO?.ftxError.isNullOrEmpty()) {
            ftxErrorProvider.setListener(this)
            llHouse.addView(ftxErrorProvider)
        }

        // 房源分
        houseScoreProvider.setListener(this)
        // The score and price rows are added whatever moreSearchVO holds. The dept/user row is
        // added without a listener; its value comes in through setDeptUserData.
        llHouse.addView(houseScoreProvider)
        // 裸单价
        nakedUnitPriceProvider.setListener(this)
        llHouse.addView(nakedUnitPriceProvider)
        // 角色人 部门/用户
        llHouse.addView(houseDeptProvider)
        // 角色人 角色
        if (!moreSearchVO?.houseRole.isNullOrEmpty()) {
            // The role row is optional, but once a role is picked, onQueryClick requires a dept or
            // user as well.
            houseRoleProvider.setListener(this)
            llHouse.addView(houseRoleProvider)
        }

        // 查询
        view.findViewById<Button>(R.id.btQuery).setOnClickListener { onQueryClick(it) }
        // 清空
        view.findViewById<Button>(R.id.btClear).setOnClickListener { onClearClick(it) }

    }

    private fun onQueryClick(view: View) {
        // When a role is chosen but neither roleUserId nor roleDeptId is set, the query is refused
        // with a toast and nothing is saved or sent.
        if (!houseProviderDto.houseRole.isNullOrEmpty()
            && houseProviderDto.roleUserId.isNullOrEmpty()
            && houseProviderDto.roleDeptId.isNullOrEmpty()
        ) {
            mContext.showToast("请选择部门/用户")
            return
        }
        submitQuery()
    }

    private fun onClearClick(view: View) {
        // 清空选中数据
        mContext.putSp(HOUSE_MORE_KEY, "")
        // Only the stored value and the listener are touched. The in-memory DTO and the rows keep
        // their state unless resetProviders is called.
        listener?.onQuery(HouseProviderDTO())
    }
    // endregion

    // region 事件回调

    private fun toggleItem(item: String, checked: Boolean, list: ArrayList<String>) {
        // Checking always appends, so checking the same item twice leaves it in the list twice.
        // Unchecking removes one occurrence, and an absent item is ignored.
        if (checked) {
            list.add(item)
        } else if (list.contains(item)) {
            list.remove(item)
        }
    }

    // 字符类
    override fun onBaseChanged(
        title: String,
        checked: Boolean,
        value: String,
        min: String,
        max: String
    ) {
        // Dispatches on the row title. These strings must match the titles passed to setData in
        // restoreProviders, and an unmatched title changes nothing.
        when (title) {
            "快速搜索" -> {
                toggleItem(value, checked, houseProviderDto.quickSearch)
                if (houseProviderDto.quickSearch.isEmpty()) {
                    houseProviderDto.quickSearch = arrayListOf()
                }
            }

            "58房源失败原因" -> {
                toggleItem(value, checked, houseProviderDto.wubaError)
            }

            "我的" -> {
                // 重置值
                val clazz = HouseProviderDTO::class.java
                // Makes the "我的" fields mutually exclusive. For example, checking "我的私盘" sets
                // myPublic to "我的私盘" and every other mapped field to null. Unchecking it nulls all
                // of them.
                fieldNameMap.forEach { (key, fieldName) ->
                    val houseProvider = clazz.getDeclaredField(fieldName)
                    houseProvider.setAccessible(true)
                    if (key == value && checked) {
                        houseProvider.set(houseProviderDto, value)
                    } else {
                        houseProvider.set(houseProviderDto, null)
                    }
                }

                // allSearch mirrors whichever option is currently checked, so restoreProviders can
                // reselect it.
                houseProviderDto.allSearch = if (checked) value else null
            }

            "跟进类型" -> {
                // A blank value leaves followType untouched, so a callback that only carries a
                // date range keeps the type.
                if (value.isNotBlank()) {
                    houseProviderDto.followType = if (checked) value else null
                }
                // The date range is kept only when both ends are given, for example min
                // "2020-01-01" and max "2020-02-01". A range with one end blank clears it.
                houseProviderDto.followDate =
                    if (max.isNotBlank() && min.isNotBlank()) {
                        JsonUtils.toJson(MinMaxDTO(min, max))
                    } else null
            }

            "房天下失败原因" -> {
                toggleItem(value, checked, houseProviderDto.ftxError)
            }

            "靓房" -> {
                // For example, checking "是" gives "1", checking any other value gives "0", and
                // unchecking gives null.
                val lightValue = when {
                    checked && value == "是" -> "1"
                    checked -> "0"
                    else -> null
                }

                houseProviderDto.ifLight = lightValue
            }

            "部门类型" -> {
                houseProviderDto.followDept = if (checked) value else null
            }

            "通话权限" -> {
                // The stored flag is always "1" when checked, whatever value the row sends.
                houseProviderDto.ifCall = if (checked) "1" else null
            }

            "房天下房源" -> {
                houseProviderDto.ftxStatus = if (checked) value else null
            }

            "58房源" -> {
                houseProviderDto.wubaStatus = if (checked) value else null
            }

            "角色人" -> {
                houseProviderDto.houseRole = if (checked) value else null
            }

            "产权核验" -> {
                houseProviderDto.propertyVerification = if (checked) value else null
            }
        }
    }

    // 数字区间
    override fun onHouseChanged(
        title: String,
        checked: Boolean,
        value: String,
        min: String,
        max: String
    ) {
        // A range with one side blank gets "0" there. For example, min "100" with an empty max
        // stores MinMaxDTO("100", "0") as JSON. When both sides are blank the range is null, while
        // the display text is always kept.
        if (title == "裸单价") {
            houseProviderDto.nakedUnitPriceText = value
            houseProviderDto.nakedUnitPrice =
                if (min.isNotBlank() || max.isNotBlank()) {
                    JsonUtils.toJson(
                        MinMaxDTO(
                            min.ifEmpty { "0" },
                            max.ifEmpty { "0" })
                    )
                } else null
        } else if (title == "房源分") {
            houseProviderDto.houseScoreText = value
            houseProviderDto.houseScore =
                if (min.isNotBlank() || max.isNotBlank()) {
                    JsonUtils.toJson(
                        MinMaxDTO(
                            min.ifEmpty { "0" },
                            max.ifEmpty { "0" })
                    )
                } else null
        }
    }
    // endregion

    // region 公共方法

    fun submitQuery(position: Int? = null) {
        // The DTO is saved before the listener runs, so a later restoreProviders shows what was
        // last queried. position is passed through unchanged.
        mContext.putSp(HOUSE_MORE_KEY, houseProviderDto)
        listener?.onQuery(houseProviderDto, position)
    }

    fun resetProviders() {
        // The DTO is replaced first, so the clearAll calls and roleDeptUserText below act on fresh
        // state. Calling clearAll on a row never built creates that lazy row.
        houseProviderDto = HouseProviderDTO()
        fastSearchProvider.clearAll()
        myProvider.clearAll()
        followDeptProvider.clearAll()
        followTypeProvider.clearAll()
        propertyProvider.clearAll()
        lightProvider.clearAll()
        m58StatusProvider.clearAll()
        m58ErrorProvider.clearAll()
        ftxStatusProvider.clearAll()
        ftxErrorProvider.clearAll()
        houseRoleProvider.clearAll()
        // The dept/user row has no clearAll here, so its label is blanked directly.
        houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = ""
        houseProviderDto.roleDeptUserText = ""
    }

    fun restoreProviders() {
        // Whenever the stored value is non-null, it replaces the in-memory DTO, which is then used
        // to preselect every row below.
        if (mContext.getSp(HOUSE_MORE_KEY, "") != null
        ) {
            houseProviderDto = mContext.getSp(HOUSE_MORE_KEY, "") as HouseProviderDTO
        }

        // 通话权限
        moreSearchVO?.CallPri?.ifCall?.let {
            phoneLimitsProvider.bindValue(it, houseProviderDto)
        }

        // 快速搜索
        moreSearchVO?.quickSearch?.let {
            // false is passed exactly for the groups that onBaseChanged keeps as lists (quick
            // search and both failure reasons). true is passed for the single-value groups.
            fastSearchProvider.setData("快速搜索", it, false, houseProviderDto)
        }

        // 我的
        moreSearchVO?.allSearch?.let {
            myProvider.setData("我的", it, true, houseProviderDto)
        }

        // 跟进部门
        moreSearchVO?.followDept?.let {
            followDeptProvider.setData("部门类型", it, true, houseProviderDto)
        }

        // 跟进类型
        moreSearchVO?.followType?.let {
            followTypeProvider.setData("跟进类型", it, true, houseProviderDto)
        }

        // 产权核验
        moreSearchVO?.propertyVerification?.let {
            propertyProvider.setData("产权核验", it, true, houseProviderDto)
        }

        // 靓房
        moreSearchVO?.ifLight?.let {
            lightProvider.setData("靓房", it, true, houseProviderDto)
        }

        // 58房源状态
        moreSearchVO?.wubaStatus?.let {
            m58StatusProvider.setData("58房源", it, true, houseProviderDto)
        }

        // 58房源失败原因
        moreSearchVO?.wubaError?.let {
            m58ErrorProvider.setData("58房源失败原因", it, false, houseProviderDto)
        }

        // 房天下房源状态
        moreSearchVO?.ftxStatus?.let {
            ftxStatusProvider.setData("房天下房源", it, true, houseProviderDto)
        }

        // 房天下房源失败原因
        moreSearchVO?.ftxError?.let {
            ftxErrorProvider.setData("房天下失败原因", it, false, houseProviderDto)
        }

        // 角色人
        moreSearchVO?.houseRole?.let {
            houseRoleProvider.setData("角色人", it, true, houseProviderDto)
        }

        // 裸单价
        moreSearchVO?.boundDesc?.let {
            // The price row is bound only when boundDesc is non-null. It gets an empty area list
            // and takes its saved text and range JSON from the DTO.
            nakedUnitPriceProvider.setAreas(
                arrayListOf(),
                houseProviderDto.nakedUnitPriceText,
                houseProviderDto.nakedUnitPrice
            )
        }
        // 房源分
        houseScoreProvider.setAreas(
            arrayListOf(),
            houseProviderDto.houseScoreText,
            houseProviderDto.houseScore
        )

        // 角色人 部门/用户
        houseDeptProvider.findViewById<TextView>(R.id.tvDept).text =
            houseProviderDto.roleDeptUserText
    }

    fun setDeptUserData(data: Intent) {
        // Reads the picker result. A missing or null extra leaves the DTO untouched.
        val dept = data.getSerializableExtra("result") as DeptUserInfo?
        dept?.let {
            // A "部门" result sets the dept filter and clears the user id. Any other type sets the
            // user filter and clears the dept id, so only one of them is active.
            if (data.getStringExtra("type") == "部门") {
                // When childDeptIds is null, the previous roleDeptId stays, but the label and user
                // id are still updated.
                if (dept.childDeptIds != null)
                    houseProviderDto.roleDeptId = dept.childDeptIds
                houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = dept.department

                houseProviderDto.roleDeptUserText = it.department
                houseProviderDto.roleUserId = null
            } else {
                if (dept.id != null)
                    houseProviderDto.roleUserId = dept.id
                houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = dept.username

                houseProviderDto.roleDeptUserText = it.username
                houseProviderDto.roleDeptId = null
            }
        }
    }

    fun setListener(listener: OnQueryListener) {
        this.listener = listener
    }

    /**
     * Must run before restoreProviders, because it stores the options the restore reads and builds
     * the rows it fills.
     */
    fun setMoreData(dataVo: MoreSearchVO?) {
        this.moreSearchVO = dataVo
        buildProviders()
    }

    fun setQuickSearchData(moreQuickSearch: ArrayList<String>) {
        // This local DTO shadows the field. Only the saved copy gets the new quick-search list,
        // and the in-memory filter sees it only after restoreProviders reloads it.
        val houseProviderDto = if (mContext.getSp(HOUSE_MORE_KEY, "") != null
        ) {
            mContext.getSp(HOUSE_MORE_KEY, "") as HouseProviderDTO
        } else HouseProviderDTO()
        houseProviderDto.quickSearch = moreQuickSearch
        mContext.putSp(HOUSE_MORE_KEY, houseProviderDto)
    }

    fun releaseResources() {
    }
    // endregion

    interface OnQueryListener {
        /**
         * onClearClick and submitQuery always pass a DTO. position defaults to null when the
         * caller gives none.
         */
        fun onQuery(dto: HouseProviderDTO?, position: Int? = null)
    }
}
