/*
 * Declares the Retrofit service for field-work attendance. It covers starting, saving, cancelling
 * and ending attendance, saving and deleting punches, uploading and deleting images and videos,
 * and looking up stores, clients, users, new houses, resources and attendance types. Each method
 * is a suspend POST to a relative path under V1, so the base URL and the JSON converter come from
 * whichever Retrofit instance builds the proxy. Every reply is unwrapped into the shared
 * BaseResponse envelope, whose payload varies per endpoint: a Boolean flag, a String, a page
 * object or a list. Callers must run these from a coroutine and handle a null envelope, and also a
 * null payload where the type allows it.
 */
package app.brivolio.api

import com.dalmevio.mse.entity.dto.ApplyBrivolioDTO
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.AttendanceListDTO
import com.dalmevio.mse.entity.dto.CancelBrivolioDTO
import com.dalmevio.mse.entity.dto.ClientListDTO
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
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 外勤/考勤接口
 * 外勤、打卡、到访等 API。
 */
interface BrivolioApi {

    /**
     * fetchStorePosition returns a store list where both the envelope and the list may be null.
     * Three endpoints (countProcessing, typeList, passAttendanceFollow) take Any, so their request
     * shape is fixed only by what the caller passes. Several DTOs are shared. AttendanceDetailDTO
     * serves detail lookup, punch deletion and startAttendance. ImageListDTO serves both videoList
     * and imageList, which both yield VideoInfo lists. DeleteVideoDTO serves deleteImage and
     * deleteVideo. UploadVideoDTO serves saveImage and saveVideo, which both return a String.
     */
    @POST("V1/common/storePosition")
    suspend fun fetchStorePosition(@Body body: StorePositionDTO?): BaseResponse<MutableList<StorePositionVO>?>?

    @POST("V1/attendance/attendanceDetail")
    suspend fun getAttendanceDetail(@Body body: AttendanceDetailDTO?): BaseResponse<AttendanceDetailVO?>?

    @POST("V1/attendance/punchDelete")
    suspend fun deletePunch(@Body body: AttendanceDetailDTO?): BaseResponse<Boolean?>?

    @POST("V1/attendance/videoList")
    suspend fun getVideoList(@Body body: ImageListDTO?): BaseResponse<MutableList<VideoInfo>?>?

    @POST("V1/attendance/countProcessing")
    suspend fun getCountProcessing(@Body body: Any): BaseResponse<MutableList<Int>?>?

    @POST("V1/client/visitAttendance")
    suspend fun getVisitAttendance(@Body body: VisitAttendanceDTO): BaseResponse<VisitAttendanceVO?>?

    @POST("V1/client/clientList")
    suspend fun getClientList(@Body body: ClientListDTO?): BaseResponse<ClientListVO?>?

    @POST("V1/attendance/deleteImage")
    suspend fun deleteImage(@Body body: DeleteVideoDTO?): BaseResponse<Boolean>?

    @POST("V1/attendance/startAttendance")
    suspend fun startAttendance(@Body body: AttendanceDetailDTO?): BaseResponse<Boolean>?

    @POST("V1/attendance/cancelAttendance")
    suspend fun cancelAttendance(@Body body: CancelBrivolioDTO?): BaseResponse<Boolean>?

    @POST("V1/attendance/getAttendanceList")
    suspend fun getAttendanceList(@Body body: AttendanceListDTO?): BaseResponse<AttendanceListVO>?

    @POST("V1/attendance/deleteVideo")
    suspend fun deleteVideo(@Body body: DeleteVideoDTO?): BaseResponse<Boolean>?

    @POST("V1/attendance/saveAttendance")
    suspend fun saveAttendance(@Body body: ApplyBrivolioDTO?): BaseResponse<Boolean>?

    @POST("V1/attendance/punchSave")
    suspend fun savePunch(@Body body: PunchSaveDTO?): BaseResponse<Boolean?>?

    @POST("V1/user/getUserList")
    suspend fun getUserList(@Body body: UserListDTO): BaseResponse<UserListVO>?

    @POST("V1/newHouse/getLists")
    suspend fun getNewHouseLists(@Body body: NewHouseListDTO): BaseResponse<NewListsVO>?

    @POST("V1/attendance/saveImage")
    suspend fun saveImage(@Body body: UploadVideoDTO?): BaseResponse<String?>?

    @POST("V1/attendance/resourceList")
    suspend fun getResourceList(@Body body: ResourceListDTO): BaseResponse<ResourceListVO>?

    @POST("V1/attendance/typeList")
    suspend fun getTypeList(@Body body: Any): BaseResponse<ArrayList<BrivolioTypeVO>?>?

    @POST("V1/attendance/imageList")
    suspend fun getImageList(@Body body: ImageListDTO?): BaseResponse<MutableList<VideoInfo>?>?

    @POST("V1/attendance/saveVideo")
    suspend fun saveVideo(@Body body: UploadVideoDTO?): BaseResponse<String?>?

    @POST("V1/attendance/passAttendanceFollow")
    suspend fun passAttendanceFollow(@Body body: Any): BaseResponse<String?>?

    @POST("V1/attendance/endAttendance")
    suspend fun endAttendance(@Body body: EndAttendanceDTO?): BaseResponse<Boolean?>?

}
