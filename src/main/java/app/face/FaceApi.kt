/*
 * Retrofit service for face endpoints: multipart upload to save or verify a face, face login from
 * a DTO body, image URL lookup by id, and Baidu's face match. Absolute URLs in each annotation
 * override the client's base URL.
 */
package app.face

import com.dalmevio.mse.entity.LoginResultEntity
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.dto.FaceLoginDTO
import com.dalmevio.mse.entity.dto.FaceVerifyItemDTO
import com.dalmevio.mse.entity.vo.FaceVO
import com.example.eallnetwork.client.base.BaiduBaseResponse
import com.example.eallnetwork.client.base.BaseResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface FaceApi {

    /**
     * version fills the {version} path segment and defaults to "1"; files become the multipart
     * parts as given.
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

    @POST("https://login.example/authentication/base/authentication/mobileSignIn/useFace")
    suspend fun faceLogin(@Body dto: FaceLoginDTO): BaseResponse<LoginResultEntity?>

    /**
     * id is inserted into the path; the URL arrives wrapped in ResultVO.
     */
    @GET("https://face.example/face/recognition/{version}/face/imgUrl/{id}")
    suspend fun getFaceUrl(
        @Path("version") version: String = "1",
        @Path("id") id: String,
    ): BaseResponse<ResultVO<String?>>

    /**
     * The access token goes in the query string; the response uses Baidu's own envelope,
     * BaiduBaseResponse.
     */
    @POST("https://aip.baidubce.com/rest/2.0/face/v3/match")
    suspend fun matchFace(
        @Query("access_token") accessToken: String,
        @Body face: ArrayList<FaceVerifyItemDTO>,
    ): BaiduBaseResponse<FaceVO?>
}
