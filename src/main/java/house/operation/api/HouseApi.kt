/*
 * Declares the house endpoints as a Retrofit service. Each suspend method builds one HTTP call
 * from its annotation's path, an optional body object serialized by the client's converter, and a
 * map of extra query parameters, then returns the decoded ErpResponse. The interface holds no
 * state: callers get an implementation from a Retrofit client and must call it from a coroutine.
 * Several calls share one payload type. HousePropertyVO comes back from getHouseInfo and is sent
 * to saveHouseInput, putHouseModify and checkNextHouse. The fitmentPrefect path takes the same
 * HouseFitmentDTO under either PUT or POST.
 */
package house.operation.api

import com.dalmevio.mse.api.ErpResponse
import com.dalmevio.mse.entity.base.Item
import com.dalmevio.mse.entity.dto.CallPhoneDto
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.HouseDocumentIdDTO
import com.dalmevio.mse.entity.dto.HouseFitmentDTO
import com.dalmevio.mse.entity.dto.HouseFitmentGetInfoVO
import com.dalmevio.mse.entity.dto.HouseIdDTO
import com.dalmevio.mse.entity.dto.HouseImgDTO
import com.dalmevio.mse.entity.dto.HouseShareDTO
import com.dalmevio.mse.entity.dto.RoomCodeDTO
import com.dalmevio.mse.entity.dto.house.FollowShareDTO
import com.dalmevio.mse.entity.dto.house.HouseDetailShareDTO
import com.dalmevio.mse.entity.dto.house.HouseExpertDTO
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.dalmevio.mse.entity.dto.house.HouseMustDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItem
import com.dalmevio.mse.entity.vo.HouseImgVO
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.CheckNextVO
import com.dalmevio.mse.entity.vo.house.DeptUserVO
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.dalmevio.mse.entity.vo.house.HouseExpertVO
import com.dalmevio.mse.entity.vo.house.HouseFitmentSaveVO
import com.dalmevio.mse.entity.vo.house.HouseFollowListVO
import com.dalmevio.mse.entity.vo.house.HouseInputSaveVO
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.dalmevio.mse.entity.vo.house.HouseMustVO
import com.dalmevio.mse.entity.vo.house.HouseOperationVO
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import com.dalmevio.mse.entity.vo.house.HouseShareVO
import com.dalmevio.mse.entity.vo.house.RoomCodeDataVO
import com.dalmevio.mse.entity.vo.house.ShareInfo
import com.dalmevio.mse.entity.vo.map.PeripheralSupportingVO

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * Paths that start with a slash resolve from the host root. The four without one
 * (houseFitment/fitmentDel, house/getHouseImg, house/houseShare, data/getDecision) resolve
 * relative to the base URL's path, so a base URL with a path segment changes only those four.
 * getProfileDictionary and getTaxation have no body and send only their query map, while
 * getBuiltYear sends a plain string map as its body. Because the methods suspend and return the
 * body type directly, Retrofit throws on a non-2xx status or a failed connection rather than
 * returning a value.
 */
interface HouseApi {

    /**
     * 重要信息回显
     */
    @POST("/apphouse/getHouseMast")
    suspend fun getHouseMust(@Body dto: HouseMustDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseMustVO>

    /**
     * 房源跟进列表
     */
    @POST("/appHouse/houseFollowList")
    suspend fun getHouseFollowList(@Body dto: HouseFollowDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseFollowListVO>

    /**
     * 楼龄计算
     */
    @POST("/appHouse/getBuiltYear")
    suspend fun getBuiltYear(
        @Body map: Map<String, String>, @QueryMap querys: Map<String, String>
    ): ErpResponse<String>

    /**
     * 楼盘表信息回显
     */
    @POST("/houseFitment/getHouseInfo")
    suspend fun getHouseInfo(@Body dto: HouseIdDTO, @QueryMap map: Map<String, String>): ErpResponse<HousePropertyVO>

    /**
     * 业务维护通用
     */
    @POST("/data/profileDictionary")
    suspend fun getProfileDictionary(@QueryMap map: Map<String, String>): ErpResponse<ArrayList<AllProfileVO>>

    /**
     * 我的操盘
     */
    @POST("/appHouse/myStore")
    suspend fun getMyStore(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<ActionParams>

    /**
     * 删除装修
     */
    @POST("houseFitment/fitmentDel")
    suspend fun deleteFitment(@Body dto: HouseDocumentIdDTO, @QueryMap map: Map<String, String>): ErpResponse<Any>

    /**
     * 修改单条装修信息
     */
    @PUT("/houseFitment/fitmentPrefect")
    suspend fun putFitmentPrefect(@Body dto: HouseFitmentDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseFitmentSaveVO>

    /**
     * 编辑单条装修信息
     */
    @POST("/houseFitment/fitmentPrefect")
    suspend fun postFitmentPrefect(
        @Body dto: HouseFitmentDTO,
        @QueryMap map: Map<String, String>
    ): ErpResponse<HouseFitmentSaveVO>

    /**
     * 获取房源装修信息
     */
    @POST("/houseFitment/getFitmentInfo")
    suspend fun getFitmentInfo(@Body dto: HouseIdDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseFitmentGetInfoVO>

    /**
     * 查询资源电话
     */
    @POST("/data/getResourcePhone")
    suspend fun getResourcePhone(@Body dto: CallPhoneDto, @QueryMap map: Map<String, String>): ErpResponse<CallPhoneListVOItem>

    /**
     * 房源录入
     */
    @POST("/appHouse/houseInputSave")
    suspend fun saveHouseInput(@Body dto: HousePropertyVO, @QueryMap map: Map<String, String>): ErpResponse<HouseInputSaveVO>

    /**
     * 获取房号
     */
    @POST("/houseFitment/getRoomCode")
    suspend fun getRoomCode(@Body dto: RoomCodeDTO, @QueryMap map: Map<String, String>): ErpResponse<RoomCodeDataVO>

    /**
     * 房源顾问信息回显
     */
    @POST("/appHouse/getHouseRole")
    suspend fun getHouseRole(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<ArrayList<HouseRoleVO>>

    /**
     * 获取税费字典
     */
    @POST("/data/taxation")
    suspend fun getTaxation(@QueryMap map: Map<String, String>): ErpResponse<ArrayList<Item>>

    /**
     * 获取用户和部门
     */
    @POST("/data/getUserAndDept")
    suspend fun getUserAndDept(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<DeptUserVO>

    /**
     * 获取房源媒体信息
     */
    @POST("/appHouse/getHouseImgVideo")
    suspend fun getHouseMedia(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseMediaVO>

    /**
     * 更多操作
     */
    @POST("/appHouse/moreOperation")
    suspend fun getMoreOperation(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseOperationVO>

    /**
     * 房源详情
     */
    @POST("/appHouse/houseDetail")
    suspend fun getHouseDetail(@Body dto: HouseRequestDTO, @QueryMap map: Map<String, String>): ErpResponse<HouseDetailVO>

    /**
     * 附近配套
     */
    @POST("/appHouse/getPlaceAround")
    suspend fun getPlaceAround(@Body dto: HouseRequestDTO, @QueryMap querys: Map<String, String>): ErpResponse<ArrayList<PeripheralSupportingVO>>

    /**
     * 房源修改
     */
    @PUT("/appHouse/houseModifySave")
    suspend fun putHouseModify(@Body dto: HousePropertyVO, @QueryMap querys: Map<String, String>): ErpResponse<HouseInputSaveVO>

    /**
     * 房源详情/分享
     */
    @POST("/appHouse/shareHouse")
    suspend fun shareHouse(@Body dto: HouseDetailShareDTO, @QueryMap querys: Map<String, String>): ErpResponse<ShareInfo>

    /**
     * 获取社区专家
     */
    @POST("/appHouse/getCommunityExpert")
    suspend fun getCommunityExpert(@Body dto: HouseExpertDTO, @QueryMap querys: Map<String, String>): ErpResponse<HouseExpertVO>

    /**
     * 获取房源图片
     */
    @POST("house/getHouseImg")
    suspend fun getHouseImages(@Body dto: HouseImgDTO, @QueryMap querys: Map<String, String>): ErpResponse<HouseImgVO>

    /**
     * 校验是否入下一环节
     */
    @POST("/houseFitment/houseCheckNext")
    suspend fun checkNextHouse(@Body dto: HousePropertyVO, @QueryMap querys: Map<String, String>): ErpResponse<CheckNextVO>

    /**
     * 生成分享信息
     */
    @POST("house/houseShare")
    suspend fun getHouseShare(@Body dto: HouseShareDTO, @QueryMap querys: Map<String, String>): ErpResponse<HouseShareVO>

    /**
     * 房源带看列表
     */
    @POST("/appHouse/houseVisitList")
    suspend fun getHouseVisitList(@Body dto: HouseFollowDTO, @QueryMap querys: Map<String, String>): ErpResponse<HouseFollowListVO>


    /**
     * 分享跟进
     */
    @POST("/appHouse/houseFollowShare")
    suspend fun shareHouseFollow(@Body dto: FollowShareDTO, @QueryMap querys: Map<String, String>): ErpResponse<Any>


    /**
     * 获取决策人
     */
    @POST("data/getDecision")
    suspend fun getDecision(@Body dto: DecisionDTO, @QueryMap querys: Map<String, String>): ErpResponse<String>
}
