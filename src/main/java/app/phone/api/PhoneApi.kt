package app.phone.api

import com.dalmevio.mse.entity.model.phone.PhoneChangeVO
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneHiddenVO
import com.dalmevio.mse.entity.model.phone.PhoneIntentDetailVO
import com.dalmevio.mse.entity.model.phone.PhoneListResult
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.PhoneStatisticsVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.dalmevio.mse.entity.model.phone.WeChatPhoneListVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 电话相关 API
 *
 * 覆盖电话列表、统计、客户通话资源、微聊电话等接口
 */
interface PhoneApi {

    /**
     * 获取客户通话资源
     */
    @POST("V1/customer/customerCallResource")
    suspend fun getCustomerCallResource(@Body body: Any): BaseResponse<WeChatPhoneListVO>?

    /**
     * 获取骚扰电话列表
     */
    @POST("V1/call/harass")
    suspend fun getHarassCall(@Body body: Any): BaseResponse<PhoneListVO>?

    /**
     * 获取通话统计数据
     */
    @POST("V1/call/statistics")
    suspend fun getCallStatistics(@Body body: Any): BaseResponse<PhoneStatisticsVO>?

    /**
     * 获取权限访问
     */
    @POST("V1/common/getDetailAccess")
    suspend fun getDetailAccess(@Body body: Any): BaseResponse<PhoneIntentDetailVO>?

    /**
     * 选择电话资源
     */
    @POST("V1/common/chooseResource")
    suspend fun chooseResource(@Body body: Any): BaseResponse<List<PhoneFKVO>>?

    /**
     * 检查是否更换电话
     */
    @POST("V1/common/ifChangPhone")
    suspend fun getPhoneChangeStatus(@Body body: Any): BaseResponse<List<PhoneChangeVO>>?

    /**
     * 获取虚拟号码列表
     */
    @POST("V1/user/getHidden")
    suspend fun getHiddenNumbers(@Body body: Any): BaseResponse<List<VirtualNumberVO>>?

    /**
     * 设置默认隐号
     */
    @POST("V1/user/setDefaultHidden")
    suspend fun setDefaultHidden(@Body body: Any): BaseResponse<Any>?

    /**
     * 获取隐号列表
     */
    @POST("V1/qjHiddenCall/qjHiddenList")
    suspend fun getHiddenCallList(@Body body: Any): BaseResponse<PhoneListResult>?

    /**
     * 获取隐号详情
     */
    @POST("V1/qjHiddenCall/HiddenDetail")
    suspend fun getHiddenCallDetail(@Body body: Any): BaseResponse<PhoneListVO>?

    /**
     * 获取隐号访问权限
     */
    @POST("V1/qjHiddenCall/getHiddenAccess")
    suspend fun getHiddenAccess(@Body body: Any): BaseResponse<PhoneHiddenVO>?
}
