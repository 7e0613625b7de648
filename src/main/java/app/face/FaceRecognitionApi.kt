/*
 * Retrofit service declaring the same save, verify, login and image URL endpoints as FaceApi, with
 * identical paths and types, but without the Baidu match call.
 */
package app.face

import com.dalmevio.mse.entity.LoginResultEntity
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.dto.FaceLoginDTO
import com.example.eallnetwork.client.base.BaseResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface FaceRecognitionApi {
    /**
     * Both multipart calls take the part list unchanged; version defaults to "1".
     */
    @Multipart
    @POST("https://face.example/face/recognition/{version}/face/save")
    suspend fun saveFaceLog(
        @Path("version") version: String = "1",
        @Part files: List<MultipartBody.Part>,
    ): BaseResponse<Any?>

    @Multipart
    @POST("https://face.example/face/recognition/{version}/user/file")
    suspend fun verifyFace(
        @Path("version") version: String = "1",
        @Part files: List<MultipartBody.Part>,
    ): BaseResponse<Any?>


    /**
     * Posts the DTO as the request body at an absolute URL outside the face host.
     */
    @POST("https://login.example/authentication/base/authentication/mobileSignIn/useFace")
    suspend fun faceLogin(@Body dto: FaceLoginDTO): BaseResponse<LoginResultEntity?>


    /**
     * Both path segments are required in the URL; only version has a default.
     */
    @GET("https://face.example/face/recognition/{version}/face/imgUrl/{id}")
    suspend fun getFaceUrl(
        @Path("version") version: String = "1",
        @Path("id") id: String,
    ): BaseResponse<ResultVO<String?>>


}
