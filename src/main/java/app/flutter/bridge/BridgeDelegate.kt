package app.flutter.bridge

/**
 * Values reach the delegate already defaulted by FlutterBridge, so they are never null.
 * Implementations must treat empty strings, 0 and false as possibly meaning the argument was
 * omitted.
 */
interface BridgeDelegate {
    /**
     * 打开执行任务
     */
    fun taskCenter()

    /**
     * 核销
     */
    fun writeOff()

    val forceState: Boolean

    /**
     * 获取erpToken
     */
    val erpToken: String

    /**
     * Receives 121 when the caller omitted jumpUrlType.
     */
    fun goCompleteTask(jumpUrlType: Int)

    fun goHome()

    /**
     * 添加日程
     * @param time Long: 日程时间
     * @param content String: 日程内容
     */
    fun scheduleRemind(time: Long, content: String)

    /**
     * AI电话悬浮球显隐
     * @param aiPhone Boolean: 显隐
     */
    fun aiPhoneBall(aiPhone: Boolean)

    /**
     * 获取日程
     */
    val scheduleData: Map<String, Any>

    fun forceRemind(remind: Boolean)

    val pushState: Boolean

    /**
     * 获取AI电话状态
     */
    val aiPhoneState: Boolean

    /**
     * 获取个人中心参数
     */
    val mineParams: Map<String, Any>

    fun signPeopleContract()

    fun settingPermissions()

    /**
     * 获取协同详情
     */
    val cooperationDetails: Map<String, Any>

    /**
     * 获取地址
     */
    val address: String

    /**
     * 打开公告详情
     * @param url String: 公告地址
     * @param title String: 公告标题
     */
    fun showNotice(url: String, title: String)

    /**
     * brivolioId is 0 and brivolioType is empty when either was omitted.
     */
    fun brivolio(brivolioId: Int, brivolioType: String)

    /**
     * 页面显示
     */
    fun show()

    /**
     * 扫码
     */
    fun scan(location: Boolean)

    /**
     * FlutterBridge replies to "next" only after this returns, so slow work here delays that
     * reply.
     */
    fun next()

    /**
     * 隐私政策与授权协议书
     * @param title String: 标题
     * @param isTitle Boolean: 是否显示标题
     */
    fun privacyPolicy(url: String, title: String, isTitle: Boolean)

    /**
     * 退出登录
     */
    fun loginOut()

    /**
     * type and id may both be empty strings.
     */
    fun androidClientCallPhone(type: String, id: String)

    fun insight(cluePhoneId: String)

    /**
     * 快捷人脸
     * @param face Boolean
     */
    fun quickFace(face: Boolean)

    /**
     * 收藏协同
     * @param poolId String: id
     * @param isFollow Boolean: 收藏状态
     * @param type String: 委托类型
     */
    fun collectCooperation(poolId: String, isFollow: Boolean, type: String)

    /**
     * 查看面部识别信息
     */
    val faceState: Boolean

    /**
     * 关闭当前页面
     */
    fun back()

    /**
     * 搜索跳转
     */
    fun searchSkip(pageData: String, listData: List<String>)

    /**
     * The number comes from the "pageData" argument of "androidCallPhone", which either channel
     * can send.
     */
    fun callPhone(phone: String)

    /**
     * 打开客户详情
     * @param clientId String: id
     */
    fun clientDetails(clientId: String)

    fun orientPush(push: Boolean)

    /**
     * 检查版本更新
     */
    fun checkVersion(version: String)

    /**
     * 获取参数
     */
    val uriParam: String

    /**
     * 打开房源详情
     * @param houseId String: id
     */
    fun houseDetails(houseId: String)

    /**
     * Either channel can call this.
     */
    fun iconSkip(pageData: String)

    /**
     * 返回Token
     */
    fun token(): String

    /**
     * 获取经纪人id
     */
    val agentId: String

    fun hide()

    /**
     * Toast提示
     * @param message String: 消息内容
     */
    fun toast(message: String)

    /**
     * Toast提示
     * @param message String: 消息内容
     */
    fun toastInfo(message: String)

    /**
     * 跳转优惠券扫码页面
     */
    fun couponScan()

    /**
     * Receives a new empty map when "keyManage" is absent.
     */
    fun keyManageButton(keyManage: Map<String, Any>)
}
