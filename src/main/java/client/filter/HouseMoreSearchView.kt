/*
 * Collects a house-list filter into a HouseProviderDTO and hands it to a SearchChangeListener when
 * the user queries. At construction it reads orientation, decoration and purpose option lists from
 * the stored "baseconfig" profile. setMoreData stores the server's search options and adds the
 * child filter views, and refreshProviders then reloads the saved DTO and fills each child from
 * it. Child views report changes through onBaseChanged and onHouseChanged, keyed by a title
 * string, and these change the shared dto in place. The query button may first require a password
 * check, and the chosen DTO is saved under a preference key with the type appended.
 */
package client.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.chart.widget.showPasswordDialog
import app.dialog.PrefsStore
import app.file.JsonUtils
import app.house.filter.item.DeptSearchView
import app.house.filter.item.DirectionView
import app.house.filter.item.FollowTypeView
import app.house.filter.item.BaseChangeListener
import app.house.filter.provider.status.FloorFilterView
import app.house.filter.provider.status.HouseChangeListener
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.decoration.dialog.LoadingDialog
import app.util.showToast
import app.util2.BaseUriUtil
import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.house.DeptUserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject
import app.util.putSp
import app.util.getSp

/**
 * The view only has this two-argument constructor, so it cannot be inflated from XML, and the lint
 * check for standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class HouseMoreSearchView(val mContext: BaseActivity, mType: String) : LinearLayout(mContext),
    BaseChangeListener, HouseChangeListener {

    /**
     * Stays null until setMoreData runs, and every later read is null-safe, so sections driven by
     * it are skipped until then.
     */
    private var searchVo: MoreSearchVO? = null
    private var profileList: ArrayList<AllProfileVO>? = null
    private var directionOptions: ArrayList<String>? = null //朝向
    private var decorOptions: ArrayList<String>? = null //装修情况
    private var purposeOptions: ArrayList<String>? = null //用途
    private var listener: SearchChangeListener? = null
    /**
     * The init block appends the type, for example "sale" gives "more_key_sale", so each panel
     * type saves and restores its own filter.
     */
    var HOUSE_MORE_KEY: String = "more_key"
    /**
     * Holds the current selections. Callbacks change it in place, while reset and refreshProviders
     * replace the whole object.
     */
    private var dto: HouseProviderDTO = HouseProviderDTO()

    /**
     * Each provider is built lazily on first access, which usually happens in buildProviders or
     * reset. The several DirectionView fields are separate instances.
     */
    private val fastSearchProvider by lazy{ DirectionView(mContext)}//快捷搜索提供商
    private val statusProvider by lazy{HouseStatusFilterView(mContext)}// 状态提供商
    private val followDeptProvider by lazy{DirectionView(mContext)}//部门提供商
    private val followTypeProvider by lazy { FollowTypeView(mContext) }// 跟进类型提供商
    private val decorProvider by lazy{ DirectionView(mContext) }//装修提供商
    private val floorProvider by lazy {  FloorFilterView(mContext,"客源") }//楼层提供商
    private val roomProvider by lazy { RangeFilterView(mContext,"户型",mType) }//户型提供商
    private val usedProvider by lazy { DirectionView(mContext) }//用途提供商
    private val directionProvider by lazy { DirectionView(mContext) }//朝向提供商
    private val areaProvider by lazy { RangeFilterView(mContext,"面积区间",mType) }//面积提供商
    private val priceProvider by lazy { RangeFilterView(mContext,"价格区间",mType) }//价格提供商
    private val houseDeptProvider by lazy { DeptSearchView(mContext as BaseActivity) }//部门用户提供商
    private val houseRoleProvider by lazy { DirectionView(mContext) }//角色提供商

    /**
     * HOUSE_MORE_KEY is declared above this block, so it is already initialised when the suffix is
     * appended.
     */
    init {
        HOUSE_MORE_KEY += "_$mType"
        loadProfileOptions();
    }


    private fun loadProfileOptions() {
        // The encoded primary base URI is passed as the third argument when reading the stored
        // profile JSON.
        val baseUri = BaseUriUtil.encodeToUnicode((mContext as BaseActivity).primaryBaseUri);
        val profile = mContext.getSp("baseconfig", "", baseUri) as String?
        //筛选数据
        profileList = Gson().fromJson(profile, DtoListTypeToken().type)
        profileList?.run {
            forEach {
                // Entries are matched by display name. A later entry with the same name overwrites
                // an earlier one.
                when (it.name) {
                    "朝向" -> directionOptions = it.value;
                    "装修情况" -> decorOptions = it.value;
                    "房源用途" -> purposeOptions = it.value;
                }
            }
        }
    }

    /**
     * The order of addView calls sets the on-screen order. Status, floor, room, area, price and
     * the department view are always added; the other sections appear only when their options are
     * non-empty.
     */
    private fun buildProviders() {
        var rootLayout = LayoutInflater.from(mContext).inflate(R.layout.view_select_house,this,true)
        val linearLayout = rootLayout.findViewById<LinearLayout>(R.id.llHouse)
        //渲染快捷搜索
        searchVo?.clientSearch.let {
            if (!searchVo?.clientSearch.isNullOrEmpty()) {
                fastSearchProvider.setListener(this)
                linearLayout.addView(fastSearchProvider)
            }
        }

        //渲染房源状态
        statusProvider.setListener(this)
        linearLayout.addView(statusProvider)

        //渲染房源用途
        if (!purposeOptions.isNullOrEmpty()) {
            usedProvider.setListener(this)
            linearLayout.addView(usedProvider)
        }

        //渲染部门类型
        if (!searchVo?.followDept.isNullOrEmpty()) {
            followDeptProvider.setListener(this)
            linearLayout.addView(followDeptProvider)
        }

        //跟进类型
        if (!searchVo?.followType.isNullOrEmpty()) {
            followTypeProvider.setListener(this)
            linearLayout.addView(followTypeProvider)
        }

        //楼层选择
        floorProvider.setListener(this)
        linearLayout.addView(floorProvider)
        //房屋户型
        roomProvider.setListener(this)
        linearLayout.addView(roomProvider)
        //面积区间
        areaProvider.setListener(this)
        linearLayout.addView(areaProvider)
        //价格区间
        priceProvider.setListener(this)
        linearLayout.addView(priceProvider)
        //房屋朝向
        if (!directionOptions.isNullOrEmpty()) {
            directionProvider.setListener(this)
            linearLayout.addView(directionProvider)
        }

        //装修情况
        if (!decorOptions.isNullOrEmpty()){
            decorProvider.setListener(this)
            linearLayout.addView(decorProvider)
        }

        //部门用户
        linearLayout.addView(houseDeptProvider)
        //角色
        if(!searchVo?.houseRole.isNullOrEmpty()){
            houseRoleProvider.setListener(this)
            linearLayout.addView(houseRoleProvider)
        } else if(!searchVo?.clientRole.isNullOrEmpty()){
            houseRoleProvider.setListener(this)
            linearLayout.addView(houseRoleProvider)
        }

        rootLayout.findViewById<Button>(R.id.btQuery).setOnClickListener {
            onQueryClick(it)
        }
        rootLayout.findViewById<Button>(R.id.btClear).setOnClickListener {
            onClearClick(it)
        }


    }

    /**
     * Stores an empty string under the key and sends the listener a fresh DTO. Neither the local
     * dto nor the child views change here; reset does that.
     */
    private fun onClearClick(view: View) {
        mContext.putSp(HOUSE_MORE_KEY, "")
        listener?.onHouseChanged(HouseProviderDTO())
    }

    private fun onQueryClick(view: View) {

        //选择了房源角色时，必须要选部门或用户
        if (!dto.houseRole.isNullOrEmpty()) {
            // Once a role is chosen, at least one of department id or user id is required.
            // setDeptUserData sets one of them and clears the other.
            if (dto.roleUserId.isNullOrEmpty() && dto.roleDeptId.isNullOrEmpty()) {
                mContext.showToast("请选择部门/用户")
                return
            }
        }



        //判断是否验证了资料盘的密码

            if (dto.clientSearch.contains("资料盘") && !PrefsStore.getBoolean("data_disk_if_verify") ) {
                showPasswordDialog(mContext, { onEmptyClick(it) }) { pwd, dialog ->
                    //验证
                    val loadingDialog = LoadingDialog(mContext)
                    loadingDialog.show()
                    val client = HttpClient.getInstance()
                    // On success this callback saves the current dto and notifies the listener,
                    // the same as the plain branch below.
                    val successCallback = PasswordVerifyCallback(loadingDialog, this@HouseMoreSearchView, dialog)
                    // On failure only the loading dialog closes, and the password dialog stays
                    // open.
                    val failureCallback = FailureCallback { loadingDialog.dismiss() }
                    try {
                        val manager = UrlManager(mContext)
                        val params = URLParams.getURLParams()
                        params.put("pwd", pwd)
                        client.enqueue(
                            4098, manager.verifyPwd(),
                            params,
                            successCallback,
                            failureCallback,
                            mContext
                        )
                    } catch (e: NetworkException) {
                        // Covers errors raised while building or sending the request, so the
                        // loading dialog is not left showing.
                        e.printStackTrace()
                        loadingDialog.dismiss()
                    }


                }
            }else{
                // Saves the DTO object itself, and setQuickSearchData and refreshProviders later
                // read it back cast to HouseProviderDTO.
                mContext.putSp(HOUSE_MORE_KEY, dto)
                listener?.onHouseChanged(dto)
            }

    }

    override fun onBaseChanged(
        title: String,
        checked: Boolean,
        value: String,
        min: String,
        max: String
    ) {
        // The titles must equal the titles the child views were given in refreshProviders,
        // otherwise the change is ignored.
        when(title){
            "跟进类型"->{
                // A blank value leaves followType as it was. The follow date is stored as min/max
                // JSON only when both bounds are filled.
                if(value.isNotBlank()) dto.followType=if(checked)value else null
                dto.followDate=if(max.isNotBlank()&&min.isNotBlank())
                    JsonUtils.toJson(MinMaxDTO(min,max)) else null
            }
            "快捷搜索"->{toggleOption(value, checked, dto.clientSearch)}
            "部门类型"->{dto.followDept=if(checked)value else null}//部门类型
            "角色人"->{dto.houseRole=if(checked)value else null}//角色人
            "用途"->{toggleOption(value, checked, dto.purpose)}//用途
            "朝向"->{dto.clientDirection=if(checked)value else null}
            "装修"->{dto.clientDecoration=if(checked)value else null}
        }

    }

    override fun onHouseChanged(title: String, checked: Boolean, value: String, min: String, max: String) {
        when(title){
            "状态"->{
                //房源状态
                dto.statusDesc=value
                // Choosing a status group clears the sub-status. The status view is then rebound
                // with the matching group's items, and return ends the whole method after the
                // first match.
                dto.status=""
                searchVo?.run {
                    clientStatus.forEach {
                        if(it.name==value){
                            statusProvider.bindItems(it.value,it.name,dto)
                            return
                        }
                    }
                }

            }


           "状态类型"->{dto.status=value}
            "楼层"->{
                // When checked is true the floor is a preset value. Otherwise it is a range where a
                // blank bound becomes "0", and two blank bounds clear it.
                dto.floorBool=checked;
                if(checked){
                    dto.floor=value
                }else {
                    // Example: min "3" and max blank gives MinMaxDTO("3","0"), while both blank
                    // sets floor to null.
                    dto.floor = if (min.isBlank() && max.isBlank()) null else JsonUtils.toJson(
                        MinMaxDTO(
                            if (min.isEmpty()) "0" else min,
                            if (max.isEmpty()) "0" else max
                        )
                    )
                }
            }


            "户型"->{
                //户型文字
                    dto.roomText=value
                //户型最大，最小
                dto.room=if((min.isEmpty() && max.isEmpty()) || (min =="0" && max=="0"))
                    null else JsonUtils.toJson(MinMaxDTO(if(min.isEmpty()) "0" else min,if(max.isEmpty()) "0" else max))
            }

            "面积区间"->{
                //面积文字
                    dto.areaText=value
                //面积最大，最小 集合
                dto.area=if((min.isEmpty() && max.isEmpty()) || (min =="0" && max=="0") )
                    null else JsonUtils.toJson(MinMaxDTO(if(min.isEmpty()) "0" else min,if(max.isEmpty()) "0" else max))
            }

            "价格区间"->{
                //价格文字
                    dto.priceText=value
                //价格最大，最小 集合
                dto.price=if((min.isEmpty() && max.isEmpty()) || (min =="0" && max=="0") )
                    null else JsonUtils.toJson(MinMaxDTO(if(min.isEmpty()) "0" else min,if(max.isEmpty()) "0" else max))
            }
        }
    }

    fun release() {

    }

    private fun onEmptyClick(view: View) {

    }

    /**
     * Subclassing keeps the generic list type at runtime so Gson can build
     * ArrayList<AllProfileVO>.
     */
    class DtoListTypeToken : TypeToken<ArrayList<AllProfileVO>>()
    fun interface SearchChangeListener {
        fun onHouseChanged(dto: HouseProviderDTO?)
    }

    /**
     * add appends even if the value is already present, and remove drops only the first equal
     * entry.
     */
    private fun toggleOption(value: String, isSelected: Boolean, target: ArrayList<String>) {
        if (isSelected) {
            target.add(value)
        } else {
            target.remove(value)
        }
    }

    //重置
    fun reset(){
        // The department label and its stored text are both blanked here, so the view and the DTO
        // stay in step.
        dto= HouseProviderDTO()
        fastSearchProvider.clearAll()
        followDeptProvider.clearAll()
        followTypeProvider.clearAll()
        houseRoleProvider.clearAll()
        houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = ""
        dto.roleDeptUserText = ""
        directionProvider.clearAll()
        usedProvider.clearAll()
        decorProvider.clearAll()
    }
    //刷新数据
    fun refreshProviders() {
        // When a value has been saved, it replaces dto before the children are filled. All
        // children then receive the same dto reference.
        mContext.getSp(HOUSE_MORE_KEY, "")?.run {
            dto = this as HouseProviderDTO
        }
        searchVo?.let { statusProvider.bindItems(it.clientStatus, "", dto!!) }
        purposeOptions?.let { usedProvider.setData("用途",it, false, dto!!) }
        decorOptions?.let { decorProvider.setData("装修",it,true,dto!!) }
        searchVo?.followDept?.let { followDeptProvider.setData("部门类型",it,true,dto) }
        searchVo?.followType?.let { followTypeProvider.setData("跟进类型",it,true,dto) }
        floorProvider.setData(dto)
        searchVo?.let { roomProvider.populate(it.boundDesc,dto.roomText, dto.room) }
        searchVo?.let { areaProvider.populate(it.boundDesc,dto.areaText, dto.area) }
        searchVo?.let { priceProvider.populate(it.boundDesc,dto.priceText, dto.price) }
        directionOptions?.let { directionProvider.setData("朝向",it,true,dto) }
        searchVo?.clientSearch?.let { fastSearchProvider.setData("快捷搜索",it,false,dto) }
        searchVo?.clientRole?.let { houseRoleProvider.setData("角色人",it,true,dto) }
        //选择的部门或者人员名称
        houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = dto.roleDeptUserText

    }

    //处理选择部门人的结果
    fun setDeptUserData(data: Intent) {
        // A "部门" type fills roleDeptId and clears roleUserId. Any other type fills roleUserId and
        // clears roleDeptId, so at most one of the two stays set.
        val serializableExtra = data.getSerializableExtra("result")

        (serializableExtra as DeptUserInfo?)?.apply {
            val type = data.getStringExtra("type")
            if (type == "部门") {
                childDeptIds?.apply {
                    dto.roleDeptId = this
                }
                houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = department
                dto.roleDeptUserText = department
                dto.roleUserId = null


            } else {
                id?.apply {
                    dto.roleUserId = this
                }

                houseDeptProvider.findViewById<TextView>(R.id.tvDept).text = username
                dto.roleDeptUserText = username
                dto.roleDeptId = null
            }

        }
    }

    fun setListener(listener: SearchChangeListener) {
        this.listener = listener
    }

    /**
     * Must run before refreshProviders, which only fills views that buildProviders has already
     * added.
     */
    fun setMoreData(dataVo: MoreSearchVO?) {
        searchVo=dataVo
        buildProviders()//渲染显示界面视图
    }

    //保存快捷搜索条件
    fun setQuickSearchData(moreQuickSearch: ArrayList<String>) {
        // Reads the saved DTO, or a new one if none exists, replaces its quick-search list and
        // writes it back. The in-memory dto field is not changed.
        mContext.putSp(HOUSE_MORE_KEY, (if (mContext.getSp(HOUSE_MORE_KEY, "") != null) {
            mContext.getSp(HOUSE_MORE_KEY, "") as HouseProviderDTO
        } else {
            HouseProviderDTO()
        }).apply {
            clientSearch = moreQuickSearch
        })
    }

    /**
     * Reads houseView's dto and listener when the response arrives, so the values saved are those
     * current at that moment.
     */
    class PasswordVerifyCallback(
        loadingDialog: LoadingDialog,
        private val houseView: HouseMoreSearchView,
        private val passwordDialog: Dialog
    ) : SuccessCallback {

        private val loadingDialog = loadingDialog;


        /**
         * The stream form of the response only closes the loading dialog.
         */
        override fun success(ism: InputStream, conentLength: Long) {
            loadingDialog.dismiss()
        }

        override fun success(str: String?) {
            loadingDialog.dismiss(); //关闭loadingDialog
            // A null response body ends here with the password dialog still open.
            val entityStr = str ?: return
            try {
                val json = JSONObject(entityStr)
                // optInt returns 0 when "code" is missing, so a reply without a code is also
                // treated as a pass.
                if(0 == json.optInt("code")) {
                    PrefsStore.putBoolean("data_disk_if_verify",true);
                    //验证通过
                    houseView.mContext.putSp(houseView.HOUSE_MORE_KEY, houseView.dto)
                    houseView.listener?.onHouseChanged(houseView.dto)
                    passwordDialog.dismiss()
                }else{
                   // On a non-zero code the server's desc text is shown, and the password dialog
                   // stays open for another try.
                   ToastUtils.show(json.optString("desc"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }


        }
    }


}
