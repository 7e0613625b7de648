/*
 * Wraps remote service calls for attendance records, punches, image and video media, clients,
 * users, resources, store positions and house listings in suspend functions that each return a
 * BaseResult. Every method follows one path: inside a safeApiCall block it gets a service
 * interface from ErpRetrofitClient.getService, calls one endpoint with its argument, and hands the
 * response to executeResponse. Most methods use BrivolioApi, while getDecision uses
 * ShareMaterialApi and getHouseList uses HouseStoreApi. The repository keeps no state of its own,
 * so its methods are independent and the code requires no calling order.
 */
package app.brivolio.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.ApplyBrivolioDTO
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.AttendanceListDTO
import com.dalmevio.mse.entity.dto.CancelBrivolioDTO
import com.dalmevio.mse.entity.dto.ClientListDTO
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.DeleteVideoDTO
import com.dalmevio.mse.entity.dto.EndAttendanceDTO
import com.dalmevio.mse.entity.dto.ImageListDTO
import com.dalmevio.mse.entity.dto.NewHouseListDTO
import com.dalmevio.mse.entity.dto.PunchSaveDTO
import com.dalmevio.mse.entity.dto.ResourceListDTO
import com.dalmevio.mse.entity.dto.StorePositionDTO
import com.dalmevio.mse.entity.dto.UploadVideoDTO
import com.dalmevio.mse.entity.dto.UserListDTO
import com.dalmevio.mse.entity.dto.VisitAttendanceDTO
import com.dalmevio.mse.entity.vo.HouseStoreLimitNumVO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.dalmevio.mse.entity.vo.brivolio.AttendanceDetailVO
import com.dalmevio.mse.entity.vo.brivolio.AttendanceListVO
import com.dalmevio.mse.entity.vo.brivolio.ClientListVO
import com.dalmevio.mse.entity.vo.brivolio.BrivolioTypeVO
import com.dalmevio.mse.entity.vo.brivolio.NewListsVO
import com.dalmevio.mse.entity.vo.brivolio.ResourceListVO
import com.dalmevio.mse.entity.vo.brivolio.StorePositionVO
import com.dalmevio.mse.entity.vo.brivolio.UserListVO
import com.dalmevio.mse.entity.vo.brivolio.VideoInfo
import com.dalmevio.mse.entity.vo.brivolio.VisitAttendanceVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import app.net.store.api.HouseStoreApi
import app.net.store.api.ShareMaterialApi
import java.util.ArrayList

/**
 * The class has no fields, so nothing is shared between calls at this level. Every method is a
 * suspend function and must be called from a coroutine.
 */
class BrivolioRepository :  BaseRepository() {
    suspend fun attendanceDetail(attendanceDetailDTO: AttendanceDetailDTO?): BaseResult<AttendanceDetailVO> {
        // The service lookup sits inside the safeApiCall lambda, so it falls under the same
        // wrapping as the request it serves.
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            // The nullable DTO is forwarded unchanged with no null check here, so what a null
            // request produces is decided by BrivolioApi and the server.
            executeResponse(api.getAttendanceDetail(attendanceDetailDTO))
        }
    }

    suspend fun cancelAttendance(cancelDTO: CancelBrivolioDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.cancelAttendance(cancelDTO))
        }
    }

    /**
     * The untyped argument goes to getCountProcessing with no type check. The result is a bare
     * list of integers, and nothing here gives its positions a meaning.
     */
    suspend fun countProcessing(any: Any): BaseResult<MutableList<Int>> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getCountProcessing(any))
        }
    }

    /**
     * deleteImage and deleteVideo take the same DeleteVideoDTO type and differ only in the
     * endpoint they call.
     */
    suspend fun deleteImage(deleteVideoDTO: DeleteVideoDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.deleteImage(deleteVideoDTO))
        }
    }

    suspend fun deleteVideo(deleteVideoDTO: DeleteVideoDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.deleteVideo(deleteVideoDTO))
        }
    }

    /**
     * Like the other attendance calls here, the Boolean result is passed on without being checked,
     * so callers must read it to learn the outcome.
     */
    suspend fun endAttendance(endAttendance: EndAttendanceDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.endAttendance(endAttendance))
        }
    }

    suspend fun getAttendanceList(attendanceListDTO: AttendanceListDTO?): BaseResult<AttendanceListVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getAttendanceList(attendanceListDTO))
        }
    }

    suspend fun getClientList(clientListDTO: ClientListDTO?): BaseResult<ClientListVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getClientList(clientListDTO))
        }
    }

    /**
     * The DTO parameter is non-null here, while most methods in this class accept null.
     */
    suspend fun getDecision(decisionDTO: DecisionDTO): BaseResult<HouseStoreLimitNumVO> {
        return safeApiCall {
            // Unlike the other methods, this one calls ShareMaterialApi, not BrivolioApi, so
            // changes to BrivolioApi leave it untouched.
            val api = ErpRetrofitClient.getService(ShareMaterialApi::class.java)
            executeResponse(api.getDecision(decisionDTO))
        }
    }

    /**
     * The untyped argument goes to HouseStoreApi.houseList, so both the request it expects and the
     * ListResult it returns follow that service's contract rather than BrivolioApi's.
     */
    suspend fun getHouseList(any: Any): BaseResult<ListResult> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(HouseStoreApi::class.java)
            executeResponse(api.houseList(any))
        }
    }

    /**
     * The DTO parameter is non-null, so callers cannot send an empty request as they can with the
     * nullable methods.
     */
    suspend fun getNewLists(newHouseListDTO: NewHouseListDTO): BaseResult<NewListsVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getNewHouseLists(newHouseListDTO))
        }
    }

    suspend fun getResourceList(resourceListDTO: ResourceListDTO): BaseResult<ResourceListVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getResourceList(resourceListDTO))
        }
    }

    suspend fun getUserList(userListDTO: UserListDTO): BaseResult<UserListVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getUserList(userListDTO))
        }
    }

    /**
     * The parameter is named for videos but has the type ImageListDTO, the same type videoList
     * takes. The two methods differ only in calling getImageList or getVideoList, and both yield
     * VideoInfo items.
     */
    suspend fun imageList(videoListDTO: ImageListDTO?): BaseResult<MutableList<VideoInfo>> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getImageList(videoListDTO))
        }
    }

    /**
     * The untyped argument is forwarded as it is, and the endpoint's answer comes back as a
     * String.
     */
    suspend fun passAttendanceFollow(any: Any): BaseResult<String> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.passAttendanceFollow(any))
        }
    }

    /**
     * Reuses AttendanceDetailDTO, the request type of attendanceDetail and startAttendance, so a
     * change to that DTO affects all three calls.
     */
    suspend fun punchDelete(attendanceDetailDTO: AttendanceDetailDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.deletePunch(attendanceDetailDTO))
        }
    }

    suspend fun punchSave(punchSaveDTO: PunchSaveDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.savePunch(punchSaveDTO))
        }
    }

    suspend fun saveAttendance(saveDTO: ApplyBrivolioDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.saveAttendance(saveDTO))
        }
    }

    /**
     * saveImage and saveVideo both send an UploadVideoDTO and return a String. Only the endpoint
     * differs.
     */
    suspend fun saveImage(uploadVideoDTO: UploadVideoDTO?): BaseResult<String> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.saveImage(uploadVideoDTO))
        }
    }

    suspend fun saveVideo(uploadVideoDTO: UploadVideoDTO?): BaseResult<String> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.saveVideo(uploadVideoDTO))
        }
    }

    suspend fun startAttendance(attendanceDTO: AttendanceDetailDTO?): BaseResult<Boolean> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.startAttendance(attendanceDTO))
        }
    }

    /**
     * The store-position lookup comes back as a mutable list of StorePositionVO, with whatever
     * ordering the server gives it.
     */
    suspend fun storePosition(positionDTO: StorePositionDTO?): BaseResult<MutableList<StorePositionVO>> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.fetchStorePosition(positionDTO))
        }
    }

    /**
     * Returns the explicitly imported java.util.ArrayList rather than MutableList like the other
     * list calls, so callers receive that concrete type.
     */
    suspend fun typeList(any: Any): BaseResult<ArrayList<BrivolioTypeVO>> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getTypeList(any))
        }
    }

    suspend fun videoList(imageListDTO: ImageListDTO?): BaseResult<MutableList<VideoInfo>> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getVideoList(imageListDTO))
        }
    }

    /**
     * The DTO is non-null, so this call always sends a request body from Kotlin code.
     */
    suspend fun visitAttendance(dto: VisitAttendanceDTO): BaseResult<VisitAttendanceVO> {
        return safeApiCall {
            val api = ErpRetrofitClient.getService(BrivolioApi::class.java)
            executeResponse(api.getVisitAttendance(dto))
        }
    }
}
