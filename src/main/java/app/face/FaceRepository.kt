/*
 * Wraps FaceApi calls for callers: each method fetches the service from ErpRetrofitClient, makes
 * one request inside safeApiCall, and turns the response into a BaseResult. Server paths keep the
 * default version "1".
 */
package app.face

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.LoginResultEntity
import com.dalmevio.mse.entity.dto.FaceLoginDTO
import com.dalmevio.mse.entity.dto.FaceVerifyItemDTO
import com.dalmevio.mse.entity.vo.FaceVO
import com.dalmevio.mse.entity.base.ResultVO
import com.example.eallnetwork.client.base.BaiduBaseResponse
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import okhttp3.MultipartBody

class FaceRepository : BaseRepository() {

    /**
     * The service is looked up again on every call; nothing is cached in this class.
     */
    suspend fun faceLogin(dto: FaceLoginDTO): BaseResult<LoginResultEntity?> = safeApiCall {
        val response = ErpRetrofitClient.getService(FaceApi::class.java).faceLogin(dto)
        executeResponse(response)
    }

    /**
     * The part list is forwarded as-is; building the parts is the caller's job.
     */
    suspend fun verifyFace(files: ArrayList<MultipartBody.Part>): BaseResult<Any?> = safeApiCall {
        val response = ErpRetrofitClient.getService(FaceApi::class.java).verifyFace(files = files)
        executeResponse(response)
    }

    suspend fun saveFaceLog(files: ArrayList<MultipartBody.Part>): BaseResult<Any?> = safeApiCall {
        val response = ErpRetrofitClient.getService(FaceApi::class.java).saveFaceLog(files = files)
        executeResponse(response)
    }

    /**
     * id goes straight into the URL path.
     */
    suspend fun getFaceUrl(id: String): BaseResult<ResultVO<String?>> = safeApiCall {
        val response = ErpRetrofitClient.getService(FaceApi::class.java).getFaceUrl(id = id)
        executeResponse(response)
    }

    /**
     * Uses BaiDuexecuteResponse because Baidu's match returns BaiduBaseResponse, not BaseResponse.
     */
    suspend fun faceVerification(accessToken: String, faceVerifyItems: ArrayList<FaceVerifyItemDTO>
    ):BaseResult<FaceVO?>
    = safeApiCall {
        val faceService = ErpRetrofitClient.getService(FaceApi::class.java)
        val response =faceService.matchFace(accessToken, faceVerifyItems)
        BaiDuexecuteResponse(response)
    }
}
