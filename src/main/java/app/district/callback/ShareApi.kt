package app.district.callback

import com.dalmevio.mse.entity.model.track.FilterProfileData
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.dalmevio.mse.entity.model.track.ShareRecordVO
import com.dalmevio.mse.entity.model.track.SubmitShareVO
import com.dalmevio.mse.entity.model.track.WeChatListVO
import com.dalmevio.mse.entity.model.track.WeChatModifyData
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 分享中心相关
 */
interface ShareApi {
    /**
     * 专享房源列表
     */
    @POST("V1/exclusive/exclusiveHouseList")
    suspend fun fetchExclusiveHouseList(@Body param: Any): BaseResponse<List<ShareHouseListData>>

    /**
     * 查询分享房源列表
     */
    @POST("V1/exclusive/shareHouse")
    suspend fun fetchShareHouseList(@Body param: Any): BaseResponse<List<ShareHouseListData>>

    /**
     * 客户匹配偏好
     */
    @POST("V1/customer/profile")
    suspend fun fetchCustomerProfile(@Body param: Any): BaseResponse<FilterProfileData>

    /**
     * 客户匹配房源列表
     */
    @POST("V1/customer/customerList")
    suspend fun fetchCustomerList(@Body param: Any): BaseResponse<WeChatListVO>


    /**
     * 新增分享 资源
     */
    @POST("V1/exclusive/shareBehaviorAdd")
    suspend fun addShareBehavior(@Body param: Any): BaseResponse<SubmitShareVO>

    /**
     * 分享记录
     */
    @POST("V1/exclusive/shareRecords")
    suspend fun fetchShareRecords(@Body param: Any): BaseResponse<List<ShareRecordVO>>

    /**
     * 客户信息
     */
    @POST("V1/customer/customerInfo")
    suspend fun fetchCustomerInfo(@Body param: Any): BaseResponse<WeChatModifyData>

    /**
     * 编辑客户信息
     */
    @POST("V1/customer/customerModify")
    suspend fun modifyCustomer(@Body param: Any): BaseResponse<Any>
}
