/*
 * Wraps each remote house endpoint in a suspend function that returns a BaseResult typed to that
 * endpoint's data. The class declares no state of its own, so its methods can be called in any
 * order and do not depend on one another. Input arrives as a DTO, a HousePropertyVO or a raw
 * string map, and goes to a service interface obtained from OldErpRetrofitClient. The raw response
 * then passes through executeResponse inside safeApiCall. Only getResourceTel uses a service
 * interface other than HouseApi.
 */
package house.operation.api

import app.proof.api.HouseVerifyService
import com.dalmevio.mse.api.ErpRepository
import com.dalmevio.mse.api.OldErpRetrofitClient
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
import com.dalmevio.mse.entity.model.track.HouseTrackVO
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
import com.example.eallnetwork.client.base.BaseResult

/**页面说明 房产api接口类
 */
class HouseOperationRepository : ErpRepository() {
    /**
     * 获取房产信息
     */
    suspend fun getHouseInfo(dto: HouseIdDTO): BaseResult<HousePropertyVO> {
        // Every method here follows one pattern: get the service from OldErpRetrofitClient, make
        // the call inside safeApiCall, and unwrap it with executeResponse. Each HouseApi call
        // takes the common parameter map as its last argument, so a new endpoint should keep the
        // same shape.
        return safeApiCall {
            // map is the inherited common parameter map from ErpRepository, not a field declared
            // here, and no method in this class writes to it.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseInfo(dto, map)
            // executeResponse is the lambda's last expression, so its value is what safeApiCall
            // receives and this method returns.
            executeResponse(result)
        }
    }

    /**
     * 获取房源图片
     */
    suspend fun getHouseImg(dto: HouseImgDTO): BaseResult<HouseImgVO> {
        return safeApiCall {
            // The HouseApi method is getHouseImages, plural, while this wrapper is getHouseImg, so
            // search by the HouseApi name when tracing the request.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseImages(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源媒体
     */
    suspend fun getHouseMedia(dto: HouseRequestDTO): BaseResult<HouseMediaVO> {
        return safeApiCall {
            // getHouseMedia, getHouseRole, getHouseDetail, getMoreOperation, getStoreAction,
            // peripheralSupporting and getUserAndDept all take the same HouseRequestDTO type and
            // differ only in the HouseApi method they call.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseMedia(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源角色
     */
    suspend fun getHouseRole(dto: HouseRequestDTO): BaseResult<ArrayList<HouseRoleVO>> {
        return safeApiCall {
            // The data type is an ArrayList of HouseRoleVO, so callers get a list of roles rather
            // than a single object.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseRole(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源详情
     */
    suspend fun getHouseDetail(dto: HouseRequestDTO): BaseResult<HouseDetailVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseDetail(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 获取房源跟进人员列表
     */
    suspend fun getHouseFollowList(dto: HouseFollowDTO): BaseResult<HouseFollowListVO> {
        return safeApiCall {
            // getHouseFollowList and getHouseVisitList take the same HouseFollowDTO and return the
            // same HouseFollowListVO type, so swapping one for the other still compiles but
            // reaches a different endpoint.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseFollowList(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源看房记录
     */
    suspend fun getHouseVisitList(dto: HouseFollowDTO): BaseResult<HouseFollowListVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseVisitList(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源必说
     */
    suspend fun getHouseMust(dto: HouseMustDTO): BaseResult<HouseMustVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseMust(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源分享
     */
    suspend fun houseShare(dto: HouseShareDTO): BaseResult<HouseShareVO> {
        return safeApiCall {
            // houseShare calls HouseApi.getHouseShare with a HouseShareDTO. getShareHouse further
            // down calls HouseApi.shareHouse with a HouseDetailShareDTO and returns ShareInfo, so
            // the two reach separate endpoints.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getHouseShare(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 转发跟进人
     */
    suspend fun houseFollowShare(dto: FollowShareDTO): BaseResult<Any> {
        return safeApiCall {
            // The data is typed Any, so callers get no typed payload from this call and can act
            // only on the result itself.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).shareHouseFollow(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 房源保存（保存草稿）
     */
    suspend fun houseInputSave(vo: HousePropertyVO): BaseResult<HouseInputSaveVO> {
        return safeApiCall {
            // houseInputSave, houseModifySave and houseCheckNext all send the whole
            // HousePropertyVO. They differ only in calling saveHouseInput, putHouseModify or
            // checkNextHouse on HouseApi.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).saveHouseInput(vo, map)
            executeResponse(result)
        }
    }

    /**
     * 房源修改保存
     */
    suspend fun houseModifySave(vo: HousePropertyVO): BaseResult<HouseInputSaveVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).putHouseModify(vo, map)
            executeResponse(result)
        }
    }

    /**
     * 房源下一步校验
     */
    suspend fun houseCheckNext(vo: HousePropertyVO): BaseResult<CheckNextVO> {
        return safeApiCall {
            // houseCheckNext returns a CheckNextVO and does not call either save method itself.
            // Any save after the check has to be a separate call by the caller.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).checkNextHouse(vo, map)
            executeResponse(result)
        }
    }


    /**
     * 获取更多操作权限
     */
    suspend fun getMoreOperation(dto: HouseRequestDTO):BaseResult<HouseOperationVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getMoreOperation(dto, map)
            executeResponse(result)
        }
    }

    /**
     * 小区专家
     */
    suspend fun getCommunityExpert(dto: HouseExpertDTO):BaseResult<HouseExpertVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getCommunityExpert(dto, map)
            executeResponse(result)
        }
    }

    suspend fun getStoreAction(dto: HouseRequestDTO):BaseResult<ActionParams> {
        return safeApiCall {
            // The wrapper is getStoreAction but the HouseApi method is getMyStore, and the data
            // comes back as ActionParams.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getMyStore(dto, map)
            executeResponse(result)
        }
    }

    suspend fun peripheralSupporting(dto: HouseRequestDTO): BaseResult<ArrayList<PeripheralSupportingVO>> {
        return safeApiCall {
            // The HouseApi method is getPlaceAround, and the data is an ArrayList of
            // PeripheralSupportingVO.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getPlaceAround(dto, map)
            executeResponse(result)
        }
    }


    suspend fun getDecision(dto: DecisionDTO): BaseResult<String?> {
        return safeApiCall {
            // The data type is a nullable String, so a result returned from here may still carry
            // no value, and callers must handle null.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getDecision(dto, map)
            executeResponse(result)
        }
    }

    /**
     * Takes no DTO; the common map is the only argument sent.
     */
    suspend fun profileDictionary(): BaseResult<ArrayList<AllProfileVO>> {
        return safeApiCall {
            // getProfileDictionary receives only the common map, so nothing from the caller
            // reaches this request.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getProfileDictionary(map)
            executeResponse(result)
        }
    }

    /**
     * This is the only method declared to return a non-null BaseResult, though the data inside may
     * still be null. It takes a raw string map instead of a DTO, and the common map is passed as well.
     */
    suspend fun getBuiltYear(map:Map<String,String>): BaseResult<String?> {
        return safeApiCall {
            // The parameter named map hides the inherited one, so this.map is needed to send the
            // common map. Writing map in both places would send the caller's map twice and drop
            // the common one.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getBuiltYear(map, this.map)
            executeResponse(result)
        }
    }

    suspend fun putFitmentPrefect(dto: HouseFitmentDTO): BaseResult<HouseFitmentSaveVO> {
        return safeApiCall {
            // putFitmentPrefect and fitmentPrefect send the same HouseFitmentDTO and return the
            // same HouseFitmentSaveVO type. They differ only in calling putFitmentPrefect or
            // postFitmentPrefect on HouseApi.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).putFitmentPrefect(dto, map)
            executeResponse(result)
        }
    }

    suspend fun fitmentPrefect(dto: HouseFitmentDTO): BaseResult<HouseFitmentSaveVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).postFitmentPrefect(dto, map)
            executeResponse(result)
        }
    }

    suspend fun fitmentDel(dto: HouseDocumentIdDTO): BaseResult<Any> {
        return safeApiCall {
            // Deletion is keyed by a HouseDocumentIdDTO, and like houseFollowShare it yields data
            // typed Any.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).deleteFitment(dto, map)
            executeResponse(result)
        }
    }

    /**
     * Takes no DTO; the common map is the only argument sent.
     */
    suspend fun taxation(): BaseResult<ArrayList<Item>> {
        return safeApiCall {
            // As with profileDictionary, only the common map is passed, and the data is an
            // ArrayList of Item.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getTaxation(map)
            executeResponse(result)
        }
    }

    suspend fun getFitmentInfo(dto: HouseIdDTO): BaseResult<HouseFitmentGetInfoVO> {
        return safeApiCall {
            // getFitmentInfo takes the same HouseIdDTO as getHouseInfo but reaches a separate
            // endpoint and returns HouseFitmentGetInfoVO.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getFitmentInfo(dto, map)
            executeResponse(result)
        }
    }

    suspend fun getRoomCodeDTO(dto: RoomCodeDTO): BaseResult<RoomCodeDataVO> {
        return safeApiCall {
            // The HouseApi method is getRoomCode, and the data comes back as RoomCodeDataVO, not
            // as a DTO.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getRoomCode(dto, map)
            executeResponse(result)
        }
    }

    suspend fun getUserAndDept(dto: HouseRequestDTO): BaseResult<DeptUserVO> {
        return safeApiCall {
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getUserAndDept(dto, map)
            executeResponse(result)
        }
    }

    suspend fun getResourcePhone(dto: CallPhoneDto): BaseResult<CallPhoneListVOItem> {
        return safeApiCall {
            // The data is typed as a single CallPhoneListVOItem rather than a list of them.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).getResourcePhone(dto, map)
            executeResponse(result)
        }
    }

    /**
     * Unlike every other call here, this one goes to HouseVerifyService rather than HouseApi and
     * sends only the caller's map, without the common map. Keep that in mind before moving it
     * onto HouseApi or adding the common map.
     */
    suspend fun getResourceTel(map: Map<String, String>): BaseResult<ArrayList<HouseTrackVO.DataTel>> {
        return safeApiCall {
            // Here map is the caller's parameter, which hides the inherited common map. The
            // request therefore carries only what the caller passed in.
            val result = OldErpRetrofitClient.getService(HouseVerifyService::class.java).getResourceTel(map)
            executeResponse(result)
        }
    }

    suspend fun getShareHouse(dto: HouseDetailShareDTO): BaseResult<ShareInfo> {
        return safeApiCall {
            // The HouseDetailShareDTO goes to HouseApi.shareHouse, and the data comes back as
            // ShareInfo rather than the HouseShareVO that houseShare returns.
            val result = OldErpRetrofitClient.getService(HouseApi::class.java).shareHouse(dto, map)
            executeResponse(result)
        }
    }
}
