/*
 * Declares the Retrofit endpoints for client sources, each a suspend POST to a path under
 * /appClient or /cooperationPool whose reply is decoded into an ErpResponse around a view object.
 * Every method takes a QueryMap of string parameters that is added to the URL. All but the two
 * cooperation-pool calls also send a request body through the configured converter. The methods
 * must be called from a coroutine, and each declared return type is nullable, so callers must
 * handle a null result.
 */
package app.client.api

import com.dalmevio.mse.api.ErpResponse
import com.dalmevio.mse.entity.dto.house.FollowShareDTO
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.dto.report_prepared.ClientReportDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.client.ClientDetailVO
import com.dalmevio.mse.entity.vo.client.ClientSourceListVO
import com.dalmevio.mse.entity.vo.client.CooperationLookVO
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.HiddenNumVO
import com.dalmevio.mse.entity.vo.house.HouseFollowListVO
import com.dalmevio.mse.entity.vo.house.HouseOperationVO
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The bodies of clientList and getHiddenNum are typed Any, so any object the converter can
 * serialize is accepted. clientFollowList, clientVisit and visitConfirm share HouseFollowDTO in
 * and HouseFollowListVO out, and clientVisit posts to the clientVisitList path. clientFollowShare
 * and clientReport return ErpResponse<Any>, so their payload is untyped. cooperateFollow and
 * cooperateVisit have no body and send their parameters only in the query string.
 */
interface ClientApi {

    /**
     * 客源管理列表
     */
    @POST("/appClient/clientList")
    suspend fun clientList(
        @Body reqBody: Any,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ClientSourceListVO>?

    /**
     * 客源详情
     */
    @POST("/appClient/clientDetail")
    suspend fun clientDetail(
        @Body reqBody: HouseRequestDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ClientDetailVO>?

    /**
     * 获取隐藏号码
     */
    @POST("/appClient/getHiddenNum")
    suspend fun getHiddenNum(
        @Body reqBody: Any,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<HiddenNumVO>?

    /**
     * 跟进展示--跟进记录显示
     */
    @POST("/appClient/clientFollowList")
    suspend fun clientFollowList(
        @Body reqBody: HouseFollowDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<HouseFollowListVO>?

    /**
     * 客源带看列表
     */
    @POST("/appClient/clientVisitList")
    suspend fun clientVisit(
        @Body reqBody: HouseFollowDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<HouseFollowListVO>?

    /**
     * 客源更多操作
     */
    @POST("/appClient/clientMoreOperation")
    suspend fun clientMoreOperation(
        @Body reqBody: HouseRequestDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<HouseOperationVO>?

    /**
     * 跟进分享
     */
    @POST("/appClient/clientFollowShare")
    suspend fun clientFollowShare(
        @Body reqBody: FollowShareDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<Any>?

    /**
     * 客源报备
     */
    @POST("/appClient/clientReport")
    suspend fun clientReport(
        @Body reqBody: ClientReportDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<Any>?

    /**
     * 客源更多搜索
     */
    @POST("/appClient/moreSearch")
    suspend fun moreSearch(
        @Body reqBody: HouseRequestDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<MoreSearchVO>?

    /**
     * 确认看房
     */
    @POST("/appClient/visitConfirm")
    suspend fun visitConfirm(
        @Body reqBody: HouseFollowDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<HouseFollowListVO>?

    /**
     * 合作池维护跟进
     */
    @POST("/cooperationPool/cooperateFollow")
    suspend fun cooperateFollow(
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ArrayList<CooperationLookVO>>?

    /**
     * 合作池维护看房
     */
    @POST("/cooperationPool/cooperateVisit")
    suspend fun cooperateVisit(
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ArrayList<CooperationLookVO>>?

    /**
     * 获取客源角色
     */
    @POST("/appClient/getClientRole")
    suspend fun getClientRole(
        @Body reqBody: HouseRequestDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ArrayList<HouseRoleVO>>?

    /**
     * 隐藏筛选
     */
    @POST("/appClient/hiddenFilter")
    suspend fun hiddenFilter(
        @Body reqBody: HouseRequestDTO,
        @QueryMap params: Map<String, String>,
    ) : ErpResponse<ActionParams>?
}
