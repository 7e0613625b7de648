/*
 * Declares the Retrofit service behind the customer insight screens. Each suspend function sends
 * one POST with its argument as the request body and returns the server's reply wrapped in
 * BaseResponse. Callers must invoke them from a coroutine. The methods share no state and need no
 * call order. They cover customer detail, tags, browsing tracks, relations, invites, WeChat chat
 * data and plans, and house purchase or viewing entries.
 */
package app.customer.insight

import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.customer.AreaSearchDTO
import com.dalmevio.mse.entity.dto.customer.CustomerRelationDTO
import com.dalmevio.mse.entity.dto.customer.WechatDataDTO
import com.dalmevio.mse.entity.dto.customer.WechatDistributionDTO
import com.dalmevio.mse.entity.dto.customer.WechatListDTO
import com.dalmevio.mse.entity.dto.preference.HousePreferenceDTO
import com.dalmevio.mse.entity.dto.preference.TrendPreferenceDTO
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.TrackLookResult
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.dalmevio.mse.entity.vo.customer_plan.CompleteDataVO
import com.dalmevio.mse.entity.vo.customer_plan.CustomerPlanVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatDataVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatDistributionVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatListVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatSortVO
import com.dalmevio.mse.entity.vo.house.SearchAreaVO
import com.dalmevio.mse.entity.vo.invite.InviteDataVO
import com.dalmevio.mse.entity.vo.invite.InviteMiniVO
import com.dalmevio.mse.entity.vo.invite.RelativeVO
import com.dalmevio.mse.entity.vo.preference.HousePreferenceVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * A path that starts with a slash resolves against the host root and drops any path in the
 * configured base URL. The four paths without one (customerDetail, insightInfo, browsingTrack,
 * clientCreate) are appended to the base URL's path instead. With a base path of api/, areaSearch
 * goes to /V1/customer/areaSearch while customerDetail goes to /api/V1/customer/customerDetail.
 * Parameters typed Any are passed to the converter unchecked, so the compiler accepts any object
 * there. fetchCompletePlan takes the same WechatDataDTO as fetchWechatData.
 */
interface CustomerApi {

    /**
     * 客户详情
     */
    @POST("V1/customer/customerDetail")
    suspend fun fetchCustomerDetail(
        @Body map: Any
    ): BaseResponse<WeChatListData>

    /**
     * 标签获取
     */
    @POST("V1/customer/insightInfo")
    suspend fun fetchInsightInfo(
        @Body map: Any
    ): BaseResponse<InsightVO>

    /**
     * 浏览轨迹
     */
    @POST("V1/customer/browsingTrack")
    suspend fun fetchBrowsingTrack(
        @Body map: Any
    ): BaseResponse<TrackLookResult>

    /**
     * 客户商圈小区
     */
    @POST("/V1/customer/areaSearch")
    suspend fun searchArea(
        @Body dto: AreaSearchDTO
    ): BaseResponse<ArrayList<SearchAreaVO>>

    /**
     * 客户关系数据
     */
    @POST("/V1/customer/customerRelation")
    suspend fun fetchCustomerRelation(
        @Body dto: CustomerRelationDTO
    ): BaseResponse<RelativeVO>

    /**
     * 创建客户
     */
    @POST("V1/customer/clientCreate")
    suspend fun createClient(
        @Body dto: Any
    ): BaseResponse<Any>

    /**
     * 分享邀请
     */
    @POST("/V1/customer/shareInvite")
    suspend fun fetchShareInvite(
        @Body requestBody: BaseRequest
    ): BaseResponse<ArrayList<InviteDataVO>>

    /**
     * 获取小程序邀请链接
     */
    @POST("/V1/customer/inviteUrl")
    suspend fun fetchInviteUrl(
        @Body requestBody: BaseRequest
    ): BaseResponse<InviteMiniVO>

    /**
     * 微信聊天记录获取
     */
    @POST("/V1/customerPlan/wechatData")
    suspend fun fetchWechatData(
        @Body dto: WechatDataDTO
    ): BaseResponse<ArrayList<WechatDataVO>>

    /**
     * 微信聊天列表获取
     */
    @POST("/V1/customerPlan/wechatList")
    suspend fun fetchWechatList(
        @Body dto: WechatListDTO
    ): BaseResponse<WechatListVO>

    /**
     * 完整计划获取
     */
    @POST("/V1/customerPlan/completePlan")
    suspend fun fetchCompletePlan(
        @Body dto: WechatDataDTO
    ): BaseResponse<CompleteDataVO>

    /**
     * 购房偏好添加
     */
    @POST("/V1/housePurchase/housePurchase")
    suspend fun submitHousePurchase(
        @Body dto: HousePreferenceDTO
    ): BaseResponse<HousePreferenceVO>

    /**
     * 带看房源录入
     */
    @POST("/V1/housePurchase/houseViewing")
    suspend fun submitHouseViewing(
        @Body dto: TrendPreferenceDTO
    ): BaseResponse<Any>

    /**
     * 微信聊天排名
     */
    @POST("/V1/customerPlan/rankingList")
    suspend fun fetchRankingList(
        @Body dto: BaseRequest
    ): BaseResponse<WechatSortVO>

    /**
     * 微信聊天分布
     */
    @POST("/V1/customerPlan/wechatDistribution")
    suspend fun fetchWechatDistribution(
        @Body dto: WechatDistributionDTO
    ): BaseResponse<WechatDistributionVO>

    /**
     * 客户计划获取
     */
    @POST("/V1/customerPlan/customerPlan")
    suspend fun fetchCustomerPlan(
        @Body dto: BaseRequest
    ): BaseResponse<CustomerPlanVO>
}
